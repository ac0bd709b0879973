/*
 * Wraps the Baidu LocationClient to give one-shot fixes to callbacks. A request is answered at
 * once from lastLocation when that fix is at most five minutes old. Otherwise the client is
 * created or reused, configured and started, a timeout is armed, and the new callback is merged
 * with any callback still waiting. LocationReceiver then stores the fix, stops the client and
 * timer, and fires the pending callback. If the timeout fires first, it stops the client and
 * passes null instead. Both paths share the callback field and clear it after firing, so each
 * waiter is told once.
 */
package com.calmeto.mops.common.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.timer.DelayedTrigger;

import java.util.Date;

/**
 * 地址定位
 */
@SuppressWarnings("deprecation")
public class LocationManager {

    /**
     * 定位回调监听
     */
    public interface LocationCallback {

        void onLocationReceived(LocationInfo location);

    }

    public static final String TAG = LocationManager.class.getName();

    /**
     * 定位客户端
     */
    private LocationClient locationClient;

    /**
     * 接收器
     */
    LocationCallback callback;

    /**
     * 上次定位信息
     */
    private LocationInfo lastLocation;

    /**
     * 定位超时定时控制器
     */
    private DelayedTrigger timeoutTimer;
    private static LocationManager instance;

    public static LocationManager getInstance() {
        if (instance == null) {
            // Created on the first call, without locking.
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * 请求当前地址,最多等待10秒
     *
     * @param context
     * @param callback -> LocationInfo location
     */
    public final void requestLocation(Context context, LocationCallback callback) {
        // 10000 ms is the 10-second limit.
        requestLocationWithTimeout(context, callback, 10000L);
    }

    /**
     * 更新定位信息
     *
     * @param timeout 超时毫秒数
     */
    public final void requestLocationWithTimeout(Context context, LocationCallback callback, long timeout) {

        if (hasRecentLocation()) {
            // A fresh cached fix is returned synchronously on the caller's thread; the client is
            // not started and any pending callback is left waiting.
            if (callback != null) callback.onLocationReceived(lastLocation);
        } else {

            // 创建客户端
            if (locationClient == null) {
                // The client and its listener are created once and reused, so only the first
                // call's context is ever used.
                LocationReceiver receiver = new LocationReceiver();

                // 初始化location client
                locationClient = new LocationClient(context);

                // 注册监听
                locationClient.registerLocationListener(receiver);
            }

            // Options are rebuilt and reapplied on every request. The 300000 ms scan span is 5
            // minutes, the same as the freshness window in hasRecentLocation.
            LocationClientOption option = new LocationClientOption();

            // 设置定位模式：低功耗
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

            // 设置坐标类型：百度经纬度 bd09ll
            option.setCoorType("bd09ll");

            // 设置是否需要地址信息
            option.setIsNeedAddress(true);

            // 设置定位优先级
            option.setPriority(2);

            // 设置定位间隔（单位ms）：5分钟
            option.setScanSpan(300000);

            // 设置定位选项
            locationClient.setLocOption(option);

            // 如果未处于定位中，启动定位
            if (!locationClient.isStarted()) {
                Logger.debug(LocationManager.class, "mLocationClient.start");
                locationClient.start();
            }


            // 启动定位超时定时器
            if (this.timeoutTimer == null) this.timeoutTimer = new DelayedTrigger();
            // Any earlier timeout is cancelled before rearming, so only the latest request's timer
            // can fire.
            this.timeoutTimer.cancel();
            this.timeoutTimer.delay = timeout;
            this.timeoutTimer.listener = new DelayedTrigger.Listener() {

                @Override
                public void onTrigger() {
                    // 定位超时：停止定位，回调空地址
                    stopLocation();
                    if (LocationManager.this.callback != null) {
                        // The merged callback gets null, so every waiter learns of the timeout
                        // together.
                        LocationManager.this.callback.onLocationReceived(null);
                        LocationManager.this.callback = null;
                    }
                }

            };
            // 未设置有效延时则默认等待2分钟
            if (this.timeoutTimer.delay <= 0L) {
                // For example, a timeout of 0 or less makes the request wait 120000 ms, which is 2
                // minutes.
                this.timeoutTimer.delay = 120000L;
            }
            this.timeoutTimer.handler.postDelayed(this.timeoutTimer.task, this.timeoutTimer.delay);

            // 发起定位请求
            this.callback = merge(this.callback, callback);
            // A fix is asked for even when the client was already running.
            locationClient.requestLocation();
        }
    }

    /**
     * 停止定位服务
     */
    public final void stopLocation() {
        // 停止定位超时定时器（可能从未启动过，所以捕获异常处理）
        try {
            // Before the first request timeoutTimer is null, so this throws and the exception is
            // swallowed.
            this.timeoutTimer.cancel();
        } catch (Exception ignored) {
        }

        // 停止定位
        if (locationClient != null && locationClient.isStarted()) {
            Logger.debug(LocationManager.class, "mLocationClient.stop");
            locationClient.stop();
        }
    }

    /**
     * 合并仍在等待的回调与新的回调
     */
    private static LocationCallback merge(final LocationCallback first, final LocationCallback second) {
        if (first == null) return second;
        if (second == null) return first;
        // Nesting keeps call order, so three overlapping requests fire oldest first.
        return new LocationCallback() {
            @Override
            public void onLocationReceived(LocationInfo location) {
                first.onLocationReceived(location);
                second.onLocationReceived(location);
            }
        };
    }

    /**
     * 判断是否已有有效的最近的定位数据
     */
    private boolean hasRecentLocation() {
        boolean hasLocation;
        if (lastLocation == null) {
            hasLocation = false;
            Logger.debug(LocationManager.class, "location null");
        } else {
            try {
                final long latestTime = 300000L; // 5分钟内的有效
                final long now = System.currentTimeMillis();
                Date time = DateUtil.parseDate(lastLocation.time, DateUtil.DATETIME_FORMAT);
                final long locationTime = time.getTime();
                // The fix counts as stale only when it is more than 300000 ms old; for example, a
                // 4-minute-old fix returns true and a 6-minute-old fix returns false.
                if (latestTime < now - locationTime) {
                    hasLocation = false;
                    Logger.debug(LocationManager.class,
                            "location timeout     " + latestTime + ">time=" + (now - locationTime));
                } else {
                    hasLocation = true;
                    Logger.debug(LocationManager.class, "hasLocation   time=" + lastLocation.time);
                }

            } catch (Exception e) {
                // A time that is null or cannot be parsed counts as stale, so the request goes to
                // the client.
                hasLocation = false;
                Logger.error(LocationManager.class, "get hasLocation error", e);
            }
        }

        return hasLocation;
    }

    /**
     * 定位信息接收器
     */
    private final class LocationReceiver implements BDLocationListener {

        @Override
        public final synchronized void onReceiveLocation(BDLocation location) {
            // A coordinate whose magnitude is nonzero but below 1e-11 is rejected; exactly 0.0
            // passes, since every clause needs a strict sign.
            if (location != null && !(location.getLatitude() < 1E-11 && location.getLatitude() > 0d)
                    && !(location.getLatitude() > -1E-11 && location.getLatitude() < 0d)
                    && !(location.getLongitude() < 1E-11 && location.getLongitude() > 0d)
                    && !(location.getLongitude() > -1E-11 && location.getLongitude() < 0d)) {
                final String addr = location.getAddrStr();
                // The same object is reused and overwritten in place, so callers holding an
                // earlier fix see it change.
                if (lastLocation == null)
                    lastLocation = new LocationInfo();
                lastLocation.latitude = location.getLatitude();
                lastLocation.longitude = location.getLongitude();
                lastLocation.country = location.getCountry();
                lastLocation.countryCode = location.getCountryCode();
                lastLocation.province = location.getProvince();
                lastLocation.city = location.getCity();
                lastLocation.cityCode = location.getCityCode();
                lastLocation.district = location.getDistrict();
                lastLocation.street = location.getStreet();
                // A missing address is stored as "".
                lastLocation.address = (addr == null ? "" : addr);
                // This text is what hasRecentLocation later parses to judge freshness.
                lastLocation.time = location.getTime();

                Logger.debug(LocationManager.class, JsonUtils.toJson(lastLocation));

                // 停止定位
                stopLocation();

                // 抛出callback
                if (callback != null) {
                    callback.onLocationReceived(lastLocation);
                    // Cleared after firing, so a later fix or timeout does not call the same
                    // waiters again.
                    callback = null;
                }
            } else {
                // A rejected fix triggers another request, and the still-armed timeout bounds the
                // retries.
                locationClient.requestLocation();
            }
        }

    }

}
