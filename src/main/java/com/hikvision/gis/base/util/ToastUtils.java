/*
 * Shows short toasts while reusing Toast objects, so rapid calls replace the visible message
 * rather than queueing many. The two text methods share one static Toast created on first use and
 * afterwards only swap its text. The two icon methods inflate a fresh icon-and-text layout on each
 * call and place it on a second shared Toast, setting top or center gravity each time. Both
 * statics outlive the callers, and the context of the first call is the one used to create each
 * shared Toast.
 */
package com.hikvision.gis.base.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;

/**
 * Toast工具类
 */
public class ToastUtils {


    /**
     * Created with CENTER gravity and short duration on first use; later calls only change its
     * text, so those settings stay as first set.
     */
    private static Toast toast = null;
    private static Toast iconToast = null;
    /**
     * Guards creation of iconToast only; the text Toast and the setters called after creation run
     * without the lock.
     */
    private static Object lock = new Object();

    /**
     * 避免Toast.show()方法重复显示
     *
     * @param context
     * @param res
     * @param txt
     */
    public static void showToast(Context context, int res, String txt) {
        if (txt == null) {
            return;
        }
        if (toast == null) {
            // The message is the string resource followed directly by txt with no separator, e.g.
            // resource "Error: " and txt "timeout" shows "Error: timeout".
            toast = Toast.makeText(context, context.getString(res) + txt,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(context.getString(res) + txt);
        }
        toast.show();
    }

    /**
     * 避免Toast.show()方法重复显示
     *
     * @param context
     * @param txt
     */
    public static void showToast(Context context, String txt) {

        if (txt == null) {
            return;
        }

        if (toast == null) {
            toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(txt);
        }

        toast.show();
    }

    /**
     * 在任何需要Toast的地方，只需要调用该接口即可。
     * 该方法在屏幕的正中上方直接显示复合Toast
     *
     * @param context
     * @param msg
     * @param iconId
     * @param offsetX
     * @param offsetY
     */
    public static void showTopIconToast(Context context, String msg, int iconId,
                                        int offsetX, int offsetY) {
        if (msg == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new view is inflated on every call and then put on the shared toast below, so the
        // previous view is dropped.
        View toastView = inflater.inflate(R.layout.toast_with_icon, null);

        ImageView image = (ImageView) toastView.findViewById(R.id.toast_image);
        image.setImageResource(iconId);
        TextView title = (TextView) toastView.findViewById(R.id.toast_text);
        title.setText(msg);


        // 避免重复多次的显示Toast,造成数据的误读
        if (iconToast == null) {

            // showTopIconToast and showCenterIconToast share iconToast. The first call to create
            // it fixes the duration for both; each call sets its own gravity and offsets.
            synchronized (lock) {
                // The second null check inside the lock keeps two threads that both saw null from
                // each creating a toast.
                if (iconToast == null) {
                    iconToast = new Toast(context);
                    iconToast.setGravity(Gravity.TOP, offsetX, offsetY);
                    iconToast.setDuration(Toast.LENGTH_SHORT);
                    iconToast.setView(toastView);
                }
            }
        }
        iconToast.setGravity(Gravity.TOP, offsetX, offsetY);
        // 复用的Toast显示本次的内容
        iconToast.setView(toastView);
        // Because the toast is shared, a call made while it is showing changes the message in
        // place rather than adding a second toast.
        iconToast.show();
    }


    /**
     * 在任何需要Toast的地方，只需要调用该接口即可。
     * 该方法在屏幕的正中间显示复合Toast
     *
     * @param context
     * @param msg
     * @param iconId
     * @param offsetX
     * @param offsetY
     */
    public static void showCenterIconToast(Context context, String msg, int iconId,
                                           int offsetX, int offsetY) {
        if (msg == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.toast_with_icon, null);

        ImageView image = (ImageView) toastView.findViewById(R.id.toast_image);
        image.setImageResource(iconId);
        TextView title = (TextView) toastView.findViewById(R.id.toast_text);
        title.setText(msg);


        // 避免重复多次的显示Toast,造成数据的误读
        if (iconToast == null) {

            synchronized (lock) {
                if (iconToast == null) {
                    iconToast = new Toast(context);
                    // This gravity is overwritten just below, so of the creation-time settings
                    // only the duration lasts.
                    iconToast.setGravity(Gravity.CENTER, offsetX, offsetY);
                    iconToast.setDuration(Toast.LENGTH_SHORT);
                    iconToast.setView(toastView);
                }
            }
        }
        iconToast.setGravity(Gravity.CENTER, offsetX, offsetY);
        // 复用的Toast显示本次的内容
        iconToast.setView(toastView);
        iconToast.show();
    }
}
