/*
 * An empty implementation of ReportDetailModel that adds no fields or methods.
 */
package com.rensavio.feature_healthreport.model;

public class ReportDetailResponcity implements ReportDetailModel {
}
