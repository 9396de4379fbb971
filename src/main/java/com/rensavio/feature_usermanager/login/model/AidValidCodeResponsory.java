/*
 * Memberless model that AidValidCodePresenter.createModel returns for AidValidCodeModel.
 */
package com.rensavio.feature_usermanager.login.model;

public class AidValidCodeResponsory implements AidValidCodeModel{
}
