/*
 * Starts loading a thumbnail with Picasso as soon as it is built, and stores the bitmap in bmp
 * once it arrives. expandSheet then passes the URL, title, description and whatever bitmap has
 * loaded so far to WX.share. If the thumbnail has not arrived yet, the bitmap is null. The static
 * helpers turn a bitmap into PNG bytes and build transaction ids; WX.share uses both when it
 * builds its request.
 */
package top.garvera.pk.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;

public class ShareUtils {
    private final Activity activity;
    private final String shareUrl;
    private final String shareTitle;
    private final String shareDescription;
    /**
     * Stays null until onBitmapLoaded runs, so a share sent earlier carries no thumbnail, because
     * bmpToByteArray returns null for it.
     */
    private Bitmap bmp;
    // Picasso holds its targets weakly: kept here, the target lives until the thumbnail arrives.
    private BitmapTarget bmpTarget;

    public ShareUtils(View anchor, Activity activity, String shareUrl, String shareTitle, String shareDescription, String bmpUrl) {
        this.activity = activity;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareDescription = shareDescription;

        if (bmpUrl != null) {
            bmpTarget = new BitmapTarget(bmpUrl);
            Picasso.with(activity).load(bmpUrl).into(bmpTarget);
        }
    }

    /**
     * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect. When
     * needRecycle is set, the bitmap is recycled only after compress has written its bytes to the
     * stream.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
        }
        return result;
    }

    public static String buildTransaction(final String type) {
        // The type is followed by the current milliseconds, so "webpage" at 12345 ms gives
        // "webpage12345". A null type gives just "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void share(boolean toSession) {
        WX.getInstance().share(activity, shareUrl, shareTitle, shareDescription, bmp, toSession);
    }

    public void expandSheet(boolean toSession) {
        share(toSession);
    }

    private class BitmapTarget implements Target {
        private final String src;

        public BitmapTarget(String src) {
            this.src = src;
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
            bmp = bitmap;
        }

        @Override
        public void onBitmapFailed(final Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        /**
         * Two targets for the same source URL compare equal; any other object falls back to
         * identity comparison.
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof BitmapTarget) {
                return ((BitmapTarget) o).src.equals(src);
            } else {
                return super.equals(o);
            }
        }
    }
}
