/*
 * Maps a configured view action name to a concrete BaseAction and tags each action with a type
 * string: "CLICK_ACTION", "REFRESH_DATA" or "SWITCH_ACTION". Callers find a constant by name with
 * getViewAction or by type with getActionByType, then call getAction with the view name to build
 * the action object for that view. Each constant overrides both abstract methods, so its type and
 * how it is built are defined per constant.
 */
package com.rensavio.feature_devicesetting.action;

import android.text.TextUtils;

import com.rensavio.feature_devicesetting.action.devicemore.DeleteDeviceAction;

/**
 * 描述：item跳转事件
 */
public enum ActionEnum {
    ACTION_CHECK_APP_VERSION("AppVersionAction") {
        @Override
        public BaseAction getAction(String viewName) {
            return new AppVersionAction(viewName);
        }

        @Override
        public String getActionType() {
            return "CLICK_ACTION";
        }
    },

    /**
     * Builds a JumpAction, so it behaves like ACTION_JUMP but is matched under its own name.
     */
    ACTION_PUMP_OTA("PumpOtaAction") {
        @Override
        public BaseAction getAction(String viewName) {
            return new JumpAction(viewName);
        }

        @Override
        public String getActionType() {
            return "CLICK_ACTION";
        }
    },
    ACTION_JUMP("JumpAction") {
        @Override
        public BaseAction getAction(String viewName) {
            return new JumpAction(viewName);
        }

        @Override
        public String getActionType() {
            return "CLICK_ACTION";
        }
    },
    ACTION_GET_DEVICE_INFO("GetDeviceInfoAction") {
        @Override
        public BaseAction getAction(String viewName) {
            return new GetDeviceInfoAction(viewName);
        }

        @Override
        public String getActionType() {
            return "REFRESH_DATA";
        }
    },

    ACTION_DEVICE_INFOR_DETAIL("DeviceInfoDetailAction") {
        @Override
        public BaseAction getAction(String viewName) {
            return new DeviceInfoDetailAction(viewName);
        }

        @Override
        public String getActionType() {
            return "REFRESH_DATA";
        }
    },

    /**
     * These constants take their name from the action class's TAG, which is the class simple name,
     * so the lookup key follows the class name.
     */
    ACTION_DEVICE_USER_INFO(GetUserInfoAction.TAG) {
        @Override
        public BaseAction getAction(String viewName) {
            return new GetUserInfoAction(viewName);
        }

        @Override
        public String getActionType() {
            return "REFRESH_DATA";
        }
    },
    ACTION_SELECT_GENDER(GenderSelectAction.TAG) {
        @Override
        public BaseAction getAction(String viewName) {
            return new GenderSelectAction(viewName);
        }

        @Override
        public String getActionType() {
            return "CLICK_ACTION";
        }
    },
    ACTION_SELECT_BIRTH(BirthSelectAction.TAG) {
        @Override
        public BaseAction getAction(String viewName) {
            return new BirthSelectAction(viewName);
        }

        @Override
        public String getActionType() {
            return "CLICK_ACTION";
        }
    },

    ACTION_SELECT_WEIGHT(WeightSelectAction.TAG) {
        @Override
        public BaseAction getAction(String viewName) {
            return new WeightSelectAction(viewName);
        }

        @Override
        public String getActionType() {
            return "CLICK_ACTION";
        }
    },

    ACTION_SELECT_HEIGHT(HeightSelectAction.TAG) {
        @Override
        public BaseAction getAction(String viewName) {
            return new HeightSelectAction(viewName);
        }

        @Override
        public String getActionType() {
            return "CLICK_ACTION";
        }
    },
    ACTION_SELECT_PIC(HeadImgUpdateAction.TAG) {
        @Override
        public BaseAction getAction(String viewName) {
            return new HeadImgUpdateAction(viewName);
        }

        @Override
        public String getActionType() {
            return "CLICK_ACTION";
        }
    },

    /**
     * The only constant of type "SWITCH_ACTION".
     */
    ACTION_PUSH_STATE(PushStateAction.TAG) {
        @Override
        public BaseAction getAction(String viewName) {
            return new PushStateAction(viewName);
        }

        @Override
        public String getActionType() {
            return "SWITCH_ACTION";
        }
    },
    ACTION_DELETE_DEVICE(DeleteDeviceAction.TAG) {
        @Override
        public BaseAction getAction(String viewName) {
            return new DeleteDeviceAction(viewName);
        }

        @Override
        public String getActionType() {
            return "CLICK_ACTION";
        }
    },
    ;

    /**
     * Set once per constant and compared against view names in getViewAction.
     */
    private String actoinName;

    ActionEnum(String actoinName) {
        this.actoinName = actoinName;
    }

    public String getName() {
        return actoinName;
    }

    /**
     * Each constant returns a new instance on every call, so a caller that needs one action per
     * view must keep the object it gets.
     */
    public abstract BaseAction getAction(String viewName);

    public abstract String getActionType();

    /**
     * Scans in declaration order and returns the first match, so "CLICK_ACTION" yields
     * ACTION_CHECK_APP_VERSION and "REFRESH_DATA" yields ACTION_GET_DEVICE_INFO. Unknown types
     * give null.
     */
    public static ActionEnum getActionByType(String actionType) {
        for (ActionEnum ae : values()) {
            if (TextUtils.equals(actionType, ae.getActionType())) {
                return ae;
            }
        }
        return null;
    }

    /**
     * Uses an exact, case-sensitive comparison through TextUtils.equals and returns null when no
     * constant carries the name.
     */
    public static ActionEnum getViewAction(String viewName) {
        for (ActionEnum ae : values()) {
            if (TextUtils.equals(viewName, ae.getName())) {
                return ae;
            }
        }
        return null;
    }
}
