package com.hikvision.gis.baseFunction.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.hikvision.gis.R;
import com.hikvision.gis.baseFunction.contract.LoadingController;

public class LoadingDialog implements LoadingController {
    private Context context;
    private Dialog dialog;

    public LoadingDialog(Context context){
        this.context = context;
    }

    @Override
    public void show(int... loadingLayoutIds) {
        // The dialog is built once and reused, so layout ids passed to later calls are ignored.
        if(dialog == null) {
            dialog = new Dialog(context, R.style.Loading_dialog);
            // Back press or an outside tap cannot close it; only dismiss() or release() do.
            dialog.setCancelable(false);
            int loadingViewRes = R.layout.dialog_loading;
            // A custom layout is used when at least one id is passed, and then the first is
            // taken. No id, or 0 as the first, keeps the default layout.
            if (loadingLayoutIds != null && loadingLayoutIds.length > 0 && loadingLayoutIds[0] != 0) {
                loadingViewRes = loadingLayoutIds[0];
            }
            // The view is inflated with no parent, so its XML root params are dropped;
            // MATCH_PARENT is applied when it is attached.
            View loadingView = LayoutInflater.from(context).inflate(loadingViewRes, null);
            RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            dialog.setContentView(loadingView, param1);
        }
        dialog.show();
    }

    @Override
    public void dismiss() {
        // Calling this before the first show or when the dialog is already hidden does nothing.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void release() {
        dismiss();
        dialog = null;
        context = null;
    }
}
