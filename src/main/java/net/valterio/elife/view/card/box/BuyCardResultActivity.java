/*
 * Shows the cards passed in the "CARDS" extra. A box-opening video plays, and three seconds after
 * it is prepared each card appears as a back-facing picture with an animation. Tapping a card asks
 * the server for a recommended member and, after a flip animation, replaces that card with the
 * member's details. From there the user can open the member's profile or start a chat. The accept
 * button closes the screen.
 */
package net.valterio.elife.view.card.box;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.xuexiang.xui.widget.imageview.RadiusImageView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.ChatApi;
import net.valterio.elife.api.MemberCardApi;
import net.valterio.elife.api.response.ChatIdRESP;
import net.valterio.elife.api.response.MemberBaseInfoRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberCard;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

public class BuyCardResultActivity extends BaseCallActivity {

    @BindView(R.id.videoView)
    public VideoView videoView;
    @BindView(R.id.btn_accept)
    public Button btnAccept;
    @BindView(R.id.ll_card)
    public LinearLayout llCard;
    @BindView(R.id.ll_card_item)
    public LinearLayout llCardItem;
    public Animation cardAnimation;
    /**
     * The list is cast to Serializable, so the list passed in must be serializable at runtime.
     * onCreate reads it back with getSerializableExtra under the same key.
     */
    public static void startResult(Context context, String type, String channel, List<MemberCard> memberCardList) {
        Intent intent = new Intent(context, BuyCardResultActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("CHANNEL",channel);
        intent.putExtra("CARDS", (Serializable) memberCardList);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_card_result);
        ButterKnife.bind(this);
        cardAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.card_back_anim);
        List<MemberCard> cards = (List<MemberCard>) getIntent().getSerializableExtra("CARDS");

        // A missing or empty list closes the screen. finish() only schedules the close, so
        // onCreate carries on, and the delayed task below checks the list again before building
        // any views.
        if (cards == null || cards.size() == 0) {
            finish();
        }
        // The card area stays hidden while the video plays.
        llCard.setVisibility(View.GONE);

