/*
 * Turns one request, made of an interface name and a string body, into the list of byte frames
 * sent over BLE, each sized for a 160-byte frame. Each frame is a 7-byte header from initHeadBytes
 * followed by payload. The payload starts with 0x11, the name length, the name and a 2-byte body
 * length; in encrypted mode it then holds a 12-byte IV, the cipher text from BleSessionManager and
 * an HMAC over everything before it. The encrypted constructor wraps the whole body, then emits
 * one frame or splits the wrapped bytes with initSeperateData. The plain constructor wraps the
 * body to test its size, then builds frames through initBleData and addBytes or splits the wrapped
 * bytes. totalPackage must be set before any header is built, because every header copies it, and
 * frames are appended to mBleDatas in send order.
 */
package com.rensavio.feature_bleprotocol.bean.base;

import com.rensavio.feature_bleprotocol.manager.BleSessionManager;
import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ble蓝牙传输的基础数据请求类
 *
 */
public class BleBaseRequest {
    private static final String TAG = "BleBaseRequest";
    //请求头信息占用的字节数
    private static final int HEAD_BYTES_LENGTH = 7;
    //加密时的IV值的长度
    private static final int IV_LENGTH = 12;


    /**
     * 32 bytes is also the HMAC share of the 55-byte overhead used in initBleData: 7 header, 4
     * field bytes, 12 IV and 32 HMAC.
     */
    private static final int HMACLENGTH = 32;

    //数据发送的基础信息

    private final String serverName;//接口名称
    private final String body;//数据内容
    private List<BleSessionManager.ICommandCallback> mICommandCallbacks;

    //发送的多个ble数据列表
    private final List<byte[]> mBleDatas;

    /**
     * Also decides header byte 5: the encrypted constructor sets 3 and the plain constructor sets
     * 0.
     */
    private byte encryByte = 0;//是否加密存储 0表示不加密，3表示加密
    /**
     * Copied into header byte 2 of every frame, so it must hold the final frame count before
     * initHeadBytes is first called.
     */
    private int totalPackage;//总分包数
    /**
     * Sent as header byte 1; the cast keeps only the low 8 bits of larger values.
     */
    private int index;//消息索引
    /**
     * Stays 0 until setSendDataTime is called; nothing in this class reads it except its getter.
     */
    private long sendDataTime = 0;//数据发送时间


    /**
     * Header byte 0: it is 1 only when the plain constructor gets isUnencryServer true, otherwise
     * 0.
     */
    private final int cmdType;

    /**
     * Set true only by the encrypted constructor and read only by toString.
     */
    private boolean isCustom;

