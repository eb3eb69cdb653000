package cn.velrara.velrara.main.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import cn.velrara.velrara.AppStarter;
import cn.velrara.velrara.R;
import cn.velrara.velrara.main.view.GestureLockView;

/**
 * Steps the account tests share: open the main screen, type into a screen, wait for the server's
 * answer, pass the slide captcha's stand-in, read what a dialog shows.
 */
final class AccountFlows {
    private AccountFlows() {
    }

    /** The main screen on the "mine" tab, as the app shows it after the guide. */
    static Activity main() {
        return AppStarter.follow(MainActivity.intentForPage(RuntimeEnvironment.getApplication(), MainActivity.PAGE_MINE));
    }

    /** The same main screen, with its controller to pause and resume it as Android does. */
    static ActivityController<MainActivity> mainController() {
        return Robolectric.buildActivity(MainActivity.class,
                MainActivity.intentForPage(RuntimeEnvironment.getApplication(), MainActivity.PAGE_MINE)).setup();
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        AppStarter.waitUntil(what, condition);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity the intent names and returns it created, started and resumed. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the given one started last, built from its intent. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the visible text view showing exactly this text (views the layout binds by onClick). */
    static void clickText(Activity activity, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            throw new AssertionError("no view shows " + text);
        }
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Draws a pattern over the cells (ids 1 to 9) of a gesture lock, as a finger would. */
    static void draw(Activity activity, int... cells) {
        GestureLockView lock = activity.findViewById(R.id.gesture_lock);
        // The lock adds its cells while it is first measured; lay it out again to place them.
        lock.forceLayout();
        lock.measure(View.MeasureSpec.makeMeasureSpec(lock.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lock.getHeight(), View.MeasureSpec.EXACTLY));
        lock.layout(lock.getLeft(), lock.getTop(), lock.getRight(), lock.getBottom());
        touch(lock, MotionEvent.ACTION_DOWN, cells[0]);
        for (int cell : cells) {
            touch(lock, MotionEvent.ACTION_MOVE, cell);
        }
        touch(lock, MotionEvent.ACTION_UP, cells[cells.length - 1]);
        ShadowLooper.idleMainLooper();
    }

    /** One touch event at the centre of the lock's cell. */
    static void touch(GestureLockView lock, int action, int cellId) {
        View cell = lock.findViewById(cellId);
        long time = android.os.SystemClock.uptimeMillis();
        lock.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0));
    }

    /**
     * Logs in with the password on a login page; the gesture offer (shown on the first login) is
     * taken or declined.
     */
    static void login(Activity login, String phone, String password, boolean openGesture) {
        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_password_or_verification, password);
        click(login, R.id.btn_login);
        waitFor("the login", () -> showingDialog("开通手势密码登录") != null || login.isFinishing());
        if (!login.isFinishing()) {
            showingDialog("开通手势密码登录").findViewById(openGesture ? R.id.btn_ok : R.id.btn_know).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the slide captcha's stand-in dialog and passes it. */
    static void passCaptcha() {
        waitFor("the slide captcha", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The showing app dialog (NotificationDialog layout) whose message is the given text, or null. */
    static Dialog showingDialog(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        View view = dialog.findViewById(R.id.tv_content);
        View title = dialog.findViewById(R.id.tv_title);
        boolean matches = (view instanceof TextView && content.equals(((TextView) view).getText().toString()))
                || (title instanceof TextView && content.equals(((TextView) title).getText().toString()));
        return matches ? dialog : null;
    }
}
