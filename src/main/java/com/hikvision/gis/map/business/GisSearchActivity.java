/*
 * Lets the user enter a keyword of at most ten characters and pick point types from a checklist,
 * then searches points over the network and returns the matches to the caller. search() checks
 * length, connectivity and the selected types, then shows a progress dialog and runs
 * PointListLoader on an AsyncTask background thread. The task converts the response with
 * GisUtils.toGisItems and posts 0 for matches or 1 for none to SearchResultHandler. The handler
 * then either returns keyword, results and type with code 557 and finishes, or shows a no-data
 * toast and stays. Back also ends with 557, but without data.
 */
package com.hikvision.gis.map.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.util.MapUtils;
import com.hikvision.gis.base.util.SearchTextFilter;
import com.hikvision.gis.map.business.camera.PointListLoader;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.business.state.SearchListAdapter;
import com.hikvision.gis.map.data.GisUtils;
import com.hikvision.gis.map.net.bean.pointlist.PointListInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class GisSearchActivity extends BaseActivity implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener{
    public static final String TAG = "GisSearchActivity";
    private ImageButton backButton = null;
    private EditText searchEditText = null;
    private ListView resultList = null;
    /**
     * Type labels and their checked states are parallel lists indexed by row; only the camera row
     * exists, checked by default.
     */
    private  List<String> typeNames = null;
    private SearchListAdapter typeAdapter = null;
    private List<Boolean> typeChecked = null;
    private String searchType = "";
    /**
     * Created during construction on the main thread, so the handler bound to that thread's looper
     * runs its messages on the UI thread.
     */
    private Handler handler = new SearchResultHandler();
    private Dialog progressDialog = null;
    private List<AppDownloader> results = null;
    private String geometry;
    private Button confirmButton = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(514);
        getWindow().setBackgroundDrawableResource(R.color.white);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gis_search);
        bindViews();
        initData();
    }

    private void initData() {
        Intent receivedIntent = getIntent();
        if(receivedIntent != null){
           geometry = receivedIntent.getStringExtra("GeomeryString");
        }
        typeNames = new ArrayList<String>();
        typeChecked = new ArrayList<Boolean>();
        results = new ArrayList<AppDownloader>();
        typeChecked.add(true);
        typeNames.add(getResources().getString(R.string.gis_search_type_camera));
        typeAdapter = new SearchListAdapter(GisSearchActivity.this,typeNames,typeChecked);
        resultList.setAdapter(typeAdapter);
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.Gis_search_back_btn);
        backButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.Gis_search_confire_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        searchEditText = (EditText) findViewById(R.id.Gis_search_edit);
        searchEditText.addTextChangedListener(this);
        resultList = (ListView) findViewById(R.id.gis_search_listview);
        resultList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.Gis_search_back_btn:
                goBack();
                break;
            case R.id.Gis_search_confire_btn:
                    search();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false when there is no connectivity service or no active network; otherwise it
     * reports NetworkInfo.isAvailable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络连接管理的对象
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    private void search() {
        // The limit counts the raw field text, spaces included: an 11-character entry shows the
        // limit toast and nothing is searched.
        if(searchEditText.length()>10){
            MapUtils.showToast(GisSearchActivity.this,R.string.gis_search_up_10_words,"");
        }else if(!isNetworkAvailable()){
            MapUtils.showToast(GisSearchActivity.this,R.string.network_is_unavailable, "");
        }else{
            if(typeAdapter != null){
                // An empty string means no type row is checked, and the search stops with a tip
                // toast.
                searchType = typeAdapter.getSelectedTypes();
            }
            if(searchType.equals("")){
                MapUtils.showToast(GisSearchActivity.this,R.string.gis_search_type_tip,"");
            }else{
                progressDialog = createProgressDialog();
                progressDialog.show();
                AsyncTask<Void, Void, Void> searchTask = new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        PointListLoader loader = new PointListLoader(GisSearchActivity.this);
                        // A selection of "1" is sent as "10000"; the rewritten value is also what
                        // the handler returns as gis_search_type.
                        if(searchType.equals("1")){
                            searchType = "10000";
                        }
                        // The loader receives the trimmed text, while the length check above used
                        // the untrimmed field.
                        PointListInfo result = loader.loadPointList(searchType, "", "",searchEditText.getText().toString().trim());
                        results = GisUtils.toGisItems(result);
                        // A null or empty conversion posts 1 (no data); anything else posts 0
                        // (success), both with action type 0.
                        if(results == null || results.size() == 0){
                            postResult(1,0);
                        }else{
                            postResult(0,0);
                        }
                        return null;
                    }
                };
               searchTask.execute();

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen with code 557 and no data.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // The success path uses the same code 557 but attaches data, so only the presence of data
        // distinguishes a cancel from a result.
        setResult(557,null);
        finish();
    }

    private Dialog createProgressDialog(){
        Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_searching);
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(typeAdapter!=null){
            // Toggles the checked state of the tapped type row in the adapter.
            typeAdapter.onItemClick(position);
        }
    }

    private void postResult(int result,int actionType){
        if(handler!=null){
            // Message.obtain takes a pooled message; what carries the outcome and arg1 carries the
            // action type.
            Message msg = Message.obtain();
            msg.what = result;
            msg.arg1 = actionType;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Blank input, after trimming, skips the filtering and disables the confirm button.
        String limitation = s.toString().trim();
        String filted;
        if(!TextUtils.isEmpty(limitation)){
            try {
                filted = SearchTextFilter.filterInput(limitation);
                // setText re-enters this method with the filtered text, and the nesting stops once
                // filtering leaves the text unchanged. Text that differs from its filtered form
                // only in leading or trailing spaces is not rewritten.
                if(!limitation.equals(filted)){
                   searchEditText.setText(filted);
                }
            } catch (PatternSyntaxException e) {
                // If the filter's pattern fails, the text stays as typed and handling continues.
                e.printStackTrace();
            }
            // setText moves the cursor, so it is placed back at the end of the field.
            searchEditText.setSelection(searchEditText.length());

            if(searchEditText.length() > 0){
                confirmButton.setEnabled(true);
            }else{
                confirmButton.setEnabled(false);
            }
        }else{
            confirmButton.setEnabled(false);
        }
    }

    /**
     * Runs on the main thread, so it can dismiss the dialog, show toasts and finish the activity
     * after the background search posts its outcome.
     */
    class SearchResultHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0://success
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("gis_search_name",searchEditText.getText().toString().trim());
                    // The list from GisUtils.toGisItems is cast to Serializable for the bundle, so
                    // it must be a serializable list implementation or the cast throws.
                    bundle.putSerializable("gis_search_result", (Serializable) results);
                    bundle.putString("gis_search_type",searchType);
                    intent.putExtras(bundle);
                    setResult(557,intent);
                    finish();
                    break;
                case 1://no data
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    // The screen stays open with the typed keyword so the user can change it and
                    // search again.
                    MapUtils.showToast(GisSearchActivity.this,R.string.gis_search_no_data,"");
                    break;
                default:
                    break;
            }
        }
    }
}
