/*
 * Builds the health report list. updateData copies the reports and appends a sample report when
 * none has an error code of 0. getView shows each entry either as a sleep summary (score, rating,
 * sleep time and tip grid) or as an error message. Tapping a row passes its identifiers and report
 * data to the registered IReportListClickListener. On error code 3 rows, the configure button
 * calls gotoConfigDevice, which picks the user's device with the lowest id, switches the BLE
 * manager to its MAC and routes to the add-device screen.
 */
package com.rensavio.feature_healthreport.widget.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_healthreport.R;
import com.rensavio.feature_healthreport.bean.ReportSingleData;
import com.rensavio.lib_ble.AidBleManager;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.helper.HealthReportHelper;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_storage.api.DeviceInfoHelper;
import com.rensavio.lib_storage.api.LocalDeviceHelper;
import com.rensavio.lib_storage.api.ProductInfoHelper;
import com.rensavio.lib_storage.dao.AidDeviceBean;
import com.rensavio.lib_storage.dao.AidLocalDeviceBean;
import com.rensavio.lib_storage.dao.AidProductInfoBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PictureLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportListAdapter extends BaseAdapter {
    private static final String TAG = "ReportListAdapter";
    private final List<ReportSingleData> mDatas = new ArrayList<>();
    /**
     * Optional; row clicks are ignored while it is null.
     */
    private ReportListAdapter.IReportListClickListener mIReportListClickListener;

    public void setIReportListClickListener(IReportListClickListener iReportListClickListener) {
        this.mIReportListClickListener = iReportListClickListener;
    }

    public void updateData(List<ReportSingleData> list) {
        mDatas.clear();
        // A null or empty list yields a list holding only the sample report.
        if (list != null && list.size() != 0) {
            boolean hasValidReport = false;
            for (ReportSingleData data : list) {
                if (data.getErrorCode() == 0) {
                    hasValidReport = true;
                    break;
                }
            }
            mDatas.addAll(list);
            // Example: three reports with error codes 2, 3 and 2 produce four rows, the three
            // reports followed by the sample. If any report had code 0, no sample would be added.
            if (!hasValidReport) {
                mDatas.add(ReportSingleData.getExample());
            }
        } else {
            mDatas.add(ReportSingleData.getExample());
        }
        LogUtil.d(TAG, "updateData:" + mDatas.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ReportSingleData getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportSingleData singleData = mDatas.get(position);
        View view;
        ViewTag viewTag;
        // 总览报告
        if (convertView == null) {
            view = LayoutInflater.from(ContextUtil.getContext()).inflate(R.layout.item_health_report, parent, false);
            viewTag = new ViewTag();
            viewTag.bottom = view.findViewById(R.id.bottom);
            viewTag.ivExample = view.findViewById(R.id.ivExample);
            viewTag.tvUpdateTime = view.findViewById(R.id.tvUpdateData);
            viewTag.userName = view.findViewById(R.id.tvName);
            viewTag.userHead = view.findViewById(R.id.ivHead);
            viewTag.sleepScore = view.findViewById(R.id.tvScore);
            viewTag.sleepEvalute = view.findViewById(R.id.tvEvaluate);
            viewTag.sleepTip = view.findViewById(R.id.gvSleepTip);
            viewTag.tvErrorTip = view.findViewById(R.id.tvErrorTip);
            viewTag.sleepTime = view.findViewById(R.id.tvSleepTime);
            viewTag.tvConfigNetWork = view.findViewById(R.id.tvConfigNetWork);
            viewTag.tvSleepTimeTip = view.findViewById(R.id.tvSleepTimeTip);
            view.setTag(viewTag);
        } else {
            view = convertView;
            viewTag = (ViewTag) view.getTag();
        }
        // 仅最后一项显示底部区域
        viewTag.bottom.setVisibility(position == mDatas.size() - 1 ? View.VISIBLE : View.GONE);
        viewTag.userName.setText(singleData.getUserName());
        String headName = singleData.getHeadName();
        if (TextUtils.isEmpty(headName)) {
            viewTag.userHead.setImageResource(R.drawable.img_default_head);
        } else {
            PictureLoader.loadCircleImage(headName, viewTag.userHead);
        }
        final int errorCode = singleData.getErrorCode();
        // Hidden before the branches because a recycled view may still show it from an error code
        // 3 row. Only the code 3 case turns it back on.
        viewTag.tvConfigNetWork.setVisibility(View.GONE);
        // The handler is attached again on every bind so that a recycled view reports the data of
        // its current position, not the one it was created for.
        ClickHelper.setCheckNetAntiShakeClick(view, v -> {
            LogUtil.d(TAG, "click");
            if (mIReportListClickListener != null) {
                mIReportListClickListener.onSelect(singleData.getUid(), singleData.getDevId(), singleData.getUpdateTime(),
                        singleData.getReportType(), singleData.getReportData(), singleData.getPumpId());
            }
        });
        LogUtil.d(TAG, "errorCode:" + errorCode);
        // Code 0 means a usable report. Each visibility, plus the tip label's size and text, is
        // set in both branches because recycled views carry the other branch's state.
        if (errorCode == 0) {
            viewTag.sleepScore.setVisibility(View.VISIBLE);
            viewTag.sleepEvalute.setVisibility(View.VISIBLE);
            viewTag.sleepTip.setVisibility(View.VISIBLE);
            viewTag.tvErrorTip.setVisibility(View.GONE);
            viewTag.sleepTime.setVisibility(View.VISIBLE);
            viewTag.tvSleepTimeTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewTag.tvSleepTimeTip.setText(view.getContext().getString(R.string.aid_sleep_time2));
            if (singleData.isExample()) {
                // 例子
                viewTag.ivExample.setVisibility(View.VISIBLE);
                viewTag.tvUpdateTime.setVisibility(View.GONE);
            } else {
                // 不是例子
                viewTag.ivExample.setVisibility(View.GONE);
                viewTag.tvUpdateTime.setVisibility(View.VISIBLE);
                viewTag.tvUpdateTime.setText(view.getContext().getString(R.string.aid_update_time, singleData.getUpdateTime()));

            }
            // The helper returns background resources chosen by score: index 0 styles the score
            // and index 1 the rating. An empty array leaves the backgrounds as they were.
            int[] sleepScoreBgRes = HealthReportHelper.getHealthDrawableByScore(singleData.getSleepScore());
            if (sleepScoreBgRes.length > 0) {
                viewTag.sleepScore.setBackgroundResource(sleepScoreBgRes[0]);
                viewTag.sleepEvalute.setBackgroundResource(sleepScoreBgRes[1]);
            }
            viewTag.sleepScore.setText(view.getContext().getString(R.string.aid_healthy_score, " ", singleData.getSleepScore()));
            viewTag.sleepEvalute.setText(singleData.getSleepEvalute());
            viewTag.sleepTime.setText(singleData.getSleepTime());
            String[] sleepTip = singleData.getSleepTip();
            // A new SleepStateAdapter is built on each bind; a null or empty tip array hides the
            // grid.
            if (sleepTip != null && sleepTip.length > 0) {
                SleepStateAdapter sleepStateAdapter = new SleepStateAdapter(Arrays.asList(sleepTip));
                viewTag.sleepTip.setAdapter(sleepStateAdapter);
                viewTag.sleepTip.setVisibility(View.VISIBLE);
            } else {
                viewTag.sleepTip.setVisibility(View.GONE);
            }
        } else {
            viewTag.tvSleepTimeTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            viewTag.tvSleepTimeTip.setText(view.getResources().getString(R.string.aid_no_report));
            viewTag.sleepScore.setVisibility(View.GONE);
            viewTag.sleepEvalute.setVisibility(View.GONE);
            viewTag.ivExample.setVisibility(View.GONE);
            viewTag.tvUpdateTime.setVisibility(View.GONE);
            viewTag.sleepTip.setVisibility(View.GONE);
            viewTag.tvErrorTip.setVisibility(View.VISIBLE);
            viewTag.sleepTime.setVisibility(View.GONE);
            // Code 2 shows the no-data message. Code 3 shows the no-device message and also
            // reveals the configure button.
            switch (errorCode) {
                case 2:
                    viewTag.tvErrorTip.setText(view.getContext().getString(R.string.aid_report_no_data));
                    break;
                case 3:
                    viewTag.tvErrorTip.setText(view.getContext().getString(R.string.aid_report_no_device));
                    viewTag.tvConfigNetWork.setVisibility(View.VISIBLE);
                    // Captures this row's uid so the button configures that user's device.
                    ClickHelper.setAntiShakeClick(viewTag.tvConfigNetWork, v -> gotoConfigDevice(singleData.getUid()));
                    break;
            }
        }
        return view;
    }

    public void gotoConfigDevice(long uid) {
        // When the user has no stored devices, nothing happens.
        List<AidDeviceBean> datas = DeviceInfoHelper.findDevicesByUser(uid);
        if (datas == null || datas.size() == 0) {
            LogUtil.d(TAG, "no device");
            return;
        }
        // 按设备 id 排序
        datas.sort(Comparator.comparingLong(AidDeviceBean::getDid));
        AidDeviceBean aidDeviceBean = datas.get(0);
        final String mac = aidDeviceBean.getMac();
        if (TextUtils.isEmpty(mac)) {
            LogUtil.d(TAG, "mac null");
            return;
        }
        AidProductInfoBean aidProductInfoBean = ProductInfoHelper.getProductByPid(aidDeviceBean.getPid());
        //切换设备
        AidBleManager.getInstance().switchDevice(mac);
        if (aidProductInfoBean == null) {
            LogUtil.d(TAG, "aidProductInfoBean null");
            return;
        }
        // The protocol key chooses the route parameters. Wi-Fi products pass MAC, product id and
        // product code. All others need a local device record for the MAC and pass its pump SSID
        // and bed side with scan type LOCAL_WIFI.
        if (TextUtils.equals(aidProductInfoBean.getProtocolTypeKey(), "Wi-Fi")) {
            LogUtil.d(TAG, "gotoConfigDevice 2");
            Map<String, Object> params = new HashMap<>();
            params.put("DEVICE_MAC", mac);
            params.put("DEVICE_PID", aidProductInfoBean.getPid());
            params.put("PRODUCT_CODE", aidProductInfoBean.getProductCode());
            RouterManager.getInstance().jumpActivity("/devicemanager/activity/AddDeviceActivity", params);
        } else {
            List<AidLocalDeviceBean> localDeviceBeanList = LocalDeviceHelper.getLocalDeviceListByMac(aidDeviceBean.getMac());
            // Only the first local record for the MAC is used; when there is none, no screen
            // opens.
            if (localDeviceBeanList.size() == 0) {
                LogUtil.d(TAG, " localDeviceBeanList size null");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("DEVICE_SSID", localDeviceBeanList.get(0).getPumpSsid());
            params.put("DEVICE_MAC", aidDeviceBean.getMac());
            params.put("BED_SIDE", localDeviceBeanList.get(0).getBedSide());
            params.put("DEVICE_PID", aidDeviceBean.getPid());
            params.put("SCANTYPE", "LOCAL_WIFI");
            RouterManager.getInstance().jumpActivity("/devicemanager/activity/AddDeviceActivity", params);
        }
    }

    public interface IReportListClickListener {
        /**
         * As called from getView, content receives the report's update time, type the report type
         * and jsonStr the report data.
         */
        void onSelect(long uid, long devId, String content, int type, String jsonStr, String pumpId);
    }

    /**
     * Child views found at first inflation and reused when the row is recycled.
     */
    private static class ViewTag {
        ImageView userHead;
        TextView userName;
        TextView sleepScore;
        TextView sleepEvalute;
        ImageView ivExample;
        TextView tvUpdateTime;
        GridView sleepTip;
        TextView tvErrorTip;
        TextView sleepTime;
        TextView tvConfigNetWork;
        View bottom;
        TextView tvSleepTimeTip;
    }
}
