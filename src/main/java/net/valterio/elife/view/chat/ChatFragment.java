/*
 * Lists the logged-in member's chats, with a search box that filters the list and pull-to-refresh
 * that reloads it. onCreateView calls initViews, which first checks for a member through
 * MemberManager. If there is none, it shows a toast, starts the login screen and leaves the views
 * unbound. loadChats runs on resume, when the fragment is shown again, and on pull-down refresh;
 * each successful response rebuilds the adapter. The host must implement
 * OnFragmentInteractionListener. That listener is also cast to HomeActivity as the context, and it
 * is nulled on detach, which the network callbacks check.
 */
package net.valterio.elife.view.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.api.ChatApi;
import net.valterio.elife.api.response.ChatMemberListRESP;
import net.valterio.elife.bean.Chat;
import net.valterio.elife.bean.ChatMember;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.chat.adapter.MemberChatRecyclerAdapter;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.login.LoginActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class ChatFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public String param1;
    public String param2;

    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public LinearLayout emptyView;
    public MaterialEditText searchEdit;

    public MemberChatRecyclerAdapter chatAdapter;

    /**
     * Replaced by every successful load; item clicks read the flag for the tapped chat from it.
     */
    public List<Chat> chats = new ArrayList<>();
    /**
     * Id of the logged-in member; it is used to find the other participant of a chat and is passed
     * to the adapter.
     */
    public Long memberId;

    public ChatFragment() {
        // Required empty public constructor
    }
    /**
     * The two strings travel in the arguments Bundle so they survive recreation; onCreate reads
     * them back.
     */
    public static ChatFragment newInstance(String param1, String param2) {
        Log.e("ChatFragment:", "newInstance");
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        Member member = MemberManager.getInstance().getMember();
        // Returning here leaves emptyView null, and loadChats uses that to skip loading.
        if (member == null) {
            ToastUtils.showLong("Please log in again");
            LoginActivity.start(App.getContext());
            return;
        }

        memberId = member.getMId();
        emptyView = view.findViewById(R.id.ll_no_data);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_chat);
        searchEdit = view.findViewById(R.id.met_search);

        // onAttach has already set listener by now; the cast throws ClassCastException if the host
        // is not a HomeActivity.
        recyclerView.addItemDecoration(new DividerItemDecoration((HomeActivity)listener, DividerItemDecoration.VERTICAL));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(chatAdapter != null) {
                    // Filter errors are caught and printed so typing cannot crash the screen; a
                    // null text is filtered as the empty string.
                    try {
                        if (s == null || "".equals(s.toString())) {
                            chatAdapter.getFilter().filter("");
                        } else {
                            chatAdapter.getFilter().filter(s.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Load-more is marked as finished and auto load-more is off, so only a pull-down refresh
        // triggers requests.
        refreshLayout.finishLoadMoreWithNoMoreData();
        refreshLayout.setEnableAutoLoadMore(false);

        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadChats();
            }
        });
    }

    public final void loadChats() {
        // 未登录时视图未初始化
        if (emptyView == null) {
            return;
        }
        // The empty view is hidden while a request is in flight and shown again only if the
        // response has no chats.
        emptyView.setVisibility(View.GONE);

        ChatApi.getChatMembers(new RequestParams(), new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                // finishRefresh runs on both failure and success so the refresh spinner always
                // stops.
                refreshLayout.finishRefresh();
                // A null listener means the fragment was detached, so no toast is shown.
                if (listener != null) {
                    ToastUtils.showShort("" + e.getEmsg());
                }
            }

            @Override
            public void onSuccess(Object object) {
                refreshLayout.finishRefresh();

                ChatMemberListRESP resp = (ChatMemberListRESP) object;

                chats = resp.getResultObject().getChats();

                recyclerView.setLayoutManager(new LinearLayoutManager((HomeActivity) listener, LinearLayoutManager.VERTICAL, false));

                // Stops here if the fragment was detached while the request ran.
                if (listener == null) {
                    return;
                }

                if(chats == null || chats.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }

                // Each load builds a new adapter, so the search watcher's chatAdapter always
                // refers to the latest list.
                chatAdapter = new MemberChatRecyclerAdapter((HomeActivity) listener, chats, memberId);

                recyclerView.setAdapter(chatAdapter);

                chatAdapter.setOnItemClickListener(new MemberChatRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Chat chat) {
                        List<ChatMember> chatMembers = chat.getChatMembers();
                        ChatMember cm = null;
                        // The other participant is the first member whose id differs from
                        // memberId. For example, members 5 and 9 with memberId 5 pick 9; if no
                        // member differs, nothing opens.
                        if(chatMembers != null && chatMembers.size() > 0) {
                            // 找出对方
                            for(ChatMember c: chatMembers){
                                if(!c.getMemberId().equals(memberId)){
                                    cm = c;
                                    break;
                                }
                            }
                        }
                        if(cm != null) {
                            Member other = cm.getMember();
                            Long chatId = cm.getChatId();
                            // The tapped chat's sysChat flag is passed on as isPublic.
                            Boolean isPublic = chats.get(position).getSysChat();

                            ChatActivity.startChat((HomeActivity)listener, other, chatId, false, isPublic);
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads each time the fragment becomes visible through a show or hide transaction.
        if(!hidden){
            loadChats();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume as well, so the first display and any return to the screen fetch
        // fresh data.
        loadChats();
    }

    public OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("ChatFragment:", "onAttach");
        // A host that does not implement the interface fails at attach with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing listener here is what the loadChats callbacks check to detect a detached
        // fragment.
        listener = null;
    }

    /**
     * An empty marker; it is used only for the attach check and as the source of the HomeActivity
     * cast.
     */
    public interface OnFragmentInteractionListener {
    }
}
