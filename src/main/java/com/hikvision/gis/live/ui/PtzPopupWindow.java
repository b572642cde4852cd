/*
 * A popup with a title and two press-and-hold buttons that control one function: focus, target
 * distance or capture. The title text is compared with three labels loaded from resources to
 * choose the button images. Pressing a button sends the handler a message carrying currentFunction
 * and a direction flag. Releasing or cancelling sends Stop. Dismissing sends a message whose what
 * code names the function. No message goes out until setHandler has supplied a handler.
 */
package com.hikvision.gis.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.ui.SwitchButton;
import com.hikvision.gis.live.control2.ControlAction;

public class PtzPopupWindow extends PopupWindow implements View.OnTouchListener {

    /**
     * The three labels are filled by loadLabels and matched against the title in applyText.
     */
    String focalText;
    String focuseText;
    String captureText;
    String currentText = "";
    View contentView;
    LayoutInflater inflater;
    SwitchButton leftButton;
    SwitchButton rightButton;
    /**
     * Sent on every ACTION_DOWN; while null, presses send nothing because sendFunctionMessage
     * drops a null function.
     */
    ControlAction currentFunction;
    TextView titleView;
    /**
     * Must be a SwitchButton, because dismiss casts it to switch it off.
     */
    View pressedView;
    public Activity activity;
    Handler handler;

