/*
 * Describes each device status key, such as "OnBed" or "HeadAngle", by four values: an HTTP
 * request type, a URL path, the value class, and the field name used when sending it. Static
 * lookups scan values() and compare the string given against each constant's functionTag with
 * TextUtils.equals. The first match wins, and a miss returns a fixed default. Each defaults differ
 * from some constants' own values, so callers can tell a miss from a match only for some lookups.
 */
package com.rensavio.feature_bleprotocol.manager;

import android.text.TextUtils;

import com.rensavio.lib_commonui.bean.blebean.MasagerBean;

/**
 *模组状态key
 */

public enum WifiControlEnum {
    /**
     * Its URL path is null, so getUrl("OnBed") returns null, whereas an unknown tag returns "".
     */
    COMMAND_ON_BED("OnBed") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return null;
        }

        @Override
        public Class getClassType() {
            return Integer.class;
        }

        @Override
        public String getCommmandKey() {
            return "OnBed";
        }
    },
    /**
     * Shares the angleset path with online, HeadAngle, WaistAngle and LegAngle; only the command
     * key tells these requests apart.
     */
    COMMAND_MODE_SET("BedAngle") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/app/thingprop/angleset/";
        }

        @Override
        public Class getClassType() {
            return Integer.class;
        }

        @Override
        public String getCommmandKey() {
            return "BedAngle";
        }
    },
    /**
     * The only constant that overrides getReadStateId, so getWifiReadStateId("BedInfo") returns
     * "OnBed". Its command key is "", the same value a miss returns.
     */
    COMMAND_BED_INFO("BedInfo") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/";
        }

        @Override
        public Class getClassType() {
            return Integer.class;
        }

        @Override
        public String getCommmandKey() {
            return "";
        }

        @Override
        public String getReadStateId() {
            return "OnBed";
        }
    },
    /**
     * Its class type is null, so getClassByTag("AlarmClock") returns null, while an unknown tag
     * falls back to Integer.class.
     */
    CMMAND_CARE_CLOCK("AlarmClock") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/app/thingprop/alarmclockset/";
        }

        @Override
        public Class getClassType() {
            return null;
        }

        @Override
        public String getCommmandKey() {
            return "thingAlarmClockSetDtos";
        }
    },
    /**
     * The command key "openTime" differs from the tag "RtSleepOpen", so callers must go through
     * getCommandKey rather than reuse the tag.
     */
    COMMAND_SLEEP_DATA_SWITCH("RtSleepOpen") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/app/thingservice/rtsleepdataopen/";
        }

        @Override
        public Class getClassType() {
            return Integer.class;
        }

        @Override
        public String getCommmandKey() {
            return "openTime";
        }
    },
    SET_SNORE_PREVENT("SnoreConf") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/app/thingprop/snoreset/";
        }

        @Override
        public Class getClassType() {
            return Integer.class;
        }

        @Override
        public String getCommmandKey() {
            return "snoreConf";
        }
    },
    /**
     * Reuses the angleset path, so getUrl("online") returns the same path as the angle keys.
     */
    READ_ONLINE_STATE("online") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/app/thingprop/angleset/";
        }

        @Override
        public Class getClassType() {
            return Integer.class;
        }

        @Override
        public String getCommmandKey() {
            return "online";
        }
    },
    CONTROL_HEAD_ANGEL("HeadAngle") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/app/thingprop/angleset/";
        }

        @Override
        public Class getClassType() {
            return Integer.class;
        }

        @Override
        public String getCommmandKey() {
            return "headAngle";
        }
    },
    CONTROL_WRIST_ANGEL("WaistAngle") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/app/thingprop/angleset/";
        }

        @Override
        public Class getClassType() {
            return Integer.class;
        }

        @Override
        public String getCommmandKey() {
            return "waistAngle";
        }
    },
    CONTROL_WRIST_FOOT("LegAngle") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/app/thingprop/angleset/";
        }

        @Override
        public Class getClassType() {
            return Integer.class;
        }

        @Override
        public String getCommmandKey() {
            return "legAngle";
        }
    },
    /**
     * The only constant whose value class is MasagerBean rather than Integer.
     */
    MASSAGER_POSITION("Massage") {
        @Override
        public int getType() {
            return 1;
        }

        @Override
        public String getUrlPath() {
            return "/app/thingprop/massagesetv2/";
        }

        @Override
        public Class getClassType() {
            return MasagerBean.class;
        }

        @Override
        public String getCommmandKey() {
            return "massage";
        }
    },








    ;
    private static final String TAG = "BleBedControEnum";
    /**
     * The key that every static lookup compares against; the match is case-sensitive, so "onBed"
     * does not find COMMAND_ON_BED.
     */
    private final String functionTag;
    WifiControlEnum(String functionTag){
        this.functionTag = functionTag;
    }


    /**
     * Every constant returns 1, so getHttpType gives 1 for any known tag and 0 for a miss.
     */
    public abstract int getType();  //http 请求类型

    public abstract String getUrlPath();

    public abstract Class getClassType();

    public abstract String getCommmandKey();

    /**
     * By default a constant reads its state under its own tag; only COMMAND_BED_INFO overrides
     * this.
     */
    public String getReadStateId(){
        return functionTag;
    }

    /**
     * A null or unmatched input matches no constant and returns "".
     */
    public static String getWifiReadStateId(String commandString){
        for(WifiControlEnum wifiControlEnum:WifiControlEnum.values()){
            if(TextUtils.equals(commandString,wifiControlEnum.functionTag)){
                return wifiControlEnum.getReadStateId();
            }
        }
        return "";
    }

    /**
     * A known tag may still return null, as "OnBed" does, so null and "" mean different things
     * here.
     */
    public static String getUrl(String commandString){
        for(WifiControlEnum wifiControlEnum:WifiControlEnum.values()){
            if(TextUtils.equals(commandString,wifiControlEnum.functionTag)){
                return wifiControlEnum.getUrlPath();
            }
        }
        return "";
    }

    /**
     * A return of 0 marks an unknown tag, because no constant has type 0.
     */
    public static int getHttpType(String commandString){
        for(WifiControlEnum wifiControlEnum:WifiControlEnum.values()){
            if(TextUtils.equals(commandString,wifiControlEnum.functionTag)){
                return wifiControlEnum.getType();
            }
        }
        return 0;
    }

    /**
     * Maps a tag to the field name sent with its value; for example "HeadAngle" gives "headAngle".
     * Both "BedInfo" and an unknown tag give "".
     */
    public static String getCommandKey(String commandString){
        for(WifiControlEnum wifiControlEnum:WifiControlEnum.values()){
            if(TextUtils.equals(commandString,wifiControlEnum.functionTag)){
                return wifiControlEnum.getCommmandKey();
            }
        }
        return "";
    }

    /**
     * An unknown tag falls back to Integer.class, the same as most known tags, so a miss cannot be
     * told apart from them.
     */
    public static Class getClassByTag(String commandString){
        for(WifiControlEnum wifiControlEnum:WifiControlEnum.values()){
            if(TextUtils.equals(commandString,wifiControlEnum.functionTag)){
                return wifiControlEnum.getClassType();
            }
        }
        return Integer.class;
    }
}
