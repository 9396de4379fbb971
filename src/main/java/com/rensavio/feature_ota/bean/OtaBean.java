/*
 * Holds one firmware module's OTA record. A list of these is what
 * DeviceWifiOtaRepository.getCurVersion passes to the presenter, and getNewestVersion copies did,
 * pid and iot_id from one entry into the newest-firmware request. Every field is a boxed or
 * reference type, so each reads as null until it is set, and a null did or pid is carried
 * unchanged into that request map.
 */
package com.rensavio.feature_ota.bean;

public class OtaBean {
  private Integer did;
  private Integer pid;
  private String iot_id;
  private String module_name;
  private String version;
  private Long last_ts;
  private String last_ota_status;
  private Long last_ota_ts;

  public Integer getDid() {
    return did;
  }

  public void setDid(Integer did) {
    this.did = did;
  }

  public Integer getPid() {
    return pid;
  }

  public void setPid(Integer pid) {
    this.pid = pid;
  }

  public String getIot_id() {
    return iot_id;
  }

  public void setIot_id(String iot_id) {
    this.iot_id = iot_id;
  }

  public String getModule_name() {
    return module_name;
  }

  public void setModule_name(String module_name) {
    this.module_name = module_name;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public Long getLast_ts() {
    return last_ts;
  }

  public void setLast_ts(Long last_ts) {
    this.last_ts = last_ts;
  }

  public String getLast_ota_status() {
    return last_ota_status;
  }

  public void setLast_ota_status(String last_ota_status) {
    this.last_ota_status = last_ota_status;
  }

  public Long getLast_ota_ts() {
    return last_ota_ts;
  }

  public void setLast_ota_ts(Long last_ota_ts) {
    this.last_ota_ts = last_ota_ts;
  }
}
