/*
 * Empty implementation; the member-info model declares no methods to implement.
 */
package com.rensavio.feature_myhome.model;

public class MemberInfoRepository implements MemberInfoModel {
}
