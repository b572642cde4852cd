// Small working replacement for the PullToRefresh library's PullToRefreshListView (not served): a ListView made from
// the layout's attributes inside PullToRefreshBase, whose first header row is the pull indicator (callers count it).
package com.custom.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.addHeaderView(new View(context), null, false);
        return list;
    }
}
