/*
 * Shows one feed post, an Updates object handed over by the launching screen, as a header card
 * above its comment list, and lets the user comment, like, join, report and preview photos. start
 * puts the id and the object into the Intent. onCreate reads them back, builds the RecyclerView,
 * builds the header through addHeaderView and bindUpdateCard, and then calls loadComments.
 * Pull-to-refresh and a successful sendComment also call loadComments. Every handler shares the
 * updateId and updateInfo fields, and toggleLike changes updateInfo in place. Reporting opens from
 * the card's popup menu, or when the photo preview returns with request code 3.
 */
package net.valterio.elife.view.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import net.valterio.elife.R;
import net.valterio.elife.api.DiscoverApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.DiscoverCommentsListRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.CommonFiles;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.Updates;
import net.valterio.elife.bean.UpdatesComments;
import net.valterio.elife.bean.UpdatesPartner;
import net.valterio.elife.bean.UpdatesTopic;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.view.discover.adapter.CommentsRecyclerAdapter;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * Acts as the nine-photo grid delegate so that taps on the header card's photos come back here.
 */
public class DiscoverDetailActivity extends BaseCallActivity implements
        BGASortableNinePhotoLayout.Delegate {

    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.rv_comments)
    public RecyclerView rvComments;
    @BindView(R.id.et_content)
    public EditText etContent;
    @BindView(R.id.btn_send)
    public Button btnSend;
    @BindView(R.id.refresh_layout)
    public SmartRefreshLayout refreshLayout;
    /**
     * The join row views come from the activity layout, not from the header card, so
     * bindUpdateCard shows and fills these fields directly.
     */
    @BindView(R.id.ll_join_member)
    public LinearLayout llJoinMember;
    @BindView(R.id.horsc)
    public HorizontalScrollView horsc;
    @BindView(R.id.rl_add_event)
    public RelativeLayout rlAddEvent;
    /**
     * Bound here, but bindUpdateCard and toggleLike work on a local view of the same name taken
     * from the header card.
     */
    @BindView(R.id.tv_like_num)
    public TextView tvLikeNum;

    /**
     * Post id from the Intent, where -1 means it was absent; it is sent as updatesId for comments
     * and used for reports.
     */
    public Long updateId;
    /**
     * Post passed through the Intent; the header card is filled from it, and its like flag is
     * flipped after each successful toggle.
     */
    public Updates updateInfo;

    public CommentsRecyclerAdapter commentsAdapter;

    /**
     * Last popup opened by showPopupMenu, kept so the menu's item listener can dismiss it.
     */
    public QMUIPopup mNormalPopup;

    /**
     * Both extras are needed, because onCreate stops early when the id is missing or the Updates
     * object is null; the object is read back with getSerializableExtra.
     */
    public static void start(final Context context, final Long updateId, final Updates updates) {
        Intent intent = new Intent(context, DiscoverDetailActivity.class);
        intent.putExtra("updateId", updateId);
        intent.putExtra("update_info", updates);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_detail);
        ButterKnife.bind(this);

        setupToolbar(toolbar, getString(R.string.discover_title_detail));

        // The -1 default makes a missing extra detectable. In that case, or with a null post,
        // setup ends after the tip, so no adapter, header or refresh listener is attached.
        updateId = getIntent().getLongExtra("updateId", -1L);
        updateInfo = (Updates) getIntent().getSerializableExtra("update_info");
        if (updateId == -1 || updateInfo == null) {
            showTipThenDismiss("updateId is empty");
            return;
        }

        rvComments.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        commentsAdapter = new CommentsRecyclerAdapter(activity);
        rvComments.addItemDecoration(new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL));
        rvComments.setAdapter(commentsAdapter);

        // Must come after commentsAdapter is created, since addHeaderView hands the card to the
        // adapter.
        addHeaderView(rvComments);

        loadComments();

        // All comments arrive as one page of up to 1000, so load-more is marked finished and only
        // pull-to-refresh stays active.
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                loadComments();
            }
        });
    }

    /**
     * Requests page 1 with size 1000 as the full comment list for this post. On success it stops
     * the refresh spinner and replaces the adapter contents, but only when the result is
     * non-empty; an empty result leaves the previous comments on screen. On failure it also stops
     * the spinner and shows the server's message.
     */
    public final void loadComments() {
        RequestParams params = new RequestParams();
        params.put("updatesId", "" + updateId);
        params.put("pageNo", "1");
        params.put("pageSize", "1000");

        DiscoverApi.getCommentsList(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(final Object responseObj) {
                refreshLayout.finishRefresh();

                DiscoverCommentsListRESP resp = (DiscoverCommentsListRESP) responseObj;

                final List<UpdatesComments> comments = resp.getResultObject().getUpdatesComments().getResult();
                if (comments != null && comments.size() > 0) {
                    commentsAdapter.clear();
                    commentsAdapter.addComments(comments);

                    // The listener is set again on each non-empty load, so it indexes into the
                    // list from that load.
                    commentsAdapter.setOnItemClickListener(new CommentsRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // position 0 is the header view
                            Member member = comments.get(position - 1).getCommentatorMember();
                            if (member != null)
                                ProfileActivity.launch(activity, member.getMId());
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }
                    });
                }

            }

            @Override
            public void onFailure(final OkHttpException e) {
                refreshLayout.finishRefresh();
                showTipThenDismiss(e.getEmsg().toString());
            }
        });
    }

    /**
     * Reached through the binding class for iv_head and btn_send of the activity layout; iv_head
     * opens the profile of the post's author by memberId.
     */
    @OnClick({R.id.iv_head, R.id.btn_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                if (updateInfo != null) {
                    Long userId = updateInfo.getMemberId();
                    ProfileActivity.launch(activity, userId);
                }
                break;
            case R.id.btn_send:
                sendComment();
                break;
        }
    }

    /**
     * Text is trimmed before the empty check, so "  " only shows a tip. On success the list is
     * reloaded from the server instead of appending locally, then the input is cleared and the
     * keyboard hidden; on failure the typed text stays.
     */
    public final void sendComment() {

        final String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showTipThenDismiss("comment is empty");
            return;
        }

        RequestParams params = new RequestParams();
        params.put("updatesId", "" + updateId);
        params.put("comment", "" + content);

        DiscoverApi.postComment(params, new DisposeBusinessDataListener() {

            @Override
            public void onSuccess(final Object responseObj) {

                loadComments();

                etContent.setText("");
                QMUIKeyboardHelper.hideKeyboard(etContent);
            }

            @Override
            public void onFailure(final OkHttpException e) {
                showTipThenDismiss(e.getEmsg().toString());
            }
        });
    }

    /**
     * Inflates the same layout as a feed list item, using rv only for its layout params (not
     * attached), fills it from updateInfo, and gives it to the adapter as the header at position
     * 0.
     */
    public final void addHeaderView(final RecyclerView rv) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View headerView = inflater.inflate(R.layout.item_discover_list_layout, rv, false);
        bindUpdateCard(headerView);

        commentsAdapter.setHeaderView(headerView);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 is the photo preview started in onClickNinePhotoItem; a RESULT_OK return
        // from it opens the report dialog.
        if (resultCode == RESULT_OK && requestCode == 3) {
            showReportDialog();
        }
    }

    /**
     * Fills the header card from updateInfo and wires its join, menu and like click handlers. When
     * updateInfo is null, views are looked up and the delegate is set, but nothing is filled or
     * wired.
     */
    public final void bindUpdateCard(final View headerView) {
        CircleImageView ivHead = headerView.findViewById(R.id.iv_head);
        ImageView ivOperate = headerView.findViewById(R.id.iv_operate);
        TextView tvTitle = headerView.findViewById(R.id.tv_title);
        TextView tvContent = headerView.findViewById(R.id.tv_content);
        BGASortableNinePhotoLayout snplPhotos = headerView.findViewById(R.id.snpl_photos);

        TextView tvName = headerView.findViewById(R.id.tv_name);
        ImageView ivRole = headerView.findViewById(R.id.iv_role);
        TextView tvCommentNum = headerView.findViewById(R.id.tv_comment_num);
        // The card's own like view, which shadows the bound field and is the view that toggleLike
        // later updates.
        TextView tvLikeNum = headerView.findViewById(R.id.tv_like_num);
        ImageView ivAddEvent = headerView.findViewById(R.id.iv_event_add);
        TextView tvTag = headerView.findViewById(R.id.tv_tag);

        snplPhotos.setDelegate(this);

        if (updateInfo != null) {

            Member member = updateInfo.getMember();
            if (member != null) {

                // The role picks the badge and a default avatar; any other role value leaves both
                // unset. The head-file load below then replaces the avatar, using the placeholder
                // while loading or on error.
                switch (member.getRoleType()) {
                    case 0://Man
                        ivRole.setBackgroundResource(R.drawable.ic_role_male);
                        Glide.with(activity).load(R.drawable.head_default_male_img).into(ivHead);
                        break;
                    case 1://Woman
                        ivRole.setBackgroundResource(R.drawable.ic_role_female);
                        Glide.with(activity).load(R.drawable.head_default_female_img).into(ivHead);
                        break;
                    case 2://Couple
                        ivRole.setBackgroundResource(R.drawable.ic_role_couple);
                        Glide.with(activity).load(R.drawable.head_default_couple_img).into(ivHead);
                        break;
                }

                tvName.setText(member.getNickname());

                if (member.getHeadFile() != null) {
                    Glide.with(activity)
                            .load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                            .placeholder(R.drawable.placeholder_img)
                            .error(R.drawable.placeholder_img)
                            .into(ivHead);
                }
            }

            tvTitle.setText(updateInfo.getTitle());
            // Content is hidden when it is null or the empty string, so a title-only post shows no
            // empty gap.
            if (updateInfo.getContent() == null || "".equals(updateInfo.getContent())) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(updateInfo.getContent());
            }

            // Null counts show as "0", which keeps the like text a parseable integer for
            // toggleLike.
            tvCommentNum.setText(updateInfo.getComments() == null ? "0" : "" + updateInfo.getComments());
            tvLikeNum.setText(updateInfo.getLikes() != null ? "" + updateInfo.getLikes() : "0");
            if (updateInfo.getTopic() != null) {
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(updateInfo.getTopic().getName());
            } else {
                tvTag.setVisibility(View.GONE);
            }

            Drawable drawable = getResources().getDrawable(R.drawable.ic_updates_like);
            // The highlighted icon is used only when markedLikes is non-null and true.
            if (updateInfo.getMarkedLikes() != null && updateInfo.getMarkedLikes()) {
                drawable = getResources().getDrawable(R.drawable.ic_updates_like_highlight);
            }
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvLikeNum.setCompoundDrawables(drawable, null, null, null);

            // Read once; mId is compared with partner and author ids through Long.equals, so
            // matching is by value.
            final Member currentMember = MemberManager.getInstance().getMember();
            final Long mId = currentMember.getMId();

            final UpdatesTopic topic = updateInfo.getTopic();
            // Both join views start hidden and are shown only for a topic of type 1.
            rlAddEvent.setVisibility(View.GONE);
            ivAddEvent.setVisibility(View.GONE);
            if (topic != null) {
                // Example: type 1, partners [A, B], current member B, author C gives a list
                // showing A and B with the join icon hidden. With no partners, the scroller is
                // hidden and the icon shown unless the viewer is the author.
                if (topic.getType() == 1) {
                    rlAddEvent.setVisibility(View.VISIBLE);

                    List<UpdatesPartner> updatesPartnerList = updateInfo.getUpdatesPartners();
                    if (updatesPartnerList != null && updatesPartnerList.size() > 0) {
                        horsc.setVisibility(View.VISIBLE);
                        llJoinMember.removeAllViews();

                        boolean isJoined = false;
                        for (UpdatesPartner up : updatesPartnerList) {
                            if (up.getMemberId().equals(mId)) {
                                isJoined = true;
                            }
                            View joinMemberView = createJoinMemberView(up);

                            llJoinMember.addView(joinMemberView);
                        }
                        if (isJoined) {
                            ivAddEvent.setVisibility(View.GONE);
                        } else {
                            ivAddEvent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        horsc.setVisibility(View.GONE);
                        ivAddEvent.setVisibility(View.VISIBLE);
                    }

                    // The author never sees the join icon, whatever the partner list holds.
                    if (updateInfo.getMemberId().equals(mId)) {
                        ivAddEvent.setVisibility(View.GONE);
                    }

                } else {
                    rlAddEvent.setVisibility(View.GONE);
                }
            }

            // Each object name becomes a full URL for the grid; with no images the grid keeps no
            // data.
            List<CommonFiles> images = updateInfo.getImages();
            if (images != null && images.size() > 0) {

                ArrayList<String> imageUrls = new ArrayList<String>();
                for (CommonFiles cf : images) {
                    imageUrls.add(DataUtils.buildImageUrl(cf.getObjectName()));
                }

                snplPhotos.setData(imageUrls);
            }

            // Shows a loading dialog and joins by the post's uId. On success it appends the
            // current member locally as a partner view and hides the join icon, without reloading
            // updateInfo; on failure it shows the exception message.
            ivAddEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showLoadingDialog();
                    DiscoverApi.joinUpdates(updateInfo.getuId(), new DiscoverApi.OnClickListener() {
                        @Override
                        public void onSuccess(final Object respObj) {

                            horsc.setVisibility(View.VISIBLE);
                            rlAddEvent.setVisibility(View.VISIBLE);
                            ivAddEvent.setVisibility(View.GONE);

                            // Only the member is set on this partner, which is the only field
                            // createJoinMemberView reads.
                            UpdatesPartner up = new UpdatesPartner();
                            up.setMember(currentMember);
                            View joinMemberView = createJoinMemberView(up);

                            llJoinMember.addView(joinMemberView);

                            BaseRESP resp = (BaseRESP) respObj;
                            showTipDialog(resp.getReturnMsg());
                        }

                        @Override
                        public void onFailure(final OkHttpException e) {
                            showTipThenDismiss(e.getMessage());
                        }
                    });
                }
            });

            ivOperate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    showPopupMenu(ivOperate);
                }
            });

            tvLikeNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    toggleLike(tvLikeNum);
                }
            });
        }
    }

    /**
     * Inflated without a parent, so the MATCH_PARENT width and WRAP_CONTENT height are set
     * explicitly before the caller adds the view to llJoinMember. The placeholder is shown first
     * and replaced by the member's head image when there is one. Tapping the item opens that
     * member's profile.
     */
    public final View createJoinMemberView(final UpdatesPartner updatesPartner) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_discover_event_join_member_list_layout, null);
        CircleImageView ivHead = itemView.findViewById(R.id.iv_head);

        Glide.with(activity).load(R.drawable.placeholder_img).into(ivHead);
        final Member member = updatesPartner.getMember();
        if (member.getHeadFile() != null) {
            Glide.with(activity)
                    .load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                    .placeholder(R.drawable.placeholder_img)
                    .error(R.drawable.placeholder_img)
                    .into(ivHead);
        }

        itemView.findViewById(R.id.ll_member_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.launch(activity, member.getMId());
            }
        });

        itemView.setLayoutParams(layoutParams);
        return itemView;
    }

    /**
     * Toggles on the server with the post's uId and author id, then updates the count from the
     * displayed text instead of fetching it again. Example: "5" with markedLikes true becomes "4"
     * with the plain icon and the flag set false; "5" with false becomes "6" highlighted. When
     * markedLikes is null, only the tip is shown.
     */
    public final void toggleLike(final TextView tvLikeNum) {

        DiscoverApi.toggleUpdatesLike(updateInfo.getuId(), updateInfo.getMemberId(), new DiscoverApi.OnClickListener() {
            @Override
            public void onSuccess(final Object respObj) {
                BaseRESP resp = (BaseRESP) respObj;
                showTipDialog(resp.getReturnMsg());

                if (updateInfo.getMarkedLikes() != null) {

                    Drawable drawable = getResources().getDrawable(R.drawable.ic_updates_like);

                    if (updateInfo.getMarkedLikes()) {//已赞,取消赞,变数,并改变为无赞样式

                        tvLikeNum.setText("" + (Integer.parseInt(tvLikeNum.getText().toString()) - 1));
                    } else {

                        tvLikeNum.setText("" + (Integer.parseInt(tvLikeNum.getText().toString()) + 1));
                        drawable = getResources().getDrawable(R.drawable.ic_updates_like_highlight);
                    }

                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvLikeNum.setCompoundDrawables(drawable, null, null, null);

                    // Keeping the flipped flag on updateInfo makes the next tap take the other
                    // branch.
                    updateInfo.setMarkedLikes(!updateInfo.getMarkedLikes());
                }
            }

            @Override
            public void onFailure(final OkHttpException e) {
                showTipThenDismiss(e.getEmsg().toString());
            }
        });
    }

    @Override
    public void onClickAddNinePhotoItem(final BGASortableNinePhotoLayout sortableNinePhotoLayout, final View view, final int position,
                  final ArrayList<String> models) {

    }

    @Override
    public void onClickDeleteNinePhotoItem(final BGASortableNinePhotoLayout sortableNinePhotoLayout, final View view, final int position, final String model,
                  final ArrayList<String> models) {
    }

    /**
     * Previews one photo, or the whole set starting at the tapped index; request code 3 ties the
     * return to onActivityResult.
     */
    @Override
    public void onClickNinePhotoItem(final BGASortableNinePhotoLayout sortableNinePhotoLayout, final View view, final int position, final String model,
                  final ArrayList<String> models) {
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(activity);
        if (sortableNinePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(sortableNinePhotoLayout.getData().get(position));
        } else if (sortableNinePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(sortableNinePhotoLayout.getData()) // 当前预览的图片路径集合
                    .currentPosition(position); // 当前预览图片的索引
        }
        startActivityForResult(photoPreviewIntentBuilder.build(), 3);
    }

    @Override
    public void onNinePhotoItemExchanged(final BGASortableNinePhotoLayout sortableNinePhotoLayout, final int fromPosition, final int toPosition, final ArrayList<String> models) {

    }

    /**
     * Builds a two-entry list popup: index 0 opens the report dialog, and index 1 (cancel) only
     * dismisses it. The popup is 150 dp wide with 300 dp given for its height, prefers to open
     * above the anchor, and is offset by 5 dp when it does.
     */
    public final void showPopupMenu(final View anchor) {
        String[] listItems = new String[]{
                this.getResources().getString(R.string.toolbar_menu_report),
                this.getResources().getString(R.string.dialog_button_cancel)
        };
        List<String> data = new ArrayList<>();
        Collections.addAll(data, listItems);
        ArrayAdapter adapter = new ArrayAdapter<>(this.activity, R.layout.simple_list_item, data);
        final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    showReportDialog();
                }

                if (mNormalPopup != null) {
                    mNormalPopup.dismiss();
                }
            }
        };
        mNormalPopup = QMUIPopups.listPopup(this.activity,
                QMUIDisplayHelper.dp2px(this.activity, 150),
                QMUIDisplayHelper.dp2px(this.activity, 300),
                adapter,
                onItemClickListener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(this.activity, 5))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .show(anchor);
    }

    /**
     * Sends the entered text with updateId, not the post's uId; the server's reply message or the
     * error text is shown as a tip.
     */
    public final void showReportDialog() {
        ViewModule.showReportDialog(activity, "Report this update", new ViewModule.OnReportSendClickListener() {
            @Override
            public void onReportSend(final String content) {

                DiscoverApi.reportUpdates(updateId, content, new DiscoverApi.OnClickListener() {

                    @Override
                    public void onSuccess(final Object respObj) {
                        BaseRESP resp = (BaseRESP) respObj;
                        showTipDialog(resp.getReturnMsg());
                    }

                    @Override
                    public void onFailure(final OkHttpException e) {
                        showTipThenDismiss(e.getEmsg().toString());
                    }
                });
            }
        }

        );
    }
}
