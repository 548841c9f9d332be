/*
 * Keeps a FIFO queue with one request in flight. enqueue starts transmit when the handler is idle,
 * and transmit routes the frame through handleOutgoing; on success the request's onSent runs.
 * await puts a timed request in waiting with a scheduler expiry. receive matches incoming frames
 * by reportKey and hands a match to handleCommand, which calls the request's complete(). done
 * cancels the expiry and moves on to the next queued request.
 */
package com.dorlelia.haf.zwave.command2;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Base of every command class of a node. Sends its requests one at a time (through the node's
 * S0 handler once it has a key, wrapped for its multi channel endpoint, CRC-16 encapsulated when
 * the node uses it) and takes the frames the node receives: a frame that answers a waiting
 * request goes to handleCommand, any other to handleReport.
 */
public class CommandHandler {
	protected final Transport transport;
	protected final Scheduler scheduler;
	private final byte nodeId;
	protected final boolean secure;
	protected final NodeInfo node;
	/**
	 * Untyped, so subclasses check instanceof before each call and skip a listener of the wrong
	 * type.
	 */
	protected Object listener;
	protected AesKey securityKey;
	/**
	 * request uses this when its caller passes no callback.
	 */
	ApiCallback completionHandler;
	boolean enabled = true;
	boolean polling;
	/**
	 * When channel is set, every outgoing frame leaves through it to endpoint, and receive accepts
	 * only frames tagged with that endpoint.
	 */
	MultiChannelCommandClass channel;
	byte endpoint;
	private final LinkedList queue = new LinkedList();
	/**
	 * The request being sent or awaited. It is null when idle, and only then does enqueue start
	 * sending.
	 */
	private QueuedRequest current;
	/**
	 * Holds the TimedRequests that await an answer: await adds them, receive scans them, and
	 * expired and done remove them.
	 */
	private final LinkedList waiting = new LinkedList();

	public CommandHandler(Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		this.transport = transport;
		this.scheduler = scheduler;
		this.nodeId = nodeId;
		this.secure = secure;
		this.node = node;
	}

	/**
	 * Puts the class in the high byte and the command in the low byte, so class 0x80 with command
	 * 0x03 gives 0x8003; the masks stop negative bytes from sign-extending.
	 */
	public static int reportKey(byte commandClass, byte command) {
		return (commandClass & 0xff) << 8 | command & 0xff;
	}

	public final byte getNodeId() {
		return nodeId;
	}

	public void setListener(Object listener) {
		this.listener = listener;
	}

	/** The node's network key; from then on this class's frames are S0 encapsulated. */
	public final void setSecurityKey(AesKey key) {
		securityKey = key;
	}

	/** A disabled class ignores what the node sends. */
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Callback of the requests that are sent without one. */
	public final void setCompletionHandler(ApiCallback handler) {
		completionHandler = handler;
	}

	/** Marks the class as one whose state the node's periodic refresh reads. */
	public final void setPolling(boolean polling) {
		this.polling = polling;
	}

	/** Addresses this class to a multi channel endpoint of the node. */
	public final void linkTo(MultiChannelCommandClass channel, byte endpoint) {
		this.channel = channel;
		this.endpoint = endpoint;
	}

	/** A signed big-endian value of size bytes with precision decimals (sensor and meter reports). */
	protected static double value(byte[] b, int offset, int size, int precision) {
		// The first byte is sign-extended and the rest are masked, so FF 38 with size 2 and
		// precision 1 gives -200 / 10 = -20.0.
		long value = b[offset];
		for (int i = 1; i < size; i++)
			value = value << 8 | b[offset + i] & 0xff;
		return value / Math.pow(10, precision);
	}

	protected final int responseTimeout(boolean secure) {
		// The parameter decides, not the field: secure requests get 10000 and others 5000.
		return secure ? 10000 : 5000;
	}

