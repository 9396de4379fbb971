/*
 * Renders one settings card from a BaseCardViewBean and turns taps on it into action callbacks.
 * initData stores the bean, fills the inflated layout through setViewData and installs a debounced
 * click handler. onClick then maps each of the bean's card actions through ActionEnum and forwards
 * those of type CLICK_ACTION to the IBaseViewClick set by setIBaseViewClick. Text and image fields
 * hold resource names that are resolved at bind time, while the sentinel DYNAMIC_TEXT leaves a
 * slot blank for the update methods to fill later. checkCardView matches against the stored bean,
 * so it returns false until initData has run.
 */
package com.rensavio.feature_devicesetting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;

import java.util.List;

/**
 * @Description ：基础卡片
 */
public class BaseCardView extends ConstraintLayout {

    private static final String TAG = BaseCardView.class.getSimpleName();

    private ImageView ivLeftImage;
    private TextView tvMainText;
    private TextView tvSubText;
    private TextView tvRightText;
    private TextView tvLeftTip;
    private TextView tvRightValue;
    private View viewSeperate;
    private TextView tvMiddleText;
    private ImageView ivRightImage;
    private View rlBaseCard;
    /**
     * Receiver of dispatched actions; while it is null, onClick still matches actions but forwards
     * nothing.
     */
    private IBaseViewClick mIBaseViewClick;
    /**
     * Bean from the last non-null initData call, read only by checkCardView; the click handler
     * holds its own reference to the bean it was given.
     */
    private BaseCardViewBean mBaseCardViewBean;
    /**
     * Trailing arrow, shown by updateTipTextWithArr or an ICON_RIGHT text and hidden again by
     * updateTipText.
     */
    private ImageView ivRightArr;

    public BaseCardView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the shared card layout into this view and caches its children. The right value,
     * right image and left tip start hidden and appear only when setViewData or an update method
     * asks for them.
     */
    private void initView(Context context) {
        inflate(context, R.layout.item_base_card, this);
        rlBaseCard = findViewById(R.id.rlBaseCard);
        ivLeftImage = findViewById(R.id.ivLeftImage);
        tvMainText = findViewById(R.id.tvMainText);
        tvSubText = findViewById(R.id.tvSubText);
        tvRightText = findViewById(R.id.tvRightText);
        viewSeperate = findViewById(R.id.viewSeperate);
        tvMiddleText = findViewById(R.id.tvMiddleText);
        tvRightValue = findViewById(R.id.tvRightValue);
        tvRightValue.setVisibility(View.GONE);
        ivRightImage = findViewById(R.id.ivRightImage);
        ivRightImage.setVisibility(View.GONE);
        tvLeftTip = findViewById(R.id.tvLeftTip);
        ivRightArr = findViewById(R.id.iv_right_arr);
        tvLeftTip.setVisibility(View.GONE);
    }

    /**
     * Compares with TextUtils.equals, so a null viewName matches a bean whose view name is also
     * null; before initData this is always false.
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
     * An empty path hides the left image rather than clearing it; a non-empty one is handed to
     * PictureLoader.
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
     * The arrow is hidden in both branches, so a plain tip never keeps an arrow left by an earlier
     * call.
     */
    public void updateTipText(String text) {
        if (TextUtils.isEmpty(text)) {
            LogUtil.d(TAG, "updateTipText text:" + text);
            tvRightText.setVisibility(View.GONE);
            ivRightArr.setVisibility(View.GONE);
        } else {
            ivRightArr.setVisibility(View.GONE);
            tvRightText.setVisibility(View.VISIBLE);
            tvRightText.setText(text);
        }
    }

    /**
     * Order matters: updateTipText hides the arrow, so it must run before the arrow is shown. The
     * arrow appears even when the text is empty and the tip itself is hidden.
     */
    public void updateTipTextWithArr(String text) {
        updateTipText(text);
        ivRightArr.setVisibility(View.VISIBLE);
    }

