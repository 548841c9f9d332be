package com.dorlelia.haf.zwave;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.Constants;
import com.dorlelia.haf.Platform;
import com.dorlelia.haf.device.ActivationListener;
import com.dorlelia.haf.device.Device;
import com.dorlelia.haf.device.DeviceHandler;
import com.dorlelia.haf.device.DeviceManager;
import com.dorlelia.haf.device.Lifecycle;
import com.dorlelia.haf.device.ZwaveDevice;
import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.ModuleInfo;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.protocol.WaitTask;
import com.dorlelia.haf.zwave.io.CommandSet;
import com.dorlelia.haf.zwave.io.ResponseChannel;
import com.dorlelia.haf.zwave.command.node.SetLearnModeCommand;
import com.dorlelia.haf.zwave.command.node.ReplaceFailedNodeCommand;
import com.dorlelia.haf.zwave.node.ControllerNode;
import com.dorlelia.haf.zwave.node.LocalResetHandler;
import com.dorlelia.haf.zwave.node.NodeProbe;
import com.dorlelia.haf.zwave.node.SecondaryController;
import com.dorlelia.haf.zwave.node.UnknownNode;
import com.dorlelia.haf.zwave.node.ZwaveNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the zwave nodes known to the gateway. It loads them from stored info, registers newly
 * included nodes after probing, removes excluded or failed ones, and runs the network-wide task
 * chains. It only handles the "zwave" protocol type.
 */
public final class ZwaveNodeManager implements DeviceHandler {
	
	private final String protocol = "zwave";

	ZwaveController transport;			// reference to transport layer
	private Handler handler;
	Scheduler scheduler;				// reference to scheduler for the task
	ModuleInfo moduleInfo;			// the module identity and credentials
	NetworkController nodeContext;		// node's context provided to node
	NodeMonitor nodeMonitor;			// listener for node's events

	protected LinkedList nodes;		// list of nodes	
	protected LinkedList probingNodes;		// list of nodes that are in the middle of probing
	SecondaryController controllerNode;	// node for secondary controller
	LinkedList nodeIds;				// list of node ids

	final ArrayList listeners = new ArrayList();
	boolean started;					// indicates whether this node manager is started
	boolean primary;					// indicates whether the gateway is primary controller
	boolean secondary;					// indicates whether the gateway is secondary controller
	boolean busy;
	boolean ready = true;				// true when the network is ready
	byte lifeLine;						// the node id of primary controller
	byte controllerId;					// the node id of this gateway

	boolean resetting;						// indicator for reset
	SetLearnModeCommand pendingRequest;
	ReplaceFailedNodeCommand activeRequest;
	boolean replacingNode = false;			// to track node replacement is in progress

	Lifecycle networkUpdater;

	protected AesKey networkKey;
	LocalResetHandler localResetHandler;	// local reset handler

	private NetworkUpdateTask networkUpdateTask;
	private InclusionTask inclusionTask;
	private RemovalTask removalTask;
	private ControllerTask configWaitTask;

	protected DeviceManager identityRegistry;

	byte frameFlags;
	byte maxRetries;
	byte retryCount;
	
	EventSink eventSink;

	/**
	 * Constructs the node manager
	 * @param transport the reference to transport layer
	 * @param moduleInfo the module identity and credentials
	 */
	public ZwaveNodeManager(ZwaveController transport, ModuleInfo moduleInfo) {
		this.transport = transport;
		this.handler = new Handler();
		this.scheduler = new Scheduler(handler);
		this.nodes = new LinkedList();
		this.probingNodes = new LinkedList();
		// controllerId starts at 1 and lifeLine at 0. A lifeLine of 0 means there is none, so
		// toJson omits it and ReportResetStep skips the controller lookup.
		this.controllerId = 1;
		this.lifeLine = 0;
		this.moduleInfo = moduleInfo;
		// Both frame handlers read nodes and probingNodes on every frame, so the lists are created
		// above before the handlers are added.
		transport.addFrameListener(new ApplicationCommandHandler(this,handler));
		transport.addFrameListener(new ApplicationMessageHandler(this, handler));
		this.nodeMonitor = new NodeMonitorImpl(this);
		this.nodeContext = new NetworkNodeContext(this);
		// localResetHandler is only set when local reset is supported, and both reset steps only
		// use it under the same check.
		if (Platform.supportsLocalReset())
			this.localResetHandler = new LocalResetHandler(nodeContext, transport.getEvents(), scheduler);
	}

