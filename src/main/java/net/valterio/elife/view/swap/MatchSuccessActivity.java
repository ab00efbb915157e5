/*
 * Shows a match-success screen for the member passed as the "member" extra by start. onCreate
 * loads that member's head image and the signed-in member's head image with Glide, and it pulses
 * the like icon. The send-message button asks ChatApi for a chat id and opens ChatActivity with
 * it, or shows the error message as a tip on failure. The continue button just closes the screen.
 * The view fields are filled when ButterKnife.bind runs, so nothing may touch them before that
 * call.
 */
package net.valterio.elife.view.swap;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import net.valterio.elife.R;
import net.valterio.elife.api.ChatApi;
import net.valterio.elife.api.response.ChatIdRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Member;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

public class MatchSuccessActivity extends BaseCallActivity {

    @BindView(R.id.iv_head)
    public CircleImageView ivHead;
    @BindView(R.id.iv_my_head)
    public CircleImageView ivMyHead;
    @BindView(R.id.ib_like)
    public ImageView ibLike;
    @BindView(R.id.rb_send_message)
    public Button rbSendMessage;
    @BindView(R.id.rb_continue)
    public Button rbContinue;

    /**
     * Read from the intent in onCreate and used later by startChat; if the extra is missing it
     * stays null and no images load.
     */
    public Member member;

    /**
     * One handler serves both buttons and picks the action by the clicked view's id.
     */
    @OnClick({R.id.rb_send_message, R.id.rb_continue})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_send_message:
                startChat();
                break;
            case R.id.rb_continue:
                finish();
                break;
        }
    }

    /**
     * The key "member" must match the one read back in onCreate.
     */
    public static void start(Context context, Member member) {
        Intent intent = new Intent(context, MatchSuccessActivity.class);
        intent.putExtra("member", member);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_success);
        // Must come after setContentView so the bound views exist, and before playLikeAnimation,
        // which needs ibLike set.
        ButterKnife.bind(this);

        playLikeAnimation(ibLike);
        member = (Member) getIntent().getSerializableExtra("member");
        if (member != null) {
            // A member without a head file, or a null object name, skips the load, leaving the
            // layout image in place.
            String headObjectName = member.getHeadFile() == null ? null : member.getHeadFile().getObjectName();
            if (headObjectName != null) {
                Glide.with(activity).load(DataUtils.buildGlideUrl(headObjectName))
                        .placeholder(R.drawable.placeholder_img)
                        .error(R.drawable.placeholder_img)
                        .into(ivHead);
            }

            // Nested under the member check, so the own-head load is skipped too when no member
            // was passed.
            Member me = MemberManager.getInstance().getMember();
            String myHeadObjectName = me.getHeadFile() == null ? null : me.getHeadFile().getObjectName();
            if (myHeadObjectName != null) {
                Glide.with(activity).load(DataUtils.buildGlideUrl(myHeadObjectName))
                        .placeholder(R.drawable.placeholder_img)
                        .error(R.drawable.placeholder_img)
                        .into(ivMyHead);
            }
        }
    }

    /**
     * 播放喜爱动画
     */
    public final void playLikeAnimation(View view) {
        // Both axes step through the same keyframes, so the icon shrinks to half size, returns,
        // grows to 1.5 times and settles at normal size. Over 2000 ms that is about 500 ms per
        // step.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX",
                new float[]{1F, 0.5F, 1F, 1.5F, 1F});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY",
                new float[]{1F, 0.5F, 1F, 1.5F, 1F});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1).with(animator2);
        animatorSet.setDuration(2000);
        animatorSet.start();
    }

    public final void startChat() {
        // Relies on member being set in onCreate; the chat opens only for a non-null response.
        ChatApi.getChatIdAsync(member.getMId(), new ChatApi.OnClickListener() {
            @Override
            public void onSuccess(Object o) {
                ChatIdRESP resp = (ChatIdRESP) o;
                if (resp != null) {
                    ChatActivity.startChat(activity, member, resp.getResultObject().getChatId(), false, false);
                }
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Prefixing "" turns a null message into the text "null" instead of failing.
                showTipThenDismiss("" + e.getEmsg());
            }
        });
    }
}
