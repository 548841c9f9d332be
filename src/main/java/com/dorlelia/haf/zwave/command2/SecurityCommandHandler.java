/*
 * Encrypts, authenticates and decrypts frames of command class 0x98 for one node, and handles that
 * class's commands and reports. Outgoing frames flagged "encapsulation" become
 * SecureEncapsulationRequest messages. sendMessage needs a fresh nonce from the node; without one
 * it sends a NonceGetRequest whose NonceGetCallback re-enters sendMessage. It then builds an
 * AES-OFB ciphertext with an 8-byte CBC-MAC. Nonces this side generates are kept in a list with
 * ids from a wrapping byte counter, and decryptFrame finds them by id, checks the MAC and joins
 * two-segment payloads.
 */
package com.dorlelia.haf.zwave.command2;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.protocol.ApiCallback;
import com.dorlelia.haf.protocol.TaskChain;
import com.dorlelia.haf.zwave.AesKey;
import com.dorlelia.haf.zwave.NetworkController;
import com.dorlelia.haf.zwave.Scheduler;
import com.dorlelia.haf.zwave.command.listener.SecurityListener;
import com.dorlelia.haf.zwave.node.NodeInfo;
import com.dorlelia.haf.zwave.transport.Transport;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SecurityCommandHandler extends CommandHandler {
	public SecurityCommandHandler(final NetworkController controller, Transport transport, Scheduler scheduler, byte nodeId, boolean secure, NodeInfo node) {
		super(transport, scheduler, nodeId, secure, node);
		this.controller = controller;
		nonces = new LinkedList();
		// Only the low byte of the clock is kept, so nonce ids start at a time-dependent value and
		// wrap after 256 nonces.
		nonceCounter = (byte)(System.currentTimeMillis());
		receivedNonce = null;
		sequence = 0;
		firstFrame = null;
	}

	public final void setTemporaryKey(AesKey key) {
		temporaryKey = key;
	}

	@Override
	protected final void handleOutgoing(Frame frame, ApiCallback callback) {

		if(!frame.hasAttribute("encapsulation")) {
			super.handleOutgoing(frame, callback);
			return;
		}

		// The callback travels as the payload, so SecureEncapsulationRequest can forward it after
		// encryption or fail it.
		SecureEncapsulationRequest message = new SecureEncapsulationRequest(this, callback.getHandler(),
				"security commands", frame, new Object[] {callback});

		// Messages flagged "temporary_key" get networkKey, which is assigned only in the command 5
		// branch of handleCommand. Messages still without keys get temporaryKey later, in
		// sendMessage.
		if(frame.hasAttribute("temporary_key"))
			message.setKeys(networkKey.getEncryptionKey(), networkKey.getAuthenticationKey());

		sendMessage(message);
	}

	@Override
	protected final HandleResult handleCommand(Frame frame, TimedRequest request) {

		if(frame.getCommandClass() != (byte)0x98) {
			return super.handleCommand(frame, request);
		}

		// Branches that skip request.complete() leave the waiting request pending.
		switch(frame.getCommand()) {
		default:
			return super.handleCommand(frame, request);

		case 3:
			// further reports follow, keep waiting
			if(parseSupportedCommands(frame.getBytes()))
				return new HandleResult(null);
			request.complete();
			return new HandleResult(null);

		// Completes the waiting request and assigns networkKey, which handleOutgoing uses for
		// frames flagged "temporary_key".
		case 5:
			byte zeroKey[] = new byte[16];
			Arrays.fill(zeroKey, (byte)0);
			networkKey = new AesKey(zeroKey);
			request.complete();
			return new HandleResult(null);

		case 7:
			request.complete();
			return new HandleResult(null);

		case (byte)0x80:
			// A nonce report needs 2 header bytes plus 8 nonce bytes; a shorter one is ignored and
			// its request stays pending.
			if(frame.getBytes().length < 10)
				return new HandleResult(null);
			// sendMessage uses this nonce for the next encrypted frame, until the nonce expires or
			// is consumed.
			receivedNonce = new Nonce(this, frame.getBytes());
			request.complete();
			return new HandleResult(null);

		}
	}

	@Override
	public final HandleResult handleReport(Frame frame) {

		if(frame.getCommandClass() != (byte)0x98)
			return super.handleReport(frame);

		// These reports arrive without a pending request; every branch tolerates a null listener.
		switch(frame.getCommand()) {
		default:
			return super.handleReport(frame);


		case 2:
			if(listener != null)
				listener.onCommandsSupportedGet();
			return new HandleResult(null);

		case 3:
			return new HandleResult(null);

		case 6:
			byte keySet[] = frame.getBytes();
			if(listener != null) {
				listener.onNetworkKeySet(Arrays.copyOfRange(keySet, 2, keySet.length));
			}
			return new HandleResult(null);

		// The node asks for a nonce. NonceReportRequest.buildFrame generates it, and the request
		// goes out with sendImmediately instead of enqueue.
		case 0x40:
			if(listener != null)
				listener.onNonceGet();
			NonceReportRequest nonceReport = new NonceReportRequest(this, new ApiCallback(new Handler(), "nonce report", null));
			nonceReport.setTimeout(10000).setRetries(1);
			nonceReport.sendImmediately();
			return new HandleResult(null);

		case 8:
			byte inherit[] = frame.getBytes();
			// Byte 2 must have bit 0 clear: 0x00 is accepted, while 0x01 or a frame shorter than 3
			// bytes goes to onUnsupportedScheme.
			if(inherit.length >= 3 && (inherit[2] & 1) == 0) {
				if(listener != null)
					listener.onSchemeInherit();
				SecureSchemeReportRequest schemeReport = new SecureSchemeReportRequest(this, new ApiCallback(new Handler(), "nonce report", null));
				schemeReport.setTimeout(10000).setRetries(1);
				schemeReport.enqueue();
			} else
			if(listener != null)
				listener.onUnsupportedScheme();
			return new HandleResult(null);

		case 4:
			byte schemeGet[] = frame.getBytes();
			// Uses the same bit-0 test as command 8, but a rejected frame gets neither a listener
			// call nor a reply. An accepted one sets temporaryKey before the reply is queued, so
			// later sendMessage calls have keys.
			if(schemeGet.length >= 3 && (schemeGet[2] & 1) == 0) {
				if(listener != null)
					listener.onSchemeGet();
				byte zeroKey[] = new byte[16];
				Arrays.fill(zeroKey, (byte)0);
				temporaryKey = new AesKey(zeroKey);
				SchemeReportRequest schemeReport = new SchemeReportRequest(this, new ApiCallback(new Handler(), "nonce report", null));
				schemeReport.setTimeout(10000).setRetries(1);
				schemeReport.enqueue();
			}
			return new HandleResult(null);
		}
	}

	public final void setListener(SecurityListener listener) {
		this.listener = listener;
	}

	// AES CBC-MAC over IV, header, node ids and ciphertext; returns the first 8 bytes of the last block
	private static byte[] computeMac(byte[] key, byte[] iv, byte sourceId, byte destinationId, byte ciphertext[]) {
		// Pads the 20-byte prefix plus ciphertext to whole 16-byte blocks, as NoPadding CBC
		// requires. For example, 5 ciphertext bytes make 25, padding 7, 32 in all; 12 make 32,
		// padding 0.
		int padding = 16 - (ciphertext.length + 20) % 16;
		if(padding == 16)
			padding = 0;
		ByteBuffer data = ByteBuffer.allocate(ciphertext.length + 20 + padding);
		data.put(iv);
		data.put((byte)0x81);
		data.put(sourceId);
		data.put(destinationId);
		// Only the low byte of the ciphertext length is stored.
		data.put((byte)ciphertext.length);
		data.put(ciphertext);
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		byte zeroIv[] = new byte[16];
		Arrays.fill(zeroIv, (byte)0);
		// With a zero IV, CBC encryption of this buffer is a plain CBC-MAC whose first block is
		// the supplied iv.
		IvParameterSpec ivSpec = new IvParameterSpec(zeroIv);
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			byte encrypted[] = cipher.doFinal(data.array());
			byte mac[] = new byte[8];
			// encrypted.length - 16 is the start of the last block, whose first 8 bytes form the
			// MAC.
			System.arraycopy(encrypted, encrypted.length - 16, mac, 0, 8);
			return mac;
		}
		catch(Exception e) {
			Log.e("haf", "encrypt message", e);
			// On null, sendMessage fails with code 105, and in decryptFrame Arrays.equals against
			// the received MAC is false.
			return null;
		}
	}

	/**
	 * Adds the classes listed from byte 3 on to supportedCommands, which accumulates across
	 * reports and is never cleared here. The scan stops at 0xEF. A byte above 240 starts a
	 * two-byte class, e.g. 0xF1 0x05 gives 0xF105 = 61701; such a byte with nothing after it is
	 * dropped. Returns true when byte 2 is non-zero, which handleCommand takes as more reports to
	 * come.
	 */
	private boolean parseSupportedCommands(byte report[]) {
		if(supportedCommands == null)
			supportedCommands = new TreeSet();
		for(int i = 3; i < report.length; i++)
		{
			if(report[i] == (byte)0xEF)
				break;
			int commandClass = report[i] & 0xff;
			if(commandClass > 240)
			{
				if(i + 1 >= report.length)
					break;
				commandClass = (commandClass << 8) + (report[i + 1] & 0xff);
				i++;
			}
			supportedCommands.add(Integer.valueOf(commandClass));
		}

		return report.length > 2 && report[2] != 0;
	}

	/**
	 * Null until the first commands-supported report is parsed.
	 */
	public final Set getSupportedCommands() {
		return supportedCommands;
	}

	public final void requestSchemeInherit(ApiCallback callback) {
		SchemeInheritRequest request = new SchemeInheritRequest(this, callback);
		request.setTimeout(10000).setRetries(1);
		// Ties the request to the 0x98/5 response, the branch in handleCommand that also assigns
		// networkKey.
		request.setOption("waitReport", Integer.valueOf(reportKey((byte)0x98, (byte)5)));
		request.enqueue();
	}

	public final void sendNetworkKeyVerify(ApiCallback callback) {
		NetworkKeyVerifyRequest request = new NetworkKeyVerifyRequest(this, callback);
		request.setTimeout(10000).setRetries(1);
		request.enqueue();
	}

	public final void requestCommandsSupported(ApiCallback callback) {
		CommandsSupportedGetRequest request = new CommandsSupportedGetRequest(this, callback);
		request.setTimeout(responseTimeout(true)).setRetries(2);
		// handleCommand keeps this request open while byte 2 of each 0x98/3 report is non-zero.
		request.setOption("waitReport", Integer.valueOf(reportKey((byte)0x98, (byte)3)));
		request.enqueue();
	}

	public final void sendCommandsSupportedReport(byte commandClasses[], ApiCallback callback) {
		CommandsSupportedReportRequest request = new CommandsSupportedReportRequest(this, callback, commandClasses);
		request.setTimeout(responseTimeout(true)).setRetries(2);
		request.enqueue();
	}

	public final void setupNodeKeys(ApiCallback callback) {
		TaskChain chain = new TaskChain("node key setup", callback);
		// Tasks are added as scheme get, then network key set, under one chain that reports to
		// callback.
		chain.addTask(new SchemeGetTask(this, "get scheme")).addTask(new NetworkKeySetTask(this, "networkkey set")).start();
	}

	public final void sendMessage(OutgoingMessage message) {

		// A message without its own keys needs temporaryKey set beforehand, either by
		// setTemporaryKey or by an accepted command 4 report.
		if(!message.hasKeys())
			message.setKeys(temporaryKey.getEncryptionKey(), temporaryKey.getAuthenticationKey());

		// no usable nonce from the node yet: ask for one and retry afterwards
		if(receivedNonce == null || receivedNonce.isExpired()) {
			// The message is the payload, so NonceGetCallback.onSuccess calls sendMessage again
			// with it; by then receivedNonce is set and the encryption path below runs.
			NonceGetCallback nonceCallback = new NonceGetCallback(this, message.getHandler(), "nonceGet", new Object[] {
					message
			});
			NonceGetRequest request = new NonceGetRequest(this, nonceCallback);
			request.setTimeout(10000).setRetries(1);
			request.setOption("waitReport", Integer.valueOf(reportKey((byte)0x98, (byte)0x80)));
			request.sendImmediately();
			return;
		}

		// Expired entries are pruned before adding, so the list holds only nonces younger than
		// three seconds.
		removeExpiredNonces();

		// Kept in nonces like those from NonceReportRequest, so findNonce can match it by its id
		// byte.
		Nonce nonce = new Nonce(this, nonceCounter++);
		nonces.add(nonce);

		Frame frame = message.getOriginalFrame();
		Frame encrypted = new Frame(frame.length() + 20);
		encrypted.appendByte((byte)0x98);
		encrypted.appendByte((byte)0x81);
		encrypted.appendBytes(nonce.getNonce());
		byte iv[] = new byte[16];
		// The IV is this side's 8 nonce bytes followed by the node's 8 bytes; decryptFrame builds
		// it the same way with the roles swapped.
		System.arraycopy(nonce.getNonce(), 0, iv, 0, 8);
		System.arraycopy(receivedNonce.getNonce(), 0, iv, 8, 8);
		SecretKeySpec keySpec = new SecretKeySpec(message.getEncryptionKey(), "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		byte mac[];
		byte ciphertext[];

		try {
			Cipher cipher = Cipher.getInstance("AES/OFB128/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			// The sequence byte passes through the cipher before the frame bytes, which advances
			// the keystream by one byte.
			byte sequence[] = new byte[]{message.getSequenceByte()};
			cipher.update(sequence);
			ciphertext = cipher.doFinal(frame.getBytes());
		}
		catch(Exception e) {
			Log.e("haf", "encrypt message", e);
			ciphertext = null;
		}

		if(ciphertext == null) {
			// Code 105 is reported for any encryption failure, here and after computeMac.
			message.fail(105);
			return;
		}
		encrypted.appendBytes(ciphertext);
		// Appends the id, the first byte, of the node's nonce; decryptFrame reads bytes[length -
		// 9] the same way to find its own nonce.
		encrypted.appendByte(receivedNonce.getNonce()[0]);
		// Clearing the nonce lets each received nonce serve one frame; the next sendMessage
		// fetches a new one.
		receivedNonce = null;
		// The controller is the source and this node the destination; decryptFrame swaps them for
		// incoming frames.
		mac = computeMac(message.getAuthenticationKey(), iv, controller.getNodeId(), getNodeId(), ciphertext);
		if(mac == null) {
			message.fail(105);
			return;
		}
		encrypted.appendBytes(mac);

		encrypted.copyMetadataFrom(frame);
		// The encrypted frame always ends up flagged "no crc", even when the original frame was
		// not.
		if(!encrypted.hasAttribute("no crc"))
			encrypted.setAttribute("no crc", Boolean.TRUE);
		message.setEncryptedFrame(encrypted);
		message.complete();
	}

	public final byte nextSequence() {
		// Cycles 1, 2, ..., 15, 0 and repeats. sequence stays within 0..15, so the modulo never
		// sees a negative value.
		sequence = (byte)((sequence + 1) % 16);
		return sequence;
	}

	/**
	 * Package access lets NonceReportRequest prune before adding its own nonce.
	 */
	final void removeExpiredNonces() {
		Nonce nonce;
		Iterator iterator = nonces.iterator();
		while(iterator.hasNext()) {
			nonce = (Nonce)iterator.next();
			if(nonce.isExpired())
				iterator.remove();
		}
	}

	/**
	 * Scans oldest first and drops expired entries on the way. If the counter has wrapped and two
	 * live nonces share an id, the older one is returned.
	 */
	private Nonce findNonce(byte id) {
		Nonce nonce;
		Iterator iterator = nonces.iterator();

		do {
			if(!iterator.hasNext())
				return null;
			nonce = (Nonce)iterator.next();
			if(nonce.isExpired())
				iterator.remove();
			else
			if(nonce.getId() == id)
				return nonce;
		} while(true);
	}

	public final HandleResult decryptFrame(Frame frame) {

		// Frames that are not 0x98/0x81 get null rather than an empty HandleResult.
		if(frame.getCommandClass() != (byte)0x98)
			return null;
		if(frame.getCommand() != (byte)0x81)
			return null;

		byte bytes[] = frame.getBytes();
		byte iv[];
		// 20 bytes is the least that holds 2 header bytes, 8 sender nonce bytes, one ciphertext
		// byte, the id byte and the 8-byte MAC; shorter frames are swallowed.
		if(bytes.length < 20) {
			return new HandleResult(null);
		}
		Nonce nonce = findNonce(bytes[bytes.length - 9]);
		if(nonce == null)
			return new HandleResult(null);

		iv = new byte[16];
		System.arraycopy(bytes, 2, iv, 0, 8);
		System.arraycopy(nonce.getNonce(), 0, iv, 8, 8);
		// The ciphertext is everything between offset 10 and the id byte. For example, a 30-byte
		// frame gives 11 bytes at offsets 10..20, the id at 21 and the MAC at 22..29.
		byte ciphertext[] = new byte[bytes.length - 19];
		System.arraycopy(bytes, 10, ciphertext, 0, -19 + bytes.length);

		// Incoming MACs take the node as source and the controller as destination, and always use
		// temporaryKey.
		byte expectedMac[] = computeMac(temporaryKey.getAuthenticationKey(), iv, getNodeId(), controller.getNodeId(), ciphertext);
		byte receivedMac[] = new byte[8];
		System.arraycopy(bytes, -8 + bytes.length, receivedMac, 0, 8);

		// A mismatch drops the frame and leaves the nonce listed until it expires.
		if(!Arrays.equals(expectedMac, receivedMac)) {
			return new HandleResult(null);
		}
		// a nonce authenticates one frame only
		nonces.remove(nonce);

		SecretKeySpec keySpec = new SecretKeySpec(temporaryKey.getEncryptionKey(), "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		byte plain[];
		try {
			Cipher cipher = Cipher.getInstance("AES/OFB128/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			plain = cipher.doFinal(ciphertext);
		}
		catch(Exception e) {
			Log.e("haf", "decrypt message", e);
			return new HandleResult(null);
		}

		// unsegmented frame
		if((plain[0] & 0x10) == 0) {
			try {
				Frame inner = new Frame(plain, 1, -1 + plain.length);
				inner.copyMetadataFrom(frame);
				inner.setAttribute("encrypted", Boolean.TRUE);
				return new HandleResult(inner);
			}
			catch(IllegalArgumentException e) {
				// A frame the Frame constructor rejects is dropped.
				return new HandleResult(null);
			}
		}

		// first of two segments: keep it until the second one arrives
		if((plain[0] & 0x20) == 0) {
			// Only one first segment is held, and a newer one replaces it.
			firstFrame = plain;
			return new HandleResult(null);
		}

		// A second segment with no stored first segment is dropped.
		if(firstFrame == null)
			return new HandleResult(null);

		// Both header bytes must share their low four bits; on a mismatch the stored first segment
		// is discarded as well.
		if((0xf & firstFrame[0]) != (0xf & plain[0])) {
			firstFrame = null;
			return new HandleResult(null);
		}

		// The size leaves out each segment's header byte; e.g. segments of 20 and 12 bytes join
		// into 30.
		Frame joined = new Frame((firstFrame.length + plain.length) - 2);
		joined.appendSegment(firstFrame, firstFrame.length - 1);
		joined.appendSegment(plain, plain.length - 1);
		joined.copyMetadataFrom(frame);
		joined.setAttribute("encrypted", Boolean.TRUE);
		return new HandleResult(joined);
	}

	/**
	 * Lets SecureEncapsulationRequest reach CommandHandler.handleOutgoing directly, skipping the
	 * encapsulation check in this class's override.
	 */
	void handleOutgoingBase(Frame frame, ApiCallback callback) {
		super.handleOutgoing(frame, callback);
	}

	private NetworkController controller;
	/**
	 * Used for messages without their own keys, and for every MAC check and decryption in
	 * decryptFrame.
	 */
	AesKey temporaryKey;
	private AesKey networkKey;
	/**
	 * The latest nonce from the node; null when none has arrived or it has been used.
	 */
	private Nonce receivedNonce;
	/**
	 * Nonces this side generated, oldest first; package access serves NonceReportRequest.
	 */
	LinkedList nonces;
	byte nonceCounter;
	private SecurityListener listener;
	private byte sequence;
	/**
	 * The decrypted first segment, held until its second segment arrives.
	 */
	private byte firstFrame[];
	private TreeSet supportedCommands;
}
