/*
 * Pairs a UserBankcard with a FamilyAccountListParam as one payment method model; either reference
 * may be null, and each getter returns the reference its setter stored.
 */
package com.calmeto.mops.manager.model;

import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;

public class PayMethodModel extends BaseResult{
	
	private UserBankcard ubc;
	private FamilyAccountListParam falp;

	public UserBankcard getUbc() {
		return ubc;
	}

	public void setUbc(UserBankcard ubc) {
		this.ubc = ubc;
	}

	public FamilyAccountListParam getFalp() {
		return falp;
	}

	public void setFalp(FamilyAccountListParam falp) {
		this.falp = falp;
	}
	
}
