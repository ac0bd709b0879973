/*
 * Holds one user ticket's details as a serializable bean: identity, description, type, image,
 * amounts, counts, validity text and use status. Most fields are private with plain getters and
 * setters. invalidDate is public and is written through setInvalidData. Type and use status each
 * come with a separate message field, and the four amount and count fields are Integer objects
 * that may stay null.
 */
package com.calmeto.mops.manager.response;

import java.io.Serializable;

public class QueryUserTicketDetail implements Serializable {

	private String id;
	private String userId;
	private String ticketNo;
	private String ticketDesc;
	private String ticketSrc;
	private String ticketType;
	private String ticketTypeMessage;
	/**
	 * The image travels as a Base64 string; the bean stores it as given and does no decoding.
	 */
	private String ticketImgBase64;
	/**
	 * These four are boxed Integers, so an unset value reads as null, and unboxing it into an int
	 * throws NullPointerException.
	 */
	private Integer availAmt;
	private Integer residuaryAmt;
	private Integer availNum;
	private Integer residuaryNum;
	private String effectString;
	private String useStatus;
	private String useStatusMessage;
	/**
	 * This field is public and has no getter, so it is read straight from the field;
	 * setInvalidData is the only method that writes it.
	 */
	public long invalidDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTicketNo() {
		return ticketNo;
	}

	public void setTicketNo(String ticketNo) {
		this.ticketNo = ticketNo;
	}

	public String getTicketDesc() {
		return ticketDesc;
	}

	public void setTicketDesc(String ticketDesc) {
		this.ticketDesc = ticketDesc;
	}

	public String getTicketSrc() {
		return ticketSrc;
	}

	public void setTicketSrc(String ticketSrc) {
		this.ticketSrc = ticketSrc;
	}

	public String getTicketType() {
		return ticketType;
	}

	public void setTicketType(String ticketType) {
		this.ticketType = ticketType;
	}

	public String getTicketTypeMessage() {
		return ticketTypeMessage;
	}

	public void setTicketTypeMessage(String ticketTypeMessage) {
		this.ticketTypeMessage = ticketTypeMessage;
	}

	public String getTicketImgBase64() {
		return ticketImgBase64;
	}

	public void setTicketImgBase64(String ticketImgBase64) {
		this.ticketImgBase64 = ticketImgBase64;
	}

	public Integer getAvailAmt() {
		return availAmt;
	}

	public void setAvailAmt(Integer availAmt) {
		this.availAmt = availAmt;
	}

	public Integer getResiduaryAmt() {
		return residuaryAmt;
	}

	public void setResiduaryAmt(Integer residuaryAmt) {
		this.residuaryAmt = residuaryAmt;
	}

	public Integer getAvailNum() {
		return availNum;
	}

	public void setAvailNum(Integer availNum) {
		this.availNum = availNum;
	}

	public Integer getResiduaryNum() {
		return residuaryNum;
	}

	public void setResiduaryNum(Integer residuaryNum) {
		this.residuaryNum = residuaryNum;
	}

	public String getEffectString() {
		return effectString;
	}

	public void setEffectString(String effectString) {
		this.effectString = effectString;
	}
	
	/**
	 * Copies the parameter into invalidDate unchanged; the long value is not converted here.
	 */
	public void setInvalidData(long invalidDate) {
		this.invalidDate = invalidDate;
	}

	public String getUseStatus() {
		return useStatus;
	}

	public void setUseStatus(String useStatus) {
		this.useStatus = useStatus;
	}

	public String getUseStatusMessage() {
		return useStatusMessage;
	}

	public void setUseStatusMessage(String useStatusMessage) {
		this.useStatusMessage = useStatusMessage;
	}
	
	
}
