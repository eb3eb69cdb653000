/*
 * Lets the user pick a contact's phone number from the system contacts app. pickContact first
 * requests READ_CONTACTS through PermissionUtil. Once the permission is granted, it launches an
 * ACTION_PICK intent through ActivityResultHelper, then reads the picked contact's id and all of
 * its phone rows. A single number goes straight to PickCallback, and several are offered in a
 * dialog. If the permission is denied, a toast is shown instead.
 */
package com.torlenex.android.common.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

@SuppressWarnings("WeakerAccess")
public class ContactPicker {
    public static void pickContact(final FragmentActivity activity, final PickCallback callback) {
        PermissionUtil.requestPermission(activity,
                Manifest.permission.READ_CONTACTS,
                "选择联系人需要APP获取联系人读取的权限",
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_PICK);
                        intent.setData(ContactsContract.Contacts.CONTENT_URI);
                        ActivityResultHelper.startActivityForResult(activity, intent, new ActivityResultHelper.ActivityResultCallback() {
                            @Override
                            void onActivityResult(Fragment fragment, int requestCode, Intent data) {
                                // Any failure, including a null result intent or cursor, is caught
                                // and printed, and the callback is then not invoked.
                                try {
                                    ContentResolver contentResolver = activity.getContentResolver();
                                    Cursor contactCursor = contentResolver.query(data.getData(), null, null, null, null);
                                    // A one-element array lets the dialog's inner listener read
                                    // the name that the loop assigns.
                                    String[] contacts = new String[1];
                                    if (contactCursor.moveToFirst()) {
                                        // The picked Contacts row's "_id" is the value that the
                                        // phone table's CONTACT_ID column refers to.
                                        String id = contactCursor.getString(contactCursor.getColumnIndex("_id"));
                                        // Selects every phone row that belongs to that contact.
                                        Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                                        final CharSequence[] phoneNumbers = new CharSequence[phoneCursor.getCount()];
                                        // A contact with no phone numbers ends here without
                                        // calling the callback.
                                        if (phoneNumbers.length == 0) return;
                                        int index = 0;
                                        while (phoneCursor.moveToNext()) {
                                            // The name is overwritten on each row, so the last
                                            // row's display name is the one passed on.
                                            contacts[0] = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                            // The "data1" column holds the number, and every
                                            // space, hyphen and "+86" is removed. For example,
                                            // "+86 138-0000-0000" becomes "13800000000".
                                            phoneNumbers[index] = phoneCursor.getString(phoneCursor.getColumnIndex("data1"))
                                                    .replace(" ", "").replace("-", "").replace("+86", "");
                                            ++index;
                                        }
                                        phoneCursor.close();
                                        if (phoneNumbers.length == 1) {
                                            String phoneNumber = phoneNumbers[0].toString();
                                            callback.onContactPicked(contacts[0], phoneNumber);
                                        } else {
                                            // The dialog lists the cleaned numbers, and the tapped
                                            // position which indexes back into the same array.
                                            new AlertDialog.Builder(activity)
                                                    .setItems(phoneNumbers, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            String phoneNumber = phoneNumbers[which].toString();
                                                            callback.onContactPicked(contacts[0], phoneNumber);
                                                        }
                                                    })
                                                    .create()
                                                    .show();
                                        }
                                    }
                                    contactCursor.close();
                                } catch (Throwable e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied() {
                        Toast.makeText(activity, "未授予联系人读取权限，无法跳转到系统联系人选择页面", Toast.LENGTH_LONG).show();
                    }
                }
        );
    }

    public interface PickCallback {
        void onContactPicked(String name, String phoneNumber);
    }
}
