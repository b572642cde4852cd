/*
 * A PopupWindow configured from a single shared Builder. A caller takes builder(), sets at least a
 * content view and a listener, and calls build(). The constructor copies the builder's values,
 * then init passes the content view to the listener before size, focus, outside touch, background
 * and animation are applied and the view is installed. Because the Builder is static and reused,
 * settings other than the content view, anchor and listener carry over into every later window.
 */
package com.hikvision.gis.route.popup;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 可以自定义
 * contentView
 * focusable是否可以获得焦点
 * outsideTouchable是否可以点击外部触摸
 * backgroundDrawable,PopupWindow  背景默认半透明
 * animationStyle,动画样式
 */
public class CustomPopupWindow extends PopupWindow {

    /**
     * Static, so every caller shares one Builder and its leftover settings.
     */
    private static Builder builder;
    private View contentView;
    /**
     * Copied from the builder but not read anywhere in this class.
     */
    private View anchorView;
    private CustomPopupWindowListener listener;

    private boolean outsideTouchable;//可触摸外部
    private boolean focusable;
    private Drawable backgroundDrawable;
    private boolean wrapContent;

    private int animationStyle;//动画


    /**
     * Meant to be reached through Builder.build, which guarantees a non-null content view and
     * listener; init calls the listener first, so a null listener would fail there.
     */
    public CustomPopupWindow(Builder builder) {
        super();

        this.contentView = builder.contentView;
        this.anchorView=builder.anchorView;
        this.listener = builder.listener;

        this.outsideTouchable = builder.outsideTouchable;
        this.focusable = builder.focusable;
        this.backgroundDrawable =builder.backgroundDrawable;
        this.animationStyle=builder.animationStyle;
        this.wrapContent =builder.wrapContent;

        init();
    }



    /**
     * 控件设置 宽 高 背景 动画 焦点
     */
    private void init() {
        // Runs before any window setting and before setContentView, so the listener can fill or
        // bind the view while it is still detached from the window.
        listener.onContentReady(contentView);


        // Width and height follow the same flag. Setting wrapContent to true gives WRAP_CONTENT
        // for both, while the default false gives MATCH_PARENT for both.
        int width = wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;

        setWidth(width);
        setHeight(height);

        setFocusable(focusable);//是否可以获取焦点
        setOutsideTouchable(outsideTouchable);//是否可以点击外部触摸
        setBackgroundDrawable(backgroundDrawable);

        // -1 is the builder's default and leaves PopupWindow's own animation in place. Any other
        // value, once set, is applied.
        if (animationStyle != -1) {
            setAnimationStyle(animationStyle);
        }
        setContentView(contentView);
    }



    public interface CustomPopupWindowListener {
        /**
         * 在内容视图设置到窗口之前回调
         * @param contentView
         */
        void onContentReady(View contentView);
    }


    /**
     * Every call returns the same Builder. Values set for an earlier window carry over unless they
     * are set again, except the content view, anchor view and listener, which build() clears.
     */
    public static Builder builder() {
        if (builder == null) {
            synchronized (Builder.class) {
                builder = new Builder();
            }
        }

        return builder;
    }

    public static final class Builder {
        private View contentView;
        private View anchorView;
        private boolean wrapContent;
        private CustomPopupWindowListener listener;

        private boolean outsideTouchable;//可从外部触摸弹出的看到的view
        private boolean focusable= true;//是否需要焦点 默认true
        /**
         * The same Drawable object is handed to every window built until setBackgroundDrawable
         * replaces it.
         */
        private Drawable backgroundDrawable = new ColorDrawable(0x50000000);//设置背景
        private int animationStyle = -1;

        private Builder() {
            // outsideTouchable starts as true, set here rather than at the field.
            outsideTouchable=true;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder setAnchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder setWrapContent(boolean wrapContent) {
            this.wrapContent = wrapContent;
            return this;
        }

        public Builder setListener( CustomPopupWindowListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }


        /**
         * Throws IllegalStateException when the content view or listener is missing.
         */
        public CustomPopupWindow build() {
            if (contentView == null) {
                throw new IllegalStateException("contentView is required");
            }
            if (listener == null) {
                throw new IllegalStateException("CustomPopupWindowListener is required");
            }
            CustomPopupWindow window = new CustomPopupWindow(this);
            // Clears only the per-window references, so the next build needs a new content view
            // and listener. Focus, background, size mode and animation remain as last set.
            contentView = null;
            anchorView = null;
            listener = null;
            return window;
        }
    }
}
