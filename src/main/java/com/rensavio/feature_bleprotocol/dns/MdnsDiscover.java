/*
 * Browses for a caller-chosen mDNS service type on the Wi-Fi address and reports resolved services
 * to an MdnsCallback as RestDeviceBean lists. startSearch starts a dedicated thread that repeats
 * short rounds: clear the shared map, create a JmDNS instance, listen three seconds, then remove
 * the listener and close. After a failed round the thread waits three seconds before retrying. The
 * listener fills the map by service name and sends the whole map on each resolution, but only
 * while the thread is flagged running. stopSearch, or startSearch with a new type, clears that
 * flag so the loop exits at its next check, and interrupts the thread to cut a sleep short.
 */
package com.rensavio.feature_bleprotocol.dns;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.rensavio.feature_bleprotocol.bean.rest.RestDeviceBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MdnsDiscover {
    private static final String TAG = "MdnsDiscover";
    private static volatile MdnsDiscover instance;
    private static final Object object = new Object();
    private MdnsCallback mCallback;
    private JmDNS mJmdns;
    private String mServiceName;
    private MdnsSearchThread mSearchThread;

    private Map<String, JSONObject> jsonMap = new ConcurrentHashMap<>();

    public static MdnsDiscover getInstance() {
        if (null == instance) {
            synchronized (object) {
                if (null == instance) {
                    instance = new MdnsDiscover();
                }
            }
        }
        return instance;
    }

    private MdnsDiscover() {
    }

    /**
     * For the same type while running, only the callback changes and the current round continues.
     * A new type interrupts the old thread without calling release. That thread's catch block
     * closes its own JmDNS and it exits, while a fresh thread starts for the new type.
     */
    public void startSearch(String serviceName, MdnsCallback callback) {
        this.mCallback = callback;
        if(null != mSearchThread && mSearchThread.isRunning()){
            if(Objects.equals(mServiceName, serviceName)) {
                return;
            }
            mSearchThread.interrupt();
        }
        this.mServiceName = serviceName;
        mSearchThread = new MdnsSearchThread();
        mSearchThread.start();
    }

    /**
     * Does nothing unless a search is running. Once the field is null, sendCallback drops late
     * events. Closing mJmdns is handed to a pool thread, so this call does not wait for JmDNS.
     */
    public void stopSearch(){
        if(null != mSearchThread && mSearchThread.isRunning()){
            mSearchThread.interrupt();
            mSearchThread.release();
            mSearchThread = null;
        }
    }

    private InetAddress getLocalIpAddress(WifiManager wifiManager) throws UnknownHostException {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // WifiInfo reports the address in little-endian order
        return InetAddress.getByAddress(new byte[]{(byte) (ipAddress & 0xff), (byte) (ipAddress >> 8 & 0xff),
                (byte) (ipAddress >> 16 & 0xff), (byte) (ipAddress >> 24 & 0xff)});
    }

    private void sendCallback() {
        // Copied to a local so that a concurrent stopSearch nulling the field between the check
        // and the isRunning call cannot cause a NullPointerException.
        MdnsSearchThread searchThread = mSearchThread;
        if (null == searchThread || !searchThread.isRunning()) {
            LogUtil.d(TAG, "not running");
            return;
        }
        if (null != mCallback) {
            JSONArray jsonArray = new JSONArray();
            for (JSONObject value : jsonMap.values()) {
                jsonArray.put(value);
            }

            List<RestDeviceBean> deviceBeanList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    // Prefers "Name", filled from the service name, and falls back to a TXT "name"
                    // value; an entry with neither is left out. Missing address or class keys
                    // become empty strings through getValueByJson.
                    String content = getValueByJson(json, "Name");
                    if (TextUtils.isEmpty(content)) {
                        content = getValueByJson(json, "name");
                        if(TextUtils.isEmpty(content)) {
                            LogUtil.d(TAG,"do not find name");
                            continue;
                        }
                    }
                    RestDeviceBean bean = new RestDeviceBean();
                    bean.setName(content);
                    bean.setAddress(getValueByJson(json, ""));
                    bean.setClazz(getValueByJson(json, "class"));
                    deviceBeanList.add(bean);
                } catch (JSONException e) {
                    LogUtil.d(TAG,"exception:"+e.getMessage());
                    e.printStackTrace();
                }
            }

            mCallback.onDeviceFind(deviceBeanList);
        } else {
            LogUtil.d(TAG, "mCallback null");
        }
    }

    /**
     * org.json's get throws JSONException for a missing key. Catching it here makes a missing key
     * yield an empty string instead of dropping the whole entry.
     */
    private String getValueByJson(JSONObject json, String key) {
        String ret = "";
        try {
            Object o = json.get(key);
            if (null != o) {
                ret = o.toString();
            }
        } catch (JSONException e) {
            LogUtil.d(TAG,"exception:"+e.getMessage());
        }
        return ret;
    }

    private JSONObject toJsonObject(ServiceInfo serviceInfo) {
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
            // Example: bytes 3,'k','=','v',2,'x','y' store k=v, then skip "xy" because it has no
            // '='. The & 0xff makes a length byte of 0xC8 read as 200, and if fewer bytes remain,
            // parsing stops.
            for (int i = 0; i < textBytes.length; ) {
                int len = textBytes[i++] & 0xff;
                if (len > textBytes.length - i) {
                    break;
                }
                byte[] tmp = new byte[len];
                System.arraycopy(textBytes, i, tmp, 0, len);

                String txt = new String(tmp, StandardCharsets.UTF_8);
                i += len;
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

    private class MdnsSearchThread extends Thread {
        /**
         * The loop's stop flag and what isRunning reports. It is volatile because caller threads
         * write it and the search thread reads it.
         */
        private volatile boolean running = false;

        ServiceListener listener = new JmdnsListener();
        @Override
        public synchronized void start() {
            running = true;
            super.start();
        }

        @Override
        public void interrupt() {
            running = false;
            super.interrupt();
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Closes whatever instance mJmdns last held. The work runs as a ThreadPoolUtils task
         * rather than on the caller's thread.
         */
        public void release(){
            running = false;
            ThreadPoolUtils.post(() -> {
                if(null != mJmdns) {
                    try {
                        mJmdns.removeServiceListener(mServiceName, listener);
                        mJmdns.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void run() {
            WifiManager wifiManager = (WifiManager) ContextUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiManager.MulticastLock lock = wifiManager.createMulticastLock(getClass().getName());
            // Allows multicast packets so mDNS replies arrive. The finally below releases the lock
            // however run exits.
            lock.setReferenceCounted(false);
            lock.acquire();
            try {
                // set after a failed round so the next attempt waits first
                boolean init = false;
                while (true) {
                    if (!running) {
                        break;
                    }
                    JmDNS jmdns = null;
                    try {
                        if (init) {
                            Thread.sleep(3000);
                            LogUtil.d(TAG, "");
                        }

                        // Each round starts empty, so callbacks list only services resolved in the
                        // current round. A device that stops answering is absent from lists sent
                        // after the next round begins.
                        jsonMap.clear();
                        InetAddress addr = getLocalIpAddress(wifiManager);
                        LogUtil.d(TAG, "");
                        jmdns = JmDNS.create(addr);
                        // Published so JmdnsListener can request resolution and release can close
                        // the instance from other threads.
                        mJmdns = jmdns;
                        LogUtil.d(TAG, "");
                        jmdns.addServiceListener(mServiceName, listener);
                        // The listening window. An interrupt here throws InterruptedException,
                        // which skips the rest of the round and lands in the catch below.
                        Thread.sleep(3000);
                        jmdns.removeServiceListener(mServiceName, listener);
                        LogUtil.d(TAG, "");
                        jmdns.close();
                        LogUtil.d(TAG, "");
                        init = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.d(TAG, "Exception:" + e.getMessage());
                        init = true;
                        // An interrupted or failed round still closes the instance it created.
                        if (null != jmdns) {
                            try {
                                jmdns.close();
                            } catch (Exception closeException) {
                                closeException.printStackTrace();
                            }
                        }
                    }
                }
            } finally {
                lock.release();
            }
        }
    }

    private class JmdnsListener implements ServiceListener {

        @Override
        public void serviceAdded(ServiceEvent serviceEvent) {
            LogUtil.d(TAG, "serviceAdded");
            // Asks JmDNS to resolve the announced name with a 1 ms timeout; any resolved data
            // comes back through serviceResolved.
            mJmdns.requestServiceInfo(serviceEvent.getType(), serviceEvent.getName(), 1);
        }

        @Override
        public void serviceRemoved(ServiceEvent serviceEvent) {
            LogUtil.d(TAG, "serviceRemoved");
            // No callback is sent here, so the removal shows only in the next list sent after a
            // resolution.
            jsonMap.remove(serviceEvent.getName());
        }

        @Override
        public void serviceResolved(ServiceEvent serviceEvent) {
            LogUtil.d(TAG, "serviceResolved:");
            // Only the first resolution of a name within a round is converted. Repeats still
            // trigger a full callback.
            if (!jsonMap.containsKey(serviceEvent.getName())) {
                JSONObject jsonObj = toJsonObject(serviceEvent.getInfo());
                if (jsonObj == null) {
                    return;
                }
                LogUtil.d(TAG, "jsonObj:" + jsonObj.toString());
                jsonMap.put(serviceEvent.getName(), jsonObj);
            }
            sendCallback();
        }
    }
}
