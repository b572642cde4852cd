/*
 * Shows the saved list of lines, and after the user confirms a choice it saves that line and logs
 * the user out back to the login screen. initData loads the lines and the current line id from the
 * application's LinePrefs and binds them to a LineListAdapter. A row tap and a tap on a row's
 * select icon both lead to selectLine, which opens a confirmation dialog. Its positive button
 * saves the line id, logs out through MoreControl, and lets LineSelectHandler open LoginActivity
 * and finish this screen. The handler keeps only a weak reference to the activity and reads its
 * isDestroyed flag.
 */
package com.hikvision.gis.setting.line;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.gis.R;
import com.hikvision.gis.androidpn.NotificationService;
import com.hikvision.gis.base.BaseActivity;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.base.config.LinePrefs;
import com.hikvision.gis.login.LoginActivity;
import com.hikvision.gis.more.control.MoreControl;
import com.hikvision.gis.setting.line.adapter.LineListAdapter;
import com.hikvision.vmsnetsdk.LineInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 线路选择界面
 * 
 */
public class LineSelectActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LineListAdapter.OnItemSelectListener {
    /** 应用实例 */
    private GlobalApplication app = null;
    /** 线路的配置信息 */
    private LinePrefs lineConfig = null;
    /** 线路列表 */
    private List<LineInfo> lines = new ArrayList<LineInfo>();
    /** 列表 */
    private ListView listView = null;
    /** 适配器 */
    private LineListAdapter adapter = null;
    /** 当前线路id */
    private int currentLineId = -1;
    /** 提示 */
    private Toast toast = null;
    /** 返回按钮 */
    private ImageButton backButton = null;

    /**
     * Created at the end of initData; it owns the loading dialog and handles the logout message
     * codes 444 and 555.
     */
    private LineSelectHandler handler;

    /** LineSelectActivity是否已经销毁 */
    private boolean isDestroyed;