	public final void setIdentityRegistry(DeviceManager identityRegistry) {
		this.identityRegistry = identityRegistry;
	}
	
	public final void setNetworkUpdater(Lifecycle network) {
		this.networkUpdater = network;
	}

	public final void setEventSink(EventSink sink) {
		this.eventSink = sink;
	}

	//=================================================================================
	// Startup operation
	//=================================================================================
	/**
	 * Startup the network manager module by querying the controller
	 *
	 * @param info JSON object containing information about network
	 */
	public final void startNetwork(JSONObject info, ApiCallback done) {
		// Each key is restored only if present. Without a stored key a new one is made once, and
		// toJson keeps it from then on; lifeLine stays 0, the default toJson leaves out.
		if (info.has("networkKey")) {
			this.networkKey = new AesKey(info.optString("networkKey"));
		}
		else {
			this.networkKey = AesKey.generate();
		}
		if (info.has("lifeLine")) {
			lifeLine = (byte) info.optInt("lifeLine");
		}
		ResponseChannel output = this.transport.getResponses();
		CommandSet command = this.transport.getCommands();
		// The four queries run in this order, and done is given to the chain rather than called
		// here.
		TaskChain chain = new TaskChain("startup zwave node manager", done)
				.addTask( new GetSystemNodeIdTask(this, "get system node id", command) )
				.addTask( new GetNodeListTask(this, "get version serial", output) )
				.addTask( new GetVersionTask(this, "get version", output) )
				.addTask( new GetCapabilitiesTask(this, "get capabilities") );

		chain.start();
	}

	//=================================================================================
	// Stop operation
	//=================================================================================
	/**
	 * This function will release resource all allocated for network management
	 */
	public final void stop() {

		// stop and remove nodes
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			ZwaveNode node = (ZwaveNode) it.next();
			node.stop();
		}
		nodes.clear();
		probingNodes.clear();
		// Nodes are stopped before the lists are cleared. Then the scheduler and every callback or
		// message on this Handler are dropped, so nothing queued here runs after stop.
		scheduler.clear();
		this.handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reapplies each node's stored "assoc" object first. With indication, a network update starts
	 * with done as its start callback and the network updater is started; otherwise done completes
	 * at once.
	 */
	public final void updateNetwork(boolean indication, ApiCallback done) {
		// install or update all association groups now
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			ZwaveNode node = (ZwaveNode) it.next();
			JSONObject info = node.getDetails();
			if (info.has("assoc")) {
				node.applyAssociation(info.optJSONObject("assoc"), true);
			}
		}

