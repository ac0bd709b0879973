/*
 * Callback interface that a drag-and-drop grid calls when dragging a child view ends.
 */
package com.calmeto.mops.widget.gridview.drage;

public interface OnDragEndListener
{
    /**
     * 拖动结束事件
     */
    void onDragEnd();
}
