/*
 * Parses the raw bytes of a Bluetooth LE advertisement into the service UUIDs it lists and the
 * service data it carries. parseFromBytes walks the length-type-value fields. It hands UUID list
 * fields to parseUuids and decodes service data fields directly, and both paths build their UUIDs
 * through toUuid, which expands 16- and 32-bit forms onto BASE_UUID_SUFFIX. Any out-of-range read
 * during the walk makes the whole result null rather than partial.
 */
package net.alnetro.linkus.sdk.util;

import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The service UUIDs and service data of a Bluetooth LE advertisement.
 */
public final class ScanRecord {

    /** The Bluetooth base UUID after its first eight hex digits. */
    public static final String BASE_UUID_SUFFIX = "-0000-1000-8000-00805f9b34fb";

    private final List<ParcelUuid> serviceUuids;
    private final Map<ParcelUuid, byte[]> serviceData;

    private ScanRecord(List<ParcelUuid> serviceUuids, Map<ParcelUuid, byte[]> serviceData) {
        this.serviceUuids = serviceUuids;
        this.serviceData = serviceData;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public Map<ParcelUuid, byte[]> getServiceData() {
        return serviceData;
    }

    /** Reads the advertisement's length-type-value fields; null for malformed data. */
    public static ScanRecord parseFromBytes(byte[] record) {
        if (record == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<ParcelUuid>();
        Map<ParcelUuid, byte[]> data = new HashMap<ParcelUuid, byte[]>();
        try {
            int pos = 0;
            // An empty array skips the loop and yields a record with no UUIDs and no data.
            while (pos < record.length) {
                int length = record[pos++] & 0xff;
                // A zero length byte ends the walk, so zero padding after the last field is never
                // read as fields.
                if (length == 0) {
                    break;
                }
                int type = record[pos] & 0xff;
                int start = pos + 1;
                // The length byte counts the type byte too, so a field of length 3 carries two
                // data bytes. pos points at the type byte here, so adding length at the end of the
                // loop lands on the next field's length byte.
                int dataLength = length - 1;
                switch (type) {
                    case 0x02: case 0x03: parseUuids(record, start, dataLength, 2, uuids); break;
                    case 0x04: case 0x05: parseUuids(record, start, dataLength, 4, uuids); break;
                    case 0x06: case 0x07: parseUuids(record, start, dataLength, 16, uuids); break;
                    case 0x16: case 0x20: case 0x21: {
                        int uuidLength = type == 0x16 ? 2 : (type == 0x20 ? 4 : 16);
                        ParcelUuid uuid = toUuid(record, start, uuidLength);
                        // A service data field shorter than its UUID gives a negative size here,
                        // and a length running past the array makes toUuid or arraycopy fail. The
                        // catch turns both into null.
                        byte[] value = new byte[dataLength - uuidLength];
                        System.arraycopy(record, start + uuidLength, value, 0, value.length);
                        data.put(uuid, value);
                        break;
                    }
                    default:
                        break;
                }
                pos += length;
            }
            return new ScanRecord(uuids, data);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void parseUuids(byte[] record, int start, int length, int uuidLength, List<ParcelUuid> out) {
        // Only whole UUIDs are read: with 5 data bytes and 2-byte UUIDs, two UUIDs are added and
        // the odd byte is ignored.
        for (int i = start; i + uuidLength <= start + length; i += uuidLength) {
            out.add(toUuid(record, i, uuidLength));
        }
    }

    /** Little-endian 16-, 32- or 128-bit UUID. */
    private static ParcelUuid toUuid(byte[] record, int start, int length) {
        if (length == 16) {
            long lsb = 0, msb = 0;
            // The 128-bit form is stored little-endian, so the first eight bytes build the low
            // half and the next eight the high half.
            for (int i = 0; i < 8; i++) lsb |= (record[start + i] & 0xffL) << (8 * i);
            for (int i = 0; i < 8; i++) msb |= (record[start + 8 + i] & 0xffL) << (8 * i);
            return new ParcelUuid(new UUID(msb, lsb));
        }
        long value = 0;
        for (int i = 0; i < length; i++) value |= (record[start + i] & 0xffL) << (8 * i);
        // Short forms are little-endian too: bytes 0x0d 0x18 give 0x180d, formatted as 0000180d
        // followed by the base suffix.
        return ParcelUuid.fromString(String.format("%08x", value) + BASE_UUID_SUFFIX);
    }
}
