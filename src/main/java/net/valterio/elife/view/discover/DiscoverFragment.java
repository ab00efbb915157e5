/*
 * Shows a paged feed of updates with a topic tab strip, a row of recommended members and a
 * floating button that opens a topic picker for publishing. onViewCreated calls loadTopics. When
 * topics arrive it wires the button, puts a synthetic "All" tab first and calls
 * setupRefreshLayout, whose autoRefresh fires onRefresh. That reloads the members and page 1 of
 * the feed. The updates list, pageNo, refreshing, lastPageCount and topicId are shared between the
 * refresh, load-more and tab handlers. The host context is stored in listener, cast to
 * HomeActivity wherever a Context is needed, and checked for null in network callbacks so late
 * responses after onDetach are dropped.
 */
package net.valterio.elife.view.discover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.DiscoverApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.DiscoverListRESP;
import net.valterio.elife.api.response.DiscoverRecommendListRESP;
import net.valterio.elife.api.response.UpdatesTopicsRESP;
import net.valterio.elife.bean.Member;
import net.valterio.elife.bean.Updates;
import net.valterio.elife.bean.UpdatesTopic;
import net.valterio.elife.event.ReportEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.view.discover.adapter.DiscoverListRecyclerAdapter;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host must implement OnFragmentInteractionListener (enforced in onAttach) and, because
 * listener is cast to HomeActivity throughout, must also be a HomeActivity. Stays registered on
 * the default EventBus from onCreate to onDestroy.
 */
