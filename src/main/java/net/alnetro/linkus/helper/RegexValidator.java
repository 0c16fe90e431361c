package net.alnetro.linkus.helper;

import java.util.regex.Pattern;

/**
 * Checks the form of account names and addresses.
 */
public final class RegexValidator {

    /** Mainland China mobile numbers: 11 digits starting with 13 to 19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** QQ numbers: 5 to 11 digits, not starting with 0. */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private RegexValidator() {
    }

    public static boolean isMobileNumber(String text) {
        // Null is simply not valid, rather than an error.
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isQqNumber(String text) {
        return text != null && QQ.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
