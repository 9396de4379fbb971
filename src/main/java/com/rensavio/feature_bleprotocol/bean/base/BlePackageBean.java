/*
 * Parses incoming BLE frames in the layout BleBaseRequest builds: a 7-byte header, then on a first
 * or only frame the 0x11 byte, the name length, the name, a 2-byte body length and the body. An
 * HMAC of 32 bytes follows when header byte 5 is 0x03. The one-argument constructor parses a raw
 * frame; for a message of several frames, frame 0 saves the total and first-frame body sizes in
 * BleDataManager under a key built from messageId + totalFrame, and later frames read that entry
 * back to size their bodies. The four-argument constructor builds a bean from parts already split
 * out, and getPayloadData reassembles the bytes the HMAC covers. compare orders frames by sequence
 * number.
 */
package com.rensavio.feature_bleprotocol.bean.base;

import com.rensavio.feature_bleprotocol.manager.BleDataManager;
import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.Comparator;

/**
 * Implements Comparator on itself, so any instance can serve as the comparator that sorts frames
 * by frameSeq.
 */
public class BlePackageBean implements Comparator<BlePackageBean> {
    private static final String TAG = "BlePackageBean";
    //请求头信息占用的字节数
    private static final int HEAD_BYTES_LENGTH = 7;

    //封包内容(请求头)
    private byte cmdType;//命令标志
    private byte messageId;//messageId消息编号
    /**
     * These byte fields are signed, so values above 127 come back negative from the int getters.
     */
    private byte totalFrame;//消息的总分包数，如果当前的消息没有被分包则为1
    private byte frameSeq;//消息的序列号。它从0开始依次增加
    /**
     * Only frames after the first use this as their body length; first and single frames are sized
     * through getBodySize.
     */
    private byte payLoadSize;//消息内容长度
    private byte encry;//0x03为加密
    private byte returnValue;//return value 0为正确  其他是错误

    //短时间内传输的内容body(一个帧的)
    private byte reqPayLoad;//request send server send 0x11
    private byte serverLength;//server length of name()
    private byte[] serverName;//server name -- n
    private byte[] bodyLength;//bodyLength length of body --2
    private byte[] bodyValue;//body body

    /**
     * Set only for encrypted data: from the last 32 body bytes in the four-argument constructor,
     * or from the 32 bytes after the body of a single encrypted frame.
     */
    private byte[] hMac;//正文的hMac

    /**
     * Rebuilds the type byte, name length, name, length field and body, with no HMAC; serverName,
     * bodyLength and bodyValue must all be set, as the four-argument constructor does. Example: a
     * 4-byte name and a 30-byte body give 2 + 4 + 2 + 30 = 38 bytes.
     */
    public byte[] getPayloadData() {
        byte[] payloadData = new byte[serverName.length + 2 +
                bodyLength.length + bodyValue.length];
        payloadData[0] = reqPayLoad;
        payloadData[1] = serverLength;
        System.arraycopy(serverName, 0, payloadData, 2, serverName.length);
        System.arraycopy(bodyLength, 0, payloadData, 2 + serverName.length,
                bodyLength.length);
        System.arraycopy(bodyValue, 0, payloadData, 2 + serverName.length + bodyLength.length,
                bodyValue.length);
        return payloadData;
    }

