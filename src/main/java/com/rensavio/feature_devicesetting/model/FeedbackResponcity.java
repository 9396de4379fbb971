/*
 * Implements FeedbackModel with an empty body, adding no state or behaviour.
 */
package com.rensavio.feature_devicesetting.model;

public class FeedbackResponcity implements FeedbackModel {
}
