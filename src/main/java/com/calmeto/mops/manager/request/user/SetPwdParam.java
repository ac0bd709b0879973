/*
 * Holds the new login password in one public field with no accessor.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * Login password setting.
 */
public class SetPwdParam extends BaseParam {
    public String pwd;
}
