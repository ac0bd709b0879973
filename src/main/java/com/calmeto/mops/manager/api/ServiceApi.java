/*
 * Declares an empty request factory that adds nothing of its own to BaseRequestFactory.
 */
package com.calmeto.mops.manager.api;

public final class ServiceApi extends BaseRequestFactory {
}
