/*
 * A stack on a LinkedList whose head is the top. size starts at -1 and tracks the top index, so
 * one push makes it 0; pop on an empty stack throws from getFirst.
 */
package com.calmeto.mops.expression;

import java.util.LinkedList;

/**
 * 基于链表的栈
 */
public final class LinkedStack {
    // 栈
    LinkedList items = new LinkedList();

    // 元素的个数
    int size = -1;

    public final void push(Object anObject) {
        size++;
        items.addFirst(anObject);
    }

    public final Object pop() {
        Object obj = items.getFirst();
        size--;
        items.removeFirst();
        return obj;
    }

}
