/*
 * Robolectric tests of the app-wide helpers. They check that the application registers itself and
 * opens the "mall" database at start-up, and that DBService stores, updates, reads and removes
 * keyed strings. They also check that the toast helpers show text and string resources, that
 * CustomToast's pay-success toast is centred and cancelled on a timer, and that DefaultHandler
 * replies through its callback.
 */
package top.garvera.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import top.garvera.pk.db.DBService;
import top.garvera.pk.jsbridge.DefaultHandler;
import top.garvera.pk.util.CustomToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsFromTheManifestAndOpensTheSettingsStore() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, BaseApplication.getAppContext());
        // This is checked before this test makes any DBService call, so the file must already
        // exist once the application has started.
        assertTrue(app.getDatabasePath("mall").exists());
        assertNull(DBService.getItem("absent"));
    }

    @Test
    public void settingsStoreInsertsUpdatesReadsAndRemoves() {
        // setItem returns text naming what it did. The first call on a key inserts, and a second
        // call on the same key updates that row instead of adding another.
        assertEquals("insert name K value V", DBService.setItem("K", "V"));
        assertEquals("update name K value V2", DBService.setItem("K", "V2"));
        assertEquals("V2", DBService.getItem("K"));
        assertEquals("delete K", DBService.removeItem("K"));
        assertNull(DBService.getItem("K"));
        // Removing a key that is already gone returns a message instead of failing.
        assertEquals("no item to delete", DBService.removeItem("K"));
    }

    @Test
    public void toastsTextAndStringResource() {
        BaseApplication.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        BaseApplication.toast(R.string.CANCEL_SHARE);
        assertEquals(BaseApplication.getAppContext().getString(R.string.CANCEL_SHARE), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void paySuccessToastIsCentredAndCancelledOneSecondAfterTheLastCall() {
        CustomToast.showPaySuccessToast();
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast.getView().findViewById(R.id.toast_text);
        assertEquals(BaseApplication.getAppContext().getString(R.string.pay_success), text.getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());

        // Timeline: the second show comes at 600 ms. At 1200 ms the same toast is still held. At
        // 1700 ms, which is 1100 ms after the second call, it is gone, so each call restarts the
        // one-second cancel and reuses the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        CustomToast.showPaySuccessToast();
        assertSame(toast, CustomToast.mToast);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertSame(toast, CustomToast.mToast);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(CustomToast.mToast);
    }

    @Test
    public void defaultHandlerAnswersThroughTheCallbackAndSkipsANullOne() {
        List<String> answers = new ArrayList<>();
        new DefaultHandler().handler("ignored", answers::add);
        // A null callback must not throw and adds no answer.
        new DefaultHandler().handler("ignored", null);
        assertEquals(List.of("DefaultHandler response data"), answers);
    }
}
