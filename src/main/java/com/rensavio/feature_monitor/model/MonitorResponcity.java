/*
 * Empty MonitorModel returned by MonitorPresenter.createModel. It holds no state.
 */
package com.rensavio.feature_monitor.model;

public class MonitorResponcity implements MonitorModel {

    public MonitorResponcity() {

    }
}
