/*
 * Mutable holder for a pump's air state: a filling flag, target and pressure int arrays, string
 * flows, and an int minimum and maximum.
 */
package com.rensavio.lib_storage.bean;

public class PumpAirBean {

    private boolean filling;
    /**
     * The array setters and getters hand the array references through without copying, so a
     * caller's changes to an array are seen by this bean and the other way round.
     */
    private int[] targets;
    private int[] pressures;
    private String[] flows;
    private int minimum;
    private int maximum;

    public void setFilling(boolean filling) {
        this.filling = filling;
    }

    public void setTargets(int[] targets) {
        this.targets = targets;
    }

    public void setPressures(int[] pressures) {
        this.pressures = pressures;
    }

    public void setFlows(String[] flows) {
        this.flows = flows;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public boolean isFilling() {
        return filling;
    }

    public int[] getTargets() {
        return targets;
    }

    public int[] getPressures() {
        return pressures;
    }

    public String[] getFlows() {
        return flows;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getMaximum() {
        return maximum;
    }
}
