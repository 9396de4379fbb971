/*
 * Drives long-press drag reordering of a RecyclerView through ItemTouchHelper, passing swaps, drag
 * start and drag end to an ItemDragTouchHelper. The first two adapter positions can neither be
 * dragged nor serve as drop targets, and swiping is off. Each forwarded swap sets a move flag, so
 * onItemChange fires once when the drag returns to idle.
 */
package com.rensavio.lib_commonui.widget.draglist;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rensavio.lib_util.LogUtil;

public class ItemDragTouchHelperCallback extends ItemTouchHelper.Callback {

    private final static String TAG = ItemDragTouchHelperCallback.class.getSimpleName();
    private ItemDragTouchHelper helper;

    private boolean move;
    private onItemChange mOnItemChange;

    public ItemDragTouchHelperCallback(ItemDragTouchHelper itemDragTouchHelper, onItemChange onItemChange) {
        super();
        helper = itemDragTouchHelper;
        mOnItemChange = onItemChange;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //前两个item不可拖拽，其余可向四个方向拖拽，不可滑动
        if (viewHolder.getAdapterPosition() == 0 || viewHolder.getAdapterPosition() == 1){
            // Zero flags for both drag and swipe mean that items at positions 0 and 1 cannot be
            // picked up at all.
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        //前两个位置不能作为拖拽目标
        if (targetViewHolder.getAdapterPosition() == 1 || targetViewHolder.getAdapterPosition() == 0) {
            // Returns true without calling helper, so nothing is swapped when the target is one of
            // the fixed positions.
            return true;
        }
        //列表拖拽 回调adapter 交换两个holder
        helper.onItemMove(srcViewHolder, targetViewHolder);
        LogUtil.d(TAG,"onMove");
        // This flag is set only after a real swap, so a drag released without crossing any item
        // leaves it false and onChange is skipped.
        move = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //侧滑事件 默认不开启
        int adapterPosition = viewHolder.getAdapterPosition();
        LogUtil.d(TAG,"onSwiped:"+ adapterPosition+" direction:"+direction);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //是否开启拖拽
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //是否开始滑动
        return false;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //手指抬起时 状态清理的回调
        super.clearView(recyclerView, viewHolder);
        //布局计算中时不回调
        if (!recyclerView.isComputingLayout()) {
            //只要手指抬起 清空 viewHolder的状态
            helper.onItemClear(viewHolder);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        //当拖拽和滑动状态改变的时候触发
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE || actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            LogUtil.d(TAG,"onSelectedChanged");
            helper.onItemSelect(viewHolder);
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE){
            // Example: dragging position 5 up to position 3 makes two swaps, yet onChange runs
            // once on release. Clearing move keeps the next drag from reporting unless it swaps
            // too.
            if (mOnItemChange != null && move){
                mOnItemChange.onChange();
                move = false;
            }
        }
    }

    public interface onItemChange{
        void onChange();
    }

}
