package com.calmeto.mops.manager.response.recon;

import com.calmeto.mops.manager.model.BaseResult;
import com.calmeto.mops.manager.response.comprehensive.CardStatisticsModel;
import com.calmeto.mops.manager.response.comprehensive.DealStatisticModel;
import com.calmeto.mops.manager.response.comprehensive.PosStatisticsModel;

import java.util.ArrayList;

/**
 * 用于展示对账汇总列表
 * </p>
 */
public class ReconciliationDetailData extends BaseResult {


    // 商编
    public String merchantNo;

    // 用户名
    public String userName;

    // 卡类型收款汇总
    public ArrayList<DealStatisticModel> txnItemList;

    // 卡类型交易金额总计
    public ArrayList<CardStatisticsModel> txnBankItemList;

    // 终端交易金额
    public ArrayList<PosStatisticsModel> txnTermItemList;

    /**
     * @return the merchantNo
     */
    public String getMerchantNo() {
        // The fields are public as well, so callers can set them directly and skip these setters.
        // Both paths change the same state.
        return merchantNo;
    }

    /**
     * @param merchantNo the merchantNo to set
     */
    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @return the txnItemList
     */
    public ArrayList<DealStatisticModel> getTxnItemList() {
        // Returns the stored list itself, not a copy. Changes a caller makes to it show up in this
        // object.
        return txnItemList;
    }

    /**
     * @param txnItemList the txnItemList to set
     */
    public void setTxnItemList(ArrayList<DealStatisticModel> txnItemList) {
        // Stores the reference as passed, including null. Later changes to the caller's list are
        // seen here.
        this.txnItemList = txnItemList;
    }

    /**
     * @return the txnBankItemList
     */
    public ArrayList<CardStatisticsModel> getTxnBankItemList() {
        return txnBankItemList;
    }

    /**
     * @param txnBankItemList the txnBankItemList to set
     */
    public void setTxnBankItemList(
            ArrayList<CardStatisticsModel> txnBankItemList) {
        // Stores the reference as passed, including null.
        this.txnBankItemList = txnBankItemList;
    }

    /**
     * @return the txnTermItemList
     */
    public ArrayList<PosStatisticsModel> getTxnTermItemList() {
        return txnTermItemList;
    }

    /**
     * @param txnTermItemList the txnTermItemList to set
     */
    public void setTxnTermItemList(
            ArrayList<PosStatisticsModel> txnTermItemList) {
        // Stores the reference as passed, including null.
        this.txnTermItemList = txnTermItemList;
    }


}
