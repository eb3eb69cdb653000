/*
 * Gets a position in one of two ways and hands both results to onLocated on the main thread. The
 * first way reverse-geocodes the cached system fix on an io thread; the second is a one-shot AMap
 * request. onLocated broadcasts the city first and then uploads the coordinates with the stored
 * user's identity, ignoring how the upload ends. Nothing is returned to the caller. A failed AMap
 * fix produces neither a broadcast nor an upload.
 */
package cn.velrara.velrara.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.model.LocationUploadModel;
import cn.velrara.velrara.net.model.NullBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Locates the device once for an event ("login_first", "consumption", "city_list", "call_map"),
 * reports the place to the server and broadcasts "resp_location" with the city in "LocationCity".
 * The device's last known fix is used when there is one and the system can name its place;
 * otherwise AMap location takes a fix.
 */
public class LocationService {
    public static final String ACTION_LOCATION = "resp_location";
    public static final String EXTRA_CITY = "LocationCity";

    public static void start(Context context, String event) {
        // The lambdas and the AMap client capture only the application context, never the caller's
        // context.
        final Context app = context.getApplicationContext();
        final Location last = lastKnownLocation(app);
        // With a fix but no geocoder on the device, the AMap path is taken, since only AMap can
        // then supply a city.
        if (last != null && Geocoder.isPresent()) {
            // The geocoder may ask the network, so it runs off the main thread; the answer is handed
            // on on the main thread, where AMap answers too.
            Schedulers.io().scheduleDirect(() -> {
                Address place = null;
                try {
                    // Locale.CHINA asks for names in Chinese, and maxResults 1 means only the best
                    // match is looked at.
                    List<Address> places = new Geocoder(app, Locale.CHINA)
                            .getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                    if (places != null && !places.isEmpty()) {
                        place = places.get(0);
                    }
                } catch (IOException e) {
                    // A network or I/O failure still reports the fix, but with a null address and
                    // city.
                    place = null;
                }
                // The address line and the locality both come from the same first result, and
                // either can be null even when a place is found.
                final String address = place == null ? null : place.getAddressLine(0);
                final String city = place == null ? null : place.getLocality();
                AndroidSchedulers.mainThread().scheduleDirect(() ->
                        onLocated(app, event, last.getLatitude(), last.getLongitude(), address, city));
            });
            // Returning here skips AMap entirely, even when the geocoder found no place for the
            // fix.
            return;
        }
        final AMapLocationClient client = new AMapLocationClient(app);
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A once-only request that includes addresses, so the single callback carries both the
        // city and the address.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            // The client is destroyed first thing in its own callback because only one fix is
            // wanted; another request needs a new client.
            client.onDestroy();
            // Error code 0 means success. Any other code, or a null result, ends silently with no
            // broadcast and no upload.
            if (location != null && location.getErrorCode() == 0) {
                onLocated(app, event, location.getLatitude(), location.getLongitude(), location.getAddress(), location.getCity());
            }
        });
        client.startLocation();
    }

    /** The newest fix any enabled provider holds, or null without a location permission. */
    private static Location lastKnownLocation(Context context) {
        // Either the fine or the coarse permission is enough; with neither, the method returns
        // null and start falls back to AMap.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders(true) lists only enabled providers, and the newest fix by getTime wins. For
        // example, a GPS fix taken at 10:00 loses to a network fix taken at 10:05.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    static void onLocated(Context context, String event, double latitude, double longitude, String address, String city) {
        Intent intent = new Intent(ACTION_LOCATION);
        // The city may be null, in which case receivers get a null extra.
        intent.putExtra(EXTRA_CITY, city);
        context.sendBroadcast(intent);

        LocationUploadModel body = new LocationUploadModel();
        body.phone = UserPrefs.getCellphone();
        body.userAccount = UserPrefs.getUserAccount();
        body.userName = UserPrefs.getUserName();
        // The coordinates travel as decimal strings; for example, 31.23 becomes "31.23".
        body.latitude = String.valueOf(latitude);
        body.longitude = String.valueOf(longitude);
        body.address = address;
        body.event = event;
        body.source = "android";
        // Both observer callbacks are empty, so neither a successful upload nor an API error
        // changes anything here.
        ThreadSwitcher.applySchedulers(ApiClient.getServiceApi().uploadLocation(body))
                .subscribe(new BaseObserver<NullBody>() {
                    @Override
                    protected void onSuccess(NullBody nullBody) {
                    }

                    @Override
                    protected void onApiError(ErrorResponse e) {
                    }
                });
    }
}
