/*
 * Replacement of the vendor's XMPP client library (Smack 3 API with the vendor's members), own code:
 * just the members the app and SDK call.
 */
package org.jivesoftware.smack.util;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

public class StringUtils {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final char[] LETTERS = "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray();

    /** "name@server/resource" gives "name"; an address without "@" gives "". */
    public static String parseName(String address) {
        if (address == null) return null;
        int at = address.lastIndexOf('@');
        return at <= 0 ? "" : address.substring(0, at);
    }

    public static String parseServer(String address) {
        if (address == null) return null;
        int at = address.lastIndexOf('@');
        int slash = address.indexOf('/', at + 1);
        return slash < 0 ? address.substring(at + 1) : address.substring(at + 1, slash);
    }

    public static String parseResource(String address) {
        if (address == null) return null;
        int slash = address.indexOf('/');
        return slash < 0 || slash + 1 > address.length() ? "" : address.substring(slash + 1);
    }

    /** Drops the resource: "name@server/res" gives "name@server". */
    public static String parseBareAddress(String address) {
        if (address == null) return null;
        int slash = address.indexOf('/');
        return slash < 0 ? address : address.substring(0, slash);
    }

    public static String escapeForXML(String text) {
        if (text == null) return null;
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public static String encodeBase64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decodeBase64(String data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static String encodeBase64UTF8(String text) {
        return text == null ? null : encodeBase64(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decodeBase64UTF8(String data) {
        return data == null ? null : new String(decodeBase64(data), StandardCharsets.UTF_8);
    }

    /**
     * A length of 0 gives an empty string here and a negative length throws, whereas Smack's
     * randomString returns null for any length below 1.
     */
    public static String randomString(int length) {
        char[] out = new char[length];
        for (int i = 0; i < length; i++) {
            out[i] = LETTERS[RANDOM.nextInt(LETTERS.length)];
        }
        return new String(out);
    }
}
