/*
 * Holds head, waist and leg values fixed at construction. Each value is kept in two fields, and
 * only the first three fields have getters.
 */
package com.rensavio.lib_commonui.bean.blebean;

public class BedAngelBean {
    private int Head;
    private int Waist;
    private int Leg;
    private int headAngle;
    private int waistAngle;
    private int legAngle;
    public BedAngelBean(int head, int waist, int leg) {
        Head = head;
        Waist = waist;
        Leg = leg;
        headAngle = head;
        waistAngle = waist;
        legAngle = leg;
    }
    public int getHead() {
        return Head;
    }
    /**
     * Returns the waist value, which is the constructor's second argument.
     */
    public int getWrist() {
        return Waist;
    }
    public int getLeg() {
        return Leg;
    }
}
