/*
 * Modal loading indicator: a dialog holding a text label and an image whose background is an
 * AnimationDrawable. The animation starts when the dialog is shown and stops when it is dismissed.
 * The views are built in onCreate, which Dialog runs on the first show, so show and setMsg both
 * depend on that having happened.
 */
package com.jalvavio.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvavio.zhelirong.R;

public class LoadingDialog extends Dialog {

    private ImageView iv;
    private TextView tv;
    private AnimationDrawable mAnimationDrawable;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    protected LoadingDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied; setContentView then sizes it as the dialog content.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.cc222_library_loading, null);
        tv = (TextView) view
                .findViewById(R.id.cc222_library_tv_loading);
        iv = (ImageView) view
                .findViewById(R.id.cc222_library_iv_loading);
        iv.setBackgroundResource(R.drawable.cc222_library_loading);
        setContentView(view);
    }

    @Override
    public void show() {
        // super.show must come first because it triggers onCreate on the first show, and onCreate
        // is what assigns iv; reading iv.getBackground before that would hit a null field.
        super.show();
        super.setCanceledOnTouchOutside(false);
        mAnimationDrawable = (AnimationDrawable) iv.getBackground();
        // The start is posted to the image's message queue so it runs after the view is attached
        // to the window.
        iv.post(new Runnable() {
            @Override
            public void run() {
                mAnimationDrawable.start();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mAnimationDrawable = (AnimationDrawable) iv.getBackground();
        iv.post(new Runnable() {
            @Override
            public void run() {
                mAnimationDrawable.stop();
            }
        });
    }

    /**
     * tv is assigned in onCreate, so the text can only be set once the dialog has been shown at
     * least once.
     */
    public void setMsg(String txt) {
        tv.setText(txt);
    }
}
