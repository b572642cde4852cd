package com.hikvision.gis.fireMsgCustom.fragment;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.hikvision.energy.gaodeMap.config.LocationConfig;
import com.hikvision.energy.gaodeMap.core.GaodeMapManager;
import com.hikvision.energy.gaodeMap.location.LocationListener;
import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.util.ToastUtils;
import com.hikvision.gis.baseFunction.fragment.BaseFunctionFragment;
import com.hikvision.gis.domain.EventPost;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.activity.FireMsgBatchActivity;
import com.hikvision.gis.fireMsg.h.FireMsgResultCallback;
import com.hikvision.gis.fireMsg.g.FirePageCalculator;
import com.hikvision.gis.fireMsg.util.FireActivityLauncher;
import com.hikvision.gis.fireMsg.listener.action.ItemActionListener;
import com.hikvision.gis.fireMsgCustom.adapter.RiverMessageCustomAdapter;
import com.hikvision.gis.fireMsgCustom.domain.MessageEvent;
import com.hikvision.gis.fireMsgCustom.view.FireSubmitView;
import com.hikvision.gis.fireMsgCustom.presenter.impl.MessagePresenter;
import com.hikvision.gis.message.bulletin.BulletinManager;
import com.hikvision.gis.message.bulletin2.Bulletin;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the river message list page by page and reloads the first page on a "#" bulletin
 * broadcast, on matching EventBus events, on the reload layout, and on result code 10002.
 */
public class RiverMessageFragment extends BaseFunctionFragment<FireSubmitView<FireMessageResult>> implements ItemActionListener<FireMessageResult.FireDescrible>, FireMsgResultCallback<FireMessageResult, FireMessageResult.FireDescrible>, XRecyclerView.LoadingListener {

    @BindView(R.id.fire_message_recyclerview)
    XRecyclerView messageRecyclerview;

    private RiverMessageCustomAdapter adapter;
    /**
     * One-based. Page 1 replaces the whole list. Any higher page is appended to it.
     */
    private int pageIndex = 1;
    /**
     * Set from FirePageCalculator when a result arrives. loadMore compares it with pageIndex
     * to decide whether to request another page.
     */
    private int pageCount;
    private BroadcastReceiver refreshReceiver = null;

    @BindView(R.id.fire_message_custom_ib)
    protected ImageButton refreshIb;     // 刷新按钮

    private String messageType = "-2";

