/* Stands in for the Baidu location SDK (com.baidu.location), which no Maven repository serves: only the members the app calls. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Location client. With no positioning service here, a fix is the device's set position: the System properties
 * mops.location.lat, .lng, .addr, .country, .countryCode, .province, .city, .cityCode, .district and .street,
 * each with a default in Beijing.
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private LocationClientOption option = new LocationClientOption();

    private volatile boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    /**
     * Asks for a fix; it reaches the listeners on the main thread, if the client is still started then.
     */
    public void requestLocation() {
        if (!started) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = currentLocation();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private BDLocation currentLocation() {
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("mops.location.lat", "39.915119"));
        location.longitude = Double.parseDouble(System.getProperty("mops.location.lng", "116.403963"));
        location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        if (option.isNeedAddress) {
            location.country = System.getProperty("mops.location.country", "中国");
            location.countryCode = System.getProperty("mops.location.countryCode", "0");
            location.province = System.getProperty("mops.location.province", "北京市");
            location.city = System.getProperty("mops.location.city", "北京市");
            location.cityCode = System.getProperty("mops.location.cityCode", "131");
            location.district = System.getProperty("mops.location.district", "东城区");
            location.street = System.getProperty("mops.location.street", "东长安街");
            location.addrStr = System.getProperty("mops.location.addr",
                    location.country + location.province + (location.city.equals(location.province) ? "" : location.city)
                            + location.district + location.street);
        }
        return location;
    }
}
