/*
 * Drives a paged fire-message list: initData builds the RecyclerView with the subclass's adapter,
 * registers for EventBus and calls refresh, which loads page 1, and scrolling to the end calls
 * loadMore for the next page. The loader reports back through onMessagesLoaded or onFailure, which
 * replace or append rows, step pageIndex back when a page brings nothing, and clear the refresh
 * guard. Clicking an unread row asks the subclass to mark it read, and onComplete then redraws
 * that row. Subclasses supply the requests, the detail screen and the row operations on their
 * adapter.
 */
package com.hikvision.gis.fireMsg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.hikvision.gis.R;
import com.hikvision.gis.base.util.ToastUtils;
import com.hikvision.gis.baseFunction.fragment.BaseFunctionFragment;
import com.hikvision.gis.domain.EventPost;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.domain.FireMessageResult.FireDescrible;
import com.hikvision.gis.fireMsg.activity.FireMsgBatchActivity;
import com.hikvision.gis.fireMsg.g.FirePageCalculator;
import com.hikvision.gis.fireMsg.h.FireMsgResultCallback;
import com.hikvision.gis.fireMsg.listener.action.ItemActionListener;
import com.hikvision.gis.fireMsgCustom.domain.MessageEvent;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 火情消息列表的分页加载、刷新和已读标记; 子类给出适配器、页的请求、已读请求和详细页面
 */
public abstract class FireListFragment<P extends Releasable> extends BaseFunctionFragment<P> implements ItemActionListener<FireDescrible>,
        FireMsgResultCallback<FireMessageResult, FireDescrible>, XRecyclerView.LoadingListener {

    private XRecyclerView messageRecyclerview;
    private ImageButton refreshIb;
    private RelativeLayout mRlReload;
    private RecyclerView.Adapter adapter;
    /**
     * 从1开始, 第1页替换列表, 之后的页追加
     */
    private int pageIndex = 1;
    /**
     * Integer value of the last result's total (0 if missing or not a number); loadMore requests a
     * further page only while it exceeds pageIndex.
     */
    private int pageCount;
    /**
     * 第1页请求未返回时为1, 此时不再重复刷新
     */
    private int refreshState = 0;
    /**
     * Row of the last unread item clicked, remembered for onComplete because markRead passes only
     * the id.
     */
    private int clickedPosition;
    private FireDescrible clickedMessage;

    @Override
    public View createView() {
        return LayoutInflater.from(activity).inflate(R.layout.layout_fire_message_custom, null);
    }

    /** 列表的适配器, 条目操作交给 listener */
    protected abstract RecyclerView.Adapter createAdapter(ItemActionListener<FireDescrible> listener);

    /** 请求第 pageIndex 页 (每页10条), 结果交给 onMessagesLoaded / onFailure */
    protected abstract void loadPage(int pageIndex);

    /** 标记已读, 完成后 onComplete */
    protected abstract void markRead(String id);

    protected abstract void openDetail(int position, FireDescrible message);

    protected abstract void setRows(List<FireDescrible> rows);

    protected abstract void addRows(List<FireDescrible> rows);

    protected abstract void addRow(FireDescrible row);

    protected abstract void updateRow(FireDescrible row, int position);

    protected abstract List<FireDescrible> getRows();

    @Override
    public void initData(Bundle savedInstanceState) {
        messageRecyclerview = (XRecyclerView) view.findViewById(R.id.fire_message_recyclerview);
        refreshIb = (ImageButton) view.findViewById(R.id.fire_message_custom_ib);
        mRlReload = (RelativeLayout) view.findViewById(R.id.reload_rl);
        messageRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        // Passing this makes item clicks arrive at onItemClick.
        adapter = createAdapter(this);
        messageRecyclerview.setLoadingMoreEnabled(true);
        messageRecyclerview.setLoadingListener(this);
        messageRecyclerview.setAdapter(adapter);
        // EventBus refuses a second registration of the same subscriber, so the check matters if
        // initData runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View.OnClickListener reload = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        };
        refreshIb.setOnClickListener(reload);
        mRlReload.setOnClickListener(reload);
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started for a result that answers 10002, such as the batch screen opened from
        // reset, makes the list reload.
        if (resultCode == 10002) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMessagesLoaded(FireMessageResult messages) {
        refreshState = 0;
        mRlReload.setVisibility(View.GONE);
        // With no result object, pageCount keeps its previous value.
        if (messages.getResult() != null) {
            pageCount = FirePageCalculator.calculatePages(messages.getResult().getTotal());
        }
        if (pageIndex == 1) {
            dismiss();
            setRows(messages.getRow());
            // The reload panel doubles as the empty-list view.
            if (adapter.getItemCount() == 0) {
                mRlReload.setVisibility(View.VISIBLE);
            }
        } else {
            addRows(messages.getRow());
            // An empty later page undoes the increment from loadMore, so the next scroll asks for
            // the same page again.
            if (messages.getRow().size() == 0) {
                pageIndex--;
            }
        }
        messageRecyclerview.e();
    }

    @Override
    public void onFailure(String msg) {
        refreshState = 0;
        // Also undoes loadMore's increment; a failed refresh stays at page 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        if (msg != null) {
            ToastUtils.showToast(getActivity(), msg);
        }
        dismiss();
        messageRecyclerview.e();
        // Only an empty list after a failed first page shows the reload panel; rows already shown
        // stay.
        if (pageIndex == 1 && adapter.getItemCount() == 0) {
            mRlReload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addMessage(FireDescrible describle) {
        addRow(describle);
    }

    @Override
    public void refresh() {
        // Taps, events and activity results that arrive during an unanswered page-1 request are
        // dropped; loadMore has no such guard.
        if (refreshState == 1) {
            return;
        }
        refreshState = 1;
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public void loadMore() {
        // With pageCount 3 and pageIndex 2 this requests page 3; at pageIndex 3 the list reports
        // no more.
        if (pageCount > pageIndex) {
            pageIndex++;
            loadPage(pageIndex);
        } else {
            messageRecyclerview.setNoMore(true);
        }
    }

    /**
     * Priority 2 lets this run before lower-priority main-thread subscribers of EventPost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void updateFireMessage(EventPost eventPost) {
        if (eventPost.isRefershFireMsg()) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMessages(MessageEvent event) {
        if ("notifymessagelist".equals(event.getMessage())) {
            refresh();
        }
    }

    @Override
    public void onItemClick(View v, int position, FireDescrible message) {
        // 未读的先标记已读
        if ("0".equals(message.getIsRead())) {
            clickedPosition = position;
            clickedMessage = message;
            // The detail screen opens right away below, without waiting for this request to
            // finish.
            markRead(message.getId());
        }
        openDetail(position, message);
    }

    @Override
    public void onComplete() {
        // The row is flipped locally to read and redrawn at the remembered position, rather than
        // reloading the page.
        clickedMessage.setIsRead("1");
        updateRow(clickedMessage, clickedPosition);
    }

    @Override
    public void onItemLongClick(View v, int position, FireDescrible message) {
    }

    @Override
    public void onItemMoreClick(View v, int position, FireDescrible message) {
    }

    @Override
    public void reset() {
        // 长按进入批量已读/删除
        ArrayList messages = (ArrayList) getRows();
        // The cast needs the subclass to return an ArrayList; the batch screen's answer comes back
        // through onActivityResult.
        Intent intent = new Intent(activity, FireMsgBatchActivity.class);
        intent.putParcelableArrayListExtra("fire_msg_batch_dispose", messages);
        startActivityForResult(intent, 0);
    }
}
