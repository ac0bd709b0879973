/*
 * Request body naming the settle number to make the default card.
 */
package com.calmeto.mops.manager.request.bank;

import com.calmeto.mops.manager.request.BaseParam;

/**
 * 设置默认银行卡
 */
public class SetDefauldBankCard extends BaseParam {
    public String settleNo;
}
