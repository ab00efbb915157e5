/*
 * Shows a swipeable deck of member cards loaded page by page from the server. Swiping left or
 * right sends a dislike or like mark, and a mutual like opens a match screen. loadMembers fetches
 * a page, hands it to MyAdapter and rebuilds the swipe callback, ItemTouchHelper and
 * CardLayoutManager around the new list; when the deck is swiped empty it loads again. Card
 * buttons open a gift popup (gift types are fetched first, then sendGift runs) or a profile. The
 * host held in listener is cast to HomeActivity for dialogs, adapters and launches, and is cleared
 * on detach, which is why the dialog-showing callbacks check it.
 */
package net.valterio.elife.view.swap;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;

import java.util.ArrayList;
import java.util.List;

import me.yuqirong.cardswipelayout.CardConfig;
import me.yuqirong.cardswipelayout.CardItemTouchHelperCallback;
import me.yuqirong.cardswipelayout.CardLayoutManager;
import me.yuqirong.cardswipelayout.OnSwipeListener;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.SwapApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.GiftTypeRESP;
import net.valterio.elife.api.response.MatchLikeRESP;
import net.valterio.elife.api.response.SwapMemberListRESP;
import net.valterio.elife.bean.GiftType;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberLikesMatch;
import net.valterio.elife.event.NoPhotoEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.utils.fOnFocusListenable;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.gifts.adapter.GiftsAdapter;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_common_ui.utils.ScreenUtil;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SwapFragment extends Fragment implements fOnFocusListenable {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host set in onAttach and cleared in onDetach; network responses can arrive after detach, so
     * callbacks that show dialogs or launch screens test it for null first.
     */
    private OnFragmentInteractionListener listener;
    private MyAdapter adapter;
    /**
     * Gift popup content inflated once in onCreateView and reused by ViewModule.showGiftPopup each
     * time gifts are shown, together with recyclerView and giftsAdapter.
     */
    private View giftPopupView;
    private RecyclerView recyclerView;
    private GiftsAdapter giftsAdapter;
    /**
     * Members of the current page only; each load replaces it rather than appending, and the same
     * list object goes to both the adapter and the swipe callback.
     */
    private List<Member> members = new ArrayList<>();
    /**
     * Kept so the previous helper can be detached before a new one is attached on reload;
     * otherwise two helpers would handle swipes on the same RecyclerView.
     */
    private ItemTouchHelper touchHelper;
    /**
     * pageNo starts at 1, rises only after a successful load and is reset to 1 whenever the
     * fragment is shown again; pageSize stays 100.
     */
    private int pageNo=1, pageSize=100;

    public SwapFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go into a Bundle rather than fields because the framework restores a fragment's
     * arguments when it recreates it with the empty constructor.
     */
    public static SwapFragment newInstance(String param1, String param2) {
        Log.e("SwapFragment:", "newInstance");
        SwapFragment fragment = new SwapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the loading dialog, fetches the gift types, then hides it and opens the gift popup;
     * the gift chosen there is sent to the memberId captured here. On failure a tip shows the
     * error message instead.
     */
    private void loadGiftTypes(Long memberId) {
        if (listener != null) {
            ((HomeActivity)listener).showLoadingDialog();
        }

        MemberApi.getGiftTypes(new DisposeBusinessDataListener() {

            @Override
            public void onFailure(OkHttpException e) {
                if (listener != null) {
                    ((HomeActivity)listener).showTipThenDismiss(""+e.getEmsg());
                }
            }

            @Override
            public void onSuccess(Object object) {
                if (listener != null) {
                    ((HomeActivity)listener).dismissTipDialog();
                }
                GiftTypeRESP resp = (GiftTypeRESP) object;
                final List<GiftType> giftTypes = resp.getResultObject().getGiftTypes();
                // The listener passed here is the only path to sendGift, so the popup's dialog and
                // popup objects reach sendGift, which closes them on success.
                ViewModule.showGiftPopup(giftTypes, (HomeActivity) listener, giftPopupView, recyclerView, giftsAdapter,new ViewModule.OnSendGiftsClickListener() {
                    @Override
                    public void onSendGift(GiftType giftType, int sendNumber, QMUIFullScreenPopup giftPopup, QMUIDialog giftDialog) {
                        sendGift(memberId, giftType, sendNumber, giftPopup, giftDialog);
                    }
                });

            }
        });

    }

    /**
     * Requests page pageNo with pageSize entries; on failure only a long toast is shown and pageNo
     * is not advanced, so the next call asks for the same page again.
     */
    private void loadMembers() {
        RequestParams params = new RequestParams();
        params.put("pageNo", ""+pageNo);
        params.put("pageSize", ""+pageSize);

        SwapApi.fetchSwapMemberList(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                ToastUtils.showLong(""+e.getEmsg());
            }

            @Override
            public void onSuccess(Object object) {
                SwapMemberListRESP resp = (SwapMemberListRESP) object;
                members = resp.getResultObject().getMembers().getRecords();
                adapter.setItems(members);
                // Example: the first load asks for page 1 and leaves pageNo at 2, so the load
                // triggered by an emptied deck asks for page 2.
                pageNo++;

                // A new callback, touch helper and layout manager are built on every load so the
                // swipe handling is bound to the newly loaded list. The previous touch helper is
                // detached first.
                CardItemTouchHelperCallback<Member> cardCallback = new CardItemTouchHelperCallback(recyclerView.getAdapter(), members);
                // Swipe events: onSwiping drives the fade of the card and the like or dislike
                // marks, onSwiped sends the mark, and onSwipedClear refills the deck.
                cardCallback.setOnSwipedListener(new OnSwipeListener<Member>() {

                    @Override
                    public void onSwipedClear() {
                        // The reload is posted with a 1 ms delay so it runs after the current
                        // swipe callback returns rather than inside it.
                        recyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMembers();
                                // This refresh runs right after the request starts, before new
                                // data arrives, so it redraws the current list; setItems notifies
                                // again when the page arrives.
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }
                        }, 1L);
                    }

                    @Override
                    public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {
                        MyAdapter.MyViewHolder holder = (MyAdapter.MyViewHolder) viewHolder;
                        // Card opacity drops by up to 0.2 as the drag grows; for example ratio 0.5
                        // gives 1 - 0.5 * 0.2 = 0.9.
                        viewHolder.itemView.setAlpha(1 - Math.abs(ratio) * 0.2f);
                        // A left drag fades in the dislike mark, a right drag the like mark
                        if (direction == CardConfig.SWIPING_LEFT) {
                            // The mark's opacity equals the drag ratio, so at ratio 0.5 the
                            // dislike mark is half visible.
                            holder.dislikeView.setAlpha(Math.abs(ratio));
                        } else if (direction == CardConfig.SWIPING_RIGHT) {
                            holder.likeView.setAlpha(Math.abs(ratio));
                        } else {
                            // Any other direction hides both marks, so a card dragged back to the
                            // centre shows neither.
                            holder.dislikeView.setAlpha(0f);
                            holder.likeView.setAlpha(0f);
                        }
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, Member m, int direction) {
                        MyAdapter.MyViewHolder holder = (MyAdapter.MyViewHolder) viewHolder;
                        // Opacity is restored because the view holder is reused for later cards.
                        viewHolder.itemView.setAlpha(1f);

                        // A left swipe marks the member as disliked, a right swipe as liked
                        if (direction == CardConfig.SWIPED_LEFT) {
                            // Any direction other than left or right sends no mark.
                            markMember(m, "false");
                        } else if (direction == CardConfig.SWIPED_RIGHT) {
                            markMember(m, "true");
                        }

                        // Both marks are hidden again so a recycled view does not show a leftover
                        // mark on the next card.
                        holder.dislikeView.setAlpha(0f);
                        holder.likeView.setAlpha(0f);
                    }
                });
                // Detaching the old helper first keeps only one swipe handler attached to the
                // RecyclerView.
                if (touchHelper != null) {
                    touchHelper.attachToRecyclerView(null);
                }
                touchHelper = new ItemTouchHelper(cardCallback);
                // The layout manager receives the helper, so the helper must be built before it
                // and attached after it is set.
                CardLayoutManager cardLayoutManager = new CardLayoutManager(recyclerView, touchHelper);
                recyclerView.setLayoutManager(cardLayoutManager);
                touchHelper.attachToRecyclerView(recyclerView);

            }
        });
    }

    /**
     * Runs on whatever thread posts the event, since no thread mode is set; active only between
     * onCreateView and onDestroyView.
     */
    @Subscribe
    public void noPhoto(NoPhotoEvent event) {
        Log.e("onEvent","noPhoto"+event);
        showNoPhotoDialog();
    }

    /**
     * Must run after onAttach, because the adapter is built with the host cast to HomeActivity.
     */
    private void initRecyclerView(View view) {

        adapter = new MyAdapter((HomeActivity) listener);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("SwapFragment:","onAttach");
        // A host that does not implement OnFragmentInteractionListener fails here with a
        // RuntimeException, before any view is created.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_swap, container, false);
        // The recycler and adapter are set up before loadMembers, whose success callback uses
        // both.
        initRecyclerView(view);

        giftPopupView = inflater.inflate(R.layout.popup_gifts_layout, null);

        giftsAdapter = new GiftsAdapter((HomeActivity) listener);

        // Each new view starts a load of the current pageNo, which onHiddenChanged may have reset
        // to 1.
        loadMembers();

        // Registration is paired with unregister in onDestroyView; EventBus rejects registering
        // the same subscriber twice, so each new view registers once.
        EventBus.getDefault().register(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered in onCreateView, so the subscription ends with the view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this the null checks in the network callbacks skip their dialog and launch work.
        listener = null;
    }

    /**
     * Showing the fragment again resets paging so the next load starts from page 1 and asks the
     * host to show the Swap title; it does not reload by itself.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            pageNo=1;
            notifyTitleChanged("Swap");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes are only logged.
        Log.e("hasFocus:",""+hasFocus);
    }

    /**
     * Posts the marked member's id and markLike as the text true or false; failure shows a short
     * toast and the card stays swiped away.
     */
    private void markMember(final Member m, String markLike) {
        RequestParams params = new RequestParams();
        params.put("markedMemberId", ""+m.getMId());
        params.put("markLike", markLike);

        SwapApi.markLike(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                ToastUtils.showShort(""+e.getEmsg());
            }

            @Override
            public void onSuccess(Object object) {
                MatchLikeRESP resp = (MatchLikeRESP) object;
                // A null likesMatch or any status other than 1 opens nothing; the match screen
                // also needs the fragment to be attached.
                MemberLikesMatch likesMatch = resp.getResultObject().getLikesMatch();
                // A match screen opens only when likeStatus is 1 and the fragment is still
                // attached. A null likesMatch or any other status does nothing.
                if (listener != null && likesMatch != null && likesMatch.getLikeStatus() == 1) {
                    MatchSuccessActivity.start((HomeActivity) listener, m);
                }
            }
        });
    }

    /**
     * Does nothing while detached, because listener is null then.
     */
    public void notifyTitleChanged(String title) {
        if (listener != null) {
            listener.onFragmentTitleChanged(title);
        }
    }

    /**
     * Shows the loading dialog and posts receiver, gift type, count and a fixed source value. On
     * success the server's return message is shown, then the dialog and popup are closed if
     * present; on failure only a tip appears and both stay open.
     */
    private void sendGift(Long memberId, GiftType giftType, int sendNumber, QMUIFullScreenPopup giftPopup, QMUIDialog giftDialog) {
        if (listener != null) {
            ((HomeActivity)listener).showLoadingDialog();
        }

        RequestParams params = new RequestParams();
        params.put("receiveMemberId", ""+memberId);
        params.put("giftTypeId", ""+giftType.getGtId());
        params.put("sendNumber", ""+sendNumber);
        params.put("source", "0");

        MemberApi.sendGift(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                if (listener != null) {
                    ((HomeActivity)listener).showTipThenDismiss(""+e.getEmsg());
                }
            }

            @Override
            public void onSuccess(Object object) {
                if (listener != null) {
                    ((HomeActivity)listener).showTipDialog(((BaseRESP)object).getReturnMsg());
                }

                if (giftDialog != null) {
                    giftDialog.dismiss();
                }

                if (giftPopup != null) {
                    giftPopup.dismiss();
                }

            }
        });
    }

    /**
     * Implemented by the host so the fragment can change the title it shows.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentTitleChanged(String title);
    }

    /**
     * Binds Member cards for the swipe deck; its context is the host activity and is used for
     * Glide loads.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private List<Member> items = new ArrayList<>();

        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        /**
         * clear() empties the list held until now, which after the first load is the list the
         * earlier swipe callback was built on; the new list is then kept by reference, not copied.
         */
        public final void setItems(final List<Member> items) {
            this.items.clear();
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MyViewHolder holder = (MyViewHolder) viewHolder;

            // Card height is the screen height minus 180 dp; for example a 2000 px screen at
            // density 3 gives 2000 - 540 = 1460 px.
            holder.itemView.getLayoutParams().height = ScreenUtil.getScreenHeight((HomeActivity) listener) - QMUIDisplayHelper.dp2px((HomeActivity) listener, 180);

            ImageView avatarView=holder.avatarView;
            final Member member = items.get(position);
            // A null entry returns early, leaving the views and click listeners from the holder's
            // previous binding in place.
            if (member == null) return;

            // Role 0, 1 or 2 picks the badge and default avatar; any other value leaves both as
            // the previous binding set them.
            switch (member.getRoleType()) {
                case 0:
                    holder.roleView.setBackgroundResource(R.drawable.ic_role_male);
                    Glide.with(this.context)
                            .load(R.drawable.head_default_male_img)
                            .into(avatarView);
                    break;
                case 1:
                    holder.roleView.setBackgroundResource(R.drawable.ic_role_female);
                    Glide.with(this.context)
                            .load(R.drawable.head_default_female_img)
                            .into(avatarView);
                    break;
                case 2:
                    holder.roleView.setBackgroundResource(R.drawable.ic_role_couple);
                    Glide.with(this.context)
                            .load(R.drawable.head_default_couple_img)
                            .into(avatarView);
                    break;
            }

            if (member.getVip()) {
                holder.vipView.setVisibility(View.VISIBLE);
            } else {
                holder.vipView.setVisibility(View.GONE);
            }

            // A null verified flag is treated as not verified.
            if (member.getVerified() != null) {
                if (member.getVerified()) {
                    holder.verifyView.setVisibility(View.VISIBLE);
                } else {
                    holder.verifyView.setVisibility(View.GONE);
                }
            } else {
                holder.verifyView.setVisibility(View.GONE);
            }
            // Location names are joined into one line, and the address view is tagged with the
            // member's id.
            String countryNames = DataUtils.joinJsonArray(member.getFullLocationNames(), false);
            holder.addressView.setTag(member.getMId());
            holder.addressView.setText(countryNames);
            holder.nameView.setText(member.getNickname());
            // When a head photo exists it replaces the default avatar loaded above, with a
            // placeholder shown while loading and on error.
            if (member.getHeadFile() != null) {
                Glide.with(this.context).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                        .placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img)
                        .into(avatarView);
            }

            // Listeners are set again on each bind so they capture this position's member, not one
            // bound earlier to the same holder.
            holder.sendGiftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadGiftTypes(member.getMId());
                }
            });

            // Tapping the info area opens that member's profile through the host activity.
            holder.memberInfoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileActivity.launch((HomeActivity)listener, member.getMId());
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_swap_item, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * Looks up the card's views once when the holder is created, so binding only fills them.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout memberInfoLayout;
            private ImageView avatarView;
            private ImageView likeView;
            private ImageView dislikeView;
            private TextView nameView;
            private ImageView roleView;
            private ImageView vipView;
            private ImageView verifyView;
            private ImageButton sendGiftButton;
            private TextView addressView;

            public MyViewHolder(View itemView) {
                super(itemView);
                memberInfoLayout = itemView.findViewById(R.id.rl_member_info);
                avatarView = itemView.findViewById(R.id.iv_avatar);
                likeView = itemView.findViewById(R.id.iv_like);
                dislikeView = itemView.findViewById(R.id.iv_dislike);
                nameView = itemView.findViewById(R.id.name_view);
                roleView = itemView.findViewById(R.id.iv_role);
                vipView = itemView.findViewById(R.id.iv_vip);
                verifyView = itemView.findViewById(R.id.iv_verify);
                sendGiftButton = itemView.findViewById(R.id.btn_send_gift);
                addressView = itemView.findViewById(R.id.tv_address);
            }
        }

    }


    /**
     * Two actions: later just dismisses, while now dismisses and opens the current user's own
     * profile with the photos flag set, taking the id from MemberManager.
     */
    private void showNoPhotoDialog() {
        new QMUIDialog.MessageDialogBuilder((HomeActivity) listener)
                .setMessage(getString(R.string.dialog_swap_no_photo_message))
                .addAction(getString(R.string.dialog_button_later), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, getString(R.string.dialog_button_now), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        ProfileActivity.launchWithPhotos(((HomeActivity) listener), MemberManager.getInstance().getMember().getMId(), true);
                    }
                })
                .create()
                .show();
    }
}
