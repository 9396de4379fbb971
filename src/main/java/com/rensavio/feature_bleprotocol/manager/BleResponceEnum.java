/*
 * Maps each method name a device replies with to a parser for its JSON body and a flag saying
 * whether that body needs decrypting. Each constant is built with its wire name, for example
 * "deviceInfo" for DEVICEINFO, and overrides getRsponceBean with a narrower return type. The
 * parsers create a new Gson per call and turn malformed JSON into null instead of throwing, so
 * callers test the result with instanceof.
 */
package com.rensavio.feature_bleprotocol.manager;

import com.rensavio.feature_bleprotocol.bean.base.BaseResponce;
import com.rensavio.feature_bleprotocol.bean.base.BaseResult;
import com.rensavio.feature_bleprotocol.bean.base.VersionResult;
import com.rensavio.feature_bleprotocol.bean.regist.DeviceInfoResult;
import com.rensavio.feature_bleprotocol.bean.session.CreateSessionResult;
import com.rensavio.feature_bleprotocol.bean.session.CustomResult;
import com.rensavio.lib_util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 与设备端交互,设备端回复的方法列表
 */


public enum BleResponceEnum {
    /**
     * Parses the version reply; BleDevRegManager accepts only a version field equal to 100.
     */
    AICFGVER("AiCfgVer") {
        @Override
        VersionResult getRsponceBean(String responceData) {
            VersionResult baseResp = null;
            try {
                baseResp = new Gson().fromJson(responceData, VersionResult.class);
                return baseResp;
            } catch (JsonSyntaxException e) {
                LogUtil.e("BleResponceEnum","JsonSyntaxException:AiCfgVer");
                return null;
            }
        }
        // Every constant in this enum returns false here, so no reply body is marked for
        // decryption.
        @Override
        boolean isEncry() {
            return false;
        }
    },
    DEVICEINFO("deviceInfo") {
        @Override
        DeviceInfoResult getRsponceBean(String responceData) {
            DeviceInfoResult baseResp = null;
            try {
                baseResp = new Gson().fromJson(responceData, DeviceInfoResult.class);
                return baseResp;
            } catch (JsonSyntaxException e) {
                // Unlike the other constants, this logs the parser's message together with the
                // full raw body.
                LogUtil.e("BleResponceEnum","JsonSyntaxException:deviceInfo："+e.getMessage()+" \nbody:"+responceData);
                return null;
            }
        }
        @Override
        boolean isEncry() {
            return false;
        }
    },
    AUTHSETUP("authSetup") {
        @Override
        BaseResult getRsponceBean(String responceData) {
            BaseResult baseResp = null;
            try {
                baseResp = new Gson().fromJson(responceData, BaseResult.class);
                return baseResp;
            } catch (JsonSyntaxException e) {
                LogUtil.e("BleResponceEnum","JsonSyntaxException:authSetup");
                return null;
            }
        }
        @Override
        boolean isEncry() {
            return false;
        }
    },
    /**
     * Parses the reply to a session-creation request into a CreateSessionResult.
     */
    CREATESESSION("createSession") {
        @Override
        CreateSessionResult getRsponceBean(String responceData) {
            CreateSessionResult baseResp = null;
            try {
                baseResp = new Gson().fromJson(responceData, CreateSessionResult.class);
                return baseResp;
            } catch (JsonSyntaxException e) {
                LogUtil.e("BleResponce","JsonSyntaxException:");
                return null;
            }
        }
        @Override
        boolean isEncry() {
            return false;
        }
    },
    /**
     * A parse failure here is logged at debug level rather than error and yields null.
     */
    CUSTOMSEC("customSecData") {
        @Override
        CustomResult getRsponceBean(String responceData) {
            CustomResult customResult = null;
            try {
                customResult = new Gson().fromJson(responceData, CustomResult.class);
            } catch (JsonSyntaxException e) {
                LogUtil.d("BleResponceEnum","JsonSyntaxException:customSecData：");
                return null;
            }
            return customResult;
        }

        @Override
        boolean isEncry() {
            return false;
        }
    },
    CUSTOMDATA("customData") {
        @Override
        BaseResult getRsponceBean(String responceData) {
            BaseResult customResult = null;
            try {
                LogUtil.d("CUSTOMDATA","getRsponceBean:"+responceData);
                customResult = new Gson().fromJson(responceData, BaseResult.class);
            } catch (JsonSyntaxException e) {
                // This log text names customSecData even though the constant is CUSTOMDATA, so the
                // two cannot be told apart by message alone.
                LogUtil.d("BleResponceEnum","JsonSyntaxException:customSecData：");
                return null;
            }
            return customResult;
        }

        @Override
        boolean isEncry() {
            return false;
        }
    },
    /**
     * Ignores the body and returns a new BaseResult built with 0, so this reply never fails to
     * parse.
     */
    CUSTOMSUMDATA("customSumData") {
        @Override
        BaseResponce getRsponceBean(String responceData) {
            return new BaseResult(0);
        }
        @Override
        boolean isEncry() {
            return false;
        }
    },
    ;

    /**
     * The method name as it appears on the wire, fixed per constant.
     */
    private final String serverName;

    private BleResponceEnum(String serverName){
       this.serverName = serverName;
    }

    /**
     * Package-private accessor for the wire name given to the constructor.
     */
    String getServerName(){
        return serverName;
    }

    /***
     * 根据返回的body解析出对应的方法名中响应对应的处理类去解析
     */
    abstract BaseResponce getRsponceBean(String responceData);

    /**
     * 判断响应是否需要解密
     */
   abstract boolean isEncry();


}
