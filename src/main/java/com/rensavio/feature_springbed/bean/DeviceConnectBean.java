/*
 * Holds one row of device-connection data: a title and connected and switchable flags, plus either
 * a pump SSID and connected device name or a numeric connect state, depending on the constructor
 * used. After construction, only the connected device name can change.
 */
package com.rensavio.feature_springbed.bean;

public class DeviceConnectBean {

  private boolean isConnected;
  private boolean isCanSwitch;
  private String title;
  private String pumpSsid;
  private String connectedDevice;
  private int mConnectState;

  /**
   * Pump form: mConnectState keeps its default of 0.
   */
  public DeviceConnectBean(String title, boolean isConnected, String connectedDevice, boolean isCanSwitch,
    String pumpSsid) {
    this.title = title;
    this.isConnected = isConnected;
    this.connectedDevice = connectedDevice;
    this.isCanSwitch = isCanSwitch;
    this.pumpSsid = pumpSsid;
  }

  public String getPumpSsid() {
    return pumpSsid;
  }

  public String getConnectedDevice() {
    return connectedDevice;
  }

  public void setConnectedDevice(String connectedDevice) {
    this.connectedDevice = connectedDevice;
  }

  /**
   * State form: pumpSsid and connectedDevice stay null until setConnectedDevice is called.
   */
  public DeviceConnectBean(int connectState, String title, boolean isConnected, boolean isCanSwitch) {
    this.mConnectState = connectState;
    this.title = title;
    this.isConnected = isConnected;
    this.isCanSwitch = isCanSwitch;
  }

  public String getTitle() {
    return title;
  }

  public boolean isConnected() {
    return isConnected;
  }

  public boolean isCanSwitch() {
    return isCanSwitch;
  }

  public int getmConnectState() {
    return mConnectState;
  }


}
