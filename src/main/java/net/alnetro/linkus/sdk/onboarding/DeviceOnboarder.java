/*
 * Provisions a device with Wi-Fi credentials by three routes and reports the device's reply, or
 * null, to an OnboardingManager. The multicast route XOR-encodes the network details into a
 * payload and signals it byte by byte through the destination addresses of empty multicast
 * datagrams, while a MulticastListener waits on a UDP port for a Base64 JSON reply and
 * acknowledges it until the device falls silent. The direct and AP routes send the details in one
 * framed datagram to the DHCP gateway through GatewayMessenger. An accepted reply there hands over
 * to a DirectListener, which waits for the phone to join the target network and then runs the same
 * search, reply and acknowledge cycle. All routes share the fields for the socket, target MAC,
 * stopped and cancelled flags, last-reply time and timers; stop ends a session, and a timer
 * reports null if no device answers in time.
 */
package net.alnetro.linkus.sdk.onboarding;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.MulticastLock;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.CRC32;

import net.alnetro.linkus.sdk.onboarding.OnBoardingListener.OnboardingStatus;

public final class DeviceOnboarder {
	static InstanceRegistry log = InstanceRegistry.getInstance(DeviceOnboarder.class.getSimpleName());

	/**
	 * stopped ends the multicast byte signalling and lets the search start; cancelled, set by the
	 * start methods' reset, stop and the ack watchdog, ends every loop in the session.
	 */
	boolean stopped = false;
	/**
	 * Spacing in milliseconds between activation datagrams; PayloadEncodeThread replaces it with
	 * 1000 divided by the payload length, so the data datagrams of one pass take about a second.
	 */
	private int sendIntervalMs = 5;
	/**
	 * Port the reply listener binds and the payload advertises; bindMulticastSocket raises it by
	 * one for each port that fails to bind.
	 */
	private int multicastBasePort = 42000;
	/**
	 * Once a device has replied, this much silence after its last matching reply ends the session
	 * and reports the device.
	 */
	int ackTimeoutMs = 3000;

	/**
	 * Receives status changes and the final device, or null on timeout or a failed AP join.
	 */
	OnboardingManager callback = null;
	private Context context = null;
	/**
	 * Destination port of the broadcast search frames and of the gateway credential frame.
	 */
	private int searchPort = 41200;
	/**
	 * Created by the first activation send and reused; stopActivation closes it and clears the
	 * field.
	 */
	MulticastSocket multicastSocket;
	private Thread listenerThread;
	private MulticastListener multicastListener;
	/**
	 * Time of the latest matching reply, written by a receive loop and read by the ack watchdog
	 * thread.
	 */
	long lastArcTime;
	/**
	 * True until the first matching reply of a search, which clears it so the ack sender and
	 * watchdog threads start only once.
	 */
	boolean discoveryPending = true;
	/**
	 * The multicast routes store the caller's res here; the direct and AP routes take the last six
	 * characters of the device access point's SSID.
	 */
	String targetMac;
	private WifiHelper wifiHelper;
	private String gatewayIp;
	/**
	 * Session timeout of the multicast routes; stopActivation cancels it, which happens at the
	 * first matching reply.
	 */
	Timer timeoutTimer;
	Timer directTimer;
	Timer gatewayTimer;
	/**
	 * SSID of the device's access point in the direct route; DirectListener does not flag it as a
	 * wrong network while waiting for the target.
	 */
	private String originalSsid;
	private DirectListener directListener;
	private GatewayMessenger gatewaySender;
	boolean cancelled = false;

	/**
	 * Shared by the multicast and AP routes: after this many milliseconds a null device is
	 * reported and stop is called.
	 */
	private static int timeoutMs = 60000;
	/**
	 * XOR-encoded bytes built by PayloadEncodeThread and read by sendActivatePackets on that same
	 * thread.
	 */
	private byte[] payload;
	/**
	 * Socket of the direct and AP routes; its port is sent to the device as the reply port and
	 * DirectListener later receives on it.
	 */
	DatagramSocket socket;
	private int localPort;
	/**
	 * Destination port of each empty activation datagram; only the destination address carries
	 * data.
	 */
	private static int multicastPort = 4333;
	/**
	 * Magic address whose last octet is the payload length; the alternate form is used at indices
	 * 3, 9, 15 and so on.
	 */
	private static String magicHostFormat = "238.55.33.%s";
	private static String magicHostFormatAlt = "238.55.44.%s";
	/**
	 * Data address: the third octet is the payload index and the fourth the encoded byte at that
	 * index.
	 */
	private static String dataHostFormat = "238.33.%s.%s";

