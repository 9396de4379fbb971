/*
 * Lets the user type a mobile number, or pick one from contacts, to invite into the current home,
 * and sends it through PhoneNumPresenter. A TextWatcher puts spaces into the number as it is
 * typed. Each other edit goes to the presenter's checkPhone, and its callbacks (checkPhonePass,
 * checkPhoneError, mobileLengthLimit) turn the next button on or off. Tapping that button calls
 * sendPhoneNum with the typed text and the IMAGE extra. The presenter then answers with
 * onPhoneInviteSuccess, onPhoneInviteFailed or showPhoneNotExist, and the activity acts as its own
 * Callback.
 */
package com.rensavio.feature_myhome.view;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensavio.feature_myhome.R;
import com.rensavio.feature_myhome.manager.HomeManager;
import com.rensavio.feature_myhome.model.PhoneNumModel;
import com.rensavio.feature_myhome.presenter.PhoneNumPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.EditTextWithDelete;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseTipDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_storage.dao.HomeInfo;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.NormalUtils;
import com.rensavio.lib_util.ToastUtils;

import java.util.Objects;

public class PhoneNumActivity extends BaseAppCompatActivity<PhoneNumPresenter, PhoneNumModel.Callback> implements PhoneNumModel.Callback {
    private static final String TAG = PhoneNumActivity.class.getSimpleName();

    private TextView tvInviteMsg;
    private EditTextWithDelete etMobile;
    private TextView tvNext;

    /**
     * Text length after the last edit that was handed to the presenter; afterTextChanged compares
     * the new length with it to tell typing from deleting when the length reaches 3 or 8.
     */
    private int edTvLength;

    /**
     * Last not-found dialog shown, kept so that showPhoneNotExist can dismiss it before building
     * another.
     */
    BaseTipDialog dialog = null;

