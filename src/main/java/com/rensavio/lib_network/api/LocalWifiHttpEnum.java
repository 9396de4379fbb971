package com.rensavio.lib_network.api;

import android.text.TextUtils;

import com.rensavio.lib_storage.bean.BodyState;
import com.rensavio.lib_storage.bean.PumpAirBean;
import com.rensavio.lib_storage.bean.SurfacePressBean;

public enum LocalWifiHttpEnum {
    /**
     * Only GET_SURFACE, GET_BODY_STATE and GET_AIRE_STATE override getClassType; every other
     * constant returns null.
     */
    GET_SURFACE("GET_SURFACE") {
        @Override
        public Class getClassType() {
            return SurfacePressBean.class;
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        String getUrl() {
            return "/api/surface";
        }
    },
    GET_DEVICE_INFO("GET_DEVICE") {
        @Override
        int getType() {
            return GET;
        }

        @Override
        String getUrl() {
            return "/api/device";
        }
    },
    SET_DEVICE_WIFI("SET_DEVICE") {
        @Override
        int getType() {
            return PUT;
        }

        @Override
        String getUrl() {
            return "/api/wifi";
        }
    },
    SET_DEVICE_WIFI_MODE("SET_WIFI_MODE") {
        @Override
        int getType() {
            return PUT;
        }

        @Override
        String getUrl() {
            return "/api/wifi/mode";
        }
    },

    GET_BODY_STATE("GET_BODY") {
        @Override
        public Class getClassType() {
            return BodyState.class;
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        String getUrl() {
            return "/api/body";
        }
    },
    GET_AIRE_STATE("GET_AIR") {
        @Override
        public Class getClassType() {
            return PumpAirBean.class;
        }

        @Override
        int getType() {
            return GET;
        }

        @Override
        String getUrl() {
            return "/api/air";
        }
    },

    SET_PREFERENCE_MODEL("SET_PREFERENCE_MODEL") {
        @Override
        int getType() {
            return PUT;
        }

        @Override
        String getUrl() {
            return "/api/preferences/mode";
        }
    },


    SET_MANUAL_PROFILE("SET_MANUAL_PROFILE") {
        @Override
        int getType() {
            return PUT;
        }

        @Override
        String getUrl() {
            return "/api/preferences/manualprofile";
        }
    },
    SET_SIDE_PROFILE("SET_SIDE_PROFILE") {
        @Override
        int getType() {
            return PUT;
        }

        @Override
        String getUrl() {
            return "/api/preferences/sideprofile";
        }
    },
    SET_BACK_PROFILE("SET_BACK_PROFILE") {
        @Override
        int getType() {
            return PUT;
        }

        @Override
        String getUrl() {
            return "/api/preferences/backprofile";
        }
    },
    /**
     * The firmness GET and SET share one path and differ only by method code.
     */
    GET_PREFERENCE_FIRMNESS("GET_PREFERENCE_FIRMNESS") {
        @Override
        int getType() {
            return GET;
        }

        @Override
        String getUrl() {
            return "/api/preferences/firmness";
        }
    },

    /**
     * The lookup name says SENSE while the path is ".../distortion"; SET_PREFERENCE_SENSE uses the
     * same path with PUT.
     */
    GET_PREFERENCE_SENSE("GET_PREFERENCE_SENSE") {
        @Override
        int getType() {
            return GET;
        }

        @Override
        String getUrl() {
            return "/api/preferences/distortion";
        }
    },
    SET_PREFERENCE_FIRMNESS("SET_PREFERENCE_FIRMNESS") {
        @Override
        int getType() {
            return PUT;
        }

        @Override
        String getUrl() {
            return "/api/preferences/firmness";
        }
    },
    SET_PREFERENCE_SENSE("SET_PREFERENCE_SENSE") {
        @Override
        int getType() {
            return PUT;
        }

        @Override
        String getUrl() {
            return "/api/preferences/distortion";
        }
    },
    /**
     * Locking a zone is a PUT to the air flows path.
     */
    SET_ZONE_LOCK("SET_ZONE_LOCK") {
        @Override
        int getType() {
            return PUT;
        }

        @Override
        String getUrl() {
            return "/api/air/flows";
        }
    };
    /**
     * These codes must match the values HttpHelper checks; any other value would make it send
     * nothing.
     */
    private static final int GET = 0;
    private static final int PUT = 2;
    /**
     * Holds the lookup name from the constructor, which can differ from the constant name.
     */
    private String mPath;

    LocalWifiHttpEnum(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Linear search by lookup name: "GET_BODY" finds GET_BODY_STATE, but "GET_BODY_STATE" returns
     * null. An unknown or null name also returns null.
     */
    public static LocalWifiHttpEnum getWifiHttpByName(String name) {
        for (LocalWifiHttpEnum localWifiHttpEnum : LocalWifiHttpEnum.values()) {
            if (TextUtils.equals(name, localWifiHttpEnum.getPath())) {
                return localWifiHttpEnum;
            }
        }
        return null;

    }

    abstract int getType();

    public String getUrl(String ip) {
        return "http://" + ip + getUrl();
    }

    abstract String getUrl();

    /**
     * Null means the constant declares no bean class.
     */
    public Class getClassType() {
        return null;
    }

}
