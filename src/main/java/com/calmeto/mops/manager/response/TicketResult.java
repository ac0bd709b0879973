/*
 * Extends BaseParam, not BaseResult, and carries a public list of QueryUserTicket entries.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.user.QueryUserTicket;

import java.util.ArrayList;

public class TicketResult extends BaseParam{

public ArrayList<QueryUserTicket> ticketList;
}
