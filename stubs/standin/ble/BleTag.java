/*
 * Stand-in for a Bluetooth LE device (a device, which is not rebuilt), on Robolectric's Bluetooth
 * shadows: a tag that advertises the scan service FF00 with its distance as FF01 service data,
 * serves device information (180A), link loss (1803, loss distance FF05), a key (FFE0/FFE1, which
 * notifies) and OTA (FFC0: identify FFC1, block transfer FFC2), takes writes and rebuilds an OTA
 * image from the blocks it is sent.
 */
package standin.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class BleTag {

    private static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
    private static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;
    private static final int NOTIFY = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

    public final String address;
    private final BluetoothDevice device;
    private final List<BluetoothGattService> services = new ArrayList<>();
    private final Set<BluetoothGattCharacteristic> notifying = new HashSet<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private volatile boolean connected;
    private byte[] image = new byte[0];

    /** A tag at that address on the phone's Bluetooth adapter, with its device information and loss distance. */
    public BleTag(String address, String manufacturer, String model, String serial, String software, int lossDistance) {
        this.address = address;
        service("180A", characteristic("2A29", READ, text(manufacturer)), characteristic("2A24", READ, text(model)),
                characteristic("2A25", READ, text(serial)), characteristic("2A28", READ, text(software)));
        service("1803", characteristic("FF05", READ | WRITE, new byte[] {(byte) lossDistance}));
        service("FFE0", characteristic("FFE1", READ | NOTIFY, new byte[] {0}));
        service("FFC0", characteristic("FFC1", WRITE, null), characteristic("FFC2", WRITE, null));
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ((ShadowBluetoothDevice) Shadow.extract(device)).setGattConnectionInterceptor(this::accept);
    }

    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    private static byte[] text(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    private static BluetoothGattCharacteristic characteristic(String id, int properties, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid(id), properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & NOTIFY) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        characteristic.setValue(value);
        return characteristic;
    }

    private void service(String id, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
        }
        services.add(service);
    }

    private BluetoothGattCharacteristic find(String service, String characteristic) {
        for (BluetoothGattService each : services) {
            if (each.getUuid().equals(uuid(service))) {
                return each.getCharacteristic(uuid(characteristic));
            }
        }
        return null;
    }

    /**
     * Advertises the scan service and the distance until a scan that the adapter runs hears it,
     * for at most five seconds; tells whether one did. A connected tag does not advertise.
     */
    public boolean advertise(int distance) throws InterruptedException {
        byte[] record = {3, 0x03, 0x00, (byte) 0xff, 5, 0x16, 0x01, (byte) 0xff, (byte) distance, (byte) (distance >> 8)};
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        for (int i = 0; i < 100 && !connected; i++) {
            List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(adapter.getLeScanCallbacks());
            for (BluetoothAdapter.LeScanCallback scan : scans) {
                scan.onLeScan(device, -60, record);
            }
            if (!scans.isEmpty()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The phone connects: the tag offers its services and answers once the connect call has returned. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        this.gatt = gatt;
        app = shadow.getGattCallback();
        notifying.clear();
        shadow.setGattCallback(new Link());
        for (BluetoothGattService service : services) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                shadow.allowCharacteristicNotification(characteristic);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> shadow.notifyConnection(address));
    }

    public boolean isConnected() {
        return connected;
    }

    /** What the tag holds for that characteristic. */
    public byte[] value(String service, String characteristic) {
        return find(service, characteristic).getValue();
    }

    /** Changes a value as the tag itself would, without telling the phone. */
    public void setValue(String service, String characteristic, byte[] value) {
        find(service, characteristic).setValue(value);
    }

    /** Changes a value and notifies the phone, if it asked for notifications of it. */
    public boolean push(String service, String characteristic, byte[] value) {
        BluetoothGattCharacteristic changed = find(service, characteristic);
        changed.setValue(value);
        if (!connected || !notifying.contains(changed)) {
            return false;
        }
        app.onCharacteristicChanged(gatt, changed);
        return true;
    }

    /** The firmware image rebuilt from the OTA blocks. */
    public byte[] image() {
        return image;
    }

    /** The tag's side of the link: it sees each write before the phone hears the answer. */
    private final class Link extends BluetoothGattCallback {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            connected = newState == BluetoothGatt.STATE_CONNECTED;
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptor.getValue())) {
                notifying.add(descriptor.getCharacteristic());
            } else {
                notifying.remove(descriptor.getCharacteristic());
            }
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            ByteBuffer written = ByteBuffer.wrap(characteristic.getValue()).order(ByteOrder.LITTLE_ENDIAN);
            if (characteristic.getUuid().equals(uuid("FFC1"))) {
                image = new byte[written.getInt()];
            } else if (characteristic.getUuid().equals(uuid("FFC2"))) {
                int offset = (written.getShort() & 0xffff) * 16;
                if (offset + written.remaining() > image.length) {
                    status = BluetoothGatt.GATT_INVALID_OFFSET;
                } else {
                    written.get(image, offset, written.remaining());
                }
            }
            app.onCharacteristicWrite(gatt, characteristic, status);
        }
    }
}
