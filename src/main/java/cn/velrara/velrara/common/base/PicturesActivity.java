/*
 * Runs a flow of system screens followed by a file copy. onCreate launches the picker.
 * onActivityResult then either starts the crop screen for a single picture or goes straight to
 * copyAndDeliver, and the crop result comes back through the same method. copyAndDeliver writes
 * the files on a plain thread and calls back on the main thread before finishing. Callbacks sit in
 * a static registry keyed by id, and onDestroy removes an entry only on a real finish.
 */
package cn.velrara.velrara.common.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An invisible activity that lets the user pick pictures with the system picker, optionally crops a
 * single picture with the system crop screen, copies the pictures into the app's cache and hands
 * back their paths. The result is a JSON array of absolute file paths (at most count of them);
 * "[]" when the user cancels. The manifest gives it a translucent theme with no title.
 */
public class PicturesActivity extends Activity {

    private static final String EXTRA_CROP = "crop";
    private static final String EXTRA_COUNT = "count";
    private static final String EXTRA_CALLBACK_ID = "callback_id";
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CROP = 2;

    /**
     * Only the id travels in the intent. Ids start at 1, so the missing-extra default of 0 finds
     * nothing.
     */
    private static final SparseArray<Callback> callbacks = new SparseArray<>();
    private static int nextCallbackId;

    private Callback callback;
    /**
     * Set only while the crop screen runs, so the original picture can be used if no crop comes
     * back. It is not saved in instance state.
     */
    private Uri pickedUri;

    public interface Callback {
        void onResult(String result);
    }

    public static void launch(Activity activity, boolean crop, int count, Callback callback) {
        int id = ++nextCallbackId;
        callbacks.put(id, callback);
        Intent intent = new Intent(activity, PicturesActivity.class);
        intent.putExtra(EXTRA_CROP, crop);
        intent.putExtra(EXTRA_COUNT, count);
        intent.putExtra(EXTRA_CALLBACK_ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = callbacks.get(getIntent().getIntExtra(EXTRA_CALLBACK_ID, 0));
        if (callback == null) {
            // Recreated after the process was killed: the caller is gone.
            finish();
            return;
        }
        // A recreated activity, for example after rotation, keeps waiting for the picker it has
        // already started.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Multiple selection is requested only when count is greater than 1.
            if (getIntent().getIntExtra(EXTRA_COUNT, 1) > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK) {
            List<Uri> uris = new ArrayList<>();
            if (resultCode == RESULT_OK && data != null) {
                // A count of 0 or less is treated as 1.
                int count = Math.max(1, getIntent().getIntExtra(EXTRA_COUNT, 1));
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // Example: with count 3 and five selected items, only the first three are
                    // kept.
                    for (int i = 0; i < clipData.getItemCount() && uris.size() < count; i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            // Cropping is tried only for exactly one picture. With several pictures, or with no
            // crop screen installed, they are copied as they are. With nothing picked, the empty
            // list still goes through copyAndDeliver and gives "[]".
            if (uris.size() == 1 && getIntent().getBooleanExtra(EXTRA_CROP, false) && startCrop(uris.get(0))) {
                return;
            }
            copyAndDeliver(uris, null);
        } else if (requestCode == REQUEST_CROP) {
            // The crop screen returns the bitmap in the "data" extra because return-data was
            // requested.
            Bitmap cropped = resultCode == RESULT_OK && data != null ? data.getParcelableExtra("data") : null;
            List<Uri> uris = new ArrayList<>();
            // When a cropped bitmap arrives, the list stays empty, so only the crop is saved and
            // not the original.
            if (cropped == null) {
                // No crop came back: the picked picture is used as it is.
                uris.add(pickedUri);
            }
            copyAndDeliver(uris, cropped);
        }
    }

    /**
     * Starts the system crop screen when one is installed; it returns the cropped bitmap.
     */
    private boolean startCrop(Uri uri) {
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(uri, "image/*");
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        crop.putExtra("crop", "true");
        crop.putExtra("return-data", true);
        // With no activity for the crop action, false sends the caller on to copy the picture
        // uncropped.
        if (crop.resolveActivity(getPackageManager()) == null) {
            return false;
        }
        pickedUri = uri;
        startActivityForResult(crop, REQUEST_CROP);
        return true;
    }

    /**
     * Copies the pictures (or saves the cropped bitmap) off the main thread, then calls back on the
     * main thread and finishes. A picture that cannot be read is left out.
     */
    private void copyAndDeliver(final List<Uri> uris, final Bitmap cropped) {
        // The directory is created on the worker thread, and no files in it are deleted here.
        final File dir = new File(getCacheDir(), "pictures");
        new Thread(() -> {
            dir.mkdirs();
            final JSONArray paths = new JSONArray();
            // One timestamp names every file of the batch, for example stamp_0.jpg and
            // stamp_1.jpg, plus stamp_crop.jpg for a crop.
            long stamp = System.currentTimeMillis();
            if (cropped != null) {
                File file = new File(dir, stamp + "_crop.jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 90; the path is added only if compress returns without
                    // throwing.
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    paths.put(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (int i = 0; i < uris.size(); i++) {
                File file = new File(dir, stamp + "_" + i + ".jpg");
                try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // A failed copy leaves out its path, so the array can be shorter than the
                    // selection and its positions need not match the file indices.
                    paths.put(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The callback runs before finish on the main thread, so the result is delivered
            // before onDestroy removes the registry entry.
            runOnUiThread(() -> {
                callback.onResult(paths.toString());
                finish();
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            callbacks.remove(getIntent().getIntExtra(EXTRA_CALLBACK_ID, 0));
        }
    }
}
