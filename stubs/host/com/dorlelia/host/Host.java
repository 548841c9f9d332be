// The start host (not part of the app): launches the app under Robolectric as Android would, the
// Application (SettingApplication), then the launcher MainActivity, which finds the stick and binds
// and starts HafService, with the stand-ins of stubs/host running: the stick holding a few nodes,
// the cloud serving a stored config with them, Nest, a voice player and a Hue bridge; the app's
// settings point at them. It plays the part of Android's activity manager (starts the activities
// and the service the app asks for, delivers results) and reads commands, one a line, from the
// file named on the command line or standard input, printing each and then what the screen shows.
// It also plays the user and the outside world (the stick plugged, the app's process ending, other
// apps installed, the cloud's and Nest's side). README "Start" lists the commands. Run through
// main(), so that Robolectric sets up its sandbox.
package com.dorlelia.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlelia.haf.DisplayScale;
import com.dorlelia.haf.HafService;
import com.dorlelia.haf.ConnectionState;
import com.dorlelia.haf.session.ServiceClient;
import com.dorlelia.home.MainActivity;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Drives the app inside Robolectric through one loop: run() idles the main looper, and system()
 * does one waiting Android job at a time (a service start, a USB permission grant, an activity
 * start, or the removal of a finished activity) until none is left. Activities live in one list
 * used as a single back stack, and start() and finish() pass the lifecycle calls and results
 * between neighbours. begin() and end() bound one app process. Every command ends with 200 ms of
 * this loop and a print of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbStickConnection.class, Host.ServiceStarts.class, Host.UsbPermission.class}, qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    /** The nodes in the stick at start: node id, manufacturer, product type, product id, generic class, command classes. */
    private static final int[][] NODES = {
        {2, 0x0109, 0x2001, 0x0102, 0x20, 0x30, 0x80, 0x84, 0x72},  // door/window sensor (visionsecurity ZD2102)
        {3, 0x0109, 0x2021, 0x2101, 0x21, 0x31, 0x71, 0x80, 0x84, 0x72},  // motion, temperature, light (ZP3111)
        {4, 0x0086, 0x0003, 0x0006, 0x10, 0x25, 0x32, 0x72},  // smart energy switch (aeonlab)
        {5, 0, 0, 0, 0x11, 0x26, 0x20}};  // a multilevel switch of no known product (generic driver)

    /** One activity the host started. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    /** The services the app starts: only these get a start command; Robolectric lists the bound ones among them too. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class ServiceStarts extends ShadowContextImpl {
        static final ArrayDeque<Intent> started = new ArrayDeque<>();

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            started.add(service);
            return super.startService(service);
        }
    }

    /** Android's USB permission dialog: each request waits here until the host taps OK for the user (see system()). */
    @Implements(UsbManager.class)
    public static class UsbPermission extends ShadowUsbManager {
        static final ArrayDeque<Object[]> asked = new ArrayDeque<>();

        /**
         * Android shows a dialog here that the user may refuse; here nothing is shown, and
         * system() always grants the permission.
         */
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent intent) {
            asked.add(new Object[] {device, intent});
        }
    }

    private final ArrayList<Entry> stack = new ArrayList<>();
    private final ArrayDeque<IntentForResult> pending = new ArrayDeque<>();
    private Application app;
    private ServiceController<HafService> service;
    private int startId;
    private UsbStick stick;
    private CloudStandIn cloud;
    private NestStandIn nest;

    public static void main(String[] args) throws Exception {
        System.setProperty("host.commands", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        cloud = new CloudStandIn();
        cloud.useForApp();
        nest = new NestStandIn("host.token", new JSONObject("{\"devices\":{\"thermostats\":{\"t1\":{"
                + "\"hvac_mode\":\"heat\",\"fan_timer_active\":false,\"ambient_temperature_c\":21.5,"
                + "\"target_temperature_c\":20.5,\"humidity\":40.0,\"software_version\":\"5.6\",\"is_online\":true}}}}"));
        nest.useForApp();
        VoicePlayerStandIn player = new VoicePlayerStandIn();
        HueBridgeStandIn bridge = new HueBridgeStandIn("001788fffe2a3b4c", "BSB002", "1941132080", "1.41.0");
        try {
            stick = UsbStick.attach();
            stick.writeMemory(0, new JSONObject().put("serial", "SN0001").put("model", "UZB").put("manufacturer", "Dorlelia")
                    .put("token", "t").put("client_id", "c").put("client_secret", "s").toString().getBytes(StandardCharsets.UTF_8));
            JSONArray devices = new JSONArray();
            for (int[] n : NODES) {
                byte[] ccs = new byte[n.length - 5];
                JSONArray list = new JSONArray();
                for (int i = 0; i < ccs.length; i++) {
                    list.put(n[i + 5]);
                    ccs[i] = (byte) n[i + 5];
                }
                stick.addNode(n[0], n[1], n[2], n[3], new byte[] {4, (byte) n[4], 1}, ccs, false);
                devices.put(new JSONObject().put("type", "zwave").put("id", n[0]).put("nodeid", n[0]).put("gtype", n[4])
                        .put("ccs", list).put("manufacturer", n[1]).put("producttype", n[2]).put("productid", n[3]));
            }
            // What the mains-powered nodes answer the app's gets with: switch off, 12.3 W, level 0.
            stick.node(4).values.put(0x2503, new byte[] {0});
            stick.node(4).values.put(0x3202, new byte[] {0x21, 0x32, 0x00, 0x7B});
            stick.node(5).values.put(0x2603, new byte[] {0});
            String hue = "{\"type\":\"hue\",\"ip\":\"" + bridge.address() + "\",\"devices\":[{\"id\":8,\"is_bridge\":true},{\"id\":9,\"is_bridge\":false}]}";
            devices.put(new JSONObject("{\"type\":\"nest\",\"id\":6,\"nestDeviceType\":\"thermostat\",\"nestDeviceId\":\"t1\",\"nestStructureId\":\"s1\",\"cids\":[10,11]}"))
                    .put(new JSONObject("{\"type\":\"net\",\"id\":7,\"nid\":\"p1\",\"net\":{\"ip\":\"127.0.0.1\",\"port\":" + player.port() + "},\"cids\":[12]}"))
                    .put(new JSONObject(hue)).put(new JSONObject(hue)).put(new JSONObject("{\"type\":\"ipcam\",\"id\":10}"));
            // A passcode was set in an earlier session, as the cloud's reset call sets one.
            HttpURLConnection passcode = (HttpURLConnection) new URL(cloud.url() + "/password").openConnection();
            passcode.setRequestMethod("POST");
            passcode.getInputStream().close();
            cloud.setConfig(new JSONObject().put("deviceIdNext", 11).put("componentIdNext", 20).put("devices", devices)
                    .put("nest", new JSONObject().put("access_token", "host.token")));

            begin();
            launch();
            System.out.println("> (start)");
            screen();
            String file = System.getProperty("host.commands");
            BufferedReader in = new BufferedReader(file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty() && !line.startsWith("#"))
                    command(line.trim());
            }
        } finally {
            if (service != null)
                service.destroy();
            bridge.stop();
            player.stop();
            nest.stop();
            cloud.stop();
        }
    }

    private void command(String line) {
        System.out.println("> " + line);
        String[] a = line.split(" ", 3);
        try {
            switch (a[0]) {
                case "screen":
                    break;
                case "tap":
                    tap(find(line.substring(4)));
                    break;
                case "type":
                    View field = find(a[1]);
                    field.requestFocus();
                    ((TextView) field).setText(a.length > 2 ? a[2] : "");
                    break;
                case "key":
                    key(KeyEvent.class.getField("KEYCODE_" + a[1]).getInt(null));
                    break;
                case "wait":
                    run(Integer.parseInt(a[1]));
                    break;
                case "shot":
                    View root = window();
                    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    try (FileOutputStream out = new FileOutputStream(a[1])) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("  wrote " + a[1]);
                    break;
                case "node":
                    node(line.split(" "));
                    break;
                case "cloud":
                    cloud(a);
                    break;
                case "nest":
                    nest.set(a[2].split(" ", 2)[0], a[2].split(" ", 2)[1]);
                    break;
                case "restart":
                    end();
                    begin();
                    launch();
                    break;
                case "crash":
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                            new IllegalStateException("crash from the host"));
                    end();
                    break;
                case "stick":
                    if (a[1].equals("join")) {
                        stick.joinAs(Integer.decode(a[2]));
                        break;
                    }
                    // Unplugged, or plugged in again: attached without the app's permission.
                    UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
                    boolean plug = a[1].equals("plug");
                    if (plug)
                        shadowOf(usb).addOrUpdateUsbDevice(stick.device, false);
                    else
                        shadowOf(usb).removeUsbDevice(stick.device);
                    Intent usbEvent = new Intent(plug ? UsbManager.ACTION_USB_DEVICE_ATTACHED : UsbManager.ACTION_USB_DEVICE_DETACHED)
                            .putExtra(UsbManager.EXTRA_DEVICE, stick.device);
                    app.sendBroadcast(usbEvent);
                    // Android opens the activity whose filter takes the attached device (none takes a detach).
                    for (ResolveInfo found : app.getPackageManager().queryIntentActivities(usbEvent, 0))
                        start(new Intent(usbEvent).setClassName(app, found.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
                    break;
                case "package":
                    if (a[1].equals("add")) {
                        ComponentName launcher = new ComponentName(a[2], a[2] + ".MainActivity");
                        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
                        filter.addCategory(Intent.CATEGORY_LAUNCHER);
                        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
                        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
                        break;
                    }
                    // An update ends the app's process; Android hands the broadcast to the receivers that the manifest's filters
                    // resolve, in a new one (Robolectric's own delivery matches manifest receivers by action only).
                    Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName()));
                    end();
                    begin();
                    // Android hands a manifest receiver a restricted context that wraps the
                    // Application; here onReceive gets the Application itself.
                    for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(replaced, 0))
                        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, replaced);
                    settle();
                    break;
                default:
                    System.out.println("  unknown command");
            }
            run(200);
        } catch (Exception e) {
            System.out.println("  failed: " + e);
            e.printStackTrace();
        }
        screen();
    }

    private void cloud(String[] a) throws Exception {
        String[] p = a.length > 2 ? a[2].split(" ") : new String[0];
        switch (a[1]) {
            case "send":
                cloud.push(new JSONObject(a[2]));
                break;
            case "refuse":
                cloud.refuse = Integer.parseInt(p[0]);
                break;
            case "manager":
                cloud.addManager(p[0], a[2].substring(p[0].length()).trim(), true);
                break;
            case "version":
                cloud.currentVersion = p[0];
                cloud.minimumVersion = p[1];
                cloud.requiredVersion = p.length > 2 ? p[2] : "";
                break;
            default:
                JSONObject held = cloud.show();
                for (Iterator<String> keys = held.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    System.out.println("  " + key + ": " + held.get(key));
                }
        }
    }

    private void node(String[] a) {
        int id = Integer.decode(a[2]);
        if (a[1].equals("add")) {
            String[] list = a[6].split(",");
            byte[] ccs = new byte[list.length];
            for (int i = 0; i < ccs.length; i++)
                ccs[i] = (byte) Integer.parseInt(list[i], 16);
            stick.addNode(id, Integer.decode(a[3]), Integer.decode(a[4]), Integer.decode(a[5]), new byte[] {4, 0x10, 1}, ccs, true);
        } else if (a[1].equals("report")) {
            byte[] command = new byte[a[3].length() / 2];
            for (int i = 0; i < command.length; i++)
                command[i] = (byte) Integer.parseInt(a[3].substring(2 * i, 2 * i + 2), 16);
            stick.report(id, command);
        } else if (a[1].equals("leave")) {
            stick.leave(id);
        } else {
            stick.fail(id);
        }
    }

    /**
     * A new process of the app: at the start the Application that Robolectric made, later a new one of
     * its class on the same base context (data folder, preferences), the app's static state as a new
     * process has it; then HafService is there to be bound.
     */
    private void begin() {
        if (app != null) {
            Thread.setDefaultUncaughtExceptionHandler(null);
            ReflectionHelpers.setStaticField(ServiceClient.class, "baseUrl", "");
            for (String field : new String[] {"token", "clientId", "clientSecret"})
                ReflectionHelpers.setStaticField(ServiceClient.class, field, null);
            ReflectionHelpers.<LinkedList<?>>getStaticField(ServiceClient.class, "queue").clear();
            ReflectionHelpers.setStaticField(DisplayScale.class, "scale", 0f);
            ReflectionHelpers.setStaticField(a.a.a.a.f.class, "b", null);
            ReflectionHelpers.setStaticField(a.a.a.a.f.class, "d", null);
            Context base = app.getBaseContext();
            app = ReflectionHelpers.callConstructor(app.getClass());
            RuntimeEnvironment.application = app;
            ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mInitialApplication", app);
            ReflectionHelpers.setField(ReflectionHelpers.getField(base, "mPackageInfo"), "mApplication", app);
            shadowOf(app).callAttach(base);
            ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, app));
            app.onCreate();
        }
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(HafService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HafService.class),
                service.get().onBind(new Intent(app, HafService.class)));
    }

    /** The launcher starts the main activity. */
    private void launch() throws Exception {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity.class), -1);
        settle();
    }

    /** The start runs until the service is CONNECTED (at most 30 s) or no activity is left, then the screens settle. */
    private void settle() throws Exception {
        for (int i = 0; i < 150 && !stack.isEmpty() && service.get().getConnectionState() != ConnectionState.CONNECTED; i++)
            run(200);
        run(500);
    }

    /**
     * The app's process ends. Threads can't be killed here, so its activities and service go through
     * their ends (which close the stick and the connections), what they posted runs out, and Android
     * drops the app's dialog and what it asked to start.
     */
    private void end() {
        if (dialog() != null)
            dialog().dismiss();
        while (!stack.isEmpty())
            destroy(stack.remove(stack.size() - 1));
        if (service != null)
            service.destroy();
        service = null;
        shadowOf(Looper.getMainLooper()).idle();
        pending.clear();
        shadowOf(app).clearNextStartedActivities();
        ServiceStarts.started.clear();
    }

    /** Runs the main looper, with the background threads working, for that long (ms). */
    private void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            while (system()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end && service != null);
    }

    /** Does one thing Android would do for what the app asked; false when there is nothing to do. */
    private boolean system() throws Exception {
        Intent started = ServiceStarts.started.poll();
        if (started != null) {
            // Android runs onStartCommand for every service the app starts; here only starts of
            // HafService are passed on, and any other started service never gets one.
            if (HafService.class.getName().equals(started.getComponent().getClassName()))
                service.withIntent(started).startCommand(0, ++startId);
            return true;
        }
        Object[] asked = UsbPermission.asked.poll();
        if (asked != null) {
            System.out.println("  (Android asks whether the app may use the stick; the user taps OK)");
            shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice((UsbDevice) asked[0], true);
            ((PendingIntent) asked[1]).send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, (UsbDevice) asked[0])
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
            return true;
        }
        // Robolectric hands back the latest start first; Android starts them in the order asked.
        ArrayDeque<IntentForResult> latest = new ArrayDeque<>();
        for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            shadowOf(app).getNextStartedActivity();
            latest.push(next);
        }
        pending.addAll(latest);
        if (!pending.isEmpty()) {
            IntentForResult next = pending.poll();
            start(next.intent, next.requestCode);
            return true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                finish(i);
                return true;
            }
        }
        return false;
    }

    private Activity top() {
        return stack.get(stack.size() - 1).controller.get();
    }

    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        // Android resolves an intent with no component to an activity whose filter matches it, or
        // offers a chooser; here it is only printed and nothing starts.
        if (intent.getComponent() == null) {
            System.out.println("  (the app asks Android to open " + intent + ")");
            return;
        }
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        // Only the intent flag makes a start single-top here; Android also honours a launchMode
        // set in the manifest, which this one list ignores, as it ignores tasks and affinities.
        boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        int found = -1;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).controller.get().getClass() == type && !stack.get(i).controller.get().isFinishing())
                found = i;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && found >= 0) {
            while (stack.size() > found + (singleTop ? 1 : 0))
                destroy(stack.remove(stack.size() - 1));
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && singleTop && top.controller.get().getClass() == type && !top.controller.get().isFinishing()) {
            (top.resumed ? top.controller.pause() : top.controller.restart()).newIntent(intent).resume();
            top.resumed = true;
            return;
        }
        if (top != null && top.resumed)
            top.controller.pause();
        Entry entry = new Entry(Robolectric.buildActivity(type.asSubclass(Activity.class), intent).create(), intent, requestCode,
                top == null ? null : top.controller.get());
        // One that finishes in onCreate is never shown: the one below comes back and system() destroys it.
        entry.resumed = !entry.controller.get().isFinishing();
        if (entry.resumed)
            entry.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        stack.add(entry);
        if (top != null && top.resumed && entry.resumed) {
            top.controller.stop();
            top.resumed = false;
        } else if (top != null && top.resumed) {
            top.controller.resume();
        }
    }

    /** The activity finished: it goes, with its result to the one that started it, and the one below comes back. */
    private void finish(int index) {
        Entry gone = stack.remove(index);
        if (gone.resumed)
            gone.controller.pause();
        if (gone.requestCode >= 0 && gone.caller != null)
            shadowOf(gone.caller).receiveResult(gone.intent, shadowOf(gone.controller.get()).getResultCode(),
                    shadowOf(gone.controller.get()).getResultIntent());
        if (gone.resumed && !stack.isEmpty()) {
            Entry top = stack.get(stack.size() - 1);
            top.controller.restart().resume();
            top.resumed = true;
        }
        (gone.resumed ? gone.controller.stop() : gone.controller).destroy();
    }

    private static void destroy(Entry gone) {
        (gone.resumed ? gone.controller.pause().stop() : gone.controller).destroy();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The foreground window's root view. */
    private View window() {
        Dialog dialog = dialog();
        return (dialog != null ? dialog.getWindow() : top().getWindow()).getDecorView();
    }

    private void screen() {
        if (stack.isEmpty()) {
            System.out.println("  (the app has closed)");
            return;
        }
        Dialog dialog = dialog();
        System.out.println("  screen " + top().getClass().getSimpleName() + (dialog == null ? "" : " + dialog"));
        print(window(), "    ");
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String id = view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || text != null && text.length() > 0) {
            System.out.println(indent + (id == null ? "-" : id) + " " + view.getClass().getSimpleName()
                    + (text == null ? "" : " \"" + text + "\"") + (view.isEnabled() ? " enabled" : " disabled")
                    + (view.isFocused() ? " focused" : ""));
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    /** The first visible view of the foreground window with this id name, else with this text. */
    private View find(String name) {
        ArrayList<View> views = new ArrayList<>();
        views.add(window());
        View byText = null;
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (!view.isShown())
                continue;
            if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f
                    && view.getResources().getResourceEntryName(view.getId()).equals(name))
                return view;
            if (byText == null && view instanceof TextView && name.equals(((TextView) view).getText().toString()))
                byText = view;
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++)
                    views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        if (byText == null)
            throw new IllegalArgumentException("no view " + name + " on the screen");
        return byText;
    }

    /** A finger down and up at the view's centre, dispatched to its window as a touch screen does. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View root = view.getRootView();
        // Android sends touches through its input pipeline and puts the window into touch mode;
        // here the events go straight to the root view, and the touch mode stays as it was.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A key down and up to the foreground window; an arrow key nothing took moves the focus, as Android's input stage does. */
    private void key(int code) {
        View root = window();
        long time = SystemClock.uptimeMillis();
        boolean handled = root.dispatchKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, code, 0));
        handled |= root.dispatchKeyEvent(new KeyEvent(time, time + 50, KeyEvent.ACTION_UP, code, 0));
        int direction = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // Android moves the focus on the key down alone, when that down was not handled; here the
        // focus moves after both events, and not at all when either of them was handled.
        View focused = root.findFocus();
        if (!handled && direction != 0 && focused == null)
            root.restoreDefaultFocus();
        else if (!handled && direction != 0 && focused.focusSearch(direction) != null)
            focused.focusSearch(direction).requestFocus(direction);
    }
}
