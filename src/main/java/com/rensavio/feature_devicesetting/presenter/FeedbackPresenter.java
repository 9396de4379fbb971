/*
 * Drives a feedback form. init loads the available feedback types, the view reports the chosen
 * type, content and contact number as they change, and saveFeedback submits all three. After each
 * change, the submit button's enabled state is recomputed and posted to the view. Request outcomes
 * come back through handleToUi as updateFinish, updateDataFail or sumbitResult.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.text.TextUtils;

import com.rensavio.feature_devicesetting.bean.FeedbackTypeBean;
import com.rensavio.feature_devicesetting.model.FeedbackModel;
import com.rensavio.feature_devicesetting.model.FeedbackResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackPresenter extends ABaseModelPresenter<FeedbackModel.Callback, FeedbackModel>
        implements IPresenter {

    /**
     * Null until the type request succeeds. getFeedbackType returns it as is, so callers should
     * wait for updateFinish.
     */
    private List<FeedbackTypeBean> feedbackTypeBeanList;
    private String mFeedbackType;
    private String mFeedbackContent;
    private String mContract;

    @Override
    public FeedbackModel createModel() {
        return new FeedbackResponcity();
    }

    public void init() {
        HttpHelper.doHttp(HttpProtocolEnum.GET_FEEDBACK_TYPE, null, new HttpHelper.IHttpResult<List<FeedbackTypeBean>>() {
            @Override
            public void onFail(String errCode, String errMsg) {
                handleToUi(() -> getUi().updateDataFail());
            }

            @Override
            public void onSuccess(List<FeedbackTypeBean> result) {
                // The list is stored before updateFinish is posted, so the view can read it
                // through getFeedbackType when notified.
                feedbackTypeBeanList = result;
                handleToUi(() -> getUi().updateFinish());
            }
        });
    }

    public List<FeedbackTypeBean> getFeedbackType() {
        return feedbackTypeBeanList;
    }

    public void updateType(String type) {
        this.mFeedbackType = type;
        handleToUi(() -> getUi().checkUpdateEnable(checkUpdateable()));
    }

    private boolean checkUpdateable() {
        // Enabled only when all three fields are non-empty. TextUtils.isEmpty treats null as
        // empty, so any field that was never set keeps the button disabled.
        boolean enable = !TextUtils.isEmpty(mFeedbackContent) && !TextUtils.isEmpty(mFeedbackType)
                && !TextUtils.isEmpty(mContract);
        return enable;
    }

    public void updateContract(String mobile) {
        this.mContract = mobile;
        handleToUi(() -> getUi().checkUpdateEnable(checkUpdateable()));
    }

    public void updateContent(String feedbackContent) {
        this.mFeedbackContent = feedbackContent;
        handleToUi(() -> getUi().checkUpdateEnable(checkUpdateable()));
    }

    public void saveFeedback() {
        Map<String, Object> param = new HashMap<>();
        // Values are sent exactly as last stored. The emptiness rule is applied only through the
        // enabled state posted by the update methods, not here.
        param.put("orderType", mFeedbackType);
        param.put("content", mFeedbackContent);
        param.put("mobile", mContract);

        HttpHelper.doHttp(HttpProtocolEnum.SAVE_FEEDBACK, param, new HttpHelper.IHttpResult<Object>() {
            @Override
            public void onFail(String errCode, String errMsg) {
                handleToUi(() -> getUi().sumbitResult(false));
            }

            @Override
            public void onSuccess(Object result) {
                handleToUi(() -> getUi().sumbitResult(true));
            }
        });
    }
}
