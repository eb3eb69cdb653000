/*
 * Shows a centered, untitled dialog with a title, a hinted text field and cancel and confirm
 * buttons, and forwards each press to an InputListener. Neither button dismisses the dialog, so
 * the listener decides when to close it.
 */
package cn.velrara.velrara.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.velrara.velrara.R;

public class InputDialog extends Dialog {

    private EditText inputField;
    private InputListener listener;

    public InputDialog(@NonNull Context context, String title, String hint, InputListener listener) {
        super(context);
        // The window is set up before setContentView because requestFeature must run before
        // content is added, or Android throws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.CENTER);
        //无标题
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.app_dialog_input, null);
        setContentView(rootView);

        this.listener = listener;

        TextView titleView = rootView.findViewById(R.id.tv_title);
        titleView.setText(title);

        inputField = rootView.findViewById(R.id.edt_content);
        inputField.setHint(hint);

        View cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(v1 -> this.listener.onCancel());

        View confirmButton = rootView.findViewById(R.id.btn_confirm);
        // Reads the field at click time, so the listener gets the current text, possibly an empty
        // string.
        confirmButton.setOnClickListener(v -> this.listener.onConfirm(inputField.getText().toString()));
    }

    /**
     * Empties the field, for example to reuse the dialog after a confirm.
     */
    public void clearInput() {
        inputField.setText("");
    }

    public interface InputListener {
        void onConfirm(String content);

        void onCancel();
    }
}
