/*
 * Decodes standard Base64 text into bytes, four characters at a time. Carriage returns and line
 * feeds are skipped. Each group of four 6-bit values becomes three bytes, and '=' padding reduces
 * how many of those bytes are kept. A leftover group shorter than four characters, or any
 * character outside the alphabet, throws IllegalArgumentException.
 */
package com.rensavio.lib_util;

import java.io.ByteArrayOutputStream;

public class Base64Decoder {
    // Base64 字符集
    private static final char[] BASE_64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    // 解码 Base64 字符串
    public static byte[] decode(String base64) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int i = 0;
        while (i < base64.length()) {
            char[] block = new char[4];
            int j = 0;
            while (i < base64.length() && j < 4) {
                char c = base64.charAt(i++);
                // Line breaks are skipped without filling a slot, so wrapped Base64 such as
                // MIME-style 76-character lines decodes the same as unwrapped text.
                if (c == '\n' || c == '\r') {
                    continue; // 过滤回车符和换行符
                }
                block[j++] = c;
            }
            // j is 0 only when nothing but line breaks remained, and that ends decoding normally.
            if (j == 0) {
                break;
            }
            if (j != 4) {
                throw new IllegalArgumentException("Invalid base64 string");
            }
            byte[] data = new byte[3];
            // Example: "TWFu" gives 19, 22, 5, 46. The first byte is (19<<2) + (22>>4 & 3) = 77,
            // the second is (22&15)<<4 + (5>>2) = 97, the third is (5&3)<<6 + 46 = 110, which
            // together spell "Man".
            data[0] = (byte) ((getValue(block[0]) << 2) + ((getValue(block[1]) >> 4) & 0x03));
            data[1] = (byte) (((getValue(block[1]) & 0x0F) << 4) + ((getValue(block[2]) >> 2) & 0x0F));
            data[2] = (byte) (((getValue(block[2]) & 0x03) << 6) + getValue(block[3]));
            // With "==" one byte is kept and with one "=" two are kept; for example, "TQ==" yields
            // only 77.
            int len = block[3] == '=' ? (block[2] == '=' ? 1 : 2) : 3;
            bos.write(data, 0, len);
        }
        return bos.toByteArray();
    }
    // 获取 Base64 字符集中的下标
    private static int getValue(char ch) {
        // Padding counts as value 0, so it adds no bits to the bytes that are kept.
        if (ch == '=') {
            return 0;
        }
        for (int i = 0; i < BASE_64_CHARS.length; i++) {
            if (ch == BASE_64_CHARS[i]) {
                return i;
            }
        }
        throw new IllegalArgumentException("Invalid base64 character: " + ch);
    }
}
