/*
 * Collects a feedback submission: a type picked from a dialog, free text typed in an edit field,
 * and a contact obtained from FeedbackContractActivity. Each input is pushed to the presenter as
 * soon as it changes, and the presenter drives the screen back through the Callback: it enables
 * the submit button, ends the loading dialog and reports the submit result. A progress dialog
 * opens at the end of initView and stays until updateFinish or updateDataFail closes it.
 */
package com.rensavio.feature_devicesetting.view;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.bean.FeedbackTypeBean;
import com.rensavio.feature_devicesetting.dialog.FeedbackTypeDlg;
import com.rensavio.feature_devicesetting.model.FeedbackModel;
import com.rensavio.feature_devicesetting.presenter.FeedbackPresenter;
import com.rensavio.feature_devicesetting.widget.adapter.FeedbackTypeAdapter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseProgressDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.List;

/*
* 意见反馈
* */
@Route(path = "/devicesetting/activity/FeedbackActivity")
public class FeedbackActivity extends BaseAppCompatActivity<FeedbackPresenter, FeedbackModel.Callback> implements FeedbackModel.Callback {

    private BaseProgressDialog mProgressDlg;//加载进度
    private TextView tvSubmit;
    private TextView tvFeedbackType;
    private TextView tvContract;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);

        setContentView(R.layout.activity_feedback);
        initView();
        // Starts after initView, so the progress dialog is already showing and the submit button
        // exists for checkUpdateEnable.
        getPresenter().init();

    }

    private void initView() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        tvSubmit = findViewById(R.id.tvSubmit);
        // Submitting only calls the presenter; the content, type and contact it needs were stored
        // in it earlier by the listeners below.
        ClickHelper.setCheckNetAntiShakeClick(tvSubmit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().saveFeedback();
            }
        });

        EditText etFeedbackContent = findViewById(R.id.etFeedbackContent);
        etFeedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole text is sent after every edit, so the presenter always holds the
                // current content, an empty string included when the field is cleared.
                getPresenter().updateContent(editable.toString());
            }
        });
        tvFeedbackType = findViewById(R.id.etFeedbackType);
        tvContract = findViewById(R.id.tvContract);
        mProgressDlg = new BaseProgressDialog(this);
        // The type row and its text field open the same dialog, and the contact row and its text
        // field start the same contact screen, so either tap target works.
        ClickHelper.setAntiShakeClick(findViewById(R.id.llFeedbackType), v -> showFeedbackDlg());
        ClickHelper.setAntiShakeClick(tvFeedbackType, v -> showFeedbackDlg());
        ClickHelper.setAntiShakeClick(findViewById(R.id.llContract), v -> {
            Intent intent = new Intent(FeedbackActivity.this,FeedbackContractActivity.class);
            // Launched through the registered launcher so the entered contact comes back in its
            // result callback.
            launcher.launch(intent);
        });
        ClickHelper.setAntiShakeClick(tvContract, v -> {
            Intent intent = new Intent(FeedbackActivity.this,FeedbackContractActivity.class);
            launcher.launch(intent);
        });
        // Shown here and closed only by updateFinish or updateDataFail.
        mProgressDlg.show();
    }


    private void showFeedbackDlg() {
        List<FeedbackTypeBean> feedbackTypeBeans = getPresenter().getFeedbackType();
        // A null or empty type list is treated as a failed load: a toast is shown and no dialog
        // opens.
        if (feedbackTypeBeans == null || feedbackTypeBeans.size() == 0) {
            ToastUtils.showText(getString(R.string.aid_load_fail));
            return;
        }
        FeedbackTypeDlg srcDlg = new FeedbackTypeDlg(this, feedbackTypeBeans);
        srcDlg.setOnSelectListener(new FeedbackTypeAdapter.IFeedbackTypeSelect() {
            @Override
            public void onSelectType(String type, String text) {
                // The label shows the readable text while the presenter receives the type code.
                tvFeedbackType.setText(text);
                getPresenter().updateType(type);
            }
        });
        srcDlg.show();
    }

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void updateFinish() {
        mProgressDlg.dismiss();
    }

    @Override
    public void updateDataFail() {
        ToastUtils.showText(getString(R.string.aid_load_fail));
        mProgressDlg.dismiss();
    }

    @Override
    public void checkUpdateEnable(boolean isEnable) {
        // Mirrors on the button whatever the presenter reports about whether submitting is
        // allowed.
        tvSubmit.setEnabled(isEnable);
    }

    @Override
    public void sumbitResult(boolean isSuccess) {
        // Success shows a toast and closes the screen; failure only shows a toast, so the entered
        // data stays and the user can submit again.
        if (isSuccess) {
            ToastUtils.showText(getString(R.string.aid_submit_success));
            finish();
        } else {
            ToastUtils.showText(getString(R.string.aid_submit_fail));
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FeedbackModel.Callback getUiImplement() {
        return this;
    }

    /*
    * 获取输入框输入的内容
    * */
    private final ActivityResultLauncher<Intent> launcher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Registered as a field initializer, so it exists before the activity starts, as
                // registerForActivityResult requires. Only RESULT_OK with an intent changes
                // anything; leaving the contact screen by its back button yields RESULT_CANCELED
                // and keeps the previous contact. The "contact" key must match the one
                // FeedbackContractActivity writes.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    if (intent != null) {
                        String mobile = intent.getStringExtra("contact");
                        tvContract.setText(mobile);
                        getPresenter().updateContract(mobile);
                    }
                }
            }
    );
}
