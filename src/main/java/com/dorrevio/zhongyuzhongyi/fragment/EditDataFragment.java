/*
 * Lets the user edit a profile: avatar, nickname, sex and birthday, each picked in its own dialog,
 * with the account name shown read-only. On load, the stored UserInfo is read from local storage
 * under "userinfos". On a successful server reply, the edited profile is written back under that
 * key and a broadcast is sent. An avatar change runs as a chain: showAvatarDialog records
 * pendingAction and may ask for permissions, then onPermissionGranted opens the gallery or camera.
 * onActivityResult passes that image to cropImage, and the crop result goes to handleSelectedImage
 * and then uploadAvatar. outputUri and cameraUri carry the image location between these steps,
 * because each step ends in a separate activity result.
 */
package com.dorrevio.zhongyuzhongyi.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorrevio.zhongyuzhongyi.R;
import com.dorrevio.zhongyuzhongyi.AppManager;
import com.dorrevio.zhongyuzhongyi.model.Result;
import com.dorrevio.zhongyuzhongyi.model.UserInfo;
import com.dorrevio.zhongyuzhongyi.util.ToastUtil;
import com.dorrevio.zhongyuzhongyi.util.AppStorage;
import com.dorrevio.zhongyuzhongyi.util.DeviceHelper;
import com.dorrevio.zhongyuzhongyi.util.ShareImageUtils;
import com.dorrevio.zhongyuzhongyi.widget.CircleImageView;
import com.dorrevio.zhongyuzhongyi.widget.FontButton;
import com.dorrevio.zhongyuzhongyi.widget.FontEditText;
import com.dorrevio.zhongyuzhongyi.widget.FontTextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

public class EditDataFragment extends NewBaseFragment implements View.OnClickListener {
    private final static String TAG2 = "EditDataFragment";
    //相册
    private static final int REQUEST_PICK = 0;
    //拍照
    private static final int REQUEST_CAPTURE = 1;
    //截取图片
    private static final int REQUEST_CROP = 2;

    /**
     * Where the crop app writes its output. For content-scheme images, handleSelectedImage
     * replaces it with the saved copy, and uploadAvatar sends its path.
     */
    private Uri outputUri;
    /**
     * Profile loaded in loadData; server replies update it, and it is written back under
     * "userinfos".
     */
    private UserInfo userInfo3;
    /**
     * Birthday picked in the date dialog, in yyyy-MM-dd form; empty or null means nothing valid
     * has been picked.
     */
    private String selectedBirthday;
    /**
     * Location the camera writes its photo to. It is kept because onActivityResult crops this URI
     * rather than reading the capture result intent.
     */
    private Uri cameraUri;

