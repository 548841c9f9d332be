/*
 * Builds one fixed-size device tile from an inflated layout and fills it from a Device. The tile
 * shows an image chosen by device kind and highlight state, a name, a location and a type line,
 * plus a name-bar background that marks failed or offline devices. initViews runs from both
 * constructors and must finish before anything else, because every other method uses the views it
 * looks up. setDevice stores the device, attaches focus and touch listeners to the tile and calls
 * updateView. updateView can run again later to redraw after highlighted or the device's state
 * changes.
 */
package com.dorlelia.home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.HueDevice;
import com.dorlelia.haf.device.NestDevice;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.devices.DeviceType;
import com.dorlelia.haf.DisplayScale;

@SuppressWarnings("unused")
public class DevicesItemView extends LinearLayout {
    /**
     * Read by updateView and the bar-background helpers to pick the "_on" and "baron" drawables;
     * nothing here sets it, so a change only shows once updateView runs again.
     */
    boolean highlighted;
    private final Context context;
    private final String logTag = "haf " + getClass().getSimpleName();
    private LayoutInflater inflater;
    private LinearLayout itemLayout, nameBox;
    private TextView nameText, locationText, typeText;
    private ImageView itemImage;
    private Device device;
    private float scale;
    private Typeface regularTypeface, semiboldTypeface;
    /**
     * Cached type text for Z-Wave devices; empty means not yet filled, so updateView derives it
     * once from the device type unless setTypeLabel has set it first.
     */
    private String typeLabel = "";

    public DevicesItemView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public DevicesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews() {
        scale = DisplayScale.getScale(context);
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        semiboldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");

        inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's views under this LinearLayout, so the
        // findViewById calls below find them.
        inflater.inflate(R.layout.devices_item_layout, this);

        // Every size is a design pixel value multiplied by scale and truncated to int; with scale
        // 0.5 the tile is 167 by 132 px, with right and bottom margins of 42 and 30.
        LayoutParams llPar = new LayoutParams((int) (334 * scale), (int) (265 * scale));
        llPar.rightMargin = (int) (85 * scale);
        llPar.bottomMargin = (int) (60 * scale);

        itemLayout = (LinearLayout) findViewById(R.id.item_layout);
        itemLayout.setLayoutParams(llPar);
        // The inner item layout, not this view, is made focusable and clickable, and it is also
        // where setDevice attaches its listeners.
        itemLayout.setFocusable(true);
        itemLayout.setClickable(true);
        itemLayout.setFocusableInTouchMode(true);

        llPar = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (132 * scale));

        itemImage = (ImageView) findViewById(R.id.devices_item_img);
        itemImage.setLayoutParams(llPar);

