/*
 * Carries only the avatar url string to set.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//设置用户头像
public class SetAvatarParam extends BaseParam {

    public String url;
}
