package com.rensavio.lib_commonui.bean.httpbean;

/**
 * @describe App 配置项（名称、值），与 ProductConfigBean 同形
 **/
public class ConfigBean extends ProductConfigBean {
}
