package com.rensavio.lib_network.httpbean;

/**
 * @describe 获取验证码的结果，调用方不读取其内容
 **/
public class ValidResultBean {
}
