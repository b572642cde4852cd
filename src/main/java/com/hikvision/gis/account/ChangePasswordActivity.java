/*
 * Runs a change-password screen with three fields: old, new and confirm. The new and confirm
 * fields pass each edit through an input filter that allows only letters and digits and at most 13
 * characters. Text and focus listeners call refreshInputState, which sets the clear and alarm
 * icons, copies the three texts into the password fields and enables OK only when all three fields
 * are non-empty. On OK, submitPasswordChange checks the snapshot, shows a wait dialog and asks
 * MoreControl to change the password. Results come back through onMessage into
 * ChangeResultHandler, which dismisses the dialog, shows toasts, and either finishes the screen or
 * marks the failing field.
 */
package com.hikvision.gis.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.SystemUtils;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.more.callback.MoreMessageHandler;
import com.hikvision.gis.more.control.MoreControl;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, MoreMessageHandler {

    /**
     * ChangeResultHandler reads a message whose what equals RESULT_SUCCESS or RESULT_FAILURE as
     * the outcome of the change request; a failure carries its error code in arg1.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILURE = 2;
    private static final String TAG = "ChangePasswordActivity";
    /**
     * INPUT EXCEEDS THE MAX PASSWORD LENGTH
     */
    private static final int MSG_MAX_LIMIT = 3;
    /**
     * THE INPUT CONTAINS A CHARACTER THAT IS NOT A LETTER OR NUMBER
     */
    private static final int MSG_RULE_MISMATCH = 4;
    /**
     * Password changes are sent through this object, and its replies come back through onMessage
     * because this activity is registered as its message handler.
     */
    private MoreControl presenter;
    private ChangeResultHandler handler;
    private ImageButton cancelButton;
    private ImageButton okButton;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private ImageButton oldClearButton;
    private ImageButton newClearButton;
    private ImageButton confirmClearButton;
    private ImageButton oldAlarmImage;
    private ImageButton newAlarmImage;
    private ImageButton confirmAlarmImage;
    /**
     * A snapshot of the three fields, written only by refreshInputState when all three are
     * non-empty; submitPasswordChange and the validity checks read these, not the EditTexts.
     */
    private String newPassword;
    private String confirmPassword;
    private String oldPassword;

    /**
     * initPresenter runs before initViews so the handler exists before the filter or the listeners
     * can queue messages on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initPresenter();
        initViews();
    }

    /**
     * initPresenter do the things about registe the MessageHandler
     */
    private void initPresenter() {
        GlobalApplication application = GlobalApplication.getInstance();
        presenter = new MoreControl(this, application);
        presenter.setMessageHandler(this);
        // The handler is built here on the main thread, so every message it gets, including those
        // forwarded from onMessage, is handled on that thread.
        handler = new ChangeResultHandler(this);
    }

    private void initViews() {
        // Android calls this filter for each edit, with source[start..end) replacing
        // dest[dstart..dend); returning the replaced slice of dest leaves the text unchanged, and
        // returning source accepts the edit as typed.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence returnStr = source;
                int sourceLen = 0;
                if (source != null && source.length() > 0) {
                    sourceLen = source.toString().length();
                }

                Logger.info(TAG, "filter,source len:" + sourceLen);
                Logger.info(TAG, "filter,source start:" + start);
                Logger.info(TAG, "filter,source end:" + end);
                int destLen = 0;
                if (dest != null && dest.length() > 0) {
                    destLen = dest.toString().length();
                }
                Logger.info(TAG, "filter,dest len:" + destLen);
                Logger.info(TAG, "filter,dstart:" + dstart);
                Logger.info(TAG, "filter,dend:" + dend);
                // replaceLen is how many existing characters the edit overwrites; it is 0 for a
                // plain insert or paste at the cursor.
                int replaceLen = dend - dstart;
                Logger.info(TAG, "filter,replaceLen:" + replaceLen);

                // Every character of the inserted text is checked against letters and
                // digits. When it fails, the whole insertion is dropped and a MSG_RULE_MISMATCH
                // toast is queued.
                if (sourceLen > 0 && !Pattern.compile("^[A-Za-z0-9]*$").matcher(source.subSequence(start, end).toString()).matches()) {
                    Logger.info(TAG, "filter,dest.toString(),not letter.");
                    String replaceStr = "";
                    if (dest != null && destLen > 0 && dend > dstart) {
                        replaceStr = replaceStr + dest.subSequence(dstart, dend);
                    }
                    // keep the replaced text so the new input is rejected
                    returnStr = replaceStr;

                    handler.sendEmptyMessage(MSG_RULE_MISMATCH);
                } else if (sourceLen > replaceLen && destLen - replaceLen + sourceLen > 13) {
                    Logger.info(TAG, "filter,(destLen - replaceLen + sourceLen):" + (destLen - replaceLen + sourceLen));
                    String replaceStr = "";
                    if (dest != null && destLen > 0 && dend > dstart) {
                        replaceStr = replaceStr + dest.subSequence(dstart, dend);
                    }
                    returnStr = replaceStr;

                    // The toast is queued as a message and not shown from inside the filter; the
                    // handler shows it once the edit has been processed.
                    handler.sendEmptyMessage(MSG_MAX_LIMIT);
                }
                return returnStr;
            }
        };
        cancelButton = (ImageButton) findViewById(R.id.change_password_cancel_btn);
        okButton = (ImageButton) findViewById(R.id.change_password_ok_btn);
        oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
        confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
        // Only the new and confirm fields are filtered, so the old password field accepts any
        // characters and any length.
        newPasswordEdit.setFilters(new InputFilter[]{filter});
        confirmPasswordEdit.setFilters(new InputFilter[]{filter});
        oldClearButton = (ImageButton) findViewById(R.id.oldpassword_clear_btn);
        oldAlarmImage = (ImageButton) findViewById(R.id.old_password_alarm_image);
        newClearButton = (ImageButton) findViewById(R.id.newpassword_clear_btn);
        newAlarmImage = (ImageButton) findViewById(R.id.new_password_alarm_image);
        confirmClearButton = (ImageButton) findViewById(R.id.confirm_password_clear_btn);
        confirmAlarmImage = (ImageButton) findViewById(R.id.confirm_password_alarm_image);
        // If either button is missing, no listeners are bound and the icons stay as the layout
        // defines them.
        if (cancelButton == null || okButton == null) {
            Logger.error(TAG, "setUpView,param error,some view not exist.");
            return;
        }
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // OK starts disabled and half transparent (125 of 255); refreshInputState switches between
        // this state and fully opaque and clickable.
        okButton.setClickable(false);
        okButton.setAlpha(125);
        bindTextWatcher(oldPasswordEdit);
        bindTextWatcher(newPasswordEdit);
        bindTextWatcher(confirmPasswordEdit);
        // Focus changes also refresh the state, because a clear button is shown only while its
        // field has focus.
        bindFocusListener(oldPasswordEdit);
        bindFocusListener(newPasswordEdit);
        bindFocusListener(confirmPasswordEdit);
        hideButton(oldClearButton);
        hideButton(oldAlarmImage);
        hideButton(newClearButton);
        hideButton(newAlarmImage);
        hideButton(confirmClearButton);
        hideButton(confirmAlarmImage);
        bindClickListener(oldClearButton);
        bindClickListener(newClearButton);
        bindClickListener(confirmClearButton);
    }

    /**
     * Null-tolerant, like showButton and bindClickListener, so a view missing from the layout is
     * skipped.
     */
    private void hideButton(ImageButton view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void showButton(ImageButton view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListener(ImageButton view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    private void bindFocusListener(EditText view) {
        if (view != null) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    refreshInputState();
                }
            });
        }
    }

    /**
     * onMessage receives the Message from MoreControl and passes it to the handler
     */
    @Override
    public void onMessage(Message msg) {
        if (msg == null || handler == null) {
            Logger.error(TAG, "onControlCallback,msg or handler is null");
            return;
        }

        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View view) {
        // The three clear buttons share this listener with cancel and OK, so the view id selects
        // the action.
        switch (view.getId()) {
            case R.id.change_password_cancel_btn:
                this.finish();
                overridePendingTransition(R.anim.activity_top_in, R.anim.activity_down_out);
                break;
            case R.id.change_password_ok_btn:
                // The change request is always sent with an empty device id.
                submitPasswordChange("");
                break;
            case R.id.oldpassword_clear_btn:
                clearPassword(oldPasswordEdit, oldPassword);
                break;
            case R.id.newpassword_clear_btn:
                clearPassword(newPasswordEdit, newPassword);
                break;
            case R.id.confirm_password_clear_btn:
                clearPassword(confirmPasswordEdit, confirmPassword);
                break;
        }
    }

    /**
     * Setting empty text fires the field's TextWatcher, so clearing a field also runs
     * refreshInputState and disables OK.
     */
    private void clearPassword(EditText editView, String value) {
        if (editView == null) {
            Logger.error(TAG, "clearPassword,param error");
            return;
        }
        editView.setText("");
    }

    private void bindTextWatcher(EditText view) {
        if (view != null) {
            // Only onTextChanged reacts; the other two callbacks do nothing.
            view.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    refreshInputState();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * Checks run in this order: collaborators present, all fields filled, new password strength,
     * confirm match, then network. Any failure stops before the request is sent.
     */
    private void submitPasswordChange(String deviceId) {
        if (presenter == null || handler == null) {
            return;
        }
        if (!isInputValid()) {
            return;
        }
        // The alarm icons are shown after the fields are cleared. They stay visible until the user
        // types into that field again, because updateAlarmState hides an alarm only for a
        // non-empty field.
        if (!isNewPasswordValid()) {
            clearPassword(newPasswordEdit, newPassword);
            clearPassword(confirmPasswordEdit, confirmPassword);
            showButton(newAlarmImage);
            showButton(confirmAlarmImage);
            newPasswordEdit.requestFocus();
            return;
        }
        if (!isConfirmMatching()) {
            handler.showToastResource(this, R.string.config_msg_twice_password_unequal);
            clearPassword(newPasswordEdit, newPassword);
            clearPassword(confirmPasswordEdit, confirmPassword);
            showButton(newAlarmImage);
            showButton(confirmAlarmImage);
            newPasswordEdit.requestFocus();
            return;
        }
        // The wait dialog is shown before the network check; when there is no network,
        // showToastResource dismisses it again before showing the message.
        handler.showWaitDialog(this);
        if (!SystemUtils.isNetworkConnected(this)) {
            handler.showToastResource(this, R.string.config_msg_network_unavailable);
            return;
        }
        // The reply reaches onMessage and then ChangeResultHandler, which dismisses the wait
        // dialog.
        presenter.changePassword(oldPassword, newPassword, deviceId, -1);
    }

    /**
     * Called on every text change and focus change of the three fields; it keeps the icons, the
     * snapshot fields and OK consistent with the current input.
     */
    private void refreshInputState() {
        if (oldPasswordEdit == null || newPasswordEdit == null || confirmPasswordEdit == null || okButton == null) {
            Logger.error(TAG, "checkInputPassword,param error");
            return;
        }
        boolean oldPwdEntered = isPasswordEntered(oldPasswordEdit);
        updateAlarmState(oldPwdEntered, oldPasswordEdit, oldClearButton, oldAlarmImage);
        boolean newPwdEntered = isPasswordEntered(newPasswordEdit);
        updateAlarmState(newPwdEntered, newPasswordEdit, newClearButton, newAlarmImage);
        boolean confirmPwdEntered = isPasswordEntered(confirmPasswordEdit);
        updateAlarmState(confirmPwdEntered, confirmPasswordEdit, confirmClearButton, confirmAlarmImage);
        boolean allValid = isAllValid(oldPwdEntered, newPwdEntered, confirmPwdEntered);
        // The snapshot is copied only here. When a field is emptied, the snapshot keeps the values
        // from the last time all three fields were filled, but OK is disabled until all three are
        // filled again.
        if (allValid) {
            oldPassword = oldPasswordEdit.getText().toString();
            newPassword = newPasswordEdit.getText().toString();
            confirmPassword = confirmPasswordEdit.getText().toString();
            okButton.setAlpha(255);
            okButton.setClickable(true);
        } else {
            okButton.setClickable(false);
            okButton.setAlpha(125);
        }
    }

    private boolean isAllValid(boolean oldPwdEntered, boolean newPwdEntered, boolean confirmPwdEntered) {
        return oldPwdEntered && newPwdEntered && confirmPwdEntered;
    }

    /**
     * Repeats refreshInputState's non-empty test without touching the UI; it guards
     * submitPasswordChange.
     */
    private boolean isInputValid() {
        boolean oldPwdEntered = isPasswordEntered(oldPasswordEdit);
        boolean newPwdEntered = isPasswordEntered(newPasswordEdit);
        boolean confirmPwdEntered = isPasswordEntered(confirmPasswordEdit);
        return isAllValid(oldPwdEntered, newPwdEntered, confirmPwdEntered);
    }

    /**
     * When the field has text, its clear button is visible only while the field has focus, and its
     * alarm is hidden. When the field is empty, only the clear button is hidden and the alarm
     * keeps its current state.
     */
    private void updateAlarmState(boolean isEntered, EditText editView, ImageButton clearButton, ImageButton alarmImage) {
        if (editView == null) {
            return;
        }
        if (!isEntered) {
            hideButton(clearButton);
        } else {
            if (editView.hasFocus()) {
                showButton(clearButton);
            } else {
                hideButton(clearButton);
            }
            hideButton(alarmImage);
        }
    }

    /**
     * Returns false for a null view, after logging, and for empty text.
     */
    private boolean isPasswordEntered(EditText editView) {
        boolean isEntered = false;
        if (editView == null) {
            Logger.error(TAG, "isPasswordEntered,param error");
        } else if (editView.getText() != null && editView.getText().toString() != null && editView.getText().toString().length() > 0) {
            isEntered = true;
        }
        return isEntered;
    }

    /**
     * Requires at least 6 characters that are not all letters and not all digits, showing a toast
     * for the first rule broken. Example: "abcdef" is refused for having no digit, "123456" for
     * having no letter, and "abc123" passes. Because the filter allows only letters and digits, a
     * passing password has at least one of each.
     */
    private boolean isNewPasswordValid() {
        boolean isValid = false;
        if (newPassword == null || newPassword.length() < 6) {
            handler.showToastResource(this, R.string.config_password_num_min_limit);
        } else {
            if (Pattern.compile("^[A-Za-z]+$").matcher(newPassword).matches()) {
                handler.showToastResource(this, R.string.config_password_no_number);
            } else if (Pattern.compile("^[0-9]+$").matcher(newPassword).matches()) {
                handler.showToastResource(this, R.string.config_password_no_letter);
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * A null or empty new or confirm value never matches; otherwise the check is an exact,
     * case-sensitive equals.
     */
    private boolean isConfirmMatching() {
        boolean isMatch = false;
        if (newPassword != null && confirmPassword != null && confirmPassword.length() > 0 && newPassword.length() > 0) {
            isMatch = newPassword.equals(confirmPassword);
        }
        return isMatch;
    }

    /**
     * ChangeResultHandler changes the processing into the mainThread
     */
    static class ChangeResultHandler extends Handler {

        WeakReference<ChangePasswordActivity> activityRef;
        Dialog waitDialog;

        ChangeResultHandler(ChangePasswordActivity activity) {
            if (activity != null) {
                activityRef = new WeakReference<ChangePasswordActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // activityRef stays null when the handler was built with a null activity, and then
            // every message is ignored.
            if (activityRef == null) {
                return;
            }
            ChangePasswordActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // A null message only ends the waiting state.
            if (msg == null) {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                return;
            }
            switch (msg.what) {
                case ChangePasswordActivity.RESULT_SUCCESS:
                    showToastResource(activity, R.string.config_password_changed);
                    // On success the screen closes with the same animation as cancel, after the
                    // confirmation toast has been shown.
                    activity.finish();
                    activity.overridePendingTransition(R.anim.activity_top_in, R.anim.activity_down_out);
                    break;
                case ChangePasswordActivity.RESULT_FAILURE:
                    handleErrorCode(activity, msg.arg1);
                    break;
                case MSG_MAX_LIMIT:
                    showToastResource(activity, R.string.config_password_num_max_limit);
                    break;
                case MSG_RULE_MISMATCH:
                    showToastResource(activity, R.string.config_password_not_match_rule);
                    break;
                // Any other what value, such as a presenter message not listed here, only
                // dismisses the wait dialog.
                default:
                    if (waitDialog != null) {
                        waitDialog.dismiss();
                    }
                    break;
            }
        }

        private void showWaitDialog(Context context) {
            if (context == null) {
                return;
            }
            if (waitDialog == null) {
                // The dialog is created once, with the first context passed in, and reused for
                // later submissions.
                waitDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                waitDialog.setContentView(R.layout.dialog_waitting);
            }
            waitDialog.show();
        }

        /**
         * Every toast first dismisses the wait dialog, so showing any result also ends the waiting
         * state. Toasts use the application context, while the string is read from the given
         * context.
         */
        private void showToastResource(Context context, int resId) {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (context == null) {
                return;
            }
            String msg = context.getResources().getString(resId);
            if (msg != null && msg.length() > 0) {
                Logger.info(TAG, "showToast,msg:" + msg);
                Toast toast = Toast.makeText(GlobalApplication.getInstance(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }

        /**
         * Same as showToastResource, but for text that is already built; null or empty text still
         * dismisses the dialog and shows nothing.
         */
        private void showToastText(Context context, String msg) {
            if (waitDialog != null) {
                waitDialog.dismiss();
            }
            if (context == null || msg == null || msg.length() <= 0) {
                return;
            }
            Logger.info(TAG, "showToast,msg:" + msg);
            Toast toast = Toast.makeText(GlobalApplication.getInstance(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        /**
         * Codes 100 and 161 share one message. Code 164 shows the original-password error, shows
         * the old-field alarm and focuses that field. Any other code shows the generic failure
         * text with the code appended; for example, 500 ends with the endstr_errorCode string
         * followed by "(N500)".
         */
        private void handleErrorCode(ChangePasswordActivity activity, int errCode) {
            if (activity == null) {
                return;
            }
            switch (errCode) {
                case 100:
                case 161:
                    showToastResource(activity, R.string.config_password_change_param_error);
                    break;
                case 164:
                    showToastResource(activity, R.string.config_msg_ori_password_error);
                    activity.showButton(activity.oldAlarmImage);
                    if (activity.oldPasswordEdit != null) {
                        activity.oldPasswordEdit.requestFocus();
                    }
                    break;
                default:
                    String errorCodeStr = activity.getString(R.string.endstr_errorCode) + "(N" + errCode + ")";
                    showToastText(activity, activity.getResources().getString(R.string.config_password_change_fail) + errorCodeStr);
                    break;
            }
        }
    }
}
