/*
 * Gets the message type and its payload; FrameworkActivity casts the payload to Intent.
 */
package com.calmeto.mops.common;

/**
 * 应用内消息回调，由MessageDispatcher按消息类型分发
 */
public interface ResultListener {

    void onResult(int type, Object result);

}
