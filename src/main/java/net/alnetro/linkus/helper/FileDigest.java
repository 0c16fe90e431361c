/*
 * Computes MD5 as 32 lower-case hex characters, over the UTF-8 bytes of text or over a file
 * streamed in 8 KB reads. Each call takes a fresh MessageDigest, so no digest state is shared
 * between calls.
 */
package net.alnetro.linkus.helper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex, of text (request signing, device tokens) and of files
 * (transferred files are checked against the sender's digest).
 */
public final class FileDigest {

    private FileDigest() {
    }

    public static String digestText(String text) {
        MessageDigest md5 = md5();
        return hex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String digestFile(String path) throws IOException {
        MessageDigest md5 = md5();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
        }
        return hex(md5.digest());
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this exception is rethrown unchecked rather
            // than declared.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble comes first. The & 0xf is needed because >> keeps a negative byte's
            // sign: for 0xA3 (-93), -93 >> 4 is -6, and -6 & 0xf is 10, giving 'a' and then '3'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
