/*
 * Renders a settings card with a switch from a BaseCardViewBean and reports taps as switch
 * actions. It follows the same bind path as the plain card: initData stores the bean, setViewData
 * fills the layout and a debounced click handler is installed. Here, though, onClick forwards only
 * actions of type SWITCH_ACTION, through IBaseViewClick.onSwitch. onClick itself never changes the
 * switch; updateSwitchState is the only method here that sets it.
 */
package com.rensavio.feature_devicesetting.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.rensavio.feature_devicesetting.action.ActionEnum;
import com.rensavio.feature_devicesetting.action.BaseAction;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewAction;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewBean;
import com.rensavio.lib_commonui.R;
import com.rensavio.lib_commonui.helper.ClickHelper;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.LogUtil;
import com.rensavio.lib_util.PictureLoader;
import com.google.gson.Gson;

import java.util.List;

/**
 * @Description ：基础卡片开关类型
 */
public class BaseSwitchView extends ConstraintLayout {

    private static final String TAG = BaseSwitchView.class.getSimpleName();

    private ImageView ivLeftImage;
    private TextView tvMainText;
    private TextView tvSubText;
    private TextView tvLeftTip;
    private View viewSeperate;
    private SwitchCompat switchCompat;
    private TextView tvMiddleText;
    private View rlBaseCard;
    private IBaseViewClick mIBaseViewClick;
    /**
     * Bean from the last non-null initData call, used only by checkCardView.
     */
    private BaseCardViewBean mBaseCardViewBean;


