/*
 * Lists the locally stored camera photos or videos in a grid, chosen by the "type" extra, and lets
 * the user open, select, share or delete them. Files are loaded off the main thread by
 * FileAsyncTask, whose result replaces the list behind the current adapter; an empty result
 * switches to the no-file view. A tap either opens the item (CameraShowActivity for a photo, an
 * external player for a video) or, while isChooseType is set, toggles the item's hasCheck flag and
 * overlay. Share, delete and cancel all read those hasCheck flags, and each exit from selection
 * mode resets the choose label, the back button and the bottom bar together.
 */
package com.lanvirel.android.smarthome.house.hkipc;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvirel.android.nativehost.lib.utils.ToastUtil;
import com.lanvirel.android.smarthome.house.R;
import com.lanvirel.android.smarthome.house.adapter.CommonAdapter;
import com.lanvirel.android.smarthome.house.adapter.ViewHolder;
import com.lanvirel.android.smarthome.house.base.BaseActivity;
import com.lanvirel.android.smarthome.house.dialog.MmwDeleteFileDialog;
import com.lanvirel.android.smarthome.house.dialog.SharePopWindow;
import com.lanvirel.android.smarthome.house.hkipc.entity.LocalCameraFileBean;
import com.lanvirel.android.smarthome.house.hkipc.utils.CameraFileManager;
import com.lanvirel.android.smarthome.house.hkipc.view.ScaleImageView;
import com.lanvirel.android.smarthome.house.js.data.ThirdShare;
import com.lanvirel.android.smarthome.house.share.UMShareStateListener;
import com.lanvirel.android.smarthome.house.util.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 相册view
 */

@ContentView(R.layout.activity_camera_file)
public class CameraFileActivity extends BaseActivity implements AdapterView.OnItemClickListener, MmwDeleteFileDialog.OnDeleteFileListener {
    /**
     * Values of the "type" extra; initData treats any value other than PHOTO as VIDEO.
     */
    public static String PHOTO = "photo";
    public static String VIDEO = "video";
    /**
     * Request code used when handing a video to an external player.
     */
    public static int VIDEO_RESULT = 10000;

    @ViewInject(R.id.gridView_photo)
    GridView mGridViewPhoto;
    @ViewInject(R.id.gridView_video)
    GridView mGridViewVideo;
    @ViewInject(R.id.main_title)
    TextView mTitle;
    @ViewInject(R.id.camera_file_choose)
    TextView mTvChoose;
    @ViewInject(R.id.camera_tv_no_file)
    TextView mTvNoFile;
    @ViewInject(R.id.camera_ll_no_file)
    LinearLayout mLlNoFile;
    @ViewInject(R.id.camera_iv_no_file)
    ImageView mIvNoFile;
    @ViewInject(R.id.camera_file_delete)
    ImageView mFileDelete;
    @ViewInject(R.id.camera_file_delete_center)
    ImageView mDeleteCenter;
    @ViewInject(R.id.camera_file_edit)
    ImageView mFileEdit;
    @ViewInject(R.id.camera_file_rl_bottom)
    RelativeLayout mRlBottom;

    @ViewInject(R.id.main_back)
    LinearLayout mainBack;

    /**
     * Only the adapter matching mType is created and the other stays null; restore and
     * FileAsyncTask pick the adapter by mType, so they only touch the one that exists.
     */
    private CommonAdapter mPhotoAdapter;
    private CommonAdapter mVideoAdapter;
    /**
     * Backing lists for the grids. Each item's hasCheck flag is the selection state, and
     * FileAsyncTask replaces the list object on every reload.
     */
    private List<LocalCameraFileBean> mPhotoList = new ArrayList<>();
    private List<LocalCameraFileBean> mVideoList = new ArrayList<>();
    private String mType;
    /**
     * Locale captured when a video is handed to the external player and reapplied in onStart; it
     * is null until then.
     */
    private Locale mLocale;

