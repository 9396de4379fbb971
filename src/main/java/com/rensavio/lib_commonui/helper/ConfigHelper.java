/*
 * Keeps product, label and device data in step between the local stores and the cloud through
 * asynchronous HTTP calls, and caches fetched settings in shared preferences. A lazily created
 * singleton holds the shared state: the time of the last device sync pass and a counter used
 * across the insert stages. Device sync runs as a chain: refreshSynCloud uploads pending
 * local-device edits and calls checkDeviceSyn, which pushes renames, unbinds and registrations and
 * then moves on to checkApstaDelete and synCloudInsertData. The insert path advances to
 * addSubDevice and then refreshApSta only when its counter reaches zero. Feature animation files
 * are taken from the app files directory or downloaded on demand, and the product methods fan
 * catalogue and image data out into ProductInfoHelper.
 */
package com.rensavio.lib_commonui.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.lib_3d.api.Feature3DApi;
import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.base.WebActivity;
import com.rensavio.lib_commonui.bean.enums.HealthScoreEnum;
import com.rensavio.lib_commonui.bean.httpbean.AuthResult;
import com.rensavio.lib_commonui.bean.httpbean.ConfigBean;
import com.rensavio.lib_commonui.bean.httpbean.LabelHttpBean;
import com.rensavio.lib_commonui.bean.httpbean.ProductConfigBean;
import com.rensavio.lib_commonui.bean.httpbean.ProductHttpBean;
import com.rensavio.lib_network.api.FileDownloader;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.bean.AidApStaDevice;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.Constants;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.FileUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/**
 * Used through getInstance, so every caller shares one throttle timestamp and one insert counter.
 */
public class ConfigHelper {

    /**
     * Epoch milliseconds of the last sync pass that got past the throttle in refreshSynCloud. It
     * starts at 0, so the first call always passes because the current time minus 0 is far above
     * 60000.
     */
    private long mLastCheckTime = 0;

