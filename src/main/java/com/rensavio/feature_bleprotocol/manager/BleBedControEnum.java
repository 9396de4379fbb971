/*
 * Maps each function tag used in BLE JSON messages to a constant that parses that function's
 * payload and reports a flag through isEncry. Outgoing values are wrapped by initSendDatas into a
 * BaseCustomData with a fresh sequence number and serialised with the shared Gson. Incoming tags
 * are matched to a constant through getController, and the payload is turned into a typed object
 * by initObject or into a write reply by getWriteResponce. Most constants parse a JSON integer or
 * a bean with Gson and return null when parsing fails, so callers must handle null.
 */
package com.rensavio.feature_bleprotocol.manager;

import android.text.TextUtils;

import com.rensavio.feature_bleprotocol.bean.base.BaseResult;
import com.rensavio.feature_bleprotocol.bean.control.SleepModeEnum;
import com.rensavio.feature_bleprotocol.bean.session.BaseCustomData;
import com.rensavio.lib_commonui.bean.blebean.BedAngelBean;
import com.rensavio.lib_commonui.bean.blebean.BedInfoBean;
import com.rensavio.lib_commonui.bean.blebean.MasagerBean;
import com.rensavio.lib_commonui.bean.blebean.PressSensorData;
import com.rensavio.lib_commonui.bean.blebean.SleepData;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.JsonParseException;

import java.util.Map;

/**
 * Tags are not unique: HeadAngle, WaistAngle and LegAngle each belong to two constants, and tag
 * lookup returns the one declared first.
 */
