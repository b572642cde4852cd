/*
 * Lets the user edit the server host, port and proxy port, and saves them into the device
 * preferences store. On creation it gets the application singleton and reads the stored domain
 * address, reduced to its host part, along with the stored port and proxy port. It then fills the
 * three inputs with these values. Saving needs all three fields to be non-empty. It stores both
 * ports, saves "host:proxyPort" as the domain address, and clears the cached line selection when
 * the host differs from the stored one. A single-thread executor then passes that address through
 * HttpUtils2.resolveUrlHost, stores the result as the server IP and closes the screen.
 */
package com.hikvision.gis.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.LinePrefs;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.base.util.Logger;
import com.hikvision.gis.base.util.HttpUtils2;
import com.hikvision.gis.util.ServerUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class LoginSetActivity extends BaseActivity implements View.OnClickListener{
    
    private static final String TAG = "IpActivity";
    
    private ImageButton backBtn = null;
    private ImageButton saveBtn = null;
    private GlobalApplication app = null;
    private UserInfoStore appConfig = null;
    private EditText ipEdit = null;
    private String savedAddress = "";
    private String address = "";
    private LinePrefs lineInformation = null;
    private String savedPort = "";
    private EditText portEdit = null;
    private String port = "";
    private String proxyPort="";
    private EditText proxyPortEdit = null;
    private String savedProxyPort = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.login_set);
        
        // The order matters: loadSavedConfig reads appConfig, which initData sets, and initViews
        // fills the inputs with the values loadSavedConfig loads.
        initData();
        loadSavedConfig();
        initViews();
    }
    
    private void initData() {
        app = GlobalApplication.getInstance();
        // getConfig reads app, so it must come after the line above, or it returns null.
        appConfig = getConfig();
        lineInformation = getLineInformation();
    }
    
    private void loadSavedConfig() {
        if (appConfig != null) {
            savedAddress = appConfig.getDomainAddress();
            // saveAddress writes the domain address as host plus ":" plus proxy port, so only the
            // host part is kept for display and for the later comparison.
            savedAddress=ServerUtil.getHost(savedAddress);
            savedPort = appConfig.getServerPort();
            savedProxyPort=appConfig.getServerProxyPort();
        }
    }
    
    private LinePrefs getLineInformation() {
        LinePrefs lastInformation = null;
        // With no application instance, null is returned, and saveAddress then skips clearing line
        // data.
        if (app == null) {
            Logger.error(TAG, "getLineInformation():: mLastInformation is null");
        } else {
            lastInformation = app.getLinePrefs();
        }
        
        return lastInformation;
    }
    
    private void initViews() {
        backBtn = (ImageButton)findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        
        saveBtn = (ImageButton)findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(this);
        
        ipEdit = (EditText) findViewById(R.id.ipEdt);
        portEdit = (EditText) findViewById(R.id.portEdt);
        proxyPortEdit=(EditText) findViewById(R.id.proxyPortEdt);
        ipEdit.setText(savedAddress);
        portEdit.setText(savedPort);
        proxyPortEdit.setText(savedProxyPort);
    }
    
    /**
     * @return UserInfoStore
     */
    public UserInfoStore getConfig() {
        // Returns null until initData has set app.
        return app == null ? null : app.getDevicePrefs();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                goBack();
                break;
            case R.id.saveBtn:
                saveAddress();
                break;
            default:
                break;
        }
    }
    
    private void saveAddress() {
        address = ipEdit.getText().toString().trim();
        port = portEdit.getText().toString().trim();
        proxyPort=proxyPortEdit.getText().toString().trim();
        // If any field is blank after trimming, nothing is saved and the screen stays open.
        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(proxyPort)) {
            if (address.equalsIgnoreCase("") && port.equalsIgnoreCase("")) {
                appConfig.setServerIp("");
                appConfig.setServerPort("");
                appConfig.setServerProxyPort("");
                finish();
            }
            // For example, host "server" and proxy port "8443" give the domain address
            // "server:8443"; the plain port is stored separately.
            address = address+":"+proxyPort;
            appConfig.setServerPort(port);
            appConfig.setServerProxyPort(proxyPort);
            // Only the host part is compared with the host loaded at startup; a new host resets
            // the cached line id to -1 and drops the line list.
            if (!ServerUtil.getHost(address).equalsIgnoreCase(savedAddress) && lineInformation != null) {
                lineInformation.setLineId(-1);
                lineInformation.setLineInfos((List)null);
            }
            if (appConfig != null) {
                appConfig.setDomainAddress(address);
            }
            
            // Address resolution runs off the UI thread; calling shutdown right after submit lets
            // the queued task finish and then releases the thread.
            ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.submit(new Runnable() {
                
                @Override
                public void run() {
                    // The resolved value replaces the address field and is stored as the server
                    // IP, while the domain address keeps the unresolved "host:proxyPort" form.
                    address = HttpUtils2.resolveUrlHost(address);
                    Logger.debug(TAG, "saveAddress::" + address);
                    if (appConfig != null) {
                        appConfig.setServerIp(address);
                    }
                    finish();
                    overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                }
            });
            scheduledExecutorService.shutdown();
        }
    }
    
    /**
     * Closes with the same slide animation used after a successful save.
     */
    private void goBack() {
        finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
    
    public void showToast(int resId) {
        Toast toast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
}
