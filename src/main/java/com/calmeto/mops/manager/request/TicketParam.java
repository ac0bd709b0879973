/*
 * Request body linking an activity, a user and a phone to a ticket description.
 */
package com.calmeto.mops.manager.request;

public class TicketParam
        extends BaseParam
{
    public String activityId;
    public String phone;
    public String ticketDesc;
    public String userId;
}
