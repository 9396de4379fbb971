/*
 * Supplies the layout resource id that BaseActivitySetting inflates as the activity's own content.
 */
package com.rensavio.lib_commonui;

public interface IBaseActivityConfig {
    public int getLayoutRes();

}
