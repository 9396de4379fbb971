/*
 * Shows a weight picker in kilograms, preselected from the stored profile, and saves the chosen
 * value. onAction loads the local user row into aidUserBean and currentWeight, then opens the
 * dialog. initData rebuilds the list around currentWeight whenever that value changes. onSelect
 * reports the value to the view, and uploadWeight sends it to the server and, on success, writes
 * it back into the same row.
 */
package com.rensavio.feature_devicesetting.action;

import android.text.TextUtils;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.bean.SelectDataBean;
import com.rensavio.lib_commonui.widget.dialog.DataPickerDlg;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;
import com.rensavio.lib_router.RouterManager;
import com.rensavio.lib_router.usermanager.UserManagerServer;
import com.rensavio.lib_storage.api.UserInfoHelper;
import com.rensavio.lib_storage.dao.AidUserBean;
import com.rensavio.lib_util.ContextUtil;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;
import com.alibaba.android.arouter.facade.annotation.Autowired;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description：体重选择
 */
public class WeightSelectAction extends BaseAction{

    public final static String TAG = WeightSelectAction.class.getSimpleName();
    @Autowired(name = "/usermanager/UserManagerServer")
    UserManagerServer userManagerServer;
    private DataPickerDlg dataPickerDlg;
    /**
     * Holds the picker entries from 20 to 300 kg in steps of 1, which is 281 items. initData
     * rebuilds the list in place.
     */
    private ArrayList<SelectDataBean<Double>> mDatas = new ArrayList<>();
    private Double currentWeight;
    private AidUserBean aidUserBean;

    public WeightSelectAction(String viewName) {
        super("CLICK_ACTION", TAG, viewName);
        RouterManager.getInstance().initRouter(this);
    }

    @Override
    public void onAction(Map<String, Object> params) {
        if(mABaseModelPresenter == null){
            LogUtil.d(TAG, "BaseModelPresenter null");
            return;
        }
        // The value starts empty, so a missing service, user row or stored weight all fall back to
        // 50.0 below. An unparsable string falls back too, because the NumberFormatException is
        // swallowed.
        final String[] weight = {""};
        if(userManagerServer != null){
            aidUserBean = UserInfoHelper.getUserByUid(userManagerServer.getUid());
            if(aidUserBean != null){
                weight[0] = aidUserBean.getWeight();
            }
        }

        currentWeight = 50.0;
        if(!TextUtils.isEmpty(weight[0])){
            try{
                currentWeight = Double.parseDouble(weight[0]);
            }catch (NumberFormatException ignored){

            }
        }

        mABaseModelPresenter.handleToUi(() -> {
            // The dialog is created once and kept across clicks. The data and the listener are set
            // again on every click.
            if(dataPickerDlg == null){
                dataPickerDlg = new DataPickerDlg(mContext, "kg");
            }
            initData();
            dataPickerDlg.setDlgSelectorClick(new DataPickerDlg.ISelectorClick() {
                @Override
                public void onScroll(int index) {
                    LogUtil.d(TAG, "onScroll:" + index);
                    // Each scroll rebuilds the list around the new value. For example, scrolling
                    // to index 30 sets currentWeight to 50.0.
                    currentWeight = mDatas.get(index).getData();
                    initData();
                }

                @Override
                public void onSelect(int which) {
                    // The value reported under "resultkey" and uploaded comes from the list
                    // position; for example, which 45 gives 65.0.
                    double weight = mDatas.get(which).getData();
                    LogUtil.d(TAG, "onSelect:" + weight);
                    Map<String, Object> resultParams = new HashMap<>();
                    resultParams.put("resultkey", weight);
                    mIActionCallback.onActionRespoince(viewName, resultParams);
                    uploadWeight(weight);
                }
            });
            LogUtil.d(TAG, "onShow dialog");
            if(!dataPickerDlg.isShowing()){
                dataPickerDlg.show();
            }
        });
    }

    /**
     * Only the weight field is sent. After the server accepts it, the cached row gets the value as
     * text, so 65.0 becomes "65.0", which onAction can parse on the next open. The toast is shown
     * through handleToUi.
     */
    private void uploadWeight(double weight){
        LogUtil.d(TAG, "uploadWeight:" + weight);
        Map<String, Object> params = new HashMap<>();
        params.put("weight", weight);
        HttpHelper.doHttp(HttpProtocolEnum.UPLOAD_USER_INFOMATION, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d(TAG, "uploadHead onSuccess");
                if(aidUserBean != null){
                    aidUserBean.setWeight(String.valueOf(weight));
                    UserInfoHelper.insertOrUpdate(aidUserBean);
                }
                mABaseModelPresenter.handleToUi(() -> {
                    ToastUtils.showText(ContextUtil.getContext().getString(R.string.upload_weight_success));
                });
            }
        });
    }

    /**
     * selected counts the entries below currentWeight, which gives the index of the first entry
     * not below it. For 50.0 it is 30 (the entries 20 to 49). For 62.5 it is 43, landing on 63.
     * Below 20 it is 0, and above 300 it is 281, the list size.
     */
    private void initData(){
        mDatas.clear();
        int selected = 0;
        for (double i = 20.0; i <= 300.0; i++){
            if(i < currentWeight){
                selected++;
            }
            String text;
            if(i == currentWeight){
                text = "" + (int)i;
            }else{
                text = String.valueOf((int)i);
            }

            SelectDataBean<Double> temp = new SelectDataBean(i, currentWeight, text);
            // This logs only on an exact match. A stored weight such as 62.5 matches no entry, so
            // nothing is logged.
            if(i == currentWeight){
                LogUtil.d(TAG, "selectDataBean result:" + temp.toString());
            }
            mDatas.add(temp);
        }
        dataPickerDlg.updateData(mDatas, selected);
    }

    @Override
    public void release() {
        if(dataPickerDlg != null && dataPickerDlg.isShowing()){
            dataPickerDlg.dismiss();
        }
    }
}
