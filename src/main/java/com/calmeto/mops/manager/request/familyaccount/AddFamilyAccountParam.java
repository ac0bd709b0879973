package com.calmeto.mops.manager.request.familyaccount;

import com.calmeto.mops.manager.request.BaseParam;

public class AddFamilyAccountParam extends BaseParam {
    public String phone;                    //Y	    子账户手机号
    public String txnPwd;                   //txnPwd	否	操作密码
    /**
     * A quota of 0 blocks trading, and an unset double is 0.0, so leaving either quota unset means
     * no trading.
     */
    public double singleQuota;              //否	交易限额，如果为0，则表示不能交易
    public double monthQuota;               //否	月限额，如果为0，则表示不能交易
    public String startTime;                //否	开始时间
    public String endTime;                  //否	结束时间
}
