/*
 * Carries a user name and a party id as public strings, both null until set.
 */
package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

public class MposQueryParam extends BaseParam {

    public String userName;;           /* N	POS机用户Id*/
    public String partyId;             /* N	对接平台分配的用户ID,若不为空，则优先通过UserName+partyid 查询*/
}
