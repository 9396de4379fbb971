/*
 * Collects a family name in one text field and sends it to CreateHomePresenter.addHome when the
 * save button is clicked. The button is enabled only while the field holds text. The presenter
 * reports back through addHomeSuccess, which shows a toast and closes the screen, or through
 * addHomeFail, which shows a toast and leaves the typed name in place for another try.
 */
package com.rensavio.feature_myhome.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.rensavio.feature_myhome.R;
import com.rensavio.feature_myhome.model.CreateModel;
import com.rensavio.feature_myhome.presenter.CreateHomePresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.NormalUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.Objects;

public class CreateFamilyActivity extends BaseAppCompatActivity<CreateHomePresenter, CreateModel.Callback>
        implements CreateModel.Callback {

    private EditTextWithDelete etMobile;
    private TextView           tvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_family);
        initView();
    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        TitleBar titleBar = findViewById(R.id.titleBar);
        etMobile = findViewById(R.id.etMobile);
        NormalUtils.requestFocus(etMobile);
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Any non-empty text, even a single space, enables the button, and clearing the
                // field disables it again. tvNext is assigned further down in initView, which
                // finishes before a user edit can trigger this callback.
                tvNext.setEnabled(text.length() > 0);
            }
        });
        tvNext = findViewById(R.id.tvSave);
        titleBar.setTitleBarClickListener(this::finish);
        ClickHelper.setCheckNetAntiShakeClick(tvNext, view -> {
            // The field text is sent untrimmed, so leading or trailing spaces reach the presenter
            // exactly as typed.
            String name = Objects.requireNonNull(etMobile.getText()).toString();
            getPresenter().addHome(name);
        });
    }

    @Override
    public void addHomeSuccess() {
        ToastUtils.showText("创建家庭成功！");
        finish();
    }

    @Override
    public void addHomeFail() {
        // Only a toast is shown, so the user can press save again without retyping.
        ToastUtils.showText("创建家庭失败！");
    }

    @Override
    public CreateHomePresenter createPresenter() {
        return new CreateHomePresenter();
    }

    @Override
    public void updateUI() {


    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Returns this activity as the CreateModel.Callback that implements addHomeSuccess and
     * addHomeFail.
     */
    @Override
    public CreateModel.Callback getUiImplement() {
        return this;
    }
}
