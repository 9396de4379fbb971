/*
 * Renames a home. A single text field enables the save button whenever it is non-empty, and save
 * sends the typed name with the "gid" extra to the presenter, which reports the result back
 * through onModifyNameSuccess.
 */
package com.rensavio.feature_myhome.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.rensavio.feature_myhome.R;
import com.rensavio.feature_myhome.model.ModifyFamilyModel;
import com.rensavio.feature_myhome.presenter.ModifyFamilyPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.NormalUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.Objects;

public class ModifyFamilyActivity extends BaseAppCompatActivity<ModifyFamilyPresenter, ModifyFamilyModel.Callback> implements ModifyFamilyModel.Callback {

    private TextView tvSave;
    private EditTextWithDelete etMobile;
    /**
     * Home id passed by the caller; read once in onCreate and sent with every save.
     */
    private int gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modify_family);
        // A missing extra gives 0, which is still passed on to modifyHomeName.
        gid = getIntent().getIntExtra("gid",0);

        initView();
    }

    private void initView() {

        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        TitleBar titleBar = findViewById(R.id.titleBar);

        etMobile = findViewById(R.id.etMobile);
        // Focus goes to the field at once so the user can start typing.
        NormalUtils.requestFocus(etMobile);
        tvSave = findViewById(R.id.tvSave);

        titleBar.setTitleBarClickListener(this::finish);

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Save is on for any text at all, so a name made only of spaces is accepted here.
                // Before the first edit the button keeps its layout state.
                tvSave.setEnabled(str.length()>0);
            }
        });

        ClickHelper.setCheckNetAntiShakeClick(tvSave, v -> {
            // The text is sent as typed, with no trimming. requireNonNull throws if the field has
            // no Editable.
            getPresenter().modifyHomeName(Objects.requireNonNull(etMobile.getText()).toString() , gid);
            NormalUtils.hideKeyboard(this);
        });
    }

    @Override
    public ModifyFamilyPresenter createPresenter() {
        return new ModifyFamilyPresenter();
    }

    /**
     * On success it confirms and closes. On failure it only toasts group_name_error and keeps the
     * screen open so the name can be changed and saved again.
     */
    @Override
    public void onModifyNameSuccess(boolean isSuccess) {
        if(isSuccess){
            ToastUtils.showText(R.string.aid_update_success);
            finish();
        } else{
            ToastUtils.showText(R.string.group_name_error);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ModifyFamilyModel.Callback getUiImplement() {
        return this;
    }

}
