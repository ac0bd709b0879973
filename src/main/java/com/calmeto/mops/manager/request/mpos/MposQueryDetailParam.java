/*
 * Carries one public transaction id string beyond what BaseParam holds.
 */
package com.calmeto.mops.manager.request.mpos;

import com.calmeto.mops.manager.request.BaseParam;

public class MposQueryDetailParam extends BaseParam {

    public String txnId;             /* Y	交易号*/

}
