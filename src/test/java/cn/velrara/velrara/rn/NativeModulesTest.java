/*
 * Builds every native module the app gives React Native, using BundleManager2 with a context
 * resumed on a foreground AppCompatActivity, then calls the modules' methods directly and checks
 * the intents, cookies, dialogs and callback arguments they produce. setUp starts the StubServer
 * first so that modules which ask the server, such as the privilege check, get replies, and
 * tearDown stops it after each test. Module replies arrive as Callback calls captured by Answer.
 * Work that finishes on the main looper is driven by loopUntilAnswered, which must run before the
 * arguments are read. The contact and image tests build the helper activity from the intent the
 * page started, then feed it a picked result.
 */
package cn.velrara.velrara.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaMethodWrapper;
import com.facebook.react.bridge.JavaModuleWrapper;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.torlenex.android.common.util.Base64Util;
import com.torlenex.android.rn.BundleManager2;

import org.json.JSONArray;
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

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.QueryOnlyProvider;
import cn.velrara.velrara.common.base.PicturesActivity;
import cn.velrara.velrara.main.activity.ContactHelperActivity;
import cn.velrara.velrara.rn.handler.Rn2NativeBridgeHandler;
import cn.velrara.velrara.rn.handler.Rn2NativeContactChooserHandler;
import cn.velrara.velrara.rn.handler.Rn2NativeImgChoseHandler;
import cn.velrara.velrara.rn.handler.Rn2NativeShareHandler;
import cn.velrara.velrara.stub.server.StubServer;

