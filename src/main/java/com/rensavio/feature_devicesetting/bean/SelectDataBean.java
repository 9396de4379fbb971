/*
 * Pairs a value with a current value of the same type and a label string.
 */
package com.rensavio.feature_devicesetting.bean;

public class SelectDataBean<T> {
    private T data;
    private T currentData;
    private String result;

    public SelectDataBean(T data, T currentData, String result) {
        this.data = data;
        this.currentData = currentData;
        this.result = result;
    }

    public T getData(){
        return data;
    }

    /**
     * String conversion yields the label, so the text shown for this object is the given result,
     * or null if none was passed.
     */
    @Override
    public String toString() {
        return result;
    }
}
