/*
 * ARouter provider contract whose single method returns a test string.
 */
package com.rensavio.lib_router.storagetest;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface StorageServer extends IProvider {
    String testFunction();
}
