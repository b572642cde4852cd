/*
 * A keyword search screen for map points. Pressing Enter in the search field hides the keyboard
 * and, on key down only, asks the presenter to search with the trimmed text and empty city and
 * page. Results arrive through onResult and fill the list, and failures arrive through onError as
 * a toast. Tapping a result returns it to the caller under "fire_location" with code 10001, while
 * the back icon returns code 999 with no data. initData attaches the key listener and creates the
 * adapter, so onResult and clearSearchView depend on it having run.
 */
package com.hikvision.gis.uploadFire.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.hikvision.gis.R;
import com.hikvision.gis.baseFunction.activity.BaseFunctionActivity;
import com.hikvision.gis.uploadFire.adapter.PoiAdapter;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.hikvision.gis.uploadFire.listener.ItemClickListener;
import com.hikvision.gis.uploadFire.contract.LocalDataView;
import com.hikvision.gis.uploadFire.view.DataView;

import java.util.ArrayList;

public class MapSearchActivity extends BaseFunctionActivity implements View.OnKeyListener, ItemClickListener<PoiItem>, DataView<ArrayList<PoiItem>> {

    @BindView(R.id.map_search_search_content_ed)    EditText searchEd;

    @BindView(R.id.map_search_recyclerview) RecyclerView searchRecyclerView;

    private PoiAdapter adapter;

    @OnClick(R.id.map_search_back_iv)
    void backFinish() {
        finishWithResult(null);
    }

    @OnClick(R.id.map_search_clear_iv)
    void clearSearchView() {
        // Empties the list by giving the adapter null and refreshing it. This assumes
        // setupRecyclerView has already created adapter.
        searchEd.setText("");
        adapter.setItems(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createView() {
        return getLayoutInflater().inflate(R.layout.activity_map_search, null);
    }

    @Override
    public Releasable createPresenter() {
        // The presenter is a PoiSearchPresenter with this activity as its view. onKey casts
        // presenter back to LocalDataView, so that type has to stay.
        return clearLoading();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        onComplete();
        setupRecyclerView();
    }

    public void onComplete() {
        searchEd.setOnKeyListener(this);
    }

    public LocalDataView clearLoading() {
        return new PoiSearchPresenter(this);
    }


    public void setupRecyclerView() {
        adapter = new PoiAdapter(this);
        adapter.setOnItemClickListener(this);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Enter arrives as both a down and an up event, so the keyboard hide can run twice, but
        // the search runs once per press, on ACTION_DOWN. Returning true for both events consumes
        // the key.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ((LocalDataView)presenter).search(MapSearchActivity.this, searchEd.getText().toString().trim(),
                        "", "");
            }
            handled = true;
        }

        return handled;
    }

    private void finishWithResult(PoiItem item) {
        Intent intent = new Intent();

        // A null item means the user backed out, giving code 999 and no intent. Otherwise the
        // chosen PoiItem goes back with code 10001.
        if (item == null) {
            setResult(999);
        } else {
            intent.putExtra("fire_location", item);
            setResult(10001, intent);
        }

        finish();
    }

    @Override
    public void onItemClick(View view, int position, PoiItem data) {
        finishWithResult(data);
    }

    @Override
    public void onResult(ArrayList<PoiItem> result) {
        // Each result replaces the whole list instead of appending to it.
        adapter.setItems(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String error) {
        showToast(error);
    }
}