    /**
     * Marked volatile so that the unlocked read in getInstance never sees a reference to a partly
     * built object under double-checked locking.
     */
    private static volatile ConfigHelper instance;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating their own instance.
     */
    public static ConfigHelper getInstance(){
        if(instance == null){
            synchronized (lock){
                if(instance==null){
                    instance = new ConfigHelper();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "ConfigHelper";

    private static final Object lock = new Object();

    /**
     * Loads the homes for the given floor gid and orders them so that the current user's own homes
     * come first. It then collects their user-group image values into a set of distinct roles.
     */
    public void downloadFeature3DFile(int floorGid){
        List<HomeInfo> homeInfos = HomeInfoHelper.getHomeByGid(floorGid);
        LogUtil.d(TAG,"downloadFeature3DFile:"+JSON.toJSONString(HomeInfoHelper.queryAll()));

        // Returns -1 when only the first home belongs to ContextUtil.getUid(), 1 when only the
        // second does, and 0 otherwise. Only ownership decides the order.
        homeInfos.sort((homeInfo1,homeInfo2)->{

            if(homeInfo1.getUid() == ContextUtil.getUid() && homeInfo2.getUid() != ContextUtil.getUid()){
                return -1;
            } else if(homeInfo1.getUid() != ContextUtil.getUid() && homeInfo2.getUid() == ContextUtil.getUid()){
                return 1;
            }

            return 0;
        });

        // The set drops repeated role values, so two homes that share an image give one entry.
        // Null homes are skipped before their image is read.
        Set<String> roleSet = new HashSet<>();
        for(HomeInfo homeInfo : homeInfos){
            if(homeInfo!=null){
                roleSet.add(homeInfo.getUserGroupImage());
            }
        }
        LogUtil.d(TAG,"downloadFeature3DFile:"+roleSet.size());
        for(String role:roleSet){
        }
    }

    /**
     * For each HealthScoreEnum value, asks Feature3DApi for the file array of this role and
     * animator type. It downloads element 1 into the lottie folder unless that file is already
     * present, and a finished download is only logged.
     */
    private void downloadRole(String role){
        LogUtil.d(TAG,"downloadRole:"+role);
        for(HealthScoreEnum healthScoreEnum:HealthScoreEnum.values()){
            String[] animatorFiles = Feature3DApi.getInstance().getFeatureAnimatorFile(role,healthScoreEnum.animatorType());

            // The folder is checked and created before any download can write into it.
            String dirPath = ContextUtil.getContext().getFilesDir()+"/lottiefile";
            FileUtils.checkAndNewFilePath(dirPath);

            // Uses the same naming scheme as getFeatureAnimator with type 0. For example, role "r"
            // and animator type 2 give ".../lottiefile/r2_in.json", so a file fetched here is
            // found later when gid equals that type.
            String inPath = dirPath+"/"+role+healthScoreEnum.animatorType()+IN_JSON_SUFFIX;
            if(!FileUtils.isFileExist(inPath)){
                LogUtil.d(TAG,"start download:"+animatorFiles[1]);
                FileDownloader.downloadFile(animatorFiles[1],inPath,new FileDownloader.IDownloadResult(){
                    @Override
                    public void onResult(String path, String msg) {
                        LogUtil.d(TAG,"down in success:" + path);
                    }
                });
            } else {
                LogUtil.d(TAG,"exist file:"+inPath);
            }
        }
    }

    /**
     * Starts two lookups, type 0 for the in animation and type 1 for the cycle animation, and each
     * one completes its own future. allOf waits for both, then the lists are joined in futureList
     * order, in paths first and cycle paths second. The caller gets zero to two paths, on
     * whichever thread completed the last future.
     */
    public void getLocalFeatureFile(String role, int gid, IFeatureDownloadCallback iFeatureDownloadCallback){
        List<CompletableFuture<List<String>>> futureList = new ArrayList<>();
        for(int type=0;type<2;type++){
            CompletableFuture<List<String>> future = new CompletableFuture<>();
            getFeatureAnimator(role, gid, type, new IFeatureDownloadCallback() {
                @Override
                public void onSuccess(List<String> listPath) {
                    LogUtil.d(TAG,"getLocalFeatureFile:"+listPath.size());
                    future.complete(listPath);
                }
            });
            futureList.add(future);
        }
        CompletableFuture.allOf(futureList.toArray(new CompletableFuture[0])).thenApply((v)->{
            // join does not block here because allOf has already completed every future.
            return futureList.stream().map(future-> future.join()).flatMap(Collection::stream).collect(Collectors.toList());
        }).thenAccept(iFeatureDownloadCallback::onSuccess);
    }

    /**
     * Builds the path "<filesDir>/lottiefile/<role><gid>" plus the in or cycle suffix. For
     * example, role "r", gid 5 and type 1 give ".../lottiefile/r5_cycle.json". An existing file is
     * reported at once on the calling thread. Otherwise the file is downloaded from fid[1] for
     * type 0 or fid[2] for any other type.
     */
    private void getFeatureAnimator(String role, int gid, int type,IFeatureDownloadCallback iFeatureDownloadCallback) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ContextUtil.getContext().getFilesDir()).append("/")
                .append("lottiefile").append("/").append(role).append(gid)
                .append(type == 0 ? IN_JSON_SUFFIX : CYCLE_JSON_SUFFIX);
        List<String> list = new ArrayList<>();
        // The URL array is fetched even when the cached file makes it unneeded.
        String[] fid = Feature3DApi.getInstance().getFeatureAnimatorFile(role, gid);
        final String path = stringBuilder.toString();
        if(FileUtils.isFileExist(path)){
            list.add(path);
            LogUtil.d(TAG,"isFileExist:"+path);
            iFeatureDownloadCallback.onSuccess(list);
        } else {
            String url = type == 0 ? fid[1] :fid[2];
            LogUtil.d(TAG,"download:"+url);
            FileDownloader.downloadFile(url, path, new FileDownloader.IDownloadResult() {
                @Override
                public void onResult(String resultPath, String msg) {
                    // The path is reported only when the file exists, without reading msg.
                    LogUtil.d(TAG, "down cycle success:" + path);
                    if(FileUtils.isFileExist(path)){
                        list.add(path);
                    }
                    // The callback runs whether or not the file arrived, with an empty list if it
                    // did not. As a result, the future in getLocalFeatureFile completes once the
                    // downloader reports back.
                    iFeatureDownloadCallback.onSuccess(list);
                }
            });
        }
    }



    private static final String CODE_D001 = "D101";

    /**
     * Shared by downloadRole and getFeatureAnimator to name the cached files. Changing either
     * suffix makes existing cached files invisible to both methods.
     */
    public static final String CYCLE_JSON_SUFFIX = "_cycle.json";

    public static final String IN_JSON_SUFFIX = "_in.json";

    /**
     * Receives the list of local file paths that exist. It can be called on the caller's thread or
     * on a download callback thread.
     */
    public interface IFeatureDownloadCallback {
        void onSuccess(List<String> listPath);
    }

    /** 初始化产品模型的一些图标等等 */
    public void initProductConfig(){
        // Runs the two config requests at most once per day. CONFIG_DAY holds the yyyy-MM-dd date
        // of the last successful fetch, so if it reads "2024-05-01" and today formats the same,
        // the method returns at once.
        LogUtil.d(TAG,"initProductConfig");
        String configDay = SpUtils.getString("CONFIG_DAY");
        String curDay = DateUtil.dateTostr(new Date(System.currentTimeMillis()),"yyyy-MM-dd");

        if(TextUtils.equals(configDay,curDay)){
            LogUtil.d(TAG,"repeat config");
            return;
        }

        // Takes the pid of the first stored product whose code is a key in CHECK_HAS_WRIST. If
        // none matches, pid stays -1 and no request is sent.
        List<AidProductInfoBean> listProduct = ProductInfoHelper.queryAll();
        int pid = -1;
        for (AidProductInfoBean aidProductInfoBean : listProduct) {
            if(Constants.CHECK_HAS_WRIST.containsKey(aidProductInfoBean.getProductCode())){
                pid = aidProductInfoBean.getPid();
                break;
            }
        }

        LogUtil.d(TAG,"pid:"+pid);

        if(pid<0){
            return;
        }

        // The ICON and ICONJSON requests differ only in configKey and run independently. A success
        // of either one stamps today into CONFIG_DAY, which alone stops any further attempt that
        // day.
        Map<String, Object> map = new HashMap<>();
        map.put("pid",pid);
        map.put("pluginName","ELECTRICBED");
        map.put("pluginModule","PATTERN");
        map.put("configKey","ICON");
        HttpHelper.doHttp(HttpProtocolEnum.PRODUCT_GET_CONFIG, map, new HttpHelper.IHttpResult<List<ProductConfigBean>>() {
            @Override
            public void onSuccess(List<ProductConfigBean> productConfigBeanList) {
                if(productConfigBeanList==null){
                    return;
                }

                SpUtils.save("CONFIG_DAY",curDay);
                // Builds a config-name to value map, so a repeated name keeps its last value. An
                // empty response still stamps the day but leaves the saved icon JSON as it was.
                Map<String, String> map = new HashMap<>();
                for(ProductConfigBean productConfigBean:productConfigBeanList){
                    map.put(productConfigBean.getConfigName(),productConfigBean.getConfigValue());
                }

                String modelCfg = JSON.toJSONString(map);
                LogUtil.d(TAG,"productConfigBean:"+modelCfg);
                if(map.size()!=0){
                    SpUtils.save("D001_MODEL_ICON_SAVE",modelCfg);
                }

            }
        });

        LogUtil.d(TAG,"开始初始化产品模型的lottie动画");
        Map<String, Object> map1 = new HashMap<>();
        map1.put("pid",pid);
        map1.put("pluginName","ELECTRICBED");
        map1.put("pluginModule","PATTERN");
        map1.put("configKey","ICONJSON");
        HttpHelper.doHttp(HttpProtocolEnum.PRODUCT_GET_CONFIG, map1, new HttpHelper.IHttpResult<List<ProductConfigBean>>() {
            @Override
            public void onSuccess(List<ProductConfigBean> productConfigBeanList) {
                LogUtil.d(TAG,"获取产品模型的Lottie动画成功:"+JSON.toJSONString(productConfigBeanList));
                if(productConfigBeanList==null){
                    return;
                }

                // Same stamping rule as the ICON request, so this success also blocks a retry of
                // ICON today if ICON failed.
                SpUtils.save("CONFIG_DAY",curDay);
                Map<String, String> map = new HashMap<>();
                for(ProductConfigBean productConfigBean:productConfigBeanList){
                    map.put(productConfigBean.getConfigName(),productConfigBean.getConfigValue());
                }

                String modelCfg = JSON.toJSONString(map);
                LogUtil.d(TAG,"productConfigBean:"+modelCfg);
                // Empty results do not overwrite the saved lottie map, so getModelLottieMap keeps
                // serving the last non-empty one.
                if(map.size()!=0){
                    SpUtils.save("D001_MODEL_LOTTIE_SAVE",modelCfg);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG,"ICONJSON onFail:"+msg);
            }
        });
    }

    /** 初始化标签列表 */
    public void initHealthLabel(){
        // Fetches the tag list with no date gate and stores a tagkey to tagName JSON map under
        // PRODUCT_HEALTH_LABEL for getLabelMap. An empty list overwrites the stored map with "{}".
        // A repeated tag key keeps its last name.
        LogUtil.d(TAG,"初始化标签列表");
        HttpHelper.doHttp(HttpProtocolEnum.PRODUCT_GET_LABEL_CONFIG, null, new HttpHelper.IHttpResult<List<LabelHttpBean>>() {
            @Override
            public void onSuccess(List<LabelHttpBean> list) {
                if(list==null){
                    return;
                }
                Map<String,String> map = new HashMap<>();
                for(LabelHttpBean labelHttpBean:list){
                    map.put(labelHttpBean.getTagkey(),labelHttpBean.getTagName());
                }
                LogUtil.d(TAG,"PRODUCT_GET_LABEL_CONFIG onSuccess:"+JSON.toJSONString(list));
                SpUtils.save("PRODUCT_HEALTH_LABEL",JSON.toJSONString(map));
            }
        });
    }

    /**
     * Returns a new empty map when nothing is stored or the JSON fails to parse. The unchecked
     * cast hands back the parsed fastjson object, so edits to the result are never written back to
     * preferences.
     */
    public Map<String, String> getLabelMap(){
        String str = SpUtils.getString("PRODUCT_HEALTH_LABEL");
        if(TextUtils.isEmpty(str)){
            return new HashMap<>();
        }

        try {
            return (Map<String, String>) (Map) JSON.parseObject(str);
        } catch (Exception e) {
            LogUtil.e(TAG,"Exception");
            return new HashMap<>();
        }
    }

    /**
     * Reads the map saved by the ICONJSON request, with the same empty and parse-failure fallback
     * as getLabelMap.
     */
    public Map<String, String> getModelLottieMap(){
        String str = SpUtils.getString("D001_MODEL_LOTTIE_SAVE");
        LogUtil.d(TAG,"getModelLottieMap:"+str);
        if(TextUtils.isEmpty(str)){
            return new HashMap<>();
        }

        try {
            return (Map<String, String>) (Map) JSON.parseObject(str);
        } catch (Exception e) {
            LogUtil.e(TAG,"Exception");
            return new HashMap<>();
        }
    }

    /**
     * Reads the map saved by the ICON request. Missing or unparsable data gives an empty map.
     */
    public Map<String, String> getModelIconMap(){
        String str = SpUtils.getString("D001_MODEL_ICON_SAVE");
        if(TextUtils.isEmpty(str)){
            return new HashMap<>();
        }

        try {
            return (Map<String, String>) (Map) JSON.parseObject(str);
        } catch (Exception e) {
            LogUtil.e(TAG,"Exception");
            return new HashMap<>();
        }
    }

    /**
     * Does a reverse lookup from an icon value to its config name, re-reading and re-parsing
     * preferences on every call. When several names share the value, the first one in map
     * iteration order wins. It returns "" when nothing matches.
     */
    public String getIconKey(String value){
        for (Map.Entry<String,String> entry : getModelIconMap().entrySet()){
            if(TextUtils.equals(value,entry.getValue())){
                return entry.getKey();
            }
        }
        return "";
    }

    public void refreshSynCloud(){
        // The query and log run on every call, even when the throttle below then returns early.
        List<AidLocalDeviceBean> listAllLocal = LocalDeviceHelper.queryAll();
        LogUtil.d(TAG,"refreshSynCloud:"+(listAllLocal == null ? 0 : listAllLocal.size()));
        // sync at most once per minute
        if(System.currentTimeMillis() - mLastCheckTime < 60000L){
            return;
        }
        // The timestamp is set before any request is sent, so a pass whose requests all fail still
        // blocks the next one for a minute. For example, a pass at 70000 ms makes a call at 100000
        // ms return, because 30000 is below 60000.
        mLastCheckTime = System.currentTimeMillis();

        // Rows without a cloud id (dnasId -1) are skipped. Each other row sends its AP and home
        // Wi-Fi fields. On success the row's state is reset to 0 and it is saved again, while a
        // failed row stays pending for the next pass.
        List<AidLocalDeviceBean> listUpdateLocal = LocalDeviceHelper.getAllNeedSynCloudUpdateData();
        if(listUpdateLocal!=null && listUpdateLocal.size()>0){
            for(AidLocalDeviceBean aidLocalDeviceBean:listUpdateLocal){
                if(aidLocalDeviceBean.getDnasId() == -1L){
                    continue;
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("dnasId",aidLocalDeviceBean.getDnasId());
                params.put("apName",aidLocalDeviceBean.getPumpName());
                params.put("apSsid",aidLocalDeviceBean.getPumpSsid());
                params.put("apId",aidLocalDeviceBean.getApId());
                params.put("homeWifiSsid",aidLocalDeviceBean.getHomeSsid());
                params.put("homeWifiPswd",aidLocalDeviceBean.getHomePsw());
                params.put("homeWifiIp",aidLocalDeviceBean.getHomeIp());
                params.put("belongUid",aidLocalDeviceBean.getBelongUid());
                HttpHelper.doHttp(HttpProtocolEnum.UPDATE_SUB_DEVICE_INFO, params, new HttpHelper.IHttpResult<Object>() {
                    @Override
                    public void onSuccess(Object obj) {
                        LogUtil.d(TAG,"syn upload device:"+aidLocalDeviceBean.getPumpSsid());
                        aidLocalDeviceBean.refreshState(0);
                        LocalDeviceHelper.insertOrUpdate(aidLocalDeviceBean);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        LogUtil.d(TAG,"onFail:"+msg);
                    }
                });
            }
        }

        // Runs right away, without waiting for the update responses sent above.
        checkDeviceSyn();
    }

    /**
     * Counter shared by synCloudInsertData, countDownInsert and addSubDevice. It is first set to
     * the number of distinct pending MACs and counted down per MAC, then reset and reused for the
     * ADD_SUB_DEVICE_INFO calls. Each stage moves on only when a decrement makes it exactly 0.
     */
    private int checkCount;

    /**
     * Groups the pending delete rows by dnasId, so duplicate rows send one request per id. Rows
     * with dnasId -1 are only deleted locally. A local counter starts at the number of distinct
     * ids, and when a successful response brings it to 0, checkDeviceSyn runs.
     */
    private void checkApstaDelete(){
        List<AidLocalDeviceBean> listDeleteLocal = LocalDeviceHelper.getAllNeedSynCloudDeleteData();
        if(listDeleteLocal == null || listDeleteLocal.size() == 0){
            return;
        }

        Map<Long,AidLocalDeviceBean> map = new HashMap<>();
        for(AidLocalDeviceBean aidLocalDeviceBean:listDeleteLocal){
            if(aidLocalDeviceBean.getDnasId() == -1L){
                LocalDeviceHelper.delete(aidLocalDeviceBean);
                continue;
            }
            map.put(aidLocalDeviceBean.getDnasId(),aidLocalDeviceBean);
        }

        AtomicInteger deleteCount = new AtomicInteger(map.size());
        for(Long dnsId:map.keySet()){
            Map<String, Object> params = new HashMap<>();
            params.put("dnasId",dnsId);
            HttpHelper.doHttp(HttpProtocolEnum.DELTE_AP_STA, params, new HttpHelper.IHttpResult<Object>() {

                @Override
                public void onSuccess(Object obj) {
                    LogUtil.d(TAG,"syn delete device:"+dnsId);
                    LocalDeviceHelper.deleteByDnsdId(dnsId);
                    if(deleteCount.decrementAndGet() == 0){
                        checkDeviceSyn();
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    // A failed row is not deleted locally, so it stays pending, but the count
                    // still drops. With three ids, if the failure arrives last, the count reaches
                    // 0 here and checkDeviceSyn is not called for this round.
                    deleteCount.decrementAndGet();
                }
            });
        }
    }

    private void checkDeviceSyn(){
        //检查是否需要更新设备名称
        List<AidDeviceBean> listAidDeviceBean = DeviceInfoHelper.findDevicesNotSyn();
        // When no device is out of sync, the method goes straight to the insert stage. The rename,
        // unbind and AP/STA delete steps are skipped this time.
        if(listAidDeviceBean.size() == 0){
            synCloudInsertData();
            return;
        }
        for(AidDeviceBean aidDeviceBean:listAidDeviceBean){
            AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(aidDeviceBean.getPid());
            // A device whose product is not stored locally is left unchanged and stays in the
            // not-synced list.
            if(aidProductInfoBean == null){
                continue;
            }
            // Any protocol other than LOCAL_WIFI is marked as synced (state 0) locally, without a
            // request.
            if(!TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "LOCAL_WIFI")){
                aidDeviceBean.setUploadState(0);
                DeviceInfoHelper.insertOrUpdate(aidDeviceBean);
                continue;
            }
            // Only upload state 4 sends a rename with the stored nick name. A failed rename leaves
            // state 4, so a later pass tries again.
            if(aidDeviceBean.getUploadState() == 4){
                Map<String,Object> map = new HashMap<>();
                map.put("did",aidDeviceBean.getDid());
                map.put("nickName",aidDeviceBean.getNickName());
                HttpHelper.doHttp(HttpProtocolEnum.DEVICE_UPDATE_NAME, map, new HttpHelper.IHttpResult<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        aidDeviceBean.setUploadState(0);
                        DeviceInfoHelper.insertOrUpdate(aidDeviceBean);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                    }
                });
            }
        }

        // Each unbind gets a future that completes on success or failure, so allOf always finishes
        // once every request has answered. A successful unbind removes the device record and flags
        // the local rows with its MAC for deletion before checkApstaDelete runs.
        List<AidDeviceBean> listDeleteDevices = DeviceInfoHelper.findDevicesNotSynDelete();
        if(listDeleteDevices.size() == 0){
            checkApstaDelete();
        } else {
            List<CompletableFuture<Void>> unbindFutureList = new ArrayList<>();
            for(AidDeviceBean aidDeviceBean:listDeleteDevices){
                CompletableFuture<Void> future = new CompletableFuture<>();
                Map<String, Object> map = new HashMap<>();
                map.put("did", aidDeviceBean.getDid());
                HttpHelper.doHttp(HttpProtocolEnum.DEVICE_UNBIND_USER, map, new HttpHelper.IHttpResult<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        LogUtil.d(TAG,"unBindDevice success");
                        DeviceInfoHelper.delete(aidDeviceBean);
                        LocalDeviceHelper.setDeviceDeleteState(aidDeviceBean.getMac());
                        future.complete(null);
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        future.complete(null);
                    }
                });
                unbindFutureList.add(future);
            }
            CompletableFuture.allOf(unbindFutureList.toArray(new CompletableFuture[0])).thenRun(()->{
                checkApstaDelete();
            });
        }

