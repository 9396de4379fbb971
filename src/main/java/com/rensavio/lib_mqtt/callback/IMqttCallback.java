/*
 * Callback contract through which MQTT connection outcomes, connection loss, arrived messages and
 * delivery completion are reported, using Paho's token types.
 */
package com.rensavio.lib_mqtt.callback;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;

public interface IMqttCallback {
    void connectSuccess(IMqttToken iMqttToken);

    void connectFailed(IMqttToken iMqttToken, Throwable throwable);

    void connectionLost(Throwable throwable);

    void messageArrived(String serverURI, String topic, int message);

    void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken);
}
