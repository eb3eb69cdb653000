/*
 * Stand-in for the Geetest GT3 SDK's bind-mode captcha (the slide captcha, not served here). It
 * fetches the first API (api1) for the challenge the server issues and shows a plain dialog in
 * place of the slider; its button passes the captcha and answers with that challenge and a
 * validate/seccode pair derived from it. Only the members CaptchaUtil calls.
 */
package com.geetest.sdk.Bind;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public class GT3GeetestUtilsBind {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dialogTouch;
    private Thread task;
    private AlertDialog dialog;

    public GT3GeetestUtilsBind(Context context) {
    }

    /** Whether a touch outside the dialog closes it. */
    public void setDialogTouch(boolean bol) {
        dialogTouch = bol;
    }

    /**
     * Starts the captcha: api1 answers {success, gt, challenge, new_captcha}. api2 (the second
     * validation) and lang are not used by this stand-in.
     */
    public void getGeetest(final Context context, final String api1, String api2, String lang,
                           final GT3GeetestBindListener listener) {
        task = new Thread(() -> {
            try {
                final JSONObject init = new JSONObject(get(api1));
                if (init.optInt("success") != 1) {
                    throw new IllegalStateException("205");
                }
                handler.post(() -> show(context, init.optString("challenge"), listener));
            } catch (final Exception e) {
                handler.post(() -> listener.gt3DialogOnError(String.valueOf(e.getMessage())));
            }
        });
        task.start();
    }

    private void show(Context context, final String challenge, final GT3GeetestBindListener listener) {
        if (task == null) {
            return;
        }
        final int[] closedBy = {2};
        dialog = new AlertDialog.Builder(context)
                .setTitle("安全验证")
                .setMessage("点击按钮完成验证")
                .setPositiveButton("验证", (d, which) -> {
                    closedBy[0] = 0;
                    try {
                        String validate = md5(challenge);
                        JSONObject result = new JSONObject();
                        result.put("geetest_challenge", challenge);
                        result.put("geetest_validate", validate);
                        result.put("geetest_seccode", validate + "|jordan");
                        listener.gt3GetDialogResult(result.toString());
                    } catch (Exception e) {
                        listener.gt3DialogOnError(String.valueOf(e.getMessage()));
                    }
                })
                .setNegativeButton("关闭", (d, which) -> closedBy[0] = 1)
                .create();
        dialog.setCanceledOnTouchOutside(dialogTouch);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                closedBy[0] = 3;
            }
            return false;
        });
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (closedBy[0] != 0) {
                listener.gt3CloseDialog(closedBy[0]);
            }
        });
        dialog.show();
    }

    /** The second validation passed: closes the dialog. */
    public void gt3TestFinish() {
        dismiss();
    }

    /** The second validation failed: closes the dialog. */
    public void gt3TestClose() {
        dismiss();
    }

    /** Stops a pending load and closes the dialog. */
    public void cancelAllTask() {
        task = null;
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException("205");
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
