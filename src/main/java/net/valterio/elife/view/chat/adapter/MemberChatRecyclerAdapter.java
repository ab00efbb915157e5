/*
 * Shows a list of conversations. Each row names the other participant and shows their head image,
 * their VIP and verified badges, the last message time and a preview, plus a badge counting the
 * current user's unread messages. The full list chats is kept apart from displayChats, which
 * binding and counting read. The filter builds a subset from chats, and publishResults swaps it
 * in. Click handlers are attached during binding only when a listener has already been set.
 */
package net.valterio.elife.view.chat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.Chat;
import net.valterio.elife.bean.ChatInfo;
import net.valterio.elife.bean.ChatMember;
import net.valterio.elife.bean.Member;
import net.valterio.elife.utils.ChatTimeUtil;
import net.valterio.elife.utils.DataUtils;

import q.rorbin.badgeview.QBadgeView;

public class MemberChatRecyclerAdapter extends RecyclerView.Adapter<MemberChatRecyclerAdapter.ViewHolder> implements Filterable {

    /**
     * Full, unfiltered list; filtering reads from it and never changes it.
     */
    public List<Chat> chats;
    public Context context;
    public Long currentUserId;
    /**
     * The list the rows show; it starts as the same object as chats and is replaced by
     * publishResults with either chats or a new filtered list.
     */
    public List<Chat> displayChats;
    public Chat currentChat;

    /**
     * currentUserId tells the signed-in member apart from the other participant in each chat.
     */
    public MemberChatRecyclerAdapter(final Context context, List<Chat> chats, Long currentUserId) {
        this.context = context;
        this.chats = chats;
        this.displayChats = chats;
        this.currentUserId = currentUserId;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Chat chat = displayChats.get(position);
        // Overwritten on every bind, so outside this method it only reflects the row bound last.
        currentChat = chat;
        if (chat != null) {
            List<ChatMember> chatMembers = chat.getChatMembers();
            ChatMember otherChatMember = null;
            ChatMember currentChatMember = null;
            if (chatMembers != null && chatMembers.size() > 0) {
                // Any member whose id differs from currentUserId becomes the other member, so in a
                // chat with several others the last one listed wins; the member whose id matches
                // becomes the current one.
                for (ChatMember chatMember : chatMembers) {
                    if (!chatMember.getMemberId().equals(currentUserId)) {
                        otherChatMember = chatMember;
                    } else if(chatMember.getMemberId().equals(currentUserId)) {
                        currentChatMember = chatMember;
                    }
                }
            }
            // When no other member is found, this bind leaves the name, time, preview, badges and
            // head image untouched.
            if (otherChatMember != null) {
                Member otherUser = otherChatMember.getMember();
                if (otherUser.getVip()) {
                    holder.vipView.setVisibility(View.VISIBLE);
                } else {
                    holder.vipView.setVisibility(View.GONE);
                }
                // Verified is checked for null first, so a missing flag hides the badge.
                if (otherUser.getVerified() != null && otherUser.getVerified()) {
                    holder.verifyView.setVisibility(View.VISIBLE);
                } else {
                    holder.verifyView.setVisibility(View.GONE);
                }
                ChatInfo chatInfo = currentChat.getLastChatInfo();
                if (chatInfo!= null) {
                    holder.timeView.setText(ChatTimeUtil.formatChatTime(chatInfo.getCreateTime()));
                    // Content types: 0 text, 1 image, 2 audio, 6 card gift, 7 video, 9 video invitation
                    switch (chatInfo.getContentType()) {
                        case 0:
                            holder.contentView.setText(chatInfo.getContent());
                            break;
                        case 1:
                            holder.contentView.setText(R.string.chat_type_image);
                            break;
                        case 7:
                            holder.contentView.setText(R.string.chat_type_video);
                            break;
                        case 2:
                            holder.contentView.setText(R.string.chat_type_audio);
                            break;
                        case 6:
                            holder.contentView.setText(R.string.chat_type_card_gift);
                            break;
                        case 9:
                            holder.contentView.setText(R.string.chat_type_video_invitation);
                            break;
                        default:
                            break;
                    }
                } else {
                    // With no last message, both the time and the preview are cleared, so a
                    // recycled row does not keep another chat's text.
                    holder.timeView.setText("");
                    holder.contentView.setText("");
                }
                // System chats show the app launcher icon in place of the other member's head
                // image.
                if (currentChat.getSysChat()) {
                    Glide.with(context).load(R.mipmap.ic_launcher).into(holder.headView);
                } else {
                    if (otherUser.getHeadFile() != null) {
                        // The head file's object name is turned into a load address by
                        // DataUtils.buildGlideUrl; the placeholder shows while loading and on
                        // failure.
                        Glide.with(context)
                                .load(DataUtils.buildGlideUrl(otherUser.getHeadFile().getObjectName()))
                                .placeholder(R.drawable.placeholder_img)
                                .error(R.drawable.placeholder_img)
                                .into(holder.headView);
                    } else {
                        Glide.with(context).load(R.drawable.placeholder_img)
                                .into(holder.headView);
                    }
                }
                holder.nameView.setText(otherUser.getNickname());
            }
            if (currentChatMember != null) {
                QBadgeView qBadgeView = new QBadgeView(context);
                qBadgeView.setBadgeGravity(Gravity.END|Gravity.TOP);
                qBadgeView.setGravityOffset(-5.0F, -2.0F, false);
                qBadgeView.bindTarget(holder.headView);
                Integer notReadCounts = currentChatMember.getNotReadInfoCounts();
                // The number is set only when the count is positive, so a null or zero count puts
                // no number on the badge.
                if (notReadCounts != null && notReadCounts > 0) {
                    qBadgeView.setBadgeNumber(notReadCounts);
                }
            }

            // Handlers are attached only if a listener was set before this bind; setting one later
            // affects only rows bound afterwards.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not captured at bind time,
                        // so it indexes the current displayChats.
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, pos, displayChats.get(pos));
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        itemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning false leaves the long press unconsumed, so the view's normal
                        // click can still fire on release.
                        return false;
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The parent is passed for layout params but the view is not attached, because
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_member_list_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so after filtering only matching chats produce rows.
        return displayChats.size();
    }

