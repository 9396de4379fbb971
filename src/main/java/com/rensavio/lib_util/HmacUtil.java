package com.rensavio.lib_util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key derivation and message authentication for the BLE session: PBKDF2 with HMAC-SHA256 and
 * plain HMAC-SHA256, both giving lower-case hex.
 */
public class HmacUtil {

    private static final int PBKDF2_ITERATIONS = 1000;

    /**
     * Derives keyLength bytes from password, with the UTF-8 bytes of salt as the salt, and returns
     * them as hex (twice keyLength chars); "" if the platform lacks the algorithm.
     */
    public static String pbkdf2Byte(String password, String salt, int keyLength) {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8),
                PBKDF2_ITERATIONS, keyLength * 8);
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return ByteUtils.bytes2HexStr(factory.generateSecret(spec).getEncoded());
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            LogUtil.e("HmacUtil", "pbkdf2 failed:" + e.getMessage());
            return "";
        } finally {
            spec.clearPassword();
        }
    }

    public static String hmacSha256(byte[] key, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return ByteUtils.bytes2HexStr(mac.doFinal(data));
    }
}