public class DiscoverFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and cleared in onDetach. It is both the Context used for views, Glide,
     * popups and launches, and the liveness flag that success callbacks test before touching
     * views.
     */
    public OnFragmentInteractionListener listener;

    private LinearLayout recommendLayout;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MagicIndicator indicator;
    private FloatingActionButton fab;
    /**
     * Topic sent with every feed request. Tab 0 resets it to defaultTopicId, and any other tab
     * sets it to that topic's utId as text.
     */
    private String topicId = "";
    private String defaultTopicId = "";
    /**
     * 1-based page index. onRefresh resets it to 1 and each successful feed response increments
     * it.
     */
    private int pageNo = 1;
    /**
     * Page size sent to the server, and also the threshold for deciding that more pages exist: a
     * response shorter than this ends paging.
     */
    private int pageSize = 5;
    private List<Updates> updates = new ArrayList<>();
    /**
     * True for a pull refresh and false for load-more. The feed callback reads it to choose
     * between replacing the list and adapter or appending to them.
     */
    private boolean refreshing;

    /**
     * List size before the last response was merged. It is 0 after a refresh.
     */
    private int previousSize;
    private int currentSize;
    /**
     * Number of items the last response added, computed as currentSize minus previousSize.
     * onLoadMore compares it with pageSize.
     */
    private int lastPageCount;

    /**
     * Holds whichever popup was shown last, either the topic picker or an update's menu, so their
     * click handlers can dismiss it.
     */
    private QMUIPopup popup;

    /**
     * Rebuilt on every refresh. Load-more responses only notify it of the appended range.
     */
    private DiscoverListRecyclerAdapter adapter;

    public DiscoverFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DiscoverFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static DiscoverFragment newInstance(String param1, String param2) {
        Log.e("DiscoverFragment:","newInstance");
        DiscoverFragment fragment = new DiscoverFragment();
        // Values go into the framework-managed arguments Bundle instead of fields so they are
        // restored if the system recreates the fragment. onCreate reads them back.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Paired with unregister in onDestroy. While registered, onEvent receives ReportEvent
        // posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        // The views are cached in fields here because every later callback, starting with
        // loadTopics, reads them.
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        recommendLayout = view.findViewById(R.id.ll_recommend_member);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_discover);
        indicator=view.findViewById(R.id.magic_indicator8);
        fab = view.findViewById(R.id.fab);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the whole load chain. The refresh layout is configured only after topics succeed,
        // so if the topics request fails no feed or members are loaded.
        loadTopics();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("DiscoverFragment:","onAttach");
        // Fails fast with a RuntimeException when the host does not implement the interface,
        // before any view work is done.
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
        // Clearing this makes pending network callbacks return early instead of building views
        // without a host.
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Requests the first page of up to 30 recommended members and rebuilds recommendLayout with
     * one row per member. It runs on every pull refresh.
     */
    private void loadRecommendMembers(){
        RequestParams params = new RequestParams();
        params.put("pageNo", "1");
        params.put("pageSize", "30");
        DiscoverApi.getRecommendList(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                try {
                    ToastUtils.showShort(e.getEmsg() + "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void onSuccess(Object result) {
                // The answer can come after onDetach, when there is no host to build views with.
                if (listener == null) {
                    return;
                }
                DiscoverRecommendListRESP resp = (DiscoverRecommendListRESP) result;
                List<Member> members = resp.getResultObject().getMembers().getResult();
                // Clearing first keeps repeated refreshes from stacking duplicate member rows.
                recommendLayout.removeAllViews();
                for(Member member:members) {
                    recommendLayout.addView(buildMemberItemView(member));
                }
            }
        });
    }

    /**
     * Installs the refresh and load-more handlers and then triggers a refresh. It runs once after
     * topics load and again on every tab click. Each call replaces the previous listeners, and
     * autoRefresh reloads page 1 for the current topicId.
     */
    private void setupRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadRecommendMembers();
                // The flag must be set before loadUpdates so that its success callback clears the
                // list and builds a new adapter.
                refreshing = true;
                pageNo = 1;
                loadUpdates();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshing = false;
                // Only fetch another page if the last response was full. For example, with
                // pageSize 5, a last page of 5 items requests the next page, while a last page of
                // 3 marks the footer as having no more data.
                if (lastPageCount >= pageSize) {
                    loadUpdates();
                    refreshLayout.setEnableAutoLoadMore(true);
                    refreshLayout.finishLoadMore();//结束加载更多
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();//完成加载并标记没有更多数据
                }
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * Fetches the topic list. Only a successful response continues the chain: it wires the publish
     * button, adds the "All" tab, builds the tab strip and starts the feed.
     */
    private void loadTopics(){
        DiscoverApi.getUpdatesTopics(new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                try {
                    ToastUtils.showShort(e.getEmsg() + "");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            @Override
            public void onSuccess(Object result) {
                if (listener == null) {
                    return;
                }
                UpdatesTopicsRESP resp = (UpdatesTopicsRESP) result;
                List<UpdatesTopic> topics = resp.getResultObject().getUpdatesTopics();
                /*
                 * 点击悬浮按钮的事件
                 */
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showTopicPopup(v, topics);
                    }
                });
                // A local "All" entry at index 0 with utId -1. The tab handler maps index 0 to
                // defaultTopicId, and the publish popup hides it.
                UpdatesTopic topicAll = new UpdatesTopic();
                topicAll.setName("All");
                topicAll.setUtId(-1L);
                topics.add(0, topicAll);
                setupTopicNavigator(topics);
                // Feed loading starts only from here, after the tabs exist.
                setupRefreshLayout();
            }
        });
    }

    /**
     * Requests page pageNo of size pageSize for topicId. The success callback merges the result
     * into updates according to refreshing and updates paging state.
     */
    private void loadUpdates(){
        RequestParams params = new RequestParams();
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "" + pageSize);

        if (topicId != null) {
            params.put("topicIds[]", topicId);
        }
        DiscoverApi.getDiscoverList(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                try {
                    // Ends the refresh spinner on failure so the layout does not stay in its
                    // refreshing state.
                    refreshLayout.finishRefresh();
                    ToastUtils.showShort(e.getEmsg().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (listener == null) {
                    return;
                }
                DiscoverListRESP resp = (DiscoverListRESP)result;
                List<Updates> newData = resp.getResultObject().getUpdates().getResult();

                // A refresh discards the old items and counts from 0. A load-more records the size
                // before appending so the new range can be computed.
                if (refreshing) {
                    if (updates != null) {
                        updates.clear();
                    }
                    previousSize = 0;
                } else {
                    if (updates != null)
                        previousSize = updates.size();
                    else
                        previousSize = 0;
                }

                if (updates != null)
                {
                    updates.addAll(newData);
                    currentSize = updates.size();
                }else{
                    currentSize = 0;
                }
                // For example, 10 items plus a 5-item response gives currentSize 15 and
                // lastPageCount 5. A refresh returning 3 items gives previousSize 0, currentSize 3
                // and lastPageCount 3.
                lastPageCount = currentSize - previousSize;

                if (refreshing) {
                    if (updates != null)
                        updates.size();
                    // On refresh, a fresh layout manager and a new adapter are built over the
                    // updates list, which also resets the scroll position.
                    recyclerView.setLayoutManager(
                            new LinearLayoutManager((HomeActivity) listener,
                                    LinearLayoutManager.VERTICAL,
                                    false)
                    );
                    adapter = new DiscoverListRecyclerAdapter((HomeActivity) listener,updates);
                    recyclerView.setAdapter(adapter);
                } else {
                    int itemCount = 0;
                    if (updates != null)
                        itemCount = updates.size();
                    // The appended items start at itemCount minus lastPageCount. For example, 15
                    // items with 5 new ones notify positions 10 to 14. This branch relies on an
                    // adapter created by an earlier refresh.
                    adapter.notifyItemRangeInserted(itemCount - lastPageCount, lastPageCount);
                    adapter.notifyItemRangeChanged(itemCount - lastPageCount, lastPageCount);
                }
                // Incremented only on success, so a failed page is requested again on the next
                // load-more.
                pageNo++;
                recyclerView.setVisibility(View.VISIBLE);
                // A short page marks the footer as exhausted right away, matching the check
                // onLoadMore makes.
                if (lastPageCount < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                refreshLayout.finishRefresh();

                /*
                 * Item的监听事件
                 */
                adapter.setOnItemClickListener(new DiscoverListRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onOperateClick(View view, int position) {
                        Updates temp = updates.get(position);
                        // The menu is anchored to the operate icon inside the clicked row, not to
                        // the whole row.
                        showUpdateMenu(view.findViewById(R.id.iv_operate), temp);
                    }

                    @Override
                    public void onLikeClick(View view, int position) {
                        Updates temp = updates.get(position);
                        toggleLike(temp, view);
                    }

                    @Override
                    public void onHeadClick(View view, int position) {
                        Updates temp = updates.get(position);
                        Long memberId = temp.getMemberId();
                        // Opens the profile of the update's author, identified by memberId.
                        ProfileActivity.launch((HomeActivity) listener, memberId);
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // The local variable shadows the field, so the list itself is reached
                        // through DiscoverFragment.this.
                        Updates updates = DiscoverFragment.this.updates.get(position);
                        if (updates != null) {
                            DiscoverDetailActivity.start((HomeActivity) listener, updates.getuId(), updates);
                        }
                    }
                });
            }

        });
    }

    /**
     * Builds one tab title per topic on a CommonNavigator. No pager is attached, so a tab click
     * updates the indicator itself by calling onPageSelected and onPageScrolled with offset 0.
     */
    private void setupTopicNavigator(final List<UpdatesTopic> topics){
        indicator.setBackgroundColor(Color.WHITE);

        CommonNavigator commonNavigator = new CommonNavigator((HomeActivity) this.listener);

        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return topics == null ? 0 : topics.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#ebe4e3"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final UpdatesTopic topic = topics.get(index);
                SimplePagerTitleView title = new SimplePagerTitleView(context);
                title.setText(topics.get(index).getName());
                title.setNormalColor(Color.parseColor("#333333"));
                title.setSelectedColor(Color.parseColor("#e94220"));

                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Index 0 is the synthetic "All" entry, so it maps to defaultTopicId
                        // instead of its -1 id.
                        if (index == 0)
                            topicId = defaultTopicId;
                        else
                            topicId = "" + topic.getUtId();
                        // Re-running setup fires autoRefresh, which resets pageNo and reloads the
                        // feed for the topic just chosen.
                        setupRefreshLayout();
                        indicator.onPageSelected(index);
                        indicator.onPageScrolled(index, 0, 0);
                    }
                });
                return title;
            }
        });
        indicator.setNavigator(commonNavigator);
    }

    /**
     * Builds one row of the publish popup. Tapping it dismisses the popup and opens the publish
     * screen for that topic.
     */
    private View buildTopicItemView(final UpdatesTopic topic) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View itemView = LayoutInflater.from((HomeActivity) this.listener).inflate(R.layout.item_discover_updates_topic_list_layout, null);

        TextView title = itemView.findViewById(R.id.tv_updates_topic);
        title.setText(topic.getName());
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popup != null) {
                    popup.dismiss();
                }
                DiscoverPublishActivity.launch((HomeActivity)listener, topic);
            }
        });

        itemView.setLayoutParams(params);
        return itemView;
    }

    /**
     * Builds one recommended-member cell. Tapping it opens that member's profile by mId.
     */
    private View buildMemberItemView(final Member member) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View itemView = LayoutInflater.from((HomeActivity) this.listener).inflate(R.layout.item_discover_recommend_member_list_layout, null);

        TextView name = itemView.findViewById(R.id.name_view);
        CircleImageView headImage = itemView.findViewById(R.id.iv_head);

        name.setText(member.getNickname());
        // The placeholder is loaded unconditionally so a member without a head file still shows an
        // image. When a head file exists, the URL load below replaces it and falls back to the
        // same placeholder on error.
        Glide.with((HomeActivity) this.listener).load(R.drawable.placeholder_img).into(headImage);
        if (member.getHeadFile() != null) {
            Glide.with((HomeActivity) this.listener).load(DataUtils.buildGlideUrl(member.getHeadFile().getObjectName()))
                    .placeholder(R.drawable.placeholder_img)
                    .error(R.drawable.placeholder_img)
                    .into(headImage);
        }

        itemView.findViewById(R.id.ll_member_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileActivity.launch((HomeActivity)listener, member.getMId());
            }
        });

        itemView.setLayoutParams(params);
        return itemView;
    }

    /**
     * After the server confirms the toggle, updates the row and the model locally without
     * refetching. The new count comes from the text shown in the row, not from the model.
     */
    private void toggleLike(final Updates updates, final View itemView) {
        DiscoverApi.toggleUpdatesLike(updates.getuId(), updates.getMemberId(), new DiscoverApi.OnClickListener() {
            @Override
            public void onFailure(OkHttpException e) {
                try {
                    ToastUtils.showShort(e.getEmsg().toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onSuccess(Object result) {
                if (listener == null) {
                    return;
                }
                TextView likesView = itemView.findViewById(R.id.tv_like_num);

                int likes = 0;
                // When markedLikes is null, nothing on screen or in the model changes. tv_like_num
                // must hold a plain integer for parseInt to succeed.
                if (updates.getMarkedLikes() != null) {
                    Drawable likesIcon = DiscoverFragment.this.getResources().getDrawable(R.drawable.ic_updates_like);
                    // Unliking lowers the count and restores the plain icon. Liking raises it and
                    // shows the highlight icon. For example, "12" becomes 11 when already liked
                    // and 13 when not.
                    if (updates.getMarkedLikes()) {
                        likes = Integer.parseInt(likesView.getText().toString()) - 1;
                        likesView.setText("" + likes);
                        likesIcon = DiscoverFragment.this.getResources().getDrawable(R.drawable.ic_updates_like);
                    } else {
                        likes = Integer.parseInt(likesView.getText().toString()) + 1;
                        likesView.setText("" + likes);
                        likesIcon = DiscoverFragment.this.getResources().getDrawable(R.drawable.ic_updates_like_highlight);
                    }
                    // setCompoundDrawables draws a drawable using its own bounds, so the bounds
                    // are set to its intrinsic minimum size first.
                    likesIcon.setBounds(0, 0, likesIcon.getMinimumWidth(), likesIcon.getMinimumHeight());
                    likesView.setCompoundDrawables(likesIcon, null, null, null);
                    // The flag is flipped and the count stored so later clicks and rebinds of this
                    // item see the new state.
                    updates.setMarkedLikes(!updates.getMarkedLikes());
                    updates.setLikes(likes);
                }
            }
        });
    }

    /**
     * Fills the publish popup with one row per real topic and shows it above the button: 340dp
     * wide, kept 20dp from screen edges, with the background dimmed to 0.6.
     */
    private void showTopicPopup(View btn, List<UpdatesTopic> topics) {
        View content = LayoutInflater.from((HomeActivity) this.listener).inflate(R.layout.discover_publish_popup, null);

        LinearLayout categoryLayout = content.findViewById(R.id.ll_category);
        if (topics != null && topics.size() > 0) {
            categoryLayout.removeAllViews();
            for(UpdatesTopic element:topics) {
                // 设置All为不显示
                if (element.getUtId() != -1)
                    categoryLayout.addView(buildTopicItemView(element));
            }
        }

        popup = QMUIPopups.popup((HomeActivity) listener, QMUIDisplayHelper.dp2px((HomeActivity) listener, 340))
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .view(content)
                .edgeProtection(QMUIDisplayHelper.dp2px((HomeActivity) listener, 20))
                .dimAmount(0.6f)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                }).show(btn);
    }

    /**
     * Shows a two-item list popup above the row's icon. Position 0 opens the report dialog for
     * this update, and any other position only dismisses the popup.
     */
    private void showUpdateMenu(View relateView, final Updates updates)
    {
        String[] listItems = new String[]{
                getResources().getString(R.string.toolbar_menu_report),
                getResources().getString(R.string.dialog_button_cancel),
        };
        List<String> data = new ArrayList<>();
        Collections.addAll(data, listItems);
        ArrayAdapter adapter = new ArrayAdapter<>((HomeActivity) listener, R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: {
                        reportUpdate(updates.getuId());
                        break;
                    }
                    default:
                        break;
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        };
        // Stored in popup so that the item click handler above can dismiss this same menu.
        popup = QMUIPopups.listPopup((HomeActivity) listener,
                QMUIDisplayHelper.dp2px((HomeActivity) listener, 150),
                QMUIDisplayHelper.dp2px((HomeActivity) listener, 300),
                adapter,
                onItemClickListener
        )
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px((HomeActivity) listener, 5))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                }).show(relateView);

    }

    /**
     * Opens the report dialog. When the user submits a reason, it sends the report for updateId
     * and shows the server's return message or error as a toast.
     */
    private void reportUpdate(final Long updateId) {
        ViewModule.showReportDialog((HomeActivity) listener, "Report this update", new ViewModule.OnReportSendClickListener() {
            @Override
            public void onReportSend(String reason) {
                DiscoverApi.reportUpdates(updateId, reason, new DiscoverApi.OnClickListener() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        ToastUtils.showShort(e.getEmsg().toString());
                    }

                    @Override
                    public void onSuccess(Object result) {
                        BaseRESP resp = (BaseRESP) result;
                        ToastUtils.showShort(resp.getReturnMsg());
                    }
                });
            }
        });
    }

    /**
     * Lets other components post a ReportEvent to open the same report dialog through this
     * fragment while it is registered.
     */
    @Subscribe
    public void onEvent(ReportEvent event) {
        reportUpdate(event.getUpdateId());
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
    }
}
