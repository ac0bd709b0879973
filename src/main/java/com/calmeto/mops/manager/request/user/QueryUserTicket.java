/*
 * Describes one user ticket: id, number, source, type, use status with their message texts, and
 * user id. Unlike the request types around it, it implements Serializable instead of extending
 * BaseParam.
 */
package com.calmeto.mops.manager.request.user;

import java.io.Serializable;

public class QueryUserTicket implements Serializable {
	
	/**
	 * effectDate and invalidDate are held as longs, not date objects.
	 */
	public long effectDate;
	public String id;
	public long invalidDate;
	public String ticketDesc;
	public String ticketNo;
	public String ticketSrc;
	public String ticketType;
	public String ticketTypeMessage;
	public String useStatus;
	public String useStatusMessage;
	public String userId;
}
