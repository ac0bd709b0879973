/*
 * Serializable bill summary for an account, plus a parser for its line items. parseBills turns a
 * JSON array string into BillItem records and reads three fields per element, with empty-string
 * defaults. The parsed list is returned, not stored in bills.
 */
package com.calmeto.mops.telecom.bill;

import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String status;

    public String msg;

    public String userName;

    public String accountNo;

    public String phone;

    public String address;

    public String totalAmount;

    public String balance;

    public String startDate;

    public String endDate;

    public ArrayList<BillItem> bills;

    public static final class BillItem implements Serializable {

        private static final long serialVersionUID = 1L;

        public String recordNo;

        public String monthOwe;

        public String monthPenalty;

    }

    /**
     * Never returns null. Input that is not a JSON array yields an empty list, and an element that
     * is not an object stops parsing while keeping the items already added.
     */
    public final ArrayList<BillItem> parseBills(String result) {
        ArrayList<BillItem> list = new ArrayList<BillItem>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                BillItem item = new BillItem();
                // A failure while reading one element's fields is logged and the item is still
                // added, with any unread fields left null.
                try {
                    item.recordNo = StringUtil.getString(json, "billsRecNo", "");
                    item.monthOwe = StringUtil.getString(json, "monthOweBills", "");
                    item.monthPenalty = StringUtil.getString(json, "monthPenaltyContract", "");
                } catch (Exception e) {
                    Logger.error(item.getClass(), "parseJson err", e);
                }
                // Items are added in array order, so list index i matches element i of the input
                // until parsing stops.
                list.add(item);
            }
        } catch (JSONException e) {
            Logger.error(getClass(), "parseJson err", e);
        }
        return list;
    }

}