/**
 * The native modules that the app gives every React Native page, called as the JavaScript bridge
 * calls them (the engine itself does not run here) from a page whose screen is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {
    private StubServer server;
    private Application app;
    private Activity page;
    /**
     * Keyed by getName(), so two modules with the same name would leave only the last one here;
     * the first test pins the exact set of five names.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Makes page the context's current activity, which is why the modules' started intents and
        // finish() are read from shadowOf(page).
        context.onHostResume(page);
        // As React Native asks for them when it builds a page's instance.
        for (NativeModule module : BundleManager2.getInstance().createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    private <T> T module(String name) {
        // The cast is unchecked: an unknown name gives null, and a module of another type fails
        // with ClassCastException at the caller's assignment.
        return (T) modules.get(name);
    }

    /** A JavaScript callback: keeps the arguments of its last call. */
    private static class Answer implements Callback {
        /**
         * Stays null until the first call, which loopUntilAnswered treats as "not answered yet";
         * each later call overwrites it, so a reused Answer holds only the newest reply.
         */
        Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }
    }

    private static void loopUntilAnswered(Answer answer) {
        // Gives up after ten seconds; the assert below then fails with "no answer".
        long end = System.currentTimeMillis() + 10000;
        while (answer.args == null && System.currentTimeMillis() < end) {
            // Each idle runs the main-looper tasks that are due within 300 ms, including delayed
            // posts, so a reply posted back to the main thread is delivered here.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no answer", answer.args);
    }

    @Test
    public void everyModuleTakesItsArgumentsFromJavaScript() {
        // Both sides are TreeSets, so the order does not matter and any extra or missing module
        // fails.
        assertEquals(new TreeSet<>(Arrays.asList("PWNativeAccountUtil", "PWNativeBridge", "TRCContactChooser",
                "PWNativeImgChooser", "PWNativeShareUtil")), new TreeSet<>(modules.keySet()));
        // Only @ReactMethod methods are exposed to JavaScript, so only they are checked.
        // getSignature fails on a parameter type the bridge has no reader for, so the test passes
        // only if every exposed parameter can come from JavaScript.
        for (NativeModule module : modules.values()) {
            for (Method method : module.getClass().getDeclaredMethods()) {
                if (method.isAnnotationPresent(ReactMethod.class)) {
                    // The bridge's own table of how each argument is read from JavaScript.
                    new JavaMethodWrapper(new JavaModuleWrapper(null, module.getClass(), new ModuleHolder(module)),
                            method, false).getSignature();
                }
            }
        }
    }

    @Test
    public void bridgeOpensRoutesSetsCookiesAndClosesThePage() {
        Rn2NativeBridgeHandler bridge = module("PWNativeBridge");
        // The dial route turns the phone query parameter into an ACTION_DIAL intent whose data is
        // "tel:" plus that number.
        bridge.openUrl("fyd://dial?phone=10086");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        bridge.setCookie("https://example.org/loan/index.html", "loanToken=abc");
        // The cookie is set for a full page URL but read back by host, so it must be stored for
        // the whole domain.
        assertEquals("loanToken=abc", android.webkit.CookieManager.getInstance().getCookie("example.org"));

        bridge.dismiss();
        // dismiss finishes the module's current activity, which is page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeReadsTheAccountAndChecksPrivilegesWithTheServer() {
        Rn2NativeBridgeHandler bridge = module("PWNativeBridge");
        Answer loggedIn = new Answer();
        // The result is read straight after the call with no looping, so isLogin must resolve the
        // promise before it returns; reusing loggedIn works because each resolve overwrites its
        // args.
        bridge.isLogin(new PromiseImpl(loggedIn, null));
        assertEquals(false, loggedIn.args[0]);
        AppStarter.login("13900139000", "qwe123456");
        bridge.isLogin(new PromiseImpl(loggedIn, null));
        assertEquals(true, loggedIn.args[0]);

        Answer ok = new Answer();
        Answer error = new Answer();
        // A known privilege resolves through ok with an empty string; an unknown one calls error
        // with the server's message, as the second call shows.
        bridge.checkPrivileges("PV01", ok, error);
        loopUntilAnswered(ok);
        assertEquals("", ok.args[0]);
        // ok already holds the first reply, so this waits on error, which had not been called
        // before.
        bridge.checkPrivileges("PV99", ok, error);
        loopUntilAnswered(error);
        assertEquals("特权不存在", error.args[0]);
    }

    /** The phone book: two contacts, the second with two numbers. */
    public static class Contacts extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                // The contact id arrives as the first selection argument; "1" gives one number and
                // any other id gives two.
                if ("1".equals(args[0])) {
                    phones.addRow(new Object[]{"张三", "+86 138-0013-8000"});
                } else {
                    phones.addRow(new Object[]{"李四", "139 0013 9000"});
                    phones.addRow(new Object[]{"李四", "010-6552-9988"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            contact.addRow(new Object[]{uri.getLastPathSegment()});
            return contact;
        }
    }

    /** Chooses a contact through the contact screen; returns the page's answer. */
    private Answer chooseContact(String contactId) {
        Rn2NativeContactChooserHandler chooser = module("TRCContactChooser");
        Answer answer = new Answer();
        chooser.chooseContact(answer);
        Intent start = shadowOf(page).getNextStartedActivity();
        ContactHelperActivity helper = Robolectric.buildActivity(ContactHelperActivity.class, start).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(helper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(helper).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId)));
        return answer;
    }

    @Test
    public void contactChooserAnswersTheChosenNameAndNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registered under ContactsContract.AUTHORITY, so the chooser's queries on the contacts
        // and phone URIs reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        Answer one = chooseContact("1");
        loopUntilAnswered(one);
        // The number comes back normalised: "+86 138-0013-8000" loses its country code, spaces and
        // dashes and becomes "13800138000".
        assertEquals(Arrays.asList("张三", "13800138000"), Arrays.asList(one.args));

        // Several numbers: the user picks one from a list.
        Answer two = chooseContact("2");
        // Idling lets the chooser show its list dialog for the two numbers before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second row, so "010-6552-9988" is chosen and answered as "01065529988"
        // with the dashes removed.
        list.getListView().performItemClick(null, 1, 1);
        loopUntilAnswered(two);
        assertEquals(Arrays.asList("李四", "01065529988"), Arrays.asList(two.args));
    }

    @Test
    public void imageChooserAnswersThePicturesChosen() throws Exception {
        File picture = new File(app.getFilesDir(), "photo.jpg");
        // Three known bytes, so the file named in the reply can be checked by content.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        Rn2NativeImgChoseHandler chooser = module("PWNativeImgChooser");
        Answer answer = new Answer();
        chooser.chooseImg(false, 1, answer);
        PicturesActivity pictures = Robolectric.buildActivity(PicturesActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(pictures).getNextStartedActivityForResult();
        shadowOf(pictures).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        loopUntilAnswered(answer);
        // The first callback argument is a JSON array string of file paths, one for each picture
        // picked.
        JSONArray paths = new JSONArray((String) answer.args[0]);
        assertEquals(1, paths.length());
        // Only the content is compared, so the test holds whichever file the path names, as long
        // as it carries the picked bytes.
        assertEquals(Arrays.asList((byte) 1, (byte) 2, (byte) 3), bytes(new File(paths.getString(0))));
    }

    /**
     * Boxes the bytes into a list so assertEquals compares them element by element and prints them
     * readably on failure.
     */
    private static List<Byte> bytes(File file) throws Exception {
        List<Byte> list = new ArrayList<>();
        for (byte b : Files.readAllBytes(file.toPath())) {
            list.add(b);
        }
        return list;
    }

    @Test
    public void shareModuleSharesTheItemOfTheLinkItIsGiven() {
        Rn2NativeShareHandler share = module("PWNativeShareUtil");
        // In this link form, params is Base64Util text of a JSON object with title, link and
        // description; the share text is built as the description, a newline, then the link.
        share.share("fyd://share?params=" + Base64Util.encode(
                "{\"title\":\"邀请好友\",\"link\":\"https://example.org/invite\",\"description\":\"一起来用\"}"));
        // share starts a chooser that wraps the real send intent under EXTRA_INTENT.
        Intent chooser = shadowOf(page).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("邀请好友", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("一起来用\nhttps://example.org/invite", send.getStringExtra(Intent.EXTRA_TEXT));

        // In the second link form the fields are plain query parameters; the URL-encoded link is
        // decoded, and content takes the place of description in the text.
        share.share("fyd://share_link?title=T&link=https%3A%2F%2Fexample.org%2Fa&content=C");
        send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("C\nhttps://example.org/a", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
