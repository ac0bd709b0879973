/*
 * Holds five getter-only strings: totalArreas, custNo, custName, companyName and companyNo.
 */
package com.calmeto.mops.manager.response.individual;

import com.calmeto.mops.manager.model.BaseResult;

/**
 * Water / electricity bill found for an account.
 */
public class IndividualQueryWE extends BaseResult {
    /**
     * totalArreas is kept as a String, so no number parsing or rounding happens here; it is null
     * when never set.
     */
    private String totalArreas;
    private String custNo;
    private String custName;
    private String companyName;
    private String companyNo;

    public String getTotalArreas() {
        return totalArreas;
    }

    public String getCustNo() {
        return custNo;
    }

    public String getCustName() {
        return custName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNo() {
        return companyNo;
    }
}
