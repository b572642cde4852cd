/*
 * Binds the paged base list to MessagePresenter and FireMessageCustomAdapter and adds a
 * handling-status filter to each page request; read marks, detail opening and row operations
 * forward to the presenter, the launcher and the adapter.
 */
package com.hikvision.gis.fireMsgCustom.fragment;

import android.support.v7.widget.RecyclerView;

import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fireMsg.fragment.FireListFragment;
import com.hikvision.gis.fireMsg.listener.action.ItemActionListener;
import com.hikvision.gis.fireMsg.util.FireActivityLauncher;
import com.hikvision.gis.fireMsgCustom.adapter.FireMessageCustomAdapter;
import com.hikvision.gis.fireMsgCustom.presenter.impl.MessagePresenter;
import com.hikvision.gis.fireMsgCustom.view.FireSubmitView;

import java.util.List;

/**
 * 火情消息列表: 按处理状态过滤, 分页加载. 过滤键 "-2" 为全部, 其它键 (-1 未处理, 0 待签收, 1 处置中,
 * 2 已处置) 作为 handleStatus 随请求发出.
 */
public class FireMessageCustomFragment extends FireListFragment<FireSubmitView<FireMessageResult>> {

    private FireMessageCustomAdapter messageAdapter;
    /**
     * Read at each loadPage, so a change through setFilterKey applies from the next request on;
     * rows already shown stay until then.
     */
    private String filterKey = "-2";

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    @Override
    public FireSubmitView createPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    protected RecyclerView.Adapter createAdapter(ItemActionListener<FireDescrible> listener) {
        messageAdapter = new FireMessageCustomAdapter(activity, null, listener);
        return messageAdapter;
    }

    @Override
    protected void loadPage(int pageIndex) {
        // Maps the all-states key to an empty status: "-2" sends "" and "1" sends "1".
        String handleStatus = "-2".equals(filterKey) ? "" : filterKey;
        // Pages hold 10 rows, as in the other list.
        presenter.submitFireFeedback("10", String.valueOf(pageIndex), "", "", handleStatus, false);
    }

    @Override
    protected void markRead(String id) {
        presenter.operate(id, "", "");
    }

    @Override
    protected void openDetail(int position, FireDescrible message) {
        // Unlike the plain list, the row position goes along to the detail screen.
        FireActivityLauncher.openCustomFireDetail(activity, position, message);
    }

    @Override
    protected void setRows(List<FireDescrible> rows) {
        // All row operations need createAdapter to have run first, which the base class does in
        // initData.
        messageAdapter.setItems(rows);
    }

    @Override
    protected void addRows(List<FireDescrible> rows) {
        messageAdapter.addItems(rows);
    }

    @Override
    protected void addRow(FireDescrible row) {
        messageAdapter.addItem(row);
    }

    @Override
    protected void updateRow(FireDescrible row, int position) {
        messageAdapter.updateItem(row, position);
    }

    @Override
    protected List<FireDescrible> getRows() {
        return messageAdapter.getItems();
    }
}
