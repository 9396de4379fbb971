/*
 * Memberless model that AidLoginPresenter.createModel returns for AidLoginModel.
 */
package com.rensavio.feature_usermanager.login.model;

public class AidLoginResponsory implements AidLoginModel{

}
