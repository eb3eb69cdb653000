/*
 * Drives the recharge centre end to end under Robolectric against a stub server started fresh for
 * each test: each test logs in, opens the main screen, routes to the recharge link and then reads
 * and taps views inside the cell-phone-fee fragment. The router fallback set in setUp stores every
 * link no route takes, so openedLink can find a link whether it started an activity or fell
 * through. The phone-fee test goes past the app by replaying the borrow page's GET and form POST
 * over HTTP with the user's token cookie, then reopens the screen to see the order recorded. The
 * view and prices helpers dereference the fragment directly, so they are only usable after
 * openRecharge has waited for its view.
 */
package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.AppStarter.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.QueryOnlyProvider;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.fragment.phonefee.CellPhoneFeeFragment;
import cn.velrara.velrara.stub.server.StubServer;

/** The recharge centre from the running app: phone fee, gas card, the number checks and the order. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Started in setUp and stopped in tearDown, so no server state carries from one test to the
     * next.
     */
    private StubServer server;
    private Application app;
    /** Links no route in the build takes. */
    private final List<String> unmatched = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        // Without this fallback openedLink could only see links that started an activity. JUnit
        // makes a new instance per test, so the list starts empty each time.
        RouterConfig.getInstance().setDefaultFallback(router -> unmatched.add(router.getUrl()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Logs the certified user in and opens the main screen, which stores the certification flags,
     * the credit and the bound card that the recharge gate reads.
     */
    private Activity loginAndOpenMain() {
        // Following the main screen's intent does not mean its server answers have arrived, hence
        // the poll below.
        AppStarter.login("13900139000", "qwe123456");
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_HOME));
        // All four must read true in the same pass, so the recharge screen is never opened while
        // any of them still holds its logged-out value.
        waitUntil("the user's flags, credit and card", () -> UserPrefs.isFaceAuthenticated() && UserPrefs.isCredit()
                && UserPrefs.getCreditBalance() > 0 && UserPrefs.hasBindBankCard());
        return main;
    }

    private RechargeActivity openRecharge(Activity from) {
        // Routing can start other activities before the recharge one; the loop below drains the
        // started-activity queue until it reaches an intent whose component is RechargeActivity,
        // skipping intents that have no component.
        Router.from(from).to("fyd://recharge");
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && (next.getComponent() == null
                || !RechargeActivity.class.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(app).getNextStartedActivity();
        }
        RechargeActivity activity = (RechargeActivity) AppStarter.follow(next);
        // The fragment is found by tag, which exists only after its transaction runs; both it and
        // its view must be there before view() can be called.
        waitUntil("the recharge types", () -> fragment(activity) != null && fragment(activity).getView() != null);
        return activity;
    }

    private static CellPhoneFeeFragment fragment(RechargeActivity activity) {
        // The gas-card test finds the gas-card views under this same fragment's view as well, so
        // this lookup serves every tab.
        return (CellPhoneFeeFragment) activity.getSupportFragmentManager().findFragmentByTag(CellPhoneFeeFragment.TAG);
    }

    private static <T extends View> T view(RechargeActivity activity, int id) {
        // The generic return lets callers assign to EditText, TextView or View without a cast; an
        // id absent from the fragment's view gives null.
        return fragment(activity).getView().findViewById(id);
    }

    /** The price cells as shown, e.g. "100元". */
    private static List<String> prices(RechargeActivity activity) {
        // The grid is measured and laid out by hand at exactly 480 by 1600 so the RecyclerView
        // creates its cells; only cells that fit in that area become children and are read.
        RecyclerView grid = view(activity, R.id.recyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 1600);
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // A selected cell gets a trailing "*", so three cells with the middle one chosen print
            // as "[50元, 100元*, 200元]", the form the tests compare against.
            prices.add(((TextView) cell.findViewById(R.id.tv_face_price)).getText() + (cell.isSelected() ? "*" : ""));
        }
        return prices;
    }

    /** The link the app opened last, wherever it went: a page in the build or no route. */
    private String openedLink(String part) {
        Intent next;
        // Each pass consumes the intent it reads, so a second call never sees the same intents
        // again; only the unmatched list survives between calls.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getDataString() != null && next.getDataString().contains(part)) {
                return next.getDataString();
            }
            // A link can also ride along as a String extra, for example a web page address handed
            // to a web-view screen, so every String extra is checked too.
            Bundle extras = next.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String && ((String) value).contains(part)) {
                        return (String) value;
                    }
                }
            }
        }
        // Reached only once the queue is empty; the router's stored links are searched in the
        // order they arrived.
        for (String link : unmatched) {
            if (link.contains(part)) {
                return link;
            }
        }
        return null;
    }

    /** What the borrow page does in the web view: shows the order, then posts its form back. */
    private static String http(String link, String formBody) throws Exception {
        // toASCIIString percent-encodes the non-ASCII goods name in the query before URL opens it;
        // the token cookie makes the stub server see the logged-in user, as the web view would.
        HttpURLConnection connection = (HttpURLConnection) new URL(new URI(link).toASCIIString()).openConnection();
        connection.setRequestProperty("Cookie", "token=" + UserPrefs.getToken());
        // A null body means a plain GET of the page; otherwise the body is sent as a UTF-8 form
        // POST.
        if (formBody != null) {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formBody.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For codes 400 and over the error stream is read, so a refused order still returns its
        // body for the assertion message rather than throwing from getInputStream.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; bytes are joined before decoding
        // so a multi-byte character split across reads is not broken.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void phoneFeeRechargeIsPlacedPaidFromCreditAndRecorded() throws Exception {
        RechargeActivity recharge = openRecharge(loginAndOpenMain());
        ViewGroup tabs = recharge.findViewById(R.id.ll_recharge_order_type_container);
        // Three tabs: index 0 is phone fee and selected on entry, index 2 is the gas-card tab used
        // in the gas-card test.
        assertEquals(3, tabs.getChildCount());
        assertEquals("话费", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // The number last recharged comes in, and its carrier's amounts with 100 chosen.
        EditText phone = view(recharge, R.id.edt_phone_number);
        waitUntil("the default number", () -> "13900139000".equals(phone.getText().toString()));
        waitUntil("China Mobile's amounts", () -> prices(recharge).toString().equals("[50元, 100元*, 200元]"));
        // The screen asks for the amounts more than once while it starts: let the last answer land.
        long quiet = System.currentTimeMillis() + 1000;
        // The condition is wall-clock time only, so this always waits one second; without it a
        // late answer for the default number could replace the amounts of the number typed next.
        waitUntil("the start's answers", () -> System.currentTimeMillis() > quiet);

        // A China Telecom number: that carrier's amounts.
        phone.setText("18912345678");
        // The new carrier has one amount and it is already selected, so the button can be enabled
        // straight away.
        waitUntil("China Telecom's amounts", () -> prices(recharge).toString().equals("[100元*]"));
        View button = view(recharge, R.id.tv_immediately_recharge);
        assertTrue(button.isEnabled());
        button.performClick();
        String[] opened = new String[1];
        // The one-element array lets the lambda keep the link it found, since a lambda can capture
        // only effectively final locals; the assignment inside the test both ends the wait and
        // stores the result.
        waitUntil("the borrow page", () -> (opened[0] = openedLink("/web/borrow")) != null);
        String link = opened[0];
        // The link is passed as the assertion message so a failure prints it.
        assertTrue(link, link.contains("goodsName=中国电信话费100元"));
        assertTrue(link, link.contains("rechargeNo=18912345678"));

        // The page shows the order; confirming places it, paid from the user's credit.
        assertTrue(http(link, null).contains("中国电信话费100元"));
        // Posts the link's raw query, still percent-encoded, as the form body to the same address
        // with the query cut off: "…/web/borrow?goodsName=…&rechargeNo=…" becomes a POST to
        // "…/web/borrow" with body "goodsName=…&rechargeNo=…".
        String result = http(link.substring(0, link.indexOf('?')), new URI(link).getRawQuery());
        assertTrue(result, result.contains("下单成功"));

        // The order is recorded: the next visit offers the number just recharged.
        RechargeActivity again = openRecharge(recharge);
        EditText phoneAgain = view(again, R.id.edt_phone_number);
        waitUntil("the recorded number", () -> "18912345678".equals(phoneAgain.getText().toString()));
    }

    @Test
    public void anEmptyOrShortNumberIsRefused() {
        RechargeActivity recharge = openRecharge(loginAndOpenMain());
        EditText phone = view(recharge, R.id.edt_phone_number);
        waitUntil("the default number", () -> "13900139000".equals(phone.getText().toString()));
        View button = view(recharge, R.id.tv_immediately_recharge);
        // Waiting for the amounts first means the later changes of the button come from the number
        // check alone.
        waitUntil("the amounts", () -> button.isEnabled());

        // A short number turns the button off.
        phone.setText("1381234");
        // Seven digits disables the button at once, with no wait, because the check runs on the
        // text change itself.
        assertFalse(button.isEnabled());

        // A number of a newer prefix is a number too.
        phone.setText("19912345678");
        waitUntil("the amounts", () -> button.isEnabled());

        // An empty field leaves the button as the amounts set it; recharging is refused with the message.
        phone.setText("");
        phone.setText("13800138000");
        waitUntil("the amounts", () -> button.isEnabled());
        phone.setText("");
        button.performClick();
        waitUntil("the refusal", () -> "请输入正确的手机号码".equals(ShadowToast.getTextOfLatestToast()));
        // Null here means no started intent and no unmatched link carried the borrow path, so the
        // refused click opened nothing.
        assertEquals(null, openedLink("/web/borrow"));
    }

    @Test
    public void gasCardTabOffersBothOperatorsWithTheirAmountsChecksAndAgreement() {
        RechargeActivity recharge = openRecharge(loginAndOpenMain());
        ViewGroup tabs = recharge.findViewById(R.id.ll_recharge_order_type_container);
        tabs.getChildAt(2).performClick();
        // Runs the work the tab click posted to the main looper, so the selection states below are
        // settled.
        ShadowLooper.idleMainLooper();
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        ViewGroup operators = view(recharge, R.id.ll_gas_card_operator_wrapper);
        // The operators arrive from the server, so the test polls until both are there.
        waitUntil("the operators", () -> operators.getChildCount() == 2);
        assertEquals(View.VISIBLE, view(recharge, R.id.recharge_gas_card_wrapper).getVisibility());
        assertEquals(View.GONE, view(recharge, R.id.rl_cell_phone_wrapper).getVisibility());
        assertEquals("中国石油", ((TextView) operators.getChildAt(0).findViewById(R.id.tv_sinapac_name)).getText().toString());
        assertTrue(operators.getChildAt(0).isSelected());
        EditText card = view(recharge, R.id.edt_gas_card_number);
        assertEquals("请输入16位油卡", card.getHint().toString());
        // The first operator takes a 16-digit card and has its 500 amount selected by default.
        waitUntil("PetroChina's amounts", () -> prices(recharge).toString().equals("[100元, 500元*]"));

        // The other operator: its own hint, amounts and agreement.
        operators.getChildAt(1).performClick();
        assertTrue(operators.getChildAt(1).isSelected());
        assertFalse(operators.getChildAt(0).isSelected());
        assertEquals("请输入19位油卡", card.getHint().toString());
        TextView protocol = view(recharge, R.id.tv_gas_card_protocol);
        assertEquals("《中国石化加油卡网上充值协议》", protocol.getText().toString());
        protocol.performClick();
        // The latest dialog is the one the protocol click opened; collect walks its whole window,
        // so the title is found whatever view holds it.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        List<String> texts = new ArrayList<>();
        collect(agreement.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("中石化加油卡网上充值协议"));
        agreement.dismiss();

        // Card number and holder's name decide the button.
        EditText name = view(recharge, R.id.edt_name);
        View button = view(recharge, R.id.tv_immediately_recharge);
        // These 19 digits match the second operator's hint; with a two-character name the button
        // turns on, a one-character name or an 8-digit card turns it off, each checked right after
        // setText.
        card.setText("1000113200012345678");
        name.setText("张三");
        assertTrue(button.isEnabled());
        name.setText("张");
        assertFalse(button.isEnabled());
        name.setText("张三");
        card.setText("10001132");
        assertFalse(button.isEnabled());
    }

    /** The phone's contacts as the test puts them there: one person with a +86 number. */
    public static class Contacts extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A path under "/contacts/7" gets the contact's id and name; every other query gets an
            // empty phone cursor unless it asks "/data/phones" with "7" as the first selection
            // argument, so the screen must pass the contact id there to receive a number.
            if (uri.getPath().startsWith("/contacts/7")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name"});
                cursor.addRow(new Object[]{"7", "李四"});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "data1"});
            if (uri.getPath().startsWith("/data/phones") && selectionArgs != null && "7".equals(selectionArgs[0])) {
                // The number is stored with country code, spaces and dashes, so the field showing
                // "13512345678" proves the screen strips all three.
                cursor.addRow(new Object[]{"7", "+86 135-1234-5678"});
            }
            return cursor;
        }
    }

    @Test
    public void aPickedContactsNumberFillsThePhoneField() {
        // Registers the provider under the contacts authority and grants the permission up front,
        // so the screen reads contacts without asking.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        RechargeActivity recharge = openRecharge(loginAndOpenMain());
        EditText phone = view(recharge, R.id.edt_phone_number);
        waitUntil("the default number", () -> "13900139000".equals(phone.getText().toString()));

        view(recharge, R.id.fl_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // Returns a contact URI ending in "7", the only id the provider answers.
        shadowOf(recharge).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        waitUntil("the contact's number", () -> "13512345678".equals(phone.getText().toString()));
    }

    /**
     * Depth-first walk that adds a view's own text before its children's; EditText is a TextView,
     * so typed text is collected too.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
