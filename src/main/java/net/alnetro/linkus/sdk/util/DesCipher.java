package net.alnetro.linkus.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The DES cipher of the device QR codes: DES/ECB/PKCS5Padding with the first eight bytes of the
 * key seed as the key, the cipher text in Base64.
 */
public final class DesCipher {

    private DesCipher() {
    }

    public static String encrypt(String text, String keySeed) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE, keySeed).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null text or seed, gives null instead of an exception.
            return null;
        }
    }

    /** Null for text that was not encrypted with this key. */
    public static String decrypt(String text, String keySeed) {
        try {
            // DEFAULT decoding also accepts text that contains line breaks.
            byte[] data = cipher(Cipher.DECRYPT_MODE, keySeed).doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode, String keySeed) throws Exception {
        // copyOf pads a seed shorter than eight bytes with zero bytes and drops everything after
        // the eighth; e.g. a 12-byte seed keys with its first 8.
        byte[] key = Arrays.copyOf(keySeed.getBytes(StandardCharsets.UTF_8), 8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        return cipher;
    }
}
