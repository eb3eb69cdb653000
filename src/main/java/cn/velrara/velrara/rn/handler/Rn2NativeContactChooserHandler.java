/*
 * Lets JavaScript pick a phone contact through the module "TRCContactChooser". chooseContact opens
 * ContactHelperActivity, then queries the picked contact's id and all of its phone rows. A single
 * number is returned directly, and several are offered in a dialog. In both cases the callback
 * receives the name and a normalized number on the main thread after 250 ms.
 */
package cn.velrara.velrara.rn.handler;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;

import cn.velrara.velrara.main.activity.ContactHelperActivity;
import cn.velrara.velrara.rn.MainThread;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torlenex.android.common.log.ErrorReporter;

public class Rn2NativeContactChooserHandler extends ReactContextBaseJavaModule {

    public Rn2NativeContactChooserHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TRCContactChooser";
    }

    @ReactMethod
    public void chooseContact(Callback callback) {
        ContactHelperActivity.start(getCurrentActivity(), new ContactHelperActivity.OnContactPickedListener() {
            @Override
            public void onContactPicked(Uri uri) {
                try {
                    ContentResolver contentResolver = getCurrentActivity().getContentResolver();
                    Cursor contactPickCursor = contentResolver.query(uri, null, null, null, null);
                    // A one-element array, so the anonymous runnables can read a name assigned
                    // later in the loop; captured locals must be effectively final.
                    final String names[] = new String[1];
                    if (contactPickCursor.moveToFirst()) {
                        String contactId = contactPickCursor.getString(contactPickCursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // Phone rows are matched by the contact id read from the picked row.
                        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.Data.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        final CharSequence phones[] = new CharSequence[cursor.getCount()];
                        // A contact without numbers returns here, and the callback is never
                        // invoked.
                        if (phones.length == 0) {
                            return;
                        }
                        int j = 0;
                        while (cursor.moveToNext()) {
                            // Every row overwrites names[0], so the last row's display name is the
                            // one returned.
                            names[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                            // Removes all spaces, hyphens and every "+86"; for example, "+86
                            // 123-456" becomes "123456".
                            phones[j] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("-", "").replace("+86", "");
                            j++;
                        }
                        cursor.close();
                        if (phones.length == 1) {
                            final String phone = phones[0].toString();
                            MainThread.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.invoke(names[0], phone);
                                }
                            }, 250);
                        } else {
                            // With several numbers, a dialog lists them, and the tapped index
                            // selects the phone passed back.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
                            builder.setItems(phones, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final String phone = phones[which].toString();
                                    MainThread.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.invoke(names[0], phone);
                                        }
                                    }, 250);
                                }
                            }).create().show();
                        }
                    }
                    contactPickCursor.close();
                } catch (Throwable e) {
                    // Any throwable from the queries or the dialog is reported to ErrorReporter,
                    // and the callback is not invoked.
                    ErrorReporter.report(e);
                }
            }
        });
    }
}
