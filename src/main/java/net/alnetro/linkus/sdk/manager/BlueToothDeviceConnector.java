package net.alnetro.linkus.sdk.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.alnetro.linkus.sdk.LinkusException;
import net.alnetro.linkus.sdk.bean.RosterItem;

/**
 * The GATT connection to one Bluetooth LE device. Characteristic values are kept as Base64 text
 * as they are read or change, and each change is reported through the device manager.
 */
final class BlueToothDeviceConnector extends BluetoothGattCallback {

	private final Context context;
	private final Map<String, HashMap<String, String>> values = new HashMap<String, HashMap<String, String>>();
	private BluetoothGatt gatt;
	private String address;
	private boolean trusted;
	private volatile boolean connected;

	BlueToothDeviceConnector(Context context) {
		this.context = context;
	}

	private static BlueToothDeviceManager manager() {
		return ManagerFactory.getBlueToothDeviceManager();
	}

	void connect(boolean trusted, String address, int distance) {
		this.trusted = trusted;
		this.address = address;
		manager().notifyDistanceChanged(address, distance);
		gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).connectGatt(context, false, this);
	}

	boolean isConnected() {
		return connected;
	}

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
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			gatt.discoverServices();
		} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
			connected = false;
			manager().removeConnector(address);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status != BluetoothGatt.GATT_SUCCESS) {
			manager().notifyPairFailed();
			return;
		}
		connected = true;
		manager().notifyConnected(address);
		for (BluetoothGattService service : gatt.getServices()) {
			for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
				if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
					gatt.setCharacteristicNotification(characteristic, true);
				}
			}
		}
		if (trusted) {
			manager().onDevicePaired(new RosterItem(address));
		} else {
			manager().notifyPairStarted(address);
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			store(characteristic);
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		store(characteristic);
	}

	private void store(BluetoothGattCharacteristic characteristic) {
		String service = characteristic.getService().getUuid().toString();
		String id = characteristic.getUuid().toString();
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
			HashMap<String, String> serviceValues = values.get(serviceUuid);
			return serviceValues == null ? new HashMap<String, String>() : new HashMap<String, String>(serviceValues);
		}
	}

	String getCharacteristicValue(String serviceUuid, String characteristicUuid) {
		return getServiceValues(serviceUuid).get(characteristicUuid);
	}

	Map<String, HashMap<String, String>> getCharacteristicValues(Map<String, Set<String>> services) {
		Map<String, HashMap<String, String>> result = new HashMap<String, HashMap<String, String>>();
		for (Map.Entry<String, Set<String>> service : services.entrySet()) {
			Map<String, String> serviceValues = getServiceValues(service.getKey());
			HashMap<String, String> chosen = new HashMap<String, String>();
			for (String id : service.getValue()) {
				chosen.put(id, serviceValues.get(id));
			}
			result.put(service.getKey(), chosen);
		}
		return result;
	}

	private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
		BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
		return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
	}

	void readCharacteristicValue(String serviceUuid, String characteristicUuid) {
		BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
		if (characteristic != null) {
			gatt.readCharacteristic(characteristic);
		}
	}

	void writeCharacteristicValue(String serviceUuid, String characteristicUuid, byte[] value) {
		BluetoothGattCharacteristic characteristic = find(serviceUuid, characteristicUuid);
		if (characteristic != null) {
			characteristic.setValue(value);
			gatt.writeCharacteristic(characteristic);
		}
	}

	void writeCharacteristicValue(String serviceUuid, String characteristicUuid, String value) {
		writeCharacteristicValue(serviceUuid, characteristicUuid, value.getBytes(StandardCharsets.UTF_8));
	}

	void writeCharacteristicValueBase64(String serviceUuid, String characteristicUuid, String value) {
		writeCharacteristicValue(serviceUuid, characteristicUuid, Base64.decode(value, Base64.DEFAULT));
	}

	/** These devices take no firmware over the air from this app. */
	void startOTA(File file) {
		manager().notifyOtaError(address, new LinkusException(LinkusException.invalid_state));
	}
}