        // The insert stage starts as soon as the unbind requests are sent, without waiting for
        // them. Every registration future is completed on both outcomes, so synCloudInsertData
        // runs after all registrations have answered.
        List<AidDeviceBean> listInsertDevices = DeviceInfoHelper.findDevicesNotSynInsert();
        if(listInsertDevices.size() == 0){
            synCloudInsertData();
        } else {
            List<CompletableFuture<Void>> registFutureList = new ArrayList<>();
            for(AidDeviceBean aidDeviceBean:listInsertDevices){
                CompletableFuture<Void> future = new CompletableFuture<>();
                registFutureList.add(future);
                registDevice(aidDeviceBean, new ICallback() {
                    @Override
                    public void onSuccess() {
                        future.complete(null);
                    }

                    @Override
                    public void onFail() {
                        future.complete(null);
                    }
                });
            }

            CompletableFuture.allOf(registFutureList.toArray(new CompletableFuture[0])).thenRun(()->{
                synCloudInsertData();
            });
        }
    }

    /**
     * Requests an auth code with the MAC used as both mac and sncode. It stores the returned did
     * on the bean and then binds. Each path through registDevice, bindDevice and checkDeviceExist
     * ends in one call to iCallback.
     */
    private void registDevice(AidDeviceBean aidDeviceBean, ICallback iCallback){
        Map<String, Object> map = new HashMap<>();
        map.put("mac", aidDeviceBean.getMac());
        map.put("sncode", aidDeviceBean.getMac());
        map.put("pid", aidDeviceBean.getPid());
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_GET_AUTHCODE, map, new HttpHelper.IHttpResult<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                if(authResult == null){
                    iCallback.onFail();
                    return;
                }
                aidDeviceBean.setDid(authResult.getDid());
                bindDevice(aidDeviceBean, authResult.getDid(), iCallback);
            }

            @Override
            public void onFail(String code, String msg) {
                iCallback.onFail();
            }
        });
    }

    /**
     * Collects the distinct MACs of the local rows waiting for cloud insertion. For example, rows
     * with MACs AA, AA and BB give two entries and a counter of 2. With no rows the counter is 0,
     * no countdown happens, and addSubDevice is not reached.
     */
    private void synCloudInsertData(){
        List<AidLocalDeviceBean> listInsertLocal = LocalDeviceHelper.getAllNeedSynCloudInsertData();
        List<String> listInsertMac = new ArrayList<>();
        for(AidLocalDeviceBean aidLocalDeviceBean:listInsertLocal){
            if(!listInsertMac.contains(aidLocalDeviceBean.getDeviceMac())){
                listInsertMac.add(aidLocalDeviceBean.getDeviceMac());
            }
        }

        checkCount = listInsertMac.size();
        for(String mac:listInsertMac){
            AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(mac);
            if(aidDeviceBean == null){
                countDownInsert();
                continue;
            }
            // Only devices in upload state 1 are requested again with resetStatus "Y" and then
            // bound. Every other device just counts down. A missing device record counts down
            // through countDownInsert.
            if(aidDeviceBean.getUploadState() == 1){
                Map<String,Object> map = new HashMap<>();
                map.put("mac",mac);
                map.put("sncode",mac);
                map.put("pid",aidDeviceBean.getPid());
                map.put("resetStatus","Y");
                HttpHelper.doHttp(HttpProtocolEnum.DEVICE_GET_AUTHCODE, map, new HttpHelper.IHttpResult<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        if(authResult == null){
                            countDownInsert();
                            return;
                        }
                        // The did from the auth result is passed straight to bindDevice without
                        // being set on this bean. The record saved afterwards comes from
                        // checkDeviceExist.
                        bindDevice(aidDeviceBean, authResult.getDid(), new ICallback() {
                            @Override
                            public void onSuccess() {
                                checkCount--;
                                if (checkCount == 0) {
                                    addSubDevice();
                                }
                            }

                            @Override
                            public void onFail() {
                                checkCount--;
                                if (checkCount == 0) {
                                    addSubDevice();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(String code, String msg) {
                        LogUtil.d(TAG,"onFail:"+msg);
                        countDownInsert();
                    }
                });
            } else {
                checkCount--;
                if(checkCount == 0){
                    addSubDevice();
                }
            }
        }
    }

    /**
     * Decrements the shared counter and starts addSubDevice when this call brings it to exactly 0.
     */
    private void countDownInsert(){
        checkCount--;
        if(checkCount == 0){
            addSubDevice();
        }
    }

    private void addSubDevice(){
        // Resets the counter and then increments it once per request, before sending that request.
        // For example, three pending rows that each have a device record give 3, and refreshApSta
        // starts after the third response, whether it succeeded or failed.
        checkCount = 0;
        List<AidLocalDeviceBean> listInsertLocal = LocalDeviceHelper.getAllNeedSynCloudInsertData();
        for(AidLocalDeviceBean aidLocalDeviceBean:listInsertLocal){
            AidDeviceBean aidDeviceBean = DeviceInfoHelper.findDeviceByMac(aidLocalDeviceBean.getDeviceMac());
            if(aidDeviceBean==null){
                continue;
            }
            LogUtil.d(TAG,"addSubDevice:"+JSON.toJSON(aidDeviceBean));
            checkCount++;
            HashMap<String,Object> map = new HashMap<>();
            map.put("did",aidDeviceBean.getDid());
            map.put("deviceRangeId",aidLocalDeviceBean.getPumpSsid());
            // A bedSide of 0 maps to "L" and the left-side label, and any other value maps to "R"
            // and the right-side label. The pump SSID serves as both deviceRangeId and apSsid.
            map.put("deviceRange",aidLocalDeviceBean.getBedSide()==0?"L":"R");
            map.put("apSsid",aidLocalDeviceBean.getPumpSsid());
            map.put("apId",aidLocalDeviceBean.getApId());
            map.put("apName",aidLocalDeviceBean.getBedSide()==0?ContextUtil.getContext().getString(R.string.aid_left_side)+"-AI DREAM":ContextUtil.getContext().getString(R.string.aid_right_side)+"-AI DREAM");
            map.put("homeWifiSsid",aidLocalDeviceBean.getHomeSsid());
            map.put("homeWifiPswd",aidLocalDeviceBean.getHomePsw());
            map.put("homeWifiIp",aidLocalDeviceBean.getHomeIp());
            // A missing or non-positive owner id falls back to the current user's id.
            map.put("belongUid",aidLocalDeviceBean.getBelongUid()<=0? ContextUtil.getUid() :aidLocalDeviceBean.getBelongUid());
            HttpHelper.doHttp(HttpProtocolEnum.ADD_SUB_DEVICE_INFO, map, new HttpHelper.IHttpResult<Object>() {
                @Override
                public void onSuccess(Object obj) {
                    LogUtil.d(TAG,"bindSubDevice success:"+aidLocalDeviceBean.getPumpSsid());
                    checkCount--;
                    if(checkCount==0){
                        refreshApSta();
                    }
                }

                @Override
                public void onFail(String code, String msg) {
                    LogUtil.d(TAG,"onFail:"+msg);
                    checkCount--;
                    if(checkCount==0){
                        refreshApSta();
                    }
                }
            });
        }
    }

    private void refreshApSta(){
        // Gathers the distinct dids of the pending local rows and fetches the server's AP/STA list
        // for each one.
        List<AidLocalDeviceBean> listInsertLocal = LocalDeviceHelper.getAllNeedSynCloudInsertData();
        List<Long> listInsertDid = new ArrayList<>();
        for(AidLocalDeviceBean aidLocalDeviceBean:listInsertLocal){
            if(!listInsertDid.contains(aidLocalDeviceBean.getDid())){
                listInsertDid.add(aidLocalDeviceBean.getDid());
            }
        }

        for(Long did:listInsertDid){
            Map<String, Object> map = new HashMap<>();
            map.put("did",did);
            HttpHelper.doHttp(HttpProtocolEnum.GET_AP_STA_DEVICE_LIST, map, new HttpHelper.IHttpResult<List<AidApStaDevice>>() {
                @Override
                public void onSuccess(List<AidApStaDevice> listDevices) {
                    if(listDevices == null){
                        return;
                    }
                    for(AidApStaDevice aidApStaDevice:listDevices){
                        AidLocalDeviceBean aidLocalDeviceBean = LocalDeviceHelper.getLocalDeviceByPump(aidApStaDevice.getApSsid());
                        // A local row in upload state 2 is kept and is not overwritten by the
                        // server copy.
                        if(aidLocalDeviceBean!=null && aidLocalDeviceBean.getUploadState() == 2){
                            LogUtil.d(TAG,"local data,need upload local");
                            continue;
                        }

                        AidLocalDeviceBean aidLocalDeviceBean1 = aidApStaDevice.getLocalDevice(did);
                        // Reusing the local primary key lets insertOrUpdate replace the existing
                        // row. A null id is set when no row matches the AP SSID, so the server
                        // entry is stored as a new row marked synced.
                        aidLocalDeviceBean1.setId(aidLocalDeviceBean==null? null :aidLocalDeviceBean.getId());
                        aidLocalDeviceBean1.setUploadState(0);
                        LocalDeviceHelper.insertOrUpdate(aidLocalDeviceBean1);
                    }
                }
            });
        }
    }

    /**
     * Completion signal for the register and bind chain. Each attempt ends with exactly one of
     * these two calls.
     */
    private interface ICallback {
        void onSuccess();

        void onFail();
    }

    /**
     * Binds the did to the device's gid, with the bed name string resource as the nick name and
     * the MAC as the sncode. A successful bind is then confirmed through checkDeviceExist before
     * the callback reports success.
     */
    private void bindDevice(AidDeviceBean aidDeviceBean,long did, ICallback iCallback){
        Map<String, Object> map = new HashMap<>();
        map.put("did", did);
        map.put("gid", aidDeviceBean.getGid());
        map.put("nickName", ContextUtil.getContext().getString(R.string.aid_intelligent_bed));
        map.put("pid", aidDeviceBean.getPid());
        map.put("mac", aidDeviceBean.getMac());
        map.put("sncode", aidDeviceBean.getMac());
        map.put("useRange", "A");
        map.put("resetStatus","Y");
        HttpHelper.doHttp(HttpProtocolEnum.DEVICE_BIND_USER, map, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object o) {
                checkDeviceExist(did, iCallback);
            }

            @Override
            public void onFail(String code, String msg) {
                iCallback.onFail();
            }
        });
    }

    /**
     * Fetches the server's record for the did, marks it synced and saves it over the local one. It
     * fails when the server returns no record. The second log line shows the local row found by
     * the same MAC after saving.
     */
    private void checkDeviceExist(long did, ICallback iCallback){
        HashMap<String, Object> params = new HashMap<>();
        params.put("did",did);
        HttpHelper.doHttp(HttpProtocolEnum.GET_DEVICE_INFO_BY_ID, params, new HttpHelper.IHttpResult<AidDeviceBean>() {
            @Override
            public void onSuccess(AidDeviceBean aidDeviceBean) {
                if(aidDeviceBean == null){
                    iCallback.onFail();
                    return;
                }
                aidDeviceBean.setUploadState(0);
                DeviceInfoHelper.insertOrUpdate(aidDeviceBean);
                LogUtil.d(TAG,"checkDeviceExist:"+JSON.toJSONString(aidDeviceBean));
                LogUtil.d(TAG,"local:"+JSON.toJSONString(DeviceInfoHelper.findDeviceByMac(aidDeviceBean.getMac())));
                iCallback.onSuccess();
            }

            @Override
            public void onFail(String code, String msg) {
                LogUtil.d(TAG,"onFail:"+msg);
                iCallback.onFail();
            }
        });
    }

    /**
     * Fans out in three levels: products, then their categories, then each product's image config.
     * Nothing reports when the whole refresh has finished.
     */
    public void refreshProductList(){
        HttpHelper.doHttp(HttpProtocolEnum.GET_ALL_PRODUCT, null, new HttpHelper.IHttpResult<List<ProductHttpBean>>() {
            @Override
            public void onSuccess(List<ProductHttpBean> productHttpBeanList) {
                if(productHttpBeanList==null){
                    return;
                }
                for(ProductHttpBean itemBean:productHttpBeanList){
                    getProductInfo(itemBean);
                }
            }
        });
    }

    /**
     * A null product or a product with no category list is ignored. Each category is requested
     * separately.
     */
    private void getProductInfo(final ProductHttpBean itemBean){
        if(itemBean==null){
            return;
        }

        List<ProductHttpBean.ProductCategoryInfo> listCategory = itemBean.getProductCategoryInfoList();
        if(listCategory==null){
            return;
        }

        for(ProductHttpBean.ProductCategoryInfo productCategoryInfo:listCategory){
            getProductCategoryInfo(productCategoryInfo,listCategory.size());
        }
    }

    private void getProductCategoryInfo(final ProductHttpBean.ProductCategoryInfo itemBean,int maxCount){
        Map<String, Object> map = new HashMap<>();
        map.put("productCategoryId",itemBean.getProductCategoryId());
        HttpHelper.doHttp(HttpProtocolEnum.GET_PRODUCT_INFO_LIST_BY_ID, map, new HttpHelper.IHttpResult<List<AidProductInfoBean>>() {
            @Override
            public void onSuccess(List<AidProductInfoBean> productInfoBeanList) {
                LogUtil.d(TAG,"getProductCategoryInfo onSuccess:"+JSON.toJSONString(productInfoBeanList));
                // Each product gets the category id and name of the category that listed it before
                // it is saved. Its image config is then fetched.
                for(AidProductInfoBean bean:productInfoBeanList){
                    bean.setCategoryId(itemBean.getCategoryId());
                    bean.setCategoryName(itemBean.getCategoryName());
                    ProductInfoHelper.insertOrUpdate(bean);
                    updateProductImg(bean);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // Defers to the default failure handling of HttpHelper.IHttpResult.
                super.onFail(code, msg);
            }
        });
    }

    /**
     * Fetches the product image configs for this pid and stores each config name and value pair
     * against the pid.
     */
    public void updateProductImg(final AidProductInfoBean aidProductInfoBean){
        Map<String, Object> map = new HashMap<>();
        map.put("pid",aidProductInfoBean.getPid());
        map.put("pluginName","APP");
        map.put("configKey","PRODUCT_IMG");
        HttpHelper.doHttp(HttpProtocolEnum.GET_PRODUCT_IMG, map, new HttpHelper.IHttpResult<List<ConfigBean>>() {
            @Override
            public void onSuccess(List<ConfigBean> list) {
                LogUtil.d(TAG,"updateProductImg:"+aidProductInfoBean.getPanelName()+" imgMap:"+JSON.toJSONString(list));
                for(ConfigBean configBean:list){
                    ProductInfoHelper.updateProductImg(aidProductInfoBean.getPid(),configBean.getConfigName(),configBean.getConfigValue());
                }
            }
        });
    }

    /**
     * Fetches two config values that differ only by configKey and saves each one under the
     * preference key of the same name. The same map is reused, with configKey changed before the
     * second request.
     */
    public void initAppConfig(){
        Map<String, Object> run = new HashMap<>();
        run.put("tenantAppId","ai_dream_ispring");
        run.put("module","APP");
        run.put("ability","APPINFO");
        run.put("configKey","user_privacy");
        HttpHelper.doHttp(HttpProtocolEnum.GET_APP_CONFIG, run, new HttpHelper.IHttpResult<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean configBean) {
                SpUtils.save("user_privacy",configBean.getConfigValue());
            }
        });

        run.put("configKey","user_agreement");
        HttpHelper.doHttp(HttpProtocolEnum.GET_APP_CONFIG, run, new HttpHelper.IHttpResult<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean configBean) {
                SpUtils.save("user_agreement",configBean.getConfigValue());
            }
        });
    }

    /**
     * A null or empty URL opens nothing. Otherwise WebActivity is started with the url and title
     * extras.
     */
    public void jumpToWeb(Context context,String url,String title){
        if(TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
}
