/*
 * Extends BaseResult with a store's code, phone, address and name as public string fields.
 */
package com.calmeto.mops.manager.response;

import com.calmeto.mops.manager.model.BaseResult;

public class StoreResult extends BaseResult {

    public String storeCode;
    public String phone;
    public String address;
    public String storeName;

}
