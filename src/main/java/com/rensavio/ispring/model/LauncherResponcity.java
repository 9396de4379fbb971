/*
 * Launcher model with no behaviour of its own, created by LauncherPresenter.
 */
package com.rensavio.ispring.model;

public class LauncherResponcity implements LauncherModel {
}
