/* Stands in for the Umeng share SDK (com.umeng.socialize), which no Maven repository serves: only the members the app calls. */
package com.umeng.socialize.bean;

/**
 * The share platforms. The app names none, and no platform client runs here, so none is listed.
 */
public enum SHARE_MEDIA {
}
