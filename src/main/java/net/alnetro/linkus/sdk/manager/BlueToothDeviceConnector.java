/*
 * Drives one device from connection to pairing: connect opens GATT, service discovery subscribes
 * to the notifying characteristics and queues reads of the device information and link loss
 * values, and a last queued step reports the device paired. Every GATT request goes through
 * enqueue and next, and the queue moves on only when the running operation is answered or fails to
 * start. Read and changed values land in the values map, which the getters copy from. An OTA run
 * fills the same queue with one write per block.
 */
package net.alnetro.linkus.sdk.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;
import net.alnetro.linkus.sdk.manager.BlueToothDeviceManager.AT_UUIDS;
import net.alnetro.linkus.sdk.util.ScanRecord;

/**
 * The GATT connection to one Bluetooth LE device. Characteristic values are kept as Base64 text
 * as they are read or change, under short ids ("180A") for UUIDs on the Bluetooth base UUID, and
 * each change is reported through the device manager. GATT runs one operation at a time, so reads
 * and writes wait in a queue until the one before them has answered.
 */
final class BlueToothDeviceConnector extends BluetoothGattCallback {

	/**
	 * The client characteristic configuration descriptor by short id; writing the enable value to
	 * it turns notifications on at the device.
	 */
	private static final String CLIENT_CONFIGURATION = "2902";
	/** Image bytes in one OTA block, after its two-byte block number. */
	private static final int OTA_BLOCK_SIZE = 16;

	private final Context context;
	/**
	 * GATT operations not yet started, oldest first; guarded by this object's lock and emptied on
	 * disconnection.
	 */
	private final LinkedList<Runnable> operations = new LinkedList<Runnable>();
	/**
	 * True from the start of an operation until its callback, or its failed start, calls
	 * next(true).
	 */
	private boolean waiting;
	/**
	 * True while next's loop runs, so a next call made from inside a running operation only clears
	 * waiting and returns, letting that loop go on instead of nesting.
	 */
	private boolean draining;
	/** Blocks of the image being sent, 0 when no OTA runs. */
	private int otaBlocks;
	/**
	 * Service id to characteristic id to Base64 value, both ids in id() form; guarded by its own
	 * lock, apart from the queue's.
	 */
	private final Map<String, HashMap<String, String>> values = new HashMap<String, HashMap<String, String>>();
	/**
	 * Null before connect and after release; find then gives nothing, and no request reaches the
	 * device.
	 */
	private BluetoothGatt gatt;
	private String address;
	/**
	 * False makes discovery report the start of pairing before the reads run.
	 */
	private boolean trusted;
	/**
	 * Volatile so isConnected sees what the GATT callbacks set; it is true only between successful
	 * discovery and disconnection or release.
	 */
	private volatile boolean connected;

	BlueToothDeviceConnector(Context context) {
		this.context = context;
	}

	private static BlueToothDeviceManager manager() {
		return ManagerFactory.getBlueToothDeviceManager();
	}

