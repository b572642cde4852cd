/*
 * Plain stand-in for the location share helper (share.location, a share service outside the project that can't be
 * had): no share panel or platform app is opened; the share of the point is reported to the listener as started and
 * done on the main looper.
 */
package share.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LocationShareUtil {

    public static void shareLocation(Activity activity, double longitude, double latitude, int iconRes,
            final UMShareListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(SHARE_MEDIA.WEIXIN);
                listener.onResult(SHARE_MEDIA.WEIXIN);
            }
        });
    }
}
