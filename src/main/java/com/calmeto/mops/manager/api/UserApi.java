/*
 * Builds the user-related requests. Each method fills one parameter object and passes it with an
 * endpoint path to createRequest, then returns the BaseRequest without sending it. changeUserInfo
 * is the only method that takes its path from UrlConfig; the others use literal paths. Sending the
 * returned request is left to the caller.
 */
package com.calmeto.mops.manager.api;

import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.CouponAdParam;
import com.calmeto.mops.manager.request.DeviceInfo;
import com.calmeto.mops.manager.request.GestureParam;
import com.calmeto.mops.manager.request.bank.CarInfoListParam;
import com.calmeto.mops.manager.request.user.ChangeUserInfoParam;
import com.calmeto.mops.manager.request.user.MerchantRelationShipParam;
import com.calmeto.mops.manager.request.user.QuerymhtParam;
import com.calmeto.mops.manager.request.user.RegisterParam;
import com.calmeto.mops.manager.request.user.UserParam;
import com.calmeto.mops.util.DeviceEnvUtil;

/**
 * 用户相关的的接口
 */
public final class UserApi extends BaseRequestFactory {

  public final BaseRequest login(String userName, String userPwd) {
    UserParam param = new UserParam();
    // The device environment is gathered from the application instance for this user name and sent
    // along with the credentials.
    param.setDeviceEnv(DeviceEnvUtil.getDeviceEnv(MyApplication.getInstance(),userName));
    param.setUserName(userName);
    param.setPassword(userPwd);
    return createRequest("user/login", param);
  }

  /**
   * 注册
   */
  public final BaseRequest register(String userName, String password, String dynamicCode, String inviter,
                                    DeviceInfo deviceInfo) {
    RegisterParam param = new RegisterParam();
    param.setUserName(userName);
    param.setPassword(password);
    param.setDynamicCode(dynamicCode);
    // Every registration is sent with user type "0"; callers cannot choose a different one.
    param.setUserType("0");
    param.setInviter(inviter);
    param.setDeviceEnv(deviceInfo);
    return createRequest("user/register", param);
  }

  /**
   * 查询商户信息
   */
  public final BaseRequest queryMerchant(String orgIdNo, String phone, String managerCode) {
    QuerymhtParam param = new QuerymhtParam();
    param.setPhone(phone);
    param.setOrgIdNo(orgIdNo);
    param.setManagercode(managerCode);
    return createRequest("user/querymht", param);
  }

  /**
   * 查询商户
   */
  public final BaseRequest queryPrivilegeMerchants(String privilege) {
    MerchantRelationShipParam param = new MerchantRelationShipParam();
    // The privilege string is passed through unchanged as the only field of the query.
    param.privilege = privilege;
    return createRequest("user/prvilegeMchtInfos", param);
  }

  /**
   * 查询车辆列表
   */
  public final BaseRequest listCars(String userId) {
    CarInfoListParam param = new CarInfoListParam();
    // This always asks for the first page of ten cars; later pages cannot be reached through this
    // method.
    param.pageNo = 1;
    param.pageSize = 10;
    param.userId = userId;
    return createRequest("traffic/listCar", param);
  }

  /**
   * 修改用户信息
   */
  public final BaseRequest changeUserInfo(String idNo, String sex) {
    ChangeUserInfoParam param = new ChangeUserInfoParam();
    // Only idNo and sex carry values; contact address, email and real name are sent as null.
    param.contactAddress = null;
    param.email = null;
    param.idNo = idNo;
    param.realName = null;
    param.sex = sex;
    return createRequest(UrlConfig.modifyUserPath, param);
  }


  /**
   * 登出
   */
  public final BaseRequest logout() {
    // Logout sends a BaseParam with no fields set here.
    BaseParam param = new BaseParam();
    return createRequest("user/logout", param);
  }

  /**
   * 报名参加优惠券活动
   */
  public final BaseRequest attendCoupon(String activityNo) {
    CouponAdParam param = new CouponAdParam();
    // Only the activity number identifies which coupon activity is joined.
    param.activityNo = activityNo;
    return createRequest("coupon/attend", param);
  }


  /**
   * 设置手势
   */
  public final BaseRequest setGesture(String gesturePwd) {
    GestureParam param = new GestureParam();
    param.gesturePwd = gesturePwd;
    return createRequest("user/gesture", param);
  }
}
