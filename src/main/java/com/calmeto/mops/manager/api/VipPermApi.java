/*
 * Builds the query for a merchant's member-management permission.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.user.VipCardParam;

public final class VipPermApi extends BaseRequestFactory {

  /**
   * 查询会员管理权限
   */
  public final BaseRequest queryVipPermission(String merchanNo, boolean vipCard) {
    VipCardParam param = new VipCardParam();
    param.userId = merchanNo;
    // The merchant number is sent in the userId field, and the flag becomes "1" for true and "0"
    // for false.
    param.openStatus = vipCard ? "1" : "0";
    return createRequest("vip/queryPerm", param);
  }
}
