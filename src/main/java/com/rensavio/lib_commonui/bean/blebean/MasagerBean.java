/*
 * Vibration setting with key mode, amplitude, a two-bit duration code and a countdown in minutes,
 * all stored as nullable Integers. The int getters report 0 for any field that is still null, as
 * it is after the no-argument constructor.
 */
package com.rensavio.lib_commonui.bean.blebean;

public class MasagerBean {

    /**
     * 按键模式
     */
    private Integer type;
    /**
     * 幅度大小
     */
    private Integer vol;
    /**
     * 【00，01，10，11分别代表【不振动，10min，20min，30min】
     */
    private Integer duration;
    /**
     * 振动倒计时，取值：0-30分钟。
     */
    private Integer countdown;

    public MasagerBean() {
    }

    public MasagerBean(int type, int vol, int duration) {
        this.type = type;
        this.vol = vol;
        this.duration = duration;

        // Maps the duration code to minutes; for example, 2 gives 20. A code outside 0–3 matches
        // no case and leaves countdown null, which getCountdown reports as 0.
        switch (duration) {
            case 0:
                this.countdown = 0;
                break;
            case 1:
                this.countdown = 10;
                break;
            case 2:
                this.countdown = 20;
                break;
            case 3:
                this.countdown = 30;
                break;
        }
    }

    public int getType() {
        return this.type == null ? 0 : this.type;
    }

    public int getVol() {
        return this.vol == null ? 0 : this.vol;
    }

    public int getDuration() {
        return this.duration == null ? 0 : this.duration;
    }

    public int getCountdown() {
        return this.countdown == null ? 0 : this.countdown;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVol(int vol) {
        this.vol = vol;
    }

    /**
     * Unlike the three-argument constructor, this does not recompute countdown, so countdown has
     * to be set separately.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
