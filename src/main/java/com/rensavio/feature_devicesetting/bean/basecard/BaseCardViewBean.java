/*
 * Describes one settings card: its type string, its left tip and left image, its main, sub, right
 * and middle texts, whether to show the right image, and the actions it triggers. The card type,
 * the left image and the four texts have setters, so they can be changed after loading. The view
 * name, left tip, right-image flag and actions can only be read.
 */
package com.rensavio.feature_devicesetting.bean.basecard;

import java.util.List;

public class BaseCardViewBean {
    private String viewName;
    private String tvLeftTip;
    private String cardType;
    private String ivLeftImage;
    private String tvMainText;
    private String tvSubText;
    private String tvRightText;
    /**
     * Defaults to false when never set; its getter is isShowRightImage.
     */
    private boolean isShowRightImage;
    private String tvMiddleText;
    /**
     * Stays null when no actions were assigned, since nothing in the class initializes it.
     */
    private List<BaseCardViewAction> cardActions;


    public boolean isShowRightImage() {
        return isShowRightImage;
    }

    public String getTvLeftTip() {
        return tvLeftTip;
    }

    public String getCardType() {
        return cardType;
    }

    public String getIvLeftImage() {
        return ivLeftImage;
    }

    public String getTvMainText() {
        return tvMainText;
    }

    public String getTvSubText() {
        return tvSubText;
    }

    public String getTvRightText() {
        return tvRightText;
    }

    public String getTvMiddleText() {
        return tvMiddleText;
    }

    public List<BaseCardViewAction> getCardActions() {
        return cardActions;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setIvLeftImage(String ivLeftImage) {
        this.ivLeftImage = ivLeftImage;
    }

    public void setTvMainText(String tvMainText) {
        this.tvMainText = tvMainText;
    }

    public void setTvSubText(String tvSubText) {
        this.tvSubText = tvSubText;
    }

    public void setTvRightText(String tvRightText) {
        this.tvRightText = tvRightText;
    }

    public void setTvMiddleText(String tvMiddleText) {
        this.tvMiddleText = tvMiddleText;
    }

    public String getViewName() {
        return viewName;
    }
}
