/*
 * Lets a logged-in member submit one camera photo for identity verification and shows the current
 * verification state. onCreate sends a member-less user to login, otherwise loads the state, which
 * decides whether tapping the avatar opens the camera. The camera result comes back through
 * onSelectFinish into handleSelectedMedia, which keeps the first item in selectedMedia and
 * previews it. The button then uploads that file, submits the returned file ids as a verification
 * request and reloads the state, so the same views are reconfigured after each round.
 */
package net.valterio.elife.view.member.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.IBridgePictureBehavior;
import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelectionCameraModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.utils.MediaUtils;
import com.xuexiang.xui.widget.imageview.preview.loader.GlideMediaLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.FileApi;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.CommonFileListRESP;
import net.valterio.elife.api.response.MemberVerifyInfoRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.CommonFiles;
import net.valterio.elife.bean.MemberVerify;
import net.valterio.elife.bean.MemberVerifyImages;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.RoundImageView;
import net.valterio.elife.utils.image.ImageUtils;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class VerifyActivity extends BaseCallActivity implements IBridgePictureBehavior {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.iv_avatar)
    public RoundImageView ivAvatar;
    @BindView(R.id.iv_operation_1)
    public ImageView ivOperation1;
    @BindView(R.id.rl_album_1)
    public RelativeLayout rlAlbum1;
    @BindView(R.id.btn_verify_now)
    public Button btnVerifyNow;

    /**
     * Stays null until the camera returns a photo; the button handler checks it before uploading.
     */
    public LocalMedia selectedMedia;

    public static void launch(Context context) {
        Intent intent = new Intent(context, VerifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ButterKnife.bind(this);

        setupToolbar(toolbar, getString(R.string.left_menu_item_verify));

        // After starting login the method returns early, so no status is loaded and the button
        // gets no click listener in this activity instance.
        if (MemberManager.getInstance().getMember() == null) {
            LoginActivity.start(activity);
            return;
        }

        loadVerifyInfo();

        btnVerifyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMedia == null) {
                    showTipThenDismiss(getString(R.string.please_upload_photos));
                    return;
                }

                // The upload uses the same sandbox path that handleSelectedMedia used for the
                // preview.
                String path = DataUtils.getSandboxPath(selectedMedia);
                uploadImageFile(path);
            }
        });
    }

    /**
     * Fills in a width or height of zero by reading the file's real size, using the image or video
     * lookup according to the MIME type; items of other types keep their zeros.
     */
    public final void handleSelectedMedia(final ArrayList<LocalMedia> result) {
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
        }
        // View changes are posted with runOnUiThread so they run on the main thread whichever
        // thread calls this method; only the first selected item is kept.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectedMedia = result.get(0);
                String path = DataUtils.getSandboxPath(selectedMedia);
                File file = FileUtils.getFileByPath(path);
                Glide.with(activity).load(file).apply(GlideMediaLoader.getRequestOptions()).into(ivAvatar);
                // Choosing a photo relabels the button to verify_now and enables it, whatever
                // label the loaded status gave it.
                btnVerifyNow.setText(getResources().getString(R.string.verify_now));
                btnVerifyNow.setEnabled(true);
            }
        });
    }

    @Override
    public void onSelectFinish(PictureCommonFragment.SelectorResult result) {
        if (result == null) {
            return;
        }
        // Only RESULT_OK results are parsed; a cancel is just logged and any other code is
        // ignored.
        if (result.mResultCode == RESULT_OK) {
            handleSelectedMedia(PictureSelector.obtainSelectorList(result.mResultData));
        } else if (result.mResultCode == RESULT_CANCELED) {
            Log.i("", "onSelectFinish PictureSelector Cancel");
        }
    }

    /**
     * Attached to the avatar only when there is no verification record or the last one failed; the
     * id check limits it to the avatar view.
     */
    private final View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.iv_avatar) {
                openCameraPicker();
            }
        }
    };

    public final void launchCameraForResult(PictureSelectionCameraModel cameraModel) {
        cameraModel.forResult();
    }

    /**
     * Opens the camera for images only, with English UI text, a sandbox file engine, a camera
     * intercept listener and a compress engine; the activity implements IBridgePictureBehavior,
     * whose onSelectFinish receives the result.
     */
    public void openCameraPicker() {
        PictureSelectionCameraModel cameraModel = PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .setLanguage(LanguageConfig.ENGLISH)
                .setSandboxFileEngine(new ImageUtils.MeSandboxFileEngine())
                .setCameraInterceptListener(new ImageUtils.MeOnCameraInterceptListener())
                .setCompressEngine(new ImageUtils.ImageFileCompressEngine());
        launchCameraForResult(cameraModel);
    }

    /**
     * Shows a loading dialog that onSuccess dismisses; on failure the server error message is
     * shown instead.
     */
    public void loadVerifyInfo() {
        showLoadingDialog();
        MemberApi.getVerifyInfo(new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object response) {
                dismissTipDialog();
                MemberVerifyInfoRESP resp = (MemberVerifyInfoRESP)response;
                MemberVerify memberVerify = resp.getResultObject().getMemberVerify();
                if (memberVerify != null) {
                    List<MemberVerifyImages> memberVerifyImages = memberVerify.getImages();
                    if (memberVerifyImages != null && memberVerifyImages.size() > 0) {
                        // Only the first stored image is shown, loaded from a URL built from its
                        // object name, with the placeholder used while loading and on error.
                        Glide.with(activity).load(DataUtils.buildGlideUrl(memberVerifyImages.get(0).getObjectName()))
                                .placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(ivAvatar);
                    }
                    Integer verifyStatus = memberVerify.getVerifyStatus();
                    int grayColor = getResources().getColor(R.color.bgGray);
                    // Per the case comments, -1 is failed (retry allowed), 1 passed and 0 pending;
                    // the last two lock the button and avatar, and any other value leaves the
                    // views unchanged.
                    switch (verifyStatus) {
                        case -1: //失败
                            btnVerifyNow.setText(R.string.verify_failed);
                            btnVerifyNow.setEnabled(true);
                            ivOperation1.setVisibility(View.VISIBLE); // 显示右上角+号
                            ivAvatar.setOnClickListener(avatarClickListener);
                            break;
                        case 1: //成功
                            btnVerifyNow.setText(R.string.verify_passed);
                            btnVerifyNow.setEnabled(false);
                            btnVerifyNow.setBackgroundColor(grayColor);
                            ivOperation1.setVisibility(View.GONE); // 隐藏右上角+号
                            ivAvatar.setOnClickListener(null);
                            break;
                        case 0: //申请
                            btnVerifyNow.setText(R.string.verifying);
                            btnVerifyNow.setEnabled(false);
                            btnVerifyNow.setBackgroundColor(grayColor);
                            ivOperation1.setVisibility(View.GONE); // 隐藏右上角+号
                            ivAvatar.setOnClickListener(null);
                            break;
                    }
                } else {
                    // No verification record yet, so the avatar becomes tappable to take a first
                    // photo.
                    ivOperation1.setVisibility(View.VISIBLE); // 显示右上角+号
                    ivAvatar.setOnClickListener(avatarClickListener);
                }
            }
            @Override
            public void onFailure(OkHttpException failureEvent) {
                showTipThenDismiss(failureEvent.getEmsg().toString());
            }
        });
    }

    /**
     * Sends one image as multipart data with fileType IMAGE, the file under its own name, and two
     * one-element array strings: busTypeArray ["VERIFY"] and a matching extrasArray.
     */
    private void uploadImageFile(String imageUrl) {
        if (imageUrl == null || imageUrl.equals("")) {
            return;
        }
        showLoadingDialog();
        RequestParams paramsOfFile = new RequestParams();
        paramsOfFile.put("fileType", "IMAGE");
        StringBuffer busTypeArray = new StringBuffer();
        StringBuffer extrasArray = new StringBuffer();
        try {
            File saveFile = FileUtils.getFileByPath(imageUrl);
            paramsOfFile.putFile(saveFile.getName(), saveFile);
            busTypeArray.append("[").append("\"VERIFY\"").append("]");
            extrasArray.append("[").append("\"" + "" + "\"").append("]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        paramsOfFile.put("busTypeArray", busTypeArray.toString());
        paramsOfFile.put("extrasArray", extrasArray.toString());
        FileApi.uploadFileList(paramsOfFile, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException failureEvent) {
                showTipThenDismiss(failureEvent.getEmsg().toString());
            }

            @Override
            public void onSuccess(Object response) {
                CommonFileListRESP resp = (CommonFileListRESP)response;
                List<CommonFiles> commonFiles = resp.getResultObject().getCommonFiles();
                // Ids are joined with commas and the trailing comma cut, e.g. ids 12 and 15 give
                // "12,15," then "[12,15]"; an empty or null list leads to no submission.
                if (commonFiles != null && commonFiles.size() > 0) {
                    StringBuffer cfIds = new StringBuffer();
                    for (CommonFiles files : commonFiles) {
                        cfIds.append(files.getCfId());
                        cfIds.append(",");
                    }
                    String cfIdsStr = cfIds.toString();
                    cfIdsStr = "[" + cfIdsStr.substring(0, cfIdsStr.length() - 1) + "]";
                    submitVerifyImages(cfIdsStr);
                }
            }
        });
    }

    /**
     * Posts the id list as imgFileIds; on success it shows the server message and reloads the
     * status, which moves the button and avatar to the pending state returned by the server.
     */
    public void submitVerifyImages(String cfIdsStr) {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("imgFileIds", cfIdsStr);
        MemberApi.applyMemberVerify(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException failureEvent) {
                showTipThenDismiss(failureEvent.getEmsg().toString());
            }
            @Override
            public void onSuccess(Object response) {
                BaseRESP resp = (BaseRESP)response;
                showTipDialog(resp.getReturnMsg());
                loadVerifyInfo();
            }
        });
    }
}
