/*
 * Shows one paged list of members in a pull-to-refresh layout: a plain member list when listType
 * is 3, or otherwise a likes list built from MemberLikesMatch records, with the type and an extra
 * string read from the arguments set by newInstance. onCreateView binds the views, and
 * onViewCreated installs the refresh and load-more handlers and fires an automatic refresh. Each
 * handler calls loadPage, which requests the page named by pageNo and replaces or appends rows
 * when the response arrives. The counters pageNo, insertStart, itemCount and addedCount are shared
 * by both list kinds and decide when paging stops. Row taps open a profile, a chat, or a gift
 * popup whose send action posts the gift. The host activity is cast to ListsActivity for every
 * dialog and launch.
 */
package net.valterio.elife.view.swap.like;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.api.ChatApi;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.SwapApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.ChatIdRESP;
import net.valterio.elife.api.response.GiftTypeRESP;
import net.valterio.elife.api.response.LikesRESP;
import net.valterio.elife.api.response.SwapMemberListRESP;
import net.valterio.elife.bean.GiftType;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.MemberLikesMatch;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.member.gifts.adapter.GiftsAdapter;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.swap.like.adapter.LikesRecyclerViewAdapter;
import net.valterio.elife.view.swap.like.adapter.NewMemberRecyclerViewAdapter;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * 会员列表
 */
public class LatestMatchFragment extends Fragment {

    /**
     * Bundle keys; newInstance writes them and onCreate reads them back into listType and
     * extraValue.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in onAttach from the host context and cleared in onDetach. Every use casts it to
     * ListsActivity, so the host has to be that class as well as implement the interface, or the
     * cast throws ClassCastException.
     */
    public OnFragmentInteractionListener listener;

    /**
     * 1-based number of the next page to request. A refresh resets it to 1 and each successful
     * response advances it by one, so a failed request asks for the same page again.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True for a pull-to-refresh and false for load-more. The response handler reads it when the
     * reply arrives to choose between clearing the list with a new adapter and appending to the
     * current one.
     */
    public boolean refreshing;
    public List<Member> members = new ArrayList<>();
    public NewMemberRecyclerViewAdapter newMemberAdapter;
    /**
     * Both list kinds share these: insertStart is the list size before the last page was added,
     * itemCount is the size after, and addedCount is their difference. Example: with 10 rows and a
     * page of 4 returned, insertStart is 10, itemCount is 14 and addedCount is 4. Load-more
     * requests another page only while addedCount is at least pageSize, so a short page ends
     * paging.
     */
    public int insertStart;
    public int itemCount;
    public int addedCount;

    public RefreshLayout refreshLayout;
    public RelativeLayout vipHintLayout;
    public RecyclerView recyclerView;
    public Button toVipButton;

    // 列表类型，3 为会员列表，其余为点赞列表
    public int listType;
    /**
     * Rows for the likes list, used for every listType other than 3; members holds the rows only
     * for type 3.
     */
    public List<MemberLikesMatch> likesMatches = new ArrayList<>();
    public LikesRecyclerViewAdapter likesAdapter;
    public String extraValue;

    // 礼物弹窗
    public View giftPopupView;
    public GiftsAdapter giftsAdapter;

    /**
     * Empty public constructor that the framework uses when it recreates the fragment; arguments
     * are passed through newInstance instead.
     */
    public LatestMatchFragment() {
    }

