/*
 * Lets the user enter a name and tick search types, then hands the choice back to the screen that
 * started it. The three type names and their checked flags live in two index-matched lists owned
 * by the list adapter. A search first checks the network and that a type is selected, shows a
 * blocking dialog, and runs a worker thread. The thread reports through a message to
 * SearchHandler, which dismisses the dialog and either returns the name and types as the activity
 * result or shows a no-data toast.
 */
package com.hikvision.gis.map.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.MapUtils;
import com.hikvision.gis.map.business.state.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

public class GisAdvanceSearchActivity extends BaseActivity implements
                                                          View.OnClickListener,
                                                          AdapterView.OnItemClickListener {
    private Button searchButton         	= null;
    private ListView typeListView       	= null;
    private EditText searchEdit   		 	= null;
    private ImageButton backButton      	= null;
    private SearchListAdapter typeAdapter 	= null;
    private List<String> typeNames       	= null;
    private List<Boolean> checkedStates  	= null;
    /**
     * Created along with the activity, so it binds to the main thread's looper; messages sent from
     * the worker thread are therefore handled on the UI thread.
     */
    private Handler handler              	= new SearchHandler();
    private Dialog progressDialog        	= null;
    /**
     * Kept in fields rather than passed along because SearchHandler reads them after the worker
     * thread has finished.
     */
    private String searchName            	= "";
    private String searchType            	= "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.gis_advance);
        // Views must be found before initData runs, because initData sets the adapter on
        // typeListView.
        this.initViews();
        this.initData();
    }
    
    private void initViews() {
        backButton = (ImageButton)findViewById(R.id.gisSearchBackBtn);
        backButton.setOnClickListener(this);
        
        searchButton = (Button)findViewById(R.id.Gis_Search_Edit_Btn);
        searchButton.setOnClickListener(this);
        
        typeListView = (ListView)findViewById(R.id.Gis_Advance_Type_listView);
        typeListView.setOnItemClickListener(this);
        
        searchEdit = (EditText)findViewById(R.id.Gis_Advance_Search_Edit); 
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    private void initData() {
        typeNames = new ArrayList<String>();
        checkedStates = new ArrayList<Boolean>();
        // Index i here matches index i in typeNames (camera, phone, car), so all three types start
        // selected; adding a type needs an entry in both lists.
        checkedStates.add(true);
        checkedStates.add(true);
        checkedStates.add(true);
        
        typeNames.add(getResources().getString(R.string.gis_search_type_camera));
        typeNames.add(getResources().getString(R.string.gis_search_type_phone));
        typeNames.add(getResources().getString(R.string.gis_search_type_car));
        
        typeAdapter = new SearchListAdapter(this, typeNames, checkedStates);
        typeListView.setAdapter(typeAdapter);       
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.gisSearchBackBtn:
            goBack();
            break;
            
        case R.id.Gis_Search_Edit_Btn:
            startSearch();
            break;

        default:
            break;
        }       
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (typeAdapter != null) {
            // Toggling the checked state is left to the adapter, keyed by the tapped row's
            // position.
            typeAdapter.onItemClick(position);
        }
    }

    private void goBack() {
        finish();
    }
    
    private Dialog createSearchingDialog() {
        Dialog result = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        result.setContentView(R.layout.dialog_searching);
        return result;
    }
    
    /**
     * Gives false when the connectivity service is missing or there is no active network,
     * otherwise the active network's availability flag.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo(); 
            if (info != null) {
                return info.isAvailable();
            }
        }
        
        return false;
    }
    
    private void startSearch() {
        if (!isNetworkAvailable()) {
            MapUtils.showToast(this, R.string.network_is_unavailable, "");
            return;
        }
        
        if ((null == searchEdit) || (null == typeAdapter)) {
            return;
        }
        
        // Trimming turns a whitespace-only name into an empty string; an empty name is still
        // accepted, since only a type is required.
        searchName = searchEdit.getText().toString().trim();
        searchType = typeAdapter.getSelectedTypes();
        
        // An empty string from the adapter is treated as no type being selected, so nothing is
        // searched.
        if (searchType.equals("")) {
            MapUtils.showToast(this, R.string.gis_search_type_tip, "");
            return;
        }
        
        // The dialog is shown before the thread starts, and SearchHandler dismisses it on both the
        // success and no-data paths.
        progressDialog = createSearchingDialog();
        if (progressDialog != null) {
            progressDialog.show();
        }
             
        Thread distributionThread = new Thread() {
            public void run() {
             
                StringBuffer searchContent = new StringBuffer();
                // No records are fetched here, so this always reports no data
                List<String> parsedRecords = null;
                
                // The success message needs a non-null, non-empty record list; any other case
                // takes the no-data path.
                if ((searchContent != null) 
                    && (null != parsedRecords) 
                    && (0 != parsedRecords.size())) { 
           
                    sendHandlerMessage(0, 0);
                    
                } else {
                    sendHandlerMessage(1, 0);
                }
                
                super.run();    
            }
        };
        
        distributionThread.start();
        
        return;
    }
    
    private void sendHandlerMessage(int msgWhat, int msgArg1) {
        if (handler != null) {
            // Message.obtain takes a message from the shared pool; if handler were null the
            // message would be dropped and the dialog left open.
            Message searchMsg = Message.obtain();
            searchMsg.what = msgWhat;
            searchMsg.arg1 = msgArg1;
            handler.sendMessage(searchMsg);
        }
    }
    
    class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // What 0 returns the result and closes the screen, what 1 only shows a toast so the
            // user can adjust and retry, and other codes are ignored.
            switch (msg.what) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                returnResult(searchName, searchType);
                break;
                
            case 1:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                MapUtils.showToast(GisAdvanceSearchActivity.this, R.string.gis_search_no_data, "");
                break;

            default:
                break;
            } 
        }
    }
    
    /**
     * The caller must read the extras with these exact keys and check for result code 559; finish
     * then returns control to it.
     */
    private void returnResult(String name, String type) {
        Bundle bd = new Bundle();
        Intent mIntent = new Intent();
        bd.putString("gis_advance_search_name", name);
        bd.putString("gis_advance_serach_type", type);
        mIntent.putExtras(bd);   
        setResult(559, mIntent);
        finish();
    }
}
