/*
 * Shows a centered custom-layout payment toast, reusing one static Toast and scheduling a Handler
 * task that cancels and clears it one second after the latest show.
 */
package top.garvera.pk.util;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import top.garvera.pk.BaseApplication;
import top.garvera.pk.R;

public class CustomToast {
    private static Handler mHandler = new Handler();
    public static Toast mToast;
    private static Runnable cancelToast = new Runnable() {
        public void run() {
            mToast.cancel();
            // Cleared so the next call builds a new Toast.
            mToast = null;
        }
    };

    public static void showPaySuccessToast(){

        View layout = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.ad_toast, null);
        // Dropping the pending cancel lets repeated calls restart the one-second timer.
        mHandler.removeCallbacks(cancelToast);
        if (mToast == null) {
            mToast = new Toast(BaseApplication.getAppContext());
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.setView(layout);
        }
        mHandler.postDelayed(cancelToast, 1000);
        mToast.show();
    }
}
