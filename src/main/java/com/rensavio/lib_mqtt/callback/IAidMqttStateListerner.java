package com.rensavio.lib_mqtt.callback;

/**
 * Same callbacks as IAidMqttListener, but without a state string or a client id.
 */
public interface IAidMqttStateListerner {

    /**
     *  Mqtt 連接狀態
     */
    public void onConnectState(int errCode);
    /**
     *  接收到 Mqtt 消息
     */
    public void onReceiveData(String topic, String msg);

}
