/*
 * Pairs an open flag with the list of member cards for one family account.
 */
package com.calmeto.mops.manager.response.familyaccount;

import com.calmeto.mops.manager.request.BaseParam;

import java.util.ArrayList;

public class FamilyAccountParam extends BaseParam {
    public boolean isOpened;
    public ArrayList<FamilyAccountListParam> list;
}
