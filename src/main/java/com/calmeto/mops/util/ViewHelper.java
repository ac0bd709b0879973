package com.calmeto.mops.util;

/**
 * View helper held by ViolationAwardActivity, which sets up its views itself.
 */
public final class ViewHelper {
}
