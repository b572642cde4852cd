/*
 * Builds a focusable popup with a 1 to 255 number picker above two buttons, and turns button taps
 * into messages for the Handler given to setHandler. Each button keeps its OperationType as its
 * view tag, so one onClick reads the action from the tag and the point number from the picker.
 * Closing the popup through dismiss sends a separate close message. When no handler is set, taps
 * and closing send nothing.
 */
package com.hikvision.gis.live.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.hikvision.gis.R;
import com.hikvision.gis.live.control2.OperationType;

/**
 * Preset popup: a number picker for the preset point and two buttons that call or set it through
 * the handler.
 */
public class PresetPopup extends PopupWindow implements View.OnClickListener {

    /**
     * Upper picker bound; the lower bound is fixed at 1, so pointIndex is always between 1 and
     * 255.
     */
    private static final int MAX_PRESET_POINT = 255;

    Activity activity;
    Handler handler;
    NumberPicker pointPicker;

    public PresetPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        pointPicker = new NumberPicker(activity);
        pointPicker.setMinValue(1);
        pointPicker.setMaxValue(MAX_PRESET_POINT);
        contentView.addView(pointPicker);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.addView(createButton(R.string.live_preset_call, OperationType.Call));
        buttons.addView(createButton(R.string.live_preset_set, OperationType.Set));
        contentView.addView(buttons);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    Button createButton(int textId, OperationType type) {
        Button button = new Button(activity);
        button.setText(textId);
        // onClick casts this tag back to OperationType, so every button wired to this listener
        // needs one.
        button.setTag(type);
        button.setOnClickListener(this);
        return button;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        sendPresetMessage((OperationType) v.getTag(), pointPicker.getValue());
    }

    void sendPresetMessage(OperationType type, int pointIndex) {
        if (handler != null) {
            Message msg = new Message();
            Bundle data = new Bundle();
            // The receiver calls the preset when functionType is Call and sets it otherwise.
            data.putString("functionType", type.toString());
            // The point number travels as text, for example "17", not as an int.
            data.putString("pointIndex", String.valueOf(pointIndex));
            msg.setData(data);
            // The type is also put in obj while what stays 0, which keeps these messages apart
            // from the close message, whose what is 4.
            msg.obj = type;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void dismiss() {
        // what 4 with obj "-1" tells the handler the preset popup was closed
        if (handler != null) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "-1";
            handler.sendMessage(msg);
        }
        super.dismiss();
    }
}