    /**
     * 1 while a first-page request is outstanding, so refresh() drops repeated calls.
     * onMessagesLoaded and onFailure set it back to 0.
     */
    private int refreshState = 0;
    /**
     * Remembered by onItemClick for onComplete, which marks this item read at this position.
     */
    private int clickedPosition;
    private FireMessageResult.FireDescrible clickedMessage;
    @BindView(R.id.reload_rl)
    protected RelativeLayout mRlReload;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public View createView() {
        return LayoutInflater.from(activity).inflate(R.layout.layout_fire_message_custom, null);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initRecyclerView();
        subscribeEvents();
        refresh();

        //开始定位
        LocationConfig locationConfig = new LocationConfig();
        locationConfig.setOnceLocation(false);
        GaodeMapManager mapManager = GaodeMapManager.getInstance();
        mapManager.requestLocation(activity, new LocationListener() {
            @Override
            public void onLocationSuccess(LocationListener.Releasable releasable, AMapLocation aMapLocation) {
                if (!isAdded()) releasable.release(); // the fragment is gone: end its request
            }

            @Override
            public void onLocationError(LocationListener.Releasable releasable) {
                if (!isAdded()) releasable.release(); // the fragment is gone: end its request
            }
        }, locationConfig);

        mapManager.requestLocation(activity, new LocationListener() {
            @Override
            public void onLocationSuccess(LocationListener.Releasable releasable, AMapLocation aMapLocation) {
                if (!isAdded()) releasable.release(); // the fragment is gone: end its request
            }

            @Override
            public void onLocationError(LocationListener.Releasable releasable) {
                if (!isAdded()) releasable.release(); // the fragment is gone: end its request
            }
        }, locationConfig);


        refreshIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running animation counts as "busy". Clicks are ignored until
                // stopRefreshAnimation clears it, one second after the load ends.
                if (refreshIb.getAnimation() == null) {
                    startRefreshAnimation();
                    refresh();
                }

            }
        });

        mRlReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

    }

    @Override
    public FireSubmitView createPresenter() {
        return new MessagePresenter(this);
    }

    private void initRecyclerView() {
        messageRecyclerview.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RiverMessageCustomAdapter(activity, null, this);
        messageRecyclerview.setLoadingMoreEnabled(true);
        messageRecyclerview.setLoadingListener(this);
        messageRecyclerview.setAdapter(adapter);
    }

    private void subscribeEvents() {
        //注册接收消息的广播
        registerRefreshReceiver();
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unsubscribeEvents() {
        unregisterRefreshReceiver();
        EventBus.getDefault().unregister(this);
    }

    private void loadPage(int pageIndex) {
        presenter.submitFireFeedback("10", String.valueOf(pageIndex), "", "", "", true);
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter admits only this action, so getAction() is not null here. Only
                // bulletins whose title contains "#" reload the list.
                if (action.equals("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW")) {
                    // Without a presenter no request can be sent, so the broadcast is ignored.
                    if (presenter == null) {
                        return;
                    }

                    String bulletinId = intent.getStringExtra("bulletinId");
                    Bulletin bulletin = BulletinManager.getInstance().findBulletinById(bulletinId);
                    if (bulletin != null) {
                        String title = bulletin.getTitle();
                        if (!TextUtils.isEmpty(title)) {
                            if (title.contains("#")) {
                                refresh();
                            }
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ivms.androidpn.ACTION_NOTIFICATION_SHOW");
        activity.registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        // unregisterReceiver throws for a receiver that was never registered. Null means
        // registerRefreshReceiver never ran.
        if (null != refreshReceiver) {
            activity.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10002) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeEvents();
    }

    private void postUnreadCount(FireMessageResult result) {
        if (result == null || result.getResult() == null) {
            return;
        }
        EventPost eventPost = new EventPost();
        String unreadTotal = result.getResult().getUnreadTotal();
        int count = 0;
        // Integer.parseInt throws on null or non-numeric text, and count then stays 0.
        try {
            count = Integer.parseInt(unreadTotal);
        } catch (Exception e) {

        }
        eventPost.setUnReadCount(count);
    }

    @Override
    public void onMessagesLoaded(FireMessageResult messages) {
        // Cleared first so that a later refresh() is accepted again.
        refreshState = 0;
        synchronized (GlobalApplication.getInstance()) {
            mRlReload.setVisibility(View.GONE);
            // Without a result body, pageCount keeps its previous value.
            if (messages != null && messages.getResult() != null) {
                pageCount = FirePageCalculator.calculatePages(messages.getResult().getTotal());
            }

            // For the first page the spinner stops, the list is replaced, and an empty list shows
            // the reload layout.
            if (pageIndex == 1) {
                stopRefreshAnimation();
                dismiss();
                adapter.setMessages(messages.getRow());
                if (adapter.getMessages().size() == 0) {
                    mRlReload.setVisibility(View.VISIBLE);
                }
            } else {
                adapter.appendMessages(messages.getRow());
            }

            // An empty later page steps the index back, so the next loadMore asks for it again.
            // For example, page 3 with no rows sets pageIndex to 2 and the next request is page 3.
            if (pageIndex > 1 && messages.getRow().size() == 0) {
                pageIndex--;
            }
            messageRecyclerview.e();

            postUnreadCount(messages);
            updateBadge(messages);
        }
    }

    private void updateBadge(FireMessageResult messages) {
        if (messages == null || messages.getResult() == null) {
            return;
        }
        // An unreadTotal that is missing or not a number gives a badge count of 0.
        String unreadTotal = messages.getResult().getUnreadTotal();
        int count = 0;
        try {
            count = Integer.parseInt(unreadTotal);
        } catch (Exception e) {

        }
        showBadge(count);
    }

    private void showBadge(int count) {
        Notification n = new Notification();
        ShortcutBadger.applyNotification(activity.getApplicationContext(), n, count);
    }

    @Override
    public void onFailure(String msg) {
        refreshState = 0;
        // loadMore has already incremented the index, so a failed page is reverted. For example, a
        // failed page 3 leaves pageIndex at 2 for the retry.
        if (pageIndex > 1) {
            pageIndex--;
        }
        stopRefreshAnimation();
        if (msg != null) {
            ToastUtils.showToast(getActivity(), msg);
        }
        dismiss();
        if (messageRecyclerview != null) {
            messageRecyclerview.e();
        }

        // On the first page with nothing shown, the reload layout lets the user try again.
        if (pageIndex == 1) {
            if (adapter.getMessages() == null || adapter.getMessages().size() == 0) {
                mRlReload.setVisibility(View.VISIBLE);
                ToastUtils.showToast(getActivity(), "暂无新消息");
            }
        }
    }

    @Override
    public void addMessage(FireMessageResult.FireDescrible describle) {
        adapter.addMessage(describle);
    }

    @Override
    public void refresh() {
        if (refreshState == 1) {
            return;
        }
        refreshState = 1;
        pageIndex = 1;
        loadPage(pageIndex);
    }

    @Override
    public void loadMore() {
        // When pageCount is not above the current page index, further loading is switched off.
        if (pageCount > pageIndex) {
            pageIndex++;
            loadPage(pageIndex);
        } else {
            messageRecyclerview.setNoMore(true);
        }
    }

    /**
     * Priority 2 delivers this before lower-priority subscribers of EventBus on the same thread
     * mode.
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
    public void onItemMoreClick(View v, int position, FireMessageResult.FireDescrible message) {
    }

    @Override
    public void onItemLongClick(View v, int position, FireMessageResult.FireDescrible message) {

    }

    @Override
    public void reset() {
        // The cast requires the adapter's list to be an ArrayList. Its items go out as
        // Parcelables.
        ArrayList messages = (ArrayList) adapter.getMessages();
        Intent intent = new Intent(activity, FireMsgBatchActivity.class);
        intent.putParcelableArrayListExtra("fire_msg_batch_dispose", messages);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onItemClick(View v, int position, FireMessageResult.FireDescrible message) {
        // 调用接口
        if ("0".equals(message.getIsRead())) {

            clickedPosition = position;
            clickedMessage = message;
            presenter.operate(message.getId(), "", "");
        }
        FireActivityLauncher.openRiverCustomDetail(activity, position, message);
    }

    @Override
    public void onComplete() {
        // Relies on onItemClick having stored an unread item first. clickedMessage is null until
        // then.
        clickedMessage.setIsRead("1");
        adapter.updateMessage(clickedMessage, clickedPosition);
        EventPost eventPost = new EventPost();
        eventPost.setUnReadCount(-1);
    }

    /**
     * 开始刷新动画
     */
    public void startRefreshAnimation() {
        // Turns about the button's centre, one linear turn per second, repeating until
        // clearAnimation.
        Animation operatingAnim =
                new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setFillAfter(true);
        operatingAnim.setDuration(1000);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setRepeatMode(Animation.RESTART);
        refreshIb.startAnimation(operatingAnim);
    }

    /**
     * 停止刷新动画
     */
    private void stopRefreshAnimation() {
        // An animation exists only when the refresh came from the button, so the toast and the
        // one-second delay happen only then.
        if (refreshIb.getAnimation() != null) {
            ToastUtils.showToast(getActivity(), "刷新成功");
            // 延迟1秒后关闭刷新按钮动画
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshIb.clearAnimation();
                }
            }, 1000);
        }
    }
}
