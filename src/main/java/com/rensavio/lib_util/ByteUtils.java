package com.rensavio.lib_util;

import java.nio.charset.StandardCharsets;

/**
 * Byte conversions for the BLE frames and the crypto helpers: lower-case hex, text as UTF-8 (plain
 * ASCII for the protocol's own fields) and big-endian unsigned lengths.
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex without separators; null gives "".
     */
    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Parses hex of either case; null, an odd length or a non-hex digit gives null.
     */
    public static byte[] hexStr2BytesB(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static String btye2AscStr(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] ascStrToBytesB(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] ascStrToBytes(String str) {
        return ascStrToBytesB(str);
    }

    /**
     * Two bytes, big-endian, unsigned.
     */
    public static int byte2intOf2(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /**
     * All bytes, big-endian, unsigned; new byte[]{(byte) 0xF0} gives 240.
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * The low two bytes of value, big-endian.
     */
    public static byte[] short2Bytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    /**
     * Every char as a JSON-style escape, e.g. "A1" gives "\u0041\u0031".
     */
    public static String stringToUnicode(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append(String.format("\\u%04x", (int) str.charAt(i)));
        }
        return sb.toString();
    }
}