        // Plays the raw resource box_effect through an android.resource URI built from the package
        // name and the resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + File.separator + R.raw.box_effect));
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The delay runs from when the video is prepared, not from when it ends. After
                // 3000 ms the playback is stopped and the video view is hidden before the cards
                // appear.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.stopPlayback();
                        videoView.setVisibility(View.GONE);
                        if (cards != null && cards.size() > 0) {
                            llCard.setVisibility(View.VISIBLE);
                            // Cleared first, so the row holds only the views built from this list.
                            llCardItem.removeAllViews();
                            for (MemberCard card: cards) {
                                // The card picture is chosen from the card's name through
                                // DataUtils.getCardTopDrawable.
                                View cardView = createCardView(card.getCard().getName());
                                llCardItem.addView(cardView);
                                // All card views share cardAnimation, which has no listener;
                                // requestMemberInfo flips a card with an animation of its own.
                                cardView.startAnimation(cardAnimation);
                            }
                        }
                    }
                }, 3000);
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    public final View createCardView(String cardName) {
        // Fills the parent in both directions, with a 10 pixel left margin between cards.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = 10;
        // Inflated without a parent, so the layout params are set on it by hand below.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_card_box_pic_layout, null);
        ImageView iv_card = view.findViewById(R.id.iv_card_pic);
        iv_card.setBackgroundResource(DataUtils.getCardTopDrawable(cardName));
        view.setLayoutParams(layoutParams);
        // The listener sits on the picture but passes the whole card view. That view is cast to
        // LinearLayout, so the item layout's root must be a LinearLayout.
        iv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                requestMemberInfo((LinearLayout) view);

            }
        });

        return view;
    }

    public final View createMemberInfoView(Member member) {
        // With no member there is nothing to show; requestMemberInfo then adds no view.
        if (member == null) {
            return null;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 10;
        View view = LayoutInflater.from(activity).inflate(R.layout.item_card_box_member_info_layout, null);
        RadiusImageView iv_head = view.findViewById(R.id.iv_head);
        Button btnMessage = view.findViewById(R.id.btn_message);
        LinearLayout llMemberInfo = view.findViewById(R.id.ll_member_info);
        // Both badges are set to visible or gone each time, so neither depends on the layout's
        // default.
        if (member.getVip()) {
            view.findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_vip).setVisibility(View.GONE);
        }
        if (member.getVerified()) {
            view.findViewById(R.id.iv_verify).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_verify).setVisibility(View.GONE);
        }
        TextView mAddressView = view.findViewById(R.id.tv_address);
        // The address appears only when location names exist; they are joined into one line by
        // DataUtils.joinJsonArray.
        if (member.getFullLocationNames() != null) {
            mAddressView.setVisibility(View.VISIBLE);
            mAddressView.setText(DataUtils.joinJsonArray(member.getFullLocationNames(), false));
        } else {
            mAddressView.setVisibility(View.GONE);
        }
        TextView mNameView = view.findViewById(R.id.name_view);
        mNameView.setText(member.getNickname());

        // The placeholder is loaded first so the avatar is never blank. When there is a head file,
        // the second load replaces it and falls back to the placeholder on error.
        Glide.with(activity).load(R.drawable.placeholder_img).into(iv_head);

        if (member.getHeadFile() != null) {
            String imageUrl = DataUtils.buildImageUrl(member.getHeadFile().getObjectName());

            RequestBuilder<Drawable> request = Glide.with(activity).load(imageUrl)
                    .placeholder(R.drawable.placeholder_img)
                    .error(R.drawable.placeholder_img);
            request.into(iv_head);
        }

        // Tapping the member's details opens their profile by member id; the message button opens
        // a chat with them.
        llMemberInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProfileActivity.launch(activity, member.getMId());

            }
        });

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openChat(member);

            }
        });

        view.setLayoutParams(layoutParams);
        return view;
    }

    public final void openChat(Member member) {
        try {
            // Fetches the chat id asynchronously and opens ChatActivity with the member and that
            // id. An exception thrown while starting the request is only logged.
            ChatApi.getChatIdAsync(member.getMId(), new ChatApi.OnClickListener() {
                @Override
                public void onFailure(OkHttpException reasonObj) {
                    ToastUtils.showShort(reasonObj.getEmsg() + "");
                }

                @Override
                public void onSuccess(Object responseObj) {
                    ChatIdRESP chatIdRESP = (ChatIdRESP)responseObj;
                    if(chatIdRESP!=null){
                        ChatActivity.startChat(activity, member, chatIdRESP.getResultObject().getChatId(), false, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void requestMemberInfo(LinearLayout llMember) {
        // Asks for a recommended member; the request carries nothing about which card was tapped.
        // On failure the message is shown and the whole screen closes.
        MemberCardApi.getRecommendedCardMembers(new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException reasonObj) {
                ToastUtils.showShort(reasonObj.getEmsg() + "");
                finish();
            }

            @Override
            public void onSuccess(Object responseObj) {
                MemberBaseInfoRESP.ResultObject resultObject = ((MemberBaseInfoRESP) responseObj).getResultObject();
                // Each tap flips its card with its own animation, whose listener is set before it
                // starts, so the swap happens when this card's animation ends even if another card
                // is tapped meanwhile.
                Animation flipAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_back_anim);
                flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The card picture is removed before the member's details go into the same
                        // container, and then the front animation plays on that container.
                        llMember.removeAllViews();
                        Animation frontAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_font_anim);
                        View memberView = createMemberInfoView(resultObject.getMember());
                        // With no recommended member there is no view to add.
                        if (memberView != null) {
                            llMember.addView(memberView);
                        }
                        llMember.startAnimation(frontAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                llMember.startAnimation(flipAnimation);
            }
        });
    }




}
