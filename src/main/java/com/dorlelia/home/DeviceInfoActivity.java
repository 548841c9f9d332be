/*
 * Shows the details of one home-automation device, chosen by the "id" extra. onCreate sizes the
 * fixed layout by the display scale and binds HafService, and onResume reads the id.
 * onServiceConnected then looks the device up, fills the title circle, icon, name and location,
 * and adds label/value rows through addInfoRow. onActivityResult looks the device up again:
 * request 1001 with RESULT_OK asks the service to remove it and posts DeviceInfoFinishRunnable,
 * while other results for 1001, and request 1002, set result 1000 and finish. hafService is shared
 * by every callback and is null before connection, after disconnection and after onDestroy.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlelia.ha.circlebtn.OkCancelBtnView;
import com.dorlelia.ha.circlebtn.TitleCircleView;
import com.dorlelia.haf.HafBinder;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.device.ActivationListener;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.HueDevice;
import com.dorlelia.haf.device.NestDevice;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.DeviceType;
import com.dorlelia.haf.DisplayScale;

/**
 * Acts as its own ServiceConnection and ActivationListener, so binding callbacks and the service's
 * activation events all arrive on this instance; onDestroy detaches both.
 */
public class DeviceInfoActivity  extends BaseActivity
  implements ServiceConnection, ActivationListener
{
  /**
   * Set in onServiceConnected and cleared in onServiceDisconnected and onDestroy, so code outside
   * onServiceConnected can see null here.
   */
  private HafService hafService;
  /**
   * True when bindService succeeded; onServiceConnected clears it when it releases the binding
   * itself, so onDestroy does not unbind a second time.
   */
  private boolean bound;
  /**
   * Device id as decimal text from the launching intent; each lookup parses it with
   * Integer.parseInt, which throws NumberFormatException on non-numeric text.
   */
  String deviceId;
  /**
   * Fetched from the service again on each connection and each activity result rather than kept
   * across them.
   */
  private Device device;
  /**
   * Multiplier from DisplayScale applied to every hard-coded size, truncated to int after
   * multiplying; for example, at 0.75 the 1500-unit main width becomes 1125 px and a 52-unit row
   * becomes 39 px.
   */
  private float scale;
  /**
   * Its parity picks each row's background in addInfoRow.
   */
  private int rowCount = 0;
  private Typeface regularFont;private Typeface lightFont;private Typeface semiboldFont;
  /**
   * Receives one horizontal row for each addInfoRow call.
   */
  private LinearLayout deviceInfoListLayout;
  /**
   * Shown together with removeButton only for a failed ZwaveDevice; its click goes to
   * DeviceReplaceClickListener.
   */
  private OkCancelBtnView replaceButton;
  private OkCancelBtnView removeButton;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must come before every findViewById below, which looks up views in this layout.
    setContentView(R.layout.device_info_activity);
    // Read before any size is computed, since every size below multiplies by it.
    this.scale = DisplayScale.getScale(getApplicationContext());
    this.lightFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
    this.regularFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
    this.semiboldFont = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
    // The device-specific parts of the screen are built later, in onServiceConnected.
    this.bound = bindService(new Intent(this, HafService.class), this, Context.BIND_AUTO_CREATE);
    // When bindService returns false, onServiceConnected never runs, so only the static parts set
    // up below are shown, and onDestroy skips unbinding.
    if (!this.bound)
      Log.e("haf", "failed to bind HAF service");
    LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams((int)(1500.0F * this.scale), (int)(1005.0F * this.scale));
    ((FrameLayout)findViewById(R.id.main_layout)).setLayoutParams(mainParams);
    FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams((int)(1125.0F * this.scale), (int)(698.0F * this.scale));
    // The margins count from the top-left corner.
    backgroundParams.gravity = Gravity.TOP;
    backgroundParams.topMargin = ((int)(239.0F * this.scale));
    backgroundParams.leftMargin = ((int)(273.0F * this.scale));
    ((LinearLayout)findViewById(R.id.devices_bg)).setLayoutParams(backgroundParams);
    // 730 units wide, matching the 300-unit label plus the 430-unit value of each row.
    FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams((int)(730.0F * this.scale), (int)(260.0F * this.scale));
    this.deviceInfoListLayout = ((LinearLayout)findViewById(R.id.device_info_list_layout));
    this.deviceInfoListLayout.setLayoutParams(listParams);
    // 210-unit square with radius 105, half its side, so the circle fills it; the remove button
    // uses the same size 300 units further right, at the same top of 700.
    FrameLayout.LayoutParams replaceParams = new FrameLayout.LayoutParams((int)(210.0F * this.scale), (int)(210.0F * this.scale));
    replaceParams.gravity = Gravity.TOP;
    replaceParams.leftMargin = ((int)(600.0F * this.scale));
    replaceParams.topMargin = ((int)(700.0F * this.scale));
    this.replaceButton = ((OkCancelBtnView)findViewById(R.id.circle_replace));
    this.replaceButton.setLayoutParams(replaceParams);
    this.replaceButton.setRadius(105.0F * this.scale);
    this.replaceButton.setText(getResources().getString(R.string.btn_replace));
    this.replaceButton.setTypeface(this.lightFont);
    this.replaceButton.setOnClickListener(new DeviceReplaceClickListener(this));
    // Both buttons stay hidden unless a disconnected Z-Wave device is shown.
    this.replaceButton.setVisibility(View.GONE);
    FrameLayout.LayoutParams removeParams = new FrameLayout.LayoutParams((int)(210.0F * this.scale), (int)(210.0F * this.scale));
    removeParams.gravity = Gravity.TOP;
    removeParams.leftMargin = ((int)(900.0F * this.scale));
    removeParams.topMargin = ((int)(700.0F * this.scale));
    this.removeButton = ((OkCancelBtnView)findViewById(R.id.circle_remove));
    this.removeButton.setLayoutParams(removeParams);
    this.removeButton.setRadius(105.0F * this.scale);
    this.removeButton.setText(getResources().getString(R.string.btn_remove));
    this.removeButton.setTypeface(this.lightFont);
    this.removeButton.setOnClickListener(new DeviceRemoveClickListener(this));
    this.removeButton.setVisibility(View.GONE);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    Intent intent = getIntent();
    // The id is read on every resume rather than once in onCreate; with no intent the screen
    // closes.
    if (intent == null)
      finish();
    else
      this.deviceId = intent.getStringExtra("id");
  }

  @Override
  protected void onDestroy()
  {
    // The listener is removed while the service is held, and the field is cleared so later
    // callbacks find no service; the binding is released even when no service is held.
    if (this.hafService != null)
    {
      this.hafService.unregisterEventListener(this);
      this.hafService = null;
    }
    if (this.bound)
      unbindService(this);
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A result that comes before the service is bound and the id read (a screen made again) is
    // dropped; the screen is filled once the service connects.
    if (this.hafService == null || this.deviceId == null)
      return;
    // The request handling below acts on the service's current object for this id.
    this.device = this.hafService.getDevice(Integer.parseInt(this.deviceId));
    // Only request codes 1001 and 1002 lead to further action; any other code just refreshes
    // device.
    if (requestCode == 1001)
    {
      // The update is sent first, then DeviceInfoFinishRunnable runs 500 ms later
      // on this thread's looper.
      if (resultCode == RESULT_OK)
      {
        Handler handler = new Handler();
        this.hafService.removeDevice(this.device);
        handler.postDelayed(new DeviceInfoFinishRunnable(this), 500L);
      }
      else
      {
        // Any non-OK result from 1001 closes the screen and hands 1000 back to the caller.
        setResult(1000);
        finish();
      }
    }
    else if (requestCode == 1002)
    {
      // Request 1002 closes the screen with result 1000, whatever its resultCode.
      setResult(1000);
      finish();
    }
  }

  /**
   * Appends one label/value row to deviceInfoListLayout. Its background alternates by rowCount
   * parity, and a value equal to the disconnected string is drawn red. value must be non-null,
   * because it is compared with equals.
   */
  private void addInfoRow(int labelResId, String value)
  {
    LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams((int)(300.0D * this.scale), (int)(52.0F * this.scale));
    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams((int)(430.0D * this.scale), (int)(52.0F * this.scale));
    LinearLayout rowLayout = new LinearLayout(getApplicationContext());
    // Label and value sit side by side, 300 and 430 units wide.
    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
    // Alternate the row background colors
    if (this.rowCount % 2 == 0)
      rowLayout.setBackgroundColor(Color.parseColor("#525252"));
    else
      rowLayout.setBackgroundColor(Color.parseColor("#2f2f2f"));
    // Bumped after the colour is chosen, so the next row alternates; starting at 1 the rows get
    // #2f2f2f, #525252, #2f2f2f.
    this.rowCount += 1;
    TextView labelView = new TextView(getApplicationContext());
    labelView.setLayoutParams(labelParams);
    labelView.setText(labelResId);
    labelView.setTextColor(Color.parseColor("#ffffff"));
    // Centred vertically within the 52-unit row height.
    labelView.setGravity(Gravity.CENTER_VERTICAL);
    TextView valueView = new TextView(getApplicationContext());
    valueView.setLayoutParams(valueParams);
    valueView.setText(value);
    valueView.setTextColor(Color.parseColor("#ffffff"));
    valueView.setGravity(Gravity.CENTER_VERTICAL);
    valueView.setSingleLine(true);
    // Compared with the localized resource string, so the red match follows the current locale;
    // any other value keeps white.
    if (value.equals(getResources().getString(R.string.devinfo_connection_disconnected)))
      valueView.setTextColor(Color.parseColor("#ff0000"));
    else
      valueView.setTextColor(Color.parseColor("#ffffff"));
    rowLayout.addView(labelView);
    rowLayout.addView(valueView);
    // Rows stack in call order, so the order of addInfoRow calls in onServiceConnected is the
    // on-screen order.
    this.deviceInfoListLayout.addView(rowLayout);
  }

  /**
   * Builds the device-specific parts of the screen once HafService is bound: the title, then the
   * icon and labels, then the info rows. It closes the screen when no id or no device is found.
   */
  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    // When the screen is already closing, the binding is released here and bound is cleared, so
    // onDestroy does not unbind again.
    if (isClosing())
    {
      unbindService(this);
      this.bound = false;
    }
    else
    {
      // The binder must be the HafBinder returned by HafService, or this cast throws
      // ClassCastException.
      this.hafService = ((HafBinder)binder).getService();
      // Registered before the lookups, so onActivated and onDeactivated can reach this screen from
      // here on; onDestroy unregisters it.
      this.hafService.registerEventListener(this);
      if (this.deviceId == null)
        finish();
      else
      {
        // getDevice returns null for an id the service does not know, and the screen then closes.
        this.device = this.hafService.getDevice(Integer.parseInt(this.deviceId));
        if (this.device == null)
          finish();
        else
        {
          // 302-unit square title circle at the same top (239) as the background; from left 122 it
          // reaches 424, so it overlaps the background's left edge at 273.
          FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams((int)(302.0F * this.scale), (int)(302.0F * this.scale));
          titleParams.gravity = Gravity.TOP;
          titleParams.topMargin = ((int)(239.0F * this.scale));
          titleParams.leftMargin = ((int)(122.0F * this.scale));
          TitleCircleView titleView = (TitleCircleView)findViewById(R.id.circle_device_info);
          titleView.setLayoutParams(titleParams);
          titleView.setTitles(this.device.getPrimaryLabel(), this.device.getSecondaryLabel());
          // Title and subtitle sizes of 45 and 25 units, scaled.
          titleView.setTextSizes(Float.valueOf(45.0F * this.scale), Float.valueOf(25.0F * this.scale));
        }
        if (this.device == null)
          finish();
        else
        {
          LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams((int)(400.0F * this.scale), (int)(86.0F * this.scale));
          iconLayoutParams.leftMargin = ((int)(250.0F * this.scale));
          iconLayoutParams.topMargin = ((int)(50.0F * this.scale));
          ((LinearLayout)findViewById(R.id.device_info_icon_layout)).setLayoutParams(iconLayoutParams);
          LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int)(90.0F * this.scale), (int)(86.0F * this.scale));
          ImageView iconView = (ImageView)findViewById(R.id.device_info_icon);
          iconView.setLayoutParams(iconParams);
          int iconRes;
          // Picks the icon by concrete class: a ZwaveDevice by its DeviceType, a HueDevice the hue
          // icon, a NestDevice the thermostat icon, and any other class the generic icon. For
          // example, a ZwaveDevice of type KWIKSET_DEADBOLT gets device2_doorlock, and one of type
          // HUE_LIGHT gets device2_hue.
          if ((this.device instanceof ZwaveDevice))
          {
            ZwaveDevice zwaveDevice = (ZwaveDevice)this.device;
            // Z-Wave devices get an icon by device type. Types not listed fall to the same generic
            // icon as the explicit others group.
            DeviceType deviceType = zwaveDevice.getDeviceType();
            // A switch on a null enum throws NullPointerException, so getDeviceType must return a
            // value.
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
              iconRes = R.drawable.device2_switch;
              break;
            case THERMOSTAT:
            case INTERMATIC_CA8900_THERMOSTAT:
            case HONEYWELL_TH8320_THERMOSTAT:
            case REMOTEC_ZXT120_THERMOSTAT:
              iconRes = R.drawable.device2_ther;
              break;
            case DOORLOCK:
            case DEADBOLT:
            case KWIKSET_DEADBOLT:
              iconRes = R.drawable.device2_doorlock;
              break;
            case DOORWINDOW_SENSOR:
              iconRes = R.drawable.device2_door;
              break;
            case GAS_TIMER:
            case BINARY_SENSOR:
            case MULTILEVEL_SENSOR:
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
              iconRes = R.drawable.device2_sensor;
              break;
            case HUE_LIGHT:
              iconRes = R.drawable.device2_hue;
              break;
            case SIREN:
            case BUTTON:
            case REPEATER:
            case SHADE:
            case ZWAVE_BASIC:
            case UNKNOWN:
              iconRes = R.drawable.device2_others;
              break;
            default:
              iconRes = R.drawable.device2_others;
            }
          }
          else if ((this.device instanceof HueDevice))
            iconRes = R.drawable.device2_hue;
          else if ((this.device instanceof NestDevice))
            iconRes = R.drawable.device2_ther;
          else
            iconRes = R.drawable.device2_others;
          iconView.setImageResource(iconRes);
          // One 400 by 43-unit params object is shared by the name and location views.
          LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams((int)(400.0F * this.scale), (int)(43.0F * this.scale));
          TextView nameView = (TextView)findViewById(R.id.device_info_name);
          nameView.setLayoutParams(textParams);
          nameView.setText(this.device.getPrimaryLabel());
          // The size is already in scaled pixels.
          nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(36.0F * this.scale));
          nameView.setTypeface(this.regularFont);
          nameView.setTextColor(Color.parseColor("#ffffff"));
          TextView locationView = (TextView)findViewById(R.id.device_info_location);
          locationView.setLayoutParams(textParams);
          locationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(27.0F * this.scale));
          locationView.setTypeface(this.regularFont);
          locationView.setTextColor(Color.parseColor("#919191"));
          // The location text is set only for the three known classes; any other class keeps the
          // layout's own text.
          if ((this.device instanceof ZwaveDevice))
            locationView.setText(this.device.getSecondaryLabel());
          else if ((this.device instanceof HueDevice))
            locationView.setText(this.device.getSecondaryLabel());
          else if ((this.device instanceof NestDevice))
            locationView.setText(this.device.getSecondaryLabel());
        }
        if (this.device == null)
          finish();
        else
        {
          // Starts at 1, so the model row, always the first added, gets #2f2f2f.
          this.rowCount = 1;
          // 900 by 578-unit scroll area, set 250 units from the left and 50 from the top.
          LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams((int)(900.0F * this.scale), (int)(578.0F * this.scale));
          scrollParams.gravity = Gravity.TOP;
          scrollParams.topMargin = ((int)(50.0F * this.scale));
          scrollParams.leftMargin = ((int)(250.0F * this.scale));
          ((ScrollView)findViewById(R.id.device_info_scroll_layout)).setLayoutParams(scrollParams);
          if ((this.device instanceof ZwaveDevice))
          {
            ZwaveDevice zwaveDevice = (ZwaveDevice)this.device;
            // The model name comes from the service's DeviceInfo for this id, looked up by the id
            // as decimal text.
            addInfoRow(R.string.devinfo_model, this.hafService.getDeviceInfo("" + zwaveDevice.getId()).getModelName());
            // The manufacturer value stored on the device is turned into a display name by the
            // service.
            addInfoRow(R.string.devinfo_manufacturer, this.hafService.getManufacturerName(zwaveDevice.getManufacturer()));
            // A disconnected Z-Wave device shows both buttons, with focus on
            // replace.
            if (zwaveDevice.isFailed())
            {
              // The disconnected string makes addInfoRow draw this value in red.
              addInfoRow(R.string.devinfo_connection, getResources().getString(R.string.devinfo_connection_disconnected));
              this.replaceButton.setVisibility(View.VISIBLE);
              this.replaceButton.requestFocus();
              this.removeButton.setVisibility(View.VISIBLE);
            }
            else
            {
              addInfoRow(R.string.devinfo_connection, getResources().getString(R.string.devinfo_connection_connected));
              this.replaceButton.setVisibility(View.GONE);
              this.removeButton.setVisibility(View.GONE);
            }
            // A battery device shows a battery row: a level of -1 shows the low-battery text, and
            // any other level shows as a percentage, for example 80 as "80%".
            if (zwaveDevice.isBattery())
              if (zwaveDevice.getBatteryLevel() == -1)
                addInfoRow(R.string.devinfo_battery, getResources().getString(R.string.devinfo_lowbattery));
              else
                addInfoRow(R.string.devinfo_battery, zwaveDevice.getBatteryLevel() + "%");
            // The included row is added only when an inclusion time is known.
            if (zwaveDevice.getIncludedAt() != null)
              addInfoRow(R.string.devinfo_included, zwaveDevice.getIncludedAt().toLocaleString());
          }
          else if ((this.device instanceof HueDevice))
          {
            HueDevice hueDevice = (HueDevice)this.device;
            addInfoRow(R.string.devinfo_model, hueDevice.getModelName());
            // Model comes from the device; the manufacturer is a fixed string.
            addInfoRow(R.string.devinfo_manufacturer, "Royal Philips Electronics");
            if (hueDevice.isConnected())
              addInfoRow(R.string.devinfo_connection, getResources().getString(R.string.devinfo_connection_connected));
            else
              addInfoRow(R.string.devinfo_connection, getResources().getString(R.string.devinfo_connection_disconnected));
            if (hueDevice.getIncludedAt() != null)
              addInfoRow(R.string.devinfo_included, hueDevice.getIncludedAt().toLocaleString());
          }
          else if ((this.device instanceof NestDevice))
          {
            NestDevice nestDevice = (NestDevice)this.device;
            // Both model and manufacturer are fixed strings for this class.
            addInfoRow(R.string.devinfo_model, "Nest device");
            addInfoRow(R.string.devinfo_manufacturer, "Nest Labs");
            if (nestDevice.isOnline())
              addInfoRow(R.string.devinfo_connection, getResources().getString(R.string.devinfo_connection_connected));
            else
              addInfoRow(R.string.devinfo_connection, getResources().getString(R.string.devinfo_connection_disconnected));
            if (nestDevice.getIncludedAt() != null)
              addInfoRow(R.string.devinfo_included, nestDevice.getIncludedAt().toLocaleString());
          }
        }
      }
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
    // Activation changes make the service rebuild its device map; this screen's rows are left as
    // they are.
    this.hafService.buildDeviceMap();
  }

  @Override
  public final void onDeactivated()
  {
    this.hafService.buildDeviceMap();
  }
}