    /**
     * param1 becomes listType and param2 becomes extraValue once onCreate runs.
     */
    public static LatestMatchFragment newInstance(int param1, String param2) {
        LatestMatchFragment fragment = new LatestMatchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface fails here at attach time rather than later
        // at the first cast.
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
        // Without arguments listType stays 0, which takes the likes branch and uses marked-member
        // IDs.
        if (getArguments() != null) {
            listType = getArguments().getInt(ARG_PARAM1);
            extraValue = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView= inflater.inflate(R.layout.fragment_latest_match, container, false);
        bindViews(rootView);
        // Inflated once with no parent and kept for every gift popup, so repeated opens reuse one
        // view and one GiftsAdapter.
        giftPopupView = inflater.inflate(R.layout.popup_gifts_layout, null);
        // listener is already set here because onAttach runs before onCreateView.
        giftsAdapter = new GiftsAdapter((ListsActivity)listener);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Callbacks that arrive after detach find listener null. The page, failure and tip paths
        // check for this before showing anything.
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, which initRefresh needs because it reads
        // refreshLayout and vipHintLayout straight away.
        initRefresh();
    }

    /**
     * Hides the VIP hint, installs the two paging handlers, and starts an automatic refresh, which
     * calls onRefresh and loads the first page.
     */
    public final void initRefresh() {
        vipHintLayout.setVisibility(View.GONE);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                refreshing = true;
                pageNo = 1;
                // Types 2 and 3 load only for a VIP member. Otherwise no request is sent and the
                // VIP hint is shown, leaving any earlier rows in place.
                if (listType == 2 || listType == 3){
                    if (MemberManager.getInstance().getMember().getVip()) {
                        loadPage();
                    } else {
                        vipHintLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    loadPage();
                }

                // Called right after the request is sent, so the refresh indicator closes without
                // waiting for the response. Resetting no-more-data lets load-more work again after
                // a short page ended it.
                refresh.finishRefresh();
                refresh.resetNoMoreData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                refreshing = false;
                // addedCount holds the size of the last page received. A full page, such as 10 of
                // 10, leads to the next page being requested; anything shorter marks the end.
                if (addedCount >= pageSize) {
                    loadPage();
                    refresh.setEnableAutoLoadMore(true);
                    refresh.finishLoadMore();
                } else {
                    refresh.finishLoadMoreWithNoMoreData();
                }
            }
        });
        refreshLayout.autoRefresh();
    }


    /**
     * Sends one page request for the current pageNo and, on success, merges the result into
     * members or likesMatches depending on listType; the refreshing flag decides between replacing
     * and appending.
     */
    public final void loadPage() {
        if (listType == 3) {
            RequestParams params = new RequestParams();
            params.put("pageNo", pageNo+"");
            params.put("pageSize", pageSize+"");
            SwapApi.fetchSwapMemberListAlt(params, new DisposeBusinessDataListener() {
                @Override
                public void onFailure(OkHttpException e) {
                    if (listener!= null) {
                        ((ListsActivity)listener).showTipThenDismiss(e.getEmsg()+"");
                    }
                }

                @Override
                public void onSuccess(Object responseObj) {
                    if (listener == null) {
                        return;
                    }
                    // Member rows come from resultObject.members.records in this response.
                    List<Member> requestList = ((SwapMemberListRESP)responseObj).getResultObject().getMembers().getRecords();
                    //如果是刷新 则清空
                    if (refreshing && members != null){
                        // A refresh drops the old rows and restarts insertion at 0; otherwise new
                        // rows go after the current last index.
                        members.clear();
                        insertStart = 0;
                    }else if (members != null){
                        insertStart = members.size();
                    }else {
                        insertStart = 0;
                    }
                    //统计
                    if (members != null) {
                        members.addAll(requestList);
                        itemCount = members.size();
                    }else {
                        itemCount = 0;
                    }
                    // Example: a first refresh with 10 records gives insertStart 0, itemCount 10
                    // and addedCount 10. A following load-more returning 3 gives insertStart 10,
                    // itemCount 13 and addedCount 3.
                    addedCount = itemCount - insertStart;

                    // 设置适配器
                    if (refreshing) {
                        // A refresh builds a fresh adapter over the same members list and resets
                        // the layout manager.
                        recyclerView.setLayoutManager(new LinearLayoutManager((ListsActivity)listener, RecyclerView.VERTICAL, false));
                        newMemberAdapter = new NewMemberRecyclerViewAdapter((ListsActivity)listener, members);
                        // The divider is added only when none exists, so repeated refreshes don't
                        // stack dividers.
                        if (recyclerView.getItemDecorationCount() == 0) {
                            recyclerView.addItemDecoration(new DividerItemDecoration((ListsActivity)listener, DividerItemDecoration.VERTICAL));
                        }
                        recyclerView.setAdapter(newMemberAdapter);
                    }else {
                        int count = 0;
                        if (members != null) {
                            count = members.size();
                        }
                        // The range starts at count - addedCount, which equals insertStart; with
                        // 13 rows and 3 added it notifies positions 10 to 12.
                        newMemberAdapter.notifyItemRangeInserted(count - addedCount, addedCount);
                        newMemberAdapter.notifyItemRangeChanged(count - addedCount, addedCount);
                    }

                    // Advanced only on success, after the rows are in place, so the next load-more
                    // asks for the following page.
                    pageNo++;
                    recyclerView.setVisibility(View.VISIBLE);

                    // A page shorter than pageSize is taken as the last one, so load-more stays
                    // off until the next refresh resets it.
                    if (addedCount < pageSize) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    // The click listener is set again after every page. It reads members at click
                    // time, so positions map to the current list.
                    newMemberAdapter.setListener(new NewMemberRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Long memberId = members.get(position).getMId();
                            ProfileActivity.launch(((ListsActivity)listener), memberId);
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }

                        @Override
                        public void onGiftClick(View view, int position) {
                            //获取会员Id
                            Long memberId = members.get(position).getMId();

                            // memberId is captured here and carried through the popup's send
                            // callback into sendGift.
                            showGiftPopup(memberId);
                        }

                        @Override
                        public void onMsgClick(View view, int position) {
                            openChat(members.get(position));
                        }
                    });
                }
            });
        }else {
            RequestParams params = new RequestParams();
            params.put("pageNo", pageNo+"");
            params.put("pageSize", pageSize+"");
            // Unlike the member-list request, the likes request also carries listType, so this one
            // call serves every type other than 3.
            params.put("listType", listType+"");
            SwapApi.fetchLikes(params, new DisposeBusinessDataListener() {
                @Override
                public void onFailure(OkHttpException e) {
                    if (listener!= null) {
                        ((ListsActivity)listener).showTipThenDismiss(e.getEmsg()+"");
                    }
                }

                @Override
                public void onSuccess(Object responseObj) {
                    if (listener == null) {
                        return;
                    }
                    // Match rows come from resultObject.members.result here, not from records as
                    // in the member list.
                    List<MemberLikesMatch> requestList = ((LikesRESP)responseObj).getResultObject().getMembers().getResult();
                    //如果是刷新 则清空
                    if (refreshing && likesMatches != null){
                        likesMatches.clear();
                        insertStart = 0;
                    }else if (likesMatches != null){
                        insertStart = likesMatches.size();
                    }else {
                        insertStart = 0;
                    }
                    //统计
                    if (likesMatches != null) {
                        likesMatches.addAll(requestList);
                        itemCount = likesMatches.size();
                    }else {
                        itemCount = 0;
                    }
                    addedCount = itemCount - insertStart;

                    // 设置适配器
                    if (refreshing) {
                        recyclerView.setLayoutManager(new LinearLayoutManager((ListsActivity)listener, RecyclerView.VERTICAL, false));
                        // The likes adapter also receives listType, and the same divider guard
                        // follows.
                        likesAdapter = new LikesRecyclerViewAdapter((ListsActivity)listener, likesMatches, listType);
                        if (recyclerView.getItemDecorationCount() == 0) {
                            recyclerView.addItemDecoration(new DividerItemDecoration((ListsActivity)listener, DividerItemDecoration.VERTICAL));
                        }
                        recyclerView.setAdapter(likesAdapter);
                    }else {
                        int count = 0;
                        if (likesMatches != null) {
                            count = likesMatches.size();
                        }
                        likesAdapter.notifyItemRangeInserted(count - addedCount, addedCount);
                        likesAdapter.notifyItemRangeChanged(count - addedCount, addedCount);
                    }

                    pageNo++;
                    recyclerView.setVisibility(View.VISIBLE);

                    if (addedCount < pageSize) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    likesAdapter.setListener(new LikesRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Types 0 and 1 act on the marked member of each match and every other
                            // type on the marker member; gifts and chat below make the same
                            // choice.
                            Long memberId;
                            //获取会员Id
                            if (listType == 0 || listType == 1) {
                                memberId = likesMatches.get(position).getMarkedMemberId();
                            }else {
                                memberId = likesMatches.get(position).getMarkerMemberId();
                            }
                            ProfileActivity.launch(((ListsActivity)listener), memberId);

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }

                        @Override
                        public void onGiftClick(View view, int position) {
                            Long memberId;
                            //获取会员Id
                            if (listType == 0 || listType == 1) {
                                memberId = likesMatches.get(position).getMarkedMemberId();
                            }else {
                                memberId = likesMatches.get(position).getMarkerMemberId();
                            }

                            showGiftPopup(memberId);
                        }

                        @Override
                        public void onMsgClick(View view, int position) {
                            Member member;
                            //获取会员
                            if (listType == 0 || listType == 1) {
                                member = likesMatches.get(position).getMarkedMember();
                            }else {
                                member = likesMatches.get(position).getMarkerMember();
                            }
                            openChat(member);
                        }
                    });
                }
            });
        }
    }

    /**
     * 打开聊天
     */
    public final void openChat(Member member) {
        // Looks up the chat ID for the member and opens ChatActivity with it; a failure only shows
        // a tip.
        ChatApi.getChatIdAsync(member.getMId(), new ChatApi.OnClickListener() {
            @Override
            public void onFailure(OkHttpException e) {
                if (listener!= null) {
                    ((ListsActivity)listener).showTipThenDismiss(e.getEmsg()+"");
                }
            }

            @Override
            public void onSuccess(Object responseObj) {
                ChatIdRESP responseBean = (ChatIdRESP) responseObj;
                // The chat opens only when a response object arrived, using the member passed in
                // and the returned chat ID.
                if (responseBean != null) {
                    ChatActivity.startChat((ListsActivity)listener, member, responseBean.getResultObject().getChatId(), false, false);
                }
            }
        });
    }

    /**
     * 打开发送礼物弹窗
     */
    public final void showGiftPopup(Long memberId) {
        // The loading dialog is shown before the gift-types request. On success dismissTipDialog
        // runs before the popup opens; on failure only showTipThenDismiss is called.
        if (listener!= null) {
            ((ListsActivity)listener).showLoadingDialog();
        }
        MemberApi.getGiftTypes(new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                if (listener != null) {
                    ((ListsActivity)listener).showTipThenDismiss(e.getEmsg()+"");
                }
            }

            @Override
            public void onSuccess(Object responseObj) {
                if (listener != null) {
                    ((ListsActivity)listener).dismissTipDialog();
                }

                GiftTypeRESP result = (GiftTypeRESP) responseObj;
                // Hands the fetched gift types, the popup view and adapter kept from onCreateView,
                // and recyclerView to ViewModule. The send callback carries the chosen type and
                // count plus the popup and dialog, so sendGift can close them.
                ViewModule.showGiftPopup(result.getResultObject().getGiftTypes(),
                        (ListsActivity)listener, giftPopupView, recyclerView, giftsAdapter, new ViewModule.OnSendGiftsClickListener() {
                            @Override
                            public void onSendGift(GiftType giftType, int number, QMUIFullScreenPopup popup, QMUIDialog dialog) {
                                sendGift(memberId, giftType, number, popup, dialog);
                            }
                        });
            }
        });
    }


    /**
     * 发送礼物
     */
    public final void sendGift(Long memberId, GiftType giftType, int number, QMUIFullScreenPopup popup, QMUIDialog dialog) {
        if (listener!= null) {
            ((ListsActivity)listener).showLoadingDialog();
        }
        // Posts the receiver, gift type, count and a fixed source of "0".
        RequestParams params = new RequestParams();
        params.put("receiveMemberId", memberId+"");
        params.put("giftTypeId", giftType.getGtId()+"");
        params.put("sendNumber", number+"");
        params.put("source", "0");
        MemberApi.sendGift(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                if (listener != null) {
                    ((ListsActivity)listener).showTipThenDismiss(e.getEmsg()+"");
                }
            }

            @Override
            public void onSuccess(Object responseObj) {
                if (listener != null) {
                    BaseRESP baseRESP = (BaseRESP) responseObj;
                    ((ListsActivity)listener).showTipDialog(baseRESP.getReturnMsg());
                }
                // The popup and dialog close only after a successful send; on failure they stay
                // open and only a tip is shown.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
    }

    public final void bindViews(View view) {
        // Looks up the four views from the fragment layout. These fields must be set before
        // initRefresh runs, which the onCreateView and onViewCreated order ensures.
        refreshLayout = view.findViewById(R.id.refresh_layout);
        vipHintLayout = view.findViewById(R.id.rl_to_vip);
        recyclerView = view.findViewById(R.id.rv_likes);
        toVipButton = view.findViewById(R.id.btn_to_vip);

        //到了VIP
        toVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the premium screen with the application context rather than the host
                // activity.
                MyPremiumActivity.start(App.getContext());
            }
        });
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