    public BaseSwitchView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the switch layout and caches its children; the left tip starts hidden until
     * setViewData gives it text.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_base_switch, this);
        rlBaseCard = findViewById(R.id.rlBaseCard);
        ivLeftImage = findViewById(R.id.ivLeftImage);
        tvMainText = findViewById(R.id.tvMainText);
        tvSubText = findViewById(R.id.tvSubText);
        viewSeperate = findViewById(R.id.viewSeperate);
        tvMiddleText = findViewById(R.id.tvMiddleText);
        tvLeftTip = findViewById(R.id.tvLeftTip);
        tvLeftTip.setVisibility(View.GONE);
        switchCompat = findViewById(R.id.switchBt);
    }

    /**
     * Null-safe name match; false until initData has stored a bean.
     */
    public boolean checkCardView(String viewName) {
        if (mBaseCardViewBean == null) {
            return false;
        }
        return TextUtils.equals(viewName, mBaseCardViewBean.getViewName());
    }

    public void setSeperateVisible(boolean b) {
        viewSeperate.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty path hides the left image; otherwise PictureLoader loads it.
     */
    public void updateImageView(String path) {
        if (TextUtils.isEmpty(path)) {
            ivLeftImage.setVisibility(View.GONE);
        } else {
            ivLeftImage.setVisibility(View.VISIBLE);
            PictureLoader.loadUrl(path, ivLeftImage);
        }
    }

    public void updateMainText(String mainText) {
        if (TextUtils.isEmpty(mainText)) {
            tvMainText.setVisibility(View.GONE);
        } else {
            tvMainText.setVisibility(View.VISIBLE);
            tvMainText.setText(mainText);
        }
    }

    public void updateSubText(String subText) {
        if (TextUtils.isEmpty(subText)) {
            tvSubText.setVisibility(View.GONE);
        } else {
            tvSubText.setVisibility(View.VISIBLE);
            tvSubText.setText(subText);
        }
    }

    /**
     * Sets the checked state without dispatching any action, since actions are sent only from the
     * click handler.
     */
    public void updateSwitchState(boolean b) {
        switchCompat.setChecked(b);
    }

    /**
     * Mirrors the plain card's binding. A non-empty middle text hides the normal row and returns
     * early, and DYNAMIC_TEXT leaves the left image visible and texts blank for later updates.
     */
    public void setViewData(BaseCardViewBean baseCardViewBean) {

        String middleText = baseCardViewBean.getTvMiddleText();
        if (!TextUtils.isEmpty(middleText)) {

            tvMiddleText.setVisibility(View.VISIBLE);
            rlBaseCard.setVisibility(View.GONE);
            middleText = getResText(middleText);
            tvMiddleText.setText(middleText);

            return;
        }

        tvMiddleText.setVisibility(View.GONE);
        rlBaseCard.setVisibility(View.VISIBLE);

        String ivLeftImageRes = baseCardViewBean.getIvLeftImage();
        Drawable drawable = null;
        if (!TextUtils.isEmpty(ivLeftImageRes) && !TextUtils.equals(ivLeftImageRes, "DYNAMIC_TEXT")) {
            drawable = ActivityUtils.getImageResourceByName(getContext(), ivLeftImageRes);
        }
        if (drawable != null) {
            ivLeftImage.setVisibility(View.VISIBLE);
            ivLeftImage.setImageDrawable(drawable);
        } else {
            ivLeftImage.setVisibility(View.GONE);
        }
        if (TextUtils.equals(ivLeftImageRes, "DYNAMIC_TEXT")) {
            ivLeftImage.setVisibility(View.VISIBLE);
        }
        // Only three slots here, with no right text cached in this view; the two arrays must stay
        // aligned by index.
        TextView[] textViews = new TextView[]{tvMainText, tvSubText, tvLeftTip};
        String[] texts = new String[]{baseCardViewBean.getTvMainText(), baseCardViewBean.getTvSubText(), baseCardViewBean.getTvLeftTip()};
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            if (TextUtils.isEmpty(texts[i])) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                // ICON_RIGHT puts the ic_right drawable as this view's background and leaves its
                // text unchanged.
                if (TextUtils.equals(texts[i], "ICON_RIGHT")) {
                    textView.setBackground(getContext().getDrawable(R.drawable.ic_right));
                } else if (TextUtils.equals(texts[i], "DYNAMIC_TEXT")) {
                    textView.setText("");
                } else {
                    textView.setText(getResText(texts[i]));
                }
            }
        }
    }

    /**
     * A null bean is ignored, keeping the previous binding and handler.
     */
    public void initData(BaseCardViewBean baseCardViewBean) {
        if (baseCardViewBean == null) {
            return;
        }
        this.mBaseCardViewBean = baseCardViewBean;
        setViewData(baseCardViewBean);
        // For cardType switch_card the debounced handler goes on the switchBtZoom view, so only
        // taps there dispatch. Other card types react to taps anywhere on the card.
        if (TextUtils.equals("switch_card", baseCardViewBean.getCardType())) {
            ClickHelper.setAntiShakeClick(findViewById(R.id.switchBtZoom), v -> onClick(baseCardViewBean));
        } else {
            ClickHelper.setAntiShakeClick(this, v -> onClick(baseCardViewBean));
        }
    }

    /**
     * Unknown action names are skipped and only SWITCH_ACTION entries reach onSwitch. Each
     * matching entry produces its own callback, and the entry params are logged but not passed on.
     */
    private void onClick(BaseCardViewBean baseCardViewBean) {
        LogUtil.d(TAG, "onClick:" + new Gson().toJson(baseCardViewBean));
        List<BaseCardViewAction> cardActions = baseCardViewBean.getCardActions();
        if (cardActions == null) {
            return;
        }
        for (BaseCardViewAction cardViewAction : cardActions) {
            ActionEnum actionEnum = ActionEnum.getViewAction(cardViewAction.getActionName());
            if (actionEnum == null) {
                continue;
            }
            if (TextUtils.equals(actionEnum.getActionType(), "SWITCH_ACTION")) {
                BaseAction action = actionEnum.getAction(baseCardViewBean.getViewName());
                if (action != null && mIBaseViewClick != null) {
                    LogUtil.d(TAG, "actionEnum.getActionType():" + action.getActionName() + " param:" + new Gson().toJson(cardViewAction.getActionParams()));
                    // report the state the switch is about to change to
                    mIBaseViewClick.onSwitch(action, !switchCompat.isChecked());
                }
            }
        }
    }

    public void setIBaseViewClick(IBaseViewClick IBaseViewClick) {
        mIBaseViewClick = IBaseViewClick;
    }


    /**
     * DYNAMIC_TEXT maps to an empty string; any other value is resolved as a string resource name.
     */
    private String getResText(String textRes) {
        return TextUtils.equals(textRes, "DYNAMIC_TEXT") ? "" : ActivityUtils.getStringResourceByName(getContext(), textRes);
    }

}