    private boolean isChooseType = false;    //true  是选择状态   false 不是选择状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this, ContextCompat.getColor(this, R.color.color_white_100));
        StatusBarUtils.setTextDark(this, true);
        // initData must run before initView because it sets mType, which decides which adapter
        // initView builds. The task it starts delivers onPostExecute on the main thread only after
        // onCreate returns, so the adapter exists by then.
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        mGridViewPhoto.setOnItemClickListener(this);
        mGridViewVideo.setOnItemClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getStringExtra("type");
            if (TextUtils.equals(mType, PHOTO)) {
                new FileAsyncTask().execute(PHOTO);
                mTitle.setText(getText(R.string.camera_file_photo));
                mGridViewPhoto.setVisibility(View.VISIBLE);
                mGridViewVideo.setVisibility(View.INVISIBLE);
            } else {
                // Any type other than PHOTO, including a missing extra, is forced to VIDEO, so
                // mType ends as PHOTO or VIDEO whenever an intent is present.
                mType = VIDEO;
                new FileAsyncTask().execute(VIDEO);
                mTitle.setText(getText(R.string.camera_file_video));
                mGridViewPhoto.setVisibility(View.INVISIBLE);
                mGridViewVideo.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        if (TextUtils.equals(PHOTO, mType)) {
            // A bind with isRefresh false is a full bind that loads the thumbnail with Glide. A
            // bind with isRefresh true only re-syncs the cover and checkbox with hasCheck, so
            // restore can clear selections without reloading images.
            mPhotoAdapter = new CommonAdapter<LocalCameraFileBean>(this, mPhotoList, R.layout.gridview_file_item) {
                @Override
                public void convert(ViewHolder helper, LocalCameraFileBean item, int position, boolean isRefresh) {
                    CheckBox checkBox = (CheckBox) helper.getView(R.id.checkbox);
                    ImageView imageView = (ImageView) helper.getView(R.id.view_cover);
                    if (!isRefresh) {
                        ScaleImageView view = (ScaleImageView) helper.getView(R.id.iv_frame);
                        ImageView logo = (ImageView) helper.getView(R.id.iv_video_logo);
                        logo.setVisibility(View.GONE);
                        imageView.setVisibility(mPhotoList.get(position).hasCheck ? View.VISIBLE : View.GONE);
                        checkBox.setVisibility(mPhotoList.get(position).hasCheck ? View.VISIBLE : View.GONE);
                        Glide.with(CameraFileActivity.this).load(item.mScreenshotPath).error(R.mipmap.miaoju).into(view);
                    } else {
                        imageView.setVisibility(mPhotoList.get(position).hasCheck ? View.VISIBLE : View.GONE);
                        checkBox.setVisibility(mPhotoList.get(position).hasCheck ? View.VISIBLE : View.GONE);
                    }
                }
            };
            mGridViewPhoto.setAdapter(mPhotoAdapter);
            mPhotoAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(VIDEO, mType)) {
            // Video cells show the preloaded first-frame bitmap and the duration text from the
            // bean. Every bind sets the cover and checkbox from hasCheck, whatever the isRefresh
            // value.
            mVideoAdapter = new CommonAdapter<LocalCameraFileBean>(this, mVideoList, R.layout.gridview_file_item) {
                @Override
                public void convert(ViewHolder helper, LocalCameraFileBean item, int position, boolean isRefresh) {
                    ImageView view = (ImageView) helper.getView(R.id.iv_frame);
                    TextView duration = (TextView) helper.getView(R.id.tv_duration);
                    CheckBox checkBox = (CheckBox) helper.getView(R.id.checkbox);
                    ImageView imageView = (ImageView) helper.getView(R.id.view_cover);
                    duration.setVisibility(View.VISIBLE);

                    view.setScaleType(ImageView.ScaleType.FIT_XY);

                    view.setImageBitmap(item.mVideoBitmap);
                    duration.setText(item.mDuration);

                    imageView.setVisibility(mVideoList.get(position).hasCheck ? View.VISIBLE : View.GONE);
                    checkBox.setVisibility(mVideoList.get(position).hasCheck ? View.VISIBLE : View.GONE);

                }
            };
            mGridViewVideo.setAdapter(mVideoAdapter);
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The checkbox and cover are reached by child index, so this depends on
        // gridview_file_item. Its root must be a RelativeLayout whose first child is a
        // RelativeLayout holding the cover at index 3 and the checkbox at index 4.
        CheckBox checkBox = (CheckBox) (((RelativeLayout) (((RelativeLayout) view).getChildAt(0))).getChildAt(4));
        final ImageView imageView = (ImageView) (((RelativeLayout) (((RelativeLayout) view).getChildAt(0))).getChildAt(3));

        switch (adapterView.getId()) {
            case R.id.gridView_photo:
                if (isChooseType) {
                    // Visibility is toggled first and hasCheck is then derived from it, keeping
                    // the flag and the visible state in step. The cover takes the height of the
                    // first visible cell so the overlay spans the whole tile.
                    checkBox.setVisibility(checkBox.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mPhotoList.get(position).hasCheck = checkBox.getVisibility() == View.VISIBLE;
                    imageView.getLayoutParams().height = mGridViewPhoto.getChildAt(0).getHeight();
                    imageView.setVisibility(checkBox.getVisibility());
                } else {
                    // Only the screenshot path and the grid position are passed;
                    // CameraShowActivity reloads the photo list itself and uses position as the
                    // page index.
                    LocalCameraFileBean entity = (LocalCameraFileBean) adapterView.getAdapter().getItem(position);
                    Intent intent = new Intent(this, CameraShowActivity.class);
                    intent.putExtra("screenshotPath", entity.mScreenshotPath);
                    intent.putExtra("position", position);
                    startActivity(intent);
                    this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                }
                break;
            case R.id.gridView_video:
                if (isChooseType) {
                    checkBox.setVisibility(checkBox.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mVideoList.get(position).hasCheck = checkBox.getVisibility() == View.VISIBLE;
                    int color = getResources().getColor(R.color.color_transparent_black);
                    imageView.getLayoutParams().height = mGridViewVideo.getChildAt(0).getHeight();
                    imageView.setBackgroundColor(color);
                    imageView.setVisibility(checkBox.getVisibility());
                } else {
                    LocalCameraFileBean videoBean = (LocalCameraFileBean) adapterView.getAdapter().getItem(position);
                    // Saves the current locale so onStart can put it back on the resources when
                    // this screen returns from the player.
                    mLocale = getResources().getConfiguration().locale;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String type = "video/*";
                    String path = videoBean.mVideoPath;
                    File file = new File(path);
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= 24) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //增加读权限
                        uri = FileProvider.getUriForFile(context, "com.lanvirel.android.smarthome.house.fileProvider", file);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    if (uri == null) {
                        return;
                    }
                    intent.setDataAndType(uri, type);

                    startActivityForResult(intent, VIDEO_RESULT);

                    this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                }
                break;
        }
    }

    @Event(value = {R.id.main_back, R.id.main_record, R.id.camera_file_edit, R.id.camera_file_delete, R.id.camera_file_delete_center})
    private void onClick(View view) {

        switch (view.getId()) {
            case R.id.main_back:
                finish();
                this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            case R.id.main_record:
                //选择
                if (TextUtils.equals(mTvChoose.getText(), getString(R.string.camera_file_choose))) {

                    // Selection mode is refused with a toast when the current list is empty, and
                    // the screen stays unchanged.
                    if (TextUtils.equals(PHOTO, mType) && mPhotoList.size() == 0) {
                        ToastUtil.alert(context, getString(R.string.camera_no_photo));
                        return;
                    } else if (TextUtils.equals(VIDEO, mType) && mVideoList.size() == 0) {
                        ToastUtil.alert(context, getString(R.string.camera_no_video));
                        return;
                    }
                    mTvChoose.setText(R.string.cancel);
                    isChooseType = true;
                    mainBack.setVisibility(View.GONE);
                } else {
                    // 取消
                    mTvChoose.setText(R.string.camera_file_choose);
                    isChooseType = false;
                    mainBack.setVisibility(View.VISIBLE);
                    // Clears every hasCheck flag and redraws, so no selection carries into the
                    // next selection session.
                    restore();
                }

                // Photos get separate share and delete buttons, while videos get only the centred
                // delete button, so sharing can only be reached for photos.
                if (TextUtils.equals(PHOTO, mType)) {
                    mFileEdit.setVisibility(View.VISIBLE);
                    mFileDelete.setVisibility(View.VISIBLE);
                } else {
                    mFileEdit.setVisibility(View.GONE);
                    mFileDelete.setVisibility(View.GONE);
                    mDeleteCenter.setVisibility(View.VISIBLE);
                }


                mRlBottom.setVisibility(isChooseType ? View.VISIBLE : View.GONE);

                break;
            case R.id.camera_file_edit:
                //分享
                if (getChooseCount() == 1) {
                    String path = getFirstImagePath();
                    if (!TextUtils.isEmpty(path)) {
                        ThirdShare thirdShare = new ThirdShare();
                        thirdShare.setShareType("image");
                        thirdShare.setTitle(getString(R.string.app_name));
                        thirdShare.setText(getString(R.string.app_name));
                        thirdShare.setImagePath(path);
                        SharePopWindow sharePopWindow = new SharePopWindow(context, thirdShare);
                        sharePopWindow.setUmShareListener(mShareStateListener);
                        sharePopWindow.showPopwindow();
                    }
                } else if (getChooseCount() > 1) {
                    ToastUtil.alert(this, getString(R.string.t_camera_file_only_one_file));
                } else {
                    ToastUtil.alert(this, getString(R.string.t_camera_file_choose_file));
                }
                break;
            case R.id.camera_file_delete_center:
            case R.id.camera_file_delete:
                //删除
                MmwDeleteFileDialog fileDialog = new MmwDeleteFileDialog(context, TextUtils.equals(PHOTO, mType) ? mPhotoList : mVideoList, mType);
                fileDialog.setFileListener(this);
                if (fileDialog.getChooseCount() > 0) {
                    fileDialog.show();
                } else {
                    ToastUtil.alert(this, getString(R.string.t_camera_file_choose_file));
                }

                break;
        }
    }

    /**
     * 得到选择的相片数量
     */
    private int getChooseCount() {
        // Linear scan of the photo flags; for example, true, false, true gives 2.
        int count = 0;
        for (LocalCameraFileBean entity : mPhotoList) {
            if (entity.hasCheck) {
                count += 1;
            }
        }
        return count;
    }

    private String getFirstImagePath() {
        // Returns the screenshot path of the first checked photo in list order, or null when none
        // is checked.
        String path = null;
        for (LocalCameraFileBean entity : mPhotoList) {
            if (entity.hasCheck) {
                path = entity.mScreenshotPath;
                break;
            }
        }
        return path;
    }

    //当编辑取消时，将选中的选项还原
    private void restore() {
        // Photos are redrawn with isRefresh true so their Glide images are not reloaded; videos
        // use the plain notify.
        if (TextUtils.equals(PHOTO, mType)) {
            for (LocalCameraFileBean fileInfoEntity : mPhotoList) {
                fileInfoEntity.hasCheck = false;
            }
            mPhotoAdapter.notifyDataChanged(mPhotoList, true);
        } else {
            for (LocalCameraFileBean fileInfoEntity : mVideoList) {
                fileInfoEntity.hasCheck = false;
            }
            mVideoAdapter.notifyDataChanged(mVideoList);
        }
    }

    /**
     * Only ever shows the empty-state block, choosing its image and text by mType.
     */
    private void setNoFileUI() {
        if (TextUtils.equals(PHOTO, mType)) {
            mLlNoFile.setVisibility(View.VISIBLE);
            mIvNoFile.setImageResource(R.mipmap.no_photo);
            mTvNoFile.setText(R.string.camera_no_photo);
        } else {
            mLlNoFile.setVisibility(View.VISIBLE);
            mIvNoFile.setImageResource(R.mipmap.no_record);
            mTvNoFile.setText(R.string.camera_no_video);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateLanguage();
    }

    private void updateLanguage() {
        // Does nothing until a video has been opened, since only that path sets mLocale.
        if (mLocale != null) {
            Configuration configuration = getResources().getConfiguration();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            configuration.locale = mLocale;
            getResources().updateConfiguration(configuration, metrics);
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves selection mode and clears the checks. Otherwise it
        // drops the list references and finishes with the slide-out animation.
        if (isChooseType) {
            isChooseType = false;
            mTvChoose.setText(R.string.camera_file_choose);
            mainBack.setVisibility(View.VISIBLE);
            restore();
            mRlBottom.setVisibility(isChooseType ? View.VISIBLE : View.GONE);
        } else {
            if (mPhotoList != null)
                mPhotoList = null;
            if (mVideoList != null)
                mVideoList = null;
            finish();
            this.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        }
    }

    @Override
    public void onDeleteFile(String type, final List<LocalCameraFileBean> list) {
        if (TextUtils.equals(type, PHOTO)) { //删除照片
            // Deletes each checked file in the list the dialog returned, then reloads the photo
            // list from storage.
            for (LocalCameraFileBean fileInfoEntity : list) {
                if (fileInfoEntity.hasCheck) {
                    File file = new File(fileInfoEntity.mScreenshotPath);
                    file.delete();
                }
            }
            new FileAsyncTask().execute(PHOTO);
        } else {
            for (LocalCameraFileBean fileInfoEntity : list) {
                if (fileInfoEntity.hasCheck) {
                    File file = new File(fileInfoEntity.mVideoPath);
                    // A video's cached first frame is dropped only when the video file itself was
                    // deleted, so a failed delete keeps both.
                    if (file.delete()) {
                        CameraFileManager.deleteFirstFrameFromCache(fileInfoEntity.mVideoPath);
                    }
                }
            }
            new FileAsyncTask().execute(VIDEO);
        }
        // Leaves selection mode in the UI once the deletes have been issued; the reload started
        // above then replaces the list.
        mRlBottom.setVisibility(View.GONE);
        mTvChoose.setText(R.string.camera_file_choose);
        isChooseType = false;
        mainBack.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the file list for the type given as the first argument off the main thread and hands
     * it to the adapter of the current mType.
     */
    public class FileAsyncTask extends AsyncTask<String, Void, List<LocalCameraFileBean>> {

        @Override
        protected List<LocalCameraFileBean> doInBackground(String... strings) {
            // Any argument other than PHOTO or VIDEO yields an empty list.
            return TextUtils.equals(PHOTO, strings[0]) ? CameraFileManager.getPhotoList() : TextUtils.equals(VIDEO, strings[0]) ? CameraFileManager.getVideoList() : new ArrayList<LocalCameraFileBean>();
        }

        @Override
        protected void onPostExecute(List<LocalCameraFileBean> list) {
            super.onPostExecute(list);
            // The target list is chosen by mType, not by the task argument, so callers must pass
            // the type that matches mType.
            if (TextUtils.equals(VIDEO, mType)) {
                mVideoList = list;
                mVideoAdapter.notifyDataChanged(mVideoList);
            } else {
                mPhotoList = list;
                mPhotoAdapter.notifyDataChanged(mPhotoList);
            }
            mainBack.setVisibility(View.VISIBLE);
            // An empty result shows the no-file view.
            if (list.size() == 0) {
                setNoFileUI();
            }
        }
    }

    UMShareStateListener mShareStateListener = new UMShareStateListener() {
        @Override
        public void shareState(int shareState, String sharedName, String openId) {
            // A non-zero state shows sharedName as a toast. Whatever the outcome, selection mode
            // is left and all checks are cleared.
            if (shareState != 0) {
                ToastUtil.alert(context, sharedName);
            }
            mRlBottom.setVisibility(View.GONE);
            mainBack.setVisibility(View.VISIBLE);
            mTvChoose.setText(R.string.camera_file_choose);
            isChooseType = false;
            restore();
        }
    };

}