	/**
	 * Reports the distance before connecting; the connection runs without auto-connect, and its
	 * events come back to this object's callbacks.
	 */
	void connect(boolean trusted, String address, int distance) {
		this.trusted = trusted;
		this.address = address;
		manager().notifyDistanceChanged(address, distance);
		gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).connectGatt(context, false, this);
	}

	boolean isConnected() {
		return connected;
	}

	/**
	 * Only asks to disconnect; the cleanup follows in onConnectionStateChange.
	 */
	void disconnect() {
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	void release() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
		connected = false;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		// Services are discovered on every connection, and connected is set only once discovery
		// succeeds.
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			// Pending operations end with the link, and clearing waiting lets the queue start
			// fresh if the object connects again.
			connected = false;
			synchronized (this) {
				operations.clear();
				waiting = false;
			}
			// A running OTA fails with device_connect_err instead of waiting for block writes that
			// will not be answered.
			if (otaBlocks > 0) {
				otaBlocks = 0;
				manager().notifyOtaError(address, new LinkusException(LinkusException.device_connect_err));
			}
			manager().removeConnector(address);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// A failed discovery reports a pairing failure and leaves connected false; this method
		// does not disconnect.
		if (status != BluetoothGatt.GATT_SUCCESS) {
			manager().notifyPairFailed();
			return;
		}
		connected = true;
		manager().notifyConnected(address);
		if (!trusted) {
			manager().notifyPairStarted(address);
		}
		// Subscribes to each notifying characteristic in every service; its descriptor write is
		// queued like any other operation.
		for (BluetoothGattService service : gatt.getServices()) {
			String serviceId = id(service.getUuid());
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
					gatt.setCharacteristicNotification(characteristic, true);
					BluetoothGattDescriptor descriptor = characteristic.getDescriptor(uuid(CLIENT_CONFIGURATION));
					if (descriptor != null) {
						enableNotification(descriptor);
					}
				}
				// The values that the manager's getters read: device information and loss distance.
				if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0
						&& (AT_UUIDS.SERVICE_DEVICE_INFO.equals(serviceId) || AT_UUIDS.SERVICE_LINK_LOSS.equals(serviceId))) {
					read(characteristic);
				}
			}
		}
		// A device is paired once it has answered these reads; a trusted one is paired again.
		enqueue(() -> {
			// Runs only after every read and descriptor write queued above has answered. It makes
			// no GATT call, so it has to release the queue itself.
			manager().onDevicePaired(new RosterItem(address));
			next(true);
		});
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// A failed read stores nothing but still moves the queue on.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			store(characteristic);
		}
		next(true);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		// The status is ignored; notification setup only moves the queue on.
		next(true);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		// Only writes to the OTA service during a run count. The identify write just moves the
		// queue, and a failure of either write ends the run, drops the remaining blocks and
		// reports set_data_err.
		if (otaBlocks > 0 && AT_UUIDS.SERVICE_OTA.equals(id(characteristic.getService().getUuid()))) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				otaBlocks = 0;
				synchronized (this) {
					operations.clear();
				}
				manager().notifyOtaError(address, new LinkusException(LinkusException.set_data_err));
			} else if (AT_UUIDS.CID_BLOCK_TRANSFER.equals(id(characteristic.getUuid()))) {
				byte[] sent = characteristic.getValue();
				// The block number is read back from the value sent, two bytes little-endian: 0x02
				// then 0x01 give 258. With 3 blocks, block 0 reports 33 percent, and block 2
				// reports 100 percent and success.
				int block = (sent[0] & 0xff) | (sent[1] & 0xff) << 8;
				manager().notifyOtaProgress(address, (block + 1) * 100 / otaBlocks);
				if (block + 1 == otaBlocks) {
					otaBlocks = 0;
					manager().notifyOtaSuccess(address);
				}
			}
		}
		next(true);
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		// Notifications are stored and reported like reads, but they are not queued operations, so
		// the queue is not touched.
		store(characteristic);
	}

	/** A short id such as "180A" stands on the Bluetooth base UUID. */
	static UUID uuid(String id) {
		// "180a" becomes "0000180a" followed by the base suffix; text of any other length is
		// parsed as a full UUID, which throws IllegalArgumentException when the text is not one.
		return UUID.fromString(id.length() == 4 ? "0000" + id + ScanRecord.BASE_UUID_SUFFIX : id);
	}

	static String id(UUID uuid) {
		String text = uuid.toString();
		// The reverse of uuid: a base UUID shrinks to its four hex digits in upper case, so "180a"
		// and "180A" both come back as "180A"; other UUIDs stay in full lowercase form.
		return text.startsWith("0000") && text.endsWith(ScanRecord.BASE_UUID_SUFFIX) ? text.substring(4, 8).toUpperCase() : text;
	}

	private synchronized void enqueue(Runnable operation) {
		// Adding under the lock and then calling next starts the operation at once when nothing is
		// waiting.
		operations.add(operation);
		next(false);
	}

	/** Starts the operations that wait, one at a time; answered tells that the one running has answered. */
	private synchronized void next(boolean answered) {
		if (answered) {
			waiting = false;
		}
		if (draining) {
			return;
		}
		draining = true;
		// Runs operations until one is in flight. A start that fails calls next(true) from inside
		// run, which clears waiting and returns at the draining check, so this loop then starts
		// the following operation; without draining, each failed operation would recurse once
		// more.
		while (!waiting && !operations.isEmpty()) {
			waiting = true;
			operations.poll().run();
		}
		draining = false;
	}

	private void read(BluetoothGattCharacteristic characteristic) {
		enqueue(() -> {
			// A refused read counts as answered, so the queue does not wait for a callback.
			if (!gatt.readCharacteristic(characteristic)) {
				next(true);
			}
		});
	}

	private void write(BluetoothGattCharacteristic characteristic, byte[] value) {
		enqueue(() -> {
			// The value is set only when the operation runs, because all OTA blocks share one
			// characteristic object and each block must put its own bytes there just before it is
			// sent.
			characteristic.setValue(value);
			if (!gatt.writeCharacteristic(characteristic)) {
				// A refused write goes through the write callback as a failure, so an OTA run ends
				// the same way it does on a failed answer.
				onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_FAILURE);
			}
		});
	}

	private void enableNotification(BluetoothGattDescriptor descriptor) {
		enqueue(() -> {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			if (!gatt.writeDescriptor(descriptor)) {
				next(true);
			}
		});
	}

	private void store(BluetoothGattCharacteristic characteristic) {
		// Runs for read answers and for notifications; a null value stays null, and the value is
		// stored under the lock and reported outside it.
		String service = id(characteristic.getService().getUuid());
		String id = id(characteristic.getUuid());
		byte[] raw = characteristic.getValue();
		String value = raw == null ? null : Base64.encodeToString(raw, Base64.NO_WRAP);
		synchronized (values) {
			HashMap<String, String> serviceValues = values.get(service);
			if (serviceValues == null) {
				serviceValues = new HashMap<String, String>();
				values.put(service, serviceValues);
			}
			serviceValues.put(id, value);
		}
		manager().notifyValueUpdated(address, service, id, value);
	}

	Map<String, String> getServiceValues(String serviceUuid) {
		synchronized (values) {
			// The service key is normalized through uuid and id, so a short id in either case or
			// its full base UUID finds the same entry; the result is a copy, empty when nothing
			// was stored for the service.
			HashMap<String, String> serviceValues = values.get(id(uuid(serviceUuid)));
			return serviceValues == null ? new HashMap<String, String>() : new HashMap<String, String>(serviceValues);
		}
	}

	String getCharacteristicValue(String serviceUuid, String characteristicUuid) {
		// The characteristic id is not normalized, so it must be given in stored form, such as an
		// upper-case short id.
		return getServiceValues(serviceUuid).get(characteristicUuid);
	}

	Map<String, HashMap<String, String>> getCharacteristicValues(Map<String, Set<String>> services) {
		// Keeps the caller's service and characteristic strings as keys but looks values up in
		// normalized form; a value never read comes back as a null entry.
		Map<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
		for (Map.Entry<String, Set<String>> service : services.entrySet()) {
			Map<String, String> serviceValues = getServiceValues(service.getKey());
			HashMap<String, String> chosen = new HashMap<String, String>();
			for (String id : service.getValue()) {
				chosen.put(id, serviceValues.get(id(uuid(id))));
			}
			result.put(service.getKey(), chosen);
		}
		return result;
	}

	private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
		// Null when there is no connection, or when the service or characteristic is absent.
		BluetoothGattService service = gatt == null ? null : gatt.getService(uuid(serviceUuid));
		return service == null ? null : service.getCharacteristic(uuid(characteristicUuid));
	}

	void readCharacteristicValue(String serviceUuid, String characteristicUuid) {
		BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
		// A characteristic that is not found is skipped without any report.
		if (characteristic != null) {
			read(characteristic);
		}
	}

	void writeCharacteristicValue(String serviceUuid, String characteristicUuid, byte[] value) {
		BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
		if (characteristic != null) {
			write(characteristic, value);
		}
	}

	void writeCharacteristicValue(String serviceUuid, String characteristicUuid, String value) {
		// Sends the text as UTF-8 bytes.
		writeCharacteristicValue(serviceUuid, characteristicUuid, value.getBytes(StandardCharsets.UTF_8));
	}

	void writeCharacteristicValueBase64(String serviceUuid, String characteristicUuid, String value) {
		// Android's decoder throws IllegalArgumentException on text that is not Base64.
		writeCharacteristicValue(serviceUuid, characteristicUuid, Base64.decode(value, Base64.DEFAULT));
	}

	/**
	 * Sends the image over the OTA service: its length (four bytes, little-endian) to identify,
	 * then each block of it, numbered from 0 in two little-endian bytes, to block transfer. Each
	 * written block reports the progress, the last one success.
	 */
	void startOTA(File file) {
		BluetoothGattCharacteristic identify = find(AT_UUIDS.SERVICE_OTA, AT_UUIDS.CID_IDENTIFY);
		BluetoothGattCharacteristic blockTransfer = find(AT_UUIDS.SERVICE_OTA, AT_UUIDS.CID_BLOCK_TRANSFER);
		// Both OTA characteristics must exist and no other run may be in progress; otaBlocks above
		// zero marks one.
		if (identify == null || blockTransfer == null || otaBlocks > 0) {
			manager().notifyOtaError(address, new LinkusException(LinkusException.invalid_state));
			return;
		}
		byte[] image;
		try {
			image = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			manager().notifyOtaError(address, new LinkusException(LinkusException.io_excption, e));
			return;
		}
		// Rounds up: 40 bytes in 16-byte blocks gives (40 + 15) / 16 = 3 blocks, the last carrying
		// 8 bytes in a 10-byte write. An empty file gives 0 blocks, writes only the length and
		// reports neither progress nor success.
		otaBlocks = (image.length + OTA_BLOCK_SIZE - 1) / OTA_BLOCK_SIZE;
		// Every write is queued here at once, the length first, and the queue sends them in this
		// order.
		write(identify, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(image.length).array());
		for (int block = 0; block < otaBlocks; block++) {
			// Every block but the last is full; the last takes what remains.
			int length = Math.min(OTA_BLOCK_SIZE, image.length - block * OTA_BLOCK_SIZE);
			write(blockTransfer, ByteBuffer.allocate(2 + length).order(ByteOrder.LITTLE_ENDIAN)
					.putShort((short) block).put(image, block * OTA_BLOCK_SIZE, length).array());
		}
	}
}