    //第一包数据的构造器
    public BlePackageBean(byte[] headDatas, String serverStr, byte[] bodyDatas,
                          byte[] bodyLengthData) {

        // Each header byte is read only if present, and a short header leaves the rest at 0.
        if (headDatas.length > 0) {
            cmdType = headDatas[0];
        }
        if (headDatas.length > 1) {
            messageId = headDatas[1];
        }
        if (headDatas.length > 2) {
            totalFrame = headDatas[2];
        }
        if (headDatas.length > 3) {
            frameSeq = headDatas[3];
        }
        if (headDatas.length > 4) {
            this.payLoadSize = headDatas[4];
        }
        LogUtil.d(TAG, "payLoadSize:" + payLoadSize);
        if (headDatas.length > 5) {
            encry = headDatas[5];
        }

        if (headDatas.length > 6) {
            returnValue = headDatas[6];
        }

        // The type byte is fixed to 0x11, and the name is re-encoded from serverStr rather than
        // taken from frame bytes.
        reqPayLoad = 0x11;
        serverLength = (byte) serverStr.length();
        serverName = ByteUtils.ascStrToBytesB(serverStr);
        bodyLength = bodyLengthData;
        LogUtil.d(TAG, "serverName:" + isEncry());
        // The split happens only when the data is flagged encrypted and is at least 32 bytes long;
        // otherwise the whole body is kept and hMac stays null. Example: 76 encrypted bytes give a
        // 44-byte body and a 32-byte hMac.
        if (encry == 0x03 && bodyDatas.length >= 32) {
            //加密数据末尾的32字节为hMac
            bodyValue = new byte[bodyDatas.length - 32];
            System.arraycopy(bodyDatas, 0, bodyValue, 0,
                    bodyValue.length);
            hMac = new byte[32];
            System.arraycopy(bodyDatas, bodyValue.length,
                    hMac, 0, hMac.length);
        } else {
            bodyValue = bodyDatas;
        }
    }


    public BlePackageBean(byte[] headDatas) {
        initHeader(headDatas);
        LogUtil.d(TAG, "getHeadData:" + ByteUtils.bytes2HexStr(getHeadData()));
        LogUtil.d(TAG, "totalFrame:" + totalFrame + " frameSeq:" + frameSeq);
        // Only a single frame or frame 0 carries the name and length fields; every other frame is
        // pure body after the header.
        if (totalFrame == 1 || (totalFrame > 1 && frameSeq == 0)) {
            if (headDatas.length > 7) {
                reqPayLoad = headDatas[7];
            }
            if (headDatas.length > 8) {
                serverLength = headDatas[8];
            }
            LogUtil.d(TAG, "serverLength:" + serverLength);
            // Masking reads the name length as 0 to 255 instead of a signed byte.
            int serverNameLength = serverLength & 0xFF;
            // A length above nameLen + 8 means at least 9 + nameLen bytes, enough for the name
            // starting at offset 9.
            if (headDatas.length > serverNameLength + 8) {
                serverName = new byte[serverNameLength];
                System.arraycopy(headDatas, 9, serverName, 0, serverNameLength);
                LogUtil.d(TAG, "serverName:" + getServerName()
                        + " bytes:" + ByteUtils.bytes2HexStr(serverName));
            }
            // Skips 0x11 at offset 7, the length byte at 8 and the name.
            int pos = 9 + serverNameLength;
            LogUtil.d(TAG, "datas:" + ByteUtils.bytes2HexStr(headDatas));
            int iBodyLength = 0;
            // Needs at least 11 + nameLen bytes so both length bytes exist; otherwise bodyLength
            // stays null and iBodyLength stays 0.
            if (headDatas.length > serverNameLength + 10) {
                bodyLength = new byte[2];
                System.arraycopy(headDatas, pos, bodyLength, 0, bodyLength.length);
                iBodyLength = ByteUtils.byte2intOf2(bodyLength);
                LogUtil.d(TAG, "body length:" + iBodyLength + " length:" +
                        ByteUtils.bytes2HexStr(bodyLength));
            }
            LogUtil.d(TAG, "init:" + ByteUtils.bytes2HexStr(headDatas));
            pos = pos + 2;
            LogUtil.d(TAG, "datas.length:" + headDatas.length + " now:"
                    + (10 + serverLength + iBodyLength)
                    + " datas:" + ByteUtils.bytes2HexStr(headDatas));
            // This must follow the length read above, because a single frame's body size comes
            // from bodyLength.
            int firstPackageBodyLength = getBodySize();
            LogUtil.d(TAG, "iBodyLength:" + iBodyLength + " firstPackageBodyLength:"
                    + firstPackageBodyLength);
            // On a negative size or too few bytes, the body becomes a zero-filled array of the
            // expected size (or an empty one). The early return also skips the HMAC read and the
            // size saving, so later frames of this message find no entry.
            if (firstPackageBodyLength < 0 || headDatas.length - pos < firstPackageBodyLength) {
                bodyValue = new byte[Math.max(firstPackageBodyLength, 0)];
                return;
            }
            bodyValue = new byte[firstPackageBodyLength];
            System.arraycopy(headDatas, pos, bodyValue, 0, bodyValue.length);
            LogUtil.d(TAG, "bodyValue:" + getBodyValue());
            pos = pos + bodyValue.length;

            boolean isEncry = encry == 0x03 ? true : false;

            // The HMAC is read only on a single frame; on frame 0 of several, bytes after the body
            // are not read here.
            if (totalFrame == 1 && isEncry && headDatas.length - pos >= 32) {
                hMac = new byte[32];
                System.arraycopy(headDatas, pos, hMac, 0, hMac.length);
            }
            if (totalFrame > 1) {
                // The key is the decimal sum of two signed bytes: messageId 5 and totalFrame 3
                // give "8". The saved sizes are the length field value and frame 0's body size.
                BleDataManager.getInstance().savePackageData(String.valueOf(messageId + totalFrame),
                        ByteUtils.btye2AscStr(serverName),
                        iBodyLength, firstPackageBodyLength);
            }
        } else {
            ResponceSave responceSave = BleDataManager.getInstance()
                    .getPackageData(String.valueOf(messageId + totalFrame));
            // With no saved entry, bodyValue stays null, so getByteBody returns null and
            // getBodyValue returns "".
            if (responceSave == null) {
                LogUtil.d(TAG, "responceSave null");
                return;
            }
            // A later frame's body size comes from header byte 4, and a negative result is raised
            // to 0.
            int bodySize = ByteUtils.byteArrayToInt(new byte[]{payLoadSize});
            if (bodySize < 0) {
                bodySize = 0;
            }

            bodyValue = new byte[bodySize];
            // If the frame is shorter than 7 + bodySize, arraycopy throws before copying anything,
            // so bodyValue stays all zeros.
            try {
                System.arraycopy(headDatas, HEAD_BYTES_LENGTH, bodyValue, 0,
                        bodySize);
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtil.d(TAG, "ArrayIndexOutOfBoundsException:" + e.getMessage());
            }
        }
    }


