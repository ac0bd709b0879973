/*
 * Holds a merchant's name, code, short cashier name, cashier code and store description as public
 * fields.
 */
package com.calmeto.mops.manager.response;

import java.io.Serializable;

public class QrCodeResult implements Serializable {

    public String mchtName;//名称
    public String mchtCode;//编码
    public String mchtShortName;//放入收银台名字
    public String mchtQrCode;//放入收银台编码
    public String storeDesc;//描述

}
