package com.calmeto.mops.manager.response.recon;

import com.calmeto.mops.manager.model.BaseResult;
import com.calmeto.mops.manager.response.comprehensive.ScanCodeDealStatisticModel;

import java.util.ArrayList;

/**
 * 二维码对账详情
 * </p>
 */
public class ScanCodeReconciliationDetailData extends BaseResult {

    // 商编
    public String merchantNo;

    // 日期
    public String txnDate;

    // 扫码结算汇总信息列表
    public ArrayList<ScanCodeDealStatisticModel> scanPayStlComa;

    /**
     * @return the merchantNo
     */
    public String getMerchantNo() {
        // The fields are also public and can be set without these setters.
        return merchantNo;
    }

    /**
     * @param merchantNo the merchantNo to set
     */
    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    /**
     * @return the txnDate
     */
    public String getTxnDate() {
        return txnDate;
    }

    /**
     * @param txnDate the txnDate to set
     */
    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }


    /**
     * @return the scanPayStlComa
     */
    public ArrayList<ScanCodeDealStatisticModel> getScanPayStlComa() {
        // Returns the stored list itself, not a copy. It may be null until it is set.
        return scanPayStlComa;
    }

    /**
     * @param scanPayStlComa the scanPayStlComa to set
     */
    public void setScanPayStlComa(ArrayList<ScanCodeDealStatisticModel> scanPayStlComa) {
        // Stores the reference as passed, including null.
        this.scanPayStlComa = scanPayStlComa;
    }

}
