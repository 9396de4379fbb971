/*
 * Performs AES in GCM mode with a caller-supplied key, IV and additional authenticated data. The
 * encrypt and decrypt methods must get the same key, IV and AAD for decryption to succeed. Both
 * log the IV and AAD through LogUtil, and the decrypt method also logs the ciphertext. Errors are
 * passed to the caller as checked exceptions.
 */
package com.rensavio.lib_util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesGcmUtils {
    public static byte[] encryptGCM(byte[] data, byte[] key, byte[] iv, byte[] aad) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");

        // A 128-bit tag means doFinal appends 16 tag bytes, so the output is 16 bytes longer than
        // data.
        GCMParameterSpec gcmParameterSpec = new  GCMParameterSpec(128,iv); // 128位认证标签

        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, gcmParameterSpec);

        // The AAD must be supplied after init and before doFinal; it is authenticated but not
        // encrypted.
        cipher.updateAAD(aad);

        byte[] cipherText = cipher.doFinal(data);

        LogUtil.d("AesGcmUtils"," encryptGCM iv:" + ByteUtils.bytes2HexStr(iv) + " aad:" + ByteUtils.btye2AscStr(aad)
                + " result:" + ByteUtils.bytes2HexStr(cipherText));
        return cipherText;
    }

    public static byte[] decryptGCM(byte[] data, byte[] key, byte[] iv, byte[] aad) throws NoSuchPaddingException,
            NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmParameterSpec);

        cipher.updateAAD(aad);

        LogUtil.d("AesGcmUtils", "decryptGCM data:" + ByteUtils.bytes2HexStr(data)
                + " iv:" + ByteUtils.bytes2HexStr(iv) + " aad:" + ByteUtils.btye2AscStr(aad));
        // doFinal checks the tag before returning the plaintext; if the key, IV, AAD or data
        // differ, it throws AEADBadTagException, a subclass of BadPaddingException.
        byte[] padText = cipher.doFinal(data);
        return padText;
    }


}
