/*
 * Parses a raw BLE advertisement byte array into a registration flag, a name and a product id, all
 * within the constructor. The constructor checks the leading flags structure, may skip a
 * manufacturer-specific block and a following 0x03 structure, and copies a Complete Local Name
 * (type 0x09) payload into adData. initData then splits that payload at its third byte to extract
 * the fields. Short or malformed input just stops the parsing and leaves the remaining fields at
 * their defaults, while allDatas keeps the input as given.
 */
package com.rensavio.feature_bleprotocol.bean.base;

import android.text.TextUtils;

import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.LogUtil;

public class BleAdvertData {
    private static final String TAG = BleAdvertData.class.getSimpleName();
    /**
     * ASCII prefix of the local name that marks a device as registered.
     */
    private static final CharSequence DEVICE_IS_RESITER = "AI-";
    private boolean isRegister;
    private String baundName;
    private byte length;
    private byte type;
    private byte splitByte;
    private byte[] adData;
    private String productId;
    private final byte[] allDatas;

    public BleAdvertData(byte[] manufacture) {
        // Stored before any check, so getAllDatas returns the input even when parsing stops early,
        // null included.
        allDatas=manufacture;
        if (manufacture == null) {

            return;
        }
        if (manufacture.length < 3) {

            return;
        }
        LogUtil.d(TAG, "allDatas:" + ByteUtils.bytes2HexStr(manufacture));
        byte[] head = new byte[3];
        System.arraycopy(manufacture, 0, head, 0, 3);
        // The first three bytes must be the flags structure 02 01 06 (length 2, type 0x01, value
        // 0x06); with anything else, every parsed field stays unset.
        if (!TextUtils.equals("020106", ByteUtils.bytes2HexStr(head))) {
            return;
        }
        int iLength = 0;
        if (manufacture.length > 3) {
            // Byte 3 is the length of the second AD structure, and that length includes its type
            // byte at index 4.
            iLength = manufacture[3];
        }
        LogUtil.d(TAG, "iLength:" + iLength);
        if (iLength <= 0) {
            return;
        }

        if (manufacture.length > 4) {
            type = manufacture[4];
        }
        int next = 4;
        if (type == (byte) 0xFF) {
            LogUtil.d(TAG, "mac bytes");
            // Example: manufacture[3]=0x07 gives macLength 6, so the manufacturer data spans
            // indices 5 to 10 and index 11 is the next structure's length byte.
            int macLength = iLength - 1;
            if (macLength < 3 || 5 + macLength + 1 >= manufacture.length) {
                return;
            }
            byte[] macBytes = new byte[macLength];
            System.arraycopy(manufacture, 5, macBytes, 0, 3);
            LogUtil.d(TAG, "macBytes:" + ByteUtils.bytes2HexStr(macBytes));
            int deviceLength = 5 + macLength;
            // If the structure after it has type 0x03, deviceLength moves past that structure's
            // four bytes to the next length byte; in the example, index 15 instead of 11.
            boolean hasTag = manufacture[deviceLength + 1] == (byte) 0x03;
            if (hasTag) {
                LogUtil.d(TAG, "get byte 03");
                deviceLength += 4;
            }
            if (deviceLength + 1 >= manufacture.length) {
                return;
            }
            // The length byte minus one is the payload size without the type byte, and the type is
            // read from the index that follows.
            iLength = manufacture[deviceLength] - 1;
            next = deviceLength + 1;
            type = manufacture[next];
        } else {
            // The AD length counts the type byte here as well.
            iLength--;
        }
        // next now points at the first payload byte; for input 02 01 06 05 09 ... it is index 5,
        // with iLength reduced to 4.
        next++;
        // Only a Complete Local Name structure is parsed further; any other type leaves adData
        // null.
        if (iLength > 0 && type == (byte) 0x09) {

            adData = new byte[iLength];
            LogUtil.d(TAG, "adData:" + ByteUtils.bytes2HexStr(adData));
            if (next + iLength <= manufacture.length) {
                System.arraycopy(manufacture, next, adData, 0, iLength);
            }
            initData();
        }

    }

    /**
     * Example: for adData read as ASCII AI-ABC-xPPPP, AI- sets isRegister, the name ABC runs from
     * index 3 up to the second '-' at index 6, and indices 8 to 11 give productId PPPP.
     */
    private void initData() {
        LogUtil.d(TAG, "allDatas:" + ByteUtils.bytes2HexStr(allDatas));
        if (adData == null || adData.length < 3) {
            return;
        }
        byte[] registBytes = new byte[3];
        System.arraycopy(adData, 0, registBytes, 0, 3);
        String strRegsiter = ByteUtils.btye2AscStr(registBytes);
        isRegister = TextUtils.equals(strRegsiter, DEVICE_IS_RESITER);
        LogUtil.d(TAG, "registBytes:" + ByteUtils.bytes2HexStr(registBytes) + " strRegsiter:" + strRegsiter);


        // The third byte is used as the separator with whatever value it has; for a registered
        // name it is '-'.
        splitByte = adData[2];
        int nextSPlit = getNext(splitByte, 2);
        LogUtil.d(TAG, "nextSPlit:" + nextSPlit + " adData:" + ByteUtils.btye2AscStr(adData));

        // length counts the name bytes from index 3 up to the next separator. A negative length,
        // or one that runs past adData, stops parsing with baundName and productId unset.
        int length = nextSPlit - 3;
        if (length < 0 || 3 + length > adData.length) {
            return;
        }
        byte[] bBaundName = new byte[length];
        LogUtil.d(TAG, "splitByte:" + ByteUtils.bytes2HexStr(new byte[]{splitByte})
                + " nextSPlit:" + nextSPlit + " length:" + length);
        System.arraycopy(adData, 3, bBaundName, 0, length);
        baundName = ByteUtils.btye2AscStr(bBaundName);
        LogUtil.d(TAG, "bBaundName:" + ByteUtils.btye2AscStr(bBaundName));

        // The product id takes indices length+5 to length+8, skipping the separator and the byte
        // after it, so adData must hold at least length+9 bytes.
        if (length + 9 > adData.length) {
            return;
        }
        byte[] productIdBytes = new byte[4];
        System.arraycopy(adData, length + 5, productIdBytes, 0, 4);

        productId = ByteUtils.btye2AscStr(productIdBytes);
        LogUtil.d(TAG, "productId:" + productId);
    }

    /**
     * Scans adData from index 0 for bt, skips a match at index current, and returns the first
     * other match. With no other match it returns current+7, which initData turns into a 6-byte
     * name. A match before current, for example bt also at index 0, ends the scan early and gives
     * initData a negative length.
     */
    private int getNext(byte bt, int current) {
        LogUtil.d(TAG, "getNext:" + ByteUtils.bytes2HexStr(adData));
        boolean finish = false;
        int currentIndex = 0;
        while (!finish) {
            if (currentIndex >= adData.length) {
                finish = true;
                currentIndex = current + 7;
            } else if (bt == adData[currentIndex]) {
                if (currentIndex == current) {
                    currentIndex++;
                } else {
                    finish = true;
                }
            } else {
                currentIndex++;
            }
        }
        return currentIndex;

    }

    public boolean isRegister() {
        return isRegister;
    }

    public String getBaundName() {

        return baundName;
    }

    public String getProductId() {

        return productId;
    }

    public byte[] getAllDatas() {
        return allDatas;
    }

    public byte getLength() {
        return length;
    }

    public byte getType() {
        return type;
    }

    public byte[] getAdData() {
        return adData;
    }
}