public enum BleBedControEnum {
    CONTROL_CARE_CLOCK("AlarmClock") {
        @Override
        public Object initObject(String value) {
            // The payload is kept as the raw string; null or empty becomes "", so this constant
            // never returns null.
            return TextUtils.isEmpty(value)?"":value;
        }

        @Override
        public Class getWriteReponceClass() {
            // Only this constant answers writes with BaseCustomData; every other constant uses the
            // BaseResult default.
            return BaseCustomData.class;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    READ_BED_INFO("BedInfo") {
        @Override
        public BedInfoBean initObject(String value) {
            BedInfoBean result = null;
            try {
                // Gson returns null for null or empty input and throws JsonSyntaxException, a
                // JsonParseException subclass, for malformed JSON. Both cases therefore end as a
                // null result.
                result = ContextUtil.getGson().fromJson(value, BedInfoBean.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }

        @Override
        public boolean isEncry() {
            return true;
        }
    },
    READ_DEVICE_ANGEL("BedAngle") {
        @Override
        public BedAngelBean initObject(String value) {
            BedAngelBean result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, BedAngelBean.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }

        @Override
        public boolean isEncry() {
            return true;
        }
    },
    CONTROL_HEAD_ANGEL("HeadAngle") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                // Expects a bare JSON number: "30" gives 30, while "abc" or a fraction such as
                // "30.5" fails the Integer parse and yields null.
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    CONTROL_WRIST_ANGEL("WaistAngle") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    CONTROL_WRIST_FOOT("LegAngle") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    /**
     * 实时睡眠数据开关
     */
    SLEEP_DATA_SWITCH("RtSleepOpen") {
        @Override
        public Object initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    /**
     * 实时睡眠数据
     */
    SLEEP_DATA_STATE("RtSleepData") {
        @Override
        public SleepData initObject(String value) {
            SleepData result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, SleepData.class);
            } catch (JsonParseException mE) {
                // This constant logs the raw value on a parse failure, unlike the others, which
                // log only "error".
                LogUtil.w(TAG, "error:" + value);
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    SLEEP_MODEL_SELEC("SleepDataModule") {
        @Override
        public SleepModeEnum initObject(String value) {
            int module = -1;
            try {
                Integer parsed = ContextUtil.getGson().fromJson(value, Integer.class);
                // -1 doubles as the not-parsed marker, so an empty input, a parse failure and a
                // literal -1 all return null before the mode search.
                module = parsed == null ? -1 : parsed;
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            if (module == -1) {
                return null;
            }
            SleepModeEnum mode = null;
            // The first SleepModeEnum whose getValue equals the number wins. A number that matches
            // none, for example 99, returns null.
            for (SleepModeEnum sleepSwitch : SleepModeEnum.values()) {
                if (module == sleepSwitch.getValue()) {
                    mode = sleepSwitch;
                    break;
                }
            }
            return mode;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    SNORE_INTERVENEL_LEVEL("SnoreConf") {
        @Override
        public Integer initObject(String value) {
            // Unlike the other integer constants, this one never returns null: empty input or a
            // parse failure gives -1.
            int result = -1;
            try {
                Integer parsed = ContextUtil.getGson().fromJson(value, Integer.class);
                result = parsed == null ? -1 : parsed;
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
                result = -1;
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    /**
     * 按摩器的位置设置
     */
    MASSAGER_POSITION("Massage") {
        @Override
        public MasagerBean initObject(String value) {
            MasagerBean result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, MasagerBean.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    BEN_LAMP("UnderBedLampSwitch") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    SNORE_INTERVENEL_SWITCH("SnoreInterveneSwitch") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    ADJUST_ANGEL_FOOT("LegAngle") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    ADJUST_ANGEL_WAIST("WaistAngle") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    ADJUST_ANGEL_HEAD("HeadAngle") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return true;
        }
    },
    /**
     * 附近的WiFI列表申请
     */
    WIFI_SSID_LIST("WifiMod:SsidList") {
        @Override
        public Object initObject(String value) {
            Map result = null;
            try {
                // Parsed with fastjson rather than Gson, and the top-level JSON object is returned
                // as a Map. Only fastjson's JSONException is caught here.
                result = (Map)JSON.parse(value);
            } catch (JSONException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }

        @Override
        public boolean isEncry() {
            // This is one of three constants that return false, along with the two pressure-sensor
            // constants; all the others return true.
            return false;
        }
    },
    /**
     * 发送附近的WiFI名称和密码等信息给单片机，配置联网
     */
    WIFI_CONFIG_SET("WifiMod:WifiSet") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }

        @Override
        public boolean isEncry() {
            return true;
        }
    },
    /**
     * 压感传感器开关
     */
    SENSOR_PRESS_START("Press:start") {
        @Override
        public Integer initObject(String value) {
            Integer result = null;
            try {
                result = ContextUtil.getGson().fromJson(value, Integer.class);
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }

        @Override
        public boolean isEncry() {
            return false;
        }
    },


    /**
     * 压感上传传感器数据
     */
    SENSOR_PRES_UPLOAD("Press:upload") {
        @Override
        public Object initObject(String value) {
            Object result = null;
            try {
                // Parsed into PressSensorData but returned as Object, so callers must cast.
                PressSensorData threeComponent = ContextUtil.getGson().fromJson(value, PressSensorData.class);
                result = threeComponent;
            } catch (JsonParseException mE) {
                LogUtil.w(TAG, "error");
            }
            return result;
        }
        @Override
        public boolean isEncry() {
            return false;
        }
    },

    ;

    private final static String TAG = BleBedControEnum.class.getSimpleName();
    private final String functionTag;
    /**
     * The stored tag is both written into outgoing messages by initSendDatas and matched against
     * incoming names by getController.
     */
    BleBedControEnum(String functionTag) {
        this.functionTag = functionTag;
    }

    public String getValues() {
        return functionTag;
    }

    public abstract boolean isEncry();

    /**
     * 转换成蓝牙发送的json
     * @param sendValue
     * @param <T>
     * @return
     */
    public <T> String initSendDatas(T sendValue) {
        // Each call consumes one sequence number from the shared BleDataManager counter, even if
        // the result is never sent.
        int sed = BleDataManager.getInstance().getSeqValue();
        // A null value is replaced by a plain Object, which Gson serialises as {}.
        Object mObject = sendValue==null?new Object():sendValue;
        BaseCustomData baseCustomData = new BaseCustomData(sed, getValues(), mObject);
        String targetValue = ContextUtil.getGson().toJson(baseCustomData).replaceAll("\\\\u","\\u");
        return targetValue;
    }

    /**
     * 把收到的数据解析成对应的对象
     * @return
     */
    public abstract Object initObject(String value);

    /**
     * Default reply type for write acknowledgements; getWriteResponce deserialises into whatever
     * class this returns.
     */
    public Class getWriteReponceClass() {
        return BaseResult.class;
    }

    /**
     * 根据蓝牙服务名获取控制对象
     * @param bluetoothServerName
     * @return
     */
    public static BleBedControEnum getController(String bluetoothServerName) {
        BleBedControEnum result = null;
        // Linear search in declaration order; a null or unknown name gives null. For "LegAngle"
        // this returns CONTROL_WRIST_FOOT, never ADJUST_ANGEL_FOOT.
        for (BleBedControEnum mBleEnum: values()) {
            if (TextUtils.equals(bluetoothServerName, mBleEnum.getValues())) {
                result = mBleEnum;
                break;
            }
        }
        return result;
    }

    /**
     * 根据蓝牙服务名获取蓝牙写入回应
     * @param mServerName
     * @param mMessageData
     * @return
     */
    public static Object getWriteResponce(String mServerName, String mMessageData) {
        BleBedControEnum bbce = getController(mServerName);
        // Unknown tags give null instead of an exception.
        if (null == bbce) {
            return null;
        }
        LogUtil.d(TAG, "getWriteResponce:" + mServerName + " value:" + mMessageData + " getWriteReponceClass:" + bbce.getWriteReponceClass().getSimpleName());
        // Gson parse errors are not caught here and propagate to the caller.
        return ContextUtil.getGson().fromJson(mMessageData, bbce.getWriteReponceClass());
    }
}