    /**
     * The whole body is wrapped at once by initEncryBody, so the 153-byte single-frame limit
     * applies to name, IV, cipher text and HMAC together. Crypto exceptions from the session
     * manager propagate to the caller.
     */
    public BleBaseRequest(String serverName, String body, int index)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        mBleDatas = new ArrayList<>();
        this.cmdType = 0;
        this.serverName = serverName;
        this.body = body;
        this.index = index;
        // Must be set before initEncryBody and initHeadBytes run, since isEncryBytes decides the
        // header flag.
        encryByte = 3;
        isCustom = true;
        LogUtil.i(TAG, "server:" + serverName + " BleBaseRequest body:" + body);
        byte[] bodyBytes = initEncryBody(ByteUtils.ascStrToBytesB(body));
        if (bodyBytes.length <= getOnePackageMaxBodySize()) {
            // Set before initHeadBytes because the header copies totalPackage.
            totalPackage = 1;
            // Example: 100 wrapped bytes give a 107-byte frame whose header byte 4 holds 100.
            byte[] resultBytes = new byte[bodyBytes.length + HEAD_BYTES_LENGTH];
            byte[] headBytes = initHeadBytes(0, bodyBytes.length);
            System.arraycopy(headBytes, 0, resultBytes, 0, headBytes.length);
            System.arraycopy(bodyBytes, 0, resultBytes,
                    headBytes.length, bodyBytes.length);
            LogUtil.d(TAG, "BleBaseRequest resultBytes:" + ByteUtils.bytes2HexStr(resultBytes));
            mBleDatas.add(resultBytes);
        } else {
            initSeperateData(bodyBytes);
        }
    }


    /**
     * 初始化一个不加密的请求类
     *
     * @param serverName
     * @param body
     * @param index
     */
    public BleBaseRequest(String serverName, String body, int index, boolean isUnencryServer) {
        this.cmdType = isUnencryServer ? 1 : 0;
        mBleDatas = new ArrayList<>();
        this.serverName = serverName;
        this.index = index;

        LogUtil.i(TAG, "server:" + serverName + " BleBaseRequest body:" + body);
        encryByte = 0;
        this.body = body;

        // Exceptions here are only printed, so a failure can leave mBleDatas empty or partly
        // filled.
        try {
            // This wrapping only measures the size; on the single-frame path initBleData rebuilds
            // the payload from the body string itself.
            byte[] bodyBytes = initUnEncryCode(ByteUtils.ascStrToBytesB(body));
            if (bodyBytes.length <= getOnePackageMaxBodySize()) {
                initBleData();
            } else {
                initSeperateData(bodyBytes);
            }
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
    }


    /*************初始化分包命令数据start************/

    /**
     * 将超过单包最大长度的数据分包
     *
     * @param bodyBytes body
     */
    private void initSeperateData(byte[] bodyBytes) {
        // Splits an already wrapped payload, so the 0x11, name and length prefix appears only in
        // frame 0. Frame 0 gets the first 153 bytes, each middle frame 153, and the last frame
        // whatever remains.
        int maxFirstPackageSize = getOnePackageMaxBodySize();
        // Ceiling division by 153. Example: 400 bytes give 400 / 153 = 2 with remainder 94, so
        // totalPackage is 3.
        if (bodyBytes.length % (160 - HEAD_BYTES_LENGTH) == 0) {
            totalPackage = (bodyBytes.length / (160 - HEAD_BYTES_LENGTH));
        } else {
            totalPackage = (bodyBytes.length / (160 - HEAD_BYTES_LENGTH)) + 1;
        }
        LogUtil.d(TAG, "totalPackage:" + totalPackage + " bodyBytes:" + bodyBytes.length
                + " maxFirstPackageSize:" + maxFirstPackageSize);
        //发送第一包数据
        int dealSize = 0;
        int remainByte = 0;
        // The loop runs until dealSize reaches the body length, and dealSize is also the copy
        // offset for later chunks.
        for (int i = 0; dealSize < bodyBytes.length; i++) {
            if (i == 0) {
                remainByte = maxFirstPackageSize;
            } else if (i == (totalPackage - 1)) {
                // The last chunk is what remains after frame 0 and the totalPackage - 2 full
                // middle chunks. With 400 bytes: 400 - 153 - 153 = 94.
                remainByte = bodyBytes.length - maxFirstPackageSize;
                if (totalPackage > 2) {
                    int count = totalPackage - 2;
                    remainByte = remainByte - (count * 153);
                }
            } else {
                remainByte = 153;
            }
            LogUtil.d(TAG, "bodySize:" + remainByte);
            if (i == 0) {
                // Frame 0 always copies from offset 0, so it does not use dealSize.
                initFirstPackages(remainByte, bodyBytes);
            } else {
                byte[] bytes = new byte[remainByte];
                System.arraycopy(bodyBytes, dealSize, bytes, 0, remainByte);
                // Each later frame keeps its loop index as the sequence number in header byte 3.
                addRemainPackage(bytes, i);
                LogUtil.d(TAG, "remainByte:" + remainByte + "\ndata:" + ByteUtils.bytes2HexStr(bytes));
            }
            dealSize = dealSize + remainByte;
            LogUtil.d(TAG, "dealSize:" + dealSize + " ");
        }
    }

    /**
     * 在list内添加多包数据包
     *
     * @param datas n
     * @param bagId n
     */
    private void addRemainPackage(byte[] datas, int bagId) {
        // The frame is exactly header plus chunk, so the last frame may be shorter than 160 bytes.
        byte[] bodyBytes = new byte[datas.length + HEAD_BYTES_LENGTH];
        byte[] temp = initHeadBytes(
                bagId, datas.length);
        LogUtil.d(TAG, "addRemainPackage header:" + ByteUtils.bytes2HexStr(temp));
        System.arraycopy(temp, 0, bodyBytes, 0, temp.length);
        System.arraycopy(datas, 0, bodyBytes, HEAD_BYTES_LENGTH, datas.length);
        mBleDatas.add(bodyBytes);
    }

    /**
     * 初始化一个分包数据方法
     *
     * @param remainByte
     * @param bodyBytes
     */
    private void initFirstPackages(int remainByte, byte[] bodyBytes) {
        // Frame 0 is allocated at 160 bytes; with the 153-byte chunk it is filled exactly.
        byte[] header1 = new byte[160];
        LogUtil.d(TAG, "bodySize:" + remainByte);
        byte[] temp = initHeadBytes(0, remainByte);
        System.arraycopy(temp, 0, header1, 0, temp.length);
        LogUtil.d(TAG, "initFirstPackages header1:" + ByteUtils.bytes2HexStr(header1));
        System.arraycopy(temp, 0, header1, 0, temp.length);
        System.arraycopy(bodyBytes, 0, header1, temp.length, remainByte);
        LogUtil.d(TAG, "initFirstPackages:" + header1.length + "\ndata:" + ByteUtils.bytes2HexStr(header1));
        mBleDatas.add(header1);
    }


    /*************初始化分包命令数据end************/

    /*************初始化单包命令数据start************/

    /**
     * 是否加密
     *
     * @return
     */
    private boolean isEncryBytes() {
        return encryByte == 3;
    }

    /**
     * 初始化Ble相关的数据
     */
    private void initBleData() throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeyException {
        // Cuts the raw body string into chunks, then addBytes wraps each chunk and gives it its
        // own header; it is called only from the plain constructor.
        int encryLength = serverName.length();//接口名称的长度
        int maxLength;
        // 55 is 7 header + 4 field bytes + 12 IV + 32 HMAC; 11 is the header plus the 4 field
        // bytes. Example: plain mode with a 3-character name leaves 160 - 11 - 3 = 146 body bytes.
        maxLength = 160 - (isEncryBytes() ? 55 : 11) - encryLength;
        LogUtil.d(TAG, "maxBodyLength:" + maxLength);
        // Ceiling of body.length() / maxLength. An empty body still gives 1, because -1 /
        // maxLength is 0 in Java, which produces one frame with an empty chunk.
        int packageNum = (body.length() - 1) / maxLength + 1;
        LogUtil.d(TAG, "packageNum:" + packageNum);
        byte[] totalBytes = ByteUtils.ascStrToBytesB(body);
        List<byte[]> bodyOnlyList = new ArrayList<>();
        int dealSize = 0;
        for (int i = 0; i < packageNum; i++) {
            int remainSize = 0;
            //分包发送
            if (i == packageNum - 1) {
                // The last chunk takes all remaining bytes of totalBytes.
                remainSize = totalBytes.length - dealSize;
            } else {
                remainSize = maxLength;
            }
            byte[] bytes = new byte[remainSize];
            System.arraycopy(totalBytes, dealSize, bytes, 0,
                    remainSize);
            LogUtil.d(TAG, "init ble body length:" + bytes.length + " "
                    + "hex:" + ByteUtils.bytes2HexStr(bytes));
            dealSize = dealSize + remainSize;

            bodyOnlyList.add(bytes);
        }
        LogUtil.d(TAG, "bodyOnlyList:" + bodyOnlyList.size());
        // Set before addBytes, whose headers copy it.
        totalPackage = bodyOnlyList.size();
        addBytes(bodyOnlyList);
    }

    /**
     * 初始化头操作数据的请求头
     *
     * @param packageSeq    包方式
     * @param payLoadLength 数据包长度
     * @return 返回信息
     */
    private byte[] initHeadBytes(int packageSeq, int payLoadLength) {
        byte[] header = new byte[HEAD_BYTES_LENGTH];

        // Bytes 2 and 4 are cast, so package counts and lengths above 255 keep only their low 8
        // bits.
        header[0] = (byte) cmdType;//第1byte 为命令标志
        header[1] = (byte) index;//第2byte 为索引
        header[2] = (byte) totalPackage;//消息的总分包数，如果当前的消息没有被分包则为1.
        header[3] = (byte) packageSeq;//消息的序列号。它从0开始依次增加
        header[4] = (byte) payLoadLength;//消息内容长度
        LogUtil.d(TAG, "initHeadBytes payLoadLength:" + payLoadLength);
        if (isEncryBytes()) {
            header[5] = 0x03;//第6byte 为是否加密，0x03为加密，0x00为不加密
        } else {
            header[5] = 0x00;
        }
        header[6] = 0x00;//返回码
        return header;
    }

    /**
     * 不加密的数据转换方式
     *
     * @param bodyBytes byte[]
     * @return n
     */
    private byte[] initUnEncryCode(byte[] bodyBytes) {
        // The 4 extra bytes are 0x11, the name length byte and the 2-byte body length; the name
        // copy uses serverName.length(), so one byte per character is assumed.
        byte[] byteDatas = new byte[bodyBytes.length + serverName.length() + 4];
        byteDatas[0] = 0x11;
        byteDatas[1] = (byte) serverName.length();
        System.arraycopy(ByteUtils.ascStrToBytesB(serverName), 0, byteDatas, 2,
                serverName.length());
        // The length field holds the unencrypted body length.
        System.arraycopy(ByteUtils.short2Bytes(bodyBytes.length), 0, byteDatas, 2 + serverName.length(), 2);
        System.arraycopy(bodyBytes, 0, byteDatas, 4 + serverName.length(), bodyBytes.length);
        return byteDatas;
    }

    /**
     * 将数据转换为加密方式的byte
     * ble加密方式
     * [ 0x11 || 接口名称长度 1字节 || 接口名称
     * || body长度 2字节 || iv 12字节 || 加密内容 || hmac]
     *
     * @param bodyBytes ble body内容
     * @return n
     * @throws IllegalArgumentException i
     */
    private byte[] initEncryBody(byte[] bodyBytes) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeyException, IllegalArgumentException {
        // The IV is the first 12 characters of a random UUID string (hex digits with a hyphen at
        // index 8), encoded with the platform default charset.
        String randomStr = UUID.randomUUID().toString().substring(0, IV_LENGTH);
        byte[] ivValue = randomStr.getBytes();
        LogUtil.d(TAG, "randomStr:" + randomStr + " ivValue:" + ivValue.length);
        byte[] encryCodes = BleSessionManager.getInstance().initEncryBody(ivValue, bodyBytes);
        //需要传给服务器的payload内容的长度，不包括hmac
        int bodyLengthData = 4 + serverName.length() + encryCodes.length + IV_LENGTH;
        byte[] payLoadData = new byte[bodyLengthData];
        LogUtil.d(TAG, "payLoadData:" + bodyLengthData + " encryCode:" + ByteUtils.bytes2HexStr(encryCodes));
        payLoadData[0] = 0x11;//cmd
        payLoadData[1] = (byte) serverName.length();//server name length
        System.arraycopy(ByteUtils.ascStrToBytesB(serverName), 0, payLoadData, 2, serverName.length());//server name
        //加密后的body长度，包括iv
        int bodyLength = encryCodes.length + IV_LENGTH;
        System.arraycopy(ByteUtils.short2Bytes(bodyLength), 0, payLoadData, 2 + serverName.length(), 2);
        LogUtil.d(TAG, "bodyLength:" + bodyLength + " encryCode:" + encryCodes.length
                + " ByteUtils.intToBytes(bodyLength):"
                + ByteUtils.bytes2HexStr(ByteUtils.short2Bytes(bodyLength)));
        //iv
        System.arraycopy(ivValue, 0, payLoadData, 4 + serverName.length(), IV_LENGTH);
        //加密内容
        System.arraycopy(encryCodes, 0, payLoadData, 4 + serverName.length() + IV_LENGTH,
                encryCodes.length);

        LogUtil.d(TAG, "payLoadData:" + ByteUtils.bytes2HexStr(payLoadData));
        // The HMAC covers everything from the 0x11 byte through the cipher text, the same bytes
        // BlePackageBean.getPayloadData rebuilds.
        byte[] hmacBytes = BleSessionManager.getInstance().initHmac(payLoadData);
        byte[] resultResult = new byte[payLoadData.length + hmacBytes.length];
        System.arraycopy(payLoadData, 0, resultResult, 0, payLoadData.length);
        System.arraycopy(hmacBytes, 0, resultResult, payLoadData.length, hmacBytes.length);
        return resultResult;
    }

    private void addBytes(List<byte[]> bodies)
            throws UnsupportedEncodingException, NoSuchAlgorithmException,
            InvalidKeyException {
        // Each chunk's index becomes its sequence number, and header byte 4 gets the wrapped
        // length rather than the raw chunk length.
        for (int i = 0; i < bodies.size(); i++) {
            byte[] bytes = bodies.get(i);
            byte[] bodyBytes = null;
            if (!isEncryBytes()) {
                bodyBytes = initUnEncryCode(bytes);
            } else {
                bodyBytes = initEncryBody(bytes);
            }
            byte[] headBytes = initHeadBytes(i, bodyBytes.length);
            byte[] result = new byte[headBytes.length + bodyBytes.length];
            System.arraycopy(headBytes, 0, result, 0, headBytes.length);
            System.arraycopy(bodyBytes, 0, result, headBytes.length, bodyBytes.length);
            mBleDatas.add(result);
        }
    }

    /*************初始化单包命令数据 end************/

    public List<BleSessionManager.ICommandCallback> getICommandCallback() {
        // Null until setICommandCallback is first called.
        return mICommandCallbacks;
    }

    public void setICommandCallback(BleSessionManager.ICommandCallback iCommandCallback) {
        // The list is created on first use as copy-on-write, so iteration such as the logging loop
        // sees a stable snapshot; a callback already present by equals is not added again.
        if (mICommandCallbacks == null) {
            mICommandCallbacks = new CopyOnWriteArrayList<>();
        }
        if (!mICommandCallbacks.contains(iCommandCallback)) {
            mICommandCallbacks.add(iCommandCallback);
        }
        for (BleSessionManager.ICommandCallback callback : mICommandCallbacks) {
            LogUtil.d(TAG, "check comand2===>" + callback);
        }
    }

    public long getSendDataTime() {
        return sendDataTime;
    }

    public void setSendDataTime(long sendDataTime) {
        this.sendDataTime = sendDataTime;
    }

    public String getBody() {
        return body;
    }

    public List<byte[]> getBleDatas() {
        // Returns the live list, so changes made by callers affect this request's frames.
        return mBleDatas;
    }

    @Override
    public String toString() {
        return "BleBaseData{" +
                "serverName='" + serverName + '\'' +
                ", body='" + body + '\'' +
                ", isEncry=" + isEncryBytes() +
                ", isCustom=" + isCustom +
                ", totalPackage=" + totalPackage +
                ", index=" + index +
                ",mICommandCallbacks" + (mICommandCallbacks == null ?
                0 : mICommandCallbacks.size()) +
                '}';
    }

    /**
     * 获取一个数据包最大的body内容
     */
    public int getOnePackageMaxBodySize() {
        // The 160-byte frame minus the 7-byte header, which gives 153.
        return 160 - HEAD_BYTES_LENGTH;
    }
}
