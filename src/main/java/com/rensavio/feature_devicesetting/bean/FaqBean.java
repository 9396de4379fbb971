/*
 * Read-only record of one question-and-answer entry. It holds an id and a pid, the question and
 * answer texts with a type string for each, a status, a delete flag, a sort number, and ctime,
 * utime, createdBy and updatedBy strings. Nothing in the class assigns these fields; they are only
 * read through getters.
 */
package com.rensavio.feature_devicesetting.bean;

public class FaqBean {
    private int id;
    private int pid;
    private String questions;
    private String questionsType;
    private String answers;
    private String answersType;
    private int qaStatus;
    private int delFlag;
    private int sortNum;
    private String ctime;
    private String createdBy;
    private String utime;
    private String updatedBy;

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getQuestionsType() {
        return questionsType;
    }

    public String getQuestions() {
        return questions;
    }

    public String getAnswersType() {
        return answersType;
    }

    public int getQaStatus() {
        return qaStatus;
    }

    public int getDelFlag() {
        return delFlag;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getCtime() {
        return ctime;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getUtime() {
        return utime;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getAnswers() {
        return answers;
    }
}
