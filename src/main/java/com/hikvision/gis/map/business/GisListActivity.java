/*
 * Shows a list of map items received from the launching intent under "gisList_Marker", lets the
 * user narrow it by name, and hands the chosen item back to the caller. Typing swaps the adapter
 * between the full list and a filtered copy. A row tap returns the item with result code 562. Row
 * actions from the adapter open either the live screen or a details screen. The back-to-live
 * button follows the stored live flag, which is read in onCreate, read again on every onResume and
 * updated from the live screen's result.
 */
package com.hikvision.gis.map.business;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.UserInfoStore;
import com.hikvision.gis.live.LiveActivity;
import com.hikvision.gis.map.business.state.AppDownloader;
import com.hikvision.gis.map.business.state.GisListAdapter;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;

public class GisListActivity extends BaseActivity implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener,
                                                             GisListAdapter.ItemActionListener{
    private static final String TAG = "GisListActivity";
    private static final String SOURCE_EXTRA = "SOURCE";
    private static final String GIS_MAP_SOURCE = "GIS_MAP";
    private static final int TYPE_LIVE = 0;
    private static final int TYPE_DETAILS = 1;

    private GisListAdapter adapter = null;
    private ImageButton backButton = null;
    private EditText searchEditText = null;
    private ListView listView = null;
    private GlobalApplication app = null;
    private UserInfoStore appConfig = null;
    /**
     * Full list from the intent; searchResults holds the latest filtered subset and is rebuilt on
     * each non-empty edit.
     */
    private List<AppDownloader> markers = null;
    private List<AppDownloader> searchResults = null;
    private ImageButton backToLiveButton = null;
    private boolean liveAvailable = false;
    private Toast toast = null;
    private boolean destroyed = false;
    /**
     * True while the adapter shows searchResults rather than markers.
     */
    private boolean filtering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        setContentView(R.layout.gis_list_layout);
        // Views must be bound first because initData sets the adapter on listView and toggles
        // backToLiveButton.
        bindViews();
        initData();
    }

    private void initData() {
        app = GlobalApplication.getInstance();
        // Without the application or its prefs, liveAvailable stays false and the live button is
        // hidden.
        if(app != null){
            appConfig = app.getDevicePrefs();
        }
        if(appConfig != null){
            liveAvailable = appConfig.isLive();
        }
        markers = new ArrayList<AppDownloader>();
        // loadMarkers reassigns markers, so it must run before the adapter is built; the adapter
        // takes whatever list markers refers to at this point.
        loadMarkers();
        adapter = new GisListAdapter(GisListActivity.this,markers);
        listView.setAdapter(adapter);
        adapter.setItemActionListener(this);

        if(liveAvailable){
            backToLiveButton.setVisibility(View.VISIBLE);
        }else{
            backToLiveButton.setVisibility(View.INVISIBLE);
        }
    }

    private void loadMarkers() {
        Intent receivedIntent = getIntent();
        if(receivedIntent != null){
             // The extra must be a serializable List of AppDownloader; if the intent lacks it,
             // markers becomes null instead of the empty list made in initData.
             markers = (List<AppDownloader>) receivedIntent.getSerializableExtra("gisList_Marker");
            Thread markerLoader = new Thread(){
                @Override
                public void run() {
                    super.run();
                }
            };
            markerLoader.start();
        }
    }

    private void bindViews() {
        backButton = (ImageButton)  findViewById(R.id.gisListBackBtn);
        searchEditText = (EditText) findViewById(R.id.gis_list_search_editText);
        searchEditText.addTextChangedListener(this);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.gis_listView);
        listView.setOnItemClickListener(this);
        backToLiveButton = (ImageButton) findViewById(R.id.backToLiveBtn);
        backToLiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.gisListBackBtn:
                goBack();
                break;
            case R.id.backToLiveBtn:
                openLive();
                break;
            default:
                break;
        }
    }

    private void openLive() {
        Intent liveIntent = new Intent(GisListActivity.this,LiveActivity.class);
        startActivityForResult(liveIntent, 11);
    }

    private void goBack() {
        finish();
    }

    /**
     * One Toast is reused, so rapid calls replace the text instead of queuing messages; the shown
     * text is the resource string followed by content, and a null content shows nothing.
     */
    public void showToast(int resId, String content){
        if(content != null){
            if(toast == null){
                toast = Toast.makeText(this,getString(resId)+content, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
            }else{
                toast.setText(getString(resId)+content);
            }
            toast.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes adapter.items, the list currently displayed (filtered or full), so the tapped
        // row maps to the right item; with 3 items, positions 0 to 2 pass.
        if(adapter.items != null && adapter.items.size()-1>= position){
            AppDownloader targetItem = adapter.items.get(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("gis_search_result",targetItem);
            Intent data = new Intent();
            data.putExtras(bundle);
            setResult(562,data);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden before finishing so it does not stay over the caller.
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            finish();
        }
    }

    @Override
    public void onAction(int type, int position,String tag) {
        // Type 0 opens live video and type 1 opens details; both use the camera id of the
        // displayed row at that position.
        if(adapter != null && adapter.items != null&&adapter.items.size()-1 >= position &&adapter.items.get(position)!=null){
            String cid = adapter.items.get(position).cameraId;
            int pointType = adapter.items.get(position).pointType;
            switch(type){
                case TYPE_LIVE:
                    VMSNetSDK vmsSDK = VMSNetSDK.getInstance();
                    if(vmsSDK != null){
                        // Live is allowed either when the platform reports new and not
                        // old-with-mag, or when the item itself has hasRealPlayRight; otherwise a
                        // permission toast is shown.
                        if((vmsSDK.isPlatformNew()&&!vmsSDK.isPlatformOldWithMag())||adapter.items.get(position).hasRealPlayRight){
                            if(markers != null&&position <= markers.size()){
                                Bundle bundle = new Bundle();
                                bundle.putString(SOURCE_EXTRA,GIS_MAP_SOURCE);
                                bundle.putString("CAMERA_ID",cid);
                                Intent liveIntent = new Intent(GisListActivity.this,LiveActivity.class);
                                liveIntent.putExtras(bundle);
                                startActivityForResult(liveIntent, 11);
                            }
                        }else{
                            // An empty content string makes the toast show only the resource text.
                            showToast(R.string.camera_list_no_live_permission,"");
                        }
                    }
                    break;
                case TYPE_DETAILS:
                    if(markers != null&&position <= markers.size()){
                        Bundle bundle = new Bundle();
                        bundle.putString(SOURCE_EXTRA,GIS_MAP_SOURCE);
                        bundle.putString("CAMERA_ID",cid);
                        bundle.putInt("gis_point_type",pointType);
                        Intent detailsIntent = new Intent(GisListActivity.this,GisCameraDetailsActivity.class);
                        detailsIntent.putExtras(bundle);
                        startActivityForResult(detailsIntent, 10000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored for both request codes.
        if(data != null){
            // Request code 11 comes from both openLive and the live row action; Bundle.getBoolean
            // yields false when "LiveState" is absent, which hides the button.
            if(requestCode == 11){
                Bundle retBundle = data.getExtras();
                if(retBundle == null){
                    return;
                }

                if(appConfig != null){
                    appConfig.setLive(retBundle.getBoolean("LiveState"));
                }
                if(retBundle.getBoolean("LiveState")){
                    backToLiveButton.setVisibility(View.VISIBLE);
                }else{
                    backToLiveButton.setVisibility(View.INVISIBLE);
                }
            }
            // Request code 10000 comes from the details screen; its data is passed through
            // unchanged with code 558 and this screen closes as well.
            if(requestCode == 10000){
                setResult(558, data);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press finishes the screen; every key event still goes on to the default
        // handling.
        if(event.getAction() ==KeyEvent.ACTION_DOWN){
            switch(event.getKeyCode()){
                case KeyEvent.KEYCODE_BACK:
                    goBack();
                    break;

                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matching is a case-sensitive substring test on each marker's name: the keyword "Gate"
        // keeps "North Gate 2" but drops "gate 1". Clearing the text restores the full list.
        if(s.length() > 0){
            searchResults = new ArrayList<AppDownloader>();
            String keyWord = searchEditText.getText().toString();
            for(int i=0;i<markers.size();i++){
                if(markers.get(i).name.contains(keyWord)){
                    searchResults.add(markers.get(i));
                }
            }
            filtering = true;
            adapter.setItems(searchResults);
        }else{
            filtering = false;
            adapter.setItems(markers);
        }
    }

    @Override
    protected void onResume() {
        // The stored live flag is read again because another screen may have changed it while this
        // one was paused.
        super.onResume();
        if(app != null){
            appConfig = app.getDevicePrefs();
        }
        if(appConfig != null){
            liveAvailable = appConfig.isLive();
        }
        if(liveAvailable){
            backToLiveButton.setVisibility(View.VISIBLE);
        }else{
            backToLiveButton.setVisibility(View.INVISIBLE);
        }
        if(adapter!= null){
            // Redraws rows so item data changed while away is shown.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
