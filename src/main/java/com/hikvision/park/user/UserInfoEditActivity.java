/*
 * Screen where a signed-in user edits avatar, nickname, gender, birthday, phone, password and
 * linked accounts. Each change is forwarded to a UserInfoEditPresenter, and the data it loads is
 * shown through showUserInfo. The avatar is a chain of activity results: a gallery pick or a
 * camera capture into a temp file, then a system crop into a fixed file, then a Fresco refresh and
 * an upload. Gender and birthday use pickers built once in initData. A Handler created in onCreate
 * delays presenter calls by 100 ms, and onPause drops any call still pending.
 */
package com.hikvision.park.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.cloud.api.bean.UserInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hikvision.common.logging.Log4J;
import com.hikvision.common.permission.OpenPermissionSettingHelper;
import com.hikvision.common.util.AgeUtils;
import com.hikvision.common.util.PermissionUtils;
import com.hikvision.park.common.analytics.AnalyticsUtils;
import com.hikvision.park.common.storage.StoragePaths;
import com.hikvision.park.common.base.BaseMvpActivity;
import com.hikvision.park.common.base.BasePresenter;
import com.hikvision.park.common.dialog.ConfirmDialog;
import com.hikvision.park.loginregister.retrieve.RetrievePasswordActivity;
import com.hikvision.park.setting.account.PasswordChangeActivity;
import com.hikvision.park.setting.account.PhoneNumChangeActivity;
import com.hikvision.park.setting.account.binding.AuthAccountBindActivity;
import com.hikvision.park.zhoushan.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 个人信息编辑主页
 */
