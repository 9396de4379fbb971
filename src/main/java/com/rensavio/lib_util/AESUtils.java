/*
 * AES encryption and decryption helpers in two pairs. The String-password pair derives a 128-bit
 * key from a SHA1PRNG generator seeded with the password bytes and carries ciphertext as Base64.
 * The byte[]-key pair uses the bytes directly as the key and carries ciphertext as a hex string. A
 * value must be decrypted with the overload that matches how it was encrypted. Every public method
 * catches all exceptions, prints the stack trace and returns null.
 */
package com.rensavio.lib_util;

import java.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * @Description:  AES加密工具类
 */
public class AESUtils {

    /**
     * 加密
     *
     * @param content  需要加密的内容
     * @param password 加密密码
     * @return 转为Base64字符串
     */
    public static String encrypt(String password, byte[] content) {
        // Any failure, including a bad key, makes the method return null instead of throwing, so
        // callers must check for null.
        try {
            Cipher cipher = getCipher(password, Cipher.ENCRYPT_MODE);
            byte[] result = cipher.doFinal(content);
            // The raw ciphertext bytes are Base64-encoded with the standard alphabet and no line
            // breaks.
            Base64.Encoder encoder = Base64.getEncoder();
            String result64 = encoder.encodeToString(result);
            return result64;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密
     *
     * @param content  需要加密的内容
     * @param password 加密密钥
     * @return 转为Hex字符串
     */
    public static String encrypt(byte[] password, byte[] content) {
        try {
            Cipher cipher = getCipher(password, Cipher.ENCRYPT_MODE);
            byte[] result = cipher.doFinal(content);
            // Hex is used here, so the result pairs with decrypt(byte[], String), not with the
            // Base64 decrypt.
            String s16 = ByteUtils.bytes2HexStr(result);
            return s16;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param encryptString     加密后的内容（Base64字符串）
     * @param password 解密密码
     * @return 解密后的内容
     */
    public static byte[] decrypt(String password, byte[] encryptString) {
        try {
            Cipher cipher = getCipher(password, Cipher.DECRYPT_MODE);

            // content is expected to be Base64 text given as bytes; it is decoded before
            // decryption, so invalid Base64 or a wrong key leads to null.
            Base64.Decoder decoder = Base64.getDecoder();
            byte[] resultBytes = decoder.decode(encryptString);
            byte[] result = cipher.doFinal(resultBytes);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密
     *
     * @param encryptString     加密后的内容（Hex字符串）
     * @param password 解密密钥
     * @return 解密后的内容
     */
    public static byte[] decrypt(byte[] password, String encryptString) {
        try {
            Cipher cipher = getCipher(password, Cipher.DECRYPT_MODE);
            // Turns the hex text back into ciphertext bytes, reversing bytes2HexStr in the hex
            // encrypt.
            byte[] resultBytes = ByteUtils.hexStr2BytesB(encryptString);
            byte[] result = cipher.doFinal(resultBytes);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encrypt and decrypt each call this with the same password; the existing comment notes that
     * the same seed gives the same random sequence, which is what lets both calls rebuild the same
     * 128-bit key.
     */
    private static Cipher getCipher(String password, int mode) throws Exception {
        /**
         * 创建加密随机数生成器
         * SHA1PRNG是基于SHA-1的随机数生成算法
         * 算法一定，只要种子相同，产生的随机数列相同
         */
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG");

        //设置种子
        random.setSeed(password.getBytes());

        //实例化AES生成器
        KeyGenerator kgen = KeyGenerator.getInstance("AES");

        //初始化密钥（128位，16字节）
        kgen.init(128, random);

        //生成密钥
        SecretKey secretKey = kgen.generateKey();

        //实例化，设置加密算法为AES
        Cipher cipher = Cipher.getInstance("AES");

        //初始化（按 mode 设置为加密或解密模式）
        cipher.init(mode, secretKey);

        return cipher;
    }

    /**
     * The bytes become the AES key without any derivation, so their length must be a valid AES key
     * size (16, 24 or 32 bytes); otherwise init throws and the public caller returns null.
     */
    private static Cipher getCipher(byte[] password, int mode) throws Exception {
        //生成AES密钥
        SecretKeySpec key = new SecretKeySpec(password, "AES");
        //实例化，设置加密算法为AES
        Cipher cipher = Cipher.getInstance("AES");

        //初始化（按 mode 设置为加密或解密模式）
        cipher.init(mode, key);

        return cipher;
    }
}
