/*
 * Binds a list of Updates posts to RecyclerView rows. Each row shows author, title, content,
 * comment and like counts, a topic tag and photos. For topics of type 1 it also shows a strip of
 * joined members with a join button. onBindViewHolder stores the bound post in currentUpdates and
 * reads the logged-in member from MemberManager to decide which join controls show. Tap handlers
 * are attached only when an OnItemClickListener was set before binding, and they look the post up
 * again by the holder's layout position. The adapter is also the nine-photo layout's delegate and
 * turns a photo tap into a preview activity started from the host activity.
 */
package net.valterio.elife.view.discover.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import net.valterio.elife.R;
import net.valterio.elife.api.DiscoverApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.bean.CommonFiles;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.Updates;
import net.valterio.elife.bean.UpdatesPartner;
import net.valterio.elife.bean.UpdatesTopic;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

/**
 * discover列表适配器
 */
public class DiscoverListRecyclerAdapter extends RecyclerView.Adapter<DiscoverListRecyclerAdapter.ViewHolder> implements BGASortableNinePhotoLayout.Delegate{

    /**
     * Used for inflating views, Glide loads, dialogs and starting activities; onClickNinePhotoItem
     * casts it to Activity.
     */
    public Context context;
    /**
     * Held by reference as passed in, so the item count follows its size and the join success
     * handler adds partners straight to posts in it.
     */
    public List<Updates> updatesList;
    /**
     * Overwritten on every bind with the post for that position. This class reads it only within
     * that bind; tap handlers use updatesList with the holder's layout position instead.
     */
    public Updates currentUpdates;
    /**
     * Null until setOnItemClickListener is called. While it is null, onBindViewHolder attaches no
     * tap handlers and does not set the like icon.
     */
    public OnItemClickListener onItemClickListener;

    public DiscoverListRecyclerAdapter(Context context, List<Updates> updatesList) {
        this.context = context;
        this.updatesList = updatesList;
    }

    @Override
    public int getItemCount() {
        return updatesList.size();
    }