    /** 进入设置界面时的线路Id */
    private int originalLineId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; Android rejects the
        // request once content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.line_select);
        // initViews must run first, because initData sets the adapter on listView and listView
        // would still be null otherwise.
        initViews();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same slide-out animation as the back button, and nothing
        // is saved.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
        }
        return false;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        isDestroyed = false;
        app = GlobalApplication.getInstance();
        // An early return leaves adapter and handler null, so selectLine then stops at its own
        // null checks and no dialog can open.
        if (null == app) {
            return;
        }
        lineConfig = getLineConfig();
        if (null == lineConfig) {
            return;
        }
        lines = lineConfig.getLines();

        currentLineId = lineConfig.getLineId();

        // The line in use on entry: selectLine ignores a tap on this line, so only a different
        // line can trigger a restart.
        originalLineId = currentLineId;

        // The adapter is given the same list instance and draws the tick on the row whose lineID
        // equals currentLineId.
        adapter = new LineListAdapter(this, lines, currentLineId);
        listView.setAdapter(adapter);
        adapter.setOnItemSelectListener(this);

        handler = new LineSelectHandler(this);
    }

    private LinePrefs getLineConfig() {
        return (null == app) ? null : app.getLinePrefs();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.line_select_listview);
        // Taps on a row come here, and taps on a row's select icon arrive through onItemSelected;
        // both call selectLine.
        listView.setOnItemClickListener(this);
        backButton = (ImageButton) findViewById(R.id.lineSelectBackBtn);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        selectLine(position);
    }

    /**
     * 选择线路
     * 
     * @param position
     */
    public void selectLine(final int position) {
        if ((null == lineConfig) || (null == adapter) || (null == lines) || null == lines.get(position)
                || this.originalLineId == lines.get(position).lineID) {
            return;
        }

        // currentLineId changes before the user confirms, and Cancel does not put it back; the
        // preferences change only on the positive button.
        currentLineId = lines.get(position).lineID;

        showRestartDialog(position);
    }

    /**
     * One Toast is created once and reused, so a quick second call replaces the text of the first.
     * The text is the string resource followed by resource, and a null suffix shows nothing.
     */
    public void showToast(int res, String resource) {
        if (resource == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, getString(res) + resource, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        else {
            toast.setText(getString(res) + resource);
        }
        toast.show();
    }

    /**
     * 显示返回登录界面的确认框
     */
    private void showRestartDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.config_line_select_restart_title);
        int id = R.string.config_line_select_restart_message;
        builder.setMessage(id);
        builder.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ((null == lineConfig) || (null == adapter)) {
                    return;
                }

                // The new line id is saved first and then handed to the adapter, which redraws the
                // list so the tick moves to the chosen row.
                lineConfig.setLineId(lines.get(position).lineID);
                adapter.setSelectedLineId(lines.get(position).lineID);

                /* 显示更新线路，正在退出的加载提示 */
                handler.showLoadingDialog(LineSelectActivity.this);

                // A new MoreControl is created here to log out while the loading dialog is
                // showing.
                MoreControl settings = new MoreControl(LineSelectActivity.this, GlobalApplication.getInstance());
                settings.logout(false);
                {
                    /* 发送退出登录消息 */
                    Message message = Message.obtain();
                    // handleMessage is called directly instead of going through the message queue.
                    // So the login screen is started and finish is requested before the
                    // stopService call below, and that call still runs because finish only
                    // schedules the teardown.
                    message.what = 444;
                    handler.handleMessage(message);

                    Intent intent = new Intent(LineSelectActivity.this, NotificationService.class);
                    intent.putExtra("key", "logout");
                    // The service is stopped through the application context, with a "logout"
                    // extra on the intent.
                    GlobalApplication.getInstance().stopService(intent);
                }
            }
        });
        // Cancel only closes the dialog; neither the saved line nor the adapter tick changes.
        builder.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Holds the activity through a WeakReference, so a pending handler does not keep a finished
     * activity in memory. Messages that arrive after the activity has been collected are dropped.
     */
    static class LineSelectHandler extends Handler {
        WeakReference<LineSelectActivity> activityRef;

        /**
         * 加载对话框
         */
        Dialog loadingDialog;

        LineSelectHandler(LineSelectActivity activity) {
            if (null != activity) {
                activityRef = new WeakReference<LineSelectActivity>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == activityRef) {
                return;
            }
            LineSelectActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            switch (msg.what) {
                case 444:
                    /* lineselect界面正被销毁 */
                    if (activity.isDestroyed) {
                        activity.finish();
                        break;
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Intent intent = new Intent(activity, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    // LoginActivity receives mCancelIsClick set to true.
                    bundle.putBoolean("mCancelIsClick", true);
                    intent.putExtras(bundle);
                    // CLEAR_TOP together with NEW_TASK removes the activities above an existing
                    // LoginActivity, so the user returns to a fresh login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);

                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                    // Result code 1 tells the caller that the line was changed and the user was
                    // logged out.
                    activity.setResult(1, null);
                    activity.finish();
                    break;
                case 555:
                    // Code 555 only hides the loading dialog, and only while the activity is still
                    // alive.
                    if ((loadingDialog != null) && !activity.isDestroyed) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }

        /**
         * 显示加载对话框
         */
        private void showLoadingDialog(final Context context) {
            // The dialog is built on the first call and reused later. It cannot be cancelled, so
            // it stays until a 444 or 555 message dismisses it.
            if (context != null) {
                if (loadingDialog == null) {
                    loadingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                    loadingDialog.setContentView(R.layout.dialog_loading);
                    TextView textView = (TextView) loadingDialog.findViewById(R.id.textTip);
                    if (textView != null) {
                        textView.setText(context.getString(R.string.config_exiting));
                    }
                    loadingDialog.setCancelable(false);
                }
                loadingDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineSelectBackBtn:// 返回按钮
                closeActivity();
                break;
            default:
                break;
        }
    }

    private void closeActivity() {
        // The slide animation is set right after finish, so it applies to this screen's exit.
        this.finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    public void onItemSelected(int position) {
        selectLine(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set here and read by LineSelectHandler, so a logout message that arrives
        // late does not open the login screen from a destroyed activity.
        isDestroyed = true;
    }
}
