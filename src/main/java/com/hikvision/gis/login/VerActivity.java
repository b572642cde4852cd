/*
 * Screen for setting a new password, in one of two modes chosen by the boolean intent extra
 * "changepwd". Without that extra, a PasswordStrengthChecker serves as the PasswordDictionary.
 * Submitting then sends the new password, with the ServInfo and the old password from the intent,
 * on a background thread; a result of 200 posts message 1048577 through LoginBaseActivity and
 * closes the screen. With the extra set, an UpdatePasswordTask is used and the old-password and
 * verification-code rows are shown. Submitting then calls it directly with the old password, new
 * password, SMS code and strength. While the new password is typed, compareValues rates it against
 * the user name, and that level drives the four colored bars, the strength label and the check
 * against the required level.
 */
package com.hikvision.gis.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.ToastUtils;
import com.hikvision.gis.login.strategy.PasswordDictionary;
import com.hikvision.gis.login.control.UpdatePasswordTask;
import com.hikvision.gis.login.control.PasswordStrengthChecker;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description 修改密码 -- Activity
 */
public class VerActivity extends Activity {
    
    /**
     * Intent extra keys; callers must put their values under these same strings.
     */
    private static final String EXTRA_SERV_INFO = "servInfo";
    private static final String EXTRA_OLD_PWD = "oldpwd";
    private static final String EXTRA_CHANGE_PWD = "changepwd";
    private ServInfo servInfo;
    private EditText oldPwdEdit;
    private View         pwdDescView;
    private View         pwdLevelLayout;
    private  EditText newPwdEdit;
    private TextView strengthText;
    /**
     * Level that compareValues last returned for the new-password text; submit compares it with
     * requiredLevel.
     */
    private int strengthLevel;
    private EditText confirmPwdEdit;
    private View verCodeLayout;
    private Button getVerBtn;
    private EditText verCodeEdit;
    private Dialog waitDialog;
    private String userName;
    private PasswordDictionary pwdOperation;
    private String oldPwd;
    /**
     * Minimum strength the platform accepts, taken from the ServInfo if one was passed, otherwise
     * from stored preferences.
     */
    private int requiredLevel = 0;
    private boolean changePwd = false;
    private View oldPwdLayout;
    /**
     * Text longer than this is not rated; strengthLevel keeps the value from the last text that
     * was short enough.
     */
    private int maxPwdLength=128;//默认最大密码长度
    private View verCodeInputLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_login_one);
        initViews();
    }
    
    private void initViews(){
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra means false, which selects the PasswordStrengthChecker mode.
            changePwd = intent.getBooleanExtra(EXTRA_CHANGE_PWD, false);
            if (!changePwd) {
                pwdOperation=new PasswordStrengthChecker();
            }else{
                pwdOperation =new UpdatePasswordTask();
            }
            servInfo = (ServInfo) intent.getSerializableExtra(EXTRA_SERV_INFO);
            if (servInfo != null) {
                requiredLevel = servInfo.getPlatformPasswordLevel();
            }else{
                // Falls back to the level stored in preferences when no ServInfo came with the
                // intent.
                requiredLevel=GlobalApplication.getInstance().getDevicePrefs().getPlatReqPwdLevel();
            }
            oldPwd = intent.getStringExtra(EXTRA_OLD_PWD);
            userName = getUserName();
            oldPwdEdit = (EditText) findViewById(R.id.et_old_pwd);
            pwdDescView      = findViewById(R.id.pwd_description_tv);
            pwdLevelLayout   = findViewById(R.id.pwd_level_layout);
            newPwdEdit = (EditText) findViewById(R.id.et_new_pwd);
            newPwdEdit.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each change past the limit shows a toast again and skips rating, so the bars
                    // and strengthLevel stay as they were.
                    if(s != null && s.length() > maxPwdLength){
                        Toast.makeText(VerActivity.this, String.format(getResources().getString(R.string.pwd_too_long), maxPwdLength), Toast.LENGTH_SHORT).show();
                    }else if(pwdOperation != null && s != null){
                        strengthLevel = pwdOperation.compareValues(s.toString(), userName);
                        updateStrength(strengthLevel);
                    }
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                
                @Override
                public void afterTextChanged(Editable s) {
                    // afterTextChanged runs after onTextChanged, so for empty text it hides again
                    // the hint and bars that updateStrength may just have shown.
                    if(TextUtils.isEmpty(s)){
                        pwdDescView.setVisibility(View.INVISIBLE);
                        pwdLevelLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
            strengthText     = (TextView) findViewById(R.id.show_strength_str);
            confirmPwdEdit = (EditText) findViewById(R.id.et_confirm_pwd);
            getVerBtn = (Button) findViewById(R.id.btn_getVer);
            verCodeEdit = (EditText) findViewById(R.id.et_getVer);
            // verCodeInputLayout is assigned a few lines below; the listener can only fire on a
            // later focus change, after initViews has finished.
            verCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(v.isFocused()){
                        verCodeInputLayout.setBackgroundResource(R.drawable.corner_editext_bg_sel);
                    }else{
                        verCodeInputLayout.setBackgroundResource(R.drawable.corner_editext_bg_normal);
                    }
                }
            });
            verCodeLayout = findViewById(R.id.identifycode_get_layout);
            verCodeInputLayout = findViewById(R.id.layout_ver_code);
            oldPwdLayout =findViewById(R.id.layout_old_pwd);
            // The old-password row is made visible only in change mode; otherwise it keeps its
            // layout visibility.
            if(changePwd){
                verCodeLayout.setVisibility(View.VISIBLE);
                oldPwdLayout.setVisibility(View.VISIBLE);
            }else {
                verCodeLayout.setVisibility(View.GONE);
            }
            // Shows the required level as a label; a level outside 0 to 3 gives an empty label.
            String lvStr=getStrengthText(requiredLevel);
            ((TextView)findViewById(R.id.tv_plat_req_level)).setText(String.format(getResources().getString(R.string.pwd_plat_req), lvStr));
        }
    }
    
    private String getUserName() {
        return GlobalApplication.getInstance().getDevicePrefs().getUsername();
    }
    
    /**
     * Negative levels leave the UI unchanged. The hint appears when the level is below the
     * requirement: for example, required 2 and strength 1 show it, strength 2 hides it.
     */
    private void updateStrength(int strength) {
        if(strength >= 0) {
            if(requiredLevel > strength){
                pwdDescView.setVisibility(View.VISIBLE);
            }else{
                pwdDescView.setVisibility(View.INVISIBLE);
            }
            pwdLevelLayout.setVisibility(View.VISIBLE);
            updateLevelBars(strength);
            strengthText.setText(getStrengthText(strength));
        }
    }
    
    /**
     * The bars fill up cumulatively: level n colors the first n+1 bars and leaves the rest gray.
     * For example, 2 gives red, orange, yellow, gray. Any other value leaves the bars as they
     * were.
     */
    private void updateLevelBars(int strength) {
        switch (strength) {
            case 0:
                findViewById(R.id.level_dangery).setBackgroundColor(getResources().getColor(R.color.pwd_red));
                findViewById(R.id.level_weak).setBackgroundColor(getResources().getColor(R.color.gray_e5));
                findViewById(R.id.level_middle).setBackgroundColor(getResources().getColor(R.color.gray_e5));
                findViewById(R.id.level_strong).setBackgroundColor(getResources().getColor(R.color.gray_e5));
                break;
            case 1:
                findViewById(R.id.level_dangery).setBackgroundColor(getResources().getColor(R.color.pwd_red));
                findViewById(R.id.level_weak).setBackgroundColor(getResources().getColor(R.color.pwd_orage));
                findViewById(R.id.level_middle).setBackgroundColor(getResources().getColor(R.color.gray_e5));
                findViewById(R.id.level_strong).setBackgroundColor(getResources().getColor(R.color.gray_e5));
                break;
            case 2:
                findViewById(R.id.level_dangery).setBackgroundColor(getResources().getColor(R.color.pwd_red));
                findViewById(R.id.level_weak).setBackgroundColor(getResources().getColor(R.color.pwd_orage));
                findViewById(R.id.level_middle).setBackgroundColor(getResources().getColor(R.color.pwd_yellow));
                findViewById(R.id.level_strong).setBackgroundColor(getResources().getColor(R.color.gray_e5));
                break;
            case 3:
                findViewById(R.id.level_dangery).setBackgroundColor(getResources().getColor(R.color.pwd_red));
                findViewById(R.id.level_weak).setBackgroundColor(getResources().getColor(R.color.pwd_orage));
                findViewById(R.id.level_middle).setBackgroundColor(getResources().getColor(R.color.pwd_yellow));
                findViewById(R.id.level_strong).setBackgroundColor(getResources().getColor(R.color.pwd_green));
                break;
            default:
                break;
        }
    }
    
    /**
     * Maps levels 0 to 3 to label strings; any other value returns "".
     */
    private String getStrengthText(int level) {
        String strengthStr = "";
        switch (level) {
            case 0:
                strengthStr = getResources().getString(R.string.pwd_strength_risk);
                break;
            case 1:
                strengthStr = getResources().getString(R.string.pwd_strength_weak);
                break;
            case 2:
                strengthStr = getResources().getString(R.string.pwd_strength_mid);
                break;
            case 3:
                strengthStr = getResources().getString(R.string.pwd_strength_strong);
                break;
            default:
                break;
        }
        return strengthStr;
    }
    
    private int getDrawableId(String imageId) {
        int returnId = 0;
        try {
            returnId = R.drawable.class.getField(imageId).getInt(new R.drawable());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
        }
        return returnId;
    }
   
    
    /**
     * Cancel clears the operation's cache before closing. OK shows the wait dialog before submit,
     * and every path through submit dismisses it again.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_ver_cancle:
                pwdOperation.clearCache();
                finish();
                break;
            case R.id.login_ver_ok:
                showWaitDialog(this);
                submit();
                break;
            case R.id.btn_getVer:
                requestVerCode();
                break;
            default:
                break;
        }
    }
    
    /**
     * The checks run in order and only the first failure is shown: old password (change mode
     * only), new password not empty, confirmation equal, then strength. For example, strengthLevel
     * 1 with requiredLevel 2 shows the "level too low" message.
     */
    private boolean checkInput(){
            String newPwd = newPwdEdit.getText().toString();
            if (changePwd && 
                    (oldPwdEdit.getText().toString() == null || "".equals(oldPwdEdit.getText().toString()))) {
                Toast.makeText(this, getResources().getString(R.string.config_input_old_pwd), Toast.LENGTH_SHORT).show();
            }else if(newPwd == null || "".equals(newPwd)){
                Toast.makeText(this, getResources().getString(R.string.config_input_new_pwd), Toast.LENGTH_SHORT).show();
            }else if(!newPwd.equals(confirmPwdEdit.getText().toString())){
                Toast.makeText(this, getResources().getString(R.string.config_msg_twice_password_unequal), Toast.LENGTH_SHORT).show();
            }else if(strengthLevel < requiredLevel){
                Toast.makeText(this, getResources().getString(R.string.config_input_pwd_level_low), Toast.LENGTH_SHORT).show(); 
            }else{
                return true;
            }
        return false;
    }
    
    /**
     * The dialog is built once and reused on later submits.
     */
    private void showWaitDialog(Context context) {
        if(context != null){
            if(waitDialog == null){
                waitDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                waitDialog.setContentView(R.layout.dialog_waitting);
            }
            waitDialog.show();
        }
    }
    
    private void dismissWaitDialog() {
        if(waitDialog != null){
            waitDialog.dismiss();
        }
    }
    
    private void submit() {
        // Failed validation dismisses the dialog that onClick just showed.
        if(!checkInput()){
            dismissWaitDialog();
            return;
        }
        if(!changePwd){
            if(servInfo != null){
                // The request runs on a pool thread, so toasts and dialog dismissal are posted
                // back with runOnUiThread.
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 200 means success, 20031 that the password does not meet the platform
                        // rules, and -1 a failed update; any other code only dismisses the dialog.
                        switch (pwdOperation.formatArgs(servInfo,newPwdEdit.getText().toString(), strengthLevel,oldPwd)) {
                            case 200:
                                // On success, the ServInfo is passed on with message 1048577
                                // before the screen closes.
                                LoginBaseActivity.sendMessage(1048577,servInfo);
                                finish();
                                break;
                            case 20031:
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(VerActivity.this, getResources().getString(R.string.pwd_not_conform));
                                        
                                    }
                                });
                                break;
                            case -1:
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(VerActivity.this, getResources().getString(R.string.update_pwd_fail));
                                        
                                    }
                                });
                                break;
                            default:
                            break;
                        }
                        // Runs after the switch for every result code, so the dialog is dismissed
                        // on success, failure and unknown codes alike.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissWaitDialog();
                            }
                        });
                    }
                });
            }else{
                // Without a ServInfo nothing is sent; the dialog is just closed.
                dismissWaitDialog();
            }
        }else {
            String code=verCodeEdit.getText().toString();
            // Change mode needs a verification code, so an empty code stops here with a message.
            if(code == null || "".equals(code)){
                dismissWaitDialog();
                Toast.makeText(VerActivity.this, getResources().getString(R.string.code_is_empty), Toast.LENGTH_LONG).show();
            }else {
                // The call runs on the calling thread and blocks until it returns. Result 1 means
                // changed and 2 means failed; any other value closes the dialog without a message.
                int result = pwdOperation.formatArgs(oldPwdEdit.getText().toString(),newPwdEdit.getText().toString(), code, strengthLevel);
                dismissWaitDialog();
                if(result == 1){
                    ToastUtils.showToast(VerActivity.this, getResources().getString(R.string.config_password_changed));
                    finish(); 
                }else if(result == 2){
                    // Shows the network SDK's last error description when it has one, otherwise
                    // the generic update-failed text.
                    String errMsg = VMSNetSDK.getInstance().getLastErrorDesc();
                    if(!TextUtils.isEmpty(errMsg)){
                        ToastUtils.showToast(VerActivity.this, errMsg);
                    }else{
                        ToastUtils.showToast(VerActivity.this, getResources().getString(R.string.update_pwd_fail));
                    }
                }
            }
        }
    }

    /**
     * Requests an SMS code on a background thread and then shows the outcome as a toast on the UI
     * thread. An empty session id gives the send-error text without a request. A failure with
     * error code 242 gives the unbound-phone text, and any other failure gives the server-error
     * text.
     */
    private void requestVerCode(){
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String sessionId = GlobalApplication.getInstance().getDevicePrefs().getSessionId();
                String tip = "";
                if (TextUtils.isEmpty(sessionId)) {
                    tip = getResources().getString(R.string.sms_send_error);
                } else {
                    boolean isSent = VMSNetSDK.getInstance().getVerCode(sessionId);
                    if (isSent) {
                        tip = getResources().getString(R.string.sms_send_successful);
                    }else{
                        if(VMSNetSDK.getInstance().getLastErrorCode() ==242){
                            tip = getResources().getString(R.string.user_unbind_phone);
                        }else{
                            tip = getResources().getString(R.string.server_error);
                        }
                        // Falls back to the send-error text only if the chosen resource string is
                        // empty.
                        if(TextUtils.isEmpty(tip)){
                            tip = getResources().getString(R.string.sms_send_error);
                        }
                    }
                }
                final String text=tip;
                VerActivity.this.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        Toast.makeText(VerActivity.this, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // shutdown right after execute still lets the queued task run to the end, then frees the
        // thread.
        executorService.shutdown();
    }
}
