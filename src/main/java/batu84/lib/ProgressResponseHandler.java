/*
 * Response handler for the async HTTP client that can show a progress dialog while a request runs.
 * The dialog appears in onStart and is dismissed on success or failure. Cancelling the dialog sets
 * isExe to false, and after that both callbacks return without touching the dialog or the result.
 * On success the body is decoded as UTF-8 into pCallbackValue, which is protected so subclasses
 * can read it. On failure a network-error toast is shown.
 */
package batu84.lib;

import android.content.Context;
import android.content.DialogInterface;

import batu84.lib.view.CustomProgressDialog;
import batu84.lib.view.ToastUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ProgressResponseHandler extends AsyncHttpResponseHandler {
    private Context context = null;
    private CustomProgressDialog mPD;
    private boolean isShow = true;
    /**
     * Only the dialog's cancel listener clears this, and once false it stays false for this
     * handler.
     */
    private boolean isExe = true;
    private final String CHARSET = "UTF-8";
    protected String pCallbackValue = null;

    /**
     * With isShow false no dialog is created, so mPD stays null and the null checks in the
     * callbacks skip it.
     */
    public ProgressResponseHandler(Context context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
        if (isShow) {
            mPD = new CustomProgressDialog(context);
            this.mPD.setCanceledOnTouchOutside(false);
            this.mPD.setCancelable(true);
            this.mPD.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isExe = false;
                }
            });
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        try {
            if (!isExe) {
                return;
            }
            if (mPD != null) {
                mPD.dismiss();
            }
            ToastUtils.show(context, context.getResources().getString(R.string.network_error));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (mPD != null) {
                mPD.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            if (!isExe) {
                return;
            }
            // The dismiss call comes after decoding in the same try, so if decoding throws, the
            // dialog stays on screen.
            pCallbackValue = new String(responseBody, CHARSET);
            if (mPD != null) {
                mPD.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the supplied dialog instead of creating one. When isShow is true, mPD must be non-null;
     * when it is false, the argument is ignored.
     */
    public ProgressResponseHandler(Context context, boolean isShow, CustomProgressDialog mPD) {
        this.context = context;
        this.isShow = isShow;
        if (isShow) {
            this.mPD = mPD;
            this.mPD.setCanceledOnTouchOutside(false);
            this.mPD.setCancelable(true);
            this.mPD.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    isExe = false;
                }
            });
        }
    }

}
