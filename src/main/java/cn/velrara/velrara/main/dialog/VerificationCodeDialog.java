/*
 * Asks the user to solve an image captcha for a phone number, then asks the server to send an SMS
 * code of a type chosen by the constructor's type argument. The constructor wires the views, maps
 * the type to an smsType string and fetches the first image. Confirm checks that the input is not
 * empty, then calls sendSmsCode. Error code 8 shows an error and fetches a new image after one
 * second. Error code 19 shows a toast and closes the dialog. Other errors show the server message.
 * On success the dialog closes and the host activity's initViews runs.
 */
package cn.velrara.velrara.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.common.base.AppBaseActivity;
import cn.velrara.velrara.net.BaseObserver;
import cn.velrara.velrara.net.ErrorResponse;
import cn.velrara.velrara.net.api2.AccountApi;
import cn.velrara.velrara.net.model.ImageVerificationCodeModel;
import cn.velrara.velrara.net.model.NullBody;
import cn.velrara.velrara.net.model.SendImgVerificationCodeModel;
import cn.velrara.velrara.util.BitmapUtil2;
import cn.velrara.velrara.util.ToastUtil;

import io.reactivex.functions.Consumer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class VerificationCodeDialog extends Dialog {


    @Retention(RetentionPolicy.SOURCE)
    @interface VerificationType{}

    /**
     * Values accepted by the constructor's type argument. Each one selects a different smsType
     * string below.
     */
    public final static int TYPE_LOGIN      = 0;
    public final static int TYPE_REGISTER   = 1;
    public final static int TYPE_RESET_PASSWORD = 2;

    private EditText codeInput;
    private ImageView codeImage;
    private ImageView refreshButton;
    private TextView errorText;
    private TextView confirmButton;

    private String phone = "";
    private Context context;
    /**
     * Default value, kept when the type matches none of the three constants.
     */
    private String smsType = "fed_sms_zckd";

    public VerificationCodeDialog(@NonNull Context context, String phone, int type) {
        super(context, R.style.AppTheme_Dialog);

        setContentView(R.layout.app_dialog_verification_code);

        this.context = context;

        this.phone = phone;

        codeInput = findViewById(R.id.edt_code);

        codeImage = findViewById(R.id.iv_verification_code);

        refreshButton = findViewById(R.id.iv_refresh);

        errorText = findViewById(R.id.tv_verification_error);

        confirmButton = findViewById(R.id.tv_confirm);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input only empties the error text and leaves its visibility as it was. A
                // non-empty error is kept while the user types.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    errorText.setText("");
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshImageCode();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
                    errorText.setText("请输入图形验证码");
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    sendSmsCode(codeInput.getText().toString().trim());
                }
            }
        });

        // Maps the type to the SMS type string sent in sendSmsCode. An unknown type keeps the
        // register default.
        if (type == TYPE_RESET_PASSWORD) {
            smsType = "fed_sms_dlmmkd";
        } else if (type == TYPE_LOGIN) {
            smsType = "fed_sms_dl_kd";
        } else if(type == TYPE_REGISTER){
            smsType = "fed_sms_zckd";
        }

        // The first image is requested at construction, before the dialog is shown.
        refreshImageCode();

    }

    private void refreshImageCode() {
        AccountApi.getImageVerificationCode(phone).subscribe(new Consumer<ImageVerificationCodeModel>() {
            @Override
            public void accept(ImageVerificationCodeModel model) throws Exception {
                // Each new image clears the input so an answer to the old image is not submitted.
                // An empty imgData keeps the current image and input, and fetch errors are
                // ignored.
                if (!TextUtils.isEmpty(model.imgData)) {
                    Bitmap bitmap = BitmapUtil2.base64ToBitmap(model.imgData);
                    codeImage.setImageBitmap(bitmap);
                    codeInput.setText("");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void sendSmsCode(String code) {
        // The trimmed input is sent with the phone and the smsType chosen in the constructor.
        SendImgVerificationCodeModel model = new SendImgVerificationCodeModel();
        model.phone = phone;
        model.type = smsType;
        model.imgCode = code;

        AccountApi.sendImageCode(model).subscribe(new BaseObserver<NullBody>() {
            @Override
            protected void onApiError(ErrorResponse e) {
                if (e.error.code == 8) {
                    errorText.setText("输入的图片验证码错误");
                    errorText.setVisibility(View.VISIBLE);
                    // The one-second delay leaves the error visible before refreshImageCode swaps
                    // the image and clears the input.
                    errorText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshImageCode();
                        }
                    }, 1000);
                } else if (e.error.code == 19) {
                    ToastUtil.showToast(e.error.message);
                    dismiss();
                } else {
                    errorText.setText(e.error.message);
                    errorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onSuccess(NullBody result) {
                dismiss();
                ((AppBaseActivity)context).initViews();
            }
        });
    }
}
