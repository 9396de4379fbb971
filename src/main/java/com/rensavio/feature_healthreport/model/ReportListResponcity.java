/*
 * Builds the family sleep-report list for the current home and hands it to the presenter.
 * refreshFamilyData starts a fetch right away and, in parallel, checks whether the user still
 * belongs to the home; if the home was deleted, it switches to the first remaining home and
 * fetches again. Each fetch reads the home name and member list from local storage, then on a pool
 * thread requests electric and pump reports at once and waits for both through CompletableFutures.
 * It keeps one report per user, adds placeholders for members without one, sorts the list and
 * passes it to updateReportData. memberList is shared state: it is written before the task is
 * posted and read inside it.
 */
package com.rensavio.feature_healthreport.model;

import android.text.TextUtils;

import com.rensavio.feature_healthreport.bean.PumpHealthData;
import com.rensavio.feature_healthreport.bean.ReportSingleData;
import com.rensavio.feature_healthreport.bean.SimpleResportDataResponce;
import com.rensavio.feature_healthreport.bean.UserPumpReport;
import com.rensavio.feature_healthreport.presenter.ReportListPresenter;
import com.rensavio.lib_commonui.bean.enums.HealthScoreEnum;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.homemanager.HomeManagerServer;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.HomeInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.SpUtils;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.rensavio.lib_util.TimeUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

/**
 * Model side of the report list. Network and local-storage reads go through here, and every
 * result, including failures, goes back through the presenter given to the constructor.
 */
public class ReportListResponcity implements ReportListModel {
    private static final String TAG = "ReportListResponcity";

    private final ReportListPresenter mReportListPresenter;
    /**
     * Router-supplied services. They are null until injection runs, and refreshFamilyData only
     * logs and returns while either is null.
     */
    @Autowired
    UserManagerServer userManagerServer;
    /**
     * Members of the current home. The list is replaced on the caller's thread by each
     * getHealthReportInThread call, and initSingleData reads it later on the pool thread.
     */
    private List<AidUserBean> memberList;
    @Autowired
    HomeManagerServer homeManagerServer;

    public ReportListResponcity(ReportListPresenter presenter) {
        mReportListPresenter = presenter;
        // Hands this object to the router so the @Autowired fields can be filled;
        // refreshFamilyData depends on both being set.
        RouterManager.getInstance().initRouter(this);
    }