public class UserInfoEditActivity extends BaseMvpActivity
        implements UserInfoEditContract.View {

    private static final Logger logger = Logger.getLogger(UserInfoEditActivity.class);

    /**
     * Fixed names in AVATAR_DIR: the camera writes the temp file and the cropper writes the crop
     * file, and each new photo or crop overwrites the last one.
     */
    private static final String CROP_AVATAR_FILE_NAME = "crop_avatar.jpg";
    private static final String TEMP_AVATAR_FILE_NAME = "temp_avatar.jpg";

    /**
     * Permission codes and activity request codes come back through separate callbacks, so sharing
     * the value 2 with REQUEST_AVATAR_TAKE_PHOTO does not clash.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 2;
    private static final int REQUEST_AVATAR_PICK_IMAGE = 1;
    private static final int REQUEST_AVATAR_TAKE_PHOTO = 2;
    private static final int REQUEST_AVATAR_CROP_PHOTO = 3;
    /**
     * Codes 1 to 3 and 100 are told apart in onActivityResult.
     */
    private static final int REQUEST_NICK_NAME_EDIT = 100;

    @BindView(R.id.avatar_view)
    SimpleDraweeView mAvatarView;
    @BindView(R.id.nick_name_tv)
    TextView mNickNameTv;
    @BindView(R.id.gender_tv)
    TextView mGenderTv;
    @BindView(R.id.age_tv)
    TextView mAgeTv;
    @BindView(R.id.phone_tv)
    TextView mPhoneTv;
    @BindView(R.id.password_tv)
    TextView mPasswordTv;

    private PhotoPathSelectDialog photoPathDialog;
    private OptionsPickerView genderPicker;
    private TimePickerView birthdayPicker;
    private ConfirmDialog confirmDialog;

    /**
     * Created in onCreate; all delayed work is posted here so that onPause can cancel it in one
     * call.
     */
    Handler handler;

    private int genderToResId(Integer gender) {
        // 0 shows not set, 1 shows male, and any other value, for example 2, shows female.
        return gender == 0
                ? R.string.not_set
                : (gender == 1 ? R.string.male : R.string.female);
    }

    private Uri fileToUri(File file) {
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(this,
                "com.hikvision.park.zhoushan.provider", file) : Uri.fromFile(file);
    }

    private String formatDate(Date date) {
        // Gives eight digits, year then month then day, the same layout initBirthdayPicker slices
        // when it reads the saved birthday.
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    /**
     * 创建头像存储文件夹
     */
    private void createAvatarDir() {
        File avatarDir = new File(StoragePaths.AVATAR_DIR);
        // mkdirs is only tried when the folder is missing; a failure is logged, and the avatar
        // steps go on regardless.
        if (!avatarDir.exists() && !avatarDir.mkdirs()) {
            logger.error("Avatar storage dir mk fail");
        }
    }

    /**
     * 从相册获取图片
     */
    private void pickImageFromGallery() {
        Intent photoPicker = new Intent(Intent.ACTION_PICK, null);
        photoPicker.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chosen image's Uri comes back as data.getData() under REQUEST_AVATAR_PICK_IMAGE.
        startActivityForResult(photoPicker, REQUEST_AVATAR_PICK_IMAGE);
    }

    /**
     * 拍照获取头像
     */
    private void takeAvatarPhoto() {
        Intent photoCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(StoragePaths.AVATAR_DIR, TEMP_AVATAR_FILE_NAME);
        try {
            // An empty file is created first so that FileProvider has an existing file to map; an
            // IOException is logged and the capture still starts.
            photoFile.createNewFile();
        } catch (IOException e) {
            logger.fatal(Log4J.getErrorInfoFromException(e));
        }
        // 兼容 Android N
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= 24) {
            // The camera app needs this grant to read the content Uri.
            photoCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            photoUri = FileProvider.getUriForFile(this,
                    "com.hikvision.park.zhoushan.provider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        // With EXTRA_OUTPUT the camera writes the full image to the temp file, so onActivityResult
        // reads that file and not the result intent.
        photoCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(photoCapture, REQUEST_AVATAR_TAKE_PHOTO);
    }

    /**
     * 剪裁头像
     */
    public void cropAvatar(Uri sourceImageUri) {
        Intent avatarCropper = new Intent("com.android.camera.action.CROP");
        avatarCropper.setDataAndType(sourceImageUri, "image/*");
        avatarCropper.putExtra("crop", "true");
        // Crops at a 1:1 aspect to 480 by 480. return-data false keeps the bitmap out of the
        // result intent, and the crop is written to the file given in EXTRA_OUTPUT.
        avatarCropper.putExtra("aspectX", 1);
        avatarCropper.putExtra("aspectY", 1);
        avatarCropper.putExtra("outputX", 480);
        avatarCropper.putExtra("outputY", 480);
        avatarCropper.putExtra("return-data", false);
        // The read grant lets the cropper open a content Uri from the camera path; the write grant
        // covers the output.
        avatarCropper.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        avatarCropper.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        avatarCropper.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        avatarCropper.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                new File(StoragePaths.AVATAR_DIR, CROP_AVATAR_FILE_NAME)));
        startActivityForResult(avatarCropper, REQUEST_AVATAR_CROP_PHOTO);
    }

    /**
     * 显示剪裁后头像，并上传服务器
     */
    private void showCroppedAvatar() {
        final File cropFile = new File(StoragePaths.AVATAR_DIR, CROP_AVATAR_FILE_NAME);
        // Runs 100 ms later on the Handler; if onPause clears it first, neither the preview nor
        // the upload happens.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri croppedFileUri = Uri.fromFile(cropFile);
                // 清除该图片的缓存
                Fresco.getImagePipeline().evictFromCache(croppedFileUri);
                // The file Uri is the same on every crop, so without the eviction above Fresco
                // could show the previous avatar.
                mAvatarView.setImageURI(croppedFileUri);
                ((UserInfoEditPresenter) presenter).uploadAvatar(cropFile);
            }
        }, 100);

    }

    /**
     * 初始化性别选择
     */
    private void initGenderPicker() {
        genderPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The list below holds male then female, so option index 0 becomes gender 1 and
                // index 1 becomes gender 2, the same codes genderToResId reads.
                int gender = options1 + 1;
                mGenderTv.setText(gender == 1 ? R.string.male : R.string.female);
                ((UserInfoEditPresenter) presenter).setGender(gender);
            }
        }).setLayoutRes(R.layout.pickerview_gender_layout, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView confirmBtn = v.findViewById(R.id.confirm_btn);
                TextView cancelBtn = v.findViewById(R.id.cancel_btn);

                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the current wheel position to onOptionsSelect above,
                        // then the picker closes.
                        genderPicker.returnData();
                        genderPicker.dismiss();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        genderPicker.dismiss();
                    }
                });
            }
        }).setBackgroundId(0).setContentTextSize(24).setOutSideCancelable(false).build();

        // The order of this list sets the index-to-gender mapping used in onOptionsSelect.
        List<String> phoneList = new ArrayList<>();
        phoneList.add(getString(R.string.male));
        phoneList.add(getString(R.string.female));

        genderPicker.setPicker(phoneList);
    }

    /**
     * 初始化生日选择
     */
    private void initBirthdayPicker() {
        String birthday = session.getBirthday();
        Calendar nowCal = Calendar.getInstance();

        Calendar startCal = (Calendar) nowCal.clone();
        // The earliest choice is 1 January seventy years back; month 0 is January in Calendar.
        startCal.set(nowCal.get(Calendar.YEAR) - 70, 0, 1);

        Calendar endCal = (Calendar) nowCal.clone();
        // The latest choice is today's month and day eighteen years back, so ages under 18 cannot
        // be picked; it is also the default position.
        endCal.set(nowCal.get(Calendar.YEAR) - 18,
                nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH));

        Calendar initCal = (Calendar) endCal.clone();
        // A saved birthday is read as yyyyMMdd: characters 0-4 give the year, 4-6 the month, 6-8
        // the day. The month is lowered by one because Calendar months start at 0, so "03" becomes
        // index 2.
        if (!TextUtils.isEmpty(birthday)) {
            initCal.set(Integer.valueOf(birthday.substring(0, 4)),
                    Integer.valueOf(birthday.substring(4, 6)) - 1,
                    Integer.valueOf(birthday.substring(6, 8)));
        }

        birthdayPicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked date is turned into yyyyMMdd once for the age label and once more for
                // the presenter.
                mAgeTv.setText(getString(R.string.after_format,
                        AgeUtils.birthdayToGeneralAge(formatDate(date))));
                ((UserInfoEditPresenter) presenter).setBirthday(formatDate(date));
            }
        }).setDate(initCal).setRangDate(startCal, endCal)
                .setLayoutRes(R.layout.pickerview_year_month_day_layout,
                        new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                final TextView confirmBtn = v.findViewById(R.id.confirm_btn);
                                TextView cancelBtn = v.findViewById(R.id.cancel_btn);

                                confirmBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        birthdayPicker.returnData();
                                        birthdayPicker.dismiss();
                                    }
                                });

                                cancelBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        birthdayPicker.dismiss();
                                    }
                                });
                            }
                        }).setType(new boolean[]{true, true, true, false, false, false})
                .isCyclic(true).isCenterLabel(false).setBackgroundId(0).setContentSize(24).setOutSideCancelable(false).build();
        birthdayPicker.setDate(initCal);
    }

    /**
     * 展示相机权限被拒后的开启权限说明
     */
    private void showCameraPermissionDialog() {
        // A previous dialog that is still showing is dismissed before the field is replaced, so
        // only one is on screen.
        if (null != confirmDialog && !confirmDialog.isHidden()) {
            confirmDialog.dismiss();
        }
        confirmDialog = new ConfirmDialog();
        confirmDialog.setMessage(getString(R.string.open_camera_permission));
        confirmDialog.setButtonText(getString(R.string.cancel), getString(R.string.open_permission));
        confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean isOk) {
                // Only the confirm button leads to the system permission settings; cancel just
                // closes.
                if (isOk) {
                    OpenPermissionSettingHelper permissionSetting = new OpenPermissionSettingHelper();
                    permissionSetting.openPermissionSetting(UserInfoEditActivity.this);
                }
            }
        });
        confirmDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public BasePresenter createPresenter() {
        // Other methods cast presenter to UserInfoEditPresenter, so newPresenter must keep
        // returning that type.
        return newPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_info_edit);
        setupToolbar(getString(R.string.personal_info));
        // Both pickers are built here, before any row can be tapped; the birthday picker takes the
        // session birthday as it is at this moment.
        initBirthdayPicker();
        initGenderPicker();
    }

    @Override
    public void showUserInfo(UserInfo userInfo) {
        mAvatarView.setImageURI(userInfo.getAvatarUrl());
        mNickNameTv.setText(userInfo.getNickName());
        mGenderTv.setText(genderToResId(userInfo.getGender()));
        // An empty birthday shows not set; otherwise AgeUtils turns the stored yyyyMMdd value into
        // the number filled into after_format.
        mAgeTv.setText(TextUtils.isEmpty(userInfo.getBirthday()) ? getString(R.string.not_set) :
                getString(R.string.after_format, AgeUtils.birthdayToGeneralAge(userInfo.getBirthday())));
        mPhoneTv.setText(userInfo.getPhone());
    }

    @Override
    protected void initView() {
        // Makes sure AVATAR_DIR exists before the camera or cropper is asked to write into it.
        createAvatarDir();
    }

    @Override
    protected boolean shouldRefresh() {
        ((UserInfoEditPresenter) presenter).loadUserInfo();
        return false;
    }

    public UserInfoEditPresenter newPresenter() {
        return new UserInfoEditPresenter();
    }

    public void showAvatarSourceDialog() {
        // The dialog and its listener are built once and reused on later taps.
        if (photoPathDialog == null) {
            photoPathDialog = new PhotoPathSelectDialog();
            photoPathDialog.setListener(new PhotoPathSelectDialog.PathSelectListener() {
                @Override
                public void onPathSelected(int selection) {
                    if (selection == 2) {
                        pickImageFromGallery();
                    } else if (selection == 1) {
                        // The camera is only opened after the permission check; this request code
                        // is the one onRequestPermissionsResult handles.
                        PermissionUtils.checkPermissionStatus(
                                UserInfoEditActivity.this, REQUEST_CAMERA_PERMISSION,
                                new PermissionUtils.OnPermissionStateListener() {
                                    @Override
                                    public void onPermissionStateListener(int requestCode,
                                                                          int permissionState) {
                                        // State 2 opens the camera, state 1 shows the settings
                                        // explanation, and any other state does nothing here.
                                        switch (permissionState) {
                                            case 2:
                                                takeAvatarPhoto();
                                                break;
                                            case 1:
                                                showCameraPermissionDialog();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                    }
                }
            });
        }
        photoPathDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results return before super.onActivityResult; any other result code is treated
        // as success.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_AVATAR_PICK_IMAGE:
                Uri pickImageUri = data.getData();
                // For a gallery result, the picked image's Uri goes straight to the cropper.
                cropAvatar(pickImageUri);
                break;
            case REQUEST_AVATAR_TAKE_PHOTO:
                File photoFile = new File(StoragePaths.AVATAR_DIR, TEMP_AVATAR_FILE_NAME);
                // For a camera result, the image is in the temp file, which is turned into a Uri
                // the cropper may read.
                Uri photoUri = fileToUri(photoFile);
                cropAvatar(photoUri);
                break;
            case REQUEST_AVATAR_CROP_PHOTO:
                // For a crop result, the cropped file is shown and uploaded after a short delay.
                showCroppedAvatar();
                break;
            case REQUEST_NICK_NAME_EDIT:
                String nickName = data.getStringExtra("nick_name");
                // The label updates at once; the presenter call waits 100 ms on the Handler and is
                // dropped if the screen pauses first.
                mNickNameTv.setText(nickName);
                final String nickNameNew = nickName;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((UserInfoEditPresenter) presenter).setNickName(nickNameNew);
                    }
                }, 100);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Handler() binds to the looper of the calling thread, here the main thread, so posted
        // work runs on the UI thread.
        handler = new Handler();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message, including a delayed avatar
        // upload or nickname save.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An empty result array counts as denied and shows the settings explanation, the
                // same as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takeAvatarPhoto();
                } else {
                    showCameraPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume so that the label changes after returning from the set-password or
        // change-password screen.
        mPasswordTv.setText(session.getUserInfo().isSetPassword() ?
                R.string.change_password : R.string.set_password_hint);
    }

    @OnClick({R.id.avatar_layout, R.id.nick_name_layout, R.id.gender_layout,
            R.id.phone_layout, R.id.password_layout, R.id.age_layout, R.id.auth_binding_layout})
    public void onViewClicked(View view) {
        String eventName = null;
        Intent intent;
        switch (view.getId()) {
            case R.id.avatar_layout:
                // Each row sets its analytics event name before it acts.
                eventName = "头像";
                showAvatarSourceDialog();
                break;
            case R.id.nick_name_layout:
                intent = new Intent(this, UserNameEditActivity.class);
                startActivityForResult(intent, REQUEST_NICK_NAME_EDIT);
                // The nickname row returns early, so it logs no analytics event; its result comes
                // back under REQUEST_NICK_NAME_EDIT.
                return;
            case R.id.gender_layout:
                eventName = "性别";
                genderPicker.show();
                break;
            case R.id.phone_layout:
                eventName = "手机号";
                intent = new Intent(this, PhoneNumChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.password_layout:
                eventName = "密码";
                // With a password set, the change screen opens; without one, the retrieve screen
                // opens with busi_type 2.
                if (session.getUserInfo().isSetPassword()) {
                    intent = new Intent(this, PasswordChangeActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, RetrievePasswordActivity.class);
                    intent.putExtra("busi_type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.age_layout:
                eventName = "年龄";
                birthdayPicker.show();
                break;
            case R.id.auth_binding_layout:
                eventName = "第三方账号绑定";
                intent = new Intent(this, AuthAccountBindActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Runs for every case that breaks out of the switch; an unknown id reaches it with a null
        // event name.
        AnalyticsUtils.onCountEvent(this, "user_info_edit", eventName);
    }
}
