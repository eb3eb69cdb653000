/*
 * Checks the location path end to end: a granted permission and a last-known GPS fix are set up on
 * the shadowed LocationManager, and a shadowed Geocoder names that fix. Each test then triggers a
 * location lookup, either through the city picker or through the location router link. It polls
 * until the StubServer has recorded an upload and, in the link case, until the "resp_location"
 * broadcast has reached a registered LocationBroadCast. setUp must run in order: it starts the
 * server, grants the permission, plants the fix and logs in before any screen asks for the
 * location.
 */
package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.AppStarter.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torlenex.android.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.main.broadcast.LocationBroadCast;
import cn.velrara.velrara.net.model.CityListModel;
import cn.velrara.velrara.stub.server.StubServer;

/** Location: the device's fix is named, reported to the server and broadcast to the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationServiceTest.CityGeocoder.class)
public class LocationServiceTest {
    /** The system geocoder, naming every point as a place in Shenzhen. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Returning true lets any code that checks Geocoder.isPresent() go on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Ignores the coordinates and maxResults and always answers with one address, so every
            // test gets the same locality and address line.
            Address address = new Address(Locale.CHINA);
            address.setLocality("深圳市");
            address.setAddressLine(0, "广东省深圳市南山区科技园");
            return Collections.singletonList(address);
        }
    }

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        // Without this grant the app cannot read the fix planted below.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        // The fix is stamped with the current time and set as the last known GPS location of an
        // enabled provider, so a lookup can answer at once without waiting for updates.
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The login comes last, after the location setup is in place.
        AppStarter.login("13800138000", "abc123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the newest recorded "location" upload and returns its body, or null while nothing has
     * been uploaded yet; tests use the null to poll.
     */
    private JsonObject lastLocationUpload() {
        List<JsonObject> locations = server.uploads("location");
        return locations.isEmpty() ? null : locations.get(locations.size() - 1).getAsJsonObject("body");
    }

    @Test
    public void theCityPickerShowsTheLocatedCityAndTheFixIsReported() {
        // The JSON holds a single hot city and one letter group holding that same city, which is
        // enough for the picker to render.
        CityListModel cities = new Gson().fromJson("{\"hotcity\":[{\"py\":\"S\",\"name\":\"深圳\",\"fullcode\":\"440300\"}],"
                + "\"fundCitys\":[{\"firstCode\":\"S\",\"city\":[{\"py\":\"S\",\"name\":\"深圳\",\"fullcode\":\"440300\"}]}]}", CityListModel.class);
        // The form activity only serves as the context for createIntent.
        Activity form = Robolectric.buildActivity(ProvidentFundAuthActivity.class).setup().get();
        Activity picker = Robolectric.buildActivity(ProvidentFundAuthCityActivity.class,
                ProvidentFundAuthCityActivity.createIntent(form, cities)).setup().get();

        // Waits for the located-city label to show the locality the shadow geocoder returned, then
        // separately for the upload, since the two can finish at different times.
        waitUntil("the location", () -> {
            TextView located = picker.findViewById(R.id.location_city);
            return located != null && "深圳市".equals(located.getText().toString());
        });
        waitUntil("the location", () -> lastLocationUpload() != null);
        JsonObject upload = lastLocationUpload();
        assertEquals("city_list", upload.get("event").getAsString());
        // The latitude comes back as the string "22.54", the same value as the fix planted in
        // setUp.
        assertEquals("22.54", upload.get("latitude").getAsString());
        assertEquals("广东省深圳市南山区科技园", upload.get("address").getAsString());
    }

    @Test
    public void theLocationLinkReportsTheFixForItsEventAndBroadcastsTheCity() {
        List<String> cities = new ArrayList<>();
        // The callback records only the "LocationCity" extra; other broadcasts on the same
        // receiver are ignored.
        app.registerReceiver(new LocationBroadCast(new LocationBroadCast.LocationCallback() {
            @Override
            public void onLocationReceived(Bundle bundle) {
                cities.add(bundle.getString("LocationCity"));
            }

            @Override
            public void onOtherReceived(Bundle bundle) {
            }
        }), new IntentFilter("resp_location"));

        // The link's type parameter, "call_map", is expected to come back as the upload's event
        // field.
        Router.from(app).to("fyd://location?type=call_map");
        waitUntil("the location", () -> lastLocationUpload() != null && !cities.isEmpty());
        assertEquals("call_map", lastLocationUpload().get("event").getAsString());
        // Exactly one broadcast is expected, carrying the geocoder's locality.
        assertEquals(Collections.singletonList("深圳市"), cities);
    }
}
