/*
 * Carries the feedback text with the user name and the OS name and version.
 */
package com.calmeto.mops.manager.request.user;

import com.calmeto.mops.manager.request.BaseParam;

//发送用户反馈
public class UserFeedbackParam extends BaseParam {

    public String userName;
    public String content;
    public String osVersion;
    public String osName;
}