		// send network update request
		if (indication) {
			startNetworkUpdate(new ApiCallback(done.getHandler(), "update network indication", null), done);
			this.networkUpdater.start();
		}
		else {
			done.complete();
		}
	}

	public final void resetController(ApiCallback done) {
		// ReportResetStep clears resetting and sets it again only in onFailure. BroadcastResetStep
		// acts only when it is set, so the local broadcast runs only after a failed report.
		new TaskChain("reset controller", done)
			.addTask( new ReportResetStep(this, "report reset locally") )
			.addTask( new BroadcastResetStep(this, "if report error, breadcast reset locally ") )
			.addTask( new SetDefaultTask(this, "set default") )
			.start();
	}

	public final void sendNetworkFrame(ApiCallback done) {

		byte[] payload = new byte[] {(byte) 0x21, (byte) 0x72, (byte) 0x98, (byte) 0x86};
		// A longer payload is sent when local reset is supported. done completes when sending
		// starts and fails with 104 on abort, as FrameSendCallback does.
		if (Platform.supportsLocalReset()) {
			payload = new byte[] {(byte) 0x5e, (byte) 0x86, (byte) 0x22, (byte) 0x59, (byte) 0x85, (byte) 0x5a, (byte) 0x72, (byte) 0x98, (byte) 0x56, (byte) 0x73, (byte) 0x21};
		}
		transport.getResponses().send(payload, new FrameSendCallback(this, done));
	}

	public final void removeGarbageNodes(ApiCallback done) {
		LinkedList garbage = new LinkedList();
		// nodeIds is not created in the constructor and must be set before this is called.
		for (Iterator it = this.nodeIds.iterator(); it.hasNext();) {
			Integer id = (Integer) it.next();
			// Ids with no registered node are garbage, except the gateway's own id. Only the low 8
			// bits are compared, e.g. 200 becomes byte -56, matching how findNode compares bytes.
			if (id.intValue() != this.controllerId && findNode((byte) (id.intValue() & 0xff)) == null) {
				garbage.add(id);
			}
		}

		cleanupNodes(garbage, done);
	}
	
	/**
	 * Consumes garbage one id at a time: a nop frame, then a failed-node removal.
	 * GarbageNodeRemovalCallback calls this again with the same list, so done completes only once
	 * the list is empty.
	 */
	void cleanupNodes(LinkedList garbage, ApiCallback done) {
		if (garbage.isEmpty())
			done.complete();
		else {
			int id = ((Integer) garbage.removeFirst()).intValue();
			final byte nodeId = (byte) (id & 0xff);
			new TaskChain("-- cleanup node " + nodeId, new ApiCallback(done.getHandler(), "cleanup garbage", null))
				.addTask( new GarbageNodeNopStep(this, "send a nop frame", nodeId, garbage, done) )
				.addTask( new RemoveGarbageNodeStep(this, "remove a garbage node", nodeId, garbage, done) )
				.start();
		}
	}

	/**
	 * Writes only values that differ from the defaults, so an empty object restores the startup
	 * defaults in startNetwork.
	 */
	public final JSONObject toJson() {
		// save node manager's info
		final JSONObject info = new JSONObject();
		try {
			if (networkKey != null)
				info.put("networkKey", networkKey.encode());
			if (lifeLine != 0)
				info.put("lifeLine", lifeLine);
		} catch (JSONException e) {
			Log.e("haf", "invalid network key", e);
		}
		return info;
	}

	@Override
	public final boolean handlesType(String protocol) {
		return this.protocol.equals(protocol);
	}

	@Override
	public final void onDeviceLoaded(final JSONObject info) {
		final boolean isController = info.optBoolean("controller", false);
		ZwaveNode node = null;

		// Controller entries skip the node id check below.
		if (isController) {
			int nodeId = info.optInt("nodeid", 0);
			node = new ControllerNode((byte) nodeId, this.nodeContext, transport.getEvents(), scheduler,  
					nodeMonitor, transport.getDevices(), transport.getResponses());
		}
		else {
			final int manufacturerId = info.optInt("manufacturer", 0);
			final int productType = info.optInt("producttype", 0);
			final int productId = info.optInt("productid", 0);
			final byte type = (byte) info.optInt("gtype", 0);
			final int nodeId = info.optInt("nodeid", 0);
			final boolean failed = info.optBoolean("inclusion_failed", false);

			// Ids of 0 or less and the gateway's own id are rejected, and the entry is skipped
			// without registering anything.
			if (nodeId <= 0 || nodeId == this.controllerId) {
				Log.e("haf", "invalid node id: configuration corrupt");
				return;
			}
			
			// "inclusion_failed" is written by onNodeProbeFailed, so such nodes reload as
			// UnknownNode with their stored info.
			if (failed) {
				// known node but failed to finish the inclusion process
				
				node = new UnknownNode((byte) nodeId, this.nodeContext, transport.getEvents(), scheduler, info);
			}
			else {
				// Lookup order is the product-specific class by manufacturer, product type and id,
				// then the generic class by "gtype", then UnknownNode. A supported id is therefore
				// never dropped.
				node = ProductFactory.create((byte) nodeId, this.nodeContext, transport.getEvents(), scheduler, manufacturerId, productType, productId);
				if (node == null) {
					node = NodeFactory.create((byte) nodeId, this.nodeContext, transport.getEvents(), scheduler, type, info);
					if (node == null) {
						node = new UnknownNode((byte) nodeId, this.nodeContext, transport.getEvents(), scheduler, info);
					}
				}
			}
		}
		registerNode(node, info, true);
		node.init();
	}

	@Override
	public final void onDeviceRemoved(Device device) {
		// The device must be a ZwaveDevice. The node is stopped before it leaves the list and
		// registry. The controller is asked to remove it only if the node reports failed, and
		// every listener gets onDeactivated.
		final ZwaveNode node = ((ZwaveDevice) device).getNode();

		node.stop();
		this.nodes.remove(node);
		this.identityRegistry.removeDevice(device);
		
		if (node.isFailed())
			this.transport.getDevices().removeFailedNode(node.getNodeId(), new FailedNodeRemovalLog(this, node));
		
		for (Iterator it = listeners.iterator(); it.hasNext();)
			((ActivationListener) it.next()).onDeactivated();
	}

	//=================================================================================
	// Node manipulation operation
	//=================================================================================
	/**
	 * Add a device to topology with given node. It takes security action if node needs it.
	 * @param node ZwaveNode object to manage
	 * @param info launch info of device
	 * @param seed applies the network key if it is true
	 */
	protected final void registerNode(ZwaveNode node, final JSONObject info, boolean seed) {
		// init security if needed and possible
		if (node.needsNetworkKey() && seed) {
			node.setNetworkKey(this.networkKey);
		}

		// A stored nonzero "id" is kept. Otherwise the registry allocates one and it is written
		// back to info so the next save keeps it.
		final int id = info.optInt("id", 0);
		final int deviceId = (id == 0) ? identityRegistry.nextDeviceId() : id;
		if (id == 0) {
			try { info.put("id", deviceId); } catch (JSONException e) { }
		}
		
		// Component ids come from "cids", or from a single legacy "cid" wrapped in a one-element
		// array. With neither, one fresh id per node component is allocated and stored as "cids".
		JSONArray cids = info.optJSONArray("cids");
		int[] componentIds = new int[node.getComponentCount()];
		if (cids == null) {		// for compatibility, check if there's no "cids"
			try {
				int cid = info.getInt("cid");
				cids = new JSONArray();
				cids.put(cid);
			} catch (JSONException e) { }
		}
		
		if (cids == null) {
			// For devices without component id
			JSONArray array = new JSONArray();
			for (int i = 0; i < componentIds.length; i++) {
				componentIds[i] = identityRegistry.nextComponentId();
				array.put(componentIds[i]);
			}
			try { info.put("cids", array); } catch (JSONException e) { }
		}
		else {
			// A stored list whose length differs from the node's component count is rejected. The
			// node is then neither attached nor added to the registry or to nodes.
			if (cids.length() != componentIds.length) {
				Log.e("haf", "component size is mismatched.");
				return;
			}
			
			for (int i = 0; i < componentIds.length; i++) {
				componentIds[i] = cids.optInt(i);
			}
		}

		// The device is attached before config is applied so that all components exist.
		ZwaveDevice device = new ZwaveDevice(deviceId, node);
		node.attach(device, componentIds);
		
		// apply predefined config after all components are ready
		node.applyConfig(info, identityRegistry.isLoaded());
		device.loadNodeInfo();
		
		// The device is added to the registry before the node joins nodes.
		identityRegistry.addDevice(device);

		// store into the list
		this.nodes.add(node);
	}

	//=================================================================================
	// Node Management
	//=================================================================================
	/**
	 * Gets all the registered nodes
	 * Excludes hidden nodes
	 */
	public final LinkedList getNodeIds() {
		// Returns a new list of boxed ids, so callers may change it.
		final LinkedList ids = new LinkedList();
		for (Iterator it = this.nodes.iterator(); it.hasNext(); ) {
			final ZwaveNode node = (ZwaveNode) it.next();
			if (!node.isHidden())
				ids.add(Integer.valueOf(node.getNodeId()));
		}
		return ids;
	}

	//=================================================================================
	// API: Inclusion/Exclusion
	//=================================================================================
	public final void startNetworkUpdate(ApiCallback add, ApiCallback start) {
		// Only one network update runs at a time; a call while one exists fails start, the callback
		// told when it is over, with 104.
		if (networkUpdateTask == null) {
			networkUpdateTask = new NetworkUpdateTask(scheduler, this, transport.getDevices(), add, start);
			networkUpdateTask.setTimeout(0);
			networkUpdateTask.setRetries(0);
			networkUpdateTask.start();
		}
		else {
			start.fail(104);
		}
	}

	public final void stopNetworkUpdate() {
		if (networkUpdateTask != null)
			networkUpdateTask.stop();
	}
	
	public final void onNetworkUpdateFinished(NetworkUpdateTask task) {
		// The slot is cleared only for the current task, so a late finish from an older task
		// cannot clear a newer one.
		if (networkUpdateTask == task)
			networkUpdateTask = null;
		
		final LinkedList newOnes = task.getNodeIds();
		
		for (Iterator it = this.nodes.iterator(); it.hasNext();) {
			final ZwaveNode node = (ZwaveNode) it.next();
			// Node ids are compared as boxed values, so contains matches by value.
			if (newOnes.contains(new Integer(node.getNodeId())))
				node.markIncluded();
		}
	}

	public final void startInclusion(ApiCallback add, NodeEventListener listener, ApiCallback start) {
		// Inclusion, removal and config wait follow the same one-at-a-time rule, but stop through
		// requestStop.
		if (inclusionTask == null) {
			inclusionTask = new InclusionTask(scheduler, this, transport.getDevices(), add, listener, start);
			inclusionTask.setTimeout(0);
			inclusionTask.start();
		}
	}

	public final void stopInclusion() {
		if (inclusionTask != null)
			inclusionTask.requestStop();
	}
	
	public final void onInclusionFinished(InclusionTask task) {
		if (inclusionTask == task)
			inclusionTask = null;
	}

	public final void startRemoval(ApiCallback add, NodeEventListener listener, ApiCallback start) {
		if (removalTask == null) {
			removalTask = new RemovalTask(scheduler, this, transport.getDevices(), add, listener, start);
			removalTask.setTimeout(0);
			removalTask.start();
		}
	}
	
	public final void stopRemoval() {
		if (removalTask != null)
			removalTask.requestStop();
	}

	public final void onRemovalFinished(RemovalTask task) {
		if (removalTask == task)
			removalTask = null;
	}

	public final void startConfigWait(ApiCallback add, ApiCallback start) {
		if (configWaitTask == null) {
			configWaitTask = new ControllerTask(scheduler, this, transport.getDevices(), add, start);
			// Config wait times out after 60000 ms with one retry.
			configWaitTask.setTimeout(60000);
			configWaitTask.setRetries(1);
			configWaitTask.start();
		}
	}
	
	public final void stopConfigWait() {
		if (configWaitTask != null)
			configWaitTask.requestStop();
	}
	
	public final void onConfigWaitFinished(ControllerTask task) {
		if (configWaitTask == task)
			configWaitTask = null;
	}
	
	public final void suspendNodes() {
		for (Iterator it = this.nodes.iterator(); it.hasNext();) {
			final ZwaveNode node = (ZwaveNode) it.next();
			node.suspend();
		}
	}
	
	public final void resumeNodes() {
		for (Iterator it = this.nodes.iterator(); it.hasNext();) {
			final ZwaveNode node = (ZwaveNode) it.next();
			node.resume();
		}
	}
	
	//=================================================================================
	// API: Inclusion push up
	//=================================================================================
	public final void registerIncludedNodes(LinkedList includedNodes, boolean secured) {
		
		for (Iterator it = includedNodes.iterator(); it.hasNext(); ) {
			final ZwaveResponse response = (ZwaveResponse) it.next();
			// First pass: each response with generic class 2 gets a capability update and SIS
			// setup chain, with its node id stored as "nodeid".
			if (response.getGenericClass() == 2) {
				// update capability and setup SIS for this node
				TaskChain chain = new TaskChain("update cap and setup SIS", new ApiCallback(new Handler(), "update cap and setup SIS", null));
				chain.put("nodeid", response.getNodeId());
				chain
					.addTask( new GetCapabilitiesTask(this, "update cap") )
					.addTask( new SetIncludedNodeSisTask(this, "setup SIS") )
					.start();
			}
		}

		for (Iterator it = includedNodes.iterator(); it.hasNext(); ) {
			final ZwaveResponse response = (ZwaveResponse) it.next();

			// remove a previously registered node with the same id
			for (Iterator nodes = this.nodes.iterator(); nodes.hasNext(); ) {
				final ZwaveNode node = (ZwaveNode) nodes.next();
				if (node.getNodeId() == response.getNodeId()) {
					onDeviceRemoved(node.getDevice());		// the node is re-created
					break;
				}
			}

			probeIncludedNode(response, false, secured);
		}
	}

	private void probeIncludedNode(ZwaveResponse response, boolean fetchVersion, boolean secured) {
		NodeProbe prober = new NodeProbe(response, this.nodeContext, this.transport.getEvents(), this.scheduler, this.transport.getDevices());

		// fetchVersion clears the prober's security; secured marks it as probed. A reprobe does
		// both.
		if (fetchVersion)
			prober.clearSecurity();
		if (secured)
			prober.markProbed();

		// The prober joins probingNodes before probing starts so ApplicationCommandHandler can
		// route its frames during the probe.
		this.probingNodes.add(prober);

		if (prober.needsNetworkKey())
			prober.setNetworkKey(this.networkKey);

		prober.probe(new NodeProbeCallback(this, new Handler(), "probe node", new Object[] {prober}));
	}

	void reprobeNode(ZwaveResponse response) {
		probeIncludedNode(response, true, true);
	}

	/**
	 * Creates and registers the node once probing has finished
	 */
	void onNodeProbed(Handler handler, NodeProbe prober) {
		// If no class matches, command classes 1 and 2 fall back to ControllerNode. Info is marked
		// "controller" so a reload in onDeviceLoaded builds a ControllerNode again; anything else
		// becomes UnknownNode.
		this.probingNodes.remove(prober);
		final ZwaveResponse response = prober.getResponse();
		final JSONObject info = prober.getDetails();
		ZwaveNode node = NodeFactory.create(response.getNodeId(), this.nodeContext, transport.getEvents(), scheduler, response.getGenericClass(), info);
		if (node == null) {
			switch (response.getGenericClass()) {
				case 1:
				case 2:
					node = new ControllerNode(response.getNodeId(), this.nodeContext, transport.getEvents(), scheduler,
							nodeMonitor, transport.getDevices(), transport.getResponses());
					try {
						info.put("controller", true).put("probed", true);
					} catch (JSONException e) {
						Log.e("haf", "assertion put subtype");
					}
					break;
				default:
					node = new UnknownNode(response.getNodeId(), this.nodeContext, transport.getEvents(), scheduler, info);
					break;
			}
		}
		registerNode(node, info, true);
		node.getDevice().reportUnknownDevice();
		finishNodeSetup(handler, prober, node);
	}

	/**
	 * Registers the node as an unknown node after a failed probe
	 */
	void onNodeProbeFailed(Handler handler, NodeProbe prober) {
		// "inclusion_failed" makes onDeviceLoaded recreate this node as UnknownNode after a
		// restart.
		this.probingNodes.remove(prober);
		final ZwaveResponse response = prober.getResponse();
		final JSONObject info = prober.getDetails();
		try {
			info.put("inclusion_failed", true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ZwaveNode node = new UnknownNode(response.getNodeId(), this.nodeContext, transport.getEvents(), scheduler, info);
		registerNode(node, info, true);
		node.getDevice().reportUnknownDevice();
		finishNodeSetup(handler, prober, node);
	}

	void checkProbingFinished() {
		// The network updater starts only once the last prober has left probingNodes.
		if (this.probingNodes.isEmpty())
			this.networkUpdater.start();
	}

	protected final void finishNodeSetup(Handler handler, NodeProbe prober, ZwaveNode node) {
		// clear the prober
		this.probingNodes.remove(prober);

		// start node specific setup
		node.setup(new DeviceRegistration(this, handler, "setup device specific", new Object[] {node}));
	}

	/**
	 * Returns the first node with this id, or null if there is none.
	 */
	ZwaveNode findNode(byte nodeId) {
		for (Iterator it = this.nodes.iterator(); it.hasNext(); ) {
			final ZwaveNode node = (ZwaveNode) it.next();
			if (node.getNodeId() == nodeId)
				return node;
		}
		return null;
	}

	/**
	 * Handles the next node id of the list after a delay of one second
	 */
	void scheduleNextNode(ApiCallback done, LinkedList ids) {
		// Consumes ids. Each id is handled 1000 ms later on done's handler, and an empty list
		// completes immediately.
		if (ids.isEmpty())
			done.complete();
		else {
			byte nodeId = (byte) (((Integer) ids.removeFirst()).intValue() & 0xff);
			done.getHandler().postDelayed(new NodeInfoRequest(this, nodeId, done, ids), 1000L);
		}
	}
	
	//=================================================================================
	// API: Exclusion push up
	//=================================================================================
	public final void unregisterExcludedNodes(LinkedList excludedNodes) {

		// The transport reset is started without waiting for it before the nodes are removed.
		readCapabilities(new ApiCallback(new Handler(), "update cap", null));
		
		for (Iterator it = excludedNodes.iterator(); it.hasNext();) {
			final ZwaveResponse rsp = (ZwaveResponse) it.next();
			final ZwaveNode node = findNode(rsp.getNodeId());
			if (node == null) {
				continue;
			}

			onDeviceRemoved(node.getDevice());
		}
		// The updater starts whenever the list is non-empty, even if no response matched a node.
		if (!excludedNodes.isEmpty())
			this.networkUpdater.start();
	}

	//=================================================================================
	// API: Join
	//=================================================================================
	public final void joinNetwork(ApiCallback done) {
		// The steps run in order, with a 10000 ms wait before the node list is read.
		new TaskChain("join/leave network", done)
			.addTask( new ClassicLearnModeTask(this, "learn network classic") )
			.addTask( new ExploreLearnModeTask(this, "learn network explore") )
			.addTask( new GetCapabilitiesTask(this, "update capability") )
			.addTask( new GetSucNodeIdTask(this, "set SIS") )
			.addTask( new WaitTask("waiting for configuration node", 10000) )
			.addTask( new NodeListRequest(this, "get node list") )
			.addTask( new RequestNodeInfoTask(this, "request node info") )
			.start();
	}

	/**
	 * Starts learn mode, explore mode if it is true, classic otherwise
	 */
	void startLearnMode(boolean explore, LearnModeListener listener) {
		// pendingRequest is replaced on every call. Mode byte 2 is used for explore, 1 for
		// classic.
		this.pendingRequest = new LearnModeCommand(this, explore, listener);
		if (explore)
			this.transport.getDevices().setLearnMode((byte) 2, true, this.pendingRequest);
		else
			this.transport.getDevices().setLearnMode((byte) 1, true, this.pendingRequest);
	}

	//=================================================================================
	// API: Cancellation push up
	//=================================================================================
	public final boolean cancelPendingRequest() {
		boolean canceled = false;
		
		// While not ready this returns false and does nothing. Otherwise it returns true even when
		// there is no pending request.
		if (!ready) { // rejected while the network isn't ready
		}
		else {
			canceled = true;
			if (pendingRequest != null)
				pendingRequest.cancel();
		}

		return canceled;
	}

	public final void cancelActiveRequest() {
		// An active replacement is resumed if present; otherwise only the replacingNode flag is
		// cleared.
		if (activeRequest != null)
			activeRequest.resume();
		else if (replacingNode)
			replacingNode = false;
	}

	//=================================================================================
	// API: node replacement
	//=================================================================================
	public final void replaceFailedNode(byte nodeId, ApiCallback add, ApiCallback done) {
		TaskChain chain = new TaskChain("Replace failed node " + nodeId, done);
		// The flag is set before the chain starts so cancelActiveRequest can clear it while the
		// chain runs.
		replacingNode = true;
		chain
			.addTask( new SendNopFrameTask(this, "send a nop frame", nodeId) )
			.addTask( new FailedNodeHandler(this, "replace a failed node", nodeId, add) )
			.start();
	}

	final void readCapabilities(ApiCallback done) {
		this.transport.getDevices().readCapabilities(new CapabilitiesCallback(this, done));
	}

	//=================================================================================
	// API: change SIS
	//=================================================================================
	public final void setSisNode(byte nodeId, ApiCallback done) {
		TaskChain chain = new TaskChain("set SUC/SIS", done)
				.addTask( new SetSisTask(this, "set SIS", nodeId) )
				.addTask( new GetCapabilitiesTask(this, "update capabilitiy after changing SIS") );
		chain.start();
	}

	//=================================================================================
	// Utility
	//=================================================================================
	public final boolean isPrimaryController() {
		return primary && !secondary && !busy;
	}
	
	public final boolean allNodesReady() {
		
		boolean result = true;
		// && binds tighter, so this reads primary || (secondary && busy). For example, secondary
		// without busy skips the check and returns true.
		if (primary || secondary && busy) {
			for (Iterator it = nodes.iterator(); it.hasNext();) {
				final ZwaveNode node = (ZwaveNode) it.next();
				if (node.getDevice() == null) {
					result = false;
					break;
				}
			}
		}
		return result;
	}
	
	public final boolean isController() { return primary || secondary; }
	
	public final int getRole() {
		if (secondary)
			return primary ? Constants.ROLE_PRIMARY_AND_SECONDARY : Constants.ROLE_SECONDARY;
		else
			return primary ? Constants.ROLE_PRIMARY : Constants.ROLE_NONE;
	}

	//=================================================================================
	// Event handler
	//=================================================================================
	public final void addListener(ActivationListener listener) {
		// A listener is stored once; repeated adds are ignored.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}
	
	public final void removeListener(ActivationListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
	}
}
