/*
 * Empty sample model implementation returned by the sample presenter.
 */
package com.rensavio.lib_mvp.test.model;

public class TestResponcity implements TestModel {
    //收数据的容器，来做别的事儿

}
