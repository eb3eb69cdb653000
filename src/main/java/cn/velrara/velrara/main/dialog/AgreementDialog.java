/*
 * Builds one reusable dialog from a single inflated layout and switches between its sections to
 * show a recharge agreement, a member agreement loaded from an HTML asset, a user authorization
 * text, or account details with a QR code. Each show method sets the section visibility it needs,
 * fills the text and then calls show(), so callers choose a mode by calling one method rather than
 * configuring views. The ok button is the only wired control, and it dismisses the dialog.
 */
package cn.velrara.velrara.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velrara.velrara.R;
import cn.velrara.velrara.util.img.ImgView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.Charset;

/**
 * 弹出协议框，注册协议和充值协议
 */
public class AgreementDialog extends Dialog implements View.OnClickListener {

    /**
     * Only TYPE_RECHARGE fills the content text in showProtocol; any other value, such as
     * TYPE_OTHER, shows the agreement section with whatever text it already held.
     */
    public static final int TYPE_RECHARGE = 0;
    static final int TYPE_OTHER = 1;
    private final Context context;
    /**
     * Spliced into the recharge agreement text wherever the issuer name appears; stays null when
     * the one-argument constructor is used.
     */
    private String cardIssuer;

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetained {

    }

    private View rootView;
    private LayoutInflater inflater;
    private ImgView qrCodeView;
    private TextView contentText;
    private TextView timeText;
    private TextView titleText;
    private View userAgreeView;
    private TextView accountText;
    private View qrRelationView;
    private View okButton;
    private String qrContent;
    private WebView webView;
    private ScrollView scrollView;

