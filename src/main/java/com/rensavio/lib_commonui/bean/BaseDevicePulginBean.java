package com.rensavio.lib_commonui.bean;

/**
 * Read-only page settings. The fields have no setters, so they keep their defaults (0 or null)
 * unless filled without one.
 */
public class BaseDevicePulginBean {

    private String activity; //设备主页
    private String layoutId; //设备主页

    private int device_show_type; //页面显示类型 0 普通定时选项 1 不显示定时 2.显示阀值选择
    private int device_scroll_type; //页面滑动类型 0 上下滑动 1 左右滑动
    private int modeview_type; //设置模式 view类型  0：无   1：水温   2：健康月亮（ 330） 3: 变色   4： 节能模式 便携
    private int bcview_type; //0-1000  -->  越来越暗
    public String getActivity() {
        return activity;
    }

    public  String getLayoutId() {
        return layoutId;
    }

    public int getDevice_scroll_type() {
        return device_scroll_type;
    }

    public int getDevice_show_type() {
        return device_show_type;
    }

    public int getModeview_type() {
        return modeview_type;
    }

    public int getBcview_type() {
        return bcview_type;
    }
}
