package com.dorlelia.haf.zwave.command2;

import android.os.Handler;
import android.util.Log;

import com.dorlelia.haf.buffer.Hex;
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
	public SecurityCommandHandler(final NetworkController networkcontroller, Transport transport, Scheduler scheduler, byte nodeid, boolean flag, NodeInfo nodeinfo) {
		super(transport, scheduler, nodeid, flag, nodeinfo);
		controller = networkcontroller;
		nonces = new LinkedList();
		nonceCounter = (byte)(System.currentTimeMillis());
		receivedNonce = null;
		sequence = 0;
		firstFrame = null;
	}

	public final void setTemporaryKey(AesKey aeskey) {
		temporaryKey = aeskey;
	}

	@Override
	protected final void handleOutgoing(Frame frame, ApiCallback apicallback) {

		if(!frame.hasAttribute("encapsulation")) {
			super.handleOutgoing(frame, apicallback);
			return;
		}

		SecureEncapsulationRequest secureencapsulationrequest = new SecureEncapsulationRequest(this, apicallback.getHandler(),
				"security commands", frame, new Object[] {apicallback});

		if(frame.hasAttribute("temporary_key"))
			secureencapsulationrequest.setKeys(networkKey.getEncryptionKey(), networkKey.getAuthenticationKey());

		sendMessage(secureencapsulationrequest);
	}

	@Override
	protected final HandleResult handleCommand(Frame frame, TimedRequest timedrequest) {

		if(frame.getCommandClass() != -104) {
			return super.handleCommand(frame, timedrequest);
		}

		switch(frame.getCommand()) {
		default:
			return super.handleCommand(frame, timedrequest);

		case 3: // '\003'
			// further reports follow, keep waiting
			if(parseSupportedCommands(frame.getBytes()))
				return new HandleResult(null);
			timedrequest.complete();
			return new HandleResult(null);

		case 5: // '\005'
			byte abyte1[] = new byte[16];
			Arrays.fill(abyte1, (byte)0);
			networkKey = new AesKey(abyte1);
			timedrequest.complete();
			return new HandleResult(null);

		case 7: // '\007'
			timedrequest.complete();
			return new HandleResult(null);

		case -128:
			if(frame.getBytes().length < 10)
				return new HandleResult(null);
			receivedNonce = new Nonce(this, frame.getBytes());
			(new StringBuilder("nounce received = ")).append(Hex.toHex(receivedNonce.getNonce()));
			timedrequest.complete();
			return new HandleResult(null);

		}
	}

	@Override
	public final HandleResult handleReport(Frame frame) {

		if(frame.getCommandClass() != -104)
			return super.handleReport(frame);

		switch(frame.getCommand()) {
		default:
			return super.handleReport(frame);


		case 2: // '\002'
			if(listener != null)
				listener.onCommandsSupportedGet();
			return new HandleResult(null);

		case 3: // '\003'
			return new HandleResult(null);

		case 6: // '\006'
			byte abyte2[] = frame.getBytes();
			if(listener != null) {
				listener.onNetworkKeySet(Arrays.copyOfRange(abyte2, 2, abyte2.length));
			}
			return new HandleResult(null);

		case 64: // '@'
			if(listener != null)
				listener.onNonceGet();
			ApiCallback apicallback = new ApiCallback(new Handler(), "nonce report", null);
			NonceSendRequest noncesendrequest = new NonceSendRequest(this, apicallback);
			noncesendrequest.setTimeout(10000).setRetries(1);
			noncesendrequest.sendImmediately();
			return new HandleResult(null);

		case 8: // '\b'
			byte abyte3[] = frame.getBytes();
			if(abyte3.length >= 3 && (abyte3[2] & 1) == 0) {
				if(listener != null)
					listener.onSchemeInherit();
				ApiCallback apicallback1 = new ApiCallback(new Handler(), "nonce report", null);
				NonceReportSecureRequest noncereportsecurerequest = new NonceReportSecureRequest(this, apicallback1);
				noncereportsecurerequest.setTimeout(10000).setRetries(1);
				noncereportsecurerequest.enqueue();
			} else
			if(listener != null)
				listener.onUnsupportedScheme();
			return new HandleResult(null);

		case 4: // '\004'
			byte abyte4[] = frame.getBytes();
			if(abyte4.length >= 3 && (abyte4[2] & 1) == 0) {
				if(listener != null)
					listener.onSchemeGet();
				byte abyte0[] = new byte[16];
				Arrays.fill(abyte0, (byte)0);
				temporaryKey = new AesKey(abyte0);
				ApiCallback apicallback2 = new ApiCallback(new Handler(), "nonce report", null);
				NonceReportRequest noncereportrequest = new NonceReportRequest(this, apicallback2);
				noncereportrequest.setTimeout(10000).setRetries(1);
				noncereportrequest.enqueue();
			}
			return new HandleResult(null);
		}
	}

	public final void setListener(SecurityListener securitylistener) {
		listener = securitylistener;
	}

	// AES CBC-MAC over IV, header, node ids and ciphertext; returns the first 8 bytes of the last block
	private static byte[] computeMac(byte[] abyte0, byte[] abyte1, byte byte0, byte byte1, byte abyte2[]) {
		int i = 16 - (abyte2.length + 20) % 16;
		if(i == 16)
			i = 0;
		ByteBuffer bytebuffer = ByteBuffer.allocate(abyte2.length + 20 + i);
		bytebuffer.put(abyte1);
		bytebuffer.put((byte)-127);
		bytebuffer.put(byte0);
		bytebuffer.put(byte1);
		bytebuffer.put((byte)abyte2.length);
		bytebuffer.put(abyte2);
		if(i > 0) {
			byte abyte3[] = new byte[i];
			Arrays.fill(abyte3, (byte)0);
		}
		SecretKeySpec secretkeyspec = new SecretKeySpec(abyte0, "AES");
		byte abyte4[] = new byte[16];
		Arrays.fill(abyte4, (byte)0);
		IvParameterSpec ivparameterspec = new IvParameterSpec(abyte4);
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(1, secretkeyspec, ivparameterspec);
			byte abyte5[] = cipher.doFinal(bytebuffer.array());
			byte abyte6[] = new byte[8];
			System.arraycopy(abyte5, abyte5.length - 16, abyte6, 0, 8);
			return abyte6;
		}
		catch(Exception exception) {
			Log.e("haf", "encrypt message", exception);
			return null;
		}
	}

	private boolean parseSupportedCommands(byte abyte0[]) {
		if(supportedCommands == null)
			supportedCommands = new TreeSet();
		for(int i = 3; i < abyte0.length; i++)
		{
			if(abyte0[i] == -17)
				break;
			int j = abyte0[i] & 0xff;
			if(j > 240)
			{
				if(i + 1 >= abyte0.length)
					break;
				j = (j << 8) + (abyte0[i + 1] & 0xff);
				i++;
			}
			supportedCommands.add(Integer.valueOf(j));
		}

		return abyte0.length > 2 && abyte0[2] != 0;
	}

	public final Set getSupportedCommands() {
		return supportedCommands;
	}

	public final void requestNetworkKey(ApiCallback apicallback) {
		SchemeReportRequest schemereportrequest = new SchemeReportRequest(this, apicallback);
		schemereportrequest.setTimeout(10000).setRetries(1);
		schemereportrequest.setOption("waitReport", Integer.valueOf(reportKey((byte)-104, (byte)5)));
		schemereportrequest.enqueue();
	}

	public final void requestSchemeInherit(ApiCallback apicallback) {
		SchemeInheritRequest schemeinheritrequest = new SchemeInheritRequest(this, apicallback);
		schemeinheritrequest.setTimeout(10000).setRetries(1);
		schemeinheritrequest.enqueue();
	}

	public final void requestSchemeGet(ApiCallback apicallback) {
		SchemeGetRequest schemegetrequest = new SchemeGetRequest(this, apicallback);
		schemegetrequest.setTimeout(responseTimeout(true)).setRetries(2);
		schemegetrequest.setOption("waitReport", Integer.valueOf(reportKey((byte)-104, (byte)3)));
		schemegetrequest.enqueue();
	}

	public final void sendEncapsulated(byte abyte0[], ApiCallback apicallback) {
		SecureSendRequest securesendrequest = new SecureSendRequest(this, apicallback, abyte0);
		securesendrequest.setTimeout(responseTimeout(true)).setRetries(2);
		securesendrequest.enqueue();
	}

	public final void setupNodeKeys(ApiCallback apicallback) {
		TaskChain taskchain = new TaskChain("node key setup", apicallback);
		taskchain.addTask(new SchemeGetCallback(this, "get scheme")).addTask(new NetworkKeySetCallback(this, "networkkey set")).start();
	}

	public final void sendMessage(OutgoingMessage outgoingmessage) {

		if(!outgoingmessage.hasKeys())
			outgoingmessage.setKeys(temporaryKey.getEncryptionKey(), temporaryKey.getAuthenticationKey());

		// no usable nonce from the node yet: ask for one and retry afterwards
		if(receivedNonce == null || receivedNonce.isExpired()) {
			NonceGetCallback noncegetcallback = new NonceGetCallback(this, outgoingmessage.getHandler(), "nonceGet", new Object[] {
					outgoingmessage
			});
			NonceRequest noncerequest = new NonceRequest(this, noncegetcallback);
			noncerequest.setTimeout(10000).setRetries(1);
			noncerequest.setOption("waitReport", Integer.valueOf(reportKey((byte)-104, (byte)-128)));
			noncerequest.sendImmediately();
			return;
		}

		removeExpiredNonces();

		Nonce nonce = new Nonce(this, nonceCounter++);
		nonces.add(nonce);

		(new StringBuilder("usedEkey = ")).append(Hex.toHex(outgoingmessage.getEncryptionKey()));
		(new StringBuilder("usedAkey = ")).append(Hex.toHex(outgoingmessage.getAuthenticationKey()));
		Frame frame = outgoingmessage.getOriginalFrame();
		Frame frame1 = new Frame(frame.length() + 20);
		frame1.appendByte((byte)-104);
		frame1.appendByte((byte)-127);
		frame1.appendBytes(nonce.getNonce());
		byte abyte2[] = new byte[16];
		System.arraycopy(nonce.getNonce(), 0, abyte2, 0, 8);
		System.arraycopy(receivedNonce.getNonce(), 0, abyte2, 8, 8);
		SecretKeySpec secretkeyspec = new SecretKeySpec(outgoingmessage.getEncryptionKey(), "AES");
		IvParameterSpec ivparameterspec = new IvParameterSpec(abyte2);
		byte abyte3[];
		byte abyte5[];

		try {
			Cipher cipher = Cipher.getInstance("AES/OFB128/NoPadding");
			cipher.init(1, secretkeyspec, ivparameterspec);
			byte abyte0[] = new byte[]{outgoingmessage.getSequenceByte()};
			cipher.update(abyte0);
			(new StringBuilder("sequenced = ")).append(Hex.toHex(abyte0));
			(new StringBuilder("plain = ")).append(Hex.toHex(frame.getBytes()));
			abyte5 = cipher.doFinal(frame.getBytes());
		}
		catch(Exception exception) {
			Log.e("haf", "encrypt message", exception);
			abyte5 = null;
		}

		if(abyte5 == null) {
			outgoingmessage.fail(105);
			return;
		}
		frame1.appendBytes(abyte5);
		frame1.appendByte(receivedNonce.getNonce()[0]);
		receivedNonce = null;
		abyte3 = computeMac(outgoingmessage.getAuthenticationKey(), abyte2, controller.getNodeId(), getNodeId(), abyte5);
		if(abyte3 == null) {
			outgoingmessage.fail(105);
			return;
		}
		frame1.appendBytes(abyte3);

		frame1.copyMetadataFrom(frame);
		if(!frame1.hasAttribute("no crc"))
			frame1.setAttribute("no crc", Boolean.valueOf(true));
		outgoingmessage.setEncryptedFrame(frame1);
		outgoingmessage.complete();
	}

	public final byte nextSequence() {
		sequence = (byte)((sequence + 1) % 16);
		return sequence;
	}

	final void removeExpiredNonces() {
		Nonce nonce;
		Iterator iterator = nonces.iterator();
		while(iterator.hasNext()) {
			nonce = (Nonce)iterator.next();
			if(nonce.isExpired())
				iterator.remove();
		}
	}

	private Nonce findNonce(byte byte0) {
		Nonce nonce;
		Iterator iterator = nonces.iterator();

		do {
			if(!iterator.hasNext())
				return null;
			nonce = (Nonce)iterator.next();
			if(nonce.isExpired())
				iterator.remove();
			else
			if(nonce.getId() == byte0)
				return nonce;
		} while(true);
	}

	public final HandleResult decryptFrame(Frame frame) {

		if(frame.getCommandClass() != -104)
			return null;
		if(frame.getCommand() != -127)
			return null;

		byte abyte0[] = frame.getBytes();
		byte abyte1[];
		if(abyte0.length < 20) {
			(new StringBuilder("too short security frame = ")).append(abyte0.length);
			return new HandleResult(null);
		}
		Nonce nonce = findNonce(abyte0[abyte0.length - 9]);
		if(nonce == null)
			return new HandleResult(null);

		abyte1 = new byte[16];
		System.arraycopy(abyte0, 2, abyte1, 0, 8);
		System.arraycopy(nonce.getNonce(), 0, abyte1, 8, 8);
		byte abyte2[] = new byte[abyte0.length - 19];
		System.arraycopy(abyte0, 10, abyte2, 0, -19 + abyte0.length);

		byte abyte3[] = computeMac(temporaryKey.getAuthenticationKey(), abyte1, getNodeId(), controller.getNodeId(), abyte2);
		byte abyte4[] = new byte[8];
		System.arraycopy(abyte0, -8 + abyte0.length, abyte4, 0, 8);

		if(!Arrays.equals(abyte3, abyte4)) {

		StringBuilder stringbuilder1 = (new StringBuilder("expected: "));
		(stringbuilder1).append(Hex.toHex(abyte3));
		stringbuilder1 = (new StringBuilder("received: "));
		stringbuilder1.append(Hex.toHex(abyte4));
		stringbuilder1 = (new StringBuilder("authkey: "));
		stringbuilder1.append(Hex.toHex(temporaryKey.getAuthenticationKey()));
		stringbuilder1 = (new StringBuilder("iv: "));
		(stringbuilder1).append(Hex.toHex(abyte1));

		return new HandleResult(null);
		}
		// a nonce authenticates one frame only
		nonces.remove(nonce);

		SecretKeySpec secretkeyspec = new SecretKeySpec(temporaryKey.getEncryptionKey(), "AES");
		IvParameterSpec ivparameterspec = new IvParameterSpec(abyte1);
		byte abyte5[];
		try {
			Cipher cipher = Cipher.getInstance("AES/OFB128/NoPadding");
			cipher.init(2, secretkeyspec, ivparameterspec);
			abyte5 = cipher.doFinal(abyte2);
		}
		catch(Exception exception) {
			Log.e("haf", "decrypt message", exception);
			return new HandleResult(null);
		}

		// unsegmented frame
		if((abyte5[0] & 0x10) == 0) {
			try {
				Frame frame2 = new Frame(abyte5, 1, -1 + abyte5.length);
				frame2.copyMetadataFrom(frame);
				frame2.setAttribute("encrypted", Boolean.valueOf(true));
				return new HandleResult(frame2);
			}
			catch(IllegalArgumentException illegalargumentexception) {
				return new HandleResult(null);
			}
		}

		// first of two segments: keep it until the second one arrives
		if((abyte5[0] & 0x20) == 0) {
			firstFrame = abyte5;
			(new StringBuilder("decapsualtion first frame: ")).append(Hex.toHex(abyte5));
			return new HandleResult(null);
		}

		if(firstFrame == null)
			return new HandleResult(null);

		if((0xf & firstFrame[0]) != (0xf & abyte5[0])) {
			firstFrame = null;
			return new HandleResult(null);
		}

		Frame frame1 = new Frame((firstFrame.length + abyte5.length) - 2);
		frame1.appendSegment(firstFrame, firstFrame.length - 1);
		frame1.appendSegment(abyte5, abyte5.length - 1);
		frame1.copyMetadataFrom(frame);
		frame1.setAttribute("encrypted", Boolean.valueOf(true));
		return new HandleResult(frame1);
	}

	void handleOutgoingBase(Frame frame, ApiCallback apicallback) {
		super.handleOutgoing(frame, apicallback);
	}

	private NetworkController controller;
	AesKey temporaryKey;
	private AesKey networkKey;
	private Nonce receivedNonce;
	LinkedList nonces;
	byte nonceCounter;
	private SecurityListener listener;
	private byte sequence;
	private byte firstFrame[];
	private TreeSet supportedCommands;
}