    /**
     * 创建joinMemberView
     */
    public final View createMemberView(UpdatesPartner updatesPartner) {
        // Builds one avatar for the joined-members strip. It is inflated without a parent, so the
        // match-width, wrap-height params are set explicitly at the end. The placeholder loads
        // first and is replaced by the member's head only when a head file exists. Tapping the
        // avatar opens that member's profile by mId. The partner must carry a non-null member.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover_event_join_member_list_layout, null);
        CircleImageView headView = view.findViewById(R.id.iv_head);
        Glide.with(context).load(R.drawable.placeholder_img).into(headView);
        final Member member = updatesPartner.getMember();
        if (member.getHeadFile() != null) {
            Glide.with(context).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(headView);
        }
        view.findViewById(R.id.ll_member_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.launch(context, member.getMId());
            }
        });
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Fills a row from the post at the given position. Most views are set on every branch so a
     * recycled holder does not keep the previous row's content. A null post leaves the row as it
     * was.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        currentUpdates = updatesList.get(position);
        if (currentUpdates != null) {
            //用户信息设置
            Member member = currentUpdates.getMember();
            if (member != null) {
                // Roles 0, 1 and 2 pick the male, female and couple icon with a matching default
                // head. The head is then replaced from the network when a head file exists. Other
                // values set neither the icon nor a default head here.
                int roleType = member.getRoleType();
                switch (roleType) {
                    case 0:
                        holder.roleView.setBackgroundResource(R.drawable.ic_role_male);
                        Glide.with(context).load(R.drawable.head_default_male_img).into(holder.headView);
                        break;
                    case 1:
                        holder.roleView.setBackgroundResource(R.drawable.ic_role_female);
                        Glide.with(context).load(R.drawable.head_default_female_img).into(holder.headView);
                        break;
                    case 2:
                        holder.roleView.setBackgroundResource(R.drawable.ic_role_couple);
                        Glide.with(context).load(R.drawable.head_default_couple_img).into(holder.headView);
                        break;
                }
                holder.nameView.setText(member.getNickname());
                if (member.getHeadFile() != null) {
                    Glide.with(context).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(holder.headView);
                }
            }
            //标题内容
            holder.titleView.setText(currentUpdates.getTitle());
            // Null or empty content hides the text view with GONE so it takes no space.
            if (currentUpdates.getContent() == null || "".equals(currentUpdates.getContent())) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(currentUpdates.getContent());
            }
            //评论与点赞设置
            holder.commentNumView.setText(currentUpdates.getComments() == null ? "0" : currentUpdates.getComments() + "");
            holder.likeNumView.setText(currentUpdates.getLikes() == null ? "0" : currentUpdates.getLikes() + "");
            //标签
            if (currentUpdates.getTopic() != null) {
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setText(currentUpdates.getTopic().getName());
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            //event
            Member currentMember = MemberManager.getInstance().getMember();
            // The logged-in member's id is compared with partner ids and with the post's author
            // below to decide whether the join button shows.
            Long currentMemberId = currentMember.getMId();
            UpdatesTopic updatesTopic = currentUpdates.getTopic();
            //先隐藏joinMemberLayout和addEventView
            holder.addEventLayout.setVisibility(View.GONE);
            holder.eventAddView.setVisibility(View.GONE);
            //如果是招募
            if (updatesTopic != null) {
                // Type 1 marks a recruitment post. Example: partners with member ids 5 and 9 and a
                // viewer with id 9 set partnerFlag and hide the join button. A viewer with id 7
                // sees it, unless 7 is also the post's author, which hides it again below.
                if (updatesTopic.getType() == 1) {
                    //Recruitment
                    holder.addEventLayout.setVisibility(View.VISIBLE);
                    List<UpdatesPartner> updatesPartners = currentUpdates.getUpdatesPartners();
                    boolean partnerFlag = false;
                    if (updatesPartners != null && updatesPartners.size() > 0) {
                        holder.scrollView.setVisibility(View.VISIBLE);
                        // The strip is cleared before avatars are added because the holder may be
                        // recycled from another recruitment row.
                        holder.joinMemberLayout.removeAllViews();
                        for (UpdatesPartner updatesPartner : updatesPartners) {
                            if (updatesPartner.getMemberId().equals(currentMemberId)) {
                                partnerFlag = true;
                            }
                            holder.joinMemberLayout.addView(createMemberView(updatesPartner));
                        }
                        if (partnerFlag) {
                            holder.eventAddView.setVisibility(View.GONE);
                        } else {
                            holder.eventAddView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With no partners the strip is hidden and emptied, and the join button is
                        // offered.
                        holder.scrollView.setVisibility(View.GONE);
                        holder.joinMemberLayout.removeAllViews();
                        holder.eventAddView.setVisibility(View.VISIBLE);
                    }
                    // Checked last, so the author never sees the join button on their own
                    // recruitment post, whatever the partner list holds.
                    if (currentUpdates.getMemberId().equals(currentMemberId)) {
                        holder.eventAddView.setVisibility(View.GONE);
                    }
                } else {
                    holder.addEventLayout.setVisibility(View.GONE);
                }
            }
            //图片设置
            List<CommonFiles> commonFiles = currentUpdates.getImages();
            // Paths are built from each file's object name and passed to the nine-photo layout in
            // list order. The layout keeps its row's post id for a photo tap.
            holder.photosLayout.setTag(currentUpdates.getuId());
            if (commonFiles != null && commonFiles.size() > 0) {
                ArrayList<String> imagePathList = new ArrayList<>();
                for (CommonFiles commonFile : commonFiles) {
                    imagePathList.add(DataUtils.buildImageUrl(commonFile.getObjectName()));
                }
                // This adapter is the photo delegate, so a photo tap calls onClickNinePhotoItem.
                holder.photosLayout.setDelegate(this);
                holder.photosLayout.setData(imagePathList);
            } else {
                // An empty list clears photos left from the row this holder showed before.
                holder.photosLayout.setData(new ArrayList<String>());
            }

            // Each handler reads holder.getLayoutPosition() at tap time rather than using the
            // bound position, so it follows the row if items shift without a rebind.
            if (onItemClickListener != null) {
                holder.headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        onItemClickListener.onHeadClick(holder.itemView,layoutPosition);
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                    }
                });
                holder.likeNumView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        onItemClickListener.onLikeClick(holder.itemView, layoutPosition);
                    }
                });
                holder.operateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int layoutPosition = holder.getLayoutPosition();
                        onItemClickListener.onOperateClick(holder.itemView, layoutPosition);
                    }
                });
                //报名某个event
                holder.eventAddView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Joining needs a confirmation first. The position is read when the user
                        // confirms, and the uId of the post at that position is sent to
                        // joinUpdates.
                        ViewModule.showConfirmDialog(context, "", "Are you sure to join this recruitment?", new ViewModule.OnClickListener() {
                            @Override
                            public void onConfirm() {
                                int layoutPosition = holder.getLayoutPosition();
                                //执行动态行为api
                                DiscoverApi.joinUpdates(updatesList.get(layoutPosition).getuId(), new DiscoverApi.OnClickListener() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        // On success this row is changed in place without
                                        // notifying the adapter: the strip shows and the join
                                        // button hides. The server's return message is then shown
                                        // from the response, cast to BaseRESP.
                                        holder.scrollView.setVisibility(View.VISIBLE);
                                        holder.addEventLayout.setVisibility(View.VISIBLE);
                                        holder.eventAddView.setVisibility(View.GONE);
                                        // The new partner is added to this row's views and to
                                        // the post in updatesList, so a later rebind shows it too.
                                        UpdatesPartner updatesPartner = new UpdatesPartner();
                                        updatesPartner.setMember(currentMember);
                                        holder.joinMemberLayout.addView(createMemberView(updatesPartner));
                                        // When the post had no partner list, only this row's views
                                        // gain the new avatar.
                                        if (updatesList.get(layoutPosition).getUpdatesPartners() != null) {
                                            updatesList.get(layoutPosition).getUpdatesPartners().add(updatesPartner);
                                        }
                                        ToastUtils.showShort(((BaseRESP) object).getReturnMsg());
                                    }
                                    @Override
                                    public void onFailure(OkHttpException okHttpException) {
                                        // The message is concatenated with an empty string, so a
                                        // null message prints as "null" instead of throwing.
                                        ToastUtils.showShort(okHttpException.getEmsg() + "");
                                    }
                                });
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });
                // The highlighted icon is used only when markedLikes is exactly true; null or
                // false keeps the plain icon.
                Drawable drawable = context.getResources().getDrawable(R.drawable.ic_updates_like);
                if (currentUpdates.getMarkedLikes() != null && currentUpdates.getMarkedLikes() == true) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_updates_like_highlight);
                }
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without bounds the icon would not be drawn.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.likeNumView.setCompoundDrawables(drawable, null, null, null);

            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout params but the view is not attached, because
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_discover_list_layout, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Each callback gets the tapped row's view and its layout position read at tap time; the
     * receiver looks the post up by that position.
     */
    public interface OnItemClickListener {
        void onHeadClick(View itemView,int layoutPosition);
        void onItemClick(View itemView,int layoutPosition);
        void onLikeClick(View itemView,int layoutPosition);
        void onOperateClick(View itemView,int layoutPosition);
    }


    /**
     * Must be set before rows are bound. Rows bound earlier get no handlers or like icon until
     * they are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }

    /**
     * Deleting, reordering and adding photos do nothing here; only photo taps are acted on.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {

    }

    /**
     * Called when a photo in a row is tapped. The post id comes from that row's photo layout.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Previews are given a save folder named BGAPhotoPickerDownload under external storage.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerDownload");
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(context);
        photoPreviewIntentBuilder.saveImgDir(takePhotoDir);
        photoPreviewIntentBuilder.f((Long) sortableNinePhotoLayout.getTag());
        // One photo opens as a single preview. More than one opens the whole list at the tapped
        // position. With zero items neither preview is set.
        if (sortableNinePhotoLayout.getItemCount() == 1) {
            photoPreviewIntentBuilder.previewPhoto(sortableNinePhotoLayout.getData().get(position)); // 当前预览的图片路径
        } else if (sortableNinePhotoLayout.getItemCount() > 1) {
            photoPreviewIntentBuilder.previewPhotos(sortableNinePhotoLayout.getData()).currentPosition(position);
        }
        Activity activity = (Activity) context;
        // The preview starts with request code 3 only when the host is HomeActivity or
        // ProfileActivity, so that activity's onActivityResult receives the result. Any other host
        // starts nothing.
        if(context instanceof HomeActivity){
            ((HomeActivity)context).startActivityForResult(photoPreviewIntentBuilder.build(), 3);
        }else if(context instanceof ProfileActivity){
            ((ProfileActivity)context).startActivityForResult(photoPreviewIntentBuilder.build(), 3);
        }
    }

    @Override
    public void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {

    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {

    }

    /**
     * Inner holder that looks up a row's child views once per inflated view, so binding does not
     * repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView,contentView,nameView,commentNumView,likeNumView,tagView;
        public RelativeLayout addEventLayout;
        public CircleImageView headView;
        public ImageView operateView,roleView,eventAddView;
        public BGASortableNinePhotoLayout photosLayout;
        public HorizontalScrollView scrollView;
        public LinearLayout joinMemberLayout;
        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            headView = itemView.findViewById(R.id.iv_head);
            operateView = itemView.findViewById(R.id.iv_operate);
            nameView= itemView.findViewById(R.id.tv_name);
            contentView= itemView.findViewById(R.id.tv_content);
            photosLayout= itemView.findViewById(R.id.snpl_photos);
            eventAddView = itemView.findViewById(R.id.iv_event_add);
            roleView = itemView.findViewById(R.id.iv_role);
            commentNumView = itemView.findViewById(R.id.tv_comment_num);
            likeNumView = itemView.findViewById(R.id.tv_like_num);
            scrollView = itemView.findViewById(R.id.horsc);
            joinMemberLayout = itemView.findViewById(R.id.ll_join_member);
            tagView = itemView.findViewById(R.id.tv_tag);
            addEventLayout = itemView.findViewById(R.id.rl_add_event);
        }


    }
}
