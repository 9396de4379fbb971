package com.rensavio.feature_ota.bean;

import java.util.List;

/**
 * Answer of DEVICE_GET_NEWEST_FIRMWARE_BY_DID: the upgrade tasks waiting for the device, one per
 * outdated firmware module. An empty or null list means the firmware is up to date.
 */
public class OtaNewestInfoBean {
    private List<OtaTaskInfoListDTO> otaTaskInfoList;

    public List<OtaTaskInfoListDTO> getOtaTaskInfoList() {
        return otaTaskInfoList;
    }

    /**
     * One upgrade task. It is sent back as received (as otaTaskInfo) to DEVICE_START_OTA.
     */
    public static class OtaTaskInfoListDTO {
        private String taskId;
        private String moduleName;
        private String destVersion;

        public String getTaskId() {
            return taskId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getDestVersion() {
            return destVersion;
        }
    }
}
