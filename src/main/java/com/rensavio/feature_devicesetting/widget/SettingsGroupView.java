/*
 * Builds a settings screen from a list of CardGroupBean and then lets callers change single cards
 * by card type. updateSettingsViewData turns each group into a GroupView filled with card views,
 * which getCardView creates through the matching CardViewEnum entry. Each created card is also
 * recorded in allViewList. Every update method scans that list for the first view whose
 * checkCardView accepts the given type and forwards the new content to it. Because of this,
 * updateSettingsViewData must run before any update has an effect. setmIBaseViewClick must be
 * called before building for cards to receive the click listener.
 */
package com.rensavio.feature_devicesetting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.rensavio.feature_devicesetting.R;
import com.rensavio.feature_devicesetting.bean.CardGroupBean;
import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewBean;
import com.rensavio.feature_devicesetting.bean.basecard.CardViewEnum;
import com.rensavio.lib_util.ActivityUtils;
import com.rensavio.lib_util.ConvertUtils;
import com.rensavio.lib_util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingsGroupView extends ConstraintLayout {

    private static final String TAG = SettingsGroupView.class.getSimpleName();
    /**
     * Holds every card view created by the last updateSettingsViewData, in creation order. Update
     * methods stop at the first match, so if two cards accept the same type, only the earlier one
     * is changed.
     */
    private final List<View> allViewList = new ArrayList<>();

    private ConstraintLayout clGroup;
    /**
     * Read only in getCardView and handed to each card when it is created, so changing it later
     * does not reach cards that already exist.
     */
    private IBaseViewClick mIBaseViewClick;

    public SettingsGroupView(Context context) {
        this(context, null);
    }

    public SettingsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so clGroup is set before any public method can run.
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_setting_group, this);
        clGroup = findViewById(R.id.llGroup);
    }

    public void updateImageView(String cardType, String backgroundImage) {
        // If no card accepts cardType, for example before any data was set, the call does nothing.
        for (View view : allViewList) {
            if (view instanceof BaseCardView) {
                BaseCardView baseCardView = (BaseCardView) view;
                if (baseCardView.checkCardView(cardType)) {
                    baseCardView.updateImageView(backgroundImage);
                    break;
                }
            }
        }
    }

    public void updateTipText(String cardType, String tipText) {
        for (View view : allViewList) {
            if (view instanceof BaseCardView) {
                BaseCardView baseCardView = (BaseCardView) view;
                if (baseCardView.checkCardView(cardType)) {
                    // A "deviceName" card is sent the tip through updateTipTextWithArr; every
                    // other type uses updateTipText.
                    if(TextUtils.equals("deviceName",cardType)){
                        baseCardView.updateTipTextWithArr(tipText);
                    }else{
                        baseCardView.updateTipText(tipText);
                    }
                    break;
                }
            }
        }

    }

    public void updateMainText(String cardType, String mainText) {
        for (View view : allViewList) {
            if (view instanceof BaseCardView) {
                BaseCardView baseCardView = (BaseCardView) view;
                if (baseCardView.checkCardView(cardType)) {
                    baseCardView.updateMainText(mainText);
                    break;
                }
            }
        }
    }

    public void updateViewValue(String cardType, String value) {
        for (View view : allViewList) {
            if (view instanceof BaseCardView) {
                BaseCardView baseCardView = (BaseCardView) view;
                if (baseCardView.checkCardView(cardType)) {
                    // Height and weight values are shown without a ".0" and with their unit
                    switch (cardType) {
                        case "userHeight":
                            // Only a trailing ".0" is removed; for example "170.0" becomes "170",
                            // then "170cm".
                            if (value.endsWith(".0")) {
                                value = value.substring(0, value.length() - 2);
                            }
                            value += "cm";
                            break;
                        // Handled the same way as height; for example "65.5" keeps its decimals
                        // and becomes "65.5kg".
                        case "userWight":
                            if (value.endsWith(".0")) {
                                value = value.substring(0, value.length() - 2);
                            }
                            value += "kg";
                            break;
                    }
                    // Card types other than the two above receive value unchanged.
                    baseCardView.updateViewValue(value);
                    break;
                }
            }
        }
    }

    public void updateSubText(String cardType, String subText) {
        for (View view : allViewList) {
            if (view instanceof BaseCardView) {
                BaseCardView baseCardView = (BaseCardView) view;
                if (baseCardView.checkCardView(cardType)) {
                    baseCardView.updateSubText(subText);
                    break;
                }
            }
        }
    }

    public void updateViewRightImg(String cardType, String rightImgUrl, int imgResource, boolean isRound) {
        for (View view : allViewList) {
            if (view instanceof BaseCardView) {
                BaseCardView baseCardView = (BaseCardView) view;
                if (baseCardView.checkCardView(cardType)) {
                    // The URL, resource id and round flag are passed through as given; choosing
                    // between them is left to the card.
                    baseCardView.updateViewRightImg(rightImgUrl, imgResource, isRound);
                    break;
                }
            }
        }
    }

    public void updateViewRightImgBitmap(String cardType, Bitmap bitmap) {
        for (View view : allViewList) {
            if (view instanceof BaseCardView) {
                BaseCardView baseCardView = (BaseCardView) view;
                if (baseCardView.checkCardView(cardType)) {
                    baseCardView.updateViewRightImg(bitmap);
                    break;
                }
            }
        }
    }

    public void updateViewRightCircleImgBitmap(String cardType, Bitmap bitmap) {
        for (View view : allViewList) {
            if (view instanceof BaseCardView) {
                BaseCardView baseCardView = (BaseCardView) view;
                if (baseCardView.checkCardView(cardType)) {
                    // Same lookup as updateViewRightImgBitmap, but the bitmap goes to the card's
                    // circular image method.
                    baseCardView.updateViewRightCircleImg(bitmap);
                    break;
                }
            }
        }
    }

    public void updateSwitchState(String cardType, boolean isChecked) {
        for (View view : allViewList) {
            // Only BaseSwitchView instances are checked, so a matching card of another class is
            // ignored here.
            if (view instanceof BaseSwitchView) {
                BaseSwitchView baseSwitchView = (BaseSwitchView) view;
                if (baseSwitchView.checkCardView(cardType)) {
                    baseSwitchView.updateSwitchState(isChecked);
                    break;
                }
            }
        }
    }

    public void updateSettingsViewData(List<CardGroupBean> cardGroupBeanList) {
        // A null list leaves the current views untouched, while an empty list clears them all.
        if (null == cardGroupBeanList)
            return;

        // The lookup list and the previous groups are reset here; the groups below are added to clGroup.
        allViewList.clear();
        clGroup.removeAllViews();

        // Tracks the most recent position-0 group, so the next one is chained below it.
        View lastView = null;
        CardGroupBean cardGroupBean;
        for (int i = 0; i < cardGroupBeanList.size(); i++) {
            cardGroupBean = cardGroupBeanList.get(i);
            String iconName = cardGroupBean.getBackgroundRes();

            List<BaseCardViewBean> cardViewBeanList = cardGroupBean.getCardList();
            // A group with no card list is skipped and adds no view.
            if (null == cardViewBeanList)
                continue;

            GroupView groupView = new GroupView(getContext());
            groupView.setId(View.generateViewId());

            // Cards are added before measuring, so the measured height includes them.
            updateSettingsView(cardViewBeanList, groupView);

            // The background drawable is looked up by the resource name taken from
            // getBackgroundRes.
            Drawable backgroundImage = ActivityUtils.getImageResourceByName(getContext(), iconName);
            groupView.setBackground(backgroundImage);

            // Measuring with UNSPECIFIED specs gives the group's natural height, which is then
            // fixed in the layout params; the width is MATCH_CONSTRAINT between the parent's start
            // and end.
            groupView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = groupView.getMeasuredHeight();

            LayoutParams groupViewLp = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, height);
            groupViewLp.startToStart = ConstraintSet.PARENT_ID;
            groupViewLp.endToEnd = ConstraintSet.PARENT_ID;

            // Position 0 groups stack from the top, the others sit at the bottom
            if (cardGroupBean.getPosition() == 0) {
                // The first top group is anchored to the parent top and each later one to the
                // previous one, each with a 12dp gap. For positions [0, 0, 1], the first sits at
                // the top, the second below it, and the third at the bottom.
                if (lastView == null) {
                    groupViewLp.topToTop = ConstraintSet.PARENT_ID;
                } else {
                    groupViewLp.topToBottom = lastView.getId();
                }
                groupViewLp.topMargin = ConvertUtils.dip2px(getContext(), 12);
                lastView = groupView;
            } else {
                // Groups with a non-zero position are not chained to each other, so each one takes
                // the same spot 30dp above the parent bottom.
                groupViewLp.bottomToBottom = ConstraintSet.PARENT_ID;
                groupViewLp.bottomMargin = ConvertUtils.dip2px(getContext(), 30);
            }

            clGroup.addView(groupView, groupViewLp);
        }
    }

    /**
     * Adds one child per bean to groupView after clearing it, and registers each child in
     * allViewList.
     */
    private void updateSettingsView(List<BaseCardViewBean> baseCardViewBeanList, LinearLayout groupView) {
        if (null == baseCardViewBeanList)
            return;

        groupView.removeAllViews();

        View childView;
        for (int i = 0; i < baseCardViewBeanList.size(); i++) {
            BaseCardViewBean cardViewBean = baseCardViewBeanList.get(i);

            childView = getCardView(cardViewBean);
            // A null bean, or a card type with no CardViewEnum match, is logged and skipped.
            if (childView == null) {
                LogUtil.w(TAG, "null view");
                continue;
            }
            childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = childView.getMeasuredHeight();

            if (childView instanceof BaseCardView) {
                BaseCardView baseCardView = (BaseCardView) childView;
                // The separator is hidden only for the bean at the last index. If that bean was
                // skipped, the last card actually added keeps its separator.
                if (baseCardViewBeanList.size() - 1 == i) {
                    baseCardView.setSeperateVisible(false);
                } else {
                    baseCardView.setSeperateVisible(true);
                }
            }

            // Each card keeps the fixed height measured above and fills the group's width.
            LinearLayout.LayoutParams childViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            allViewList.add(childView);
            groupView.addView(childView, childViewLp);
        }
    }

    /**
     * Call this before updateSettingsViewData so the cards built there receive the listener.
     */
    public void setmIBaseViewClick(IBaseViewClick mIBaseViewClick) {
        this.mIBaseViewClick = mIBaseViewClick;
    }

    private View getCardView(BaseCardViewBean baseCardViewBean) {
        if (null == baseCardViewBean)
            return null;

        View view = null;
        // Takes the first enum entry whose getValue equals the bean's card type, and returns null
        // if there is no match or the bean is null.
        for (CardViewEnum cardViewEnum : CardViewEnum.values()) {
            if (TextUtils.equals(baseCardViewBean.getCardType(), cardViewEnum.getValue())) {
                view = cardViewEnum.initView(getContext(), baseCardViewBean, mIBaseViewClick);
                break;
            }
        }
        return view;
    }

}
