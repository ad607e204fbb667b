/*
 * Robolectric tests of WeChat pay, share and login. WeChatApp puts WeChat into the package manager
 * and builds WeChat's replies. Pay starts WXPayEntryActivity for result with request code 3, and
 * that activity sends the PayReq to WeChat. When a PayResp reply arrives, the entry finishes with
 * result code 3001 and a boolean paid extra. Sharing waits for ShareUtils to load a thumbnail,
 * then sends a web page to the chat session. Replies to WXEntryActivity either toast, print or
 * just finish.
 */
package top.garvera.pk.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import top.garvera.pk.R;
import wechat.WeChatApp;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() {
        // WX keeps the first application's context; each test starts a new application.
        WX.instance = null;
        // Each test gets a fresh activity as the caller, and its shadow records the activities it
        // starts.
        activity = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Each field holds a distinct value, so the PayReq that is sent can be matched field by field.
     */
    private static PreparePay prepay() {
        PreparePay prepay = new PreparePay();
        prepay.appId = "app";
        prepay.partnerId = "partner";
        prepay.prepayId = "prepay";
        prepay.pkg = "Sign=WXPay";
        prepay.nonceStr = "nonce";
        prepay.timeStamp = "1700000000";
        prepay.paySign = "sign";
        return prepay;
    }

    @Test
    public void payWithoutWeChatToastsAndStartsNothing() {
        WX.getInstance().pay(activity, prepay());
        assertEquals(app.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
        // Without WeChat installed, pay only toasts and launches nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void payStartsTheEntryForResultAndSendsThePayReq() throws Exception {
        // The install has to come before pay so the SDK finds WeChat with the signature it checks.
        WeChatApp.install(app);
        WX.getInstance().pay(activity, prepay());
        // Robolectric hands back every started activity, newest first: the request to WeChat, then the entry.
        PayReq sent = new PayReq();
        sent.fromBundle(shadowOf(activity).getNextStartedActivityForResult().intent.getExtras());
        ShadowActivity.IntentForResult entry = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), entry.intent.getComponent().getClassName());
        assertEquals(3, entry.requestCode);
        // Besides the seven values copied from prepay(), the sent request is expected to carry
        // extData "0".
        assertEquals(Arrays.asList("app", "partner", "prepay", "Sign=WXPay", "nonce", "1700000000", "sign", "0"),
                Arrays.asList(sent.appId, sent.partnerId, sent.prepayId, sent.packageValue, sent.nonceStr, sent.timeStamp, sent.sign, sent.extData));
    }

    @Test
    public void cancelledPayFinishesUnpaid() throws Exception {
        WeChatApp.install(app);
        WX.getInstance().pay(activity, prepay());
        // answerPay reads the newest started intent, which is the request to WeChat, and builds a
        // cancelled reply. The next poll returns the entry's own launch intent, so the entry is
        // built exactly as pay started it.
        Intent answer = WeChatApp.answerPay(app, shadowOf(activity).getNextStartedActivityForResult().intent);
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        // The reply arrives through newIntent, as it would to an entry that is already running.
        entry.newIntent(answer);
        assertPayResult(entry.get(), false);
    }

    @Test
    public void rejectedPayFinishesUnpaidAndPaidPaySucceeds() {
        // A reply with errCode -1 counts as unpaid, and one with errCode 0 counts as paid.
        assertPayResult(payEntryReplied(-1), false);
        assertPayResult(payEntryReplied(0), true);
    }

    /**
     * The entry starts with no launch intent and gets WeChat's reply afterwards as a new intent.
     */
    private WXPayEntryActivity payEntryReplied(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return Robolectric.buildActivity(WXPayEntryActivity.class).setup().newIntent(WeChatApp.reply(app, resp)).get();
    }

    private static void assertPayResult(WXPayEntryActivity entry, boolean paid) {
        assertTrue(entry.isFinishing());
        assertEquals(3001, shadowOf(entry).getResultCode());
        // The default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing.
        assertEquals(paid, shadowOf(entry).getResultIntent().getBooleanExtra(WXPayEntryActivity.PAY_SUCCESS_INTENT_EXTRA, !paid));
    }

    @Test
    public void shareSendsTheWebPageWithItsPngThumbToTheSession() throws Exception {
        WeChatApp.install(app);
        File png = new File(app.getCacheDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4x4 image saved as PNG in the cache gives ShareUtils a real file to load as the
            // thumbnail.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareUtils share = new ShareUtils(new View(activity), activity, "https://example.org/p", "Title", "Words", "file://" + png.getPath());
        // Picasso decodes on its own threads and hands the bitmap over after a delay on the clock;
        // collecting garbage meanwhile shows whether the target outlives its weak hold in Picasso.
        Field bmp = ShareUtils.class.getDeclaredField("bmp");
        bmp.setAccessible(true);
        // Runs at most 500 rounds, each sleeping 10 ms of real time and advancing the main looper
        // 100 ms, and stops as soon as the private bmp field is set.
        for (int i = 0; i < 500 && bmp.get(share) == null; i++) {
            System.gc();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Expanding the sheet with true is what sends the share in this test.
        share.expandSheet(true);

        SendMessageToWX.Req sent = new SendMessageToWX.Req();
        // The application's shadow yields the intent carrying the request to WeChat, and the
        // activity's shadow yields the WXEntryActivity start.
        sent.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals(WXEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("https://example.org/p", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("Title", sent.message.title);
        assertEquals("Words", sent.message.description);
        // Only the first four thumbnail bytes are compared, and they are the start of the PNG
        // signature, which shows the thumbnail was sent PNG-encoded.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(sent.message.thumbData, 4));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
    }

    @Test
    public void shareReplyToastsOnErrorAndFinishesEitherWay() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = -2;
        // With errCode -2 the entry toasts CANCEL_SHARE and finishes.
        assertTrue(entryReplied(resp).isFinishing());
        assertEquals(app.getString(R.string.CANCEL_SHARE), ShadowToast.getTextOfLatestToast());
        resp.errCode = 0;
        // With errCode 0 only finishing is checked, and no toast is asserted.
        assertTrue(entryReplied(resp).isFinishing());
    }

    @Test
    public void loginReplyPrintsThatACodeCame() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code";
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // System.out is swapped for a buffer and restored in finally, so later tests keep console
        // output even if the entry throws.
        System.setOut(new PrintStream(printed));
        try {
            entryReplied(resp);
        } finally {
            System.setOut(out);
        }
        // Only the message is checked, not which code was received.
        assertTrue(printed.toString().contains("code received"));
    }

    private WXEntryActivity entryReplied(BaseResp resp) {
        // The reply is the launch intent, so setup runs the entry's start-up with WeChat's
        // response already in hand.
        return Robolectric.buildActivity(WXEntryActivity.class, WeChatApp.reply(app, resp)).setup().get();
    }
}
