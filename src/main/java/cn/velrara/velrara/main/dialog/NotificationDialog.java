/*
 * Builds a centered, untitled notification dialog from one shared layout, app_dialog_notification,
 * with a content text, an optional title, a confirm button btn_ok and a second button btn_know.
 * Every constructor repeats the same window setup and inflation, then differs in which views it
 * fills and how clicks are routed. The first four take a View.OnClickListener for btn_ok and let
 * btn_know simply dismiss. The last two report both buttons through Listener. The btn_know view is
 * kept in a field so setKnowText can relabel it after construction.
 */
package cn.velrara.velrara.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Process;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.velrara.velrara.R;

public class NotificationDialog extends Dialog
{
    /**
     * Callbacks for the two-button constructors: onOk fires for btn_ok and onKnow for btn_know,
     * each handed this dialog so the receiver can close it or keep it open.
     */
    public interface Listener
    {
        void onOk(NotificationDialog dialog);
        void onKnow(NotificationDialog dialog);
    }


    public NotificationDialog(Context context, String content, String okText, View.OnClickListener listener)
    {
        // On API 21 and above the platform Material light alert theme is used; below that 0 is
        // passed, which makes Dialog fall back to the context's default dialog theme.
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Light_Dialog_Alert
                : 0);

        // A transparent window background lets the inflated layout draw its own shape without the
        // theme's frame showing around it.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setGravity(Gravity.CENTER);
        // requestFeature has to run before setContentView below, because Android rejects window
        // features requested after content has been added.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.app_dialog_notification, null);
        this.setContentView(contentView);

        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);

        tv_content.setText(content);
        btn_ok.setText(okText);
        // The caller's listener runs first and the dialog is dismissed afterwards, so an exception
        // from the listener leaves the dialog open; listener is only dereferenced on click, so a
        // null one fails then rather than here.
        btn_ok.setOnClickListener(v -> {listener.onClick(v); this.dismiss();});

        btn_know = contentView.findViewById(R.id.btn_know);
        // In this variant btn_know keeps the label the layout gives it unless setKnowText changes
        // it later.
        btn_know.setOnClickListener(v -> this.dismiss());
    }

    public NotificationDialog(Context context, String content, String okText, boolean unVisibleCancel, View.OnClickListener listener)
    {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Light_Dialog_Alert
                : 0);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.app_dialog_notification, null);
        this.setContentView(contentView);

        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);

        tv_content.setText(content);
        btn_ok.setText(okText);
        btn_ok.setOnClickListener(v -> {listener.onClick(v); this.dismiss();});

        btn_know = contentView.findViewById(R.id.btn_know);
        // When unVisibleCancel is true, btn_know is removed from the layout with GONE and gets no
        // click listener, which leaves btn_ok as the only button that closes the dialog.
        if (unVisibleCancel)
        {
            btn_know.setVisibility(View.GONE);
        }
        else
        {
            btn_know.setVisibility(View.VISIBLE);
            btn_know.setOnClickListener(v -> NotificationDialog.this.dismiss());
        }
    }

    /**
     * Same as the first constructor, but it takes a CharSequence, so styled text such as spans can
     * be shown in tv_content.
     */
    public NotificationDialog(Context context, CharSequence content, String okText, View.OnClickListener listener)
    {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Light_Dialog_Alert
                : 0);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.app_dialog_notification, null);
        this.setContentView(contentView);

        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);

        tv_content.setText(content);
        btn_ok.setText(okText);
        btn_ok.setOnClickListener(v -> {listener.onClick(v); this.dismiss();});

        btn_know = contentView.findViewById(R.id.btn_know);
        btn_know.setOnClickListener(v -> NotificationDialog.this.dismiss());
    }

    public NotificationDialog(Context context, String title, String content, @Nullable String knowText, String okText, View.OnClickListener listener)
    {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Light_Dialog_Alert
                : 0);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.app_dialog_notification, null);
        this.setContentView(contentView);

        TextView tv_title = contentView.findViewById(R.id.tv_title);
        // Only the constructors that take a title make tv_title visible; the others never touch
        // it.
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);

        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView btn_know = contentView.findViewById(R.id.btn_know);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);

        btn_know.setText(knowText);
        tv_content.setText(content);
        btn_ok.setText(okText);
        btn_ok.setOnClickListener(v -> {listener.onClick(v); this.dismiss();});

        this.btn_know = contentView.findViewById(R.id.btn_know);
        this.btn_know.setOnClickListener(v -> NotificationDialog.this.dismiss());
        // A null knowText hides btn_know with GONE, so the listener attached above can never fire
        // and the result is a single-button dialog.
        if (knowText == null)
        {
            btn_know.setVisibility(View.GONE);
        }
    }

    /**
     * Two-button variant driven by Listener: neither button dismisses the dialog itself, so the
     * onOk and onKnow implementations decide whether it closes, and touches outside the dialog are
     * ignored.
     */
    public NotificationDialog(Context context, String content, String cancelText, String okText, Listener listener)
    {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Light_Dialog_Alert
                : 0);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.app_dialog_notification, null);
        this.setContentView(contentView);
        this.setCanceledOnTouchOutside(false);

        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);

        tv_content.setText(content);
        btn_ok.setText(okText);

        btn_know = contentView.findViewById(R.id.btn_know);
        btn_know.setText(cancelText);

        this.setOnKeyListener((dialog, keyCode, event) ->
        {
            // A back press with repeat count 0, meaning not an auto-repeat from a held key, ends
            // the app's own process through Process.killProcess; returning false leaves the event
            // unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
            {
                // 得到当前进程的id，然后退出
                Process.killProcess(Process.myPid());
            }
            return false;
        });
        btn_ok.setOnClickListener(v -> listener.onOk(NotificationDialog.this));
        btn_know.setOnClickListener(v -> listener.onKnow(NotificationDialog.this));
    }

    /**
     * Like the Listener constructor above, but with a visible title and no back-key handling. Its
     * buttons dismiss the dialog before notifying the listener, so the callback always receives a
     * dialog that is already dismissed.
     */
    public NotificationDialog(Context context, String title, String content, String cancelText, String okText, Listener listener)
    {
        super(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.Theme_Material_Light_Dialog_Alert
                : 0);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setGravity(Gravity.CENTER);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.app_dialog_notification, null);
        this.setContentView(contentView);
        this.setCanceledOnTouchOutside(false);

        TextView tv_title = contentView.findViewById(R.id.tv_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);

        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView btn_ok = contentView.findViewById(R.id.btn_ok);

        tv_content.setText(content);
        btn_ok.setText(okText);

        btn_know = contentView.findViewById(R.id.btn_know);
        btn_know.setText(cancelText);

        btn_ok.setOnClickListener(v -> {NotificationDialog.this.dismiss(); listener.onOk(NotificationDialog.this);});
        btn_know.setOnClickListener(v -> {NotificationDialog.this.dismiss(); listener.onKnow(NotificationDialog.this);});
    }

    /**
     * Relabels btn_know after construction. Every constructor assigns the field, so it is set once
     * any of them has returned, even when the button is hidden.
     */
    public void setKnowText(String text)
    {
        btn_know.setText(text);
    }

    private TextView btn_know;
}
