package com.calmeto.mops.util;

/**
 * Builder of the traffic-offence notice; ViolationNoticeActivity holds one and fills the notice
 * template itself.
 */
public final class NoticeBuilder {
}
