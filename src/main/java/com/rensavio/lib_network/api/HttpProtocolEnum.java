/*
 * Maps each backend endpoint the app calls to an enum constant that fixes its path, port string,
 * service name, HTTP method code and token flag. The constructor stores only the path. Each
 * constant body supplies the rest by overriding the abstract getters. getHttpUrl joins
 * HttpHelper's base URL, then either the port string or the service name (chosen by
 * Constants.isIP), then the path. getParamType returns 0 unless a constant overrides it; four
 * constants override it with 1. getPort, getType and hasToken are package-private, so only code in
 * this package can call them, while getServerName and getHttpUrl are public.
 */
package com.rensavio.lib_network.api;

import com.rensavio.lib_util.Constants;

/**
 * Every constant has a body and so is an anonymous subclass. A new endpoint must implement
 * getPort, getType, getServerName and hasToken, or the enum will not compile. getParamType is
 * optional because it has a default.
 */
public enum HttpProtocolEnum {


    //设备更改昵称
    DEVICE_UPDATE_NAME("/app/device/nickname/update") {
        // In IP mode getHttpUrl builds HttpHelper.getHttpUrl() + "82:9155" +
        // "/app/device/nickname/update". Otherwise "amdevice" takes the place of "82:9155". Each
        // amdevice constant in the enum pairs that server name with this same port string.
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            // getType exposes POST only as the private code 1, so a caller gets an int rather than
            // a method name.
            return POST;
        }

