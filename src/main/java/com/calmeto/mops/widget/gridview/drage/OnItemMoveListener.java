package com.calmeto.mops.widget.gridview.drage;

/**
 * GridView子view移动接口
 */
public interface OnItemMoveListener
{
    /**
     * view移动接口
     * 
     * @param fromPosition
     *            移动时手指拖动的view的position
     * @param toPosition
     *            移动过程中被拖动view切换的位置
     */
    void onItemMoved(int fromPosition, int toPosition);
}
