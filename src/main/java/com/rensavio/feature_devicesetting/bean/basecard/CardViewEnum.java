/*
 * Maps each card type string to a factory that builds the view for that card. Each constant
 * overrides initView to create a view from the given bean and click listener. NORMAL_VIEW and
 * SWITCH_VIEW build a BaseCardView or a BaseSwitchView, attach the listener, fill it from the bean
 * and return it. SEPERATE_VIEW ignores the listener and returns a SeperateView. getValue returns
 * the type string given to each constant.
 */
package com.rensavio.feature_devicesetting.bean.basecard;

import android.content.Context;
import android.view.View;

import com.rensavio.feature_devicesetting.widget.BaseCardView;
import com.rensavio.feature_devicesetting.widget.BaseSwitchView;
import com.rensavio.feature_devicesetting.widget.IBaseViewClick;
import com.rensavio.lib_commonui.widget.baseview.SeperateView;

/**
 * 枚举，用来标记每个类型的卡片view对应的值，
 */
public enum CardViewEnum {
    NORMAL_VIEW("normal_card") {
        @Override
        public View initView(Context context, BaseCardViewBean baseCardViewBean, IBaseViewClick onClickViewLisenter) {
            BaseCardView baseCardView = new BaseCardView(context);
            baseCardView.setIBaseViewClick(onClickViewLisenter);
            baseCardView.initData(baseCardViewBean);
            return baseCardView;
        }
    },
    SEPERATE_VIEW("seperate_view") {
        @Override
        public View initView(Context context, BaseCardViewBean baseCardViewBean, IBaseViewClick onClickViewLisenter) {
            //卡片view仅用于初始化数据，返回的是分隔view
            BaseCardView baseCardView = new BaseCardView(context);
            baseCardView.initData(baseCardViewBean);
            return new SeperateView(context);
        }
    },
    SWITCH_VIEW("switch_card") {
        @Override
        public View initView(Context context, BaseCardViewBean baseCardViewBean, IBaseViewClick onClickViewLisenter) {
            BaseSwitchView baseSwitchView = new BaseSwitchView(context);
            baseSwitchView.setIBaseViewClick(onClickViewLisenter);
            baseSwitchView.initData(baseCardViewBean);
            return baseSwitchView;
        }
    };

    /**
     * Set once by the constructor; each of the three constants carries a different string.
     */
    private String mValue;

    public String getValue() {
        return mValue;
    }

    CardViewEnum(String value) {
        mValue = value;
    }

    /**
     * Every constant must implement this, and the View it returns is the one built for that card
     * type.
     */
    public abstract View initView(Context context, BaseCardViewBean baseCardViewBean, IBaseViewClick onClickViewLisenter);

}
