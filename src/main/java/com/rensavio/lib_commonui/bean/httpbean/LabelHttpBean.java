/*
 * Holds a tag entry with name, grade and key strings, readable only through getters, one of which
 * is named getTagkey.
 */
package com.rensavio.lib_commonui.bean.httpbean;

public class LabelHttpBean {
    private String tagName;
    private String tagGrade;
    private String tagKey;

    public String getTagGrade() {
        return tagGrade;
    }

    public String getTagkey() {
        return tagKey;
    }

    public String getTagName() {
        return tagName;
    }
}
