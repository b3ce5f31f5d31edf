/*
 * Lets the user replace their avatar. The screen shows the current image from the "imageUrl" extra
 * and opens ChooseImgTypeDialog to pick a source. onActivityResult handles request 9002 (a camera
 * path extra), 9000 (a gallery pick, compressed with Luban first) and 9003 (CameraUtils.headUri).
 * Each result is previewed and handed to imageUpLoad, which posts the file with signed credentials
 * through UpLoadFileAsyncTask. A successful response replaces imageUrl, and both the back button
 * and onBackPressed return it to the caller as "imgUrl" with result code 10001.
 */
package com.lanvirel.android.smarthome.house.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.luban.CompressionPredicate;
import com.luban.Luban;
import com.luban.OnCompressListener;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.base.BaseUrlActivity;
import com.lanvirel.android.smarthome.house.dialog.ChooseImgTypeDialog;
import com.lanvirel.android.smarthome.house.util.CameraUtils;
import com.lanvirel.android.smarthome.house.util.MmwFileFormatConsts;
import com.lanvirel.android.smarthome.house.util.PostFile;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;
import com.lanvirel.orm.Cu;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>
 * 更换头像
 * </p>
 */
@ContentView(R.layout.activity_user_image_layout)
public class UserImageActivity extends BaseUrlActivity {

    @ViewInject(R.id.user_head_img)
    ImageView user_head_img;

    /**
     * Holds only the compressed gallery file; it is deleted once the server accepts the upload.
     */
    private File imageFile = null;

    /**
     * Starts as the "imageUrl" extra and is replaced by the server's "imgUrl" after a successful
     * upload; this value is what the caller receives.
     */
    String imageUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(context, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        imageUrl = getIntent().getStringExtra("imageUrl");
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(user_head_img);
        }
    }

    @Override
    public void initPresenter() {

    }

    @Event(type = View.OnClickListener.class, value = {R.id.user_title_back_ll, R.id.user_img_type})
    private void onEventClick(View view) {
        switch (view.getId()) {
            case R.id.user_title_back_ll:
                Intent intent = new Intent();
                intent.putExtra("imgUrl", imageUrl);
                // Same result that onBackPressed sets, so both exits return the latest image URL.
                setResult(10001, intent);
                finishAct();
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            case R.id.user_img_type:
                final ChooseImgTypeDialog typeDialog = new ChooseImgTypeDialog(this);
                typeDialog.setUpLoadData("", new HashMap<>());
                typeDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Camera result: an empty "path" extra aborts, otherwise the upload starts and the
            // local file is previewed.
            if (requestCode == 9002) {//相机
                if (TextUtils.isEmpty(data.getStringExtra("path"))) {
                    return;
                }
                File file = new File(data.getStringExtra("path"));
                imageUpLoad(file);
                Glide.with(context).load(data.getStringExtra("path")).centerCrop().into(user_head_img);
            }
            if (requestCode == 9000) {//相册
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    try {
                        // Luban skips compressing images under 100 KB and writes its output to
                        // MmwFileFormatConsts.PATH_IMAGE_SCREEN. The cursor query only confirms
                        // that the returned URI resolves to a row; the file path itself comes from
                        // CameraUtils.getSelectPhotoPath.
                        Luban.with(this)
                                .load(CameraUtils.getSelectPhotoPath(context, data))         // 传入要压缩的图片
                                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                                .setTargetDir(MmwFileFormatConsts.PATH_IMAGE_SCREEN)                        // 设置压缩后文件存储位置
                                .filter(new CompressionPredicate() {
                                    @Override
                                    public boolean apply(String path) {
                                        // An empty path or a GIF is left uncompressed; for example
                                        // "a.GIF" lowercases to "a.gif", so apply returns false.
                                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                    }
                                })
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    // The loading dialog opened here is dismissed in onError or in
                                    // UpLoadFileAsyncTask.onPostExecute.
                                    @Override
                                    public void onStart() {
                                        // 压缩开始前调用，可以在方法内启动 loading UI
                                        showDialog();
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // 压缩成功后调用，返回压缩后的图片文件
                                        Glide.with(context).load(file).centerCrop().into(user_head_img);
                                        // Kept so that onPostExecute can delete the compressed
                                        // copy after a successful upload.
                                        imageFile = file;
                                        imageUpLoad(file);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // 当压缩过程出现问题时调用
                                        dissMessDialog();
                                        e.printStackTrace();
                                    }
                                }).launch();    //启动压缩

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (requestCode == 9003) {
                // Request 9003 takes its file from the headUri held by the CameraUtils instance.
                // The random UUID signature gives each load a new Glide cache key, so a reused
                // path still shows the new image.
                Uri uri = CameraUtils.getInstance().headUri;
                if (uri != null) {
                    String path = uri.getPath();
                    File file = new File(path);
                    imageUpLoad(file);
                    Glide.with(context).load(path).signature(new StringSignature(UUID.randomUUID().toString())).centerCrop().into(user_head_img);
                }
            }
        }
    }

    /**
     * 上传图片
     */
    public void imageUpLoad(File file) {
        // Signs the request as MD5(password + username + requestTime + password). With username
        // "u", password "p" and requestTime "1700", the MD5 input is "pu1700p". A null Cu makes
        // both values empty, so only the time string is hashed. The file is keyed by its own name.
        try {
            Cu cu = sharedPreferencesUtil.getCu();
            String username = cu == null ? "" : cu.getName();
            String password = cu == null ? "" : cu.getPassword();
            Map<String, String> mapValue = new HashMap<>();
            String requestTime = System.currentTimeMillis() + "";
            mapValue.put("username", username);
            mapValue.put("requestTime", requestTime);
            mapValue.put("sign", MD5.getMD5(password + username + requestTime + password, "UTF-8"));
            String httpUrl = sharedPreferencesUtil.getUpLoadUrl();//文件上传地址
            Map<String, File> mapValeFile = new HashMap<>();
            mapValeFile.put(file.getName(), file);//上传
            new UpLoadFileAsyncTask().execute(httpUrl, mapValue, mapValeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects its arguments in the order URL, form fields, files, matching the execute call in
     * imageUpLoad. An IOException yields "", which takes the failure branch.
     */
    class UpLoadFileAsyncTask extends AsyncTask<Object, String, String> {

        @Override
        protected String doInBackground(Object... obj) {
            String result = "";
            try {
                result = PostFile.post(obj[0].toString(), (Map<String, String>) obj[1],
                        (Map<String, File>) obj[2]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed whatever the outcome, which closes the dialog opened by the compression
            // step.
            dissMessDialog();
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only resultCode "1" updates imageUrl; any other code leaves the old URL in
                    // place and shows no toast.
                    if (TextUtils.equals("1", jsonObject.getString("resultCode"))) {
                        imageUrl = jsonObject.getJSONObject("data").getString("imgUrl");
                        if (imageFile != null && imageFile.exists()) {
                            imageFile.delete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On an empty result, the preview reverts to the last known URL when there is one.
                Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(context).load(imageUrl).into(user_head_img);
                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Returns the same result as the on-screen back button before the activity finishes.
        Intent intent = new Intent();
        intent.putExtra("imgUrl", imageUrl);
        setResult(10001, intent);
        super.onBackPressed();
        finishAct();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }
}
