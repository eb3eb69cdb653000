/*
 * Exercises provident-fund authorisation against a stub server with an account logged in before
 * each test. The form is opened by a router link; a city is chosen in a picker built by hand from
 * the form's request, and its result is handed back by hand. The form then grows input rows for
 * that city, which are filled and submitted, and the result screen is run until it finishes. Every
 * router URL is recorded by wrapping the existing route rewriter, so tests can check which result
 * page the app was sent to.
 */
package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.AppStarter.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlenex.android.router.RouteRewriter;
import com.torlenex.android.router.Router;
import com.torlenex.android.router.RouterConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.ServerUrls;
import cn.velrara.velrara.main.city.CityListAdapter;
import cn.velrara.velrara.stub.server.StubServer;

/** Provident-fund authorisation: the form, the city picker and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class ProvidentFundTest {
    private StubServer server;
    private Application app;
    /**
     * Every URL that passes through the router during a test, in order; filled by the wrapper set
     * in setUp.
     */
    private final List<String> routed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        // The current rewriter is captured before it is replaced so the wrapper can delegate to
        // it, leaving routing unchanged while recording.
        RouteRewriter rewriter = RouterConfig.getInstance().getRouteRewriter();
        RouterConfig.getInstance().setRouteRewriter(router -> {
            routed.add(router.getUrl());
            return rewriter.rewrite(router);
        });
        // Logged in before every test, since all of them open the form.
        AppStarter.login("13900139000", "qwe123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search of the view tree for a TextView with both the given id and exactly the
     * given text; list rows share ids, so findViewById alone would return only the first. Returns
     * null when nothing matches.
     */
    private static TextView findText(View view, int id, String text) {
        if (view.getId() == id && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The form, opened from the main screen, once its city list has arrived. */
    private Activity openForm() {
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_MINE));
        Router.from(main).to("fyd://accumulation_fund_authentication");
        // The router started the form from main, so main's shadow holds its intent.
        Activity form = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        assertTrue(form instanceof ProvidentFundAuthActivity);
        // The loading view turning GONE marks the city list as arrived.
        waitWithClock(() -> form.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return form;
    }

    /** Opens the city picker from the form and returns it. */
    private Activity openPicker(Activity form, ShadowActivity.IntentForResult[] request) {
        form.findViewById(R.id.linSelectCity).performClick();
        // request is a one-element array used as an out-parameter, so the caller gets the request
        // intent it later needs for receiveResult.
        request[0] = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ProvidentFundAuthActivity.REQUEST_CITY, request[0].requestCode);
        // Robolectric does not launch started activities itself, so the picker is built from the
        // recorded intent and taken through setup.
        Activity picker = Robolectric.buildActivity(ProvidentFundAuthCityActivity.class, request[0].intent).setup().get();
        // Idled so the picker's list is populated before the caller searches it.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /** Taps a hot city in the picker and hands the answer back to the form. */
    private void chooseHotCity(Activity form, String city) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        Activity picker = openPicker(form, request);
        TextView hot = findText(picker.findViewById(R.id.recycleView), R.id.adapterHotCity, city);
        assertNotNull(city, hot);
        hot.performClick();
        // Tapping a hot city sets the picker's result and finishes it; the result is copied only
        // after that.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to the form as the system's
        // onActivityResult would for the original request.
        shadowOf(form).receiveResult(request[0].intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The rows for the chosen city arrive later; waiting for at least one keeps fill from
        // seeing an empty layout.
        waitWithClock(() -> ((ViewGroup) form.findViewById(R.id.tabsLayout)).getChildCount() > 0);
    }

    private void fill(Activity form, String... values) {
        ViewGroup rows = form.findViewById(R.id.tabsLayout);
        // The values must match the row count exactly, for example two values for the two rows
        // shown for the hot cities used here.
        assertEquals(values.length, rows.getChildCount());
        for (int i = 0; i < values.length; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.editContent)).setText(values[i]);
        }
    }

    private static Intent nextResultScreen(Activity form) {
        // Drains started intents until one targets the result screen; returns null if none does,
        // which is how a refused submit is shown to start nothing.
        for (Intent intent; (intent = shadowOf(form).getNextStartedActivity()) != null; ) {
            if (ProvidentFundAuthResultActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Submits the form and runs the result screen until it closes. */
    private Activity submit(Activity form) {
        form.findViewById(R.id.btnSubmit).performClick();
        Intent toResult = nextResultScreen(form);
        assertNotNull(toResult);
        Activity result = Robolectric.buildActivity(ProvidentFundAuthResultActivity.class, toResult).setup().get();
        // The result screen closes on its own; waiting for that ensures its route has been
        // recorded in routed.
        waitWithClock(result::isFinishing);
        return result;
    }

    @Test
    public void aFormWithAChosenCityIsSubmittedAndItsSuccessShown() {
        Activity form = openForm();
        TextView maxAmount = form.findViewById(R.id.maxAmount);
        waitWithClock(() -> maxAmount.getText().length() > 0);
        assertEquals("最高可增加50,000.00元额度", maxAmount.getText().toString());
        chooseHotCity(form, "北京");
        assertEquals("北京市", ((TextView) form.findViewById(R.id.tv_select_city)).getText().toString());
        // The first dynamic row's label is read from the row's txtName view.
        assertEquals("用户名", ((TextView) ((ViewGroup) form.findViewById(R.id.tabsLayout)).getChildAt(0).findViewById(R.id.txtName)).getText().toString());

        fill(form, "wangfang88", "gjj123456");
        submit(form);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(routed.toString(), routed.contains(ServerUrls.getGjjResultSuccessUrl()));
        // The last recorded "fund" upload is this submission, and its body carries the account
        // that was typed.
        List<JsonObject> funds = server.uploads("fund");
        assertEquals("wangfang88", funds.get(funds.size() - 1).getAsJsonObject("body").get("account").getAsString());
    }

    @Test
    public void anEmptyFieldIsRefusedAndAWrongPasswordEndsOnTheFailPage() {
        Activity form = openForm();
        chooseHotCity(form, "北京");
        fill(form, "wangfang88", "");
        form.findViewById(R.id.btnSubmit).performClick();
        // An empty password is refused with a toast before any result screen starts.
        assertEquals("请输入密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextResultScreen(form));

        // The same form is reused; fill overwrites both fields.
        fill(form, "wangfang88", "wrong-password");
        submit(form);
        // The fail URL carries the server's error message, so the expected URL is built with that
        // same text.
        assertTrue(routed.toString(), routed.contains(ServerUrls.getGjjResultFailUrl("公积金账号或密码错误")));
    }

    @Test
    public void aCityStillCollectingSendsTheUserToTheListOfResults() {
        Activity form = openForm();
        // This city is one the server answers as still collecting, which routes to the results
        // list instead of a success or fail page.
        chooseHotCity(form, "深圳");
        fill(form, "zhangwei90", "gjj111111");
        submit(form);
        assertEquals("认证进行中，请稍后查看认证结果", ShadowToast.getTextOfLatestToast());
        assertTrue(routed.toString(), routed.contains(ServerUrls.getIListUrl()));
    }

    @Test
    public void thePickerSearchesCityNames() {
        Activity form = openForm();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        Activity picker = openPicker(form, request);
        RecyclerView cities = picker.findViewById(R.id.recycleView);
        assertNotNull(findText(cities, R.id.adapterTag, "S"));
        // The "S" group header is present in the list, and the adapter reports type 6 for "S".
        assertEquals(6, ((CityListAdapter) cities.getAdapter()).getItemType("S"));

        picker.findViewById(R.id.imgV_searchImage).performClick();
        // Searching with nothing typed only shows a toast.
        assertEquals("请输入地址名", ShadowToast.getTextOfLatestToast());

        ((EditText) picker.findViewById(R.id.search)).setText("深");
        picker.findViewById(R.id.imgV_searchImage).performClick();
        RecyclerView results = picker.findViewById(R.id.recycleViewForSearch);
        assertEquals(View.VISIBLE, results.getVisibility());
        // A one-character query matches exactly one city.
        assertEquals(1, results.getAdapter().getItemCount());
        // Idled so the result row is bound before it is searched for.
        ShadowLooper.idleMainLooper();
        TextView found = findText(results, R.id.adapterHotCity, "深圳");
        assertNotNull(found);

        // Back leaves the search for the city list again; searching again brings the result back.
        picker.onBackPressed();
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.viewCity).getVisibility());
        assertFalse(picker.isFinishing());
        // The query text is still in place, so searching again brings the same result back and the
        // earlier found view is clicked.
        picker.findViewById(R.id.imgV_searchImage).performClick();
        assertEquals(View.VISIBLE, results.getVisibility());
        found.performClick();
        // The chosen city's code is returned in the CITY_FULL_CODE_KEY extra.
        assertEquals("440300", shadowOf(picker).getResultIntent().getStringExtra(ProvidentFundAuthActivity.CITY_FULL_CODE_KEY));
    }
}
