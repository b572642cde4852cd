/*
 * Shows the fire messages passed in the intent extra "fire_msg_batch_dispose" for multiple
 * selection, with actions to select all, run operate on the selection, or delete it after
 * confirmation through a FireMarkOperation presenter. Selection lives in each FireDescrible's
 * select flag inside the adapter's list, and every action reads it back from the adapter. The
 * chosen ids are joined with ";" before they go to the presenter. When the presenter calls
 * onComplete or onRefresh, the screen sets result code 10002 and closes.
 */
package com.hikvision.gis.fireMsg.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.hikvision.gis.R;
import com.hikvision.gis.baseFunction.activity.BaseFunctionActivity;
import com.hikvision.gis.domain.FireMessageResult;
import com.hikvision.gis.fireMsg.adapter.FireMessageSelectAdapter;
import com.hikvision.gis.fireMsg.presenter.FireMarkOperation;
import com.hikvision.gis.fireMsg.presenter.impl.MarkDeleteImpl;
import com.hikvision.gis.fireMsg.g.FireMessageDialog;
import com.hikvision.gis.fireMsg.h.FireMsgFeedbackCallback;
import com.hikvision.gis.uploadFire.base.lifecycle.Releasable;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FireMsgBatchActivity extends BaseFunctionActivity implements View.OnClickListener, FireMessageSelectAdapter.OnItemClickListener,
		FireMsgFeedbackCallback {
	@BindView(R.id.fire_message_back_select_iv)
	View selectBackView;
	@BindView(R.id.tab_fire_select_all_rl)
	View selectAllView;
	@BindView(R.id.tab_fire_select_read_rl)
	View selectReadView;
	@BindView(R.id.tab_fire_select_delete_rl)
	View selectDeleteView;
	@BindView(R.id.fire_message_select_recyclerview)
	XRecyclerView selectMessageRecyclerView;
	@BindView(R.id.fire_message_select_tv)
	TextView selectView;
	/**
	 * Created on the first delete tap and reused after that. Its confirm and cancel clicks come
	 * back to onClick as the sure and cancel ids, which setupListeners never registers.
	 */
	private AlertDialog deleteDialog;
	private FireMessageSelectAdapter batchAdapter;
	@Override
	public Releasable createPresenter() {
		return newPresenter();
	}

	@Override
	public View createView() {
		return getLayoutInflater().inflate(R.layout.activity_fire_message_search, null);
	}

	public FireMarkOperation newPresenter() {
		return new MarkDeleteImpl(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setupListeners();
		initRecyclerView();
	}

	private void setupListeners() {
		selectBackView.setOnClickListener(this);
		selectAllView.setOnClickListener(this);
		selectReadView.setOnClickListener(this);
		selectDeleteView.setOnClickListener(this);
		// The list comes fixed from the intent, so pull to refresh is turned off.
		selectMessageRecyclerView.setPullRefreshEnabled(false);
	}

	private void initRecyclerView() {
		Intent intent = getIntent();
		// The adapter keeps this list and the select flags are changed on it in place.
		ArrayList<FireMessageResult.FireDescrible> describles = intent.getParcelableArrayListExtra("fire_msg_batch_dispose");
		selectMessageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		batchAdapter = new FireMessageSelectAdapter(this, describles, this);
		Drawable drawable = new ColorDrawable(Color.BLACK);
		selectMessageRecyclerView.addItemDecoration(selectMessageRecyclerView.new DividerItemDecoration(drawable));
		selectMessageRecyclerView.setAdapter(batchAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fire_message_sure_tv:
				List<FireMessageResult.FireDescrible> describles = batchAdapter.getDescribles();
				//是否选择了
				boolean isSelect = false;
				StringBuilder stringBuilder = new StringBuilder();
				// Gathers the selected ids with a trailing separator each. For example, selected
				// ids a and c give "a;c;".
				for (int i = 0; i < describles.size(); i++) {
					FireMessageResult.FireDescrible describle = describles.get(i);
					boolean select = describle.isSelect();
					if (select) {
						stringBuilder.append(describle.getId()).append(";");
						isSelect = true;
					}
				}
				if (!isSelect) {
					Toast.makeText(this, "请选择需要处理的火情", Toast.LENGTH_SHORT).show();
				} else {
					// isSelect being true means at least one id was appended, so dropping the last
					// character leaves "a;c".
					String id = stringBuilder.substring(0, stringBuilder.length() - 1);
					((FireMarkOperation) presenter).markDeleted(id, "", "");
				}
				break;
			case R.id.fire_message_cancel_tv:
				if (deleteDialog != null && deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
				break;
			case R.id.fire_message_back_select_iv:
				finish();
				break;
			case R.id.tab_fire_select_all_rl:
				// Selecting all toggles: if none or only some items are selected, all become
				// selected, and if all are selected, all are cleared.
				describles = batchAdapter.getDescribles();
				isSelect = false;
				boolean isAllSelected = true;
				int size = describles.size();
				for (int i = 0; i < size; i++) {
					boolean select = describles.get(i).isSelect();
					if (!select) {
						isAllSelected = false;
					} else {
						isSelect = true;
					}
				}
				for (int i = 0; i < size; i++) {
					// With 3 items and 1 selected, isSelect is true and isAllSelected false, so
					// every flag becomes true. An empty list skips both loops.
					describles.get(i).setSelect(isSelect ? isAllSelected == false : true);
				}
				// Handing the list back to the adapter makes it redraw the changed flags.
				batchAdapter.setDescribles(describles);
				updateSelectedCount();
				break;
			case R.id.tab_fire_select_read_rl:
				describles = batchAdapter.getDescribles();
				isSelect = false;
				stringBuilder = new StringBuilder();
				// Builds the same ";" joined id string as the confirm case, but passes it to
				// operate instead of markDeleted.
				for (int i = 0; i < describles.size(); i++) {
					FireMessageResult.FireDescrible describle = describles.get(i);
					boolean select = describle.isSelect();
					if (select) {
						stringBuilder.append(describle.getId()).append(";");
						isSelect = true;
					}
				}
				if (!isSelect) {
					Toast.makeText(this, "请选择需要处理的火情", Toast.LENGTH_SHORT).show();
				} else {
					String id = stringBuilder.substring(0, stringBuilder.length() - 1);
					((FireMarkOperation) presenter).operate(id, "", "");
				}
				break;
			case R.id.tab_fire_select_delete_rl:
				// createDeleteDialog gets this activity as its click listener, which is how the
				// sure and cancel cases are reached.
				if (deleteDialog == null) {
					deleteDialog = FireMessageDialog.createDeleteDialog(this, this);
				}
				deleteDialog.show();
				break;
			default:
				break;
		}
	}

	@Override
	public void onComplete() {
		// Result code 10002 tells the starting screen that messages changed.
		setResult(10002);
		finish();
	}

	@Override
	public void onRefresh() {
		// The dialog is dismissed first so its window is not left attached to a finishing
		// activity.
		if (deleteDialog != null && deleteDialog.isShowing()) {
			deleteDialog.dismiss();
		}
		setResult(10002);
		finish();
	}

	@Override
	public void onClick(View itemView, int position, Object data) {
		// An item tap only recounts, because the adapter changes the flag itself.
		updateSelectedCount();
	}

	private void updateSelectedCount() {
		List<FireMessageResult.FireDescrible> describles = batchAdapter.getDescribles();
		int size = describles.size();
		int count = 0;
		for (int i = 0; i < size; i++) {
			boolean select = describles.get(i).isSelect();
			if (select) {
				count++;
			}
		}
		// A count of 0 shows the plain label, and a count of 3 shows the label followed by "(3)".
		String selected = count == 0 ? "" : "(" + count + ")";
		selectView.setText(getString(R.string.fire_message_select) + selected);
	}
}
