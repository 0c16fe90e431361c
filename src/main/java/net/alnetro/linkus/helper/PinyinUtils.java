package net.alnetro.linkus.helper;

import java.util.Locale;

/**
 * The sort key of a display name: letters and digits in lower case, other characters dropped;
 * names that start with anything but a letter sort under "#".
 */
public final class PinyinUtils {

    private PinyinUtils() {
    }

    public static String toPinyin(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder key = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Only ASCII letters and digits are kept, so a name made only of other characters
            // gives an empty key.
            if (Character.isLetterOrDigit(c) && c < 128) {
                key.append(Character.toLowerCase(c));
            }
        }
        // For example, "3 Bears!" gives "#3bears". An empty key stays empty rather than becoming
        // "#".
        if (key.length() > 0 && !Character.isLetter(key.charAt(0))) {
            key.insert(0, '#');
        }
        return key.toString().toLowerCase(Locale.ROOT);
    }
}
