package com.rensavio.lib_commonui.widget.draglist;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by the list adapter. The drag callback forwards each swap, the drag start and the
 * drag end here.
 */
public interface ItemDragTouchHelper {

    /**
     * 拖拽时交换位置
     * @param src srcHolder
     * @param target targetHolder
     */
    void onItemMove(RecyclerView.ViewHolder src, RecyclerView.ViewHolder target);

    /**
     * 拖拽选中时回调
     *
     * @param holder holder
     */
    void onItemSelect(RecyclerView.ViewHolder holder);

    /**
     * 拖拽结束，恢复状态
     *
     * @param holder holder
     */
    void onItemClear(RecyclerView.ViewHolder holder);
}
