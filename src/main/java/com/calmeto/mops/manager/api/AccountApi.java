package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.d.BaseRequestFactory;

/**
 * Declares no requests of its own; only what BaseRequestFactory provides applies.
 */
public final class AccountApi extends BaseRequestFactory {
}
