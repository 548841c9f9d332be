/*
 * Owns the connection to a hardware module through a Backend and exposes it to bound clients. A
 * start command builds the backend once. startBackend takes a wake lock, goes foreground, picks a
 * USB or default device list source, creates the backend and asks it to probe. ModuleProbeCallback
 * and ModuleStartupCallback then carry startup forward on this service's handler. Service,
 * connection and probe states live here and are pushed to registered listeners; callbacks in this
 * package also write them directly. Most forwarding methods check for a backend first and give a
 * failure code or fallback value, and shutdown releases the wake lock, stops the backend and
 * resets the states.
 */
package com.dorlelia.haf;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.util.Pair;

import com.dorlelia.haf.devices.DeviceType;
import com.dorlelia.haf.devices.DeviceFilter;
import com.dorlelia.haf.catalog.ManufacturerCatalog;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.device.Component;
import com.dorlelia.haf.device.ActivationListener;
import com.dorlelia.haf.protocol.Backend;
import com.dorlelia.haf.protocol.BackendFactory;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.HafManager;
import com.dorlelia.haf.command.CommandCallback;
import com.dorlelia.haf.command.ManagerListCallback;
import com.dorlelia.haf.serial.ListSource;
import com.dorlelia.home.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class HafService extends Service
{
	/**
	 * Notified of state, connection and probe changes; callbacks in this package iterate it
	 * directly as well.
	 */
	LinkedList<HafServiceListener> listeners;
	/**
	 * Null until startBackend creates it, and null again after closeBackend; isBackendReady and
	 * most forwarding methods test it, and many of them cast it to HafManager.
	 */
	Backend backend;
	/**
	 * Created in onCreate, so it runs posted work on the service's main thread; the startup
	 * callbacks post their two-minute retry here.
	 */
	Handler handler;
	private final IBinder binder = new HafBinder(this);
	/**
	 * Written only by VersionCheckTask: true when the server's cver is above the app version,
	 * false otherwise or on failure.
	 */
	boolean upgradeAvailable = false;
	String downloadUrl;
	String serverVersion;
	private BroadcastReceiver usbReceiver;
	/**
	 * Changed through setState so listeners hear about it, except that callbacks elsewhere in the
	 * package reach probeState directly.
	 */
	private HafStatus state;// 상태값(초기화전에는 STOPPED(중지)값을 가지고 있다)
	private ConnectionState connectionState;
	/**
	 * Package-visible and with no setter, so the probe, upgrade and detach code assign it and
	 * notify listeners themselves.
	 */
	ProbeState probeState;
	
	/**
	 * Partial wake lock acquired in startBackend and released in shutdown; closeBackend leaves it
	 * held.
	 */
	private PowerManager.WakeLock wakeLock;
	
	private com.dorlelia.haf.catalog.DeviceCatalog deviceCatalog;
	
	private ManufacturerCatalog manufacturerCatalog;
	
	/**
	 * Device id as a decimal string mapped to DeviceInfo; it stays null until buildDeviceMap first
	 * runs.
	 */
	private HashMap deviceMap;
	/**
	 * Asset path prefixes; loadCatalog appends "_", a language code and ".txt", so "de" gives
	 * info/devices_de.txt and info/manufacturers_de.txt.
	 */
	private final String devicesPath = "info/devices";
	private final String manufacturersPath = "info/manufacturers";
	
	// "x.y.z" 형식의 버전 문자열을 비교용 정수로 변환
	static int parseVersion(final String ver)
	{
		// Splits on literal dots; any count other than three parts throws
		// IllegalArgumentException, and a non-numeric part throws NumberFormatException, which is
		// a subclass of it.
		String values[] = ver.split("\\.");
		if(values.length != 3) throw new IllegalArgumentException();
		// Each part takes three decimal places: "1.2.3" gives (1·1000+2)·1000+3 = 1002003. Numeric
		// order holds only while each part stays below 1000, and a first part above 2147 overflows
		// int.
		int versionNum = 0;
		for(int i = 0; i < values.length; ++i)
			versionNum = versionNum * 1000 + Integer.parseInt(values[i]);
		return versionNum;
	}
	
	public HafService()
	{
	}

	@Override
	public IBinder onBind(final Intent intent) {
	    // Every bind returns the one HafBinder built with this service.
	    return this.binder;
	}
	
	@Override
	public void onCreate() {
	    // onCreate runs on the main thread, so this Handler is bound to the main looper.
	    this.handler = new Handler();
	    this.deviceCatalog = new com.dorlelia.haf.catalog.DeviceCatalog();
	    this.manufacturerCatalog = new ManufacturerCatalog();
	    // States before any start command; the backend itself is not built until onStartCommand.
	    state = HafStatus.STOPPED;
	    connectionState = ConnectionState.DISCONNECTED;
	    probeState = ProbeState.NOT_PROBED;
	    this.downloadUrl = "";
	    this.listeners = new LinkedList<>();
	    
	}
	
	// 백엔드가 준비되었나요
	public final boolean isBackendReady() {
	    // Readiness means only that a backend object exists; its probe and startup may still be
	    // pending.
	    return this.backend != null;
	}
	
	public final HafStatus getState() {
	    return this.state;
	}	
	

	public final ConnectionState getConnectionState() {
	    return this.connectionState;
	}
	
	// 모듈 확인 상태 가져오기(모듈을 확인했는자 안했는지에 대한 정보)
	public final ProbeState getProbeState() {
        return this.probeState;
    }
	
	public final void addListener(final HafServiceListener listener) {
	    // The contains check keeps a listener from being added twice, so it gets one notification
	    // per change.
	    if (!this.listeners.contains(listener)) {
	        this.listeners.add(listener);
	    }
	}
	
	public final void removeListener(final HafServiceListener listener) {
	    if (this.listeners.contains(listener)) {
	        this.listeners.remove(listener);
	    }
	}
	
	// 커멘드 전송하기용
	public final void resetPassword(final CommandCallback listener) {
	    if (this.backend == null) {
	        // Without a backend the callback fails at once with code 106, as in getManagers and
	        // removeManager.
	        listener.fail(106);
	    }
	    else {
	        this.backend.resetPassword(listener);
	    }
	}
	
	// 암호가 설정되었는지를 확인하는 메소드
	public final boolean isPasswordSet() {
	    boolean result;
	    if (this.backend == null) {
	        // False without a backend, even if a password was set in an earlier session.
	        result = false;
	    }
	    else {
	        result = this.backend.hasPassword();
	    }
	    return result;
	}
	
	public final void getManagers(final ManagerListCallback listener) {
	    if (this.backend == null) {
	        listener.fail(106);
	    }
	    else {
	        this.backend.getManagers(listener);
	    }
	}
	
	// 쿼리 전송하기용
	public final void removeManager(final String sessionId, final ApiCallback result) {
	    if (this.backend == null) {
	        result.fail(106);
	    }
	    else {
	        this.backend.destroyManager(sessionId, result);
	    }
	}
	
	void setState(final HafStatus status) {
	    // The field is stored before notifying, so a listener calling getState inside
	    // onStateChanged sees the new value; listeners run on the caller's thread in registration
	    // order.
	    this.state = status;
	    for (final HafServiceListener listener : this.listeners) {
	        listener.onStateChanged(status);
	    }
	}
	
	void setConnectionState(final ConnectionState status) {
	    // Same order as setState: store first, then notify each listener.
	    this.connectionState = status;
	    for (final HafServiceListener listener : this.listeners) {
	        listener.onConnectionStateChanged(status);
	    }
	}
	
	// 이값을 매개변수로 갖는 task 객체생성.(버전을 체크하는용)
	public final void checkVersion(final ApiCallback result) {
	    // The one callback is passed both as the task's base callback and as its own field, so
	    // VersionCheckTask reports on it through either path.
	    new VersionCheckTask(this, result, "selectServer", result).start();
	}
	
	public final boolean isUpgradeAvailable() {
	    return this.upgradeAvailable;
	}
	
	public final String getDownloadUrl() {
	    return this.downloadUrl;
	}
	
	public final String getServerVersion() {
	    return this.serverVersion;
	}
	
	final void startBackend() {
	    Intent intent;
	    PendingIntent launchIntent;
	    Notification notification;
	    
	    // The partial wake lock keeps the CPU awake with the screen off while the module is in
	    // use; shutdown releases it.
	    this.wakeLock = ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake");
	    this.wakeLock.acquire();
	    intent = new Intent("com.dorlelia.haf.intent.action.MainStatus");
	    // Tapping the ongoing notification starts the activity registered for the MainStatus
	    // action.
	    launchIntent = PendingIntent.getActivity(this, 1, intent, 0);

	    notification = new Notification(R.drawable.notification_icon, this.getResources().getString(R.string.notification_ticker), System.currentTimeMillis());
	    notification.setLatestEventInfo(this, this.getResources().getString(R.string.notification_title), this.getResources().getString(R.string.notification_text), launchIntent);
	    notification.flags |= Notification.FLAG_ONGOING_EVENT;
	    // Foreground with notification id 1000; stopForeground(true) in closeBackend removes it
	    // again.
	    startForeground(1000, notification);
	    
	    // Listeners see STARTING before any device list or backend exists.
	    this.setState(HafStatus.STARTING);	    
	    try {
	        
	        ListSource source;
	        // With USB host support, a detach receiver is registered so that unplugging the module
	        // stops the service, and devices are listed through UsbManager.
	        if (Platform.hasUsbHost()) {	        	
	            // The receiver object is created once and reused by later starts.
	            if (this.usbReceiver == null) {
	                this.usbReceiver = new UsbDetachReceiver(this);	                
	            }
	            final IntentFilter filter = new IntentFilter();
	            filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
	        
	            this.registerReceiver(this.usbReceiver, filter);
	            
	            source = new com.dorlelia.haf.serial.UsbListSource((UsbManager)this.getSystemService(USB_SERVICE));
	        }
	        else {
	        	source = new com.dorlelia.haf.serial.DefaultListSource();
	      
	        }
	        
	        final LinkedList devices = source.newList();
	        
	        this.backend = new BackendFactory().create();
	        
	        // Only a HafManager backend receives the application context.
	        if(this.backend instanceof HafManager)
	        	((HafManager)this.backend).setContext(this.getApplicationContext());
	        
	        
	        // The probe is asynchronous. On success, ModuleProbeCallback installs the event
	        // handler and starts the module; on failure, it shuts the service down.
	        this.backend.probeModule(devices, new ModuleProbeCallback(this, this.handler, "module probe"));
	        
	        final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
	        this.backend.setAppVersion(packageInfo.versionName);
	        
	        this.backend.setDataDir(this.getFilesDir());
	    }
	    catch (IOException | PackageManager.NameNotFoundException ex) {
	        // An IO or package lookup failure passes through STOPPING to a full shutdown and stops
	        // the service.
	        this.setState(HafStatus.STOPPING);
	        this.shutdown();
	        this.stopSelf();
	    }
	}
	
	public final void shutdown() {
		
	    try
	    {
	        // A failed release is logged, not thrown, so the backend is still stopped and the
	        // states reset.
	        if (this.wakeLock != null) {
	            this.wakeLock.release();
	        }
	    }
	    catch (RuntimeException ex) {
	        Log.e("haf", "wakeLock runtime exception : " + ex);
	    }
	    // Order: wake lock first, then the backend, then STOPPED and DISCONNECTED to listeners.
	    this.closeBackend();
	    this.setState(HafStatus.STOPPED);
	    this.setConnectionState(ConnectionState.DISCONNECTED);
	}
	
	public final void closeBackend() {
		
	    // Leaves the foreground and stops the backend but changes no state and keeps the wake
	    // lock; the upgrade paths use it after setting UPGRADE_REQUIRED themselves.
	    this.stopForeground(true);
	    
	    if (this.backend != null) {
	        this.backend.stop();
	        // Clearing the field makes isBackendReady false, so the next start command builds a
	        // new backend.
	        this.backend = null;
	    }
	}
	
	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
	    // Repeated start commands reuse a live backend instead of building a second one.
	    if (!this.isBackendReady()) {
	        this.startBackend();
	    }
	    // The system restarts the service after killing it.
	    return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		
	    this.shutdown();
	    // Unregistering and clearing the receiver means a later destroy does not unregister it
	    // again.
	    if (this.usbReceiver != null) {
	        this.unregisterReceiver(this.usbReceiver);
	        this.usbReceiver = null;
	    }
	}
	
	public final void moveNetwork(final ApiCallback apiCallback) {
	    // Without a backend, this and the other network commands below do nothing, and their
	    // callback is never called.
	    if (this.backend != null) {
	        ((HafManager)this.backend).joinNetwork(apiCallback);
	    }
	}
	
	public final void cancelMoveNetwork() {
	    if (this.backend != null) {
	        ((HafManager)this.backend).cancelPendingRequest();
	    }
	}
	
	public final void repairNetwork(final ApiCallback apiCallback) {
	    if (this.backend != null) {
	        ((HafManager)this.backend).updateNetwork(apiCallback);
	    }
	}
	
	public final void cancelRepairNetwork() {
		
	    if (this.backend != null) {
	        ((HafManager)this.backend).stopCurrentMode();
	    }
	}
	
	public final void factoryReset(final ApiCallback apiCallback) {
	    if (this.backend != null) {
	        ((HafManager)this.backend).resetToDefault(apiCallback);
	    }
	}
	

	public final String getSerialNumber() {
        String serialNumber;
        if (this.backend == null) {
            // This value goes into the version-check URL as the sn parameter.
            serialNumber = "unknown";
        }
        else {
            serialNumber = this.backend.getName();
        }
        return serialNumber;
    }
	
	/**
	 * The backend's start time, written to install.txt once the connection is up; "" without a
	 * backend.
	 */
	public final String getInstallInfo() {
        return this.backend == null ? "" : this.backend.getTimestamp();
    }
	
	public final String getFirmwareVersion() {
        String firmwareVersion;
        if (this.backend == null) {
            firmwareVersion = "unknown";
        }
        else {
            firmwareVersion = this.backend.getVersion();
        }
        return firmwareVersion;
    }
	
	public final String getModuleVersion() {
        String moduleVersion;
        if (this.backend == null) {
            moduleVersion = "unknown";
        }
        else {
            // The module version is the backend's model string.
            moduleVersion = this.backend.getModel();
        }
        return moduleVersion;
    }
	
	final String getVersionName() {
        // Stays "" if the package lookup fails; VersionCheckTask parses this value, and "" there
        // ends in the 104 failure path.
        String versionName = "";
        try {
            final PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {}
        return versionName;
    }
	
	public final boolean hasNetworkAccess() {
        boolean result;
        if (this.backend == null) {
            result = false;
        }
        else {
            result = ((HafManager)this.backend).isPrimaryController();
        }
        return result;
    }
	
	public final boolean canJoin() {
        boolean ready;
        if (this.backend == null) {
            ready = false;
        }
        else {
            ready = ((HafManager)this.backend).allNodesReady();
        }
        return ready;
    }
	
	public final boolean startShift(final ApiCallback apiCallback, final ApiCallback apiCallback2) {
        // False without a backend; otherwise the HafManager's answer to startConfigWait.
        boolean result = false;
        if (this.backend != null) {
            result = ((HafManager)this.backend).startConfigWait(apiCallback, apiCallback2);
        }
        return result;
    }
	
	public final void cancelShift() {
        if (this.backend == null) return;
        ((HafManager)this.backend).stopConfigWait();
    }
	
	public final int getRole() {
        // Constants.DEFAULT_ROLE when no backend exists.
        int role = Constants.DEFAULT_ROLE;
        if (this.backend != null) {
            role = ((HafManager)this.backend).getRole();
        }
        return role;
    }
	
	public final boolean isModuleFailed() {
        boolean failed;
        if (this.backend == null) {
            failed = false;
        }
        else {
            failed = this.backend.isModuleFailed();
        }
        return failed;
    }
	
	public final void replaceDevice(final Device device, final ApiCallback apiCallback, final ApiCallback apiCallback2) {
        if (this.backend == null) {
            // Without a backend only the second callback is told, with code 104; the first is
            // never called.
            apiCallback2.fail(104);
        }
        else {
            ((HafManager)this.backend).updateNode(device, apiCallback, apiCallback2);
        }
    }
	
	public final void cancelReplaceDevice() {
        if (this.backend != null) {
            ((HafManager)this.backend).cancelActiveRequest();
        }
    }
	
	public final void removeDevice(final Device device) {
        if (this.backend != null) {
            ((HafManager)this.backend).removeDevice(device);
        }
    }
	
	public final ArrayList getDevices() {
        // Unlike the other accessors these cast without a null check, so a HafManager backend must
        // exist before calling them.
        return ((HafManager)this.backend).getDevices();
    }
	
	public final Device getDevice(final int deviceId) {
        return ((HafManager)this.backend).getDevice(deviceId);
    }
	
	/**
	 * Loads the device and manufacturer catalogs for a language, falls back to the English files
	 * on any IO error, then rebuilds the device map.
	 */
	public final void loadCatalog(final String languageCode) {
	    InputStream devJson = null;
	    final AssetManager assets = this.getAssets();
	    try {
	        devJson = assets.open(this.devicesPath + "_" + languageCode + ".txt");
	        this.deviceCatalog.load(devJson);
	        // The devices stream is closed before the variable is reused; the manufacturers stream
	        // is closed in the finally block.
	        devJson.close();
	        devJson = assets.open(this.manufacturersPath + "_" + languageCode + ".txt");
	        this.manufacturerCatalog.load(devJson);
	    }
	    catch (IOException ex) {
	    	Log.e("haf", "catalog load failed", ex);
	        try {
	            // The stream that failed to load is closed before the variable is reused.
	            if (devJson != null) {
	                devJson.close();
	            }
	            // The fallback reloads both catalogs from English, even when only the
	            // manufacturers file failed.
	            devJson = assets.open(this.devicesPath + "_" + "en" + ".txt");
	            this.deviceCatalog.load(devJson);
	            devJson.close();
	            devJson = assets.open(this.manufacturersPath + "_" + "en" + ".txt");
	            this.manufacturerCatalog.load(devJson);
	        }
	        catch (IOException ex3) {
	        	// If English fails too, the error is only logged and the map is still rebuilt from
	        	// whatever the catalogs now hold.
	        	Log.e("haf", "default catalog load failed", ex3);
	        }
	    }
	    finally {
	        if (devJson != null) {
	            try {
	                devJson.close();
	            }
	            catch (IOException ex2) {
	                Log.e("haf", "catalog load failed", ex2);
	            }
	        }
	    }
	    // Runs after every outcome and casts the backend, so a HafManager backend must exist.
	    this.buildDeviceMap();
	}
	
	
	public final void buildDeviceMap() {
	    // A fresh map on each call, so devices the backend no longer reports drop out.
	    this.deviceMap = new HashMap();
	    // Only Z-wave devices get entries; each one is looked up by manufacturer, product type and
	    // product id.
	    final ArrayList devices = ((HafManager)this.backend).getDevicesByType(DeviceFilter.ZWAVE_DEVICE);
	    for (final Device device : (ArrayList<Device>) devices) {
	        final ZwaveDevice zwaveDevice = (ZwaveDevice)device;
	        final Pair entry = this.deviceCatalog.find(zwaveDevice.getManufacturer(), zwaveDevice.getProductType(), zwaveDevice.getProductId());
	        // An empty first string marks a catalog miss; on a hit the pair's first and second
	        // become the name and description.
	        if (((String)entry.first).isEmpty()) {
	            // 카탈로그에 없으면 첫 컴포넌트의 종류로 이름을 정한다
	            final Component firstComponent = device.getFirstComponent();
	            if (firstComponent != null) {
	                final DeviceType deviceType = DeviceType.fromKind(firstComponent.getKind());
	                final DeviceInfo deviceInfo = new DeviceInfo(this, deviceType.getName(), deviceType.getDescription());
	                // A device with no components gets no entry; keys are the decimal id, so id 7
	                // becomes "7".
	                this.deviceMap.put(device.getId() + "", deviceInfo);
	            }
	            continue;
	        }
	        final DeviceInfo deviceInfo = new DeviceInfo(this, (String)entry.first, (String)entry.second);
	        this.deviceMap.put(device.getId() + "", deviceInfo);
	    }
	}
	
	public final DeviceInfo getDeviceInfo(final String id) {
        // Null for ids that have no entry; buildDeviceMap must have run first, because the map
        // starts out null.
        return (DeviceInfo)this.deviceMap.get(id);
    }
	
	public final String getManufacturerName(final int code) {
        return this.manufacturerCatalog.getName(code);
    }
	
	public final void registerEventListener(final ActivationListener activationListener) {
        if (this.backend != null) {
            final HafManager hafManager = (HafManager)this.backend;
            if (hafManager != null) {
                hafManager.addActivationListener(activationListener);
            }
        }
    }
	
	public final void unregisterEventListener(final ActivationListener activationListener) {
        if (this.backend != null) {
            final HafManager hafManager = (HafManager)this.backend;
            if (hafManager != null) {
                hafManager.removeActivationListener(activationListener);
            }
        }
    }
	
	public final void updateDeviceInfo(final ApiCallback apiCallback) {
        if (this.backend == null) {
            // Without a backend the callback gets onFailure with 3600000 directly, not fail with a
            // code as in the other methods.
            apiCallback.onFailure(3600000);
        }
        else {
            final HafManager hafManager = (HafManager)this.backend;
            if (hafManager == null) {
                apiCallback.onFailure(3600000);
            }
            else {
                hafManager.fetchDevices(apiCallback);
            }
        }
    }
}
