/*
 * Describes one group of setting cards: a background resource name, the cards it holds and its
 * position. Its values can only be read, through getters.
 */
package com.rensavio.feature_devicesetting.bean;

import com.rensavio.feature_devicesetting.bean.basecard.BaseCardViewBean;

import java.util.List;

/**
 * 设置组对象
 */
public class CardGroupBean {
    private String backgroundRes;
    private List<BaseCardViewBean> cardList;
    //位置
    private int position;

    public String getBackgroundRes() {
        return backgroundRes;
    }


    public List<BaseCardViewBean> getCardList() {
        return cardList;
    }

    public int getPosition() {
        return position;
    }
}
