package cn.velrara.velrara.router.handler;

import android.Manifest;
import android.content.Context;
import android.support.annotation.Keep;

import com.torlenex.android.router.Router;
import com.torlenex.android.router.annotation.uri.UriPattern;

import base.PermissionActivity;

import java.util.List;

import cn.velrara.velrara.common.config.UserPrefs;
import cn.velrara.velrara.main.activity.ContactsActivity;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.model.ContactsCertificationModel;
import cn.velrara.velrara.net.model.NullBody;

/**
 * fyd://upload_contacts: sends the address book again when the last upload is more than 7 days
 * old, without a screen.
 */
@UriPattern(uris = "fyd://upload_contacts")
public class UploadContactUriHandler {

    @Keep
    public static void start(Router router) {
        if (!UserPrefs.isLoggedIn() || !UserPrefs.isContactsUploadDue()) {
            return;
        }
        final Context context = router.getContext();
        PermissionActivity.requestPermissionFromContext(context, Manifest.permission.READ_CONTACTS, "",
                new PermissionActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        List<ContactsCertificationModel.ContactUsersBean> contacts = ContactsActivity.readContacts(context);
                        if (contacts.isEmpty()) {
                            return;
                        }
                        ContactsActivity.upload(contacts).subscribe(new BaseObserver<NullBody>() {
                            @Override
                            protected void onSuccess(NullBody body) {
                                UserPrefs.updateContactsUploadTime();
                            }

                            @Override
                            protected void onApiError(ErrorResponse error) {
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                    }
                });
    }
}
