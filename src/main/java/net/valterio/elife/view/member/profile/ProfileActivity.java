/*
 * Shows one member's profile screen in three expandable sections: profile details, a photo grid,
 * and a paged feed of that member's updates. A header tap leaves exactly one section open.
 * onCreate compares the memberId extra with the logged-in member to set isOwnProfile, which
 * decides the chat buttons, the follow and gift row, the menu items and whether the photo grid can
 * be edited. Base info reloads on every onResume, photos load at creation and after each
 * registration, and updates load through the refresh layout's refresh and load-more callbacks.
 * Adding a photo runs picker, upload, then registration; deleting indexes photoFiles by grid
 * position, so photoFiles and the grid must stay in the same order.
 */
package net.valterio.elife.view.member.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.MediaUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import net.valterio.elife.R;
import net.valterio.elife.api.ChatApi;
import net.valterio.elife.api.DiscoverApi;
import net.valterio.elife.api.FileApi;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.ChatIdRESP;
import net.valterio.elife.api.response.CommonFileListRESP;
import net.valterio.elife.api.response.DiscoverListRESP;
import net.valterio.elife.api.response.GiftTypeRESP;
import net.valterio.elife.api.response.MemberBaseInfoRESP;
import net.valterio.elife.api.response.MemberPhotoRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.CommonFiles;
import net.valterio.elife.bean.GiftType;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberBaseInfo;
import net.valterio.elife.bean.MemberLookingFor;
import net.valterio.elife.bean.MemberNumbers;
import net.valterio.elife.bean.MemberPhotos;
import net.valterio.elife.bean.Updates;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.utils.image.GlideEngine;
import net.valterio.elife.utils.image.ImageUtils;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.discover.DiscoverDetailActivity;
import net.valterio.elife.view.discover.adapter.DiscoverListRecyclerAdapter;
import net.valterio.elife.view.member.follow.FollowActivity;
import net.valterio.elife.view.member.gifts.GiftsActivity;
import net.valterio.elife.view.member.gifts.adapter.GiftsAdapter;
import net.valterio.lib_common_ui.expandable_layout.ExpandableLayout;
import net.valterio.lib_common_ui.utils.ScreenUtil;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own click listener for the three section headers, as the nine-photo grid's delegate
 * and as the EasyPermissions callback target.
 */
