package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the SweetAlert dialog library, which no registry here serves: an AlertDialog with
 * the title, the content and a confirm button that calls its listener.
 */
public class SweetAlertDialog extends AlertDialog {
    public static final int ERROR_TYPE = 1;

    private OnSweetClickListener confirmListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    /**
     * The alertType is ignored here, so no type icon shows as in the real dialog.
     */
    public SweetAlertDialog(Context context, int alertType) {
        super(context);
    }

    public SweetAlertDialog setTitleText(String text) {
        setTitle(text);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        setMessage(text);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        setButton(BUTTON_POSITIVE, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog then dismisses itself, while the real dialog stays open unless the
                // listener closes it.
                confirmListener.onClick(SweetAlertDialog.this);
            }
        });
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }
}
