/*
 * Keeps one process-wide mDNS browse for "_http._tcp.local." services on the Wi-Fi address and
 * reports resolved services as RestDeviceBean lists. A looper thread cycles two messages. Message
 * 1 creates a JmDNS instance, adds the listener and queues message 2 five seconds later. Message 2
 * removes the listener, closes the instance and queues message 1 again. Resolved services are kept
 * in a map keyed by service name that is not cleared between cycles. The whole map is converted
 * and handed to the registered MdnsCallback on each resolution.
 */
package com.rensavio.feature_bleprotocol.dns;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensavio.feature_bleprotocol.bean.rest.RestDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AidMdnsDiscover {
    private static volatile AidMdnsDiscover instance;
    private static final Object object = new Object();
    private final WorkHandler mWorkHandler;
    private MdnsCallback mCallback;
    private boolean isSearching;

    private static final String TAG = "";

    private AidMdnsDiscover() {
        HandlerThread workThread = new HandlerThread(TAG);
        workThread.start();
        mWorkHandler = new WorkHandler(workThread.getLooper());
    }

    private void sendCallback(List<RestDeviceBean> devices) {
        if (null != mCallback) {
            mCallback.onDeviceFind(devices);
        }
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures only one instance is created when threads race.
     */
    public static AidMdnsDiscover getInstance() {
        if (null == instance) {
            synchronized (object) {
                if (null == instance) {
                    instance = new AidMdnsDiscover();
                }
            }
        }
        return instance;
    }

    /**
     * The create/close cycle starts once and then runs on; a later call only replaces the callback.
     */
    public synchronized void startSearch(MdnsCallback callback) {
        this.mCallback = callback;
        if (!isSearching) {
            isSearching = true;
            mWorkHandler.sendEmptyMessage(1);
        }
    }

    private static class WorkHandler extends Handler {
        private JmDNS myDns;

        private final WifiManager mWifiManager;


        /**
         * Written by JmDNS listener callbacks and read by sendCallback; the concurrent map allows
         * iteration while entries change. Entries persist across cycles until a serviceRemoved
         * event for that name arrives.
         */
        private final Map<String, JSONObject> saveMap = new ConcurrentHashMap<>();

        private WorkHandler(Looper looper) {
            super(looper);
             mWifiManager = (WifiManager) ContextUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiManager.MulticastLock lock = mWifiManager.createMulticastLock(getClass().getName());
            // mDNS replies are multicast, so reception must be enabled. Because the lock is not
            // reference-counted, a single release would drop it however many times it was
            // acquired.
            lock.setReferenceCounted(false);
            lock.acquire();
        }

        private final ServiceListener mServiveEvent = new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent serviceEvent) {
                // An announcement carries only a name. Requesting resolution makes JmDNS fetch the
                // address, port and TXT data, and any result comes back through serviceResolved;
                // the 1 ms timeout keeps this call from waiting.
                myDns.requestServiceInfo(serviceEvent.getType(), serviceEvent.getName(), 1);
            }

            @Override
            public void serviceRemoved(ServiceEvent serviceEvent) {
                saveMap.remove(serviceEvent.getName());
            }

            @Override
            public void serviceResolved(ServiceEvent serviceEvent) {
                LogUtil.d(TAG, "serviceResolved:");
                // Only the first resolution of a name is stored, and later ones leave the entry
                // unchanged. Each resolution still re-sends the whole list, and toJsonObject
                // returning null drops the service.
                if (!saveMap.containsKey(serviceEvent.getName())) {
                    JSONObject jsonObj = AidMdnsDiscover.getInstance().toJsonObject(serviceEvent.getInfo());
                    if (jsonObj == null) {
                        return;
                    }
                    LogUtil.d(TAG, "jsonObj:" + jsonObj.toString());
                    saveMap.put(serviceEvent.getName(), jsonObj);
                }
                sendCallback();
            }
        };

        private void sendCallback() {
            JSONArray jsonArray = new JSONArray();
            for (JSONObject value : saveMap.values()) {
                jsonArray.put(value);
            }

            List<RestDeviceBean> deviceBeanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    // getString throws when a key is absent, so the catch below skips that entry.
                    // This also holds for the two keys read after it. "name" comes only from a TXT
                    // pair, because the service name is stored under "Name".
                    if (!TextUtils.isEmpty(json.getString("name"))) {
                        RestDeviceBean bean = new RestDeviceBean();
                        bean.setName(json.getString("name"));
                        bean.setAddress(json.getString(""));
                        bean.setClazz(json.getString("class"));
                        deviceBeanList.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached through the singleton because WorkHandler is a static nested class. It runs
            // on the thread that delivered the JmDNS event, not on this handler's looper.
            AidMdnsDiscover.getInstance().sendCallback(deviceBeanList);
            LogUtil.d(TAG, "deviceBeanList:" + JSON.toJSONString(deviceBeanList));
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 2 is queued even when creation throws, so the cycle continues and creation
            // is retried about five seconds later.
            if (msg.what == 1) {
                try {
                    InetAddress addr = AidMdnsDiscover.getLocalIpAddress(mWifiManager);
                    LogUtil.d(TAG, "");
                    myDns = JmDNS.create(addr);
                    myDns.addServiceListener("_http._tcp.local.", mServiveEvent);
                    LogUtil.d(TAG, "");

                } catch (Exception e) {
                    LogUtil.d(TAG, "Exception:" + e.getMessage());
                }
                sendEmptyMessageDelayed(2, 5000);
            } else if (msg.what == 2) {
                LogUtil.d(TAG, "");
                // myDns stays null if JmDNS could not be created yet
                if (myDns != null) {
                    myDns.removeServiceListener("_http._tcp.local.", mServiveEvent);
                    try {
                        myDns.close();
                        LogUtil.d(TAG, "");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                sendEmptyMessage(1);
            }
        }
    }

    public static InetAddress getLocalIpAddress(WifiManager wifiManager) throws UnknownHostException {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // WifiInfo reports the address in little-endian order
        return InetAddress.getByAddress(new byte[]{(byte) (ipAddress & 0xff), (byte) (ipAddress >> 8 & 0xff),
                (byte) (ipAddress >> 16 & 0xff), (byte) (ipAddress >> 24 & 0xff)});
    }


    public JSONObject toJsonObject(ServiceInfo serviceInfo) {
        try {
            JSONObject ret = new JSONObject();

            String ipv4Address = "";
            if (serviceInfo.getInet4Addresses().length > 0) {
                ipv4Address = serviceInfo.getInet4Addresses()[0].getHostAddress();
            }

            ret.put("Name", serviceInfo.getName());
            ret.put("", ipv4Address);
            ret.put("Port", serviceInfo.getPort());

            // 读取TXT的值
            byte[] textBytes = serviceInfo.getTextBytes();
            // TXT data is a run of length-prefixed strings, each one unsigned length byte followed
            // by that many bytes. Example: bytes 5,'a','=','1','2','3' give len 5, txt "a=123",
            // key "a", value "123", and i ends at 6. A length running past the array end stops
            // parsing but keeps the pairs already read.
            for (int i = 0; i < textBytes.length; ) {
                int len = textBytes[i++] & 0xff;
                if (len > textBytes.length - i) {
                    break;
                }
                byte[] tmp = new byte[len];
                System.arraycopy(textBytes, i, tmp, 0, len);

                String txt = new String(tmp, StandardCharsets.UTF_8);
                i += len;
                // Strings without '=' are skipped. split drops trailing empty parts, so "k=" gives
                // one element and is skipped, and "k=v=w" keeps only "v". TXT keys overwrite
                // same-named entries, including "Name" and "Port".
                if (txt.contains("=")) {
                    String[] arr = txt.split("=");
                    if (arr.length > 1) {
                        ret.put(arr[0], arr[1]);
                    }
                }
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
