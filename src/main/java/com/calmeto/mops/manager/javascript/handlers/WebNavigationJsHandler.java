/*
 * Dispatches a script's navigation request on its "module" value to native screens of the hosting
 * CommonWebActivity. The argument is converted to a string map. Most modules need login first and
 * otherwise open LoginActivity, and several parse a nested "params" JSON string into a second map.
 * Payment-style modules pass their data in a PayCardInsuranceInfo to ScanpayActivity with a type
 * extra and start it for a result, after storing the page's return URL as "DES_URL" on the host
 * Activity's own intent.
 */
package com.calmeto.mops.manager.javascript.handlers;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.javascript.FilmScheduleInfo;
import com.calmeto.mops.manager.javascript.JavaScriptAction;
import com.calmeto.mops.manager.response.cardinsurance.PayCardInsuranceInfo;
import com.calmeto.mops.manager.response.point.PointGoodsInfo;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.PointGoodsDetailActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.person.cardinsurance.CardInsuranceActivity;
import com.calmeto.mops.ui.activitys.person.film.FilmSeatSelectionActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.calmeto.mops.util.JsonUtils;

import java.util.HashMap;

/**
 * 类说明：网页导航
 */
public final class WebNavigationJsHandler extends JavaScriptAction {

    private CommonWebActivity activity;

    public WebNavigationJsHandler(CommonWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Object object) {
        String string = JsonUtils.toJson(object);

        HashMap<String, String> map = JsonUtils.toMap(string);
        // The login module sends broadcast 1002 carrying an empty "errmsg" extra instead of
        // starting a screen.
        if (map.get("module").equals("login")) {
            Intent broadcast = new Intent();
            broadcast.putExtra("errmsg", "");
            MyApplication.getInstance().sendMessageBroadcast(1002, broadcast);
        } else if (map.get("module").equals("seat-selection")){
            String params = map.get("params");
            // Without params nothing happens, not even the login check; here the params are parsed
            // before login is checked, unlike payment and openTxn.
            if (params != null&&!TextUtils.isEmpty(params)) {
                HashMap<String, String> paramsMap = JsonUtils.toMap(params);
                UserSession.getInstance();
                if (!UserSession.isLoggedIn()) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, FilmSeatSelectionActivity.class);
                    // Copies the script's fields onto FilmScheduleInfo under different names, e.g.
                    // dubbingType to movieType, hallName to screenName, visionType to movieVersion
                    // and showID to scheduleExtId.
                    FilmScheduleInfo filmInfo = new FilmScheduleInfo();
                    filmInfo.city = paramsMap.get("city");
                    filmInfo.movieType = paramsMap.get("dubbingType");
                    filmInfo.screenName = paramsMap.get("hallName");
                    filmInfo.movieName = paramsMap.get("movieName");
                    filmInfo.theaterName = paramsMap.get("theaterName");
                    filmInfo.startTime = paramsMap.get("startTime");
                    filmInfo.movieVersion = paramsMap.get("visionType");
                    filmInfo.scheduleExtId = paramsMap.get("showID");
                    filmInfo.dest_url = paramsMap.get("destUrl");
                    Log.d("webjs", "excute showID :" + paramsMap.get("showID"));
                    intent.putExtra("seat_selection", filmInfo);
                    // The return URL goes on the host Activity's intent, not the new one, before
                    // seat selection starts with request code 4001.
                    activity.getIntent().putExtra("DES_URL", filmInfo.dest_url);
                    activity.startActivityForResult(intent, 4001);
                }
            }
        } else if (map.get("module").equals("payment")){
            UserSession.getInstance();
            if (!UserSession.isLoggedIn()) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            } else {
                String params = map.get("params");
                if (params != null&&!TextUtils.isEmpty(params)) {
                    HashMap<String, String> paramsMap = JsonUtils.toMap(params);
                    PayCardInsuranceInfo payInfo = new PayCardInsuranceInfo();
                    payInfo.setAppId(paramsMap.get("appID"));
                    payInfo.setOrderId(paramsMap.get("orderID"));

                    Intent intent = new Intent(activity, ScanpayActivity.class);
                    intent.putExtra("orderInfo", payInfo);
                    // Type 1002 and request code 4002 set this apart from openTxn, which uses 1004
                    // and 4005 on the same screen.
                    intent.putExtra("actvity_type", 1002);
                    activity.getIntent().putExtra("DES_URL", paramsMap.get("destUrl"));
                    activity.startActivityForResult(intent, 4002);
                }
            }
        } else if (map.get("module").equals("BoHaiInsurance")) {
            // Opens the insurance screen directly, with no login check and no params.
            Intent broadcast = new Intent(activity, CardInsuranceActivity.class);
            activity.startActivity(broadcast);
        }else if (map.get("module").equals("CreditExchange")) { //信用卡积分兑换
            // The nested params must hold a "data" JSON string, which is parsed below into
            // PointGoodsInfo, and a "destUrl", which is passed on as the "desturl" extra.
            HashMap<String, String> params = JsonUtils.toMap(map.get("params"));
            String data = params.get("data");
            JsonUtils.toMap(data);
            String rediectURL = params.get("destUrl");

            // Params are read before the login check, so they are parsed even when the user is
            // then sent to login.
            UserSession.getInstance();
            if (!UserSession.isLoggedIn()) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, PointGoodsDetailActivity.class);
                // fastjson maps the data object's keys onto PointGoodsInfo fields; this screen is
                // started plainly, not for a result.
                PointGoodsInfo pointgoogsInfo = JSON.parseObject(data, PointGoodsInfo.class);
                intent.putExtra("pointgoogsinfo", pointgoogsInfo);
                intent.putExtra("desturl", rediectURL);
                activity.startActivity(intent);
            }
        }else if (map.get("module").equals("openTxn")){
            UserSession.getInstance();
            if (!UserSession.isLoggedIn()) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            } else {
                String params = map.get("params");
                if (params != null&&!TextUtils.isEmpty(params)) {
                    HashMap<String, String> paramsMap = JsonUtils.toMap(params);
                    PayCardInsuranceInfo payInfo = new PayCardInsuranceInfo();
                    // Unlike payment, openTxn uses camel-case appId and orderId, and also passes
                    // mchntCd and outOrderId, the latter stored as the order number.
                    payInfo.setAppId(paramsMap.get("appId"));
                    payInfo.setMchntCd(paramsMap.get("mchntCd"));
                    payInfo.setOrderId(paramsMap.get("orderId"));
                    payInfo.setOrderNo(paramsMap.get("outOrderId"));
                    Intent intent = new Intent(activity, ScanpayActivity.class);
                    intent.putExtra("orderInfo", payInfo);
                    intent.putExtra("actvity_type", 1004);
                    activity.getIntent().putExtra("DES_URL", paramsMap.get("destUrl"));
                    activity.startActivityForResult(intent, 4005);
                }
            }
        }
    }

}
