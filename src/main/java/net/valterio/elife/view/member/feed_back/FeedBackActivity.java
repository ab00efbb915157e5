/*
 * Collects a feedback message and up to six gallery images, then submits them for the signed-in
 * member. onCreate binds views, builds the image grid, registers the picker result launcher and
 * asks the server for the member's verified email. Picks made in the gallery come back through the
 * launcher and replace the grid's list. On send, any selected images are uploaded first, and the
 * returned file ids are joined into imgFileIds. Only after that is the text submitted with those
 * ids; text-only feedback skips the upload.
 */
package net.valterio.elife.view.member.feed_back;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.DensityUtil;
import com.luck.picture.lib.utils.MediaUtils;
import com.luck.picture.lib.utils.PictureFileUtils;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.FileApi;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.CommonFileListRESP;
import net.valterio.elife.api.response.MemberVerifyMailRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.CommonFiles;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.image.FullyGridLayoutManager;
import net.valterio.elife.utils.image.GlideEngine;
import net.valterio.elife.utils.image.GridImageAdapter2;
import net.valterio.elife.utils.image.ImageUtils;
import net.valterio.elife.view.member.bind.BindEmailActivity;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class FeedBackActivity extends BaseCallActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; it is package-visible because the generated binding
     * assigns it directly.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private TextView mailView;
    private MaterialEditText suggestionEdit;
    private Toolbar toolbar;
    private GridImageAdapter2 imageAdapter;


    /**
     * Handed to the grid adapter as its backing data; later code reads and changes the selection
     * only through imageAdapter.getData().
     */
    private final List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Caps the selection in two places: the adapter's slot count and the gallery's
     * setMaxSelectNum. handleSelectedMedia also compares a result's size against it.
     */
    private final int maxSelectNum = 6;

    /**
     * Assigned at the end of onCreate; launchPictureSelector reads it, which can only happen after
     * a tap on the grid.
     */
    private ActivityResultLauncher<Intent> activityResultLauncher;

    private ImageEngine imageEngine;

    /**
     * Comma-joined ids returned by the upload, read by submitFeedback; it is reset to empty for
     * text-only feedback.
     */
    private String imgFileIds = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sets up a three-column grid over selectedMedia and routes the adapter's two taps: the add
     * slot opens the gallery and an image opens the preview.
     */
    private void init() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // Change animations are turned off so that in-place item updates are not cross-faded; the
        // cast assumes the default animator is a SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        // Adds 8 dp gaps, converted to pixels for this screen, between the three columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(
                this, 8), false));
        imageAdapter = new GridImageAdapter2(activity, selectedMedia);
        imageAdapter.setSelectMax(maxSelectNum);
        recyclerView.setAdapter(imageAdapter);
        imageEngine = GlideEngine.getInstance();
        imageAdapter.setOnItemClickListener(new GridImageAdapter2.OnItemClickListener() {
            // Opens the gallery for multiple images with crop, compress and sandbox engines, and
            // turns off GIFs and video alongside images. GIF and WEBP files skip cropping. Passing
            // the adapter's current data pre-selects those images, so the result is the whole new
            // selection rather than an addition to it.
            @Override
            public void onAddPicClick() {
                // 进入相册
                PictureSelectionModel selectionModel = PictureSelector.create(activity)
                        .openGallery(SelectMimeType.ofImage())
                        .setCropEngine(new ImageUtils.ImageFileCropEngine())
                        .setSelectionMode(SelectModeConfig.MULTIPLE)
                        .setMaxSelectNum(maxSelectNum)
                        .setSelectorUIStyle(new PictureSelectorStyle())
                        .setImageEngine(imageEngine)
                        .setVideoPlayerEngine(null)
                        .setCompressEngine(new ImageUtils.ImageFileCompressEngine())
                        .setSandboxFileEngine(new ImageUtils.MeSandboxFileEngine())
                        .setCameraInterceptListener(new ImageUtils.MeOnCameraInterceptListener())
                        .setEditMediaInterceptListener(new ImageUtils.MeOnMediaEditInterceptListener(
                                ImageUtils.getEditOutputPath(activity), ImageUtils.buildEditOptions(activity)))
                        .setLanguage(LanguageConfig.ENGLISH)
                        .isAutoVideoPlay(true)
                        .isLoopAutoVideoPlay(false)
                        .isUseSystemVideoPlayer(false)
                        .isPageSyncAlbumCount(true)
                        .isPageStrategy(true)
                        .isDisplayCamera(true)
                        .isOpenClickSound(true)
                        .setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
                        .isFastSlidingSelect(true)
                        .isWithSelectVideoImage(false)
                        .isPreviewFullScreenMode(true)
                        .isVideoPauseResumePlay(true)
                        .isPreviewZoomEffect(true)
                        .isMaxSelectEnabledMask(true)
                        .isDirectReturnSingle(true)
                        .setRecyclerAnimationMode(AnimationType.SLIDE_IN_BOTTOM_ANIMATION)
                        .isGif(false)
                        .setSelectedData(imageAdapter.getData());
                // The picked list comes back through activityResultLauncher's callback into
                // handleSelectedMedia.
                launchPictureSelector(selectionModel);
            }

            // Previews the current selection starting at the tapped position.
            @Override
            public void onItemClick(View v, int position) {
                // 预览
                PictureSelector.create(activity)
                        .openPreview()
                        .setImageEngine(imageEngine)
                        .setVideoPlayerEngine(null)
                        .setSelectorUIStyle(new PictureSelectorStyle())
                        .setLanguage(LanguageConfig.ENGLISH)
                        .isAutoVideoPlay(true)
                        .isLoopAutoVideoPlay(false)
                        .isPreviewFullScreenMode(true)
                        .isVideoPauseResumePlay(true)
                        .isUseSystemVideoPlayer(false)
                        .isPreviewZoomEffect(false, recyclerView)
                        .startActivityPreview(position, true, imageAdapter.getData());
            }

        });
    }

    /**
     * Order matters: the layout must be set before ButterKnife and findViewById run, and init
     * needs recyclerView already bound. initToolbar looks up mailView before loadUserEmail can
     * write to it in its callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ButterKnife.bind(this);
        initToolbar();
        init();
        loadUserEmail();
        // The Activity Result API requires registration while the activity is being created,
        // before it reaches STARTED, so this cannot be deferred to the click handler.
        activityResultLauncher = createActivityResultLauncher();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds action_send, which is handled by the toolbar listener set in initToolbar.
        getMenuInflater().inflate(R.menu.feed_back_menu, menu);
        return true;
    }

    /**
     * Fills in missing dimensions, logs each item's paths and sizes, then swaps the grid's
     * contents for the new list.
     */
    private void handleSelectedMedia(ArrayList<LocalMedia> mediaList) {
        // 结果回调
        for (LocalMedia media : mediaList) {
            // A zero width or height is read from the file itself, as image or video size
            // depending on the MIME type; other types keep their zeros.
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo extraInfo = MediaUtils.getImageSize(activity, media.getPath());
                    media.setWidth(extraInfo.getWidth());
                    media.setHeight(extraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo extraInfo = MediaUtils.getVideoSize(activity, media.getPath());
                    media.setWidth(extraInfo.getWidth());
                    media.setHeight(extraInfo.getHeight());
                }
            }
            Log.i("FeedBackActivity", "文件名: " + media.getFileName());
            Log.i("FeedBackActivity", "是否压缩:" + media.isCompressed());
            Log.i("FeedBackActivity", "压缩:" + media.getCompressPath());
            Log.i("FeedBackActivity", "初始路径:" + media.getPath());
            Log.i("FeedBackActivity", "绝对路径:" + media.getRealPath());
            Log.i("FeedBackActivity", "是否裁剪:" + media.isCut());
            Log.i("FeedBackActivity", "裁剪路径:" + media.getCutPath());
            Log.i("FeedBackActivity", "是否开启原图:" + media.isOriginal());
            Log.i("FeedBackActivity", "原图路径:" + media.getOriginalPath());
            Log.i("FeedBackActivity", "沙盒路径:" + media.getSandboxPath());
            Log.i("FeedBackActivity", "水印路径:" + media.getWatermarkPath());
            Log.i("FeedBackActivity", "视频缩略图:" + media.getVideoThumbnailPath());
            Log.i("FeedBackActivity", "原始宽高: " + media.getWidth() + "x" + media.getHeight());
            Log.i("FeedBackActivity", "裁剪宽高: " + media.getCropImageWidth() + "x" + media.getCropImageHeight());
            Log.i("FeedBackActivity", "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.getSize()));
            Log.i("FeedBackActivity", "文件时长: " + media.getDuration());
        }
        // The list edits and adapter notifications are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isMaxSize = mediaList.size() == imageAdapter.getSelectMax();
                int oldSize = imageAdapter.getData().size();
                // One more position than the old count is removed when the new list fills every
                // slot. Example: old size 2 and a new list of 6 with max 6 removes 3 positions and
                // inserts 6. Old size 2 and a new list of 4 removes 2 and inserts 4.
                imageAdapter.notifyItemRangeRemoved(0, isMaxSize ? oldSize + 1 : oldSize);
                // The adapter's own list is cleared and refilled in place, so getData() and the
                // notifications stay consistent.
                imageAdapter.getData().clear();
                imageAdapter.getData().addAll(mediaList);
                imageAdapter.notifyItemRangeInserted(0, mediaList.size());
            }
        });
    }

    /**
     * Only RESULT_OK carries a selection; a cancel is just logged, and any other result code is
     * ignored.
     */
    private ActivityResultLauncher<Intent> createActivityResultLauncher() {
        return registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                        if (resultCode == RESULT_OK) {
                            ArrayList<LocalMedia> localMedia = PictureSelector.obtainSelectorList(result.getData());
                            handleSelectedMedia(localMedia);
                        } else if (resultCode == RESULT_CANCELED) {
                            Log.i("FeedBackActivity", "onActivityResult PictureSelector Cancel");
                        }
                    }
                }
        );
    }

    private void launchPictureSelector(PictureSelectionModel selectionModel) {
        selectionModel.forResult(activityResultLauncher);
    }


    /**
     * @description 加载用户邮箱
     */
    private void loadUserEmail() {
        // Both callbacks dismiss this loading dialog before doing anything else.
        showLoadingDialog();
        MemberApi.getVerifyMail(new DisposeBusinessDataListener() {

            @Override
            public void onFailure(OkHttpException exception) {
                dismissTipDialog();
                showTipThenDismiss("" + exception.getEmsg());
            }

            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();
                // The check below puts the literal first, so a null email reaches the null test
                // without throwing; the result object itself is assumed present.
                String email = ((MemberVerifyMailRESP) responseObj).getResultObject().getEmail();
                if ("".equals(email) || email == null) {
                    Toast.makeText(activity, "Please verify your email address first.", Toast.LENGTH_SHORT).show();
                    // With no verified email, the bind-email screen opens and this screen closes,
                    // so feedback cannot be sent without one.
                    BindEmailActivity.start(activity);
                    finish();
                } else {
                    // Replaces the cached member email that initToolbar showed.
                    mailView.setText(email);
                }
            }
        });
    }

    /**
     * Also looks up the message field and mail label, and shows the cached member's email until
     * loadUserEmail answers. With no member, the login screen is started but this activity stays
     * open.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        String title = getString(R.string.left_menu_item_feed_back);
        setupToolbar(toolbar, title);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the send action does anything; returning true consumes every item click.
                if (item.getItemId() == R.id.action_send) {
                    sendFeedback();
                }
                return true;
            }
        });
        suggestionEdit = findViewById(R.id.met_suggestion);
        mailView = findViewById(R.id.tv_mail);
        Member member = MemberManager.getInstance().getMember();
        if (member != null) {
            mailView.setText(member.getEmail());
        } else {
            LoginActivity.start(activity);
        }
    }

    /**
     * @description 提交意见反馈
     */
    private void submitFeedback(String message) {
        // Sends the text with imgFileIds as one comma-joined string under "imgFileIds[]". On
        // success it shows the server's message and closes; on failure the screen stays open so
        // the user can retry.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("content", message);
        params.put("imgFileIds[]", imgFileIds);
        MemberApi.submitFeedback(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException exception) {
                dismissTipDialog();
                showTipThenDismiss("" + exception.getEmsg());
            }

            @Override
            public void onSuccess(Object responseObj) {
                BaseRESP resp = (BaseRESP) responseObj;
                dismissTipDialog();
                ToastUtils.showShort(resp.getReturnMsg());
                finish();
            }
        });
    }

    /**
     * An empty message blocks sending. With images, the upload must succeed before submitFeedback
     * runs; without them, the submission goes straight out.
     */
    private void sendFeedback() {
        ArrayList<LocalMedia> imageList = imageAdapter.getData();
        Editable text = suggestionEdit.getEditableText();
        String message = text.toString().trim();
        // The message is trimmed first, so whitespace-only input counts as empty and only the hint
        // is shown.
        if (TextUtils.isEmpty(message)) {
            showTipThenDismiss(getString(R.string.feed_back_suggestion_hint));
        } else if (imageList != null && imageList.size() != 0) { //选择了图片
            showLoadingDialog();
            RequestParams params = new RequestParams();
            params.put("fileType", "IMAGE");
            StringBuffer busTypeArray = new StringBuffer();
            StringBuffer extrasArray = new StringBuffer();
            try {
                // Builds two bracketed string arrays with one entry per file: "FEEDBACK" in
                // busTypeArray and an empty string in extrasArray. For 3 images they read
                // ["FEEDBACK","FEEDBACK","FEEDBACK"] and ["","",""]. One image needs its own
                // branch because the loop opens the bracket at i == 0 and closes it only at the
                // last index.
                if (imageList.size() == 1) {
                    // Each file is taken from the item's sandbox path and added under its own file
                    // name.
                    String path = DataUtils.getSandboxPath(imageList.get(0));
                    File file = FileUtils.getFileByPath(path);
                    params.putFile(file.getName(), file);
                    busTypeArray.append("[");
                    busTypeArray.append("\"" + "FEEDBACK" + "\"");
                    busTypeArray.append("]");
                    extrasArray.append("[");
                    extrasArray.append("\"\"");
                    extrasArray.append("]");
                } else {
                    for (int i = 0; i < imageList.size(); i++) {
                        String path = DataUtils.getSandboxPath(imageList.get(i));
                        File file = FileUtils.getFileByPath(path);
                        params.putFile(file.getName(), file);
                        if (i == 0) {
                            busTypeArray.append("[");
                            busTypeArray.append("\"" + "FEEDBACK" + "\"");
                            busTypeArray.append(",");
                            extrasArray.append("[");
                            extrasArray.append("\"\"");
                            extrasArray.append(",");
                        } else if (i == imageList.size() - 1) {
                            busTypeArray.append("\"" + "FEEDBACK" + "\"");
                            busTypeArray.append("]");
                            extrasArray.append("\"\"");
                            extrasArray.append("]");
                        } else {
                            busTypeArray.append("\"" + "FEEDBACK" + "\"");
                            busTypeArray.append(",");
                            extrasArray.append("\"\"");
                            extrasArray.append(",");
                        }
                    }
                }
            } catch (Exception e) {
                // An exception here is only printed, and the request below still goes out with
                // whatever was appended before it.
                e.printStackTrace();
            }
            params.put("busTypeArray", busTypeArray.toString());
            params.put("extrasArray", extrasArray.toString());
            FileApi.uploadCompressedFiles(params, new DisposeBusinessDataListener() {
                @Override
                public void onFailure(OkHttpException exception) {
                    showTipThenDismiss(exception.getEmsg().toString());
                }

                @Override
                public void onSuccess(Object responseObj) {
                    CommonFileListRESP resp = (CommonFileListRESP) responseObj;
                    List<CommonFiles> commonFiles = resp.getResultObject().getCommonFiles();
                    // With a null or empty file list, the feedback is not submitted and the
                    // loading dialog is closed.
                    if (commonFiles != null && commonFiles.size() > 0) {
                        // Joins the ids with commas and then drops the trailing one, which is safe
                        // because the list has at least one entry. Ids 11 and 12 give "11,12," and
                        // then "11,12".
                        StringBuffer fileIdArray = new StringBuffer();
                        for (CommonFiles files : commonFiles) {
                            fileIdArray.append(files.getCfId());
                            fileIdArray.append(",");
                        }
                        String temp = fileIdArray.toString();
                        imgFileIds = temp.substring(0, temp.length() - 1);
                        // The feedback is submitted only now, after imgFileIds holds the uploaded
                        // ids.
                        submitFeedback(message);
                    } else {
                        dismissTipDialog();
                    }
                }
            });
        } else {
            // Text-only feedback skips the upload and sends no file ids.
            imgFileIds = "";
            submitFeedback(message);
        }
    }
}