    /**
     * Matched in onActivityResult to pick out the result of the contact picker.
     */
    private static final int REQUEST_CONTACT = 11; // 请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_phone_num);
        initView();
    }

    private void initView() {
        ActivityUtils.setTransparentNavigation(this, R.color.transparent);
        TitleBar titleBar = findViewById(R.id.titleBar);
        etMobile = findViewById(R.id.etMobile);
        tvNext = findViewById(R.id.tvSave);
        tvInviteMsg = findViewById(R.id.tv1);
        ImageView ivContact = findViewById(R.id.ivContact);

        titleBar.setTitleBarClickListener(() -> PhoneNumActivity.this.finish());

        ClickHelper.setAntiShakeClick(ivContact, view -> {
            startContactPick();
        });

        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Formats the number as 3-4-4 groups. When the length reaches 3 or 8 while growing, a
            // space is appended, which runs this method again at length 4 or 9 through the else
            // branch; e.g. typing the third digit gives "138", then "138 ", and checkPhone
            // receives "138 " with the space. When the length falls to 3 or 8, one more character
            // is removed, so deleting a space also drops the digit before it.
            @Override
            public void afterTextChanged(Editable s) {
                String charSequence = s.toString();
                if (charSequence.length() == 3 || charSequence.length() == 8) {
                    if (charSequence.length() > edTvLength) {
                        s.append(" ");
                    } else {
                        s.delete(charSequence.length() - 1, charSequence.length());
                    }
                } else {
                    edTvLength = charSequence.length();
                    getPresenter().checkPhone(charSequence);
                }
            }
        });
        // Runs after the views are bound because it writes into tvInviteMsg.
        getFamilyName();
    }

    // 启动联系人选择的方法
    private void startContactPick() {
        // 使用 Intent 打开系统联系人管理界面
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    // 当用户从联系人选择界面返回时，如何处理返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact pick is handled; a cancelled pick leaves the field unchanged.
        if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            Cursor cursor = null;
            try {
                // A null data intent makes requireNonNull throw, which the catch below absorbs, so
                // nothing is filled in.
                cursor = getContentResolver().query(Objects.requireNonNull(data).getData(), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // 获取电话号码
                    int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String phoneNum = cursor.getString(phoneIdx);

                    LogUtil.d(TAG,"Selected phone number: " + phoneNum);
                    if (!TextUtils.isEmpty(phoneNum)) {
                        inputNum(phoneNum);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the cursor whether the read succeeded or threw.
                if (cursor != null){
                    cursor.close();
                }
            }
        }
    }

    /**
     * Spaces are stripped first, so "138 1234 5678" becomes 11 digits and is accepted; any other
     * length, such as a number with a + prefix or dashes, is ignored. Clearing the field resets
     * edTvLength to 0 through the watcher. Appending one digit at a time lets the watcher insert
     * both spaces, which a single setText of 11 characters would not.
     */
    private void inputNum(String phoneNum) {
        //去除空格，只接受11位号码
        phoneNum = phoneNum.replaceAll(" ", "");
        if (phoneNum.length() == 11) {
            etMobile.setText("");
            for (int i = 0; i < phoneNum.toCharArray().length; i++) {
                etMobile.append(String.valueOf(phoneNum.charAt(i)));
            }
        }
    }

    private void getFamilyName() {
        HomeInfo currentHome = HomeManager.getInstance().getCurrentHome();
        if (currentHome == null) return;
        // The label becomes invite_msg followed by the group nickname and a closing quotation
        // mark; with no current home the layout's default text stays.
        String inviteHomeName = currentHome.getGroupNickName() + "”";
        tvInviteMsg.setText(getString(R.string.invite_msg) + inviteHomeName);
    }

    @Override
    public PhoneNumPresenter createPresenter() {
        return new PhoneNumPresenter();
    }

    @Override
    public void mobileLengthLimit() {
        // Presenter callback whose only effect is to disable the next button.
        tvNext.setEnabled(false);
    }

    @Override
    public void checkPhoneError(String errorMsg) {
        ToastUtils.showText(errorMsg);
        LogUtil.d(TAG, "checkPhoneError:" + errorMsg);
        tvNext.setEnabled(false);
    }

    /**
     * Reads the IMAGE extra from the launching intent and sets the next button's click handler
     * again on every pass, so a tap sends the field's text as it stands, spaces included.
     */
    @Override
    public void checkPhonePass() {
        tvNext.setEnabled(true);

        Intent intent = getIntent();
        String image = intent.getStringExtra("IMAGE");
        ClickHelper.setCheckNetAntiShakeClick(tvNext, v -> {
            getPresenter().sendPhoneNum(String.valueOf(etMobile.getText()), image);
        });

    }

    @Override
    public void showPhoneNotExist() {
        NormalUtils.hideKeyboard(this);
        // Dismissing any earlier dialog keeps repeated not-found results from stacking dialogs.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = new BaseTipDialog.Builder(getContext())
                .setContentText(getString(R.string.invite_no_exist))
                .setOkText(getString(R.string.aid_ok))
                .setOkClickListener(v -> {
                    dialog.dismiss();
                })
                .build();
        dialog.show();

        // The button stays disabled until an edit passes checkPhone again.
        tvNext.setEnabled(false);
    }

    @Override
    public void onPhoneInviteSuccess() {
        ToastUtils.showText(getString(R.string.wait_for_confirm));
        Intent intent = new Intent(PhoneNumActivity.this, MyHomeManagerActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing MyHomeManagerActivity in the task is brought
        // back and the activities above it, this one included, are finished instead of a new
        // instance being added.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onPhoneInviteFailed(String errorMsg) {
        // Only this exact server message is swapped for the localized too_much_home string; any
        // other message is shown as received.
        if (TextUtils.equals(errorMsg, "家庭数目太多")) {
            ToastUtils.showText(getString(R.string.too_much_home));
        } else {
            ToastUtils.showText(errorMsg);
        }


    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public PhoneNumModel.Callback getUiImplement() {
        return this;
    }

}
