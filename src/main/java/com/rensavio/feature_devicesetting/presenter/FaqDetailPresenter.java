/*
 * Fetches one FAQ entry by id and shows it either as question-and-answer text or as a URL to load.
 * init reads the id and type from the Intent extras set by DeviceFaqPresenter.jumpToDetail, starts
 * the request, and passes the type to the view. getFaq picks the device or app detail endpoint
 * from the type. When the response arrives, it switches on the entry's answersType to decide how
 * to show it.
 */
package com.rensavio.feature_devicesetting.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.rensavio.feature_devicesetting.bean.FaqBean;
import com.rensavio.feature_devicesetting.model.FaqDetailModel;
import com.rensavio.feature_devicesetting.model.FaqDetailResponcity;
import com.rensavio.lib_mvp.impl.ABaseModelPresenter;
import com.rensavio.lib_mvp.presenter.IPresenter;
import com.rensavio.lib_network.api.HttpHelper;
import com.rensavio.lib_network.api.HttpProtocolEnum;

import java.util.HashMap;
import java.util.Map;

public class FaqDetailPresenter extends ABaseModelPresenter<FaqDetailModel.Callback, FaqDetailModel> implements IPresenter {

    @Override
    public FaqDetailModel createModel() {
        return new FaqDetailResponcity();
    }

    public void init(Intent intent) {
        if (intent == null) {
            return;
        }
        // -1 is the fallback when FAQ_ID is absent, and it is sent unchanged as the id.
        long faqId = intent.getLongExtra("FAQ_ID", -1);
        String faqType = intent.getStringExtra("faqType");
        // The request is issued before the type update is posted; its reply arrives later through
        // the callback.
        getFaq(faqType, faqId);
        handleToUi(() -> getUi().updateFaqType(faqType));
    }

    private void getFaq(String faqType, long faqId) {
        Map<String, Object> param = new HashMap<>();
        param.put("id", faqId);
        //设备
        if (TextUtils.equals(faqType, "device")) {
            HttpHelper.doHttp(HttpProtocolEnum.GET_DEVICE_FAQ_DETAIL, param, new HttpHelper.IHttpResult<FaqBean>() {
                @Override
                public void onSuccess(FaqBean result) {
                    // A null body is ignored, so the view keeps whatever it already showed.
                    if (result == null) return;
                    // Only answersType "TEXT" is shown as text together with its question. Any
                    // other value, including null, treats answers as a URL.
                    if (TextUtils.equals(result.getAnswersType(), "TEXT")) {
                        handleToUi(() -> {
                            getUi().updateFaqText(result.getQuestions(), result.getAnswers());
                        });
                    } else {
                        handleToUi(() -> {
                            getUi().updateFaqUrl(result.getAnswers());
                        });
                    }
                }

                @Override
                public void onFail(String errCode, String errMsg) {

                }
            });
        } else {
            HttpHelper.doHttp(HttpProtocolEnum.GET_APP_FAQ_DETAIL, param, new HttpHelper.IHttpResult<FaqBean>() {
                @Override
                public void onSuccess(FaqBean result) {
                    if (result == null) return;
                    if (TextUtils.equals(result.getAnswersType(), "TEXT")) {
                        handleToUi(() -> {
                            getUi().updateFaqText(result.getQuestions(), result.getAnswers());
                        });
                    } else {
                        handleToUi(() -> {
                            getUi().updateFaqUrl(result.getAnswers());
                        });
                    }
                }

                @Override
                public void onFail(String errCode, String errMsg) {

                }
            });
        }
    }
}