	public DeviceOnboarder(OnboardingManager callback) {
		this.callback = callback;
	}

	/**
	 * The listener is created before the encoder thread starts, so any port increment made while
	 * binding is already in multicastBasePort when the payload is built, and gatewayIp is set
	 * before the encoder reads it.
	 */
	protected final void startMulticastOnboarding(Context context, String ssid, String password, String bssid, String res) {
		this.context = context;
		this.stopped = false;
		cancelled = false;

		// phone's own IP address
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			int ip = wifiInfo.getIpAddress();
			// WifiInfo gives the address as an int with the first octet in the low byte, which
			// formatIp unpacks.
			gatewayIp = formatIp(ip);
		}
		this.targetMac = res;
		multicastListener = new MulticastListener(wifiManager);
		listenerThread = new Thread(multicastListener);
		listenerThread.start();
		new PayloadEncodeThread(ssid, password, bssid, res).start();

		// 发送数据包开始
		callback.notifyStatus(OnboardingStatus.sendInfoByMuticast);
		// With no device reported within timeoutMs, null is reported and the session stopped; the
		// first matching reply cancels this timer through stopActivation.
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				callback.notifyDeviceInfo((DeviceQrInfo) null);
				stop();
			}
		}, timeoutMs);
	}

	/**
	 * Same flow as startMulticastOnboarding, but the caller's ip goes into the payload instead of
	 * the phone's own address, and port is stored as multicastBasePort for the encoder to write.
	 */
	protected final void startMulticastOnboardingWithGateway(Context context, String ssid, String password, String bssid, String res, String ip, int port) {
		this.context = context;
		this.stopped = false;
		cancelled = false;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		this.gatewayIp = ip;
		
		this.targetMac = res;
		multicastListener = new MulticastListener(wifiManager);
		this.multicastBasePort = port;
		listenerThread = new Thread(multicastListener);
		listenerThread.start();
		new PayloadEncodeThread(ssid, password, bssid, res).start();

		// 发送数据包开始
		callback.notifyStatus(OnboardingStatus.sendInfoByMuticast);
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				callback.notifyDeviceInfo((DeviceQrInfo) null);
				stop();
			}
		}, timeoutMs);
	}
	
	/**
	 * Unpacks an address held with its first octet in the low byte: 0x6401A8C0 gives
	 * 192.168.1.100. Each shift is masked, so a negative int widened to long still yields four
	 * values from 0 to 255.
	 */
	protected static String formatIp(long ip) {
		return String.format("%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff,
				ip >> 16 & 0xff, ip >> 24 & 0xff);
	}
	
	/**
	 * Sets cancelled so the loops end, runs stopActivation for signalling and timers, and closes
	 * the sockets so that any blocked receive throws and its loop exits; exceptions are only
	 * printed.
	 */
	protected final void stop() {
		try {
			cancelled  = true;
			stopActivation();
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (multicastListener != null && multicastListener.socket != null) {
				multicastListener.socket.close();
			}
			if (gatewaySender != null && gatewaySender.socket != null) {
				gatewaySender.socket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing once stopped is set. The MulticastSocket is created on first use; if that fails
	 * the send is skipped and an error is logged.
	 */
	private void sendMulticastPacket(String host) {
		if (stopped)
			return;
		
		try {
			if (multicastSocket == null) {
				try {
					multicastSocket = new MulticastSocket();
				} catch (IOException e) {
					log.error(e);
				}
			}
			
			InetAddress inetAddress = InetAddress.getByName(host);
			byte[] preBytes = "p".getBytes();
			// Length 0, so an empty datagram is sent and the destination address is the whole
			// message.
			DatagramPacket prePacket = new DatagramPacket(preBytes, 0, inetAddress, multicastPort);
			if (multicastSocket != null)
				multicastSocket.send(prePacket);

		} catch (IOException e) {
			log.error(e);
		}
	}

	/** With a target MAC, only that device's reply is taken; without one, any reply. */
	private boolean isTargetReply(DeviceQrInfo reply) {
		return targetMac == null || targetMac.length() == 0 || targetMac.equalsIgnoreCase(reply.mac);
	}

	/**
	 * Receives replies for the multicast route, acknowledges the first matching one, reports it
	 * once the device stops replying, and runs the broadcast search after signalling ends.
	 */
	final class MulticastListener implements Runnable {
		/**
		 * Set by each matching reply to end the search loop; the watcher thread resets it just
		 * before searching.
		 */
		Boolean acked = false;
		DatagramSocket socket;
		MulticastLock multicastLock;
		public MulticastListener(WifiManager manager) {
			multicastLock = manager.createMulticastLock("UDPwifi");
			// Acquired for each packet and released once, so one release must let it go.
			multicastLock.setReferenceCounted(false);
			discoveryPending = true;
			// Binds during construction, on the caller's thread, before any thread is started.
			socket = bindMulticastSocket(multicastBasePort);
		}

		public void run() {
			final byte[] rcvBuffer = new byte[256];
			// Polls each second until stopped is set (all 20 rounds sent, or stopActivation ran),
			// then runs the blocking search on this thread; if cancelled comes first it ends
			// without searching.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					while (!cancelled) {
						if (stopped) {
							acked = false;
							sendSearch();
							break;
						} else {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
				}
			}).start();
			log.error("socket--" + socket.getLocalAddress().getHostAddress() + "--ip--" + gatewayIp + "--port:" + socket.getLocalPort());
			DatagramPacket packet = new DatagramPacket(rcvBuffer,
					rcvBuffer.length);
			try {
				while (!cancelled) {
					log.error("准备接收");
					multicastLock.acquire();
					socket.receive(packet);
					DeviceQrInfo qrInfo = null;
					log.error("接收到包");
					// getData returns the whole 256-byte buffer, not just the bytes of this
					// datagram.
					byte[] received = packet.getData();
					if (received.length != 0) {
						// Type 1 frames carry a reply: byte 0 is the type, byte 1 is skipped, and
						// Base64 JSON follows from byte 2.
						if (received[0] == 1) {
							log.error("接收到数据" + packet.getAddress() + packet.getSocketAddress());
							ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
							for (int i = 2; i < received.length; i++) {
								outputStream.write(received[i]);
							}
							// trim drops trailing characters at or below U+0020, such as the zero
							// bytes that fill the unused end of the buffer.
							String rcvStr = new String(outputStream.toByteArray()).trim();
							log.error("接收:" + rcvStr);
							String jsonStr = new String(Base64.decode(rcvStr, Base64.NO_WRAP));
							log.error(jsonStr);
							DeviceQrInfo replyInfo;
							if ((replyInfo = DeviceQrInfo.parseWithJson(jsonStr)) != null) {
								if (isTargetReply(replyInfo)) {
									log.error("on boarding : " + replyInfo.LID);
									qrInfo = replyInfo;
								}

							}
						}
					}
					// got data
					final DeviceQrInfo foundInfo = qrInfo;
					// Every matching reply refreshes lastArcTime, so the watchdog keeps waiting
					// while the device still repeats its reply.
					if (foundInfo != null) {
						acked = true;
						// Ack frame of type 2, sent back to the address and port the reply came
						// from.
						byte[] arcByte = {0x02, 0x01, 0};
						final DatagramPacket arcPacket = new DatagramPacket(arcByte, arcByte.length, packet.getAddress(), packet.getPort());
						lastArcTime = System.currentTimeMillis();
						log.error("last_arc_time : " + lastArcTime);
						// 发送rac ok 的标志位
						if (discoveryPending) {
							stopActivation();
							discoveryPending = false;
							// Resends the ack every 100 to 200 ms until cancelled; a failed send
							// is printed and the loop goes on.
							new Thread (new Runnable() {
								
								@Override
								public void run() {
									int i=0;
									while (!cancelled) {
										try {
											log.error("send arc--" + i);
											i++;
											if (socket != null) {
												socket.send(arcPacket);
												Thread.sleep(new Random().nextInt(101) + 100);
											}
										} catch (IOException e) {
											e.printStackTrace();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
							
							// Checks once a second: with a last reply at 10.0 s it fires at the
							// first check at or after 13.0 s, so before 14.0 s. It then sets
							// cancelled, releases the lock, closes the socket and reports
							// foundInfo; the closed socket makes the blocked receive throw, which
							// ends the receive loop.
							new Thread (new Runnable () {

								@Override
								public void run() {
									while (!cancelled) {
										long currentTimeMillis = System
												.currentTimeMillis();
										if (currentTimeMillis - lastArcTime >= ackTimeoutMs) {
											cancelled = true;
											multicastLock.release();
											socket.close();
											socket = null;
											log.error("close  datagramSocket: "
													+ currentTimeMillis);
											callback.notifyDeviceInfo(foundInfo);
											log.error("on boarding : "
													+ foundInfo.LID);
										} else {
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}).start();
							
						}
					}
				}
			} catch (Exception e) {
				log.error(e);
				// The loop ends here, also when the socket is closed, so the lock goes with it.
				multicastLock.release();
			}
		}
		
		private DatagramSocket bindMulticastSocket(int port) {
			DatagramSocket soc = null;
			try {
				soc = new DatagramSocket(port);
				log.error("port" + port);
			} catch (Exception e) {
				multicastBasePort = multicastBasePort + 1;
				soc = bindMulticastSocket(multicastBasePort);
			}
			try {
				soc.setBroadcast(true);
			} catch (SocketException e) {
				e.printStackTrace();
			}
			return soc;
		}
		
		/**
		 * Broadcasts the three-byte type 5 frame to searchPort once a second from the listener's
		 * socket; it blocks until acked or cancelled, and an IOException ends it.
		 */
		public final void sendSearch() {
			callback.notifyStatus(OnboardingStatus.searchMuticastDevice);
			log.error("UDP发送数据:" + "search");
			byte[] searchBytes = {0x05, 0x01, 0};
			InetAddress inetAddress = null;
			try {
				inetAddress = InetAddress.getByName("255.255.255.255");
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			DatagramPacket searchPacket = new DatagramPacket(
					searchBytes, 3, inetAddress, searchPort);
			int i = 0;
			try {
				while (!cancelled && !acked) {
					socket.send(searchPacket);
					log.error("发送search，第" + i  + "次");
					i++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		

	}
	
	/**
	 * Builds the payload off the caller's thread and then runs the whole activation send on the
	 * same thread.
	 */
	final class PayloadEncodeThread extends Thread {

		private String ssid = null;
		private String password = null;
		private String bssid = null;
		private String token = null;

		public PayloadEncodeThread(String ssid, String password, String bssid,
				String token) {
			super();
			this.ssid = ssid;
			this.password = password;
			this.bssid = bssid;
			this.token = token;
		}

		@Override
		public void run() {
			super.run();

			ByteArrayOutputStream encodedStream = new ByteArrayOutputStream();

			try {
				ByteArrayOutputStream tokenStream = new ByteArrayOutputStream();
				ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
				// ip goes into the checksum input only when gatewayIp is set, but dataStream
				// always writes its four bytes.
				byte[] ip = new byte[4];
				if (gatewayIp != null) {
					String[] split = gatewayIp.split("\\.");
					for (int i = 0; i < 4; i++) {
						ip[i] = (byte) Integer.parseInt(split[i]);
					}
				
					tokenStream.write(ip);
				}
				// Port as two bytes, high byte first: 42000 gives 0xA4, 0x10.
				byte[] port = { (byte) (multicastBasePort >>> 8),
						(byte) (multicastBasePort) };
				tokenStream.write(port);
				byte ssidByte = 0;
				if (ssid != null) {
					// SSID byte length with the top bit set, so a 4-byte SSID gives 0x84; 0 when
					// there is no SSID.
					ssidByte = (byte) (ssid.getBytes("UTF8").length | 0x80);
				}
				tokenStream.write(ssidByte);
				if (ssid != null) {
					tokenStream.write(ssid.getBytes("UTF8"));
				}
				tokenStream.write(password.getBytes("UTF8"));
				if (bssid != null) {
					tokenStream.write(bssid.getBytes("UTF8"));
				}
				if (token != null) {
					tokenStream.write(token.getBytes("UTF8"));
				}

				// The CRC32 input also holds bssid and token, which the payload itself does not
				// carry, so they only affect the checksum.
				CRC32 crc32 = new CRC32();
				crc32.update(tokenStream.toByteArray());
				long value = crc32.getValue();
				// Checksum as four bytes, most significant first.
				byte[] crchexByte = {
						(byte) (value >>> 24),
						(byte) (value >>> 16),
						(byte) (value >>> 8),
						(byte) (value) };
				// Payload layout: CRC (4), ip (4), port (2), length byte, SSID, password; SSID
				// "home" with password "12345678" gives 23 bytes.
				dataStream.write(crchexByte);
				dataStream.write(ip);
				dataStream.write(port);
				dataStream.write(ssidByte);
				if (ssid != null) {
					dataStream.write(ssid.getBytes("UTF8"));
				}
				dataStream.write(password.getBytes("UTF8"));

				String dastr = "";
				int length = dataStream.toByteArray().length;
				// For 23 bytes this is 1000 / 23 = 43 ms; the 11 header bytes always written
				// before keep the divisor above zero.
				sendIntervalMs = 1000 / length;
				for (int i = 0; i < length; i++) {
					// Each byte is XORed with 0x55, so 0x00 becomes 0x55 and 0xA4 becomes 0xF1.
					byte f = (byte) (dataStream.toByteArray()[i] ^ 0x55);

					encodedStream.write(f);

					dastr += Integer.toHexString(f & 0xFF) + "  ";
				}

				log.error(dastr);
			} catch (IOException e) {
				log.error(e);
			}
			// Set even when encoding stopped on an IOException, holding whatever bytes were
			// encoded by then.
			payload = encodedStream.toByteArray();
			sendActivatePackets();
		}
	}

	private void sendActivatePackets() {
		int length = payload.length;
		long lastSendTime = System.currentTimeMillis();
		hold: for (int i = 0; ; i++) {
			if (i >= 20 || stopped)
				break hold;
			for (int j = 0; ; j++) {
				if (j >= length || stopped)
					continue hold;
				// Spins without sleeping until one interval has passed since the previous data
				// datagram.
				while (true) {
					long sendTime = System.currentTimeMillis();
					if (sendTime - lastSendTime >= sendIntervalMs) {
						if (j % 3 == 0) {
							int mod = j % 6 == 0 ? 0 : 1;
							String host = String.format(
									(mod == 0 ? magicHostFormat
											: magicHostFormatAlt), length);
							log.debug(String
									.format("sendDeviceActivateMagic, index=%s, host=%s, length=%s",
											j, host, length));
							sendMulticastPacket(host);
							// A second spin puts one interval between the magic and the data
							// datagram; sendTime becomes the end of that wait, so the next
							// interval counts from it.
							while (true) {
								long waitTime = System.currentTimeMillis();
								if (waitTime - sendTime >= sendIntervalMs) {
									sendTime = waitTime;
									break;
								}
							}
						}
						// Masked to 0 to 255 so a negative byte still forms an octet: (byte) 0xAB
						// gives 171, not -85.
						short data = (short) (payload[j] & 0xFF);
						String host = String.format(dataHostFormat, j, data);
						log.debug(String
								.format("sendDeviceActivateData, index=%d, data[%d]=%s, host=%s",
										j, j, payload[j], host));
						sendMulticastPacket(host);
						lastSendTime = sendTime;
						break;
					}
				}
			}
		}
		stopped = true;
	}

	/**
	 * On a new thread it sets stopped, which ends sendActivatePackets and wakes the search
	 * watcher, closes and clears the MulticastSocket, and cancels all three timers. It is called
	 * at the first matching reply, so the session timeout no longer applies once a device has
	 * answered.
	 */
	final void stopActivation() {
		log.error("-----stopDeviceActivate-----stopUDPSocket");
		new Thread() {
			@Override
			public void run() {

				if (!stopped)
					stopped = true;
				if (multicastSocket != null) {
					if (!multicastSocket.isClosed())
						multicastSocket.close();
				}
				multicastSocket = null;
				if (timeoutTimer != null) {
					timeoutTimer.cancel();
					timeoutTimer = null;
				}
				if (directTimer != null) {
					directTimer.cancel();
					directTimer = null;
				}
				if (gatewayTimer != null) {
					gatewayTimer.cancel();
					gatewayTimer = null;
				}
			}
		}.start();
	}
	
	/**
	 * Tries once, then up to 30 more times with a random 1000 to 3000 ms pause after each retry,
	 * stopping early on success or cancel; it returns the last attempt's result.
	 */
	private boolean connectWifiWithRetry(Context context, String ssid, String pwd) {
		if (wifiHelper == null)
			wifiHelper = new WifiHelper(context);
		boolean connect = wifiHelper.connect(ssid, pwd);
		int retry = 30;
		while (!connect && retry > 0 && !cancelled) {
			log.error("--start connect--");
			connect = wifiHelper.connect(ssid, pwd);
			log.error("--connect--" + ssid + "--" + retry);
			retry--;
			long sleeptime = new Random().nextInt(2001) + 1000;
			try {
				Thread.sleep(sleeptime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return connect;
	}

	/**
	 * Sends the credentials to the current gateway, waits for acceptance, then waits for the phone
	 * to join ssid and searches for the device there. gatewaySender.run is called directly, so
	 * this method blocks its caller through the send, the receive loop and, after acceptance, the
	 * whole DirectListener run.
	 */
	protected final void startDirectConfig(Context context, String ssid, String pwd, String bssid, String ipAddr, String tmpssid, int timeout) {
		this.context = context;
		originalSsid = tmpssid;
		cancelled = false;
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// tmpssid needs at least six characters or substring throws; for tmpssid "Dev_A1B2C3"
		// targetMac is "A1B2C3".
		targetMac = tmpssid.substring(tmpssid.length() - 6, tmpssid.length());
		try {
			// An ephemeral port, whose number goes into the message as the reply port.
			socket = new DatagramSocket();
			localPort = socket.getLocalPort();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		directListener = new DirectListener(wifiManager, ssid, pwd);
		directTimer = new Timer();
		// After the caller's timeout the session is stopped first and null reported after.
		directTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				stop();
				callback.notifyDeviceInfo((DeviceQrInfo) null);
			}
		}, timeout);

		String msg = "\"ssid\":\"" + ssid + "\",\"pwd\":\"" + pwd
				+ "\",\"bssid\":\"" + bssid + "\",\"ipport\":\"" + ipAddr + ":"
				+ localPort;
		gatewaySender = new GatewayMessenger(wifiManager, msg);
		gatewaySender.run();
	}
	
	/**
	 * The phone first joins the device's access point tmpssid with an empty password, then sends
	 * the credentials and its own address to that network's gateway; after acceptance
	 * DirectListener waits for the phone to be on ssid. Like the direct route it blocks the caller
	 * throughout.
	 */
	protected final void startApConfig(Context context, String ssid, String pwd, String bssid, String tmpssid) {
		this.context = context;
		cancelled = false;
		callback.notifyStatus(OnboardingStatus.cennectDeviceAP);
		targetMac = tmpssid.substring(tmpssid.length() - 6, tmpssid.length());
		try {
			socket = new DatagramSocket();
			localPort = socket.getLocalPort();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		if (wifiHelper == null)
			wifiHelper = new WifiHelper(context);
		// phone's own IP address
		long ipAddress = wifiHelper.getIPAddress();
		// Read before connectWifiWithRetry switches networks, and unpacked the same way as
		// formatIp.
		String s = String.format("%d.%d.%d.%d", ipAddress & 0xff,
				ipAddress >> 8 & 0xff, ipAddress >> 16 & 0xff,
				ipAddress >> 24 & 0xff);
		String editable = s + ":" + localPort;
		boolean connect = connectWifiWithRetry(context, tmpssid, "");
		if (!connect) {
			callback.notifyDeviceInfo((DeviceQrInfo) null);
			stop();
		} else {
			//获取网关地址
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Read after the switch, so this is the gateway of the joined access point's network.
			String gatewayip = formatIp(manager.getDhcpInfo().gateway);
			log.error("gateway is " + gatewayip);
			// With no result within timeoutMs, null is reported and the session stopped;
			// stopActivation cancels this at the first matching reply.
			gatewayTimer = new Timer();
			gatewayTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					callback.notifyDeviceInfo((DeviceQrInfo) null);
					stop();
				}
			}, timeoutMs);
			
			directListener = new DirectListener(manager, ssid, pwd);
			String msg = "\"ssid\":\"" + ssid + "\",\"pwd\":\"" + pwd
					+ "\",\"bssid\":\"" + bssid + "\",\"ipport\":\"" + editable;
			gatewaySender = new GatewayMessenger(manager, msg);
			gatewaySender.run();
		}
	}
	
	/**
	 * Sends the message to the DHCP gateway, waits on its own socket for acceptance, then runs
	 * directListener on the same thread.
	 */
	final class GatewayMessenger implements Runnable {

		private InetAddress address = null;
		private String message;
		private DatagramSocket socket;

		private DeviceOnboarder owner;

		/**
		 * Gateway of the network current at construction; this field hides the outer gatewayIp
		 * inside this class.
		 */
		private String gatewayIp;

		public GatewayMessenger(WifiManager manager, String msg) {
			owner = DeviceOnboarder.this;
			//获取网关地址
			gatewayIp = formatIp(manager.getDhcpInfo().gateway);
			log.error("gateway is " + gatewayIp);
			
			// Bind socket for us to send our UDP Packet from
			socket = createSocket();
			message = msg;
			try {
				address = InetAddress.getByName(gatewayIp);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
		}

		/**
		 * Binds any free port; returns null if creation fails.
		 */
		private static DatagramSocket createSocket() {
			DatagramSocket s = null;
			try {
				s = new DatagramSocket();
				return s;
			} catch (Exception e) {
				return s;
			}
		}

		@Override
		public void run() {
			if (message != null) {
				String ipData = message;
				log.error("UDP发送数据:" + "gateway:" + gatewayIp);

				// Frame: 0x03, then the Base64 length, then the Base64 text; the length byte keeps
				// only the low eight bits, so 300 would go out as 44.
				byte[] decode = Base64.encode(ipData.getBytes(),
						Base64.NO_WRAP);
				byte[] data = new byte[decode.length + 2];
				data[0] = 0x03;
				data[1] = (byte) decode.length;
				for (int i = 2; i < data.length; i++) {
					data[i] = decode[i-2];
				}
				
				DatagramPacket packet = new DatagramPacket(data, data.length,
						address, owner.searchPort);
				try {
					// Sent five times 10 ms apart; the do-while sends at least once, and
					// cancelling stops the repeats.
					int i = 5;
					do {
						socket.send(packet);
						i--;
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (i > 0 && !owner.cancelled);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			receiveLoop();
		}

		private void receiveLoop() {
			final byte[] rcvBuffer = new byte[256];
			log.error("socket--" + socket.getLocalAddress().getHostAddress()
					+ "--port:" + socket.getLocalPort());
			DatagramPacket packet = new DatagramPacket(rcvBuffer,
					rcvBuffer.length);
			try {
				while (!owner.cancelled) {
					log.error("准备接收");
					socket.receive(packet);
					byte[] data = packet.getData();
					if (data.length > 0) {
						// Type 2 means accepted without device details, so the handover happens
						// with no MAC check.
						if (data[0] == 0x02) {
							log.error("设备成功接收, 回复信息中不带设备信息");
							// Only this messenger's socket is closed; directListener then uses the
							// outer socket bound at localPort, and its run blocks here until its
							// search ends.
							socket.close();
							socket = null;
							callback.notifyStatus(OnboardingStatus.connectOriWifi);
							directListener.run();
							break;
						} else if (data[0] == 0x01) {
							log.error("设备成功接收, 并收到回复的设备信息");
							ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
							for (int i = 2; i < data.length; i++) {
								outputStream.write(data[i]);
							}
							String rcvStr = new String(outputStream.toByteArray()).trim();
							log.error("接收:" + rcvStr);
							String jsonStr = new String(Base64.decode(rcvStr, Base64.NO_WRAP));
							log.error(jsonStr);
							DeviceQrInfo parseWithJson = DeviceQrInfo.parseWithJson(jsonStr);
							if (parseWithJson != null && parseWithJson.mac != null && parseWithJson.mac.equalsIgnoreCase(targetMac)) {
								socket.close();
								socket = null;
								callback.notifyStatus(OnboardingStatus.connectOriWifi);
								directListener.run();
								break;
							}
						}
					}
					// A packet that does not lead to a handover is only logged, and the loop waits
					// for the next one.
					log.error(packet.getAddress().getHostAddress()
							.toString());
				}
			} catch (Exception e) {
				log.error(e);
			}
		}

	}
	
	/**
	 * Second stage of the direct and AP routes: once the phone is on targetSsid, it searches for
	 * the device, acknowledges its reply and reports it after the device goes quiet.
	 */
	final class DirectListener implements Runnable {
		Boolean acked = false;
		MulticastLock multicastLock;
		private String targetSsid;

		public DirectListener(WifiManager manager, String ssid, String pwd) {
			multicastLock = manager.createMulticastLock("UDPwifi");
			// Acquired for each packet and released once, so one release must let it go.
			multicastLock.setReferenceCounted(false);
			targetSsid = ssid;
		}

		public void run() {
			// If stop cleared the socket, a new one is bound at localPort or the next free port
			// above it.
			if (socket == null)
				socket = bindDirectSocket(localPort);
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String ssid = null;
			// Android returns an SSID wrapped in double quotes when it decodes as UTF-8, so the
			// quotes are stripped before comparing.
			if (wifiInfo != null)
				ssid = wifiInfo.getSSID().replaceAll("\"", "");
			// Polls every 500 ms until the phone is on targetSsid, compared ignoring case, or the
			// session is cancelled. Each poll on a network other than targetSsid and originalSsid
			// raises connectWrongOriWifi; that check is case-sensitive, so a case-only difference
			// is flagged once before the loop ends.
			while (ssid == null || !ssid.equalsIgnoreCase(targetSsid)) {
				if (cancelled)
					break;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
				if (currentWifiInfo == null)
					continue;
				ssid = currentWifiInfo.getSSID();
				if (ssid == null) {
					continue;
				}
				if (cancelled)
					break;
				ssid = ssid.replaceAll("\"", "");
				if (!ssid.equals(targetSsid)
						&& !ssid.equals(originalSsid)) {
					callback.notifyStatus(OnboardingStatus.connectWrongOriWifi);
				}
			}
			if (!cancelled) {
				log.error("切换网络成功：--" + targetSsid);
				Runnable r = new Runnable() {
					
					@Override
					public void run() {
						final byte[] rcvBuffer = new byte[256];
						log.error("socket--" + socket.getLocalAddress().getHostAddress()
								+ "--port:" + socket.getLocalPort());
						DatagramPacket packet = new DatagramPacket(rcvBuffer,
								rcvBuffer.length);
						try {
							while (!cancelled) {
								log.error("准备接收");
								multicastLock.acquire();
								socket.receive(packet);
								DeviceQrInfo qrInfo = null;
								log.error("接收到包");
								byte[] received = packet.getData();
								if (received.length != 0) {
									if (received[0] == 1) {
										log.error("接收到数据" + packet.getAddress() + packet.getSocketAddress());
										ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
										for (int i = 2; i < received.length; i++) {
											outputStream.write(received[i]);
										}
										String rcvStr = new String(outputStream.toByteArray()).trim();
										log.error("接收:" + rcvStr);
										String jsonStr = new String(Base64.decode(rcvStr, Base64.NO_WRAP));
										log.error(jsonStr);
										DeviceQrInfo replyInfo;
										if ((replyInfo = DeviceQrInfo.parseWithJson(jsonStr)) != null) {
											if (isTargetReply(replyInfo)) {
												log.error("on boarding : "
														+ replyInfo.LID);
												qrInfo = replyInfo;
											}

										}
									}
								}
								// got data
								final DeviceQrInfo foundInfo = qrInfo;
								if (foundInfo != null) {
									acked = true;
									byte[] arcByte = {0x02, 0x01, 0};
									final DatagramPacket arcPacket = new DatagramPacket(arcByte, arcByte.length, packet.getAddress(), packet.getPort());
									final DatagramPacket arcBroadcastPacket = new DatagramPacket(arcByte, arcByte.length, InetAddress.getByName("255.255.255.255"), packet.getPort());
									lastArcTime = System.currentTimeMillis();
									log.error("last_arc_time : " + lastArcTime);
									// 发送rac ok 的标志位
									if (discoveryPending) {
										stopActivation();
										discoveryPending = false;
										new Thread (new Runnable() {
											
											@Override
											public void run() {
												int i=0;
												while (!cancelled) {
													try {
														log.error("send arc--" + i);
														i++;
														if (socket != null) {
															socket.send(arcPacket);
															socket.send(arcBroadcastPacket);
															Thread.sleep(new Random().nextInt(101) + 100);
														}
													} catch (IOException e) {
														e.printStackTrace();
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
											}
										}).start();
										
										new Thread (new Runnable () {

											@Override
											public void run() {
												while (!cancelled) {
													long currentTimeMillis = System
															.currentTimeMillis();
													// Once ackTimeoutMs passes with no new matching
													// reply, it reports foundInfo and closes the socket,
													// which ends the receive loop through its catch.
													if (currentTimeMillis - lastArcTime >= ackTimeoutMs) {
														cancelled = true;
														multicastLock.release();
														socket.close();
														socket = null;
														log.error("close  datagramSocket: "
																+ currentTimeMillis);
														callback.notifyDeviceInfo(foundInfo);
														log.error("on boarding : "
																+ foundInfo.LID);
													} else {
														try {
															Thread.sleep(1000);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}
												}
											}
										}).start();
										
									}
								}
							}
						} catch (Exception e) {
							log.error(e);
							// The loop ends here, also when the socket is closed, so the lock goes with it.
							multicastLock.release();
						}
					}
				};
				// The receiver starts before acked and discoveryPending are reset and the search
				// begins on this thread, which blocks until a matching reply or cancel.
				new Thread (r).start();
				acked = false;
				discoveryPending = true;
				sendDirectSearch();
			}
		}
		
		
		
		/**
		 * Tries port and, after each bind failure, recurses with localPort raised by one, so
		 * localPort ends at the bound port; broadcast is then enabled on the socket.
		 */
		private DatagramSocket bindDirectSocket(int port) {
			DatagramSocket s = null;
			try {
				s = new DatagramSocket(port);
				log.error("port" + port);
			} catch (Exception e) {
				localPort = localPort + 1;
				s = bindDirectSocket(localPort);
			}
			try {
				s.setBroadcast(true);
			} catch (SocketException e) {
				e.printStackTrace();
			}
			return s;
		}
		
		/**
		 * Broadcasts the three-byte type 5 frame to searchPort once a second from the outer socket
		 * until acked or cancelled; an IOException ends it.
		 */
		private void sendDirectSearch() {
			callback.notifyStatus(OnboardingStatus.searchDirectconfigDevice);
			log.error("UDP发送数据:" + "search");
			byte[] searchBytes = {0x05, 0x01, 0};
			InetAddress inetAddress = null;
			try {
				inetAddress = InetAddress.getByName("255.255.255.255");
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			DatagramPacket searchPacket = new DatagramPacket(
					searchBytes, 3, inetAddress, searchPort);
			int i = 0;
			try {
				while (!cancelled && !acked) {
					socket.send(searchPacket);
					log.error("发送search，第" + i + "次");
					i++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