    /**
     * Fills the seven header fields in wire order, and any byte past the array end leaves its
     * field at 0.
     */
    private void initHeader(byte[] headDatas) {
        if (headDatas.length > 0) {
            cmdType = headDatas[0];
        }
        if (headDatas.length > 1) {
            messageId = headDatas[1];
        }
        if (headDatas.length > 2) {
            totalFrame = headDatas[2];
        }
        if (headDatas.length > 3) {
            frameSeq = headDatas[3];
        }
        if (headDatas.length > 4) {
            payLoadSize = headDatas[4];
        }
        LogUtil.d(TAG, "payLoadSize:" + ByteUtils.bytes2HexStr(new byte[]{payLoadSize}));
        if (headDatas.length > 5) {
            encry = headDatas[5];
        }
        LogUtil.d(TAG, "encry===>" + encry);
        if (headDatas.length > 6) {
            returnValue = headDatas[6];
        }
    }

    /**
     * 获取body内容的长度
     */
    private int getBodySize() {
        // For a single frame this is the 2-byte length field value, or 0 if none was read. Frame 0
        // of several gets 151 - nameLen - 2, i.e. 153 less the type byte, name length byte, name
        // and 2 length bytes; a 5-byte name gives 144. A middle frame gets 153. The last frame
        // gets the saved total minus frame 0's size minus 153 per middle frame: total 400 over 3
        // frames gives 400 - 144 - 153 = 103, or 153 when there is no saved entry.
        LogUtil.d(TAG, "totalFrame:" + totalFrame + " frameSeq:" + frameSeq);
        // Because totalFrame is signed, counts from 128 to 255 are negative here and give 0.
        if (totalFrame <= 0) {
            return 0;
        }
        int bodySize = 0;
        if (totalFrame == 1) {
            if (bodyLength == null) {
                return 0;
            }
            bodySize = ByteUtils.byte2intOf2(bodyLength);
        } else if (frameSeq == 0) {
            //首包除去请求头、reqPayLoad、serverLength、接口名称和2字节的body长度
            bodySize = 151 - (serverLength & 0xFF) - 2;
        } else if (frameSeq == (totalFrame - 1)) {
            //如果最后一帧，则接受到所剩余的数据
            ResponceSave responceSave = BleDataManager.getInstance()
                    .getPackageData(String.valueOf(messageId + totalFrame));
            if (responceSave == null) {
                return 160 - HEAD_BYTES_LENGTH;
            }
            bodySize = responceSave.getTotalBodySize() - responceSave.getFirstPackageSize();
            if (totalFrame > 2) {
                bodySize = bodySize - ((totalFrame - 2) * (160 - HEAD_BYTES_LENGTH));
            }
        } else {
            return 160 - HEAD_BYTES_LENGTH;
        }
        return bodySize;
    }