    /**
     * Always shows the value view. An empty value falls back to the aid_not_setting string in the
     * transparentwhite colour, and any other value is drawn in white.
     */
    public void updateViewValue(String value) {
        LogUtil.d(TAG, "updateViewValue:" + value);
        tvRightValue.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(value)) {
            value = getContext().getString(R.string.aid_not_setting);
            tvRightValue.setTextColor(getResources().getColor(R.color.transparentwhite));
        } else {
            tvRightValue.setTextColor(Color.WHITE);
        }
        tvRightValue.setText(value);
    }

    /**
     * A holdImageId of -1 means no placeholder. With a placeholder and an empty path, the
     * placeholder resource is set directly. With isCircle, the bg_round background is applied and
     * a non-empty path is loaded through Glide with CircleCrop; otherwise PictureLoader loads the
     * path with the placeholder. Example: path "", holdImageId R.drawable.x and isCircle true show
     * x on the round background with no load at all.
     */
    public void updateViewRightImg(String path, int holdImageId, boolean isCircle) {
        ivRightImage.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(path)) {
            ivRightImage.setImageResource(holdImageId);
        }
        if (holdImageId != -1) {
            LogUtil.d(TAG, "updateViewRightImg:" + path);
            if (isCircle) {
                ivRightImage.setBackground(getResources().getDrawable(R.drawable.bg_round));
                if (TextUtils.isEmpty(path)) {
                    ivRightImage.setImageResource(holdImageId);
                } else {
                    Glide.with(this).load(path).transform(new CircleCrop()).into(ivRightImage);
                }
            } else {
                PictureLoader.loadUrl(path, holdImageId, ivRightImage);
            }
        } else {
            if (isCircle) {
                ivRightImage.setBackground(getResources().getDrawable(R.drawable.bg_round));
                Glide.with(this).load(path).transform(new CircleCrop()).into(ivRightImage);
            } else {
                PictureLoader.loadUrl(path, ivRightImage);
            }
        }
    }

    /**
     * Sets the bitmap as is, without the round background or any crop.
     */
    public void updateViewRightImg(Bitmap bitmap) {
        LogUtil.d(TAG, "updateViewRightImg");
        ivRightImage.setVisibility(View.VISIBLE);
        ivRightImage.setImageBitmap(bitmap);
    }

    /**
     * Unlike the bitmap overload above, the bitmap goes through Glide with CircleCrop, so it is
     * applied asynchronously on top of the bg_round background.
     */
    public void updateViewRightCircleImg(Bitmap bitmap) {
        LogUtil.d(TAG, "updateViewRightImg");
        ivRightImage.setVisibility(View.VISIBLE);
        ivRightImage.setBackground(getResources().getDrawable(R.drawable.bg_round));
        Glide.with(this).load(bitmap).transform(new CircleCrop()).into(ivRightImage);
    }

    /**
     * A non-empty middle text switches the card to a single middle-text line: the normal row is
     * hidden and the method returns before any other field of the bean is applied.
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

        // The right image's visibility comes from the bean only on this path; the middle-text path
        // leaves it as it was.
        ivRightImage.setVisibility(baseCardViewBean.isShowRightImage() ? View.VISIBLE : View.GONE);
        tvMiddleText.setVisibility(View.GONE);
        rlBaseCard.setVisibility(View.VISIBLE);
        String ivLeftImageRes = baseCardViewBean.getIvLeftImage();
        Drawable drawable = null;
        // DYNAMIC_TEXT is excluded so no lookup is attempted for it; any name whose lookup returns
        // null hides the image below.
        if (!TextUtils.isEmpty(ivLeftImageRes) && !TextUtils.equals(ivLeftImageRes, "DYNAMIC_TEXT")) {
            drawable = ActivityUtils.getImageResourceByName(getContext(), ivLeftImageRes);
        }
        if (drawable != null) {
            ivLeftImage.setVisibility(View.VISIBLE);
            ivLeftImage.setImageDrawable(drawable);
        } else {
            ivLeftImage.setVisibility(View.GONE);
        }
        // For DYNAMIC_TEXT the image is shown with whatever drawable it already holds, leaving
        // updateImageView to supply one.
        if (TextUtils.equals(ivLeftImageRes, "DYNAMIC_TEXT")) {
            ivLeftImage.setVisibility(View.VISIBLE);
        }
        // Parallel arrays: index i pairs a view with its bean text, so both must keep the same
        // order and length.
        TextView[] textViews = new TextView[]{tvMainText, tvSubText, tvRightText, tvLeftTip};
        String[] texts = new String[]{baseCardViewBean.getTvMainText(), baseCardViewBean.getTvSubText(), baseCardViewBean.getTvRightText(), baseCardViewBean.getTvLeftTip()};
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            if (TextUtils.isEmpty(texts[i])) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                // ICON_RIGHT shows the arrow and makes this view visible while leaving its text
                // unchanged.
                if (TextUtils.equals(texts[i], "ICON_RIGHT")) {
                    ivRightArr.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(texts[i], "DYNAMIC_TEXT")) {
                    textView.setText("");
                } else {
                    textView.setText(getResText(texts[i]));
                }
            }
        }
    }

    /**
     * A null bean is ignored, leaving the previous bean, content and click handler in place.
     */
    public void initData(BaseCardViewBean baseCardViewBean) {
        if (baseCardViewBean == null) {
            return;
        }
        this.mBaseCardViewBean = baseCardViewBean;
        setViewData(baseCardViewBean);
        // The lambda captures this bean, so taps dispatch the actions of the bean passed here.
        ClickHelper.setAntiShakeClick(this, v -> onClick(baseCardViewBean));
    }

    /**
     * Each card action is looked up by name and unknown names are skipped. Every CLICK_ACTION
     * whose ActionEnum yields an action for this view name is forwarded with its own params, so
     * two matching entries give two callbacks.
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
            if (TextUtils.equals(actionEnum.getActionType(), "CLICK_ACTION")) {
                BaseAction action = actionEnum.getAction(baseCardViewBean.getViewName());
                if (action != null && mIBaseViewClick != null) {
                    LogUtil.d(TAG, "actionEnum.getActionType():" + action.getActionName() + " param:" + new Gson().toJson(cardViewAction.getActionParams()));
                    mIBaseViewClick.onClick(action, cardViewAction.getActionParams());
                }
            }
        }
    }

    public void setIBaseViewClick(IBaseViewClick IBaseViewClick) {
        mIBaseViewClick = IBaseViewClick;
    }


    /**
     * Resolves a string resource by name; DYNAMIC_TEXT maps to an empty string so the slot can be
     * filled later.
     */
    private String getResText(String textRes) {
        return TextUtils.equals(textRes, "DYNAMIC_TEXT") ? "" : ActivityUtils.getStringResourceByName(getContext(), textRes);
    }

}
