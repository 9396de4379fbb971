/*
 * Shows the snore-prevention screen, where the user picks one of three frequency levels and
 * switches the feature on or off with a start button. A presenter does the device work and reports
 * back through the SnorePreventModel.Callback methods this activity implements. onCreate builds
 * the views before it asks the presenter to init from the launch intent, and onResume asks the
 * presenter to refresh state each time the screen returns. Results arrive as frequency codes: 1 to
 * 3 for an active level and 0 for off. These codes switch the animation, button text and tip text,
 * and close the progress dialog that showProgress opened.
 */
package com.rensavio.feature_snoreprevent.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rensavio.feature_snoreprevent.R;
import com.rensavio.feature_snoreprevent.model.SnorePreventModel;
import com.rensavio.feature_snoreprevent.presenter.SnorePreventPresenter;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_commonui.widget.baseview.RadioGroup;
import com.rensavio.lib_commonui.widget.baseview.TitleBar;
import com.rensavio.lib_commonui.widget.dialog.BaseProgressDialog;
import com.rensavio.lib_mvp.view.support.BaseAppCompatActivity;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.ToastUtils;
import com.airbnb.lottie.LottieAnimationView;

public class SnorePreventActivity extends BaseAppCompatActivity<SnorePreventPresenter, SnorePreventModel.Callback> implements
    SnorePreventModel.Callback {

  private static final String TAG = SnorePreventActivity.class.getSimpleName();

  private TextView tvStart;
  private RadioGroup radioGroup;
  private RadioButton rbHigh;
  private RadioButton rbMiddle;
  private RadioButton rbLowFreq;
  private RadioButton ivHigh;
  private RadioButton ivMiddle;
  private RadioButton ivLowFreq;
  /**
   * One progress dialog, built in initView and reused; showProgress opens it only when it is
   * hidden, and the result callbacks close it.
   */
  private BaseProgressDialog mProgressDialog;
  private TextView tvSnoreTip1;
  private LottieAnimationView ivPic;
  private ImageView ivDefault;

  @Override
  public SnorePreventPresenter createPresenter() {
    return new SnorePreventPresenter();
  }

  @Override
  public void updateOpen(boolean isOpen) {
  }

  @Override
  public void updateUI() {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityUtils.setTransparentNavigation(this, R.color.transparent);
    ActivityUtils.setTextColor(this, true);

    setContentView(R.layout.activity_snore_preventer);
    initView();
    // Called after initView, so any callback the presenter makes during init finds the views and
    // the dialog already assigned.
    getPresenter().init(getIntent());
  }

  private void initView() {
    mProgressDialog = new BaseProgressDialog.Builder(getContext()).build();
    tvSnoreTip1 = (TextView) findViewById(R.id.tvSnoreTip1);
    rbLowFreq = (RadioButton) findViewById(R.id.ivLowFreq);
    rbMiddle = (RadioButton) findViewById(R.id.ivMiddle);
    rbHigh = (RadioButton) findViewById(R.id.ivHigh);
    radioGroup = (RadioGroup) findViewById(R.id.areaFrequen);
    ivPic = (LottieAnimationView) findViewById(R.id.ivPic);
    ivDefault = (ImageView) findViewById(R.id.iv_default);

    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to the code the presenter expects: low 1, middle 2, high 3. Any
        // other id, such as when no button is checked, sends nothing.
        if (checkedId == R.id.ivLowFreq) {
          getPresenter().selectFreq(1);
        } else if (checkedId == R.id.ivMiddle) {
          getPresenter().selectFreq(2);
        } else if (checkedId == R.id.ivHigh) {
          getPresenter().selectFreq(3);
        }
      }
    });
    tvStart = (TextView) findViewById(R.id.tvStart);
    ClickHelper.setAntiShakeClick(tvStart, v -> {
        // The presenter decides whether this starts or stops the feature; the button label changes
        // only later, through setOpenState.
        getPresenter().switchState();
    });
    TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
    titleBar.setTitleBarClickListener(new TitleBar.ITitleBarClickListener() {
      @Override
      public void onBackClick() {
        SnorePreventActivity.this.finish();
      }

      @Override
      public void onMenuClick() {
        // A new tip dialog is built on each menu click, and its OK button only dismisses it.
        SnoreTipDlg snoreTipDlg = new SnoreTipDlg(getContext());
        snoreTipDlg.setOkClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            snoreTipDlg.dismiss();
          }
        });
        snoreTipDlg.setOkText(getString(R.string.aid_known_it));
        snoreTipDlg.show();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    // Asks again for the current state each time the activity comes back to the front, so the
    // controls match after a pause.
    getPresenter().refreshState();
  }

  @Override
  public Context getContext() {
    return this;
  }

  @Override
  public SnorePreventModel.Callback getUiImplement() {
    return this;
  }

  /**
   * Code 2, for example, checks the middle button, shows the animation and turns the button into a
   * close button through setOpenState(true). Code 0 clears the selection and swaps the animation
   * back for the static image. A value outside 0..3 still hides the static image and shows the
   * animation, but changes nothing else and leaves the progress dialog open.
   */
  @Override
  public void updateFrequenState(int frequen) {
    LogUtil.d(TAG, "updateFrequenState:" + frequen);
    ivDefault.setVisibility(View.GONE);
    ivPic.setVisibility(View.VISIBLE);
    switch (frequen) {
      case 1:
        rbLowFreq.setChecked(true);
        setOpenState(true);
        break;
      case 2:
        rbMiddle.setChecked(true);
        setOpenState(true);
        break;
      case 3:
        rbHigh.setChecked(true);
        setOpenState(true);
        break;
      case 0:
        setOpenState(false);
        ivPic.setVisibility(View.INVISIBLE);
        ivDefault.setVisibility(View.VISIBLE);
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    getPresenter().release();
  }

  /**
   * Open shows the close label and the outlined background. Closed clears the radio selection and
   * restores the start label, the default button and the closed tip. Both branches end the
   * progress dialog, because either one is the answer to a pending request.
   */
  private void setOpenState(boolean isOpen) {
    if (isOpen) {
      tvStart.setText(getString(R.string.aid_close2));
      tvStart.setBackgroundResource(R.drawable.shape_rect_stroke_white);
      tvSnoreTip1.setText(getString(R.string.aid_snore_tip1));
    } else {
      radioGroup.clearCheck();
      tvStart.setText(getString(R.string.aid_start));
      tvStart.setBackgroundResource(R.drawable.shape_default_button);
      tvSnoreTip1.setText(getString(R.string.aid_snore_tip_close));
    }
    if (mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

  @Override
  public void disconnected() {
    // With the device gone there is nothing to control here, so the screen shows a toast and
    // closes itself.
    ToastUtils.showText(getString(R.string.aid_device_disconnect));
    finish();
  }

  @Override
  public void refreshState(int frequen) {
    switch (frequen) {
      case 1:
        rbLowFreq.setChecked(true);
        break;
      case 2:
        rbMiddle.setChecked(true);
        break;
      case 3:
        rbHigh.setChecked(true);
        break;
      case 0:
        rbLowFreq.setChecked(true);
        break;
    }
    if (mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

  @Override
  public void showProgress() {
    LogUtil.d(TAG, "showProgress");
    if (!mProgressDialog.isShowing()) {
      mProgressDialog.show();
    }
  }

  @Override
  public void setSnoreFail() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
    }
    ToastUtils.showText(getString(R.string.aid_set_fail));
  }
}
