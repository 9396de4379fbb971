/*
 * Shows a height picker in centimetres, preselected from the stored profile, and saves the chosen
 * value. onAction loads the local user row into aidUserBean and currentHeight, then opens the
 * dialog. initData rebuilds the list around currentHeight whenever that value changes. onSelect
 * reports the value to the view, and uploadHeight sends it to the server and, on success, writes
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
 * @Description：身高选择
 */
public class HeightSelectAction extends BaseAction{

    public final static String TAG = HeightSelectAction.class.getSimpleName();
    @Autowired(name = "/usermanager/UserManagerServer")
    UserManagerServer userManagerServer;
    private DataPickerDlg dataPickerDlg;
    /**
     * Holds the picker entries from 60 to 300 cm in steps of 1, which is 241 items. initData
     * rebuilds the list in place.
     */
    private final ArrayList<SelectDataBean<Double>> mDatas = new ArrayList<>();
    private Double currentHeight;
    private AidUserBean aidUserBean;

    public HeightSelectAction(String viewName) {
        super("CLICK_ACTION", TAG, viewName);
        RouterManager.getInstance().initRouter(this);
    }

    @Override
    public void onAction(Map<String, Object> params) {
        if(mABaseModelPresenter == null){
            LogUtil.d(TAG, "BaseModelPresenter null");
            return;
        }
        // The value starts empty, so a missing service, user row or stored height all fall back to
        // 160.0 below. An unparsable string such as "abc" falls back too, because the exception is
        // swallowed.
        final String[] height = {""};

        if(userManagerServer != null){
            aidUserBean = UserInfoHelper.getUserByUid(userManagerServer.getUid());
            if(aidUserBean != null){
                height[0] = aidUserBean.getHeight();
            }
        }

        currentHeight = 160.0;
        if(!TextUtils.isEmpty(height[0])){
            try{
                currentHeight = Double.parseDouble(height[0]);
            }catch (NumberFormatException ignored){

            }
        }

        mABaseModelPresenter.handleToUi(() -> {
            // The dialog is created once and kept, while the data and the listener are replaced on
            // every click.
            if(dataPickerDlg == null){
                dataPickerDlg = new DataPickerDlg(mContext, " cm");
            }
            initData();
            dataPickerDlg.setDlgSelectorClick(new DataPickerDlg.ISelectorClick() {
                @Override
                public void onScroll(int index) {
                    LogUtil.d(TAG, "onScroll:" + index);
                    // Each scroll rebuilds the list around the new value. For example, scrolling
                    // to index 10 sets currentHeight to 70.0.
                    currentHeight = mDatas.get(index).getData();
                    initData();
                }

                @Override
                public void onSelect(int which) {
                    // The value reported under "resultkey" and uploaded comes from the list
                    // position; for example, which 110 gives 170.0.
                    double height = mDatas.get(which).getData();
                    Map<String, Object> resultParams = new HashMap<>();
                    resultParams.put("resultkey", height);
                    mIActionCallback.onActionRespoince(viewName, resultParams);
                    uploadHeight(height);
                }
            });
            LogUtil.d(TAG, "onShow dialog");
            if(!dataPickerDlg.isShowing()){
                dataPickerDlg.show();
            }
        });
    }

    /**
     * Only the height field is sent. After the server accepts it, the cached row gets the value as
     * text, so 170.0 becomes "170.0", which onAction can parse on the next open.
     */
    private void uploadHeight(double height){
        Map<String, Object> params = new HashMap<>();
        params.put("height", height);
        HttpHelper.doHttp(HttpProtocolEnum.UPLOAD_USER_INFOMATION, params, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d(TAG, "uploadHead onSuccess");
                if(aidUserBean != null){
                    aidUserBean.setHeight(String.valueOf(height));
                    UserInfoHelper.insertOrUpdate(aidUserBean);
                }
                mABaseModelPresenter.handleToUi(() -> {
                    ToastUtils.showText(ContextUtil.getContext().getString(R.string.upload_height_success));
                });
            }
        });
    }

    /**
     * selected counts the entries below currentHeight, which gives the index of the first entry
     * not below it. For 170.0 it is 110 (the entries 60 to 169). For 170.5 it is 111, landing on
     * 171. Below 60 it is 0, and above 300 it is 241, the list size.
     */
    private void initData(){
        mDatas.clear();
        int selected = 0;
        for (double i = 60.0; i <= 300.0; i++){
            if(i < currentHeight){
                selected++;
            }
            String text;
            if(i == currentHeight){
                text = "" + (int)i;
            }else{
                text = String.valueOf((int)i);
            }
            SelectDataBean<Double> temp = new SelectDataBean(i, currentHeight, text);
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
