/*
 * Common base for the settings actions. It stores the action type, the action name and the view
 * the action is bound to, and holds the callback, presenter and context that subclasses use in
 * onAction. Subclasses read the values set through the setters, so those values are expected to be
 * in place before onAction runs.
 */
package com.rensavio.feature_devicesetting.action;

import android.content.Context;

import com.rensavio.lib_mvp.impl.ABaseModelPresenter;

import java.util.Map;

public abstract class BaseAction {
    protected String actionType; //事件类型
    protected String actionName; // 事件名字
    protected String viewName;
    /**
     * 回调
     */
    protected IActionCallback mIActionCallback;

    protected ABaseModelPresenter mABaseModelPresenter;

    protected Context mContext;

    public BaseAction(String actionType, String actionName, String viewName) {
        this.actionName = actionName;
        this.actionType = actionType;
        this.viewName = viewName;
    }

    public void setIActionCallback(IActionCallback iActionCallback) {
        this.mIActionCallback = iActionCallback;
    }

    /**
     * Sets the presenter and the context together. The dialog actions need the context, and they
     * return early when no presenter is set.
     */
    public void setmABaseModelPresenter(ABaseModelPresenter mABaseModelPresenter, Context mContext) {
        this.mABaseModelPresenter = mABaseModelPresenter;
        this.mContext = mContext;
    }

    public String getActionName() {
        return actionName;
    }

    public String getViewName() {
        return viewName;
    }

    public abstract void onAction(Map<String, Object> params);

    /**
     * Does nothing by default; only subclasses that override it react to a switch change.
     */
    public void onSwitchAction(boolean isOpen) {
    }

    /**
     * Off is the state reported unless a subclass overrides it.
     */
    public boolean getDefaultSwitchState() {
        return false;
    }

    public void release(){}

    public interface IActionCallback {
        /**
         * Carries the view name so that one callback can serve several actions.
         */
        void onActionRespoince(String viewName, Map<String, Object> result);

        default void onSwitchChange(String viewName, boolean isOpen) {
        }
    }
}
