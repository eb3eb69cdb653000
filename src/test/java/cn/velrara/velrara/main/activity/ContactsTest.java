package cn.velrara.velrara.main.activity;

import static cn.velrara.velrara.AppStarter.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlenex.android.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.QueryOnlyProvider;
import cn.velrara.velrara.R;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.stub.server.StubServer;

/** Contacts: read from the phone's address book and uploaded, by the page and every 7 days. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /** The phone's address book: name and number rows. */
    static final List<String[]> ADDRESS_BOOK = new ArrayList<>();

    public static class AddressBook extends QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : ADDRESS_BOOK) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppStarter.startServer();
        app = RuntimeEnvironment.getApplication();
        ADDRESS_BOOK.clear();
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        AppStarter.login("13800138000", "abc123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity openPage() {
        Activity main = AppStarter.follow(MainActivity.intentForPage(app, MainActivity.PAGE_MINE));
        Router.from(main).to("fyd://contact_authentication");
        Activity page = AppStarter.follow(shadowOf(main).getNextStartedActivity());
        assertTrue(page instanceof ContactsActivity);
        return page;
    }

    @Test
    public void theContactsPageReadsTheAddressBookAndUploadsIt() {
        ADDRESS_BOOK.add(new String[]{"李雷", "+86 138-0000-0001"});
        ADDRESS_BOOK.add(new String[]{"韩梅梅", "139 0000 0002"});
        Activity page = openPage();
        assertEquals("已读取 2 位联系人", ((TextView) page.findViewById(R.id.tv_contacts_count)).getText().toString());

        page.findViewById(R.id.btn_upload).performClick();
        waitUntil("the upload", page::isFinishing);
        assertEquals("通讯录认证成功", ShadowToast.getTextOfLatestToast());
        JsonArray sent = server.uploads("contacts").get(0).getAsJsonObject("body").getAsJsonArray("contactUsers");
        assertEquals(2, sent.size());
        assertEquals("13800000001", sent.get(0).getAsJsonObject().get("phone").getAsString());
        assertEquals("李雷", sent.get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(UserPrefs.isContactsAuthenticated());
        assertFalse(UserPrefs.isContactsUploadDue());
    }

    @Test
    public void anEmptyBookIsNotSentAndAContactWithoutANameIsRefused() {
        Activity empty = openPage();
        empty.findViewById(R.id.btn_upload).performClick();
        assertEquals("未读取到联系人，请检查通讯录权限", ShadowToast.getTextOfLatestToast());

        ADDRESS_BOOK.add(new String[]{"", "13900000003"});
        Activity page = openPage();
        page.findViewById(R.id.btn_upload).performClick();
        waitUntil("the upload", () -> "联系人姓名和电话不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertTrue(server.uploads("contacts").isEmpty());
        assertTrue(UserPrefs.isContactsUploadDue());
    }

    @Test
    public void theUploadLinkSendsTheBookOnlyWhenTheLastUploadIsOverAWeekOld() {
        ADDRESS_BOOK.add(new String[]{"李雷", "13800000001"});
        Router.from(app).to("fyd://upload_contacts");
        waitUntil("the upload", () -> !UserPrefs.isContactsUploadDue());
        assertEquals(1, server.uploads("contacts").size());

        Router.from(app).to("fyd://upload_contacts");
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, server.uploads("contacts").size());
    }
}
