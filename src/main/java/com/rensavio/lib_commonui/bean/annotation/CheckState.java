/*
 * Runtime-retained marker for types and fields that names which conditions to check: network
 * connection is on by default, while the Bluetooth switch and control state checks are off.
 */
package com.rensavio.lib_commonui.bean.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 检查一些选定条件的状态
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface CheckState {
    /**
     * 检查蓝牙开关状态
     */
    boolean checkBtOpenState() default false;

    boolean checkNetWorkConnected() default true;

    /**
     * 检查控制状态
     */
    boolean checkCtrlState() default false;
}
