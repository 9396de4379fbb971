/*
 * Carries one ranking entry: an avatar URL, a name, a score kept as text and an integer comparison
 * value. The same fields can be filled either through the four-argument constructor or through the
 * empty constructor followed by the setters.
 */
package com.rensavio.lib_commonui.bean.health;

/**
 * @describe 排名数据
 **/
public class HealthScoreBean {
    private String headUrl;
    private String name;
    /**
     * The score is held as a String, so any numeric formatting is kept as given.
     */
    private String score;
    /**
     * Stored as given, with no range or sign restriction applied in this class.
     */
    private int compare;

    public HealthScoreBean() {
    }

    public HealthScoreBean(String headUrl, String name, String score, int compare) {
        this.headUrl = headUrl;
        this.name = name;
        this.score = score;
        this.compare = compare;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setCompare(int compare) {
        this.compare = compare;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public int getCompare() {
        return compare;
    }
}