	/** Sends a request made of the given bytes; with a report command it waits for that report. */
	protected final void request(final byte[] bytes, int reportCommand, ApiCallback callback) {
		// Each transmit builds a new Frame from the same bytes, so attributes set on one attempt
		// while sending do not carry over to the next.
		TimedRequest request = new TimedRequest(this, callback != null ? callback : completionHandler) {
			@Override
			public Frame buildFrame() {
				return new Frame(bytes, 0, bytes.length);
			}
		};
		if (reportCommand >= 0)
			request.setOption("waitReport", Integer.valueOf(reportKey(bytes[0], (byte) reportCommand)));
		request.setTimeout(responseTimeout(secure)).setRetries(1);
		request.enqueue();
	}

	final void enqueue(QueuedRequest request) {
		request.queued = true;
		queue.add(request);
		if (current == null)
			next();
	}

	private void next() {
		// poll returns null on an empty queue, which leaves current null so the next enqueue
		// restarts sending.
		current = (QueuedRequest) queue.poll();
		if (current != null)
			transmit(current);
	}

	final void transmit(final QueuedRequest request) {
		handleOutgoing(request.buildFrame(), new ApiCallback(null, "transmit", null) {
			@Override
			public void onSuccess() {
				request.onSent();
			}

			@Override
			public void onFailure(int code) {
				request.retryOrFail(code);
			}
		});
	}

	final void await(TimedRequest request) {
		waiting.add(request);
		// A request timeout of zero or less falls back to 5000 or 10000, chosen by the handler's
		// secure field.
		scheduler.schedule(request.expiry, request.timeout > 0 ? request.timeout : responseTimeout(secure));
	}

	final void expired(TimedRequest request) {
		// Only a request still waiting is retried or failed with code 104, so an expiry that comes
		// after the answer does nothing.
		if (waiting.remove(request))
			request.retryOrFail(104);
	}

	final void done(QueuedRequest request) {
		// Only TimedRequests are ever in waiting, so the cast holds for any request removed here.
		if (waiting.remove(request))
			scheduler.cancel(((TimedRequest) request).expiry);
		// Finishing a request that is not current leaves the queue as it is.
		if (request == current) {
			current = null;
			next();
		}
	}

	protected void handleOutgoing(Frame frame, ApiCallback callback) {
		// With a channel link, the frame leaves through the channel and skips the S0 and CRC-16
		// steps in this method.
		if (channel != null) {
			channel.sendTo(endpoint, frame, callback);
			return;
		}
		SecurityCommandHandler security = node != null ? node.getSecurityHandler() : null;
		// The encapsulation attribute stops a frame from being wrapped twice, and a handler never
		// routes a frame through itself.
		if (securityKey != null && security != null && security != this && !frame.hasAttribute("encapsulation")) {
			frame.setAttribute("encapsulation", Boolean.TRUE);
			security.handleOutgoing(frame, callback);
			return;
		}
		byte[] payload = frame.getBytes();
		// A "no crc" attribute keeps a frame out of CRC-16 even when the node uses it.
		if (node != null && node.usesCrc16() && !frame.hasAttribute("no crc"))
			payload = Crc16.wrap(payload);
		transport.send(nodeId, payload, callback);
	}

	/** Offers a frame the node received. */
	public final HandleResult receive(Frame frame) {
		Object origin = frame.getAttribute("endpoint");
		// A frame with no endpoint attribute counts as endpoint 0, so an unlinked handler takes
		// only root frames; a disabled handler returns every frame unhandled.
		if (!enabled || (origin == null ? 0 : ((Integer) origin).intValue()) != (endpoint & 0xff))
			return new HandleResult(frame);
		int key = reportKey(frame.getCommandClass(), frame.getCommand());
		// The first waiting request with a matching key takes the frame, so one frame completes at
		// most one request.
		for (Iterator it = waiting.iterator(); it.hasNext();) {
			TimedRequest request = (TimedRequest) it.next();
			if (request.waitKey() == key)
				return handleCommand(frame, request);
		}
		return handleReport(frame);
	}

	/** A frame that answers a waiting request: parsed as a report, then the request is done. */
	protected HandleResult handleCommand(Frame frame, TimedRequest request) {
		// The report is parsed first, so listeners see the new value before the request is
		// completed.
		HandleResult result = handleReport(frame);
		request.complete();
		return result;
	}

	/** A frame nobody waits for; subclasses parse their reports here. */
	public HandleResult handleReport(Frame frame) {
		return new HandleResult(frame);
	}
}