public class ProfileActivity extends BaseCallActivity implements View.OnClickListener,
        BGASortableNinePhotoLayout.Delegate, EasyPermissions.PermissionCallbacks {
    /**
     * True during a pull-to-refresh and false during load-more; loadUpdates reads it to choose
     * between clearing the list with a new adapter and appending to the current one.
     */
    public boolean isRefreshing;
    public RefreshLayout refreshLayout;
    /**
     * Built only by a refreshing loadUpdates; the append path and the item click listener reuse
     * this instance.
     */
    public DiscoverListRecyclerAdapter adapter;
    public RecyclerView updatesRecyclerView;
    public LinearLayout profileLayout;
    public Toolbar toolbar;

    public TextView nicknameText, locationText, roleText, giftNumText, followersNumText, followingNumText;
    public TextView ourRulesText;
    public LinearLayout hideFollowGiftLayout;
    public ImageButton followButton;//关注/跳过
    public ImageView arrowRightIcon;//点击跳转个人资料页

    public LinearLayout maleLayout, femaleLayout, ourRulesLayout;
    public ImageView premiumIcon, verifyIcon, maleDrinkingIcon, maleSmokingIcon, femaleDrinkingIcon, femaleSmokingIcon;

    public RelativeLayout maleHeightLayout, maleWeightLayout, femaleHeightLayout, femaleWeightLayout;
    public TextView lookForCoupleText, lookForFemaleText, lookForMaleText;
    public TextView maleAgeText, femaleAgeText, maleHeightText, maleWeightText, maleSexualOrientationText;
    public TextView femaleHeightText, femaleWeightText, femaleSexualOrientationText;
    public CircleImageView headImage;
    public FloatingActionButton fabChat, fabVideo;

    public ExpandableLayout profileExpandable, photosExpandable, updatesExpandable;
    public BGASortableNinePhotoLayout photoLayout;
    public boolean openPhotos = false;//打开更多图片，默认false

    /**
     * memberId is the member being shown and is sent with every request on this screen; myMemberId
     * is the logged-in member, read from MemberManager in onCreate.
     */
    public Long memberId, myMemberId;
    /**
     * Starts as true and is settled in onCreate before setupPhotoLayout runs; if the memberId
     * extra is absent, onCreate returns early and it stays true.
     */
    public boolean isOwnProfile = true;//是否是自己的资料
    /**
     * Set by bindMemberInfo from followWith and sent unchanged by toggleFollow as the server's
     * follow flag.
     */
    public int followState=0;//0.未关注，1，已关注
    /**
     * Latest base-info result, handed to MyProfileActivity; it stays null until the first
     * successful load.
     */
    public MemberBaseInfoRESP.ResultObject resultObject;
    public Member member;
    /**
     * Inflated once in onCreate with no parent and reused by every gift popup, together with
     * giftsAdapter.
     */
    public View giftsPopupView;//送礼物弹出View
    public GiftsAdapter giftsAdapter;//礼物列表适配器

    /**
     * Next feed page to request; a refresh resets it to 1 and every successful loadUpdates adds
     * one.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    public int currentItemCount;
    public int previousItemCount;
    /**
     * Items added by the latest loadUpdates, currentItemCount minus previousItemCount. Load-more
     * requests another page only while this reaches pageSize, so with pageSize 10 a page of 7
     * items stops paging.
     */
    public int newItemCount;
    /**
     * Backing list for DiscoverListRecyclerAdapter; refreshes clear and refill this same list
     * rather than replacing it.
     */
    public List<Updates> updates = new ArrayList<>();
    /**
     * Server file records for the grid photos, kept in grid order so index i names the file at
     * grid position i; deletePhotoRequest and updatePhotoAddEnabled rely on this.
     */
    public List<CommonFiles> photoFiles = new ArrayList<>();
    /**
     * Comma-joined file ids, filled by CommonFilesListener and sent by savePhotoOrder.
     */
    public String photoFileIds = "";

    /**
     * 查看其他Profile个人资料页
     * @param memberId
     */
    public static void launch(Context packageContext, Long memberId) {
        Intent intent = new Intent(packageContext, ProfileActivity.class);
        intent.putExtra("memberId", memberId);
        packageContext.startActivity(intent);
    }

    /**
     * 查看其他Profile个人资料页的Photo
     * @param memberId
     */
    public static void launchWithPhotos(Context packageContext, Long memberId, boolean openPhotos) {
        Intent intent = new Intent(packageContext, ProfileActivity.class);
        intent.putExtra("memberId", memberId);
        intent.putExtra("openPhotos", openPhotos);
        packageContext.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);
        // Read before initViews, which checks openPhotos to decide which section starts open.
        openPhotos = getIntent().getBooleanExtra("openPhotos", false);

        initViews();

        // An absent extra yields the -1 default, which is treated as no member to show.
        Long memberId = getIntent().getLongExtra("memberId", -1l);
        if (memberId == -1l) {
            showTipThenDismiss("memberId is empty");
            return;
        }
        myMemberId = MemberManager.getInstance().getMember().getMId();
        // equals compares the boxed ids by value. On a match the screen becomes the editable own
        // profile; otherwise the chat, video, follow and gift controls appear and the edit arrow
        // is hidden.
        if (memberId.equals(myMemberId)) {
            fabChat.setVisibility(View.GONE);
            fabVideo.setVisibility(View.GONE);
            isOwnProfile = true;// 我的资料
            this.memberId=myMemberId;
            hideFollowGiftLayout.setVisibility(View.GONE);
            arrowRightIcon.setVisibility(View.VISIBLE);
        } else {
            fabChat.setVisibility(View.VISIBLE);
            fabVideo.setVisibility(View.VISIBLE);
            isOwnProfile = false;// 对方资料
            this.memberId=memberId;
            hideFollowGiftLayout.setVisibility(View.VISIBLE);
            arrowRightIcon.setVisibility(View.GONE);
        }


        giftsPopupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_gifts_layout, null);
        giftsAdapter = new GiftsAdapter(activity);

        // Branches on isOwnProfile, so it must run after the branch above.
        setupPhotoLayout();


        // Photos load only here and after registerPhoto; base info is loaded from onResume
        // instead.
        loadMemberPhotos();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.profile_menu, menu);
        // 自己的资料隐藏菜单组
        if (isOwnProfile) {
            // Menu.NONE is the default group id, so this hides or shows every item declared
            // without a group in profile_menu.
            menu.setGroupVisible(Menu.NONE, false);
        } else {
            menu.setGroupVisible(Menu.NONE, true);
        }
        return true;
    }

    /**
     * 每次回到页面都重新加载资料
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, so each return shows freshly
        // fetched base info.
        loadMemberInfo();
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, getString(R.string.title_profile));

        // Toolbar menu clicks route to block and report; any other item is consumed with no
        // action.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.action_block:
                        blockMember();
                        break;
                    case R.id.action_report:
                        promptReport();
                        break;
                }
                return true;
            }
        });

        profileExpandable = findViewById(R.id.expandable_layout_profile);
        photosExpandable = findViewById(R.id.expandable_layout_photos);
        updatesExpandable = findViewById(R.id.expandable_layout_updates);

        profileLayout = findViewById(R.id.ll_profile);
        // The three section headers share onClick below, which expands the tapped section and
        // collapses the other two.
        profileLayout.setOnClickListener(this);

        findViewById(R.id.ll_photos).setOnClickListener(this);
        findViewById(R.id.ll_updates).setOnClickListener(this);

        fabChat = findViewById(R.id.fab_chat);
        fabVideo = findViewById(R.id.fab_video);
        headImage = findViewById(R.id.iv_head);
        nicknameText = findViewById(R.id.tv_nickname);
        premiumIcon = findViewById(R.id.iv_premium);
        verifyIcon = findViewById(R.id.iv_verify);
        arrowRightIcon = findViewById(R.id.iv_arrow_right);
        locationText = findViewById(R.id.tv_location);
        hideFollowGiftLayout = findViewById(R.id.ll_hide_follow_gift);
        followButton = findViewById(R.id.btn_follow);
        giftNumText = findViewById(R.id.tv_gift_num);
        followersNumText = findViewById(R.id.tv_followers_num);
        followingNumText = findViewById(R.id.tv_following_num);
        roleText = findViewById(R.id.tv_i_am);
        lookForCoupleText = findViewById(R.id.tv_look_for_couple);
        lookForFemaleText = findViewById(R.id.tv_look_for_female);
        lookForMaleText = findViewById(R.id.tv_look_for_male);
        // male
        maleLayout = findViewById(R.id.ll_male);
        maleAgeText = findViewById(R.id.tv_male_age);
        maleSexualOrientationText = findViewById(R.id.tv_male_sexualOrientation);
        maleDrinkingIcon = findViewById(R.id.iv_male_drinking);
        maleSmokingIcon = findViewById(R.id.iv_male_smoking);
        maleHeightLayout = findViewById(R.id.rl_male_height);
        maleHeightText = findViewById(R.id.tv_male_height);
        maleWeightLayout = findViewById(R.id.rl_male_weight);
        maleWeightText = findViewById(R.id.tv_male_weight);
        // female
        femaleLayout = findViewById(R.id.ll_female);
        femaleAgeText = findViewById(R.id.tv_female_age);
        femaleSexualOrientationText = findViewById(R.id.tv_female_sexualOrientation);
        femaleDrinkingIcon = findViewById(R.id.iv_female_drinking);
        femaleSmokingIcon = findViewById(R.id.iv_female_smoking);
        femaleHeightLayout = findViewById(R.id.rl_female_height);
        femaleHeightText = findViewById(R.id.tv_female_height);
        femaleWeightLayout = findViewById(R.id.rl_female_weight);
        femaleWeightText = findViewById(R.id.tv_female_weight);
        ourRulesLayout = findViewById(R.id.ll_our_rules);
        ourRulesText = findViewById(R.id.tv_our_rules);
        photoLayout = findViewById(R.id.snpl_photos);

        refreshLayout = findViewById(R.id.refresh_layout);
        updatesRecyclerView = findViewById(R.id.rv_update);



        // Text and video chat share startChat, which does nothing until base info has produced a
        // member.
        fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startChat(false);
            }
        });
        fabVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startChat(true);
            }
        });

        // When launched through launchWithPhotos with openPhotos true, the Photos section starts
        // expanded and the other two collapsed.
        if (openPhotos) {
            profileExpandable.collapse();//关闭My Profile
            photosExpandable.expand();//展开Photos
            updatesExpandable.collapse();
        }

        setupRefresh();
    }


    public void setupRefresh() {
        refreshLayout.setEnableLoadMore(true);
        // A refresh restarts from page 1 and sets isRefreshing so loadUpdates replaces the list
        // instead of appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefreshing = true;
                pageNo = 1;
                loadUpdates();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                isRefreshing = false;
                // Another page is requested only when the previous load filled a whole page. With
                // pageSize 10, a load that added 10 items continues; one that added 4 ends paging.
                if (newItemCount >= pageSize) {
                    loadUpdates();
                    refreshlayout.setEnableAutoLoadMore(true);
                    // The load-more indicator is closed as soon as the request is issued, not when
                    // its reply arrives.
                    refreshlayout.finishLoadMore();
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }
        });

        // Starts the first refresh, which reaches loadUpdates through the listener above.
        refreshLayout.autoRefresh();
    }

    public final void setupPhotoLayout() {
        if (isOwnProfile) {
            photoLayout.setDelegate(this);
            photoLayout.setMaxItemCount(12);//在updatePhotoAddEnabled中限制不能超过6张照片
            photoLayout.setPlusEnable(true);
            photoLayout.setEditable(true);
            photoLayout.setSortable(true);
        } else {
            //只能预览大图，不能更改图片
            photoLayout.setPlusEnable(false);
            photoLayout.setEditable(false);
            photoLayout.setSortable(false);
            // The delegate is still set for other profiles, so tapping a photo opens the read-only
            // preview in onClickNinePhotoItem.
            photoLayout.setDelegate(this);
        }
    }

    /**
     * Dispatches clicks for the head image, follow button, gift and follow-count rows, the profile
     * link and the send-gift button. It is separate from onClick, which handles only the section
     * headers.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                previewHeadImage();
                break;
            case R.id.btn_follow:
                // Sends the current state, so a button showing followed (1) asks the server to
                // unfollow.
                toggleFollow(followState);
                break;

            case R.id.ll_gift:
                GiftsActivity.launch(activity);
                break;
            case R.id.ll_followers:
                FollowActivity.launch(activity, 1);
                break;
            case R.id.ll_following:
                FollowActivity.launch(activity, 0);
                break;

            case R.id.ll_my_profile:
                // Only the own profile opens the editor, passing the last base-info result, which
                // is still null before the first load.
                if (isOwnProfile) {
                    MyProfileActivity.start(activity, resultObject);
                }
                break;

            case R.id.btn_send_gift:
                openGiftSelector();
                break;
        }
    }

    /**
     * 打开相册选择一张照片
     */
    public void openImagePicker(int requestCode) {
        // Opens a single-image gallery with crop, compress, in-app edit and camera; GIF and WEBP
        // skip cropping. The chosen image returns to onActivityResult under requestCode, and the
        // add button passes 1, which routes it to handlePickedMedia.
        launchPicker(PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setCropEngine(new ImageUtils.ImageFileCropEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setImageEngine(GlideEngine.getInstance())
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
                .isGif(false), requestCode);
    }

    /**
     * forResult starts the selector, and its result arrives in onActivityResult with the same
     * requestCode.
     */
    public final void launchPicker(PictureSelectionModel model, int requestCode) {
        model.forResult(requestCode);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // On the own profile this opens the picker preview over the current grid with request code
        // 2, and its returned selection replaces the grid paths. Other profiles get a read-only
        // preview with request code 3.
        if (isOwnProfile) {
            startActivityForResult(new BGAPhotoPickerPreviewActivity.IntentBuilder(this)
                    .previewPhotos(models)
                    .selectedPhotos(models)
                    .maxChooseCount(1)
                    .currentPosition(position)
                    .isFromTakePhoto(false)
                    .build(), 2);
        } else {
            //只能预览大图，不能更改图片
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(this);
            // One photo is previewed alone, and several are previewed as a gallery starting at the
            // tapped position. With no items the builder is used without any photos.
            if (sortableNinePhotoLayout.getItemCount() == 1) {
                // 预览单张图片
                photoPreviewIntentBuilder.previewPhoto(sortableNinePhotoLayout.getData().get(position));
            } else if (sortableNinePhotoLayout.getItemCount() > 1) {
                // 预览多张图片
                photoPreviewIntentBuilder.previewPhotos(sortableNinePhotoLayout.getData())
                        .currentPosition(position);
            }
            // Request code 3 is shared with previewHeadImage; a result that comes back with data
            // opens the report dialog.
            startActivityForResult(photoPreviewIntentBuilder.build(), 3);
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Deletion happens only after confirmation. The captured position later indexes
        // photoFiles, so it assumes the grid and photoFiles still line up.
        ViewModule.showConfirmDialog(activity,
                getString(R.string.dialog_setting_delete_photo_title),
                getString(R.string.dialog_setting_delete_photo_message), new ViewModule.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        //dialog对话框选择确认后，在删除
                        deletePhotoRequest(position);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Code 1 makes onActivityResult hand the selection to handlePickedMedia.
        openImagePicker(1);
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
    }


    /**
     * Request codes: 1 is the picker result, 2 the own-grid preview, 3 a preview of another
     * member's photo or the head image. A null Intent is ignored for all three.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (data != null) {
                ArrayList<String> picturePaths = BGAPhotoPickerPreviewActivity.getSelectedPhotos(data);
                photoLayout.setData(picturePaths);
            }
        } else if (requestCode == 3) {
            if (data != null) {
                promptReport();
            }
        } else if (requestCode == 1) {
            if (data != null) {
                ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                handlePickedMedia(selectList);
            }
        }
    }


    /**
     * Fills in a missing width or height by reading the image or video file, then uploads only the
     * first item, so it expects a non-empty list.
     */
    public final void handlePickedMedia(ArrayList<LocalMedia> medias) {
        // 宽高缺失时补全媒体的宽高
        for (LocalMedia media : medias) {
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                // Images are checked first, then videos; media of any other type keep their zero
                // size.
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
        // uploadPhoto shows dialogs, so it is started on the UI thread; if this code is already
        // there, runOnUiThread runs the task at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LocalMedia media = medias.get(0);
                String filePath = DataUtils.getSandboxPath(media);//得到有用的沙盒路径
                //上传到服务器一张photo照片
                uploadPhoto(filePath);
            }
        });
    }

    /**
     * 添加一张图片并上传
     */
    public final void uploadPhoto(String photoPath) {
        // Sends one file as a multipart request with fileType IMAGE and the file keyed by its own
        // name. Two one-element array strings go with it, so busTypeArray reads ["ALBUM"]. On
        // success the first returned file id goes to registerPhoto.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("fileType", "IMAGE");
        StringBuffer busTypeArrayString = new StringBuffer();
        StringBuffer extrasArrayString = new StringBuffer();
        // An exception while building the file part is only printed, and the request is still sent
        // with whatever the array buffers held at that point.
        try {
            File file = FileUtils.getFileByPath(photoPath);
            params.putFile(file.getName(), file);
            busTypeArrayString.append("[");
            busTypeArrayString.append("\"").append("ALBUM").append("\"");
            busTypeArrayString.append("]");

            extrasArrayString.append("[");
            extrasArrayString.append("\"").append("").append("\"");
            extrasArrayString.append("]");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("busTypeArray", busTypeArrayString.toString().trim());
        params.put("extrasArray", extrasArrayString.toString().trim());

        FileApi.uploadCompressedFiles(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // A reply with no files just closes the loading dialog and registers nothing.
                dismissTipDialog();

                CommonFileListRESP commonFileListRESP = (CommonFileListRESP) responseObj;
                List<CommonFiles> commonFilesList = commonFileListRESP.getResultObject().getCommonFiles();
                if (commonFilesList != null && commonFilesList.size() > 0) {
                    // Only the first returned id is used, matching the single uploaded file.
                    String fileId = "" + commonFilesList.get(0).getCfId();
                    registerPhoto(fileId);
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss(failuer.getEmsg().toString());
            }
        });

    }

    /**
     * 注册照片到后端
     * @param fileId
     */
    public final void registerPhoto(String fileId) {
        // Registers one uploaded file as a member photo, then reloads every photo so the grid and
        // photoFiles are rebuilt together from the server.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("photoFileIds[]", fileId);
        //添加注册照片文件
        MemberApi.addPhoto(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();

                BaseRESP baseRESP = (BaseRESP) responseObj;
                showTipDialog(baseRESP.getReturnMsg());

                //暂时重新加载一下照片，还可以更优化
                loadMemberPhotos();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }

    /**
     * 注册已上传的照片并更新照片列表
     * @param models
     */
    public final void savePhotoOrder(ArrayList<String> models) {
        // Sends the comma-joined photoFileIds set by CommonFilesListener, which has already
        // appended those files to photoFiles. On success the given paths are appended to the grid,
        // so both lists grow in the same order.
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("photoFileIds[]", photoFileIds);
        MemberApi.addPhoto(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();

                BaseRESP baseRESP = (BaseRESP) responseObj;
                showTipDialog(baseRESP.getReturnMsg());

                photoLayout.addMoreData(models);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }


    /**
     * Resolves the file id from photoFiles at the grid position. On success it removes that
     * position from both the grid and photoFiles, keeping them aligned, and then rechecks the
     * six-photo limit.
     */
    public final void deletePhotoRequest(int position) {
        // A position outside photoFiles throws before the request is sent; the exception is caught
        // and printed.
        try {
            showLoadingDialog();
            RequestParams params = new RequestParams();
            params.put("photoFileIds[]", "" + photoFiles.get(position).getCfId());

            MemberApi.deletePhoto(params, new DisposeBusinessDataListener() {
                @Override
                public void onFailure(OkHttpException failuer) {
                    showTipThenDismiss(failuer.getEmsg().toString());
                }

                @Override
                public void onSuccess(Object responseObj) {
                    photoLayout.removeItem(position);
                    BaseRESP baseRESP = (BaseRESP) responseObj;
                    showTipDialog(baseRESP.getReturnMsg());

                    photoFiles.remove(position);
                    updatePhotoAddEnabled();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches up to 100 photos on a single page for memberId and rebuilds photoFiles and the grid
     * paths in the same pass.
     */
    public final void loadMemberPhotos() {
        RequestParams params = new RequestParams();
        params.put("pageNo", "1");
        params.put("pageSize", "100");
        params.put("memberId", "" + memberId);//哪个User的photo

        MemberApi.getPhotos(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {

                // Cleared before parsing, so a reload after registerPhoto does not duplicate
                // entries.
                photoFiles.clear();

                MemberPhotoRESP memberPhotoRESP = (MemberPhotoRESP) responseObj;
                List<MemberPhotos> photos = memberPhotoRESP.getResultObject().getPhotos().getResult();
                if (photos != null && photos.size() > 0) {
                    ArrayList<String> photoPaths = new ArrayList<>();
                    for (MemberPhotos photo : photos) {
                        // An entry without a file record is skipped for both lists, keeping the
                        // photo paths and photoFiles parallel.
                        if (photo.getCf() == null)
                            continue;
                        CommonFiles cf = photo.getCf();
                        photoPaths.add(DataUtils.buildImageUrl(cf.getObjectName()));

                        photoFiles.add(cf);
                    }
                    // Runs before setData and counts photoFiles, so the add button reflects the
                    // freshly loaded count.
                    updatePhotoAddEnabled();

                    photoLayout.setData(photoPaths);
                }

            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss(failuer.getEmsg().toString());
            }
        });
    }

    /**
     * 加载用户信息（根据memberId判断是否是他人资料）
     */
    public final void loadMemberInfo() {
        // Fetches and binds base info for memberId; it is called from onResume and after each
        // follow toggle.
        showLoadingDialog();

        RequestParams params = new RequestParams();
        params.put("memberId", "" + memberId);//哪个User的资料
        MemberApi.getBaseInfo(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                MemberBaseInfoRESP memberBaseInfoRESP = (MemberBaseInfoRESP) responseObj;

                // Only the own profile's reply is written back to MemberManager's cached member.
                if (isOwnProfile) {
                    MemberManager.getInstance().updateFromResponse(memberBaseInfoRESP);
                }

                bindMemberInfo(memberBaseInfoRESP);

                dismissTipDialog();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }

    /**
     * 加载数据
     * @param memberBaseInfoRESP
     */
    public final void bindMemberInfo(MemberBaseInfoRESP memberBaseInfoRESP) {
        // Copies a base-info reply into the views; a null result leaves the screen unchanged. Most
        // views here are only ever made visible; the smoking, drinking, premium and verify icons
        // are the ones that are also hidden.
        resultObject = memberBaseInfoRESP.getResultObject();
        if (resultObject == null) return;
        MemberNumbers number = resultObject.getNumbers();//获取数字（礼物数、粉丝数、关注数）
        if (!isOwnProfile) {//他人profile需要动态修改
            // A non-null followWith means the viewer already follows this member, giving state 1
            // with the skip button background; otherwise the state is 0 with the un-like
            // background.
            if (resultObject.getFollowWith() != null) {
                this.followState=1;
                followButton.setBackground(getResources().getDrawable(R.drawable.ic_spark_skip_button));
            } else {
                followButton.setBackground(getResources().getDrawable(R.drawable.ic_spark_un_like_button));
                this.followState=0;
            }
        }
        this.member = resultObject.getMember();//显示资料
        List<MemberBaseInfo> infos = resultObject.getMemberBaseInfos();//注意这个是baseinfo是一个集合，而不是一个！！！
        List<MemberLookingFor> memberLookingForList = resultObject.getMemberLookingForList();

        try {
            // Each looking-for role type reveals one label: 0 male, 1 female, 2 couple. Any other
            // value is ignored.
            if (memberLookingForList != null && memberLookingForList.size() > 0) {
                for (MemberLookingFor lookFor : memberLookingForList) {
                    int lookForType = lookFor.getRoleType();
                    switch (lookForType) {
                        case 0:
                            lookForMaleText.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            lookForFemaleText.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            lookForCoupleText.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            if (infos != null && infos.size() > 0) {
                Drawable roleDrawable;
                roleText.setVisibility(View.VISIBLE);
                // Two base-info entries mean a couple; with one entry, type 0 is male and any
                // other type is female. The default head image set here is replaced further down
                // when the member has a head file.
                if (infos.size() == 2) {
                    roleDrawable = getResources().getDrawable(R.drawable.ic_role_couple);
                    roleText.setText(getString(R.string.couple));
                    Glide.with(activity).load(R.drawable.head_default_couple_img).into(headImage);
                } else {
                    if (infos.get(0).getType() == 0) {
                        roleDrawable = getResources().getDrawable(R.drawable.ic_role_male);
                        roleText.setText(getString(R.string.male));
                        Glide.with(activity).load(R.drawable.head_default_male_img).into(headImage);
                    } else {
                        roleDrawable = getResources().getDrawable(R.drawable.ic_role_female);
                        roleText.setText(getString(R.string.female));
                        Glide.with(activity).load(R.drawable.head_default_female_img).into(headImage);
                    }
                }
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first.
                roleDrawable.setBounds(0, 0, roleDrawable.getMinimumWidth(), roleDrawable.getMinimumHeight());
                roleText.setCompoundDrawables(roleDrawable, null, null, null);


                // Each entry fills the section for its own type, so a couple fills both the male
                // and the female section.
                for (MemberBaseInfo info : infos) {
                    if (info.getType() == 0) {
                        maleLayout.setVisibility(View.VISIBLE);
                        if (info.getAge() != null) {
                            maleAgeText.setVisibility(View.VISIBLE);
                            maleAgeText.setText("• " + info.getAge());
                        }
                        // A null smoking or drinking flag leaves that icon as it was.
                        if (info.getSmoking() != null) {
                            if (info.getSmoking()) {
                                maleSmokingIcon.setVisibility(View.VISIBLE);
                            } else {
                                maleSmokingIcon.setVisibility(View.GONE);
                            }
                        }
                        if (info.getDrinking() != null) {
                            if (info.getDrinking()) {
                                maleDrinkingIcon.setVisibility(View.VISIBLE);
                            } else {
                                maleDrinkingIcon.setVisibility(View.GONE);
                            }
                        }
                        if (info.getHeight() != null) {
                            maleHeightLayout.setVisibility(View.VISIBLE);
                            maleHeightText.setText(String.valueOf(info.getHeight()));
                        }
                        if (info.getWeight() != null) {
                            maleWeightLayout.setVisibility(View.VISIBLE);
                            maleWeightText.setText(String.valueOf(info.getWeight()));
                        }
                        if (info.getSexualOrientation() != null) {
                            maleSexualOrientationText.setVisibility(View.VISIBLE);
                            maleSexualOrientationText.setText(info.getSexualOrientation().getName());
                        }
                    } else if (info.getType() == 1) {
                        femaleLayout.setVisibility(View.VISIBLE);
                        if (info.getAge() != null) {
                            femaleAgeText.setVisibility(View.VISIBLE);
                            femaleAgeText.setText("• " + info.getAge());
                        }
                        if (info.getSmoking() != null) {
                            if (info.getSmoking()) {
                                femaleSmokingIcon.setVisibility(View.VISIBLE);
                            } else {
                                femaleSmokingIcon.setVisibility(View.GONE);
                            }
                        }
                        if (info.getDrinking() != null) {
                            if (info.getDrinking()) {
                                femaleDrinkingIcon.setVisibility(View.VISIBLE);
                            } else {
                                femaleDrinkingIcon.setVisibility(View.GONE);
                            }
                        }
                        if (info.getHeight() != null) {
                            femaleHeightLayout.setVisibility(View.VISIBLE);
                            femaleHeightText.setText(String.valueOf(info.getHeight()));
                        }
                        if (info.getWeight() != null) {
                            femaleWeightLayout.setVisibility(View.VISIBLE);
                            femaleWeightText.setText(String.valueOf(info.getWeight()));
                        }
                        if (info.getSexualOrientation() != null) {
                            femaleSexualOrientationText.setVisibility(View.VISIBLE);
                            femaleSexualOrientationText.setText(info.getSexualOrientation().getName());
                        }
                    }
                }

            }

            // A missing count is shown as 0.
            if (number != null) {
                giftNumText.setText(number.getNumberOfReceivedGifts() != null ? number.getNumberOfReceivedGifts().toString() : "0");
                followersNumText.setText(number.getNumberOfFollowers() != null ? number.getNumberOfFollowers().toString() : "0");
                followingNumText.setText(number.getNumberOfFollowing() != null ? number.getNumberOfFollowing().toString() : "0");
            }

            if (member != null) {
                // This load comes after the default head image above, so the member's own head
                // file takes its place when present.
                if (member.getHeadFile() != null) {
                    Glide.with(activity)
                            .load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                            .placeholder(R.drawable.placeholder_img)//占位图
                            .error(R.drawable.placeholder_img)//加载失败的图
                            .into(headImage);
                }
                nicknameText.setText(member.getNickname());
                locationText.setText(DataUtils.joinJsonArray(member.getFullLocationNames(), true));

                if (member.getVip()) {
                    premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    premiumIcon.setVisibility(View.GONE);
                }
                // A null verified flag counts as not verified.
                if (member.getVerified() != null && member.getVerified()) {
                    verifyIcon.setVisibility(View.VISIBLE);
                } else {
                    verifyIcon.setVisibility(View.GONE);
                }


                String signature = member.getSignature();
                // A null or empty signature leaves the rules section untouched.
                if (signature != null && !"".equals(signature)) {
                    ourRulesLayout.setVisibility(View.VISIBLE);
                    ourRulesText.setText(signature);
                }
            }

        } catch (Exception e) {
            // Any exception stops binding at that point and is only printed; views set before it
            // keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * Sends followState as the flag, and on success reloads base info, which rebinds followState
     * and the button. For example, state 1 sends "1", the member is unfollowed, and the reload
     * sets state 0.
     */
    public final void toggleFollow(int curState) {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("followedMemberId", "" + memberId);//要关注的用户id
        params.put("concernOrCallOff", "" + curState);//标志  “0”关注  “1”取消关注

        MemberApi.sendFollow(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                BaseRESP baseRESP = (BaseRESP) responseObj;
                showTipDialog(baseRESP.getReturnMsg());

                loadMemberInfo();
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }

    /**
     * Requests page pageNo of this member's updates, then rebuilds the list on a refresh or
     * appends to it on load-more, and works out newItemCount for the paging check. For example, a
     * refresh returning 10 gives previous 0, current 10, new 10 and a fresh adapter. A later
     * load-more returning 4 gives previous 10, current 14, new 4, notifies positions 10 to 13 and
     * marks no more data.
     */
    public final void loadUpdates() {
        RequestParams params = new RequestParams();
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "" + pageSize);
        params.put("memberId", "" + memberId);//该用户的happening

        DiscoverApi.getDiscoverFeed(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                refreshLayout.finishRefresh();
                // Clears any earlier no-more-data state; the check further down sets it again when
                // this page came back short.
                refreshLayout.resetNoMoreData();

                DiscoverListRESP discoverListRESP = (DiscoverListRESP) responseObj;
                List<Updates> resultList = discoverListRESP.getResultObject().getUpdates().getResult();
                if (isRefreshing) {
                    if (updates != null) {
                        updates.clear();
                    }
                    previousItemCount = 0;
                } else {
                    if (updates != null) {
                        previousItemCount = updates.size();
                    } else {
                        previousItemCount = 0;
                    }
                }
                if (updates != null) {
                    updates.addAll(resultList);
                    currentItemCount = updates.size();
                } else {
                    currentItemCount = 0;
                }

                //newItemCount是新加载的item个数
                newItemCount = currentItemCount-previousItemCount;
                if (isRefreshing) {
                    // A refresh builds a new layout manager and adapter over the same updates
                    // list.
                    updatesRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    adapter = new DiscoverListRecyclerAdapter(activity, updates);
                    //别忘了！！为Recycler设置适配器
                    updatesRecyclerView.setAdapter(adapter);

                } else {//没有new，而是只刷新新加载的元素
                    // currentSize minus newItemCount is the first new position, right after the
                    // items that were already shown.
                    int currentSize = 0;
                    if (updates != null) {
                        currentSize = updates.size();
                    }
                    //通知adapter数据更新，增加或更新部分
                    adapter.notifyItemRangeInserted(currentSize - newItemCount, newItemCount);
                    adapter.notifyItemRangeChanged(currentSize - newItemCount, newItemCount);
                }
                // Incremented after every success, so after a refresh loads page 1 the next
                // load-more asks for page 2.
                pageNo++;
                updatesRecyclerView.setVisibility(View.VISIBLE);

                if (newItemCount<pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // The listener is reattached after each load, and its positions index straight
                // into updates.
                adapter.setOnItemClickListener(new DiscoverListRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onHeadClick(View view, int position) {
                    }

                    @Override
                    public void onLikeClick(View view, int position) {
                        // The local variable shadows the field, so the field is reached through
                        // ProfileActivity.this.
                        Updates updates = ProfileActivity.this.updates.get(position);

                        toggleLike(updates, view);
                    }

                    @Override
                    public void onOperateClick(View view, int position) {
                    }

                    /**作为item的点击方法*/
                    @Override
                    public void onItemClick(View view, int position) {
                        Updates updates = ProfileActivity.this.updates.get(position);

                        if (updates != null) {
                            DiscoverDetailActivity.start(activity, updates.getuId(), updates);
                        }
                    }
                });

            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }

    /**
     * 点赞或取消点赞一条动态
     * @param updates
     * @param view
     */
    public final void toggleLike(Updates updates, View view) {
        // Toggles a like on the server, then mirrors it locally. The counter text is read, changed
        // by one and the icon swapped, and then markedLikes is flipped and likes stored. For
        // example, text 5 with markedLikes false becomes 6 with the highlighted icon and
        // markedLikes true.
        DiscoverApi.toggleUpdatesLike(updates.getuId(), updates.getMemberId(), new DiscoverApi.OnClickListener() {
            @Override
            public void onSuccess(Object responseObj) {

                // Looks up the like counter under the view the adapter passed in.
                TextView likeTextView = view.findViewById(R.id.tv_like_num);

                // With a null markedLikes nothing changes locally, but the server message is still
                // shown.
                if (updates.getMarkedLikes() != null) {
                    Drawable drawableLike = getResources().getDrawable(R.drawable.ic_updates_like);
                    int likeCount;
                    if (updates.getMarkedLikes()) {
                        likeCount = Integer.parseInt(likeTextView.getText().toString());
                        likeCount--;
                        likeTextView.setText("" + likeCount);
                        drawableLike = getResources().getDrawable(R.drawable.ic_updates_like);
                    } else {
                        likeCount = Integer.parseInt(likeTextView.getText().toString());
                        likeCount++;
                        likeTextView.setText("" + likeCount);
                        drawableLike = getResources().getDrawable(R.drawable.ic_updates_like_highlight);
                    }
                    //点赞的图表的高亮显示
                    drawableLike.setBounds(0, 0, drawableLike.getMinimumWidth(), drawableLike.getMinimumHeight());
                    likeTextView.setCompoundDrawables(drawableLike, null, null, null);

                    updates.setMarkedLikes(!updates.getMarkedLikes());
                    updates.setLikes(likeCount);
                }

                BaseRESP baseRESP = (BaseRESP) responseObj;
                showTipDialog(baseRESP.getReturnMsg());
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg().toString());
            }
        });
    }

    /**
     * Sends only the block request and shows the server message; nothing on this screen changes.
     */
    public void blockMember() {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("blockedMemberId", "" + memberId);
        MemberApi.markBlock(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                BaseRESP baseRESP = (BaseRESP) responseObj;
                showTipDialog(baseRESP.getReturnMsg());
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }


    /**
     * 发送举报 dialog
     */
    public final void promptReport() {
        // showReportDialog is inherited, and the chosen reason is passed to reportMember.
        showReportDialog("Report this member", new OnReportSendClickListener() {
            @Override
            public void onReportSend(String selectContent) {
                reportMember(selectContent);
            }
        });
    }

    public final void reportMember(String selectContent) {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("memberId", "" + memberId);//被举报人的ID
        params.put("reportReason", selectContent);//举报原因
        MemberApi.submitMemberReport(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                BaseRESP baseRESP = (BaseRESP) responseObj;
                showTipDialog(baseRESP.getReturnMsg());
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }

    /**
     * 调用礼物列表popup
     */
    public final void openGiftSelector() {
        // Loads the gift types first, then opens the popup with the shared popup view and adapter.
        // Choosing a gift calls sendGift with the popup and dialog so they can be closed
        // afterwards.
        showLoadingDialog();
        MemberApi.getGiftTypes(new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();
                ViewModule.showGiftPopup(((GiftTypeRESP) responseObj).getResultObject().getGiftTypes(), activity, giftsPopupView, headImage, giftsAdapter, new ViewModule.OnSendGiftsClickListener() {
                    @Override
                    public void onSendGift(GiftType giftType, int sendNum, QMUIFullScreenPopup popup, QMUIDialog dialog) {
                        sendGift(giftType, sendNum, popup, dialog);
                    }
                });
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });

    }

    /**
     * Closes the dialog and popup only on success, so after a failure they stay open; either may
     * be null.
     */
    public final void sendGift(GiftType giftType, int sendNum, QMUIFullScreenPopup popup, QMUIDialog dialog) {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        params.put("receiveMemberId", "" + memberId);//接收礼物的用户id
        params.put("giftTypeId", "" + giftType.getGtId());
        params.put("sendNumber", "" + sendNum);
        params.put("source", "" + 0);//礼物来源
        MemberApi.sendGift(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                BaseRESP baseRESP = (BaseRESP) responseObj;
                showTipDialog(baseRESP.getReturnMsg());

                if (dialog != null) {
                    dialog.dismiss();
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }

    /**
     * 预览HeadImage
     */
    public final void previewHeadImage() {
        // Does nothing until a member with a head file has loaded. It uses request code 3, so
        // returning with data opens the report dialog, as in onClickNinePhotoItem.
        if (member != null && member.getHeadFile() != null) {
            BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(this);
            String headFileUrl = DataUtils.buildImageUrl(member.getHeadFile().getObjectName());
            photoPreviewIntentBuilder.previewPhoto(headFileUrl);
            startActivityForResult(photoPreviewIntentBuilder.build(), 3);
        }
    }

    /**
     * Returns silently while member is null, before base info has loaded. Otherwise it fetches the
     * chat id for the shown member and opens the chat, as a video call when isVideo is true.
     */
    public final void startChat(boolean isVideo) {
        try {
            if (member == null) {
                return;//网络没有加载出来
            }

            ChatApi.getChatIdAsync(member.getMId(), new ChatApi.OnClickListener() {
                @Override
                public void onSuccess(Object responseObj) {

                    ChatIdRESP chatIdRESP = (ChatIdRESP) responseObj;

                    // A null response opens nothing.
                    if (chatIdRESP != null) {
                        ChatActivity.startChat(activity, member, chatIdRESP.getResultObject().getChatId(), isVideo, false);
                    }
                }

                @Override
                public void onFailure(OkHttpException failuer) {
                    showTipThenDismiss( ""+failuer.getEmsg());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Header height is taken from profileLayout for all three headers, and 5 is added to the
     * status bar height. For example, toolbar 56, status bar 24 and headers 48 give 56 + 29 + 144
     * = 229, leaving 571 on an 800-pixel screen. This runs on every focus change, so the sizes are
     * reapplied each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 展开区域的高度 = 屏幕高度 - toolbar、顶部及三个标题栏的高度
        int height =  toolbar.getMeasuredHeight()+ (ScreenUtil.getStatusBarHeight(activity)+5)+profileLayout.getMeasuredHeight()*3;
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) updatesExpandable.getLayoutParams();
        llp.weight = -1;
        llp.height = ScreenUtil.getScreenHeight(activity)-height;
        // The same LayoutParams object, taken from updatesExpandable, is set on all three
        // sections, so they share one height.
        profileExpandable.setLayoutParams(llp);
        updatesExpandable.setLayoutParams(llp);
        photosExpandable.setLayoutParams(llp);
    }

    /**
     * Expands the tapped section and collapses the other two, so after any header tap exactly one
     * section is open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_profile:
                profileExpandable.expand();
                photosExpandable.collapse();
                updatesExpandable.collapse();
                break;
            case R.id.ll_photos:
                profileExpandable.collapse();
                photosExpandable.expand();
                updatesExpandable.collapse();
                break;
            case R.id.ll_updates:
                profileExpandable.collapse();
                photosExpandable.collapse();
                updatesExpandable.expand();
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1 shows a message; other denials are ignored, and granted permissions
        // need no action.
        if (requestCode == 1) {
            Toast.makeText(this, "You have rejected the relevant permissions required for \"Picture Selection\"!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Enables the add button while photoFiles holds fewer than 6 entries: 5 shows it and 6 hides
     * it, and a null list also hides it.
     */
    public final void updatePhotoAddEnabled() {
        // 最多6张照片
        if (photoFiles != null && photoFiles.size() < 6) {
            photoLayout.setPlusEnable(true);
        } else {
            photoLayout.setPlusEnable(false);
        }
    }


}
