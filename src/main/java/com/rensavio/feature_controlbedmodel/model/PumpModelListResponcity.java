/*
 * Implements PumpModelListModel, which adds no methods of its own, so the class is empty.
 */
package com.rensavio.feature_controlbedmodel.model;

public class PumpModelListResponcity implements PumpModelListModel {

}
