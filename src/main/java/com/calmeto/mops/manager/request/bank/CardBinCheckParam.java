/*
 * Request body with a card number and two track strings.
 */
package com.calmeto.mops.manager.request.bank;

import com.calmeto.mops.manager.request.BaseParam;

public class CardBinCheckParam
        extends BaseParam
{
    public String cardNo;
    public String track2;
    public String track3;
}
