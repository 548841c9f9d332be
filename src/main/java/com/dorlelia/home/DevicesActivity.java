/*
 * Lists the supported devices as item views, two per row. onCreate sizes the static layout and
 * binds HafService. onServiceConnected registers for activation events, asks the service to update
 * device info through a DevicesRequestCallback, and loads the catalog for the locale's language.
 * refreshDeviceList rebuilds the grid from the service's devices on each resume once the service
 * is held, after a RESULT_OK from request 1000, and on activation changes. Each item's clickable
 * layout carries its Device as its tag for DeviceClickListener.
 */
package com.dorlelia.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.TitleCircleView;
import com.dorlelia.haf.DeviceInfo;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.device.ActivationListener;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.HueDevice;
import com.dorlelia.haf.device.NestDevice;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.DeviceType;
import com.dorlelia.haf.DisplayScale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class DevicesActivity extends BaseActivity
  implements ServiceConnection, ActivationListener
{
  private final String tag = "haf " + getClass().getSimpleName();
  /**
   * Set in onServiceConnected and cleared in onServiceDisconnected and onDestroy;
   * refreshDeviceList reads it without a null check, so it must be set whenever that runs.
   */
  private HafService hafService;
  private boolean bound;
  /**
   * Request code compared in onActivityResult.
   */
  private final int activityCode = 1000;
  private float scale;
  private Typeface regularFont; private Typeface lightFont; private Typeface semiboldFont;
  /**
   * itemLayout holds the clickable layout of the last item built; each refresh overwrites it.
   */
  private LinearLayout deviceListLayout; private LinearLayout itemLayout;
  /**
   * Item views of the current refresh in list order, cleared together with the on-screen rows at
   * the start of each refresh.
   */
  private ArrayList<DevicesItemView> deviceViews;
  private LinearLayout noDevicesLayout;
  /**
   * Created on the UI thread in onCreate and passed to DevicesRequestCallback.
   */
  private Handler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.devices_activity);
    this.deviceViews = new ArrayList<DevicesItemView>();
    this.scale = DisplayScale.getScale(getApplicationContext());
    this.lightFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
    this.regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
    this.semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
    this.bound = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
    if (!this.bound)
      Log.e("haf", "failed to bind HAF service");
    this.handler = new Handler();
    LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams((int)(1500.0F * this.scale), (int)(1005.0F * this.scale));
    ((FrameLayout)findViewById(R.id.main_layout)).setLayoutParams(mainParams);
    FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams((int)(1125.0F * this.scale), (int)(698.0F * this.scale));
    backgroundParams.gravity = Gravity.TOP;
    backgroundParams.topMargin = ((int)(239.0F * this.scale));
    backgroundParams.leftMargin = ((int)(273.0F * this.scale));
    LinearLayout backgroundLayout = (LinearLayout)findViewById(R.id.devices_bg);
    backgroundLayout.setLayoutParams(backgroundParams);
    FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams((int)(302.0F * this.scale), (int)(302.0F * this.scale));
    titleParams.gravity = Gravity.TOP;
    titleParams.topMargin = ((int)(239.0F * this.scale));
    titleParams.leftMargin = ((int)(122.0F * this.scale));
    TitleCircleView titleView = (TitleCircleView)findViewById(R.id.circle_devices);
    titleView.setLayoutParams(titleParams);
    titleView.setSingleTitle(getResources().getString(R.string.btn_devices));
    // Full width with a top margin of 135 units, so the message sits lower inside the list area.
    LinearLayout.LayoutParams noDevicesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    noDevicesParams.topMargin = ((int)(135.0F * this.scale));
    this.noDevicesLayout = ((LinearLayout)findViewById(R.id.devices_no_layout));
    this.noDevicesLayout.setLayoutParams(noDevicesParams);
    // The empty-list message is hidden but keeps its space.
    this.noDevicesLayout.setVisibility(View.INVISIBLE);
    TextView noDevicesDescView = (TextView)findViewById(R.id.devices_no_desc1);
    noDevicesDescView.setTypeface(this.semiboldFont);
    noDevicesDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(56.0F * this.scale));
    noDevicesDescView.setTextColor(Color.parseColor("#ffffff"));
    this.deviceListLayout = ((LinearLayout)findViewById(R.id.devices_list_layout));
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Skipped while no service is held; buildDeviceMap runs first so the refresh reads a freshly
    // built map.
    if (this.hafService != null)
    {
      this.hafService.buildDeviceMap();
      refreshDeviceList();
    }
  }

  @Override
  public void onDestroy()
  {
    if (this.hafService != null)
    {
      this.hafService.unregisterEventListener(this);
      this.hafService = null;
    }
    if (this.bound)
      unbindService(this);
    super.onDestroy();
  }

  /**
   * Rebuilds the grid from the service's current devices. Clearing deviceViews and the list layout
   * first keeps repeated calls from stacking items.
   */
  final void refreshDeviceList()
  {
    this.deviceViews.clear();
    this.deviceListLayout.removeAllViews();
    // 900 by 578-unit scroll area, set 480 units from the left and 299 from the top.
    FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams((int)(900.0F * this.scale), (int)(578.0F * this.scale));
    scrollParams.gravity = Gravity.TOP;
    scrollParams.topMargin = ((int)(299.0F * this.scale));
    scrollParams.leftMargin = ((int)(480.0F * this.scale));
    ((ScrollView)findViewById(R.id.devices_list_scroll_layout)).setLayoutParams(scrollParams);
    ArrayList supportedDevices = filterSupportedDevices(this.hafService.getDevices());
    // With no supported devices the message is shown; otherwise it is hidden
    // but still laid out.
    if (supportedDevices.size() <= 0)
      this.noDevicesLayout.setVisibility(View.VISIBLE);
    else
      this.noDevicesLayout.setVisibility(View.INVISIBLE);
    Iterator deviceIterator = supportedDevices.iterator();
    while (deviceIterator.hasNext())
    {
      Device device = (Device)deviceIterator.next();
      DevicesItemView itemView = new DevicesItemView(getApplicationContext());
      itemView.setDevice(device);
      // Looked up by the id as decimal text; without info the item keeps its default type label.
      DeviceInfo deviceStatus = this.hafService.getDeviceInfo("" + device.getId());
      if (deviceStatus != null)
        itemView.setTypeLabel(deviceStatus.getModelName());
      this.itemLayout = ((LinearLayout)itemView.findViewById(R.id.item_layout));
      this.itemLayout.setTag(device);
      // A new listener is made for each item; the device it acts on travels in the tag set just
      // above.
      this.itemLayout.setOnClickListener(new DeviceClickListener(this));
      this.deviceViews.add(itemView);
    }
    // Two device items per row
    LinearLayout rowLayout = null;
    for (int i = 0; i < this.deviceViews.size(); i++)
    {
      if (i % 2 == 0)
      {
        rowLayout = new LinearLayout(getApplicationContext());
        this.deviceListLayout.addView(rowLayout);
      }
      // rowLayout is non-null here, because i = 0 always starts the first row.
      rowLayout.addView(this.deviceViews.get(i));
    }
  }

  /**
   * Keeps every HueDevice and NestDevice, and a ZwaveDevice only when its type is among the listed
   * cases. Any other class or unlisted type is dropped, and the input order is kept.
   */
  private static ArrayList filterSupportedDevices(ArrayList devices)
  {
    ArrayList supportedDevices = new ArrayList();
    Iterator deviceIterator = devices.iterator();
    while (deviceIterator.hasNext())
    {
      Device device = (Device)deviceIterator.next();
      if ((device instanceof ZwaveDevice))
      {
        ZwaveDevice zwaveDevice = (ZwaveDevice)device;
        DeviceType deviceType = zwaveDevice.getDeviceType();
        // All listed cases fall through to the single add; an unlisted type adds nothing.
        switch (deviceType)
        {
        case BINARY_SWITCH:
        case WALL_SWITCH:
        case SMART_SWITCH:
        case MULTICOLOR_LIGHT:
        case MICASA_SMART_SWITCH:
        case POWER_PLUG:
        case RECEPTACLE:
        case MULTILEVEL_SWITCH:
        case DIMMER:
        case SMART_DIMMER:
        case ELECTRIC_METER:
        case THERMOSTAT:
        case INTERMATIC_CA8900_THERMOSTAT:
        case HONEYWELL_TH8320_THERMOSTAT:
        case REMOTEC_ZXT120_THERMOSTAT:
        case DOORLOCK:
        case DEADBOLT:
        case KWIKSET_DEADBOLT:
        case GAS_TIMER:
        case BINARY_SENSOR:
        case MULTILEVEL_SENSOR:
        case DOORWINDOW_SENSOR:
        case MOTION_SENSOR:
        case SMOKE_SENSOR:
        case FLOOD_SENSOR:
        case CO_SENSOR:
        case TAMPER_SENSOR:
        case OVERHEAT_SENSOR:
        case HSM_MOTION_SENSOR:
        case TEMPERATURE_SENSOR:
        case LUMINANCE_PERCENTAGE_SENSOR:
        case LUMINANCE_LUX_SENSOR:
        case RELATIVE_HUMIDITY_SNESOR:
        case UV_SENSOR:
        case HUE_LIGHT:
        case SIREN:
        case BUTTON:
        case REPEATER:
        case SHADE:
        case ZWAVE_BASIC:
        case UNKNOWN:
          supportedDevices.add(device);
        }
      }
      else if ((device instanceof HueDevice))
      {
        supportedDevices.add(device);
      }
      else if ((device instanceof NestDevice))
      {
        supportedDevices.add(device);
      }
    }
    // Both branches give an empty list when nothing matched, so callers get size 0 rather than
    // null.
    return supportedDevices.size() > 0 ? supportedDevices : new ArrayList();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK from request 1000 rebuilds the list.
    if ((requestCode == activityCode) && (resultCode == RESULT_OK))
      refreshDeviceList();
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    if (isClosing())
    {
      unbindService(this);
      this.bound = false;
    }
    else
    {
      this.hafService = ((HafBinder)binder).getService();
      this.hafService.registerEventListener(this);
      // The callback is given this screen and the UI-thread handler, along with a label for the
      // request.
      this.hafService.updateDeviceInfo(new DevicesRequestCallback(this, this.handler, "update Device info"));
      String language = Locale.getDefault().toString();
      // Keeps the first two characters of the locale string, for example "en_US" becomes "en".
      language = language.substring(0, 2);
      this.hafService.loadCatalog(language);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
    // Only the reference is dropped; bound stays true, so onDestroy still unbinds.
    this.hafService = null;
  }

  @Override
  public final void onActivated()
  {
    // Activation changes rebuild the service's map first, then redraw the list from it;
    // onDeactivated does the same.
    this.hafService.buildDeviceMap();
    refreshDeviceList();
  }

  @Override
  public final void onDeactivated()
  {
    this.hafService.buildDeviceMap();
    refreshDeviceList();
  }
}
