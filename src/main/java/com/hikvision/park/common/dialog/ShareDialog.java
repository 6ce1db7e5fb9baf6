/*
 * Lets the user share either a parking lot (share_type 1) or the app itself (share_type 2) to
 * WeChat Moments, WeChat or QQ through JShareInterface. onCreate builds shareParams once, with a
 * signed link on the API base URL and a PNG icon cached on disk. Each platform tap records an
 * analytics event, stores platformName and sends the shared params with platListener. That
 * listener dismisses the dialog on completion or cancel. On error it posts a message to
 * messageHandler, which shows a toast and then dismisses. If the link cannot be built, shareParams
 * stays null and every share action only logs an error.
 */
package com.hikvision.park.common.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.cloud.api.ApiServiceFactory;
import com.cloud.api.util.SignUtils;
import com.hikvision.common.logging.Log4J;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.storage.StoragePaths;
import com.hikvision.park.zhoushan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 分享弹窗
 */
public class ShareDialog extends AppCompatDialogFragment {

    private static final Logger logger = Logger.getLogger(ShareDialog.class);

    private ShareParams shareParams;

    private String platformName;

    private TranslateAnimation animation;

    /**
     * Shows the string in msg.obj as a toast and then closes the dialog; onError posts here
     * instead of showing the toast itself.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    };

    private PlatActionListener platListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            dismiss();
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable throwable) {
            // The message picks its text from the error: error code 40009 names the missing app
            // for the platform in platformName. Any other code shows the throwable's message, or
            // the formatted error code when that message is empty.
            if (messageHandler != null) {
                Message message = messageHandler.obtainMessage();
                String msgStr = "";
                if (errorCode == 40009) {
                    // platformName was set by the share method just before JShareInterface.share,
                    // so it names the platform that failed.
                    if (TextUtils.equals(platformName, QQ.Name)) {
                        msgStr = getString(R.string.app_not_installed_format, getString(R.string.qq));
                    } else if (TextUtils.equals(platformName, Wechat.Name) || TextUtils.equals(platformName, WechatMoments.Name)) {
                        msgStr = getString(R.string.app_not_installed_format, getString(R.string.wxchat));
                    }
                } else {
                    msgStr = getString(R.string.share_fail_with_reason, TextUtils.isEmpty(throwable.getMessage()) ? getString(R.string.error_code, errorCode) : throwable.getMessage());
                }
                message.obj = msgStr;
                messageHandler.sendMessage(message);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            dismiss();
        }
    };

    public ShareDialog() {
        setStyle(STYLE_NORMAL, R.style.FullWindowDialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // parkId and parkName are only read for share type 1, so they may be absent for share type
        // 2.
        Integer shareType = (Integer) args.get("share_type");
        Integer parkId = (Integer) args.get("park_id");
        String parkName = (String) args.get("park_name");
        if (shareType == null) {
            throw new IllegalArgumentException("share type is empty");
        }
        // Runs in onCreate because building the link needs the context and string resources, which
        // are available once the fragment is attached.
        prepareShareParams(shareType, parkId, parkName);
    }

    /**
     * Only share types 1 and 2 produce a link; any other type, or a failed signature, leaves
     * shareParams null. If the icon folder cannot be created, the method returns after shareParams
     * is built, so sharing can still go ahead without an image path.
     */
    private void prepareShareParams(Integer shareType, Integer parkId, String parkName) {
        String title = null;
        String text = null;
        String shareUrl = null;
        // 1: 分享停车场, 2: 分享应用
        if (shareType == 1) {
            // For a parking lot, the lot's name becomes the share title.
            title = parkName;
            text = getString(R.string.parking_info_share);
            shareUrl = buildParkShareUrl(parkId);
        } else if (shareType == 2) {
            title = getString(com.hikvision.common.R.string.app_name);
            text = getString(R.string.parking_good_helper);
            shareUrl = buildAppShareUrl();
        }
        if (TextUtils.isEmpty(shareUrl)) {
            logger.error("Share url create fail");
            return;
        }
        shareParams = new ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(text);
        shareParams.setShareType(3);
        shareParams.setUrl(shareUrl);
        File iconRootDir = new File(StoragePaths.PUSH_DIR);
        if (!iconRootDir.exists()) {
            boolean mkdirRet = iconRootDir.mkdirs();
            if (!mkdirRet) {
                logger.error("Push icon storage path mkdirs fail");
                return;
            }
        }
        File iconFile = new File(StoragePaths.PUSH_DIR + "push_icon.png");
        // The icon is written only once and then reused from disk on later shares.
        if (!iconFile.exists()) {
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(iconFile);
                Drawable drawable = getResources().getDrawable(R.drawable.jpush_notification_icon);
                // The cast assumes the resource decodes to a BitmapDrawable; any other drawable
                // type throws here, and this block does not catch that error.
                Bitmap bt = ((BitmapDrawable) drawable).getBitmap();
                bt.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The image path is set after the write attempt, pointing at the cached icon file.
        shareParams.setImagePath(iconFile.getAbsolutePath());
    }

    /**
     * Signs sr, ts, appId and parkId, then appends the same values plus the signature as query
     * parameters, so the server can recompute the signature. Example: parkId 12 gives the base URL
     * followed by
     * v1/mobile/shareParkingLot?parkId=12&appId=<package>&sr=<serial>&ts=<millis>&sign=<sign>.
     * parkId must be non-null because toString is called on it. The method returns null when
     * signing throws or yields an empty string.
     */
    private String buildParkShareUrl(Integer parkId) {
        StringBuilder shareUrlBuilder = new StringBuilder(ApiServiceFactory.getBaseUrl());
        Map<String, String> paramMap = new HashMap<>();
        String serialNo = String.valueOf(SignUtils.generateSerial());
        String timestamp = String.valueOf(System.currentTimeMillis());
        paramMap.put("sr", serialNo);
        paramMap.put("ts", timestamp);
        paramMap.put("appId", getContext().getPackageName());
        paramMap.put("parkId", parkId.toString());
        String sign = null;
        try {
            sign = SignUtils.sign(paramMap);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            logger.fatal(Log4J.getErrorInfoFromException(e));
        }
        if (TextUtils.isEmpty(sign)) {
            logger.warn("sign failed");
            return null;
        }
        shareUrlBuilder.append("v1/mobile/shareParkingLot")
                .append("?").append("parkId=").append(parkId)
                .append("&").append("appId=").append(getContext().getPackageName())
                .append("&").append("sr=").append(serialNo)
                .append("&").append("ts=").append(timestamp)
                .append("&").append("sign=").append(sign);
        return shareUrlBuilder.toString();
    }

    /**
     * Same scheme as buildParkShareUrl, without parkId, pointing at v1/mobile/shareApp; it returns
     * null when signing fails.
     */
    private String buildAppShareUrl() {
        StringBuilder shareUrlBuilder = new StringBuilder(ApiServiceFactory.getBaseUrl());
        Map<String, String> paramMap = new HashMap<>();
        String serialNo = String.valueOf(SignUtils.generateSerial());
        String timestamp = String.valueOf(System.currentTimeMillis());
        paramMap.put("sr", serialNo);
        paramMap.put("ts", timestamp);
        paramMap.put("appId", getContext().getPackageName());
        String sign = null;
        try {
            sign = SignUtils.sign(paramMap);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            logger.fatal(Log4J.getErrorInfoFromException(e));
        }
        if (TextUtils.isEmpty(sign)) {
            logger.warn("sign failed");
            return null;
        }
        shareUrlBuilder.append("v1/mobile/shareApp")
                .append("?").append("appId=").append(getContext().getPackageName())
                .append("&").append("sr=").append(serialNo)
                .append("&").append("ts=").append(timestamp)
                .append("&").append("sign=").append(sign);
        return shareUrlBuilder.toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_share, container, false);
        TextView wechatMomentsTv = (TextView) rootView.findViewById(R.id.wechat_moments_tv);
        // Each platform entry records its channel under the share_type analytics event before
        // sharing.
        wechatMomentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "share_type", "朋友圈");
                shareToWechatMoments();
            }
        });
        TextView wechatTv = (TextView) rootView.findViewById(R.id.wechat_tv);
        wechatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "share_type", "微信");
                shareToWechat();
            }
        });
        TextView qqTv = (TextView) rootView.findViewById(R.id.qq_tv);
        qqTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onCountEvent(getActivity(), "share_type", "QQ");
                shareToQQ();
            }
        });
        Button cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initAnimation();
        LinearLayout shareLayout = (LinearLayout) rootView.findViewById(R.id.share_layout);
        // The share panel slides up from below on each view creation, using the animation built
        // just above.
        shareLayout.startAnimation(animation);
        shareLayout.setVisibility(View.VISIBLE);
        return rootView;
    }

    private void initAnimation() {
        // Moves the panel up from one height of itself below its place to zero over 500 ms.
        animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                , TranslateAnimation.RELATIVE_TO_SELF, 1.0f
                , TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(500);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    private void shareToWechatMoments() {
        // shareParams is null when link building failed in onCreate; this share is then skipped.
        if (shareParams == null) {
            logger.error("Share params create fail");
            return;
        }
        // platformName is set before share so onError can tell which app's absence to report.
        platformName = WechatMoments.Name;
        JShareInterface.share(WechatMoments.Name, shareParams, platListener);
    }

    private void shareToQQ() {
        if (shareParams == null) {
            logger.error("Share params create fail");
            return;
        }
        platformName = QQ.Name;
        JShareInterface.share(QQ.Name, shareParams, platListener);
    }

    private void shareToWechat() {
        if (shareParams == null) {
            logger.error("Share params create fail");
            return;
        }
        platformName = Wechat.Name;
        JShareInterface.share(Wechat.Name, shareParams, platListener);
    }
}
