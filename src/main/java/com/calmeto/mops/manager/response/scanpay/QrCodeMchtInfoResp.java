/*
 * Carries one response as mutable fields with getters and setters on top of BaseResp, and declares
 * Serializable. Each setter stores its argument unchanged and each getter returns it, so no
 * amount, card, order or merchant value is checked or derived here. The boolean flags read false
 * and the reference fields read null until set.
 */
package com.calmeto.mops.manager.response.scanpay;

import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.familyaccount.FamilyAccountListParam;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With Serializable and no transient fields, Java serialization writes every field declared here;
 * with no serialVersionUID declared, the runtime computes one from the shape of the class, so
 * adding or removing fields changes it.
 */
public class QrCodeMchtInfoResp extends BaseResp implements Serializable{

    /**
     * The field shares its name with the getter isCanModify(), which Java allows because fields
     * and methods live in separate namespaces.
     */
    private boolean isCanModify;
    /**
     * A String with no numeric parsing, rounding or sign check, so the amount is kept as the exact
     * text given.
     */
    private String amount;
    private boolean isBindCard;
    private boolean isSetTxnPass;
    private boolean isSetTxnFlag;

    /**
     * The setter stores the caller's list reference and the getter returns it, so neither makes a
     * copy.
     */
    private ArrayList<UserBankcard> cardList;
    private String mchntCode;
    private String mchntName;
    private String mchntTokenId;
    private String mchntQueryType;
    private String mchntQueryId;
    private String orderNo;
    private String orderId;

    private String routeKey;
    private String realName;
    private String displayCardNo;
    /**
     * displayCardNo and bankName are set on their own and are not derived from cardList.
     */
    private String bankName;
    /**
     * Public with no getter or setter, so callers read and write it directly; it is false until
     * assigned.
     */
    public boolean isNeedResetPwd;

	public String getPayeeComments() {
		return payeeComments;
	}

	public void setPayeeComments(String payeeComments) {
		this.payeeComments = payeeComments;
	}

	/**
	 * Declared after its accessors, which Java allows; it is null until setPayeeComments is
	 * called.
	 */
	private String payeeComments;/*string 	◆ 收款说明*/

    
    public ArrayList<FamilyAccountListParam> getFamilyAccountList() {
		return familyAccountList;
	}

	public void setFamilyAccountList(ArrayList<FamilyAccountListParam> familyAccountList) {
		this.familyAccountList = familyAccountList;
	}
    /**
     * Null until set; the setter keeps the caller's ArrayList itself, not a copy.
     */
    private ArrayList<FamilyAccountListParam> familyAccountList;/*array[FamilyAccountListParam]	◆ 用户关联主账户列表*/

    
    public String getRouteKey() {
		return routeKey;
	}

	public void setRouteKey(String routeKey) {
		this.routeKey = routeKey;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getDisplayCardNo() {
		return displayCardNo;
	}

	public void setDisplayCardNo(String displayCardNo) {
		this.displayCardNo = displayCardNo;
	}

	public String getMchntQueryType() {
        return mchntQueryType;
    }

    public void setMchntQueryType(String mchntQueryType) {
        this.mchntQueryType = mchntQueryType;
    }

    public String getMchntQueryId() {
        return mchntQueryId;
    }

    public void setMchntQueryId(String mchntQueryId) {
        this.mchntQueryId = mchntQueryId;
    }

	  public String getOrderNo() {
	        return orderNo;
	    }

	    public void setOrderNo(String orderNo) {
	        this.orderNo = orderNo;
	    }

	    public String getOrderId() {
	        return orderId;
	    }

	    public void setOrderId(String orderId) {
	        this.orderId = orderId;
	    }

	    public boolean isCanModify() {
        return isCanModify;
    }

    public void setIsCanModify(boolean isCanModify) {
        this.isCanModify = isCanModify;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isBindCard() {
        return isBindCard;
    }

    public void setIsBindCard(boolean isBindCard) {
        this.isBindCard = isBindCard;
    }

    public boolean isSetTxnPass() {
        return isSetTxnPass;
    }

    public void setIsSetTxnPass(boolean isSetTxnPass) {
        this.isSetTxnPass = isSetTxnPass;
    }

    /**
     * Returns the stored list, so changes a caller makes to it change this response as well.
     */
    public ArrayList<UserBankcard> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<UserBankcard> cardList) {
        this.cardList = cardList;
    }

    public String getMchntCode() {
        return mchntCode;
    }

    public void setMchntCode(String mchntCode) {
        this.mchntCode = mchntCode;
    }

    public String getMchntName() {
        return mchntName;
    }

    public void setMchntName(String mchntName) {
        this.mchntName = mchntName;
    }

    public String getMchntTokenId() {
        return mchntTokenId;
    }

    public void setMchntTokenId(String mchntTokenId) {
        this.mchntTokenId = mchntTokenId;
    }

    /**
     * Independent of isSetTxnPass; setting one flag never changes the other.
     */
    public boolean isSetTxnFlag() {
        return isSetTxnFlag;
    }

    public void setIsSetTxnFlag(boolean isSetTxnFlag) {
        this.isSetTxnFlag = isSetTxnFlag;
    }

}
