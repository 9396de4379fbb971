/*
 * Empty model implementation, which the presenter returns from createModel.
 */
package com.rensavio.feature_snoreprevent.model;

public class SnorePreventResponcity implements SnorePreventModel {
}