        @Override
        boolean hasToken() {
            // The token flag is true here, as it is for most constants. The false cases are the
            // sign-in, registration and verification-code endpoints, plus GET_APP_CONFIG.
            return true;
        }
    },

    //向设备发送控制指令
    SET_IOT_PROPERTY("/alithing/setproperty") {
        @Override
        String getPort() {
            // In IP mode amiotcore is reached through "83:9251". SET_IOT_PROPERTY and
            // INVOKE_IOT_SERVER are the only two constants that use this service and port.
            return "83:9251";
        }

        @Override
        public String getServerName() {
            return "amiotcore";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //执行阿里物联网平台中的服务
    INVOKE_IOT_SERVER("/alithing/invokeservice") {
        @Override
        String getPort() {
            // Port, server name, method and token flag all match SET_IOT_PROPERTY, so the two URLs
            // are identical up to "/alithing/" and differ only in the last path segment.
            return "83:9251";
        }

        @Override
        public String getServerName() {
            return "amiotcore";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取所有Wifi信息
    GET_WIFI_CONFIG("/app/wificonfig/get") {
        @Override
        String getPort() {
            // Although this endpoint fetches configuration, getType reports POST (1), not GET. The
            // method code does not follow the read or write nature of a call.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //用户登录
    USER_LOGIN("/app/userinfo/login") {
        @Override
        String getPort() {
            // amcustomer is paired with "82:9152" in every constant that names it. IP mode and
            // name mode therefore resolve one service consistently.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            // False means this call carries no token flag. Every constant from USER_LOGIN through
            // FIND_PASSWORD returns false, because these calls run before a user is signed in.
            return false;
        }
    },

    //微信登录
    USER_LOGIN_WITH_WECHAT("/app/wx/login") {
        @Override
        String getPort() {
            // This path shares the "/app/wx" prefix with WECHAT_CHECK_MOBILE and REGISTER_WECHAT.
            // All three go to amcustomer by POST with the token flag false.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    },
    //微信第三方校验手机号的接口
    WECHAT_CHECK_MOBILE("/app/wx/valid/phone") {
        @Override
        String getPort() {
            // With isIP false the URL is HttpHelper.getHttpUrl() +
            // "amcustomer/app/wx/valid/phone". The path already starts with "/", so no separator
            // is added between server name and path.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    },
    //微信第一次登录，跳转到注册的接口
    REGISTER_WECHAT("/app/wx/login/phone") {
        @Override
        String getPort() {
            // The path "/app/wx/login/phone" is USER_LOGIN_WITH_WECHAT's path plus "/phone". The
            // two URLs differ only in that suffix, and both have the token flag false.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    },

    //阿里本机号码认证
    ALIBABA_LOGIN("/app/ali/phv/login") {
        @Override
        String getPort() {
            // With isIP true this becomes HttpHelper.getHttpUrl() + "82:9152/app/ali/phv/login".
            // The flags match the other token-free sign-in constants.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    },
    //用户注册
    USER_REGIST("/app/userinfo/sign") {
        @Override
        String getPort() {
            // Registration uses the same port, server name, method and token flag as USER_LOGIN,
            // so only the "/app/userinfo/sign" path tells the two apart.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    },
    //查询用户是否存在
    USER_CHECK_EXIST("/app/userinfo/isSign") {
        @Override
        String getPort() {
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            // This is the first constant in the enum whose getType returns GET (0); every constant
            // above it is POST. The token flag stays false.
            return GET;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    },
    //手机号登录
    USER_CHECK_TOKEN("/app/userinfo/phone/login") {
        @Override
        String getPort() {
            // The built URL ends in "/app/userinfo/phone/login". It is sent as POST with the token
            // flag false, whatever the constant name suggests.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    },
    //找回密码
    FIND_PASSWORD("/app/userinfo/updatePsword") {
        @Override
        String getPort() {
            // This path sits under "/app/userinfo" with the token flag false. UPDATE_PASSWORD uses
            // "/app/myinfo/updatePswd" with the flag true. The two password calls are separate
            // URLs, not one URL with a switch.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    },
    //更新密码
    UPDATE_PASSWORD("/app/myinfo/updatePswd") {
        @Override
        String getPort() {
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            // True here, although the constants just above are false. This is the first constant
            // since DEVICE_UPDATE_NAME, SET_IOT_PROPERTY, INVOKE_IOT_SERVER and GET_WIFI_CONFIG to
            // return true.
            return true;
        }
    },
    //获取验证码(未登录)
    GET_VERTIFY_CODE_UNLOGIN("/app/sms/sendcodenotlogin") {
        @Override
        String getPort() {
            // GET_VERTIFY_CODE_UNLOGIN targets "/app/sms/sendcodenotlogin" with the token flag
            // false. GET_VERTIFY_CODE_LOGIN targets "/app/sms/sendcode" with the flag true. Both
            // use POST on amcustomer.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    },
    //验证验证码
    CHECK_VALIDE_CODE("/app/userinfo/validCode") {
        @Override
        String getPort() {
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            // After this constant, every constant returns true until GET_APP_CONFIG, the last one
            // in the enum.
            return false;
        }
    },

    //获取验证码(已登录)
    GET_VERTIFY_CODE_LOGIN("/app/sms/sendcode") {
        @Override
        String getPort() {
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            // This shares every setting with GET_VERTIFY_CODE_UNLOGIN except the token flag and
            // the path, which lacks the "notlogin" suffix.
            return true;
        }
    },

    //退出登录
    USER_LOGOUT("/app/myinfo/logout") {
        @Override
        String getPort() {
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            // GET (0) with the token flag true. USER_CANCEL_ACCOUNT has the same settings, so the
            // two constants differ only by path.
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //注销账号
    USER_CANCEL_ACCOUNT("/app/myinfo/cancel") {
        @Override
        String getPort() {
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            // GET is used here as well, so nothing in this enum separates destructive calls from
            // reads by HTTP method.
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //获取设备authcode
    DEVICE_GET_AUTHCODE("/app/deviceregister/authiot") {
        @Override
        String getPort() {
            // The device-side constants from here on use amdevice with "82:9155". The path differs
            // per operation, and the port string stays fixed.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //请求后台从阿里get属性
    SUBDEVICE_SCAN_DEVICE_INFO("/app/device/scandeviceinfo") {
        @Override
        String getPort() {
            // Every override here, and the path, matches DEVICE_SCAN_DEVICE_INFO. Both constants
            // therefore yield the same URL, method and flags, and differ only as enum values.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }

    },
    //请求后台从阿里get属性
    DEVICE_SCAN_DEVICE_INFO("/app/device/scandeviceinfo") {
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }

    },

    //设备绑定用户
    DEVICE_BIND_USER("/app/bind/bind") {
        @Override
        String getPort() {
            // Bind uses POST on amdevice under "/app/bind". DEVICE_UNBIND_USER uses the same
            // service and method under the same prefix.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //设备解绑用户
    DEVICE_UNBIND_USER("/app/bind/unbind ") {
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //get device  list by gid
    DEVICE_GET_DEVICES_BYGID("/app/device/gethomepage") {
        @Override
        String getPort() {
            // Name mode gives HttpHelper.getHttpUrl() + "amdevice/app/device/gethomepage".
            // GET_HOME_HEALTH_DATA uses a different path, "/app/reportsummary/gethomepage", on
            // ammsreport.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        // Overrides the default of 0 with 1. This constant, PRODUCT_GET_CONFIG, GET_PRODUCT_IMG
        // and GET_PRODUCT_INFO_LIST_BY_ID are the only constants whose getParamType returns 1.
        @Override
        public int getParamType() {
            return 1;
        }

        @Override
        int getType() {
            // A GET combined with param type 1. The other three param-type-1 constants are GET as
            // well.
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //获取设备固件版本列表
    DEVICE_GET_FIRMWARE_BY_DID("/app/device/firmware/moduleversionlist") {
        @Override
        String getPort() {
            // The firmware list, newest-firmware and start-upgrade constants all POST to amdevice
            // with the token flag true. Only their "/app/device/firmware" paths differ.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //获取设备最新固件
    DEVICE_GET_NEWEST_FIRMWARE_BY_DID("/app/device/firmware/ota/confirm/tasklist") {
        @Override
        String getPort() {
            // The path ends in "/tasklist". DEVICE_START_OTA's path ends in "/task", so its path
            // is a prefix of this one. The two URLs differ only by the trailing "list".
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //升级设备最新固件
    DEVICE_START_OTA("/app/device/firmware/ota/confirm/task") {
        @Override
        String getPort() {
            // Starting the upgrade and listing upgrade tasks share the ".../ota/confirm" prefix,
            // and both are sent as POST.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //获取全家人信息
    GET_HOME_INFO("/app/usergroup/outlineinfo") {
        @Override
        String getPort() {
            // amusergroup is paired with "83:9156" in every constant that names it, including the
            // later "/group" and "/usergroup" paths without the "/app" prefix.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //修改指定家庭昵称
    UPDATE_HOME_NICK_NAME("/app/group/nickname/update") {
        @Override
        String getPort() {
            // The path starts with "/app/group" rather than "/app/usergroup", yet the service is
            // still amusergroup. The service comes from getServerName or getPort, not from the
            // path.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //更新用户手机号码
    UPDATE_PHONE("/app/myinfo/updatePhone") {
        @Override
        String getPort() {
            // Although it sits among the family endpoints, this constant goes to amcustomer on
            // "82:9152", like the other "/app/myinfo" paths.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //添加家庭信息
    ADD_HOME("/app/group/add") {
        @Override
        String getPort() {
            // ADD_HOME and DEL_HOME share "/app/group" with UPDATE_HOME_NICK_NAME. All three POST
            // to amusergroup with the token flag true.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //删除指定家庭
    DEL_HOME("/app/group/del") {
        @Override
        String getPort() {
            // Deletion is POST here. Elsewhere, DEVICE_DELETE_MODEL, DELETE_SHARE and DELTE_AP_STA
            // delete with GET.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //根据家庭Id获取所有成员信息
    GET_HOME_MEMBER_INFO_LIST("/app/group/getuserinfolist") {
        @Override
        String getPort() {
            // GET on amusergroup. Each family-member and family-list lookup below uses GET with
            // the token flag true.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取家庭内的所有人员信息
    GET_ALL_MEMBER_INFO_IN_HOME("/app/usergroup/userinfort") {
        @Override
        String getPort() {
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //查询用户所属所有家庭信息
    GET_ALL_HOME_INFO_BELONG_TO_USER("/app/usergroup/outline/list") {
        @Override
        String getPort() {
            // The path "/app/usergroup/outline/list" is distinct from GET_HOME_INFO's
            // "/app/usergroup/outlineinfo", even though both names point at the family outline.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //查询用户所属所有家庭Id
    GET_GID_LIST_BY_UID("/app/usergroup/list") {
        @Override
        String getPort() {
            // This path, "/app/usergroup/list", is a distinct URL from
            // "/app/usergroup/outline/list", although both sit under "/app/usergroup".
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //根据家庭Id查询用户所属指定家庭信息
    GET_DETAIL_HOME_INFO_BELONG_TO_USER("/app/usergroup/info") {
        @Override
        String getPort() {
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //更改指定家庭img
     MODIFY_USER_IMAGE("/app/usergroup/update/usergroupimage") {
        @Override
        String getPort() {
            // The path updates "usergroupimage" on amusergroup, sent as POST with the token flag
            // true.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //删除指定家庭成员
    ADMIN_DEL_USER("/app/usergroup/del") {
        @Override
        String getPort() {
            // Removing a member and quitting a family both POST to amusergroup under
            // "/app/usergroup". Only the final segment, "del" or "quit", differs.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //退出家庭
    USER_QUIT_FAMILY("/app/usergroup/quit") {
        @Override
        String getPort() {
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //邀请阶段扫码邀请
    F2F_GET_QR_CODE("/app/user/group/invite/getqrcode") {
        @Override
        String getPort() {
            // F2F_GET_QR_CODE, F2F_SCAN_QR_CODE, F2F_HANDLE_QR_CODE and PHONE_INVITE all share the
            // "/app/user/group/invite/" prefix. All four are POST to amusergroup with the token
            // flag true.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //扫描二维码
    F2F_SCAN_QR_CODE("/app/user/group/invite/scanresult") {
        @Override
        String getPort() {
            // In IP mode this yields HttpHelper.getHttpUrl() +
            // "83:9156/app/user/group/invite/scanresult".
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //二维码邀请加入家庭
    F2F_HANDLE_QR_CODE("/app/user/group/invite/add/facetoface") {
        @Override
        String getPort() {
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //电话邀请加入家庭
    PHONE_INVITE("/app/user/group/invite/phonenum") {
        @Override
        String getPort() {
            // The path ends in "phonenum" rather than a QR-code step. The service, method and
            // flags match the three F2F constants.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //根据gid获取群组信息
    GET_GROUP_INFO_BY_GID("/group/rtinfo/") {
        @Override
        String getPort() {
            // The path has no "/app" prefix and ends in "/". getHttpUrl appends nothing after that
            // slash, so the returned URL ends there.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //根据gid查询对应的uidlist
    GET_USERS_BY_GID("/usergroup/getuidlist/{gid}/{uid}") {
        @Override
        String getPort() {
            // The "{gid}" and "{uid}" placeholders are copied into the URL unchanged, because
            // getHttpUrl does plain concatenation with no substitution.
            return "83:9156";
        }

        @Override
        public String getServerName() {
            return "amusergroup";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //根据gid查询序列号列表
    GET_DEVICE_BY_GID("/app/device/group/bind") {
        @Override
        String getPort() {
            // GET on amdevice with the token flag true and the default param type 0.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //根据序列号查询设备详情
    GET_DEVICE_INFO_BY_ID("/app/device/binduser"
    ) {
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        public int getParamType() {
            // Returns 0, the same value as the default getParamType, so this override does not
            // change the result.
            return 0;
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取家庭粗略报告
    GET_FAMILY_REPORT("/app/reportsummary/getgroup") {
        @Override
        String getPort() {
            // ammsreport is paired with "83:9158" in every constant that names it, including
            // PRODUCT_GET_LABEL_CONFIG.
            return "83:9158";
        }

        @Override
        public String getServerName() {
            return "ammsreport";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取日详细报告
    GET_DAY_REPORT("/app/report/getday") {
        @Override
        String getPort() {
            // The day, month and month-score report endpoints each have a "/def" companion
            // constant. Those companions reuse the same service, method and token flag.
            return "83:9158";
        }

        @Override
        public String getServerName() {
            return "ammsreport";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取日总结
    GET_DAY_REPORT_DEF("/app/report/getday/def") {
        @Override
        String getPort() {
            // The path is GET_DAY_REPORT's path with "/def" appended.
            return "83:9158";
        }

        @Override
        public String getServerName() {
            return "ammsreport";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取月详细报告
    GET_MONTH_REPORT("/app/report/getmonth") {
        @Override
        String getPort() {
            // POST is used for report reads throughout this group, so report queries follow the
            // POST pattern rather than GET.
            return "83:9158";
        }

        @Override
        public String getServerName() {
            return "ammsreport";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取月总结
    GET_MONTH_REPORT_DEF("/app/report/getmonth/def") {
        @Override
        String getPort() {
            return "83:9158";
        }

        @Override
        public String getServerName() {
            return "ammsreport";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取月历报告
    GET_DAY_REPORT_CALEANDAR("/app/reportsummary/getmonthscore") {
        @Override
        String getPort() {
            // The path base is "/app/reportsummary/getmonthscore". Its companion
            // GET_DAY_REPORT_CALEANDAR_DEF uses "/app/report/getmonthscore/def". The middle
            // segment differs, so the companion is not this path plus "/def".
            return "83:9158";
        }

        @Override
        public String getServerName() {
            return "ammsreport";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取月历的每天报告
    GET_DAY_REPORT_CALEANDAR_DEF("/app/report/getmonthscore/def") {
        @Override
        String getPort() {
            return "83:9158";
        }

        @Override
        public String getServerName() {
            return "ammsreport";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取自己的用户信息(ID)
    GET_USER_INFO_BYID("/app/myinfo/query") {
        @Override
        String getPort() {
            // GET on amcustomer. GET_USER_INFO_DETAIL_BYID uses "/app/myinfo/queryDetail" on the
            // same service and method.
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //极光推送id和uid关联
    JPUSH_REGISTER("/app/jpush/saveid") {
        @Override
        String getPort() {
            // Despite the "/app/jpush" path, this goes to amcustomer on "82:9152". SET_J_PUSS and
            // GET_J_PUSS use ammessage on "82:9159".
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //设置个人消息推送
    SET_J_PUSS("/app/jpush/config") {
        @Override
        String getPort() {
            // ammessage is reached through "82:9159" in IP mode. Every constant that names
            // ammessage uses this port string.
            return "82:9159";
        }

        @Override
        public String getServerName() {
            return "ammessage";
        }

        @Override
        int getType() {
            // GET is used even though the path "/app/jpush/config" sets a value, so any parameters
            // travel as the GET call carries them.
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取个人消息接收配置
    GET_J_PUSS("/app/jpush/getnoticeconfig") {
        @Override
        String getPort() {
            return "82:9159";
        }

        @Override
        public String getServerName() {
            return "ammessage";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //根据时间和消息类型获取消息
    GET_ALL_MESSAGE("/app/jpushmes/find") {
        @Override
        String getPort() {
            return "82:9159";
        }

        @Override
        public String getServerName() {
            return "ammessage";
        }

        @Override
        int getType() {
            // Message lookup is POST, while CHECK_MSG, which marks read state, is GET. The method
            // codes are chosen per endpoint, not per direction of data.
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //标记消息状态
    CHECK_MSG("/app/jpushmes/isRead") {
        @Override
        String getPort() {
            return "82:9159";
        }

        @Override
        public String getServerName() {
            return "ammessage";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //消息回执消息
    SEND_RETURN("/app/jpushmes/return") {
        @Override
        String getPort() {
            return "82:9159";
        }

        @Override
        public String getServerName() {
            return "ammessage";
        }

        @Override
        int getType() {
            // POST to "/app/jpushmes/return" on ammessage with the token flag true.
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取用户详细信息
    GET_USER_INFO_DETAIL_BYID("/app/myinfo/queryDetail") {
        @Override
        String getPort() {
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },




    //根据人员ID获取该人员在家庭中的信息
    GET_USER_INFO_SUMMARY_BY_UID("/userinfo/getuserinfort") {
        @Override
        String getPort() {
            // The path "/userinfo/getuserinfort" has no "/app" prefix. Name mode gives
            // HttpHelper.getHttpUrl() + "amcustomer/userinfo/getuserinfort".
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }

    },


    //上传wifi ssid
    UPLOAD_DEVICE_WIFI_SSID("/app/wificonfig/add") {
        @Override
        String getPort() {
            // This shares the "/app/wificonfig" prefix with GET_WIFI_CONFIG. Both POST to
            // amdevice, and the last segment, "add" or "get", picks the operation.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //上传用户昵称
    UPLOAD_USER_NICK("/app/myinfo/updateNick") {
        @Override
        String getPort() {
            // UPLOAD_USER_NICK and UPLOAD_USER_INFOMATION both POST under "/app/myinfo". The
            // nickname call uses "updateNick", and the broader update uses plain "update".
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //上传用户个人信息
    UPLOAD_USER_INFOMATION("/app/myinfo/update") {
        @Override
        String getPort() {
            return "82:9152";
        }

        @Override
        public String getServerName() {
            return "amcustomer";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //获取首页健康分数,首页顶部的概览信息
    GET_HOME_HEALTH_DATA("/app/reportsummary/gethomepage") {
        @Override
        String getPort() {
            // POST on ammsreport with the token flag true, matching the other reportsummary
            // constants.
            return "83:9158";
        }

        @Override
        public String getServerName() {
            return "ammsreport";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //获取netty-token
    NETTY_GET_TOKEN("/app/netty/register/gettoken") {
        @Override
        String getPort() {
            // amnettypush with "82:9880" appears only in this constant. The call itself has the
            // token flag true.
            return "82:9880";
        }

        @Override
        public String getServerName() {
            return "amnettypush";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //获取情景模式列表
    DEVICE_MODEL_GET_LIST("/app/pattern/list") {
        @Override
        String getPort() {
            // amelectricbed is paired with "82:9253" in every constant that names it. That covers
            // the "/app/pattern" and "/app/propertysnapshot" paths.
            return "82:9253";
        }

        @Override
        public String getServerName() {
            return "amelectricbed";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }

    },

    //获取标签配置
    PRODUCT_GET_LABEL_CONFIG("/app/config/gettagconflist") {
        @Override
        String getPort() {
            // The path begins "/app/config", yet the service is ammsreport on "83:9158", not
            // amappconf.
            return "83:9158";
        }

        @Override
        public String getServerName() {
            return "ammsreport";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }

    },
    //获取情景模式图标配置
    PRODUCT_GET_CONFIG("/app/productplugin/patternicon/list") {
        @Override
        String getPort() {
            // amproduct is paired with "82:9154" in every constant that names it.
            return "82:9154";
        }

        @Override
        public String getServerName() {
            return "amproduct";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }

        // Returns 1, so this is one of the four constants that differ from the default param type.
        @Override
        public int getParamType() {
            return 1;
        }
    },
    //添加情景配置
    DEVICE_ADD_MODEL("/app/pattern/addpattern") {
        @Override
        String getPort() {
            return "82:9253";
        }

        @Override
        public String getServerName() {
            return "amelectricbed";
        }

        @Override
        int getType() {
            // Adding, updating and re-sorting patterns all POST to amelectricbed under
            // "/app/pattern".
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //修改情景配置
    DEVICE_MODIFY_MODEL("/app/pattern/updatepattern") {
        @Override
        String getPort() {
            return "82:9253";
        }

        @Override
        public String getServerName() {
            return "amelectricbed";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //修改情景排序
    DEVICE_MODIFY_MODEL_SORT("/app/pattern/editsortnums") {
        @Override
        String getPort() {
            return "82:9253";
        }

        @Override
        public String getServerName() {
            return "amelectricbed";
        }

        @Override
        int getType() {
            // The path segment "editsortnums" differs from "updatepattern", so reordering is a
            // separate endpoint from editing one pattern.
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //批量删除情景配置
    DEVICE_DELETE_MODEL_LIST("/app/pattern/delpatterns") {
        @Override
        String getPort() {
            return "82:9253";
        }

        @Override
        public String getServerName() {
            return "amelectricbed";
        }

        @Override
        int getType() {
            // Batch deletion is POST to "/app/pattern/delpatterns". Single deletion,
            // DEVICE_DELETE_MODEL, is GET to "/app/pattern/del".
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //删除情景配置
    DEVICE_DELETE_MODEL("/app/pattern/del") {
        @Override
        String getPort() {
            return "82:9253";
        }

        @Override
        public String getServerName() {
            return "amelectricbed";
        }

        @Override
        int getType() {
            // GET, unlike the batch variant just above, although both delete patterns.
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //读取单个设备的单个属性状态
    DEVICE_READ_ONE_STATE("/app/propertysnapshot/getlocalprop") {
        @Override
        String getPort() {
            return "82:9253";
        }

        @Override
        public String getServerName() {
            return "amelectricbed";
        }

        @Override
        int getType() {
            // POST to "/app/propertysnapshot/getlocalprop". CARE_CLOCK extends this path with
            // "/alarmclock" but uses GET.
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //查询单个设备的全部属性状态
    READ_ALL_STATE("/app/propertysnapshot/getlocallist") {
        @Override
        String getPort() {
            return "82:9253";
        }

        @Override
        public String getServerName() {
            return "amelectricbed";
        }

        @Override
        int getType() {
            // GET on "/app/propertysnapshot/getlocallist", unlike the POST single-property read.
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //定时
    CARE_CLOCK("/app/propertysnapshot/getlocalprop/alarmclock") {
        @Override
        String getPort() {
            return "82:9253";
        }

        @Override
        public String getServerName() {
            return "amelectricbed";
        }

        @Override
        int getType() {
            // GET with the token flag true. The path is DEVICE_READ_ONE_STATE's path plus
            // "/alarmclock".
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    /**
     * The three share endpoints, QUERY_SHARE_STATUS, QUERY_SHARE_ADD and DELETE_SHARE, all go to
     * amdevice on "82:9155". Status and add use POST, and delete uses GET.
     */
    QUERY_SHARE_STATUS("/app/share/info") {
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    /**
     * This shares "/app/share" with QUERY_SHARE_STATUS and differs only in the final "add"
     * segment.
     */
    QUERY_SHARE_ADD("/app/share/add") {
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    /**
     * The path ends in "/", and getHttpUrl adds nothing after it, so the returned URL stops at
     * "/app/share/del/".
     */
    DELETE_SHARE("/app/share/del/") {
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    /**
     * amproduct with GET and param type 1. This differs from GET_ALL_PRODUCT, which keeps the
     * default 0.
     */
    GET_PRODUCT_IMG("/app/productplugin/productimg/list") {
        @Override
        String getPort() {
            return "82:9154";
        }

        @Override
        public String getServerName() {
            return "amproduct";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }

        @Override
        public int getParamType() {
            return 1;
        }
    },
    /**
     * No getParamType override, so this constant inherits 0 from the enum's default method.
     */
    GET_ALL_PRODUCT("/app/product/category/info/list/all") {
        @Override
        String getPort() {
            return "82:9154";
        }

        @Override
        public String getServerName() {
            return "amproduct";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    /**
     * Returns 1 through the override below. It shares "/app/product/category" with
     * GET_ALL_PRODUCT, which returns 0.
     */
    GET_PRODUCT_INFO_LIST_BY_ID("/app/product/category/getproductinfolistbyid") {
        @Override
        String getPort() {
            return "82:9154";
        }

        @Override
        public String getServerName() {
            return "amproduct";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }

        @Override
        public int getParamType() {
            return 1;
        }
    },

    //添加子设备信息
    ADD_SUB_DEVICE_INFO("/app/nodeapsta/add") {
        @Override
        String getPort() {
            // Sub-device calls live under "/app/nodeapsta" on amdevice. Add, update and list use
            // POST, and delete uses GET.
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //更新子设备信息
    UPDATE_SUB_DEVICE_INFO("/app/nodeapsta/update") {
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },


    //通过扫描得到的rangeId列表扫描设备
    SCAN_DEVICE_BY_RANGDE("/app/device/scandeviceinfobyrangeid") {
        @Override
        String getPort() {
            // POST to "/app/device/scandeviceinfobyrangeid". This is a separate URL from
            // "/app/device/scandeviceinfo".
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //获取子设备列表
    GET_AP_STA_DEVICE_LIST("/app/nodeapsta/getlist") {
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            // Listing is POST to "/app/nodeapsta/getlist", even though it only reads.
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    //删除子设备
    DELTE_AP_STA("/app/nodeapsta/del") {
        @Override
        String getPort() {
            return "82:9155";
        }

        @Override
        public String getServerName() {
            return "amdevice";
        }

        @Override
        int getType() {
            // GET to "/app/nodeapsta/del", so the delete differs from the other nodeapsta calls by
            // method.
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //读取当天数据
    READ_PUMP_REPORT("/report/mongo/day") {
        @Override
        String getPort() {
            // amalgorithm is reached through "88:9103". READ_PUMP_REPORT,
            // READ_PUMP_MONTH_CALEANDAR_REPORT and GET_PUMP_FAMILY_REPORT are the only constants
            // using it, and their paths lack "/app".
            return "88:9103";
        }

        @Override
        public String getServerName() {
            return "amalgorithm";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //读取月历的每天评分
    READ_PUMP_MONTH_CALEANDAR_REPORT("/report/score/everyday") {
        @Override
        String getPort() {
            // In IP mode this yields HttpHelper.getHttpUrl() + "88:9103/report/score/everyday".
            return "88:9103";
        }

        @Override
        public String getServerName() {
            return "amalgorithm";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    //读取家庭报告
    GET_PUMP_FAMILY_REPORT("/report/mongo/home") {
        @Override
        String getPort() {
            // "/report/mongo/home" shares "/report/mongo" with READ_PUMP_REPORT's
            // "/report/mongo/day". Only the last segment differs.
            return "88:9103";
        }

        @Override
        public String getServerName() {
            return "amalgorithm";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    /**
     * amcustomerservice with "83:9157" is used only by GET_FEEDBACK_TYPE and SAVE_FEEDBACK. The
     * type list is GET, and saving is POST.
     */
    GET_FEEDBACK_TYPE("/app/workorder/gettypelist") {
        @Override
        String getPort() {
            return "83:9157";
        }

        @Override
        public String getServerName() {
            return "amcustomerservice";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    /**
     * POST to "/app/workorder/add" with the token flag true.
     */
    SAVE_FEEDBACK("/app/workorder/add") {
        @Override
        String getPort() {
            return "83:9157";
        }

        @Override
        public String getServerName() {
            return "amcustomerservice";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    /**
     * FAQ lists come from two services. Device FAQs come from amproduct on "82:9154", and app FAQs
     * come from amappconf on "83:9153".
     */
    GET_PRODUCT_FAQ_LIST("/app/product/question/list") {
        @Override
        String getPort() {
            return "82:9154";
        }

        @Override
        public String getServerName() {
            return "amproduct";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
        // Returns 0, equal to the default, so the value matches what an absent override would
        // give.
        @Override
        public int getParamType() {
            return 0;
        }
    },

    /**
     * amappconf is paired with "83:9153" in every constant that names it.
     */
    GET_APP_FAQ_LIST("/app/question/list") {
        @Override
        String getPort() {
            return "83:9153";
        }

        @Override
        public String getServerName() {
            return "amappconf";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    /**
     * The path "/app/product/question" is a prefix of GET_PRODUCT_FAQ_LIST's
     * "/app/product/question/list". Both use GET on amproduct.
     */
    GET_DEVICE_FAQ_DETAIL("/app/product/question") {
        @Override
        String getPort() {
            return "82:9154";
        }

        @Override
        public String getServerName() {
            return "amproduct";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    /**
     * The path "/app/question" is likewise a prefix of GET_APP_FAQ_LIST's path on amappconf.
     */
    GET_APP_FAQ_DETAIL("/app/question") {
        @Override
        String getPort() {
            return "83:9153";
        }

        @Override
        public String getServerName() {
            return "amappconf";
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },

    /**
     * POST to "/app/version/newest" with the token flag true.
     */
    GET_APP_LIST("/app/version/newest") {
        @Override
        String getPort() {
            return "83:9153";
        }

        @Override
        public String getServerName() {
            return "amappconf";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return true;
        }
    },
    /**
     * The last constant, closed by the semicolon after its body. It is the only constant outside
     * the early sign-in group whose token flag is false, which matches the "noauth" path.
     */
    GET_APP_CONFIG("/app/base/getconf/noauth") {
        @Override
        String getPort() {
            return "83:9153";
        }

        @Override
        public String getServerName() {
            return "amappconf";
        }

        @Override
        int getType() {
            return POST;
        }

        @Override
        boolean hasToken() {
            return false;
        }
    };


    /**
     * Method codes returned by getType, with GET as 0 and POST as 1. They are private, so outside
     * the enum only the int values are visible. The constant bodies can still name them because
     * they are nested in the enum.
     */
    private static final int GET = 0;
    private static final int POST = 1;

    /**
     * Set once by the constructor and final. It is the last piece of every URL getHttpUrl builds,
     * and every path shown starts with "/".
     */
    private final String mApi;

    /**
     * Takes only the path. Port, server name, method and token flag come from each constant's
     * overrides rather than constructor arguments.
     */
    HttpProtocolEnum(String api) {
        mApi = api;
    }

    /**
     * Package-private, and used by getHttpUrl only when Constants.isIP is true. The string is
     * inserted verbatim between the base URL and the path, with nothing added around it.
     */
    abstract String getPort();

    /**
     * Returns GET (0) or POST (1). Every constant in the enum returns one of those two codes.
     */
    abstract int getType();


    /**
     * Public, unlike getPort. getHttpUrl uses it when Constants.isIP is false, inserting it
     * verbatim before the path.
     */
    public abstract String getServerName();

    /**
     * Package-private token flag. Each constant returns a fixed literal, so the flag never depends
     * on runtime state.
     */
    abstract boolean hasToken();


    /**
     * Builds the URL by plain concatenation with no separators or encoding. For GET_WIFI_CONFIG
     * with isIP true, the result is HttpHelper.getHttpUrl() + "82:9155" + "/app/wificonfig/get".
     * With isIP false, the middle part is "amdevice" instead.
     */
    public String getHttpUrl() {
        if (Constants.isIP)
            return HttpHelper.getHttpUrl() + getPort() + mApi;
        else
            return HttpHelper.getHttpUrl() + getServerName() + mApi;
    }

    /**
     * 请求参数的传递方式，默认为0
     * @return param type
     */
    public int getParamType() {
        // Default of 0, used by every constant that does not override it. Four constants override
        // it with 1, and two override it with 0.
        return 0;
    }
}
