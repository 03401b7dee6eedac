/*
 * Turns bytes into lowercase hex, two digits per byte, and ids into SHA-1 hex.
 */
package android.support.v7;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex strings for ids and raw bytes.
 */
final class HexEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexEncoder() {
    }

    /**
     * SHA-1 of the id as 40 hex digits, so ids of any length give the same length.
     */
    static String encodeId(String id) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return toHexString(digest.digest(id.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    static String toHexString(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask keeps negative bytes in range: byte -1 shifted right is still -1, and & 0xF
            // makes both halves 15, giving "ff"; 0x3A gives "3a".
            hex[i * 2] = DIGITS[(bytes[i] >> 4) & 0xF];
            hex[i * 2 + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(hex);
    }
}
