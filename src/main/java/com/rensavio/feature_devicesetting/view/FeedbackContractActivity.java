/*
 * Lets the user enter a contact for feedback and returns it to the caller. The input field is
 * handed to the presenter, the save button's enabled state follows upDateClickable, and saving
 * puts the presenter's value into the result intent under "contact" before closing.
 */
package com.rensavio.feature_devicesetting.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.model.FeedbackContractModel;
import com.rensavio.feature_devicesetting.presenter.FeedbackContractPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;

public class FeedbackContractActivity extends BaseAppCompatActivity<FeedbackContractPresenter, FeedbackContractModel.Callback> implements FeedbackContractModel.Callback {

    private EditTextWithDelete etMobile;
    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        ActivityUtils.setTextColor(this, true);
        setContentView(R.layout.activity_input_contract);
        tvSave = (TextView) findViewById(R.id.tvSave);
        TitleBar titleBar = findViewById(R.id.titlebar);
        etMobile = findViewById(R.id.etMobile);
        titleBar.setTitleBarClickListener(() -> finish());
        ClickHelper.setAntiShakeClick(tvSave, this::getContract);
        // Given to the presenter after the save button is bound, since upDateClickable writes to
        // tvSave.
        getPresenter().initEditTextview(etMobile);
    }

    private void getContract(View v) {
        Intent intent = new Intent();
        // The value comes from the presenter rather than being read from etMobile here; the key
        // "contact" is what FeedbackActivity reads.
        intent.putExtra("contact", getPresenter().getMobile());
        // RESULT_OK is set only on save; the back button finishes without a result, so the caller
        // sees RESULT_CANCELED and keeps its old contact.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public FeedbackContractPresenter createPresenter() {
        return new FeedbackContractPresenter();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void upDateClickable(boolean isClickable) {
        tvSave.setEnabled(isClickable);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FeedbackContractModel.Callback getUiImplement() {
        return this;
    }
}
