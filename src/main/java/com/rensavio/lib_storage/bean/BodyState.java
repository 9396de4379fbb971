/*
 * Read-only snapshot of a sensed body: whether it is present, its position string, whether it is
 * moving, a respiration value and a nested breathing reading. There are no setters or value
 * constructors.
 */
package com.rensavio.lib_storage.bean;

public class BodyState {

    private boolean present;
    private String position;
    private boolean moving;
    private float respiration;
    private Breath breathing;

    public boolean isPresent() {
        return present;
    }

    public String getPosition() {
        return position;
    }

    public boolean isMoving() {
        return moving;
    }

    public float getRespiration() {
        return respiration;
    }

    public Breath getBreathing() {
        return breathing;
    }

    /**
     * Nested breathing reading with a fractional rate and an integer depth.
     */
    private static class Breath{

        private float rate;
        private int depth;

        public float getRate() {
            return rate;
        }

        public int getDepth() {
            return depth;
        }
    }
}
