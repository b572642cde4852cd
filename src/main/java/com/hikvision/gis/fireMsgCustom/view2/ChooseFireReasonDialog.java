/*
 * Shows a full-screen dialog that lists alarm types fetched through FireAlarmTypeService and hands
 * the chosen type's id to a ClickCallBack. The constructor builds the layout, starts the fetch
 * with the session id and clickPosition, and attaches an adapter that reads the shared datas list.
 * Tapping a row stores its id in chooseId and moves the highlight. The ensure button sends
 * chooseId, falling back to the first loaded row, and then dismisses the dialog.
 */
package com.hikvision.gis.fireMsgCustom.view2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.hikvision.gis.R;
import com.hikvision.gis.base.GlobalApplication;
import com.hikvision.gis.fireMsgCustom.a.FireAlarmTypeService;
import com.hikvision.gis.fireMsgCustom.a.a.FireAlarmTypeServiceImpl;
import com.hikvision.gis.fireMsgCustom.domain.FireHandleAlarmTypeResult;

import java.util.ArrayList;
import java.util.List;

public class ChooseFireReasonDialog extends Dialog {
    private Context context;
    private RecyclerView mRvContent;
    private ChooseFireReasonAdapter chooseFireReasonAdapter;
    /**
     * Shared by two parts: the fetch callback replaces its contents, and the adapter binds and
     * counts rows from it. It starts empty, so the list is blank until the fetch succeeds.
     */
    private List<FireHandleAlarmTypeResult.AlarmType> datas = new ArrayList<FireHandleAlarmTypeResult.AlarmType>();

    /**
     * Null until a row is tapped; the ensure handler then substitutes the first row's id.
     */
    private String chooseId;


    FireAlarmTypeService fireHandleGetAlarmTypeDataSource;

    public ChooseFireReasonDialog(@NonNull Activity context, final ClickCallBack clickCallBack, int clickPosition) {
        super(context, R.style.ChooseFireReasonStyle);
        // The window is stretched to match the parent in both directions, so the themed dialog
        // covers the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.context = context;
        setCancelable(true);
        setContentView(R.layout.dialog_choosefirereason);


        findViewById(R.id.tv_dialog_choosefire_reason_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no row was tapped, the first row's id is sent, which matches the default
                // highlight at position 0. With an empty list, null reaches the callback.
                if (chooseId == null && datas.size() > 0) {
                    chooseId = datas.get(0).getId();
                }
                clickCallBack.result(chooseId);
                dismiss();
            }
        });
        findViewById(R.id.tv_dialog_choosefire_reason_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        mRvContent = (RecyclerView) findViewById(R.id.rv_dialog_choosefire_reason);
        chooseFireReasonAdapter = new ChooseFireReasonAdapter();
        mRvContent.setLayoutManager(new LinearLayoutManager(context));
        mRvContent.setAdapter(chooseFireReasonAdapter);


        fireHandleGetAlarmTypeDataSource = new FireAlarmTypeServiceImpl();
        // The session id and clickPosition go straight to the service; the dialog itself never
        // reads clickPosition.
        fireHandleGetAlarmTypeDataSource.getAlarmTypeList(GlobalApplication.getInstance().getDevicePrefs().getSessionId()
                , clickPosition, new FireAlarmTypeService.AlarmTypeListener<FireHandleAlarmTypeResult>() {
                    @Override
                    public void alarmTypeListSuccess(FireHandleAlarmTypeResult result) {
                        // Clearing first makes a repeated success replace the rows instead of
                        // appending to them.
                        datas.clear();
                        datas.addAll(result.getRow());
                        chooseFireReasonAdapter.notifyDataSetChanged();
                    }

                    // On failure datas stays as it was, so an empty list makes ensure send null.
                    @Override
                    public void alarmTypeListFail(String msg) {

                    }
                });


        // The adapter only records a selection and moves the highlight while this listener is set.
        chooseFireReasonAdapter.setOnItemClick(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                chooseId = datas.get(position).getId();
            }
        });
    }

    public interface ClickCallBack {
        void result(String id);
    }

    class ChooseFireReasonViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        public ChooseFireReasonViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_item_choosefirereason_content);
        }
    }

    public class ChooseFireReasonAdapter extends RecyclerView.Adapter<ChooseFireReasonViewHolder> {
        private  OnItemClickListener onItemClickListener;
        /**
         * Defaults to 0, so the first row is highlighted before any tap.
         */
        private int selectedPosition;

        @Override
        public ChooseFireReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(context, R.layout.item_list_choosefirereason, null);
            ChooseFireReasonViewHolder vh = new ChooseFireReasonViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ChooseFireReasonViewHolder holder, final int position) {
            holder.tvContent.setText(datas.get(position).getName());
            // Both branches set a colour because recycled holders keep the background from their
            // previous row.
            if(selectedPosition==position){
                holder.tvContent.setBackgroundColor(context.getResources().getColor(R.color.blue_custom));
            }else {
                holder.tvContent.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // position is the index captured at bind time. notifyDataSetChanged then
                        // rebinds every row, so the old highlight is cleared and the new one is
                        // drawn.
                        onItemClickListener.onItemClick(v, position);

                        selectedPosition = position;
                        notifyDataSetChanged();

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public void setOnItemClick(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }


    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
