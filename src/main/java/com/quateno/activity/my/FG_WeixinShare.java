/*
 * Shows a full-screen, non-cancellable share dialog with a close button and a share button.
 * onActivityCreated copies title, desc, url and shareUrl from the arguments, decodes an optional
 * bitmap byte array, and registers the fragment as the host activity's result listener. A tap on
 * the share button calls NotificationHelper.trigger(true). onDismiss recycles the decoded bitmap
 * as the dialog closes.
 */
package com.quateno.activity.my;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.common.android.library_common.util_ui.OnActivityForResultListener;
import com.quateno.activity.AC_Main;
import com.quateno.activity.FG_DialogBase;
import com.quateno.project.R;
import com.quateno.utils.NotificationHelper;

/**
 * 微信分享
 */
public class FG_WeixinShare extends FG_DialogBase implements OnActivityForResultListener {

    public static final String TAG = "FG_WeixinShare";
    protected String title;
    protected String desc;
    protected String url;
    protected String shareUrl;
    /**
     * Decoded from the bitmap argument and held by this fragment until onDismiss recycles it.
     */
    protected Bitmap bitmap;

    /**
     * Puts no bitmap entry, so with these arguments alone the bitmap field stays null.
     */
    public static Bundle createShareArguments(String title, String desc, String url, String shareUrl) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("desc", desc);
        args.putString("url", url);
        args.putString("shareUrl", shareUrl);
        return args;
    }

    private void triggerShare() {
        NotificationHelper.trigger(true);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("title");
            desc = arguments.getString("desc");
            url = arguments.getString("url");
            shareUrl = arguments.getString("shareUrl");
            // A missing bitmap entry reads as null, and decodeByteArray returns null for bytes it
            // cannot decode, so bitmap may remain null either way.
            byte[] bytes = arguments.getByteArray("bitmap");
            if (null != bytes) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        if (getActivity() instanceof AC_Main) {
            ((AC_Main) getActivity()).setOnActivityForResultListener(this);
        } else if (getActivity() instanceof AC_ContainFGBase) {
            ((AC_ContainFGBase) getActivity()).setOnActivityForResultListener(this);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Uses the same window setup as the login dialog: no padding, a transparent background,
        // full-screen size, and cutout drawing on API 28 and up.
        Window window = dialog.getWindow();
        if (null != window) {
            View decor = window.getDecorView();
            decor.setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(lp);
        }

        View viewDlg = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_weixin_share, null);
        ImageView ivClose = viewDlg.findViewById(R.id.iv_close);
        RelativeLayout rlShare = viewDlg.findViewById(R.id.rl_share);

        ivClose.setOnClickListener(view -> {
            dismissAllowingStateLoss();
        });
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerShare();
            }
        });

        dialog.setContentView(viewDlg);
        // With cancelling off and the back key consumed below, only the close button dismisses
        // this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The isRecycled check stops a second recycle, and nulling the field means a repeated
        // onDismiss skips this block entirely.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        Log.i("loginPage handler", requestCode + "," + resultCode);
    }
}
