/*
 * Main-screen model with no behaviour of its own, created by RensavioPresenter.
 */
package com.rensavio.ispring.model;

public class RensavioResponcity implements RensavioModel {
}