    public Byte getMessageId() {
        return messageId;
    }

    public int getTotalFrame() {
        return totalFrame;
    }

    public int getFrameSeq() {
        return frameSeq;
    }

    public byte[] gethMac() {
        return hMac;
    }

    /**
     * Hex string of messageId, totalFrame and frameSeq, which identifies one frame of one message.
     */
    public String getDataCommandValue() {
        byte[] data = new byte[3];
        data[0] = messageId;
        data[1] = totalFrame;
        data[2] = frameSeq;
        return ByteUtils.bytes2HexStr(data);
    }

    public byte[] getBodyLength() {
        return bodyLength;
    }

    /**
     * 32 for frames flagged 0x03 and 0 for all others.
     */
    public int getEncryMacSize() {
        return encry == (byte) 0x03 ? 32 : 0;
    }

    /**
     * Reads the 2-byte length field, which is set only on a first or single frame.
     */
    public int getTotalBodySize() {
        return ByteUtils.byte2intOf2(bodyLength);
    }

    public byte[] getEncryData() {
        LogUtil.d(TAG, "bodyLength:" + ByteUtils.byte2intOf2(bodyLength));
        // The body is the 12-byte IV followed by the cipher text, and the length field counts
        // both. Example: a field of 60 yields 48 cipher bytes copied from offset 12; an
        // inconsistent length returns an empty array.
        int encryLength = ByteUtils.byte2intOf2(bodyLength) - 12;//需要减去12位的encry iv长度
        if (encryLength < 0 || bodyValue == null || bodyValue.length - 12 < encryLength) {
            return new byte[0];
        }
        byte[] result = new byte[encryLength];
        System.arraycopy(bodyValue, 12, result, 0,
                result.length);
        return result;
    }

    public byte[] getEncryIvValue() {
        // If the body is shorter than 12 bytes, the IV is zero-padded.
        byte[] result = new byte[12];//前12位为encry iv
        if (bodyValue == null) {
            return result;
        }
        System.arraycopy(bodyValue, 0, result, 0,
                Math.min(result.length, bodyValue.length));
        return result;
    }

    public boolean isEncry() {
        return encry == 0x03;
    }

    public boolean isResponceSuccess() {
        // Header byte 6 is the return code, where 0 means success and any other value an error.
        return returnValue == (byte) 0;
    }

    public byte[] getHeadData() {
        return new byte[]{
                cmdType,
                messageId,
                totalFrame,
                frameSeq,
                payLoadSize,
                encry,
                returnValue
        };
    }

    public byte getCmdType() {
        return cmdType;
    }

    public String getServerName() {
        // Returns an empty string when no name was parsed, as for frames after the first.
        return serverName == null ? "" : ByteUtils.btye2AscStr(serverName);
    }

    public byte[] getByteBody() {
        return bodyValue;
    }

    public String getBodyValue() {
        return bodyValue == null ? "" : ByteUtils.btye2AscStr(bodyValue);
    }

    @Override
    public int compare(BlePackageBean o1, BlePackageBean o2) {
        // Orders frames by ascending frameSeq; both values fit in -128 to 127, so the subtraction
        // cannot overflow.
        return o1.getFrameSeq() - o2.getFrameSeq();
    }

    public int getEncryByte() {
        return 0x01;
    }
}
