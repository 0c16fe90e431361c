/*
 * Converts Java primitives to and from fixed-size little-endian byte arrays, least significant
 * byte first, and converts strings to and from bytes through a named charset, UTF-8 by default.
 * Each to-bytes method has a matching from-bytes method that reads only the leading 2, 4 or 8
 * entries. Longer arrays are therefore accepted, and shorter ones throw
 * ArrayIndexOutOfBoundsException. Floats and doubles travel as their IEEE 754 bit patterns through
 * the int and long paths. The main method prints sample values and then their round trips for
 * comparison.
 */
package net.alnetro.linkus.helper;

import java.nio.charset.Charset;

public class ByteConverter {

    public static byte[] shortToBytes(short value) {
        byte[] data = new byte[2];

        // Low byte first: (short) -2 is 0xFFFE and becomes {0xFE, 0xFF}.
        data[0] = (byte) (value & 0xff);
        data[1] = (byte) ((value & 0xff00) >> 8);

        return data;
    }

    public static byte[] charToBytes(char value) {
        byte[] data = new byte[2];

        data[0] = (byte) value;
        data[1] = (byte) (value >> 8);

        return data;
    }

    public static byte[] intToBytes(int value) {
        byte[] data = new byte[4];

        // For 0x12345678 the result is {0x78, 0x56, 0x34, 0x12}.
        data[0] = (byte) (value & 0xff);
        data[1] = (byte) ((value & 0xff00) >> 8);
        data[2] = (byte) ((value & 0xff0000) >> 16);
        // The mask ~0xffffff keeps the top byte; the shift sign-extends, but the byte cast drops
        // those upper bits.
        data[3] = (byte) ((value & ~0xffffff) >> 24);

        return data;
    }

    public static byte[] longToBytes(long value) {
        byte[] data = new byte[8];

        data[0] = (byte) (value & 0xff);
        data[1] = (byte) ((value >> 8) & 0xff);
        data[2] = (byte) ((value >> 16) & 0xff);
        data[3] = (byte) ((value >> 24) & 0xff);
        data[4] = (byte) ((value >> 32) & 0xff);
        data[5] = (byte) ((value >> 40) & 0xff);
        data[6] = (byte) ((value >> 48) & 0xff);
        data[7] = (byte) ((value >> 56) & 0xff);

        return data;
    }

    public static byte[] floatToBytes(float value) {
        // floatToIntBits gives the raw IEEE 754 bits, with every NaN collapsed to one canonical
        // pattern.
        int intBits = Float.floatToIntBits(value);

        return intToBytes(intBits);
    }

    public static byte[] doubleToBytes(double value) {
        long longBits = Double.doubleToLongBits(value);

        return longToBytes(longBits);
    }

    public static byte[] stringToBytesWithCharset(String value, String charsetName) {
        // Charset.forName throws for an unknown or illegal charset name, and neither string method
        // catches it.
        Charset cs = Charset.forName(charsetName);

        return value.getBytes(cs);
    }

    public static byte[] stringToBytes(String value) {
        return stringToBytesWithCharset(value, "UTF-8");
    }

    public static short bytesToShort(byte[] data) {
        // Shift binds before &, so data[1] is moved up and then masked, which strips its sign
        // extension; {0xFE, 0xFF} gives 0xFFFE, cast back to -2.
        return (short) ((data[0] & 0xff) | (data[1] << 8 & 0xff00));
    }

    public static char bytesToChar(byte[] data) {
        return (char) ((data[0] & 0xff) | (data[1] << 8 & 0xff00));
    }

    public static int bytesToInt(byte[] data) {
        // Each byte is masked into its own 8-bit slot before OR-ing, so a negative byte cannot
        // spill 1-bits into the other slots.
        return (data[0] & 0xff) | (data[1] << 8 & 0xff00) | (data[2] << 16 & 0xff0000) | (data[3] << 24 & 0xff000000);
    }

    public static long bytesToLong(byte[] data) {
        // Each byte is widened to long before shifting, because an int shift by 32 or more would
        // wrap its distance modulo 32.
        return (data[0] & 0xffL) |
                (((long) data[1] << 8) & 0xff00L) |
                (((long) data[2] << 16) & 0xff0000L) |
                (((long) data[3] << 24) & 0xff000000L) |
                (((long) data[4] << 32) & 0xff00000000L) |
                (((long) data[5] << 40) & 0xff0000000000L) |
                (((long) data[6] << 48) & 0xff000000000000L) |
                (((long) data[7] << 56) & 0xff00000000000000L);
    }

    public static float bytesToFloat(byte[] data) {
        int intValue = bytesToInt(data);

        return Float.intBitsToFloat(intValue);
    }

    public static double bytesToDouble(byte[] data) {
        long longValue = bytesToLong(data);

        return Double.longBitsToDouble(longValue);
    }

    public static String bytesToStringWithCharset(byte[] data, String charsetName) {
        Charset cs = Charset.forName(charsetName);

        return new String(data, cs);
    }

    public static String bytesToString(byte[] data) {
        return bytesToStringWithCharset(data, "UTF-8");
    }


    public static void main(String[] args) {

        int value = 122;
        float value1 = 122.22f;
        double value2 = 122.22;
        char value3 = 'a';
        long value4 = 1222222l;
        String value5 = "我是好孩子";

        System.out.println(value);
        System.out.println(value);
        System.out.println(value4);
        System.out.println(value3);
        System.out.println(value1);
        System.out.println(value2);
        System.out.println(value5);
        System.out.println("**************");
        System.out.println(bytesToShort(shortToBytes((short) 122)));
        System.out.println(bytesToInt(intToBytes(122)));
        System.out.println(bytesToLong(longToBytes(1222222l)));
        System.out.println(bytesToChar(charToBytes('a')));
        System.out.println(bytesToFloat(floatToBytes(122.22f)));
        System.out.println(bytesToDouble(doubleToBytes(122.22)));
        System.out.println(bytesToString(stringToBytes("我是好孩子")));
    }
}
