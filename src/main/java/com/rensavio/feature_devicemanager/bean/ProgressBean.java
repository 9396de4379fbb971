/*
 * A progress entry keyed by step, carrying a mutable state and description. step has no setter.
 */
package com.rensavio.feature_devicemanager.bean;

import androidx.annotation.Nullable;

import java.util.Objects;

public class ProgressBean {
    private int step;
    private int state;
    private String descr;

    public ProgressBean(int step) {
        this.step = step;
    }

    /**
     * Equality and hash use only step. So new ProgressBean(2) equals any step-2 bean, whatever its
     * state or descr.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ProgressBean progressBean = (ProgressBean) obj;
        return step == progressBean.step;
    }

    @Override
    public int hashCode() {
        return Objects.hash(step);
    }

    public int getStep() {
        return step;
    }

    public int getState() {
        return state;
    }

    public String getDescr() {
        return descr;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

}
