package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.d.BaseRequestFactory;

/**
 * Declares no requests; only the BaseRequestFactory members apply.
 */
public final class ServiceApi extends BaseRequestFactory {
}
