/*
 * Carries a record id and a new nickname, with no password field.
 */
package com.calmeto.mops.manager.request.familyaccount;

import com.calmeto.mops.manager.request.BaseParam;

public class ChangeFamilyAccountNickNameParam extends BaseParam {

    public int id;
    public String nickName;

}
