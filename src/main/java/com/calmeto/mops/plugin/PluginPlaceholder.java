/*
 * Declares an empty public class in the plugin package, with no members.
 */
package com.calmeto.mops.plugin;

public class PluginPlaceholder {
}
