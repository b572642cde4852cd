/*
 * Plugs the paged base list into FireMessageLoaderImpl and FireMessageAdapter: page and read
 * requests go to the loader, which reports back to the base class, and every row operation
 * forwards to the adapter.
 */
package com.hikvision.gis.fireMsg.fragment;

import android.support.v7.widget.RecyclerView;

import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fireMsg.adapter.FireMessageAdapter;
import com.hikvision.gis.fireMsg.listener.action.ItemActionListener;
import com.hikvision.gis.fireMsg.presenter.FireMessageLoader;
import com.hikvision.gis.fireMsg.presenter.impl.FireMessageLoaderImpl;
import com.hikvision.gis.fireMsg.util.FireActivityLauncher;

import java.util.List;

/**
 * 火情消息列表 (原有界面), 分页加载; 条目上有反馈和查看反馈入口
 */
public class FireMessageFragment extends FireListFragment<FireMessageLoader> {

    /**
     * Kept with its concrete type so the row operations can reach adapter methods that
     * RecyclerView.Adapter lacks; it is null until the base class calls createAdapter in initData.
     */
    private FireMessageAdapter messageAdapter;

    @Override
    public FireMessageLoader createPresenter() {
        return new FireMessageLoaderImpl(this);
    }

    @Override
    protected RecyclerView.Adapter createAdapter(ItemActionListener<FireDescrible> listener) {
        messageAdapter = new FireMessageAdapter(activity, null, listener);
        return messageAdapter;
    }

    @Override
    protected void loadPage(int pageIndex) {
        // Asks for 10 rows of the given page, with pageIndex sent as text.
        presenter.loadMessages("10", String.valueOf(pageIndex), "", null);
    }

    @Override
    protected void markRead(String id) {
        // Only the id is filled in; the two other arguments are left empty.
        presenter.operate(id, "", "");
    }

    @Override
    protected void openDetail(int position, FireDescrible message) {
        FireActivityLauncher.openFireDetail(activity, message);
    }

    @Override
    protected void setRows(List<FireDescrible> rows) {
        messageAdapter.setDescribles(rows);
    }

    @Override
    protected void addRows(List<FireDescrible> rows) {
        messageAdapter.addDescribles(rows);
    }

    @Override
    protected void addRow(FireDescrible row) {
        messageAdapter.addDescrible(row);
    }

    @Override
    protected void updateRow(FireDescrible row, int position) {
        messageAdapter.updateDescrible(row, position);
    }

    @Override
    protected List<FireDescrible> getRows() {
        return messageAdapter.getDescribles();
    }
}
