/*
 * Lets a user compose a post for a discovery topic, with a required title, optional content and up
 * to six images chosen through PictureSelector. onCreate reads the topic from the launching
 * intent, builds the image grid and registers the result launcher. Tapping the grid's add cell
 * opens the gallery, and the gallery's result replaces the grid's list. When images exist,
 * publishing takes two steps: the images are uploaded first, the returned file ids are joined into
 * imageFileIds, and only then does submitPost send the post that references them. Without images
 * the post is sent at once with empty ids.
 */
package net.valterio.elife.view.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import butterknife.OnClick;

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
import net.valterio.elife.api.DiscoverApi;
import net.valterio.elife.api.FileApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.CommonFileListRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.CommonFiles;
import net.valterio.elife.bean.UpdatesTopic;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.image.FullyGridLayoutManager;
import net.valterio.elife.utils.image.GlideEngine;
import net.valterio.elife.utils.image.GridImageAdapter2;
import net.valterio.elife.utils.image.ImageUtils;
import net.valterio.elife.view.web_view.WebViewActivity;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class DiscoverPublishActivity extends BaseCallActivity {

    /**
     * Topic read from the intent extra "utid". Its name sets the toolbar title and the input
     * hints, and its utId is sent as topicId.
     */
    UpdatesTopic updatesTopic;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.met_title)
    MaterialEditText metTitle;
    @BindView(R.id.met_content)
    MaterialEditText metContent;
    @BindView(R.id.btn_publish)
    Button btnPublish;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_bottom_text)
    TextView tvBottomText;

    /**
     * Backing list given to the grid adapter at construction. processSelectedMedia later clears
     * the adapter's data and refills it with each new picker result.
     */
    private final List<LocalMedia> selectedMedia = new ArrayList<LocalMedia>();

    /**
     * One cap of six, used both as the adapter's select maximum and as the gallery's multi-select
     * limit.
     */
    private final int maxSelectCount = 6;

    /**
     * Registered in onCreate and used by startPicker; the gallery's selection reaches this screen
     * only through this launcher.
     */
    private ActivityResultLauncher<Intent> resultLauncher;

    private GridImageAdapter2 imageAdapter;
    private ImageEngine imageEngine;

    /**
     * Comma-joined file ids from the last successful upload; for example, ids 41 and 42 become
     * "41,42". submitPost reads this field, so it has to be set before that call.
     */
    private String imageFileIds = "";

    /**
     * Stores the topic under "utid", the key onCreate reads back with getSerializableExtra, so the
     * topic travels as a Serializable extra.
     */
    public static void launch(Context context, UpdatesTopic updatesTopic) {
        Intent starter = new Intent(context, DiscoverPublishActivity.class);
        starter.putExtra("utid", updatesTopic);
        context.startActivity(starter);
    }

    /**
     * Builds a three-column grid with 8 dp spacing, binds the adapter to selectedMedia and
     * installs the preview and add handlers. onCreate calls it before the topic null check, so the
     * grid exists even when the rest of setup is skipped.
     */
    private void init() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // 取消默认动画
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // The cast assumes the default animator, which is a SimpleItemAnimator. Turning off change
        // animations stops changed cells from cross-fading when the adapter is notified.
        if (itemAnimator != null)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(this, 8), false));
        imageAdapter = new GridImageAdapter2(activity, selectedMedia);
        imageAdapter.setSelectMax(maxSelectCount);
        recyclerView.setAdapter(imageAdapter);
        imageEngine = GlideEngine.getInstance();
        imageAdapter.setOnItemClickListener(new GridImageAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Opens a full-screen preview at the tapped position over the adapter's current
                // list; zoom from the grid is off here, unlike in the gallery.
                PictureSelector.create(getPreviewActivity())
                        .openPreview()
                        .setImageEngine(getImageEngine())
                        .setVideoPlayerEngine(null)
                        .setSelectorUIStyle(new PictureSelectorStyle())
                        .setLanguage(LanguageConfig.ENGLISH)
                        .isAutoVideoPlay(true)
                        .isLoopAutoVideoPlay(false)
                        .isPreviewFullScreenMode(true)
                        .isVideoPauseResumePlay(true)
                        .isUseSystemVideoPlayer(false)
                        .isPreviewZoomEffect(false, recyclerView)
                        .startActivityPreview(position, true, getImageAdapter().getData());
            }

            @Override
            public void onAddPicClick() {
                // Builds an image-only, multi-select gallery capped at maxSelectCount, with crop,
                // compress, sandbox, camera and edit hooks from ImageUtils; GIF and WEBP skip
                // cropping. setSelectedData pre-checks what the grid already shows, so the
                // returned list is the whole new selection, not an addition to the old one.
                PictureSelectionModel model = PictureSelector.create(getGalleryActivity())
                        .openGallery(SelectMimeType.ofImage())
                        .setCropEngine(new ImageUtils.ImageFileCropEngine())
                        .setSelectionMode(SelectModeConfig.MULTIPLE)
                        .setMaxSelectNum(maxSelectCount)
                        .setSelectorUIStyle(new PictureSelectorStyle())
                        .setImageEngine(getImageEngine())
                        .setVideoPlayerEngine(null)
                        .setCompressEngine(new ImageUtils.ImageFileCompressEngine())
                        .setSandboxFileEngine(new ImageUtils.MeSandboxFileEngine())
                        .setCameraInterceptListener(new ImageUtils.MeOnCameraInterceptListener())
                        .setEditMediaInterceptListener(new ImageUtils.MeOnMediaEditInterceptListener(ImageUtils.getEditOutputPath(getEditBuilderActivity()), ImageUtils.buildEditOptions(getEditFlagActivity())))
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
                        .setSelectedData(getImageAdapter().getData());
                startPicker(model);
            }
        });
    }

    /**
     * 处理返回结果
     */
    private void processSelectedMedia(ArrayList<LocalMedia> result) {
        // Any item returned without a width or height has its size read from the file, by image or
        // video mime type; other types keep zero. The rest of the loop only logs each item's
        // paths, flags and sizes.
        for (LocalMedia media : result) {
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(activity, media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(activity, media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());
                }
            }
            Log.i("DiscoverPublishActivity", "文件名: " + media.getFileName());
            Log.i("DiscoverPublishActivity", "是否压缩:" + media.isCompressed());
            Log.i("DiscoverPublishActivity", "压缩:" + media.getCompressPath());
            Log.i("DiscoverPublishActivity", "初始路径:" + media.getPath());
            Log.i("DiscoverPublishActivity", "绝对路径:" + media.getRealPath());
            Log.i("DiscoverPublishActivity", "是否裁剪:" + media.isCut());
            Log.i("DiscoverPublishActivity", "裁剪路径:" + media.getCutPath());
            Log.i("DiscoverPublishActivity", "是否开启原图:" + media.isOriginal());
            Log.i("DiscoverPublishActivity", "原图路径:" + media.getOriginalPath());
            Log.i("DiscoverPublishActivity", "沙盒路径:" + media.getSandboxPath());
            Log.i("DiscoverPublishActivity", "水印路径:" + media.getWatermarkPath());
            Log.i("DiscoverPublishActivity", "视频缩略图:" + media.getVideoThumbnailPath());
            Log.i("DiscoverPublishActivity", "原始宽高: " + media.getWidth() + "x" + media.getHeight());
            Log.i("DiscoverPublishActivity", "裁剪宽高: " + media.getCropImageWidth() + "x" + media.getCropImageHeight());
            Log.i("DiscoverPublishActivity", "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media.getSize()));
            Log.i("DiscoverPublishActivity", "文件时长: " + media.getDuration());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When the new selection fills the cap, one more position is reported removed than
                // the list held. For example, with a cap of 6 and 4 old items, a result of 6
                // removes 5 positions, while a result of 3 removes 4. The list is then swapped
                // wholesale and the new items are reported as inserted from position 0.
                boolean enableCamera = result.size() == getImageAdapter().getSelectMax();
                int oldSize = getImageAdapter().getData().size();
                getImageAdapter().notifyItemRangeRemoved(0, enableCamera ? oldSize + 1 : oldSize);
                getImageAdapter().getData().clear();
                getImageAdapter().getData().addAll(result);
                getImageAdapter().notifyItemRangeInserted(0, result.size());
            }
        });
    }

    /**
     * 结果监听回调
     */
    private ActivityResultLauncher<Intent> createResultLauncher() {
        // registerForActivityResult has to be called before the activity is started, which is why
        // onCreate calls this method.
        return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // On OK the selection is pulled from the returned intent and replaces the
                        // grid's contents; a cancel is only logged, and any other result code is
                        // ignored.
                        int resultCode = result.getResultCode();
                        if (resultCode == RESULT_OK) {
                            ArrayList<LocalMedia> list = PictureSelector.obtainSelectorList(result.getData());
                            processSelectedMedia(list);
                        } else if (resultCode == RESULT_CANCELED) {
                            Log.i("DiscoverPublishActivity", "onActivityResult PictureSelector Cancel");
                        }
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_publish);
        ButterKnife.bind(this);

        // The key has to match the one used in launch.
        updatesTopic = (UpdatesTopic) getIntent().getSerializableExtra("utid");

        init();

        // Without a topic only a toast is shown; the toolbar, hints, agreement text and result
        // launcher are left unset.
        if (updatesTopic == null) {
            ToastUtils.showShort("updates topic is null");
            return;
        }

        setupToolbar(toolbar, updatesTopic.getName());

        // Only the names "Games" and "Events" change the hints; any other topic keeps the hints
        // from the layout.
        switch (updatesTopic.getName()){
            case "Games":
                metTitle.setHint("What's the game name?");
                metContent.setHint("Add more details about the game: How to play?");
                break;
            case "Events":
                metTitle.setHint("What event you are planning on hosting?");
                metContent.setHint("Add more details about the event: time, place, rules etc");
                break;
        }

        tvBottomText.setText(buildAgreementText());
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the text only
        // looks like a link.
        tvBottomText.setMovementMethod(LinkMovementMethod.getInstance());

        resultLauncher = createResultLauncher();
    }

    /**
     * The generated view binding attaches this handler to the publish button through a debounced
     * listener.
     */
    @OnClick(R.id.btn_publish)
    public void onViewClicked() {
        uploadImagesAndSubmit();
    }

    /**
     * 启动 PictureSelector 图片选择器
     */
    private void startPicker(PictureSelectionModel selectionModel) {
        // forResult hands the selection to the launcher's callback, which then calls
        // processSelectedMedia.
        selectionModel.forResult(resultLauncher);
    }

    /**
     * These accessors return the inherited activity reference or a field, and the anonymous
     * listeners in this class call them.
     */
    private Activity getClickSpanActivity() {
        return activity;
    }

    private GridImageAdapter2 getImageAdapter() {
        return imageAdapter;
    }

    private Activity getToastActivity() {
        return activity;
    }

    private ImageEngine getImageEngine() {
        return imageEngine;
    }

    private Activity getPreviewActivity() {
        return activity;
    }

    private Activity getEditBuilderActivity() {
        return activity;
    }

    private Activity getEditFlagActivity() {
        return activity;
    }

    private Activity getGalleryActivity() {
        return activity;
    }

    /**
     * Marks characters 26 to 42 with an underline, a click target and the purple color; the end
     * index 43 is exclusive. Counting from "Note:" at 0, that range is exactly "Service
     * Agreement". All three spans share these offsets, so changing the sentence means recounting
     * them.
     */
    private SpannableString buildAgreementText() {

        String text = "Note: You must accept the Service Agreement about the objectionable content and behaviors before upload photos.";

        SpannableString spannableString = new SpannableString(text);

        UnderlineSpan underlineSpan = new UnderlineSpan();

        spannableString.setSpan(underlineSpan, 26, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // Opens the agreement page in the in-app web view, titled with the service
                // agreement string resource.
                WebViewActivity.start(getClickSpanActivity(), "https://app.example/terms#UGC" , getString(R.string.setting_menu_item_service_agreement));

            }
        };

        spannableString.setSpan(clickableSpan, 26, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mPurple)), 26, 43, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Posts the title, content, topic id and imageFileIds. It relies on uploadImagesAndSubmit
     * having already checked the title and, when images exist, having filled imageFileIds. On
     * failure the error message is shown; on success the reply's message is toasted and the screen
     * closes.
     */
    public void submitPost() {

        String title = metTitle.getEditableText().toString().trim();
        String content = metContent.getEditableText().toString().trim();

        showLoadingDialog();

        final RequestParams params = new RequestParams();
        params.put("content", content);
        params.put("title", title);
        // Prefixing an empty string turns the id into text for the parameter map.
        params.put("topicId", "" + updatesTopic.getUtId());
        // Sent as one comma-joined string under an array-style key, not as repeated parameters.
        params.put("imageFileIds[]", imageFileIds);

        DiscoverApi.publishUpdates(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                showTipThenDismiss("" + e.getEmsg());
            }

            @Override
            public void onSuccess(Object t) {
                dismissTipDialog();
                Toasty.info(getToastActivity(), ((BaseRESP) t).getReturnMsg()).show();
                finish();
            }
        });
    }

    /**
     * Rejects a title that is empty after trimming. It then either posts directly or uploads the
     * images first and posts from the upload callback, so the post never goes out before the file
     * ids exist.
     */
    private void uploadImagesAndSubmit() {

        ArrayList<LocalMedia> lists = imageAdapter.getData();

        if (TextUtils.isEmpty(metTitle.getEditableText().toString().trim())){
            showTipThenDismiss("Please fill in the title");
            return;
        }

        showLoadingDialog();

        if (lists == null || lists.size() == 0) {
            // 不选图片直接发帖子
            // Ids left from an earlier upload whose post failed are not sent again.
            imageFileIds = "";
            submitPost();
        } else {

            // All files go out in one multipart request, each keyed by its own file name.
            // busTypeArray and extrasArray are parallel JSON-style arrays with one entry per file;
            // for three files they read ["UPDATES","UPDATES","UPDATES"] and ["","",""].
            final RequestParams params = new RequestParams();

            params.put("fileType", "IMAGE");

            StringBuffer busTypeStringBuffer = new StringBuffer();

            StringBuffer extrasStringBuffer = new StringBuffer();

            try {
                // A single file needs its own branch because the loop below treats index 0 as the
                // opening entry, so it never reaches the closing branch when there is only one
                // file.
                if (lists.size() == 1){
                    // Uploads the file at the path DataUtils.getSandboxPath gives for the item.
                    File file0 = FileUtils.getFileByPath(DataUtils.getSandboxPath(lists.get(0)));
                    params.putFile(file0.getName(), file0);
                    busTypeStringBuffer.append("[");
                    busTypeStringBuffer.append("\"UPDATES\"");
                    busTypeStringBuffer.append("]");

                    extrasStringBuffer.append("[");
                    extrasStringBuffer.append("\"\"");
                    extrasStringBuffer.append("]");
                }else {
                    for (int i = 0; i < lists.size(); i++) {
                        File file = FileUtils.getFileByPath(DataUtils.getSandboxPath(lists.get(i)));
                        params.putFile(file.getName(), file);
                        // For two files, index 0 writes the opening entry and index 1 takes the
                        // closing branch, giving ["UPDATES","UPDATES"].
                        if (i == 0) {//multi files, start with [, separate with comma
                            busTypeStringBuffer.append("[");
                            busTypeStringBuffer.append("\"UPDATES\"");
                            busTypeStringBuffer.append(",");

                            extrasStringBuffer.append("[");
                            extrasStringBuffer.append("\"\"");
                            extrasStringBuffer.append(",");
                        } else if (i == lists.size() - 1) {

                            busTypeStringBuffer.append("\"UPDATES\"");
                            busTypeStringBuffer.append("]");

                            extrasStringBuffer.append("\"\"");
                            extrasStringBuffer.append("]");
                        } else {
                            busTypeStringBuffer.append("\"UPDATES\"");
                            busTypeStringBuffer.append(",");

                            extrasStringBuffer.append("\"\"");
                            extrasStringBuffer.append(",");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            params.put("busTypeArray", busTypeStringBuffer.toString());
            params.put("extrasArray", extrasStringBuffer.toString());

            FileApi.uploadCompressedFiles(params, new DisposeBusinessDataListener() {
                @Override
                public void onFailure(OkHttpException e) {
                    showTipThenDismiss(e.getEmsg().toString());
                }

                @Override
                public void onSuccess(Object t) {

                    // The response lists one entry per stored file. Their ids are joined with
                    // commas and the trailing comma is cut off; for example, ids 7 and 9 give
                    // "7,9".
                    CommonFileListRESP fileResp = (CommonFileListRESP) t;

                    List<CommonFiles> commonFiles = fileResp.getResultObject().getCommonFiles();

                    // Only a non-empty list leads to submitPost; an empty list ends the flow here
                    // without posting.
                    if (commonFiles != null && commonFiles.size() > 0) {

                        StringBuffer stringBuffer = new StringBuffer();
                        for (CommonFiles files : commonFiles) {
                            stringBuffer.append(files.getCfId()).append(",");
                        }

                        String fileIds = stringBuffer.toString();

                        imageFileIds = fileIds.substring(0, fileIds.length() - 1);

                        submitPost();
                    }
                }
            });

        }

    }

}