        llPar = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (63 * scale));
        nameBox = (LinearLayout) findViewById(R.id.devices_item_name_box);
        nameBox.setLayoutParams(llPar);
        nameBox.setBackgroundResource(R.drawable.device_bar_n);

        nameText = (TextView) findViewById(R.id.devices_item_name_txt);
        nameText.setTypeface(semiboldTypeface);
        // Text sizes are given in raw pixels so they follow the same scale as the layout rather
        // than the system font scaling.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (29 * scale));

        locationText = (TextView) findViewById(R.id.devices_item_location_txt);
        locationText.setTypeface(regularTypeface);
        locationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (23 * scale));

        typeText = (TextView) findViewById(R.id.devices_item_type_txt);
        typeText.setTypeface(regularTypeface);
        typeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (20 * scale));
    }

    /**
     * Each call replaces the tile's focus and touch listeners with new ones bound to this view,
     * then redraws. Passing null leaves the current display unchanged because updateView returns
     * early.
     */
    public final void setDevice(Device device) {
        this.device = device;

        itemLayout.setOnFocusChangeListener(new ItemFocusListener(this));
        itemLayout.setOnTouchListener(new ItemTouchListener(this));

        updateView();
    }

    final void updateView() {
        if (device == null) {
            return;
        }

        // The image depends first on the device class and, for Z-Wave, on the device type; each
        // group has a plain and an "_on" drawable picked by highlighted, so a DIMMER gives
        // device_switch_on when highlighted and device_switch otherwise.
        int resid;
        if (device instanceof ZwaveDevice) {
            DeviceType devType = ((ZwaveDevice) device).getDeviceType();
            switch (devType) {
                case THERMOSTAT:
                case INTERMATIC_CA8900_THERMOSTAT:
                case HONEYWELL_TH8320_THERMOSTAT:
                case REMOTEC_ZXT120_THERMOSTAT:
                    resid = highlighted ? R.drawable.device_ther_on : R.drawable.device_ther;
                    break;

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
                case GAS_TIMER:
                    resid = highlighted ? R.drawable.device_senseor_on : R.drawable.device_senseor;
                    break;

                case DOORWINDOW_SENSOR:
                    resid = highlighted ? R.drawable.device_door_on : R.drawable.device_door;
                    break;

                case SIREN:
                case REPEATER:
                case BUTTON:
                case ZWAVE_BASIC:
                case SHADE:
                case UNKNOWN:
                    resid = highlighted ? R.drawable.device_others_on : R.drawable.device_others;
                    break;

                case DOORLOCK:
                case DEADBOLT:
                case KWIKSET_DEADBOLT:
                    resid = highlighted ? R.drawable.device_doorlock_on : R.drawable.device_doorlock;
                    break;

                case BINARY_SWITCH:
                case WALL_SWITCH:
                case SMART_SWITCH:
                case MICASA_SMART_SWITCH:
                case MULTILEVEL_SWITCH:
                case DIMMER:
                case SMART_DIMMER:
                case POWER_PLUG:
                case RECEPTACLE:
                case ELECTRIC_METER:
                    resid = highlighted ? R.drawable.device_switch_on : R.drawable.device_switch;
                    break;

                case HUE_LIGHT:
                    resid = highlighted ? R.drawable.device_hue_on : R.drawable.device_hue;
                    break;

                case MULTICOLOR_LIGHT:
                    resid = highlighted ? R.drawable.device_switch_on : R.drawable.device_switch;
                    break;

                // Types not listed here, and devices of any other class below, always get the
                // plain others image whatever highlighted is.
                default:
                    resid = R.drawable.device_others;
                    break;
            }
        } else if (device instanceof HueDevice) {
            resid = highlighted ? R.drawable.device_hue_on : R.drawable.device_hue;
        } else if (device instanceof NestDevice) {
            resid = highlighted ? R.drawable.device_ther_on : R.drawable.device_ther;
        } else {
            resid = R.drawable.device_others;
        }

        itemImage.setImageResource(resid);
        nameText.setText(device.getPrimaryLabel());
        locationText.setText(device.getSecondaryLabel());

        // The type text and bar background also depend on the class: Z-Wave uses isFailed, Hue
        // isConnected and Nest isOnline to choose the failed or normal bar, while a device of any
        // other class keeps its previous type text and bar background.
        if (device instanceof ZwaveDevice) {
            ZwaveDevice zwaveDevice = (ZwaveDevice) device;
            // The label is derived only while it is empty, so a value from setTypeLabel survives
            // later redraws; with none set, the enum constant's toString is shown.
            if (typeLabel.isEmpty()) {
                DeviceType devType = zwaveDevice.getDeviceType();
                typeLabel = devType.toString();
            }

            typeText.setText(typeLabel);

            if (!zwaveDevice.isFailed()) {
                applyNormalBarBackground();
            } else {
                applyFailedBarBackground();
            }
        } else if (device instanceof HueDevice) {
            HueDevice hueDevice = (HueDevice) device;
            typeText.setText(hueDevice.getModelName());

            if (hueDevice.isConnected()) {
                applyNormalBarBackground();
            } else {
                applyFailedBarBackground();
            }
        } else if (device instanceof NestDevice) {
            NestDevice nest = (NestDevice) device;
            nameText.setText(nest.getPrimaryLabel());
            typeText.setText("nest");

            if (nest.isOnline()) {
                applyNormalBarBackground();
            } else {
                applyFailedBarBackground();
            }
        }

        invalidate();
    }

    /**
     * Normal bar: device_baron_n when highlighted, otherwise device_bar_n, which is the background
     * initViews starts from.
     */
    private void applyNormalBarBackground() {
        if (highlighted) {
            nameBox.setBackgroundResource(R.drawable.device_baron_n);
        } else {
            nameBox.setBackgroundResource(R.drawable.device_bar_n);
        }
    }

    /**
     * Failed bar, used for a failed, disconnected or offline device, switched between the "baron"
     * and "bar" drawables by highlighted.
     */
    private void applyFailedBarBackground() {
        if (highlighted) {
            nameBox.setBackgroundResource(R.drawable.device_baron_f);
        } else {
            nameBox.setBackgroundResource(R.drawable.device_bar_f);
        }
    }

    /**
     * Shows the text at once, without updateView; an empty string makes the next Z-Wave redraw
     * derive the label from the device type again.
     */
    public final void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
        typeText.setText(typeLabel);
    }
}
