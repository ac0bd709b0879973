/*
 * Request body carrying a single gesture password string.
 */
package com.calmeto.mops.manager.request;

public class GestureParam
        extends BaseParam
{
    public String gesturePwd;
}