    @Override
    public void refreshFamilyData() {
        if (userManagerServer == null) {
            LogUtil.d(TAG, "userManagerServer null");
            return;
        }

        if (homeManagerServer == null) {
            LogUtil.d(TAG, "homeManagerServer null");
            return;
        }

        int uid = userManagerServer.getUid();
        int gid = userManagerServer.getGid();
        // The int addition runs before the string concatenation, so the key is the numeric sum of
        // uid and gid as text: uid 5 and gid 7 give "12".
        String nickKEy = uid + gid + "";
        // Reports for the currently stored gid are requested at once, without waiting for the
        // membership check below.
        getHealthReportInThread();

        // Only failures are acted on; on success the report request already in flight is left as
        // it is.
        homeManagerServer.getHomeBelongUser(uid, gid, new HomeManagerServer.IResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // A host-resolution error is reported as a refresh failure. Any other message
                // apart from the exact deletion text is ignored.
                if (errorMsg.contains("fail:Unable to resolve host")) {
                    mReportListPresenter.refreshDataFailed();
                } else if (TextUtils.equals("had been deleted", errorMsg)) {
                    homeManagerServer.getHomeListByUid(new HomeManagerServer.IResultCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            List<HomeInfo> homeList = (List<HomeInfo>) o;
                            // With no homes returned nothing changes, and the reports already
                            // requested for the old gid stand.
                            if (homeList == null || homeList.size() == 0) {
                                return;
                            }
                            // The first home in the returned list becomes the current one;
                            // oldNickName holds that home's group nickname.
                            String oldNickName = homeList.get(0).getGroupNickName();
                            // The value stored under the same key is read before the save below
                            // overwrites it, so the presenter receives both the previously stored
                            // name and the new home's name.
                            String getNickName = SpUtils.getString(nickKEy);
                            // Both services get the new gid, so later getGid calls, including
                            // those in the re-fetch below, use the new home.
                            userManagerServer.setGid(homeList.get(0).getGid());
                            homeManagerServer.setCurrentGid(homeList.get(0).getGid());
                            SpUtils.save(nickKEy, oldNickName);
                            // Saves the gid of the home set just above.
                            SpUtils.save("gid", userManagerServer.getGid());
                            mReportListPresenter.onHomeDeleted(getNickName, oldNickName);
                            // Fetches again so the list reflects the newly selected home.
                            getHealthReportInThread();
                        }

                        @Override
                        public void onFail(String errorCode, String errorMsg) {

                        }
                    });
                    return;
                }
            }
        });

    }

    private void getHealthReportInThread() {
        // The home name and member list come from local storage keyed by the current gid; a blank
        // name is not sent to the presenter.
        String homeName = HomeInfoHelper.getHomeNameByGid(userManagerServer.getGid());
        if(!TextUtils.isEmpty(homeName)){
            mReportListPresenter.onGetHomeName(homeName);
        }

        memberList = HomeInfoHelper.getMemberInGidByGid(userManagerServer.getGid());
        // Requests and merging run on the shared thread pool. The merge callback may run on
        // whichever thread completes the last request, not necessarily this pool thread.
        ThreadPoolUtils.post(()->{
            getHealthReport(list -> {

                LogUtil.d(TAG, "getHealthReport list---:" + list.size());
                // Keeps one report per uid. A later entry replaces the stored one when its day is
                // newer, or when it is the same day and the stored one's report type is not 0.
                // Electric reports come before pump reports in the list, so if a uid's electric
                // entry has type 0 and its pump entry (type 1) has the same day, the electric one
                // stays.
                Map<Long, ReportSingleData> map = new HashMap<>();

                try {
                    for (int i = 0; i < list.size(); i++) {
                        ReportSingleData src = list.get(i);
                        ReportSingleData dest = map.get(src.getUid());

                        if (dest == null) {
                            map.put(src.getUid(), src);
                        } else {
                            // Both dates are parsed as yyyy-MM-dd, so two reports from the same
                            // day compare equal.
                            long d = DateUtil.parseDateStrToLong(dest.getUpdateTime(), "yyyy-MM-dd");

                            long s = DateUtil.parseDateStrToLong(src.getUpdateTime(), "yyyy-MM-dd");

                            // An older src is skipped, so the newest day wins whatever its
                            // position in the list.
                            if (s >= d) {
                                if (s == d && dest.getReportType() == 0) {// same day: keep the existing report of type 0
                                } else {
                                    map.put(src.getUid(), src);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(TAG, "Exception");
                    e.printStackTrace();
                }
                LogUtil.d(TAG, "end");
                LogUtil.d(TAG, "getHealthReport map---:" + JSON.toJSON(map));

                List<ReportSingleData> returnList = new ArrayList<>();
                // Only home members appear in the result: reports for uids outside memberList are
                // discarded here.
                initSingleData(returnList, map);

                // Sort order puts the logged-in user first, then the newest update day first, with
                // entries that have no date last. If either date fails to parse, the pair compares
                // as equal.
                returnList.sort((o1, o2) -> {


                    if (o1.getUid() == userManagerServer.getUid() && o2.getUid() != userManagerServer.getUid()) {
                        return -1;
                    } else if (o1.getUid() != userManagerServer.getUid() && o2.getUid() == userManagerServer.getUid()) {
                        return 1;
                    } else {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            String s = o1.getUpdateTime();
                            String s1 = o2.getUpdateTime();
                            if (TextUtils.isEmpty(s) && TextUtils.isEmpty(s1)) {
                                return 0;
                            } else if (TextUtils.isEmpty(s)) {
                                return 1;
                            } else if (TextUtils.isEmpty(s1)) {
                                return -1;
                            }
                            Date d1 = sdf.parse(s);
                            Date d2 = sdf.parse(s1);
                            return d2.compareTo(d1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    return 0;
                });
                LogUtil.d(TAG, "check--->" + returnList.size());
                // The presenter is called on the thread that ran this merge callback.
                mReportListPresenter.updateReportData(returnList);
            });
        });

    }


    /**
     * Starts both requests and completes one future from each callback. When both are done, the
     * lists are joined in list order, electric first and then pump, and passed to iFamilyCallback.
     * The failure paths pass an empty list, so a failed request still completes its future.
     */
    private void getHealthReport(IFamilyCallback iFamilyCallback) {
        LogUtil.d(TAG, "getHealthReport:" + JSON.toJSON(memberList));
        List<CompletableFuture<List<ReportSingleData>>> list = new ArrayList<>();

        CompletableFuture<List<ReportSingleData>> eltricfuture = new CompletableFuture<>();
        getEletricReport(new IFamilyCallback() {
            @Override
            public void callBack(List<ReportSingleData> list) {
                LogUtil.d(TAG, "getEletricReport callBack:" + JSON.toJSON(list));
                eltricfuture.complete(list);
            }
        });
        list.add(eltricfuture);

        CompletableFuture<List<ReportSingleData>> pumpFuture = new CompletableFuture<>();
        getFamilyPumpReport(new IFamilyCallback() {
            @Override
            public void callBack(List<ReportSingleData> list) {
                pumpFuture.complete(list);
            }
        });
        list.add(pumpFuture);

        CompletableFuture.allOf(list.toArray(new CompletableFuture[]{})).
                thenApply(v -> {
                    // join does not block here, because allOf has already completed every future.
                    return list.stream().map(CompletableFuture::join).
                            flatMap(Collection::stream).collect(Collectors.toList());
                }).thenAccept(iFamilyCallback::callBack);

    }


    /**
     * Asks for the pump reports of the whole home by gid.
     */
    private void getFamilyPumpReport(IFamilyCallback iFamilyCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("gid", userManagerServer.getGid());

        HttpHelper.doHttp(HttpProtocolEnum.GET_PUMP_FAMILY_REPORT, map, new HttpHelper.IHttpResult<List<UserPumpReport>>() {
            @Override
            public void onSuccess(List<UserPumpReport> userPumpReports) {
                // initData runs on each report object before conversion. A null list goes on to
                // initToReportData, which returns an empty list for it.
                if (userPumpReports != null)
                for (UserPumpReport userPumpReport : userPumpReports) {
                    PumpHealthData pumpHealthData = userPumpReport.getReportObj();
                    if (pumpHealthData != null) {
                        pumpHealthData.initData();
                    }
                }
                iFamilyCallback.callBack(initToReportData(userPumpReports));
            }

            @Override
            public void onFail(String errorCode, String desc) {
                LogUtil.d(TAG, "getFamilyPumpReport2 onFail:" + desc);
                // An empty list on failure still completes the pump future, so the combined result
                // is delivered.
                iFamilyCallback.callBack(new ArrayList<>());
            }
        });

    }

    /**
     * Drops entries with no local user or no report object, and any with a sleep score of 0 or
     * less, which includes scores that failed to parse.
     */
    private List<ReportSingleData> initToReportData(List<UserPumpReport> userPumpReports) {
        if (userPumpReports == null) {
            return new ArrayList<>();
        }
        List<ReportSingleData> datas = new ArrayList<>();
        for (UserPumpReport responce : userPumpReports) {
            ReportSingleData reportSingleData = generatReportData(responce);
            if (reportSingleData != null) {
                if (reportSingleData.getSleepScore() > 0) {
                    datas.add(reportSingleData);
                }
            }
        }
        return datas;
    }

    /**
     * Wraps the single converted report in a list; the list is empty when conversion returns null.
     */
    private List<ReportSingleData> initPumpHealthData(PumpHealthData pumpHealthData, long uid, String date, String pumpId) {
        List<ReportSingleData> datas = new ArrayList<>();
        ReportSingleData reportSingleData = generatReportData(pumpHealthData, uid, date, pumpId);
        if (reportSingleData != null) {
            datas.add(reportSingleData);
        }
        return datas;
    }


    /**
     * Asks for the home's electric reports for today's date, formatted as yyyy-MM-dd from the
     * device clock.
     */
    private void getEletricReport(IFamilyCallback iFamilyCallback) {
        Map<String, Object> map = new HashMap<>();
        map.put("gid", userManagerServer.getGid());
        map.put("day", TimeUtils.longToString(System.currentTimeMillis(), "yyyy-MM-dd"));

        HttpHelper.doHttp(HttpProtocolEnum.GET_FAMILY_REPORT, map, new HttpHelper.IHttpResult<List<SimpleResportDataResponce>>() {
            @Override
            public void onSuccess(List<SimpleResportDataResponce> simpleResportDataResponce) {
                LogUtil.d(TAG, "simpleResportDataResponce：" + JSON.toJSON(simpleResportDataResponce));
                List<ReportSingleData> reportSingleData = initReportData(simpleResportDataResponce);
                iFamilyCallback.callBack(reportSingleData);
            }

            @Override
            public void onFail(String errorCode, String desc) {
                LogUtil.d(TAG, "refreshFamilyData onFail");
                // As on the pump path, an empty list completes the electric future so the merge is
                // not held up.
                iFamilyCallback.callBack(new ArrayList<>());
            }
        });
    }

    /**
     * Null or empty input gives an empty list. Entries whose uid has no local user are left out.
     */
    private List<ReportSingleData> initReportData(List<SimpleResportDataResponce> simpleResportDataResponce) {
        List<ReportSingleData> datas = new ArrayList<>();
        if (simpleResportDataResponce == null || simpleResportDataResponce.size() == 0) {
            return datas;
        }
        for (SimpleResportDataResponce responce : simpleResportDataResponce) {
            ReportSingleData reportSingleData = generatReportData(responce);
            if (reportSingleData != null) {
                datas.add(reportSingleData);
            }
        }
        LogUtil.d(TAG, "singleData:" + datas.size());
        return datas;
    }

    /**
     * Appends one entry per home member to datas, in memberList order. A member with a merged
     * report gets that report; any other member gets a type-0 placeholder with devId -2 and an
     * error code. With no members nothing is added, so the presenter receives an empty list.
     */
    private void initSingleData(List<ReportSingleData> datas, Map<Long, ReportSingleData> reportSingleData) {
        if (memberList == null || memberList.size() == 0) {
            return;
        }
        LogUtil.d(TAG, "initSingleData:" + memberList.size());
        memberList.forEach(user -> {

            if (reportSingleData.containsKey(user.getUid())) {
                datas.add(reportSingleData.get(user.getUid()));
            } else {
                ReportSingleData data = new ReportSingleData();
                data.setReportType(0);
                data.setUserName(user.getNick());
                data.setHeadName(user.getUserImg());
                LogUtil.d(TAG, "nick name:" + user.getNick());
                data.setErrorCode(getErrorCode(user.getUid()));
                data.setDevId(-2L);
                data.setUid(user.getUid());
                datas.add(data);
            }
        });
    }

    // 3: device not connected to network, 2: user has no report
    private int getErrorCode(Long uid) {
        // Code 3 is chosen only when checkDeviceConfigNet finds no network-configured device.
        if (!checkDeviceConfigNet(uid)) {
            return 3;
        }
        return 2;
    }

    /**
     * Returns false only for the logged-in user who has stored devices, none with a nonzero wifi
     * state, and no local device with a home SSID. Every other case counts as configured.
     */
    private boolean checkDeviceConfigNet(Long uid) {
        // For any uid other than the logged-in one, the check is skipped.
        if (ContextUtil.getUid() != uid) {
            LogUtil.d(TAG, "not login user:" + uid);
            return true;
        }

        List<AidDeviceBean> devices = DeviceInfoHelper.findDevicesByUser(uid);
        // A user with no devices at all also counts as configured, so such a user gets code 2.
        if (devices.size() == 0) {
            return true;
        }

        for (AidDeviceBean device : devices) {
            // A single device with any nonzero wifi state is enough.
            if (device.getWifiState() != 0) {
                LogUtil.d(TAG, "has config eletric");
                return true;
            }
        }

        List<AidLocalDeviceBean> allLocalDeviceByUid = LocalDeviceHelper.getAllLocalDeviceByUid(uid);
        for (AidLocalDeviceBean bean : allLocalDeviceByUid) {
            if (!TextUtils.isEmpty(bean.getHomeSsid())) {
                LogUtil.d(TAG, "has pump device");
                return true;
            }
        }

        LogUtil.d(TAG, "checkDeviceConfigNet:" + JSON.toJSONString(LocalDeviceHelper.queryAll()) + " uid:" + uid);
        return false;
    }

    /**
     * True when the user has at least one stored device.
     */
    private boolean checkDeviceExist(Long uid) {
        List<AidDeviceBean> devices = DeviceInfoHelper.findDevicesByUser(uid);
        if (devices.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * Converts one pump report into a list row of type 1. Returns null when the report, its local
     * user or its report object is missing.
     */
    private ReportSingleData generatReportData(UserPumpReport reportSingleData) {
        if (reportSingleData == null) {
            return null;
        }
        AidUserBean user = UserInfoHelper.getUserByUid(reportSingleData.getUid());
        if (user == null) {
            return null;
        }
        PumpHealthData pumpHealthData = reportSingleData.getReportObj();
        if (pumpHealthData == null) {
            return null;
        }


        ReportSingleData data = new ReportSingleData();
        data.setUid(reportSingleData.getUid());
        data.setUserName(user.getNick());
        data.setHeadName(user.getUserImg());
        data.setHasDevice(user.getDeviceNums() != 0);
        data.setPumpId(reportSingleData.getPumpId());
        data.setUpdateTime(reportSingleData.getDate());
        data.setReportType(1);
        data.setSleepTime(TimeUtils.initPumpSleepTime(pumpHealthData.getTimeInBed()));
        // The full pump data is stored as a JSON string next to the summary fields.
        data.setReportData(JSON.toJSONString(pumpHealthData));
        if (pumpHealthData.getTagKeys() != null) {
            data.setSleepTip(pumpHealthData.getTagKeys().toArray(new String[0]));
        } else {
            LogUtil.d(TAG, "tag key null");
        }
        // A null or unparsable score becomes 0, and initToReportData later drops rows with that
        // score.
        int score = 0;
        try {
            score = Integer.parseInt(pumpHealthData.getScore());
        } catch (NumberFormatException e) {
            LogUtil.d(TAG, "NumberFormatException");
        }

        data.setSleepScore(score);
        // The text evaluation is set only when the enum maps the score to a value.
        HealthScoreEnum healthEnum = HealthScoreEnum.getHealthTypeByScore(score);
        if (healthEnum != null) {
            data.setSleepEvalute(healthEnum.getText());
        }

        if (healthEnum != null) {
            data.setSleepEvalute(healthEnum.getText());
        }
        return data;
    }

    /**
     * Does the same conversion as the UserPumpReport overload, but uid, date and pump id are
     * passed in; a null tag list leaves the tip unset without logging.
     */
    private ReportSingleData generatReportData(PumpHealthData reportSingleData, long uid, String date, String pumpId) {

        if (reportSingleData == null) {
            return null;
        }
        AidUserBean user = UserInfoHelper.getUserByUid(uid);
        if (user == null) {
            return null;
        }

        ReportSingleData data = new ReportSingleData();
        data.setUid(uid);
        data.setUserName(user.getNick());
        data.setHeadName(user.getUserImg());
        data.setHasDevice(user.getDeviceNums() != 0);
        data.setPumpId(pumpId);
        data.setUpdateTime(date);
        data.setReportType(1);
        data.setSleepTime(TimeUtils.initPumpSleepTime(reportSingleData.getTimeInBed()));
        data.setReportData(JSON.toJSONString(reportSingleData));
        if (reportSingleData.getTagKeys() != null) {
            data.setSleepTip(reportSingleData.getTagKeys().toArray(new String[0]));
        }
        int score = 0;
        try {
            score = Integer.parseInt(reportSingleData.getScore());
        } catch (NumberFormatException e) {
            LogUtil.d(TAG, "NumberFormatException");
        }

        data.setSleepScore(score);
        HealthScoreEnum healthEnum = HealthScoreEnum.getHealthTypeByScore(score);
        if (healthEnum != null) {
            data.setSleepEvalute(healthEnum.getText());
        }

        if (healthEnum != null) {
            data.setSleepEvalute(healthEnum.getText());
        }
        return data;
    }


    /**
     * Converts an electric report. Unlike the pump converters, it sets the device id, sets no
     * report type and reads the score directly as an int. Returns null when the uid has no local
     * user.
     */
    private ReportSingleData generatReportData(SimpleResportDataResponce responce) {
        long uid = responce.getReportUid();
        AidUserBean user = UserInfoHelper.getUserByUid(uid);
        if (user == null) {
            return null;
        }

        ReportSingleData data = new ReportSingleData();
        data.setUid(uid);
        data.setDevId(responce.getReportDid());
        data.setUserName(user.getNick());
        data.setHeadName(user.getUserImg());
        data.setHasDevice(user.getDeviceNums() != 0);
        data.setUpdateTime(responce.getDay());
        // generateSleepTime treats getSleepLong as a count of minutes.
        data.setSleepTime(generateSleepTime(responce.getSleepLong()));
        data.setSleepScore(responce.getScore());
        data.setSleepTip(responce.getTagKeys());
        HealthScoreEnum healthEnum = HealthScoreEnum.getHealthTypeByScore(responce.getScore());
        if (healthEnum != null) {
            data.setSleepEvalute(healthEnum.getText());
        }

        return data;
    }


    /**
     * Formats a minute count as hours and minutes, each padded to two digits and left out when
     * zero. For example, 425 gives hour 7 and minute 5, so "07h 05m"; 60 gives "01h"; 45 gives "
     * 45m" with a leading space; 0 gives an empty string.
     */
    private String generateSleepTime(int timeStamp) {
        StringBuilder builder = new StringBuilder();
        int hour = timeStamp / 60;
        if (hour > 0) {
            if (hour < 10) {
                builder.append("0");
            }
            builder.append(hour);
            builder.append("h");
        }
        int minute = timeStamp % 60;
        if (minute > 0) {
            builder.append(" ");
            if (minute < 10) {
                builder.append("0");
            }
            builder.append(minute);
            builder.append("m");
        }

        return builder.toString();
    }

    /**
     * Single-list callback used for each request and for the merged result.
     */
    public interface IFamilyCallback {
        void callBack(List<ReportSingleData> reportList);
    }

}
