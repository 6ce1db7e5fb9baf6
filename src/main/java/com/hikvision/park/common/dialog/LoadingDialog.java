/*
 * A modal progress dialog with an animated image and a title line, created through the static show
 * methods. show stores the message, anchor rule and layout in static fields before calling
 * Dialog.show. onCreate reads them when the dialog is first shown, so these values are shared by
 * every instance and reflect the latest show call.
 */
package com.hikvision.park.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.park.zhoushan.R;

public class LoadingDialog extends Dialog {

    /**
     * Static, so each show call overwrites these for all instances; onCreate reads whatever they
     * hold at that moment.
     */
    private static int layoutId;
    private static String message;
    private static int anchorRule = RelativeLayout.CENTER_IN_PARENT;
    private Context context;
    private TextView titleView;

    /**
     * Only this constructor stores context, which onWindowFocusChanged uses to load the animation.
     */
    public LoadingDialog(Context context) {
        this(context, R.style.LoadingDialog);
        this.context = context;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean cancelable) {
        return show(context, message, cancelable, RelativeLayout.CENTER_IN_PARENT);
    }

    public static LoadingDialog show(Context context, CharSequence message, boolean cancelable, int anchorRule) {
        LoadingDialog dialog = new LoadingDialog(context);
        // message must not be null, because toString is called on it.
        LoadingDialog.message = message.toString();
        LoadingDialog.anchorRule = anchorRule;
        LoadingDialog.layoutId = R.layout.progress_anim_dialog;
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // Showing triggers onCreate, which is why the static fields are set before this call.
        dialog.show();
        return dialog;
    }

    /**
     * Only a top or bottom parent anchor rebuilds the layout params: wrap-content, anchored to
     * that edge and centred horizontally. Any other rule keeps the params from the layout file,
     * and nothing changes if no loading_rl view is found.
     */
    private void adjustLayout() {
        if (anchorRule == RelativeLayout.ALIGN_PARENT_TOP
                || anchorRule == RelativeLayout.ALIGN_PARENT_BOTTOM) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.loading_rl);
            if (layout != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(anchorRule);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                layout.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(layoutId);
        titleView = (TextView) findViewById(R.id.loading_title);
        titleView.setText(message);
        adjustLayout();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImageView carrier = (ImageView) findViewById(R.id.anim_carrier);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.animation);
        // Runs on every focus change, gained or lost, restarting the animation each time.
        carrier.startAnimation(anim);
    }

    @Override
    public void setTitle(CharSequence title) {
        // titleView is assigned only in onCreate, so this works only once the dialog has been
        // shown.
        titleView.setText(title);
    }
}
