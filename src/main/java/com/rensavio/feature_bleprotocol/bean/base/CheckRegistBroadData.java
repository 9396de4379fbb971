/*
 * Parses the payload of a BLE advertisement record of type 0x09 into registration fields, each
 * decoded as ASCII through ByteUtils. The layout is a 3-byte registration marker, a 6-byte device
 * name, one skipped byte, a 1-byte version and a 4-byte type. Unregistered payloads then carry a
 * 2-byte sub-type before a 4-byte snId, while registered payloads go straight to snId and end with
 * a 3-byte mpp. A field is set only when the payload is long enough to reach it, so later fields
 * stay null for short payloads.
 */
package com.rensavio.feature_bleprotocol.bean.base;

import android.text.TextUtils;

import com.rensavio.lib_util.ByteUtils;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.LogUtil;

public class CheckRegistBroadData {

    private static final String TAG = CheckRegistBroadData.class.getSimpleName();

    private boolean isRegister;
    private String deviceName;
    private String version;
    private String type;
    private String subType;
    private String snId;
    private String mpp;


    /**
     * Returns null for any record type other than 0x09 or for a null payload. Otherwise it always
     * returns an object, which may have every field unset.
     */
    public static CheckRegistBroadData generate(BleAdvertData data) {
        if (data.getType() != 0x09) {
            LogUtil.w(TAG, "not register type");
            return null;
        }
        byte[] entity = data.getAdData();
        if (entity == null) {
            return null;
        }
        CheckRegistBroadData result = new CheckRegistBroadData();
        int pos = 0;
        if (entity.length >= 3) {
            byte[] strIsRegist = new byte[3];
            System.arraycopy(entity, pos, strIsRegist, 0, 3);
            String isRegist = ByteUtils.btye2AscStr(strIsRegist);
            LogUtil.d(TAG, "strIsRegist:" + isRegist);
            // isRegister selects the layout of the later fields, so it has to be decided before
            // the sub-type, snId and mpp branches.
            result.isRegister = TextUtils.equals(Constants.Ble_Constant.REGIST_STR, isRegist);
            pos = pos + 3;
        }

        if (entity.length >= 9) {
            byte[] strDeviceName = new byte[6];
            System.arraycopy(entity, pos, strDeviceName, 0, 6);
            result.deviceName = ByteUtils.btye2AscStr(strDeviceName);
            LogUtil.d(TAG, "deviceName:" + result.deviceName);
            pos = pos + 6;
        }

        // The byte between the device name and the version is skipped unconditionally. The version
        // therefore sits at offset 10, which is why its check is length >= 11.
        pos = pos + 1;
        if (entity.length >= 11) {
            byte[] strVersion = new byte[1];
            System.arraycopy(entity, pos, strVersion, 0, 1);
            result.version = ByteUtils.btye2AscStr(strVersion);
            LogUtil.d(TAG, "version:" + result.version);
            pos= pos+1;
        }

        if (entity.length >= 15) {
            byte[] strType = new byte[4];
            System.arraycopy(entity, pos, strType, 0, 4);
            result.type = ByteUtils.btye2AscStr(strType);
            LogUtil.d(TAG, "version:" + result.type);
            pos = pos + 4;
        }

        // Only unregistered payloads have the sub-type, at offsets 15–16. pos advances past those
        // bytes even when the payload is too short, which keeps snId at offset 17.
        if(!result.isRegister){
            if (entity.length >= 17) {
                byte[] strSubType = new byte[2];
                System.arraycopy(entity, pos, strSubType, 0, 2);
                result.subType = ByteUtils.btye2AscStr(strSubType);
                LogUtil.d(TAG, "version:" + result.subType);
            }
            pos = pos + 2;
        }

        // Worked offsets: a registered snId spans 15–18 and so needs 19 bytes, while an
        // unregistered one spans 17–20 and needs 21.
        if (entity.length >= (result.isRegister ? 19 : 21)) {
            byte[] strSnid = new byte[4];
            System.arraycopy(entity, pos, strSnid, 0, 4);
            result.snId = ByteUtils.btye2AscStr(strSnid);
            LogUtil.d(TAG, "version:" + result.snId);
            pos = pos + 4;
        }

        // mpp spans offsets 19–21 and exists only in registered payloads, hence length >= 22.
        if(result.isRegister){
            if (entity.length >= 22) {
                byte[] strMpp = new byte[3];
                System.arraycopy(entity, pos, strMpp, 0, 3);
                result.mpp = ByteUtils.btye2AscStr(strMpp);
                LogUtil.d(TAG, "version:" + result.mpp);
            }
        }

        return result;
    }
}
