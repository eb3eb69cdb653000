/*
 * Asks the server for version info. When a newer version exists and the user has not closed its
 * prompt before, it shows a non-cancelable dialog with that version's name and change log.
 * checkUpdate stores the calling activity in a weak reference and opens the UpdateConfig
 * preferences, both in static fields that the dialog's close button and later checks rely on; the
 * private constructor is reached only from checkUpdate. The update button passes the model to
 * installApk, which either launches the system installer on an APK already saved for that version
 * or downloads it with DownloadManager and launches the installer when the download completes.
 */
package cn.velrara.velrara.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.common.base.BridgeActivity;
import cn.velrara.velrara.common.base.BridgeActivityListener;
import cn.velrara.velrara.main.activity.MainActivity;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.ProductApi;
import cn.velrara.velrara.net.model.VersionInfoModel;
import com.torlenex.android.common.util.DensityUtil;
import cn.velrara.velrara.util.ToastUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import base.util.LogHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class UpdateDialog extends Dialog
{
    /**
     * Used only as text: the constructor looks in the log for a newline followed by "5." to decide
     * whether to cap the scroll view height.
     */
    public static final int MAX_LOG_VERSION = 5;
    private static final String TAG = UpdateDialog.class.getSimpleName();
    public static final String PREFS_NAME = "UpdateConfig";

    /**
     * Set on every checkUpdate call and held weakly, so a pending network response does not keep a
     * destroyed activity alive; once the reference is cleared, the response handlers skip both the
     * callback and the dialog.
     */
    private static WeakReference<AppBaseActivity> activityRef;
    /**
     * Holds the versions the user closed with the close button, keyed by versionName; checkUpdate
     * reads it to skip those versions later.
     */
    private static SharedPreferences prefs;

    private UpdateDialog(Activity activity, VersionInfoModel model)
    {
        super(activity, R.style.AppThem_Dialog_WindowTransparent);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.app_dialog_notification_for_update, null, false);

        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (wm != null)
        {
            wm.getDefaultDisplay().getSize(size);
        }
        setContentView(view);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = (int)(size.x - DensityUtil.dpToPx(90.0F));
        this.getWindow().setAttributes(params);

        TextView tv_title = this.findViewById(R.id.tv_title);
        TextView tv_content = this.findViewById(R.id.tv_content);
        Button btn_update = this.findViewById(R.id.btn_update);
        ImageButton imb_close = this.findViewById(R.id.imb_close);

        // Appends to the title text the layout already holds; for example, version 2.1.0 shows as
        // that title followed by (2.1.0).
        tv_title.append("(" + model.versionName + ")");
        // The log may carry literal backslash-n pairs, and replacing them with real newlines puts
        // each entry on its own line.
        tv_content.setText(model.log.replace("\\n","\n"));

        ScrollView scroll_view = findViewById(R.id.scroll_view);
        LinearLayout.LayoutParams scroll_view_layout_params =
                (LinearLayout.LayoutParams)scroll_view.getLayoutParams();

        // The test runs on the raw log, so it matches only real newline characters; when a line
        // starts with "5.", the scroll view height is fixed at 150 dp and the log scrolls inside
        // it.
        if (model.log.contains("\n" + MAX_LOG_VERSION + "."))
        {
            scroll_view_layout_params.height = (int)DensityUtil.dpToPx(150.0F);
            LogHelper.log(TAG, "height " + scroll_view_layout_params.height);
            scroll_view.setLayoutParams(scroll_view_layout_params);
        }

        btn_update.setOnClickListener(v ->
        {
            ToastUtil.showToast("开始下载，通知栏可查看下载进度");
            this.dismiss();
            // A forced update closes the screen, unless the install waits for the unknown-sources
            // permission, asked on this screen: then it closes once that is answered.
            if (!installApk(model, activity) && model.isForce)
            {
                activity.finish();
            }
        });

        imb_close.setOnClickListener(v ->
        {
            // On a forced update, closing the dialog also finishes the activity. Otherwise the
            // version name is stored with the value "ignore", and checkUpdate's prefs.contains
            // test skips that version from then on; only the key's presence matters, not its
            // value.
            this.dismiss();
            if (model.isForce)
            {
                activity.finish();
            }
            else
            {
                prefs.edit().putString(model.versionName, "ignore").apply();
            }
        });

        // Back presses cannot dismiss the dialog, so the update and close buttons are the only
        // ways out, which is what keeps a forced update from being skipped.
        setCancelable(false);
    }

    /**
     * Returns true when the install waits for the unknown-sources permission dialog.
     */
    private static boolean installApk(VersionInfoModel model, Context context)
    {
        try
        {
            if (!model.url.toLowerCase().startsWith("http"))
            {
                model.url = "http://" + model.url;
            }

            // There is one file per version under the app's external files directory; for example,
            // versionName 2.1.0 gives pocket_apks/velrara-2.1.0.apk. The same path is both the
            // download target and the cache checked next.
            File file = new File(context.getExternalFilesDir("pocket_apks"),
                                 "velrara-" + model.versionName + ".apk");
            //检测本地是否有该安装包
            if (file.exists())
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    Uri uriForFile = FileProvider.getUriForFile(
                            context, "cn.velrara.velrara.fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                }
                else
                {
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                intent.addCategory(Intent.CATEGORY_DEFAULT);

                // From API 26 the app needs the per-app unknown-sources permission to launch the
                // installer, so without it the user is first sent to settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && !context.getPackageManager().canRequestPackageInstalls())
                {
                    new AlertDialog.Builder(context)
                            .setMessage("安装应用需要打开未知来源权限，请去设置中开启权限")
                            .setPositiveButton("确定", (dialog, which) ->
                            {
                                dialog.dismiss();
                                Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                intent2.setData(Uri.fromParts("package", context.getPackageName(), null));
                                // The cast requires context to be an AppBaseActivity;
                                // BridgeActivity delivers the settings screen's result to the
                                // listener below.
                                BridgeActivity.startForResult((AppBaseActivity) context, intent2, new BridgeActivityListener()
                                {
                                    @Override
                                    public void onActivityResult(BridgeActivity activity, int requestCode, int resultCode, Intent data)
                                    {
                                        super.onActivityResult(activity, requestCode, resultCode, data);
                                        // The installer starts only on RESULT_OK, but a forced
                                        // update finishes the activity whatever the result, so
                                        // denying the permission still closes it.
                                        if (resultCode == Activity.RESULT_OK)
                                        {
                                            activity.startActivity(intent);
                                        }
                                        if (model.isForce)
                                        {
                                            ((Activity) context).finish();
                                        }
                                    }
                                });
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    // true tells the update button not to finish the activity itself, because the
                    // result handler above does that once the user answers.
                    return true;
                }
                else
                {
                    context.startActivity(intent);
                }
            }
            else
            {

                DownloadManager downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(model.url));
                request.setDestinationUri(Uri.fromFile(file));
                request.setTitle("口袋钱包");
                request.setDescription("Version:" + model.versionName);
                long downloadId = downloadManager.enqueue(request);

                // Registered on the application context, it keeps listening after the dialog and
                // activity are gone, and it reacts only to the id captured from enqueue.
                context.getApplicationContext().registerReceiver(new BroadcastReceiver()
                {
                    @Override
                    public void onReceive(Context context1, Intent intent1)
                    {
                        long id = intent1.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                        if (id == downloadId)
                        {
                            Intent i = new Intent(Intent.ACTION_VIEW);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            {
                                Uri uriForFile = FileProvider.getUriForFile(
                                        context1, "cn.velrara.velrara.fileprovider", file);
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                i.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                            }
                            else
                            {
                                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            }
                            i.addCategory(Intent.CATEGORY_DEFAULT);

                            // NEW_TASK is added because context1 is not guaranteed to be an
                            // activity, and starting an activity from a non-activity context
                            // requires that flag.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context1.startActivity(i);
                        }
                    }
                }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException from any step above lands here. The toast asks the user to
            // mount the SD card or grant storage permission, and the method falls through to
            // return false.
            ToastUtil.showToast(
                    "无法下载文件到SD卡,请确保SD卡已挂载." +
                    " 如果您的设备是6.0及以上,请在设置-应用-口袋钱包 " +
                    "打开存储空间权限");
        }
        return false;
    }

    /**
     * Must run before any UpdateDialog can exist, since it fills the static fields the dialog
     * uses. callback is posted when no dialog is shown: on an API error, when the server marks the
     * app newest, or when the version was closed before. When the dialog is shown, callback is
     * never run.
     */
    public static void checkUpdate(MainActivity activity, final Runnable callback)
    {
        activityRef = new WeakReference<>(activity);
        prefs = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        ProductApi.getVersionInfo().subscribe(new BaseObserver<VersionInfoModel>()
        {
            @Override
            protected void onApiError(ErrorResponse error)
            {
                try
                {
                    if (activityRef.get() != null
                            && callback != null)
                    {
                        // Posting through a main-looper Handler runs callback on the UI thread
                        // whichever thread delivers the response; the try block guards only the
                        // posting, not callback's later run.
                        new Handler(Looper.getMainLooper()).post(callback);
                    }
                }
                catch (Exception e)
                {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            protected void onSuccess(VersionInfoModel model)
            {
                // A version counts as handled when the server marks it newest or when its name is
                // already a key in prefs, written by the close button.
                if (model.isNewest
                        || prefs.contains(model.versionName))
                {
                    try
                    {
                        if (activityRef.get() != null
                                && callback != null)
                        {
                            new Handler(Looper.getMainLooper()).post(callback);
                        }
                    }
                    catch (Exception e)
                    {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                else
                {
                    if (activityRef.get() != null)
                    {
                        // The activity comes from the weak reference and is a MainActivity, which
                        // satisfies installApk's cast to AppBaseActivity on the permission path.
                        new UpdateDialog(activityRef.get(), model).show();
                    }
                }
            }
        });
    }
}
