/*
 * Empty abstract supertype shared by response beans such as BaseResult.
 */
package com.rensavio.feature_bleprotocol.bean.base;

public abstract class BaseResponce {

}
