/*
 * Declares two callbacks, OnItemClick and OnItemDelete, each taking an item position.
 */
package com.rensavio.lib_commonui.widget.draglist;

public interface OnItemActionListener {
    /**
     * item 点击
     */
    void OnItemClick(int position);

    /**
     * item 删除
     */
    void OnItemDelete(int position);
}