    /**
     * Leaves the labels, content view and buttons unset; only the Activity constructors build
     * them.
     */
    public PtzPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtzPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // Labels must be loaded before bindViews, because applyText compares the title against
        // them.
        loadLabels();
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_ptzdialog, null);
        setContentView(contentView);
        // currentText is still empty here, so the title starts blank until setCurrentText or
        // setFunction is called.
        bindViews();
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void loadLabels() {
        if (activity != null) {
            Resources resources = activity.getResources();
            focalText = resources.getString(R.string.string_focal);
            focuseText = resources.getString(R.string.string_focuse);
            captureText = resources.getString(R.string.string_capture);
        }
    }

    public PtzPopupWindow(Activity activity, ControlAction function) {
        super(activity);
        this.activity = activity;
        this.currentFunction = function;
        loadLabels();
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_ptzdialog, null);
        setContentView(contentView);
        // Stands in for bindViews: it first derives the title from the function and then binds the
        // same views.
        applyFunction(function);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    void bindViews() {
        if (contentView == null)
            return;
        leftButton = (SwitchButton) contentView
                .findViewById(R.id.ptzdialog_left);
        leftButton.setOnTouchListener(this);
        rightButton = (SwitchButton) contentView
                .findViewById(R.id.ptzdialog_right);
        rightButton.setOnTouchListener(this);
        titleView = (TextView) contentView.findViewById(R.id.ptzdialog_Title);
        applyText(currentText);
    }

    /**
     * currentText is set before the null check, so the text is kept even when there is no content
     * view to show it.
     */
    void applyFunction(ControlAction function) {
        currentText = getTextForFunction(function);
        if (contentView == null)
            return;
        leftButton = (SwitchButton) contentView
                .findViewById(R.id.ptzdialog_left);
        leftButton.setOnTouchListener(this);
        rightButton = (SwitchButton) contentView
                .findViewById(R.id.ptzdialog_right);
        rightButton.setOnTouchListener(this);
        titleView = (TextView) contentView.findViewById(R.id.ptzdialog_Title);
        applyText(currentText);
    }

    // Picks the button images that match the function named by the title
    void applyText(String text) {
        titleView.setText(text);
        // Titles are trimmed before comparison; text that matches none of the labels leaves the
        // buttons' previous images and states unchanged.
        if (text.trim().equals(focuseText)) {
            leftButton.setButtonOffBg(R.drawable.ptz_focus_behind);
            leftButton.setButtonOnBg(R.drawable.ptz_focus_behind_sel);
            leftButton.switchOff();
            rightButton.setButtonOffBg(R.drawable.ptz_focus_front);
            rightButton.setButtonOnBg(R.drawable.ptz_focus_front_sel);
            rightButton.switchOff();
        } else if (text.trim().equals(focalText)) {
            leftButton.setButtonOffBg(R.drawable.ptz_amplification);
            leftButton.setButtonOnBg(R.drawable.ptz_amplification_sel);
            leftButton.switchOff();
            rightButton.setButtonOffBg(R.drawable.ptz_narrow);
            rightButton.setButtonOnBg(R.drawable.ptz_narrow_sel);
            rightButton.switchOff();
        } else if (text.trim().equals(captureText)) {
            leftButton.setButtonOffBg(R.drawable.ptz_aperture_small);
            leftButton.setButtonOnBg(R.drawable.ptz_aperture_small_sel);
            leftButton.switchOff();
            rightButton.setButtonOffBg(R.drawable.ptz_aperture_big);
            rightButton.setButtonOnBg(R.drawable.ptz_aperture_big_sel);
            rightButton.switchOff();
        }
    }

    /**
     * Any other function, including null, gives an empty title.
     */
    public String getTextForFunction(ControlAction function) {
        String text = "";
        if (function == ControlAction.Capture) {
            text = captureText;
        } else if (function == ControlAction.ChangeTargetDistance) {
            text = focalText;
        } else if (function == ControlAction.Focuse) {
            text = focuseText;
        }
        return text;
    }

    public void setPressedView(View view) {
        pressedView = view;
    }

    /**
     * Changes only the title and images; currentFunction stays as it was, so presses still send
     * the old function.
     */
    public void setCurrentText(String text) {
        currentText = text;
        applyText(text);
    }

    public void setFunction(ControlAction function) {
        this.currentFunction = function;
        currentText = getTextForFunction(function);
        applyText(currentText);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void dispatchTouch(View v, MotionEvent event) {
        // Touches on views other than the two buttons are ignored.
        switch (v.getId()) {
        case R.id.ptzdialog_left: {
            handleLeftTouch(v, event);
            break;
        }
        case R.id.ptzdialog_right: {
            handleRightTouch(v, event);
            break;
        }
        }
    }

    void handleLeftTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            ((SwitchButton) v).switchOn();
            // The left button sends IsAdd false and the right sends true; on release both send
            // Stop with false.
            sendFunctionMessage(currentFunction, false);
            break;
        // CANCEL is handled like UP, so an interrupted press still switches the button off and
        // sends Stop.
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            ((SwitchButton) v).switchOff();
            sendFunctionMessage(ControlAction.Stop, false);
            break;
        }
    }

    void handleRightTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            ((SwitchButton) v).switchOn();
            sendFunctionMessage(currentFunction, true);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            ((SwitchButton) v).switchOff();
            sendFunctionMessage(ControlAction.Stop, false);
            break;
        }
    }

    /**
     * The message keeps what at 0 and carries a Bundle with the enum's toString under
     * "functionType" and the direction under "IsAdd"; it is silently dropped when the handler or
     * function is null.
     */
    void sendFunctionMessage(ControlAction function, boolean isAdd) {
        if (handler != null && function != null) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("functionType", function.toString());
            data.putBoolean("IsAdd", isAdd);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void dismiss() {
        // Switches off the button that opened the popup so it does not stay in its on state.
        if (pressedView != null) {
            ((SwitchButton) pressedView).switchOff();
        }
        // Tells the handler which function's window was closed
        Message videoMsg = new Message();
        // The what code is 1 for Focuse, 2 for ChangeTargetDistance and 3 for Capture; any other
        // function, or null, leaves what at 0.
        if (currentFunction == ControlAction.Focuse) {
            videoMsg.what = 1;
        } else if (currentFunction == ControlAction.ChangeTargetDistance) {
            videoMsg.what = 2;
        }
        else if(currentFunction == ControlAction.Capture) {
        	videoMsg.what = 3;
        }

        // The message is always built, but it is sent only when a handler is set, with obj "-1".
        if (handler != null) {
            videoMsg.obj = "-1";
            handler.sendMessage(videoMsg);
 
        }
        // The superclass dismiss runs last, after the close message has been queued.
        super.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dispatchTouch(v, event);
        // Returning true consumes each event, so the button's own onTouchEvent is not called for
        // it.
        return true;
    }
}
