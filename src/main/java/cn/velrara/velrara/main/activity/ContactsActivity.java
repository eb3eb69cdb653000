package cn.velrara.velrara.main.activity;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.TextView;

import base.PermissionActivity;
import base.injectionview.Click;
import base.injectionview.Id;
import base.injectionview.Layout;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.ThreadSwitcher;
import cn.velrara.velrara.net.client.ApiClient;
import cn.velrara.velrara.net.model.ContactsCertificationModel;
import cn.velrara.velrara.net.model.NullBody;
import cn.velrara.velrara.router.interceptor.LoginInterceptor;
import cn.velrara.velrara.util.ToastUtil;

import com.torlenex.android.router.annotation.interceptor.Interceptors;
import com.torlenex.android.router.annotation.uri.UriPattern;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录认证: reads the phone's contacts and uploads them; the upload also starts the 7-day
 * period after which UploadContactUriHandler sends them again.
 */
@Layout(R.layout.app_activity_contacts)
@UriPattern(uris = "fyd://contact_authentication")
@Interceptors(interceptors = LoginInterceptor.class)
public class ContactsActivity extends AppBaseActivity {
    private static final String RELATION_TYPE_ADDRESS_BOOK = "address_book";

    @Id(R.id.tv_contacts_count)
    private TextView countText;

    private List<ContactsCertificationModel.ContactUsersBean> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "contactsPage";
        setTextById(R.id.activity_title, "通讯录认证");
        PermissionActivity.requestPermission(this, Manifest.permission.READ_CONTACTS, "请在设置-应用-权限中开启通讯录权限",
                new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        contacts = readContacts(ContactsActivity.this);
                        countText.setText("已读取 " + contacts.size() + " 位联系人");
                    }

                    @Override
                    public void onDenied() {
                        countText.setText("未获得通讯录权限");
                    }
                });
    }

    @Click(R.id.btn_upload)
    private void onUploadClick() {
        if (contacts.isEmpty()) {
            ToastUtil.showToast("未读取到联系人，请检查通讯录权限");
            return;
        }
        showLoading();
        upload(contacts).subscribe(new BaseObserver<NullBody>() {
            @Override
            protected void onSuccess(NullBody body) {
                dismissLoading();
                UserPrefs.setContactsAuthenticated(true);
                UserPrefs.updateContactsUploadTime();
                ToastUtil.showToast("通讯录认证成功");
                finish();
            }

            @Override
            protected void onApiError(ErrorResponse error) {
                dismissLoading();
                ToastUtil.showToast(error.error.message);
            }
        });
    }

    @Click(R.id.app_iv_title_back)
    private void onBackClick() {
        finish();
    }

    /**
     * Every phone number in the address book with its contact's name; spaces, "-" and "+86" are
     * taken out of the numbers.
     */
    public static List<ContactsCertificationModel.ContactUsersBean> readContacts(Context context) {
        List<ContactsCertificationModel.ContactUsersBean> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                phone = phone.replace(" ", "").replace("-", "").replace("+86", "");
                list.add(new ContactsCertificationModel.ContactUsersBean(RELATION_TYPE_ADDRESS_BOOK, 0, phone, name));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static Observable<NullBody> upload(List<ContactsCertificationModel.ContactUsersBean> contacts) {
        ContactsCertificationModel body = new ContactsCertificationModel();
        body.contactUsers.addAll(contacts);
        return ThreadSwitcher.applySchedulers(ApiClient.getOrderApi().uploadContacts(body));
    }
}