    public AgreementDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        this.context = context;
        initViews();
    }

    public AgreementDialog(Context context, String cardIssuer) {
        super(context, R.style.AppTheme_Dialog);
        this.context = context;
        this.cardIssuer = cardIssuer;
        initViews();
    }

    /**
     * Inflating with a null parent means the layout root's own layout parameters are not applied.
     * Views are bound from rootView before it becomes the content, which works because the lookup
     * searches the inflated tree, not the window.
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.app_dialog_normal_layout, null);
        bindViews();
        setContentView(rootView);
    }

    /**
     * Switches to account mode by hiding the agreement area and showing the QR area and its
     * account line. The QR image itself comes from a separate setQrContent call.
     */
    public void showAccountInfo(String accountInfo) {
        userAgreeView.setVisibility(View.GONE);
        qrRelationView.setVisibility(View.VISIBLE);
        accountText.setText(accountInfo);
        show();
    }

    /**
     * Null or empty content is stored but not loaded, so any image loaded earlier stays in the QR
     * view.
     */
    public void setQrContent(String content1) {
        qrContent = content1;
        if (!TextUtils.isEmpty(content1)) {
            qrCodeView.load(content1, true);
        }
    }

    /**
     * Overloads Dialog.setTitle(CharSequence); a String argument selects this version, which
     * writes into the layout's own title view instead of the window title.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Leaves the title unchanged, so the caller sets it first through setTitle if needed.
     */
    public void showProtocol(int type) {
        userAgreeView.setVisibility(View.VISIBLE);
        if (type == TYPE_RECHARGE) {
            contentText.setText("欢迎阅读云帆宝" + cardIssuer + "加油卡（以下简称“加油卡”）客户网上代充值协议（以下简称“本协议”），" +
                    "本协议是您与本应用（以下称为\"云帆宝\"）之间就" + cardIssuer + "加油卡网上代充值服务（以下简称“网上充值服务”）等相关事宜所订立的协议" +
                    "，协议条款是处理双方权利义务" +
                    "的协议，始终有效，法律另有强制性规定或双方另有特别约定的除外。请您仔细阅读本协议，您勾选\u00A0“已阅读充值协议并同意”" +
                    "复选框后，本协议即构成对双方有约束力的法律文件。\n" +
                    "1、协议的修改和终止\n" +
                    "1.1云帆宝在必要时可修改本协议，并在本应用进行公告，自公告之日起生效。如您继续使用网上充值服务，则视为您已接" +
                    "受修订的充值协议。\n" +
                    "1.2如遇国家政策调整，云帆宝有权终止本协议，因该种情况终止本协议的，本公司不承担违约责任。\n" +
                    "1.3您不遵守本协议或本应用相关业务规则或存在其他损害本公司利益的行为时，本公司有权终止本协议。如本公司因此遭受损失" +
                    "的，您应承担相应的赔" +
                    "偿责任。\n" +
                    "1.4在下列情况下，本应用可以中断对您的服务：\n" +
                    "1.4.1不可抗力；\n" +
                    "1.4.2为维护、检修、升级系统的需要以及相关第三方为维护、检修、升级系统所使用的主机、电力设备、公共网络等相关配套" +
                    "设施需要；\n" +
                    "1.4.3您存在违反法律法规及本协议内容的行为，经本公司通知后在规定期限内不予更正的；\n" +
                    "1.4.4司法机关或政府行政机关依照法定程序要求本公司中断对您的服务的；\n" +
                    "1.4.5为公共利益的需要必须中断对您的服务的；\n" +
                    "1.4.6其他必须中断服务的情况。\n" +
                    "2、服务内容\n" +
                    "2.1云帆宝通过互联网依法为用户提供网上充值、订单查询等平台技术服务，用户在完全同意本协议及本网站规定的情" +
                    "况下，方有权使用本充值" +
                    "服务。\n" +
                    "2.2本充值服务仅支持中国石油化工股份有限公司（以下简称“" + cardIssuer + "”）发行的个人记名卡和单位卡，" +
                    "本充值服务由入驻本网站的代充值方（以下简称“代充值方”）为用户提供。\n" +
                    "2.3您保证提供的身份证明、联系电话、加油卡卡号等信息真实，对于因您提供信息不真实或不完整所造成的损失由您承担且您" +
                    "对通过以上信息完成" +
                    "的一切交易负责。\n" +
                    "2.4\u00A0充值完成后请您携带加油卡到" + cardIssuer + "任意发卡充值网点，" +
                    "将网上充值资金圈存到加油卡中，即可使用充值资金。\n" +
                    "2.5您发现自身未按规定操作，或由于自身其他原因造成充值指令未执行、未适当执行、延迟执行的，应及时通过拨打客服电话：" +
                    "400-123-4567通知云帆宝" +
                    "，本应用将积极协助调查并予以反馈。\n" +
                    "2.6您收到充值成功的信息后，因加油卡产生的任何问题，与本应用无关，由代充值方负责解决。\n" +
                    "3、平台地位声明\n" +
                    "您确认，云帆宝仅作为向您提供加油卡网上代充值服务的网络平台，仅依据云帆宝与您及代充值方分别签订的协议向您及代" +
                    "充值方双方分别提供" +
                    "平台服务并承担相应的合同责任，本网站不介入您与代充值方因网上代充值服务而产生的争议纠纷。\n" +
                    "4、法律适用和管辖\n" +
                    "4.1本协议之效力、解释、变更、执行与争议解决均适用中华人民共和国法律，法律无明文规定的，应适用本公司网站" +
                    "相关协议及附属规则和" +
                    "云帆宝实时公示的相关规则及服务政策。\n" +
                    "4.2如缔约方就本协议内容或其执行发生任何争议，双方应尽力友好协商解决；协商不成时，任何一方均可向杭州市滨" +
                    "江区人民法院提起诉讼。\n");
        }
        // Hidden after the agreement section is made visible, so only one of the two sections is
        // on screen when show() runs.
        qrRelationView.setVisibility(View.GONE);
        show();
    }

    /**
     * Swaps the scrollable plain-text content for the web view and loads the asset HTML as a
     * string. With a null base URL, relative links in that HTML resolve against about:blank.
     */
    public void showUserProtocol() {
        titleText.setText("星岚科技会员服务协议");
        userAgreeView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadDataWithBaseURL(null, readProtocolHtml(), "text/html", "utf-8", null);
        qrRelationView.setVisibility(View.GONE);
        show();
    }

    /**
     * Reads the asset line by line. readLine drops line terminators, so source lines are joined
     * with no separator. On IOException the stack trace is printed and whatever was read so far is
     * returned, which may be an empty string.
     */
    private String readProtocolHtml() {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        try {
            streamReader = new InputStreamReader(context.getResources().getAssets().open("registerProtocol.html"), Charset.forName("utf-8"));
            reader = new BufferedReader(streamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            streamReader.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Uses the plain-text content view with a string resource, and sets the title itself rather
     * than leaving it to the caller.
     */
    public void showUserAgreement() {
        titleText.setText("用户信息使用授权书");
        userAgreeView.setVisibility(View.VISIBLE);
        contentText.setText(context.getString(R.string.app_user_agreement));
        qrRelationView.setVisibility(View.GONE);
        show();
    }

    private void bindViews() {
        qrCodeView = rootView.findViewById(R.id.iv_qrcode);
        contentText = rootView.findViewById(R.id.content_text_view);
        timeText = rootView.findViewById(R.id.tv_time);
        titleText = rootView.findViewById(R.id.custom_title);
        userAgreeView = rootView.findViewById(R.id.user_agree);
        accountText = rootView.findViewById(R.id.tv_account);
        qrRelationView = rootView.findViewById(R.id.qr_relation);
        okButton = rootView.findViewById(R.id.btn_ok);
        // This dialog is the listener, so presses arrive in onClick.
        okButton.setOnClickListener(this);
        webView = rootView.findViewById(R.id.web_view);
        scrollView = rootView.findViewById(R.id.scrollView);
    }

    @Override
    public void onClick(View view) {
        // The id check keeps any other view that shares this listener from dismissing the dialog.
        if (view.getId() == R.id.btn_ok) {
            dismiss();
        }
    }
}
