/*
 * Shows one page at a time of the logged-in member's follow records, with pull-to-refresh and
 * load-more from a SmartRefresh layout. The list type comes in the "TAG_TYPE" extra and chooses
 * the toolbar title. setupRefreshLayout ends with autoRefresh, so the first page loads through the
 * refresh listener. Both listeners set the shared fields refreshing and pageNo before calling
 * loadFollowList. Its async success callback appends the page to followList, then either builds a
 * new adapter or notifies the existing one. The callback also stores addedCount, which onLoadMore
 * reads to decide whether another page exists.
 */
package net.valterio.elife.view.member.follow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.FollowRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.FollowList;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.member.follow.adapter.FollowRecyclerViewAdapter;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class FollowActivity extends BaseCallActivity {
    public Toolbar toolbar;
    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public FollowRecyclerViewAdapter adapter;
    /**
     * Starts at 1, goes up only after a successful load, and is reset to 1 by onRefresh, so a
     * failed request is retried with the same page.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * currentSize and previousSize are the sizes of followList after and before the latest page
     * was merged; addedCount is their difference, e.g. 10 before and 17 after gives 7.
     */
    public int currentSize;
    public int previousSize;
    public int addedCount;
    // 1 lists the followers, any other value the followed members
    public int requestType;
    /**
     * Set by the refresh listener (true) or the load-more listener (false) before a request; the
     * success callback reads it to decide between replacing the list and appending to it.
     */
    public boolean refreshing;

    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra("TAG_TYPE", type);
        context.startActivity(intent);
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_follow);
    }

    public List<FollowList> followList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);

        initViews();
        // A missing extra gives -1, which shows an error toast but does not stop the screen; -1 is
        // not 1, so the "following" title is used.
        requestType = getIntent().getIntExtra("TAG_TYPE", -1);
        if (requestType == -1) {
            Toasty.error(activity, "type is null").show();
        }
        String title;
        if (requestType == 1) {
            title = getString(R.string.left_menu_item_followers);
        } else {
            title = getString(R.string.left_menu_item_following);
        }

        setupToolbar(toolbar, title);
        // Must run after initViews because it uses refreshLayout, and it starts the first load.
        setupRefreshLayout();
    }

    public final void loadFollowList() {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("concernOrCallOff", requestType + "");
        // Needs a current member in MemberManager; the id is sent as text like the other
        // parameters.
        params.put("memberId", MemberManager.getInstance().getMember().getMId() + "");

        MemberApi.getFollowStatus(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException exception) {
                Toasty.error(activity, exception.getEmsg() + "").show();
            }

            @Override
            public void onSuccess(Object responseObj) {
                FollowRESP resp = (FollowRESP) responseObj;
                List<FollowList> newData = resp.getResultObject().getFollows().getResult();

                // On refresh the list is emptied first, so page 1 replaces the old rows instead of
                // being appended after them.
                if (refreshing && followList != null) {
                    followList.clear();
                    previousSize = 0;
                } else if (followList != null) {
                    previousSize = followList.size();
                } else {
                    previousSize = 0;
                }

                if (followList != null) {
                    followList.addAll(newData);
                    currentSize = followList.size();
                } else {
                    currentSize = 0;
                }

                addedCount = currentSize - previousSize;
                // A refresh builds a new layout manager and adapter over the same list. The
                // divider is added only when none exists, because each addItemDecoration call
                // would stack another one.
                if (refreshing) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    adapter = new FollowRecyclerViewAdapter(activity, followList, requestType);
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                    }
                    recyclerView.setAdapter(adapter);
                } else {
                    int size = followList != null ? followList.size() : 0;
                    // The new rows occupy the last addedCount positions; with size 17 and 7 added,
                    // positions 10 to 16 are reported. This branch relies on an adapter created by
                    // an earlier refresh.
                    adapter.notifyItemRangeInserted(size - addedCount, addedCount);
                    adapter.notifyItemRangeChanged(size - addedCount, addedCount);
                }

                pageNo++;
                recyclerView.setVisibility(View.VISIBLE);

                // A page shorter than pageSize (7 < 10) marks the end, which blocks load-more
                // until the next refresh calls resetNoMoreData.
                if (addedCount < pageSize) refreshLayout.finishLoadMoreWithNoMoreData();

                adapter.setOnItemClickListener(new FollowRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        Long userId;
                        // Type 0 opens the followed member's profile; any other type opens the
                        // follower's, looked up by the clicked row's position in followList.
                        if (requestType == 0) {
                            userId = followList.get(position).getFollowedMemberId();
                        } else {
                            userId = followList.get(position).getFollowMemberId();
                        }
                        ProfileActivity.launch(activity, userId);
                    }

                    @Override
                    public void onItemLongClick(View view, final int position) {
                        Toasty.info(activity, "onItemLongClick" + position).show();
                    }
                });
            }

        });

    }

    public void setupRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // pageNo is reset before the request; finishRefresh and resetNoMoreData run right
                // after the request is sent, not when the response arrives.
                refreshing = true;
                pageNo = 1;
                loadFollowList();
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshing = false;

                // addedCount comes from the last successful page; a short page means no request is
                // sent and the layout is told there is no more data.
                if (addedCount >= pageSize) {
                    loadFollowList();
                    refreshLayout.setEnableAutoLoadMore(true);
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        refreshLayout.autoRefresh();
    }
}
