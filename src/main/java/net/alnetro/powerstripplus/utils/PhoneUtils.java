package net.alnetro.powerstripplus.utils;

/**
 * Shows phone numbers in groups.
 */
public class PhoneUtils {

    /** "13812345678" gives "138 1234 5678"; other lengths are returned as they are. */
    public static String formatPhoneNumber(String phone) {
        // Null passes through; only the length is checked, not the digits.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // Split 3-4-4.
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }
}
