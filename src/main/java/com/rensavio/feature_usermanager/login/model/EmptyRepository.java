/*
 * Memberless EmptyModel implementation that EmptyPresenter.createModel returns.
 */
package com.rensavio.feature_usermanager.login.model;

public class EmptyRepository implements EmptyModel{
}