    /**
     * Holds a row's views, looked up once when the row is created so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView headView;
        public TextView timeView;
        public TextView nameView;
        public ImageView vipView;
        public ImageView verifyView;
        public TextView contentView;

        public ViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.iv_head);
            timeView = itemView.findViewById(R.id.tv_time);
            nameView = itemView.findViewById(R.id.name_view);
            vipView = itemView.findViewById(R.id.iv_vip);
            verifyView = itemView.findViewById(R.id.iv_verify);
            contentView = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * onItemClick receives the chat from displayChats at the clicked position; onItemLongClick
     * gets only the view and the position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos, Chat chat);
        void onItemLongClick(View view, int pos);
    }

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // Lowercasing both the query and the compared text makes matching
                // case-insensitive; for example, query "Ann" matches nickname "JoAnna".
                String charString = constraint.toString().toLowerCase();
                // Runs on the filter's thread: the list shown changes only in publishResults.
                List<Chat> results;
                // An empty query hands back chats itself, which restores the full list.
                if (charString.isEmpty()) {
                    results = chats;
                } else {
                    List<Chat> filterList = new ArrayList<>();
                    for (Chat chat : chats) {
                        Member otherChatMember = null;
                        if (chat.getChatMembers() != null) {
                            // Same rule as binding: the last member whose id differs from
                            // currentUserId is the one whose nickname is searched.
                            for (ChatMember chatMember : chat.getChatMembers()) {
                                if (!chatMember.getMemberId().equals(currentUserId)) {
                                    otherChatMember = chatMember.getMember();
                                }
                            }
                        }
                        // A nickname match adds the chat and skips the content check, so one chat
                        // is never added twice.
                        if (otherChatMember != null && otherChatMember.getNickname().toLowerCase().contains(charString)) {
                            filterList.add(chat);
                            continue;
                        }
                        // Otherwise only the latest message's content is searched, so older
                        // messages in the chat never produce a match.
                        if (chat.getLastChatInfo() != null) {
                            String content = chat.getLastChatInfo().getContent();
                            if (content != null && content.toLowerCase().contains(charString)) {
                                filterList.add(chat);
                            }
                        }
                    }
                    results = filterList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Called on the main thread; it replaces the list the rows read and redraws every
                // row, so positions now refer to the filtered list.
                displayChats = (List<Chat>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
