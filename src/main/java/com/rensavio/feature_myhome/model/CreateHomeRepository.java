package com.rensavio.feature_myhome.model;

/**
 * 创建家庭
 */

public class CreateHomeRepository implements CreateModel {
}
