/*
 * Callback contract for MQTT connection state changes and incoming messages tagged with a client
 * id.
 */
package com.rensavio.lib_mqtt.callback;

public interface IAidMqttListener {

    /**
     *  Mqtt 連接狀態
     */
    public void onConnectState(String state, int errCode);
    /**
     *  接收到 Mqtt 消息
     */
    public void onReceiveData(String topic, String msg, String clientId);

}
