/*
 * Fetches day reports and monthly calendar data over HTTP and hands the results back to the
 * day-report presenter. refreshHealthDay queries two report sources in parallel on a pool thread
 * and waits for both futures. It then forwards the one that passed validation, preferring the
 * HealthReportBean. refreshMonthCalendar gathers calendar entries from both sources, each of which
 * may also span the previous month, and keeps the highest score per day. Every request resolves
 * its uid the same way: it uses the presenter's uid unless that is -1, and otherwise the injected
 * user service's uid.
 */
package com.rensavio.feature_healthreport.model;

import com.rensavio.feature_healthreport.bean.HealthReportBean;
import com.rensavio.feature_healthreport.bean.HealthStateBean;
import com.rensavio.feature_healthreport.bean.PumpHealthData;
import com.rensavio.feature_healthreport.presenter.DayReportPresenter;
import com.rensavio.lib_commonui.bean.health.BaseReportBean;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_util.DateUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ThreadPoolUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.fastjson.JSON;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class DayReportResponcity implements DayReportModel {
    private final static String TAG = DayReportResponcity.class.getSimpleName();
    /**
     * Receives every result and supplies the uid; it is set once in the constructor.
     */
    private DayReportPresenter mDayReportPresenter;

    /**
     * Set by ARouter injection rather than by this class. getGid and getUserUid tolerate null
     * here, but the request methods dereference it whenever the presenter's uid is -1.
     */
    @Autowired
    UserManagerServer userManagerServer;

    public DayReportResponcity(DayReportPresenter dayReportPresenter) {
        // Asks the router to inject this instance's @Autowired field before any request needs the
        // user service.
        RouterManager.getInstance().initRouter(this);
        this.mDayReportPresenter = dayReportPresenter;
    }

    /**
     * Runs on a ThreadPoolUtils thread because it blocks on all.get(). Each fetch completes its
     * future with data or with null, so the join finishes once both HTTP callbacks have fired.
     * endTime is the day sent to both requests.
     */
    public void refreshHealthDay(long day, String startTime, String endTime){
        ThreadPoolUtils.post(() -> {
            CompletableFuture<BaseReportBean> s1 = new CompletableFuture<>();
            getEletricReport(endTime, (suc, data) -> {
                LogUtil.d(TAG, "getEletricReport result:" + suc);
                s1.complete(data);
                return false;
            });

            CompletableFuture<BaseReportBean> s2 = new CompletableFuture<>();
            getPumpreport(endTime, (suc, data) -> {
                LogUtil.d(TAG, "getPumpreport result:" + suc);
                s2.complete(data);
                return false;
            });

            // Neither future is ever completed exceptionally, so s1 and s2 hold null after a
            // failed or rejected fetch and get() returns normally.
            CompletableFuture<Void> all = CompletableFuture.allOf(s1,s2);
            try {
                all.get();
                BaseReportBean healthBean = s1.get();
                BaseReportBean pumpBean = s2.get();
                // A valid HealthReportBean wins even when a pump report also exists. Otherwise a
                // valid PumpHealthData is stamped with endTime as its day and sent. With neither,
                // the presenter receives updateDayReport(null).
                if(healthBean instanceof HealthReportBean){
                    HealthReportBean report = (HealthReportBean)healthBean;
                    mDayReportPresenter.updateDayReport(report);
                }else  if(pumpBean instanceof PumpHealthData){
                    pumpBean.setDay(endTime);
                    mDayReportPresenter.updatePumpReport((PumpHealthData) pumpBean);
                }else {
                    mDayReportPresenter.updateDayReport(null);
                }
            }  catch (InterruptedException | ExecutionException e) {
                LogUtil.d(TAG, "ExecutionException:" + e.getMessage());
            }
        });
    }

    /**
     * Sends the uid and the day with a fixed time appended, so a day string D is sent as "D
     * 01:00:00".
     */
    private void getPumpreport(String day, ResultCallback<BaseReportBean> callback){
        Map<String, Object> map = new HashMap<>();

        // A presenter uid of -1 means no explicit uid was given, so the logged-in user's uid is
        // used instead.
        long uid = mDayReportPresenter.getUid() == -1 ? userManagerServer.getUid() : mDayReportPresenter.getUid();
        map.put("uid", uid);
        map.put("date", day+" "+"01:00:00");

        HttpHelper.doHttp(HttpProtocolEnum.READ_PUMP_REPORT, map, new HttpHelper.IHttpResult<PumpHealthData>() {
            @Override
            public void onSuccess(PumpHealthData healthData) {
                // Only data that passes checkPumphealthData counts as success. Otherwise null is
                // delivered, so the waiting future still completes.
                if(checkPumphealthData(healthData)){
                    LogUtil.d(TAG,"breathe:"+healthData.getBreahtsAverage());
                    callback.receiveData(true, healthData);
                }else{
                    callback.receiveData(false, null);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                LogUtil.d(TAG,"onFail:"+errorMessage);
                callback.receiveData(false, null);
            }
        });
    }

    /**
     * Passes only when the data is non-null and its score string parses to an integer above zero.
     * For example, "72" passes, while "0", null or "n/a" fail; a parse exception is printed and
     * swallowed.
     */
    private boolean checkPumphealthData(PumpHealthData healthData){
        boolean result = false;
        if(healthData == null){
            return result;
        }
        try{
            int tempScore = Integer.parseInt(healthData.getScore());
            LogUtil.d(TAG,"checkPumphealthData:"+tempScore);
            if(tempScore > 0){
                result = true;
            }
        }catch (Exception e){
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Queries the day report by "day" and uid. It reports success only for a non-null bean with a
     * positive score; failures and empty reports both deliver (false, null).
     */
    private void getEletricReport(String day, ResultCallback<BaseReportBean> callback){

        Map<String, Object> map = new HashMap<>();
        map.put("day", day);
        long uid = mDayReportPresenter.getUid() == -1 ? userManagerServer.getUid() : mDayReportPresenter.getUid();
        map.put("uid", uid);

        HttpHelper.doHttp(HttpProtocolEnum.GET_DAY_REPORT_DEF, map, new HttpHelper.IHttpResult<HealthReportBean>() {
            @Override
            public void onSuccess(HealthReportBean healthReportBean) {

                if(healthReportBean == null){
                    callback.receiveData(false, null);
                    return;
                }

                // A score of zero or less is treated the same as no report, which lets the pump
                // report be chosen in refreshHealthDay.
                if(healthReportBean.getScore() <= 0){
                    callback.receiveData(false, null);
                    return;
                }

                LogUtil.d(TAG,"getSleepQualityTagKeys:"+JSON.toJSONString(healthReportBean.getSleepQualityTagKeys()));
                LogUtil.d(TAG,"getTagTextKeys:"+JSON.toJSONString(healthReportBean.getTagTextKeys()));
                LogUtil.d(TAG,"getTagKeys:"+JSON.toJSONString(healthReportBean.getTagKeys()));

                callback.receiveData(true, healthReportBean);

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                callback.receiveData(false, null);
            }
        });
    }


    /**
     * Runs two supplyAsync tasks, one per source, merges their lists with thenCombineAsync and
     * pushes the merged list to the presenter. Each refresh method blocks until its HTTP callbacks
     * arrive and then calls back on the same thread. As a result, each task's list is already
     * filled when the task returns it.
     */
    public void refreshMonthCalendar(long day, String startTime, String endTime){
        CompletableFuture.supplyAsync(() -> {
            List<HealthStateBean> healthStateBeans = new ArrayList<>();
            refreshEltricCalendar(day, endTime, new ICalandarCallback() {
                @Override
                public void onCallback(List<HealthStateBean> beans) {
                    healthStateBeans.addAll(beans);
                }
            });
            LogUtil.d(TAG,"refreshEltricCalendar receive:"+healthStateBeans.size());
            return healthStateBeans;
        }).thenCombineAsync(CompletableFuture.supplyAsync(()->{
            List<HealthStateBean> pumpBeans = new ArrayList<>();
            refreshPumpCalendar(endTime, new ICalandarCallback() {
                @Override
                public void onCallback(List<HealthStateBean> beans) {
                    LogUtil.d(TAG,"refreshPumpCalendar:"+JSON.toJSONString(beans));
                    pumpBeans.addAll(beans);
                }
            });
            return pumpBeans;
        }),(healthBean,pumpBean)->{
            // Keeps one entry per day string. Only scores above zero count, and on a tie the first
            // entry seen stays. For example, if the first source has day X at 60 and the second
            // has X at 75 and Y at 0, the result holds the second source's X and no Y.
            Map<String,HealthStateBean> tempResult = new HashMap<>();
            LogUtil.d(TAG,"CompletableFuture 1");
            for(HealthStateBean stateBean:healthBean){
                if(stateBean.getScore() > 0){
                    HealthStateBean temp = tempResult.get(stateBean.getDayString());
                    if(temp == null || temp.getScore() < stateBean.getScore()){
                        tempResult.put(stateBean.getDayString(),stateBean);
                    }
                }
            }

            for(HealthStateBean stateBean:pumpBean){
                if(stateBean.getScore() > 0){
                    HealthStateBean temp = tempResult.get(stateBean.getDayString());
                    if(temp == null || temp.getScore() < stateBean.getScore()){
                        tempResult.put(stateBean.getDayString(),stateBean);
                    }
                }
            }
            LogUtil.d(TAG,"CompletableFuture 2:"+JSON.toJSON(tempResult));
            // The output order follows HashMap iteration, not the calendar order of the days.
            List<HealthStateBean> result = new ArrayList<>(tempResult.values());
            return result;
        }).thenAccept(result->{
            LogUtil.d(TAG,"thenAccept");
            // Runs on the async executor thread that finished the merge, not on the caller's
            // thread.
            mDayReportPresenter.updateCalendarSleepData(result);
        });
    }

    /**
     * Fetches the month containing startTime. When remindDay is positive, it also fetches the
     * previous month from its first day. It then waits for both requests and delivers the
     * concatenated list through callback on the calling thread.
     */
    private void refreshPumpCalendar(String startTime, ICalandarCallback callback){
        CompletableFuture<List<HealthStateBean>> firstDays = new CompletableFuture<>();

        getPumpCaleandar(startTime, new ICalandarCallback() {
            @Override
            public void onCallback(List<HealthStateBean> result) {
                firstDays.complete(result);
            }
        });

        Date strToStart = DateUtil.strToDate(startTime,"yyyy-MM-dd");

        // getMonth() is zero-based, so adding 1 gives the current calendar month number passed to
        // getFirstDayOfMonth.
        Date firstDay = DateUtil.getFirstDayOfMonth(Calendar.getInstance().getTime().getMonth()+1);
        // Assuming firstDay falls on the 1st, startTime on the 10th of a 30-day month gives day 10
        // and remindDay 20, so two months are fetched. Only on the month's last day does remindDay
        // drop to 0 and a single month get fetched.
        int day = strToStart.getDate() - firstDay.getDate() + 1;
        int remindDay = (DateUtil.getDaysOfMonth(DateUtil.strToDate(startTime,"yyyy-MM-dd"))) - day;
        List<HealthStateBean> result = new ArrayList<>();
        if(remindDay <= 0){
            // In the single-month case, this blocks until the first request calls back and then
            // delivers its list unchanged.
            CompletableFuture<Void> all = CompletableFuture.allOf(firstDays);
            try {
                all.get();
                result = firstDays.get();
            }  catch (InterruptedException | ExecutionException e) {
                LogUtil.d(TAG, "ExecutionException:" + e.getMessage());
            }
            callback.onCallback(result);
            return;
        }

        // the previous month is needed as well
        try {
            // Appends "-01" to the previous-month string. If parsing throws, startTime keeps its
            // old value.
            startTime = DateUtil.getPreviousMonthDate(startTime) +"-01";
            LogUtil.d(TAG,"before day:" + startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        CompletableFuture<List<HealthStateBean>> lastDays = new CompletableFuture<>();
        getPumpCaleandar(startTime, new ICalandarCallback() {
            @Override
            public void onCallback(List<HealthStateBean> result) {
                lastDays.complete(result);
            }
        });

        CompletableFuture<Void> all = CompletableFuture.allOf(firstDays,lastDays);
        try {
            all.get();
            result = firstDays.get();
            // In the merged list, entries for startTime's month come first and previous-month
            // entries follow.
            if(result == null){
                result = new ArrayList<>();
            }
            if(lastDays.get() != null){
                result.addAll(lastDays.get());
            }
        }  catch (InterruptedException | ExecutionException e) {
            LogUtil.d(TAG, "ExecutionException:" + e.getMessage());
        }
        callback.onCallback(result);
    }

    /**
     * Sends startTime with a midnight time appended. Both a null body and a failure become an
     * empty list, so the futures waiting on this call receive a non-null list on both paths.
     */
    private void getPumpCaleandar(String startTime, ICalandarCallback callback){
        Map<String, Object> map = new HashMap<>();
        map.put("date", startTime + " 00:00:00");
        long uid = mDayReportPresenter.getUid() == -1 ? userManagerServer.getUid() : mDayReportPresenter.getUid();
        map.put("uid", uid);

        HttpHelper.doHttp(HttpProtocolEnum.READ_PUMP_MONTH_CALEANDAR_REPORT, map, new HttpHelper.IHttpResult<List<HealthStateBean>>() {
            @Override
            public void onSuccess(List<HealthStateBean> healthStateBeans) {

                if(healthStateBeans == null){
                    healthStateBeans = new ArrayList<>();
                }

                callback.onCallback(healthStateBeans);
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                callback.onCallback(new ArrayList<>());
            }
        });
    }

    /**
     * Follows the same two-month plan as refreshPumpCalendar. The difference is that requests take
     * a month string from DateUtil.getMonthOfTheDay, and the previous month comes from
     * getPreviousMonthDate(startTime) with no day suffix.
     */
    private void refreshEltricCalendar(long day, String startTime, ICalandarCallback callback){

        CompletableFuture<List<HealthStateBean>> firstDays = new CompletableFuture<>();

        String weekDayStart = DateUtil.getMonthOfTheDay(startTime);

        getEletricCaleandar(weekDayStart, new ICalandarCallback() {
            @Override
            public void onCallback(List<HealthStateBean> result) {
                firstDays.complete(result);
            }
        });

        Date strToStart = DateUtil.strToDate(startTime,"yyyy-MM-dd");

        Date firstDay = DateUtil.getFirstDayOfMonth(Calendar.getInstance().getTime().getMonth()+1);
        // This is computed the same way as day and remindDay in refreshPumpCalendar, so the
        // previous month is skipped only when startTime is the last day of its month.
        int day2 = strToStart.getDate() - firstDay.getDate() + 1;
        int remindDay2 = (DateUtil.getDaysOfMonth(DateUtil.strToDate(startTime,"yyyy-MM-dd"))) - day2;
        List<HealthStateBean> result = new ArrayList<>();
        if(remindDay2 <= 0){
            CompletableFuture<Void> all = CompletableFuture.allOf(firstDays);
            try {
                all.get();
                result = firstDays.get();
            }  catch (InterruptedException | ExecutionException e) {
                LogUtil.d(TAG, "ExecutionException:" + e.getMessage());
            }
            callback.onCallback(result);
            return;
        }

        // the previous month is needed as well
        String startMonthDay = weekDayStart;
        // On ParseException, startMonthDay keeps the current month string, so the same month is
        // requested a second time.
        try {
            startMonthDay = DateUtil.getPreviousMonthDate(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String secondMonth = startMonthDay;

        CompletableFuture<List<HealthStateBean>> lastDays = new CompletableFuture<>();
        getEletricCaleandar(secondMonth, new ICalandarCallback() {
            @Override
            public void onCallback(List<HealthStateBean> result) {
                lastDays.complete(result);
            }
        });

        CompletableFuture<Void> all = CompletableFuture.allOf(firstDays,lastDays);
        try {
            all.get();
            result = firstDays.get();
            if(result == null){
                result = new ArrayList<>();
            }
            // In the merged list, entries for startTime's month come first and previous-month
            // entries follow.
            if(lastDays.get() != null){
                result.addAll(lastDays.get());
            }
        }  catch (InterruptedException | ExecutionException e) {
            LogUtil.d(TAG, "ExecutionException:" + e.getMessage());
        }
        callback.onCallback(result);
    }

    /**
     * Posts the month string and uid. Like getPumpCaleandar, it turns both a null body and a
     * failure into an empty list.
     */
    private void getEletricCaleandar(String startTime,ICalandarCallback callback){
        Map<String, Object> map = new HashMap<>();
        map.put("month", startTime);
        long uid = mDayReportPresenter.getUid() == -1 ? userManagerServer.getUid() : mDayReportPresenter.getUid();
        map.put("uid", uid);
        HttpHelper.doHttp(HttpProtocolEnum.GET_DAY_REPORT_CALEANDAR_DEF, map, new HttpHelper.IHttpResult<List<HealthStateBean>>() {
            @Override
            public void onSuccess(List<HealthStateBean> healthStateBeans) {

                if(healthStateBeans == null){
                    healthStateBeans = new ArrayList<>();
                }

                callback.onCallback(healthStateBeans);

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                callback.onCallback(new ArrayList<>());
            }
        });
    }

    /**
     * Hands a list from the HTTP layer to the waiting futures and then back to
     * refreshMonthCalendar. The fetch helpers here never pass it null.
     */
    private interface ICalandarCallback{
        void onCallback(List<HealthStateBean> result);
    }



    @Override
    public int getGid() {
        // Returns -1 when the user service was not injected.
        return userManagerServer == null ? -1 : userManagerServer.getGid();
    }

    @Override
    public long getUserUid() {
        // Returns 0 when the user service was not injected.
        return userManagerServer == null ? 0 : userManagerServer.getUid();
    }

    /**
     * Walks backward one month at a time. Each response is appended to beans, and remindDay is
     * reduced by the number of days in startTime's month. While the remainder stays positive, the
     * method recurses with the last day of the previous month; once it reaches zero or below, the
     * accumulated list goes to the presenter. For example, remindDay 40 with a 30-day month leaves
     * 10, so one more month is fetched.
     */
    private void getNextMonth(long day,String startTime, List<HealthStateBean> beans,int remindDay){
        String startMonthDay = DateUtil.getMonthOfTheDay(startTime);

        Map<String, Object> map = new HashMap<>();
        map.put("month", startMonthDay);

        HttpHelper.doHttp(HttpProtocolEnum.GET_DAY_REPORT_CALEANDAR_DEF, map, new HttpHelper.IHttpResult<List<HealthStateBean>>() {
            @Override
            public void onSuccess(List<HealthStateBean> healthStateBeans) {

                if(healthStateBeans == null){
                    healthStateBeans = new ArrayList<>();
                }

                int d = DateUtil.getDaysOfMonth(DateUtil.strToDate(startTime, "yyyy-MM-dd"));

                int td = remindDay - d;

                if(td <= 0){
                    beans.addAll(healthStateBeans);
                    mDayReportPresenter.updateCalendarSleepData(beans);
                }else{
                    Date date = DateUtil.strToDate(startTime, "yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    calendar.add(Calendar.MONTH, -1);
                    LogUtil.d(TAG,"calendar:"+DateUtil.dateTostr(calendar.getTime(),"yyyy-MM-dd"));

                    Date lastDate = DateUtil.getLastDayOfMonth(calendar.getTime());
                    beans.addAll(healthStateBeans);
                    getNextMonth(day, DateUtil.dateTostr(lastDate,"yyyy-MM-dd"), beans, td);
                }
            }

        });
    }
}
