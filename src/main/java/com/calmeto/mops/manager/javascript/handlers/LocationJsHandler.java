/*
 * Answers a script's location request asynchronously: execute asks the shared LocationManager for
 * a fix and, in its callback, replies either with a failure reason or with a JSON map built by
 * getLocation. The received fix is stored in the location field before getLocation reads it, so
 * that order matters. The reply also carries the city saved under the "city" preference key.
 */
package com.calmeto.mops.manager.javascript.handlers;

import android.content.Context;

import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.javascript.JavaScriptAction;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.PrefsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 类说明：获取定位信息
 */
public final class LocationJsHandler extends JavaScriptAction {

    private LocationManager locationManager;
    
    Context context;
    
    LocationInfo location;

    public LocationJsHandler(Context context) {
        this.context = context;
        // The field has no initializer and is always null at this point, so the singleton is
        // fetched on every construction.
        if (locationManager == null) {
            locationManager = LocationManager.getInstance();
        }
    }

    @Override
    public void execute(Object object) {
        locationManager.requestLocation(context, new LocationManager.LocationCallback() {
            @Override
            public void onLocationReceived(LocationInfo locationInfo) {
                // A null fix is the only failure signal; the reply is then false with a "reason"
                // entry.
                boolean success = locationInfo != null;
                if (!success) {
                    Map<String, String> info = new HashMap<String, String>();
                    info.put("reason", "获取定位失败");
                    respondWithData(false, JsonUtils.toJson(info));
                } else {
                    location = locationInfo;
                    respondWithData(true, JsonUtils.toJson(getLocation()));
                }
            }
        });
    }

    private Map<String, String> getLocation(){
        Map<String, String> info = new HashMap<String, String>();
        info.put("latitude", String.valueOf(location.latitude));
        info.put("longitude", String.valueOf(location.longitude));
        info.put("country", location.country);
        info.put("province", location.province);
        info.put("city", location.city);
        info.put("address", location.address);

        info.put("selectedCity", PrefsUtil.getString(context, "city"));
        return info;
    }
}
