/*
 * Request factory with no members beyond those inherited from BaseRequestFactory.
 */
package com.calmeto.mops.manager.api;

public final class SettingsRequests extends BaseRequestFactory {
}