    private CircleImageView avatarView;
    private ImageView photoView;
    private RelativeLayout nickNameContainer;
    private FontTextView nickNameView;
    private RelativeLayout sexContainer;
    private FontTextView sexView;
    private RelativeLayout birthdayContainer;
    private FontTextView birthdayView;
    private FontTextView accountView;
    private FontButton saveButton;
    /**
     * Holds REQUEST_PICK or REQUEST_CAPTURE while a permission request is in flight, so
     * onPermissionGranted knows which picker to open; -1 means no choice has been made yet.
     */
    private int pendingAction = -1;
    /**
     * Deletes the plain files in the package-named folder under external storage, which is the
     * same folder cropImage uses above API 29, then tries to remove the folder itself. Only direct
     * files are deleted, so the final delete does nothing if any subfolder remains.
     */
    private void clearAvatarCache() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + getActivity().getPackageName());
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // 删除该目录下的所有文件
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
            // 删除自己
            dir.delete();
        }
    }

    private void showBirthdayDialog() {
        View myView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_birthday, null);
        FontTextView textView = (FontTextView) myView.findViewById(R.id.textView);
        DatePicker datePicker = (DatePicker) myView.findViewById(R.id.datePicker);
        TextView no = (FontTextView) myView.findViewById(R.id.no);
        TextView yes = (FontTextView) myView.findViewById(R.id.yes);

        // The picker starts at today's date; selectedBirthday changes only when the user moves it,
        // so confirming without any change leaves birthdayView as it was.
        datePicker.setCalendarViewShown(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {
                        String month = "";
                        String day = "";

                        // Pads to two digits: monthOfYear 2 (zero-based, meaning March) gives
                        // "03", and dayOfMonth 7 gives "07".
                        if ((monthOfYear + 1) < 10) {
                            month = "0" + (monthOfYear + 1);
                        } else {
                            month = "" + (monthOfYear + 1);
                        }
                        if ((dayOfMonth) < 10) {
                            day = "0" + (dayOfMonth);
                        } else {
                            day = "" + (dayOfMonth);
                        }
                        // 判断大小：不能选择今天及以后的日期
                        if (year * 10000 + monthOfYear * 100 + dayOfMonth >=
                                calendar.get(Calendar.YEAR) * 10000 +
                                calendar.get(Calendar.MONTH) * 100 +
                                calendar.get(Calendar.DAY_OF_MONTH)) {
                            ToastUtil.showToast(getActivity(), getString(R.string.select_right_time));
                            return;
                        }

                        selectedBirthday = year + "-" + month + "-" + day;
                    }

                });

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        // All three custom dialogs set the window background, width and content only after show(),
        // because AlertDialog installs its own content while it is being shown, and
        // window.setContentView then replaces it with the inflated layout.
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dialog width is the screen width minus a 36dp margin on each side.
        lp.width = DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 36.0F) * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        window.setContentView(myView);

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel clears the pick so it cannot be applied the next time the dialog opens.
                selectedBirthday = "";

                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm only updates the visible text; nothing is sent until the save button
                // runs submitUserInfo.
                if (!TextUtils.isEmpty(selectedBirthday)) {
                    birthdayView.setText(selectedBirthday);
                }

                dialog.dismiss();
            }
        });
    }

    private void showSexDialog() {
        View myView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_sex, null);
        FontTextView textView = (FontTextView) myView.findViewById(R.id.textView);
        RelativeLayout man = (RelativeLayout) myView.findViewById(R.id.man);
        RelativeLayout woman = (RelativeLayout) myView.findViewById(R.id.woman);
        ImageView manSelect = (ImageView) myView.findViewById(R.id.manSelect);
        ImageView womanSelect = (ImageView) myView.findViewById(R.id.womanSelect);

        // Pre-selects the tick that matches the current text; if the text is neither string, such
        // as the placeholder, the icons keep their layout defaults.
        if (sexView.getText().equals(getString(R.string.man))) {
            manSelect.setImageResource(R.mipmap.sex_select);
            womanSelect.setImageResource(R.mipmap.sex_unselect);
        } else if (sexView.getText().equals(getString(R.string.woman))) {
            manSelect.setImageResource(R.mipmap.sex_unselect);
            womanSelect.setImageResource(R.mipmap.sex_select);
        }

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 36.0F) * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        window.setContentView(myView);

        man.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing an option writes the localized man/woman string into sexView, the same
                // text submitUserInfo later sends as the sex value.
                manSelect.setImageResource(R.mipmap.sex_select);
                womanSelect.setImageResource(R.mipmap.sex_unselect);
                sexView.setText(getString(R.string.man));
                dialog.dismiss();
            }
        });

        woman.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manSelect.setImageResource(R.mipmap.sex_unselect);
                womanSelect.setImageResource(R.mipmap.sex_select);
                sexView.setText(getString(R.string.woman));
                dialog.dismiss();
            }
        });
    }

    private void showAvatarDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.modify_head)
                .setItems(new String[]{"从相册选择图片", "拍照"},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the gallery entry and index 1 the camera entry. On
                                // API 23 and up, the picker opens only after the permission flow
                                // completes; older versions open it directly.
                                switch (which) {
                                    case 0:
                                        pendingAction = REQUEST_PICK;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            showPermissionExplain(getString(R.string.permission_storage_explain), REQUEST_PICK);
                                        } else {
                                            openGallery();
                                        }
                                        break;
                                    case 1:
                                        pendingAction = REQUEST_CAPTURE;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            showPermissionExplain(getString(R.string.permission_camera_and_storage_explain), REQUEST_CAPTURE);
                                        } else {
                                            openCamera();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        })
                .setCancelable(false).show();
    }

    @Override
    public void onPermissionDenied() {
        super.onPermissionDenied();
        new AlertDialog.Builder(getContext())
                .setTitle("权限提示")
                .setMessage("是否打开设置界面手动设置权限？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // It first targets the settings app's app-details activity directly; if
                        // that component is not found, it clears the component and retries with
                        // the action and package URI alone.
                        ComponentName comp = new ComponentName("com.android.settings",
                                "com.android.settings.applications.InstalledAppDetails");
                        intent.setComponent(comp);
                        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            intent.setComponent(null);
                            startActivity(intent);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void onPermissionGranted() {
        super.onPermissionGranted();
        if (pendingAction == REQUEST_PICK) {
            openGallery();
        } else if (pendingAction == REQUEST_CAPTURE) {
            openCamera();
        }
    }

    /**
     * Shows why a permission is needed before asking for it; the request happens only when the
     * user agrees, and declining just closes the dialog.
     */
    private void showPermissionExplain(String message, final int permissionType) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.permission_explain_title)
                .setMessage(message)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (permissionType == REQUEST_PICK) {
                            // Above API 35 the request goes through requestStoragePermission with
                            // the request code; otherwise it asks for write access to external
                            // storage, plus the camera for capture.
                            if (Build.VERSION.SDK_INT > 35) {
                                requestStoragePermission(REQUEST_PICK);
                            } else {
                                requestPermissionsWithRationale(
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        getString(R.string.phone_state_permission_not_write)
                                );
                            }

                        } else if (permissionType == REQUEST_CAPTURE) {
                            if (Build.VERSION.SDK_INT > 35) {
                                requestStoragePermission(REQUEST_CAPTURE);
                            } else {
                                requestPermissionsWithRationale(
                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        getString(R.string.phone_state_permission_not_camera)
                                );
                            }
                        }
                    }
                })
                .setNegativeButton("我再想想", null)
                .show();
    }

    private void showNickNameDialog() {
        View myView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input, null);
        TextView textView = (FontTextView) myView.findViewById(R.id.textView);
        final FontEditText editText = (FontEditText) myView.findViewById(R.id.editText);
        TextView no = (FontTextView) myView.findViewById(R.id.no);
        TextView yes = (FontTextView) myView.findViewById(R.id.yes);

        textView.setText(getString(R.string.nickname));
        editText.setHint(getString(R.string.input_nickname));

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.setCancelable(false);

        Window window = dialog.getWindow();
        // 设置输入法显示模式
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = DeviceHelper.getScreenWidth(getActivity()) - DeviceHelper.dpToPxIfActive(getActivity(), 36.0F) * 2;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        window.setContentView(myView);

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before dismissing so it does not stay on screen after the
                // dialog closes.
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                dialog.dismiss();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // An empty entry keeps the dialog open and shows the hint text as a toast; only
                // non-empty text closes it.
                if (!TextUtils.isEmpty(editText.getText())) {
                    nickNameView.setText(editText.getText().toString());

                    dialog.dismiss();
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.input_nickname));
                }
            }
        });
    }

    //打开相册
    private void openGallery() {
        // ACTION_PICK over the external images collection returns the chosen image's URI in the
        // result data, which onActivityResult passes to cropImage.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * Sends the image to a system crop activity for a square crop, writing the result to outputUri
     * instead of returning a bitmap in the result ("return-data" false).
     */
    private void cropImage(Uri uri) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        int width = DeviceHelper.getScreenWidth(getActivity());
        int size = 150;
        // Output size follows the screen width: 1000 or more gives 1000, 500-999 gives 500,
        // 300-499 gives 300, and anything narrower gives 150. For example, a 720-pixel-wide screen
        // yields a 500x500 crop.
        if (width >= 1000) {
            size = 1000;
        } else if (width >= 500 && width <= 1000) {
            size = 500;
        } else if (width >= 300 && width <= 500) {
            size = 300;
        }
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        Date date = new Date(System.currentTimeMillis());
        File tempFile;
        int sdkVersion = Build.VERSION.SDK_INT;
        // The file name includes the current time in milliseconds, so repeated crops do not
        // overwrite each other.
        if (sdkVersion > 29) {
            File dir = new File(Environment.getExternalStorageDirectory().getPath()
                    + File.separator + getActivity().getPackageName());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 创建临时文件
            tempFile = new File(dir, "Avatar" + date.getTime() + ".jpg");
        } else {
            tempFile = new File(AppStorage.getCacheDirectory(getActivity()), "Avatar" +
                    date.getTime() + ".jpg");
        }
        //android 7.0及以上授予URI读取权限
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // On API 30 and up, the output is a new MediaStore image row, and the temp file only
        // supplies its display name. Write permission is granted through ClipData so the crop app
        // may write to that content URI. Older versions write to the file directly.
        if (Build.VERSION.SDK_INT >= 30) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, tempFile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            outputUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        } else {
            outputUri = Uri.fromFile(tempFile);
        }
        //裁剪后的图片输出到这个uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Decodes the cropped image, shows it in the avatar view and starts the upload; if decoding
     * gives no bitmap, nothing is shown or uploaded.
     */
    private void handleSelectedImage(Uri uri) {
        try {
            Bitmap bmp = null;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                // The content stream is opened twice because each decode consumes its stream. The
                // first decode feeds the preview, and the second feeds a saved JPEG copy whose
                // returned path becomes the new outputUri for the upload.
                bmp = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                if (Build.VERSION.SDK_INT >= 29) {
                    outputUri = Uri.parse(ShareImageUtils.saveImageScoped(BitmapFactory.decodeStream(inputStream), getContext(), System.currentTimeMillis() + ".jpg", 100));
                } else {
                    outputUri = Uri.parse(ShareImageUtils.saveImage(BitmapFactory.decodeStream(inputStream), getContext(), System.currentTimeMillis() + ".jpg", 100));
                }
            } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                // For file URIs, outputUri already points at the same file from cropImage and is
                // left unchanged.
                bmp = BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath());
            }
            if (bmp == null) {
                return;
            }
            avatarView.setImageBitmap(bmp);
            uploadAvatar();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Simple acknowledgement dialog used to report both server success and server error text.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //打开相机
    private void openCamera() {
        Intent intent;
        Date date = new Date(System.currentTimeMillis());
        File tempFile;
        int sdkVersion = Build.VERSION.SDK_INT;
        // Above API 29 the photo goes into a package-named folder under the public DCIM directory;
        // otherwise it goes into the app's cache directory.
        if (sdkVersion > 29) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                    + File.separator + getActivity().getPackageName());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // 创建临时文件
            tempFile = new File(dir, date.getTime() + ".jpg");
        } else {
            tempFile = new File(AppStorage.getCacheDirectory(getActivity()), date.getTime() + ".jpg");
        }
        intent = new Intent();
        //android 7.0及以上通过FileProvider提供URI并授予读取权限
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and up, the file is exposed through the app's FileProvider, with the
            // package name plus ".fileprovider" as its authority, and read permission is granted;
            // older versions pass a plain file URI.
            cameraUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", tempFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(tempFile);
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    //上传头像
    private void uploadAvatar() {
        // On result code 200, the returned result is stored as the new icon name, saved locally
        // and broadcast; any other code shows the returned text as an error.
        Response.Listener<Result> responseListener = new Response.Listener<Result>() {

            @Override
            public void onResponse(Result result) {
                if (isNotAttached()) {
                    // 未关联的context
                    return;
                }
                if (result.getResultCode() == 200) {
                    userInfo3.setIcon(result.getResult().toString());
                    userInfo.writeObject2(getActivity(), "userinfos", userInfo3);
                    Intent intent = new Intent("action_update_avatar");
                    getActivity().sendBroadcast(intent);

                    // Above API 29 the temporary crop files are removed once the server has the
                    // avatar.
                    if (Build.VERSION.SDK_INT > 29) {
                        clearAvatarCache();
                    }
                    showMessageDialog(getString(R.string.upload_avator_success));
                } else {
                    showMessageDialog(result.getResult().toString());
                }
            }
        };

        // Uploads the image from the local path of outputUri, so that URI must point at the final
        // cropped or saved image before this runs; failures go to the inherited errorListener.
        AppManager.getInstance().getHttpHelper().updateMemberAttach(
                userInfo3.getUsername(), outputUri.getPath(), responseListener, errorListener);
    }

    private void submitUserInfo() {
        // Each field is rejected while empty or still showing its placeholder string, because
        // loadData only replaces the placeholder when a stored value exists.
        if (TextUtils.isEmpty(nickNameView.getText().toString()) ||
                nickNameView.getText().toString().equals(getString(R.string.input_nickname))) {
            ToastUtil.showToast(getActivity(), getString(R.string.set_nickname));
            return;
        }
        if (TextUtils.isEmpty(sexView.getText().toString()) ||
                sexView.getText().toString().equals(getString(R.string.gender))) {
            ToastUtil.showToast(getActivity(), getString(R.string.set_gender));
            return;
        }
        if (TextUtils.isEmpty(birthdayView.getText().toString()) ||
                birthdayView.getText().toString().equals(getString(R.string.birthday))) {
            ToastUtil.showToast(getActivity(), getString(R.string.set_birthday));
            return;
        }

        Response.Listener<Result> responseListener = new Response.Listener<Result>() {

            @Override
            public void onResponse(Result result) {
                if (isNotAttached()) {
                    // 未关联的context
                    return;
                }
                // The local profile is updated only after the server accepts the change, using the
                // texts as they are when the reply arrives.
                if (result.getResultCode() == 200) {
                    userInfo3.setTruename(nickNameView.getText().toString());
                    userInfo3.setSex(sexView.getText().toString());
                    userInfo3.setBday(birthdayView.getText().toString());
                    userInfo.writeObject2(getActivity(), "userinfos", userInfo3);
                    Intent intent = new Intent("action_update_name");
                    getActivity().sendBroadcast(intent);

                    showMessageDialog(getString(R.string.upload_info_success));
                } else {
                    showMessageDialog(result.getResult().toString());
                }
            }
        };

        AppManager.getInstance().getHttpHelper().updateMemberProfile(userInfo3.getUsername(),
                nickNameView.getText().toString(), birthdayView.getText().toString(), sexView.getText().toString(),
                responseListener, errorListener);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.information_edit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_data;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is handled; the picker and camera results lead to
        // cropping, and the crop result leads to decoding and upload.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_PICK:
                    cropImage(data.getData());
                    break;
                case REQUEST_CAPTURE:
                    cropImage(cameraUri);
                    break;
                case REQUEST_CROP:
                    // If the crop app returns no URI in the result, the output location set by
                    // cropImage is used instead.
                    if (data != null && data.getData() != null) {
                        handleSelectedImage(data.getData());
                    } else {
                        handleSelectedImage(outputUri);
                    }
                    break;
                default:
                    break;
            }
        }

        // The base class still receives every result after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nickNameContainer:
                showNickNameDialog();
                break;
            case R.id.sexContainer:
                showSexDialog();
                break;
            case R.id.birthdayContainer:
                showBirthdayDialog();
                break;
            case R.id.save:
                submitUserInfo();
                break;
            case R.id.avatar:
            case R.id.photo:
                showAvatarDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void afterCreate() {

    }

    @Override
    protected void loadData() {
        // Reads the stored profile and fills the views; the cast assumes readObject2 returns a
        // UserInfo under "userinfos".
        userInfo3 = (UserInfo) userInfo.readObject2(
                getActivity(), "userinfos");
        if (!TextUtils.isEmpty(userInfo3.getIcon())) {

            // The stored icon value is appended to a fixed server files path, and Glide loads it
            // with loading and error placeholders.
            Glide.with(getActivity()).load("https://wapi.school.example/files/" +  userInfo3.getIcon())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .dontAnimate().into(avatarView);
        } else {
            avatarView.setImageResource(R.mipmap.personal_center_avatar);
        }
        if (!TextUtils.isEmpty(userInfo3.getTruename())) {
            nickNameView.setText(userInfo3.getTruename());
        }
        // "0" for sex and "0000-00-00" for birthday count as unset, so the placeholder text stays
        // visible and submitUserInfo will demand a value.
        if (!TextUtils.isEmpty(userInfo3.getSex()) && !"0".equals(userInfo3.getSex())) {
            sexView.setText(userInfo3.getSex());
        }
        if (!TextUtils.isEmpty(userInfo3.getBday()) && !"0000-00-00".equals(userInfo3.getBday())) {
            birthdayView.setText(userInfo3.getBday());
        }
        accountView.setText(userInfo3.getUsername());
    }

    @Override
    protected void setListeners() {
        // Every clickable element shares this fragment as its listener, and onClick routes by view
        // id; both the avatar image and the photo icon open the same avatar dialog.
        avatarView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        nickNameContainer.setOnClickListener(this);
        sexContainer.setOnClickListener(this);
        birthdayContainer.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(LayoutInflater inflater, View container) {
        // Binds the views from the fragment layout; every other method assumes these fields are
        // set before it runs.
        avatarView = (CircleImageView) container.findViewById(R.id.avatar);
        photoView = (ImageView) container.findViewById(R.id.photo);
        nickNameContainer = (RelativeLayout) container.findViewById(R.id.nickNameContainer);
        nickNameView = (FontTextView) container.findViewById(R.id.nickName);
        sexContainer = (RelativeLayout) container.findViewById(R.id.sexContainer);
        sexView = (FontTextView) container.findViewById(R.id.sex);
        birthdayContainer = (RelativeLayout) container.findViewById(R.id.birthdayContainer);
        birthdayView = (FontTextView) container.findViewById(R.id.birthday);
        accountView = (FontTextView) container.findViewById(R.id.account);
        saveButton = (FontButton) container.findViewById(R.id.save);
    }

}
