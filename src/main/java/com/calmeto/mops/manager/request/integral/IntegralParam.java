/*
 * Carries one public string field, qrCode, beyond what BaseParam holds.
 */
package com.calmeto.mops.manager.request.integral;

import com.calmeto.mops.manager.request.BaseParam;

public class IntegralParam extends BaseParam {
    /**
     * Y	扫描二维码得到的结果
     */
    public String qrCode;

}
