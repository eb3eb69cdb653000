/*
 * Drives the main screen's dialogs against a plain AppCompatActivity and records every URL sent
 * through the router, so the tests can tell whether a dialog opened its link and in what order.
 * setUp wraps the app's existing RouteRewriter in one that first appends the URL to routed and
 * then delegates, so routing still behaves as the app configures it. Each test builds a dialog,
 * shows it, clicks its views, and then checks its visibility, its texts and the routed list.
 */
package cn.velrara.velrara.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlenex.android.router.RouteRewriter;
import com.torlenex.android.router.RouterConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.velrara.velrara.R;

/** The main screen's own dialogs: the ad popup, the agreement dialog and the input dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {
    /**
     * URLs in the order they passed the router, filled by the wrapper installed in setUp; the ad
     * popup's click action reads it while it runs.
     */
    private final List<String> routed = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        RouterConfig config = RouterConfig.getInstance();
        // The current rewriter is captured before it is replaced, so the wrapper can hand every
        // route on to it and the app's own rewriting still applies.
        RouteRewriter appRewriter = config.getRouteRewriter();
        config.setRouteRewriter(router -> {
            routed.add(router.getUrl());
            return appRewriter.rewrite(router);
        });
        // An AppCompatActivity taken through its setup lifecycle is enough as the dialogs' owner;
        // no screen of the app is started.
        activity = Robolectric.buildActivity(android.support.v7.app.AppCompatActivity.class).setup().get();
    }

    @Test
    public void adPopupNeedsALinkAndAnImageAndATapOpensTheLinkBeforeItsAction() {
        // A builder that lacks either the link or the image returns null from build instead of a
        // dialog, so callers must check the result.
        assertNull(new AdvertisementDialog.Builder(activity).setImagePath("http://127.0.0.1:1/a.png").build());
        assertNull(new AdvertisementDialog.Builder(activity).setLink("fyd://recharge").build());

        // A one-element array, because the lambda can capture only effectively final locals. The
        // action stores whether the link had already been routed when it ran, which proves the
        // order: link first, then action.
        final boolean[] acted = {false};
        AdvertisementDialog dialog = new AdvertisementDialog.Builder(activity).setImagePath("http://127.0.0.1:1/a.png")
                .setLink("fyd://recharge").setClickAction(() -> acted[0] = routed.contains("fyd://recharge")).build();
        dialog.show();
        dialog.findViewById(R.id.img).performClick();
        assertFalse(dialog.isShowing());
        assertTrue("the action runs after the link was opened", acted[0]);

        // A popup with no click action, closed through its close button: it must dismiss without
        // routing its link.
        AdvertisementDialog closed = new AdvertisementDialog.Builder(activity).setImagePath("http://127.0.0.1:1/a.png")
                .setLink("fyd://invite").build();
        closed.show();
        closed.findViewById(R.id.close).performClick();
        assertFalse(closed.isShowing());
        assertFalse(routed.contains("fyd://invite"));
    }

    @Test
    public void agreementDialogSplicesTheCardIssuerAndSwitchesToTheAccountPanel() {
        // The issuer name given to the constructor is spliced into the protocol text, which the
        // contains check on content_text_view confirms.
        AgreementDialog dialog = new AgreementDialog(activity, "中国石化");
        dialog.setTitle("中国石化加油卡网上充值协议");
        dialog.showProtocol(AgreementDialog.TYPE_RECHARGE);
        assertTrue(dialog.isShowing());
        assertEquals("中国石化加油卡网上充值协议", ((TextView) dialog.findViewById(R.id.custom_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.content_text_view)).getText().toString().contains("中国石化加油卡网上代充值服务"));
        // While the protocol is shown, the account panel qr_relation stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.qr_relation).getVisibility());

        // showAccountInfo swaps panels on the same dialog: user_agree is hidden, qr_relation
        // appears, and btn_ok then dismisses the whole dialog.
        dialog.showAccountInfo("13900139000");
        assertEquals(View.GONE, dialog.findViewById(R.id.user_agree).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.qr_relation).getVisibility());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void inputDialogHandsOnTheTextAsTypedAndLeavesClosingToItsListener() {
        final List<String> answers = new ArrayList<>();
        // Both callbacks append to answers, so the final list shows which callbacks ran, in order.
        InputDialog dialog = new InputDialog(activity, "请输入登录密码", "登录密码", new InputDialog.InputListener() {
            @Override
            public void onConfirm(String content) {
                answers.add(content);
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.edt_content)).setText(" abc123 ");
        // Confirm hands on the text untrimmed, with its spaces kept, as the expected list shows.
        dialog.findViewById(R.id.btn_confirm).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertEquals(java.util.Arrays.asList(" abc123 ", "cancel"), answers);
        // Neither confirm nor cancel dismisses the dialog; closing is up to the listener, and this
        // listener never closes it.
        assertTrue(dialog.isShowing());
    }
}
