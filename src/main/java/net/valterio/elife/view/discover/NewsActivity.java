/*
 * Shows a paged list of updates fetched through DiscoverApi.getAboutMeList in a RecyclerView, with
 * pull-down refresh and pull-up loading of further pages. onCreate binds the views, installs the
 * refresh listeners and starts an automatic refresh. It also sends a category "3" request to
 * PublicApi.updateNotReadNumbers. Each page request reads pageNo and refreshing; on success it
 * rewrites updates, the three counters and the adapter, then increments pageNo. The listeners use
 * lastPageCount to decide whether another page may be requested.
 */
package net.valterio.elife.view.discover;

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
import net.valterio.elife.api.DiscoverApi;
import net.valterio.elife.api.PublicApi;
import net.valterio.elife.api.response.AboutMeListRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.UpdatesAboutMe;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.discover.adapter.NewsRecyclerViewAdapter;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class NewsActivity extends BaseCallActivity {

    /**
     * Starts this screen with a plain intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Next page to ask for; a refresh resets it to 1 and each successful page increments it.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * True for a pull-down refresh and false for a load more; requestPage's handler uses it to
     * choose between replacing the list with a new adapter and appending to it with notifications.
     */
    public boolean refreshing;
    /**
     * Backing list handed to the adapter, so it is changed in place rather than replaced.
     */
    public List<UpdatesAboutMe> updates = new ArrayList<>();
    public NewsRecyclerViewAdapter adapter;

    /**
     * All three counters are recomputed on each successful page, and lastPageCount is the number
     * of rows the latest page added. For example, 10 rows followed by a page of 7 gives
     * previousCount 10, totalCount 17 and lastPageCount 7, which is below pageSize and marks the
     * end.
     */
    public int previousCount;
    public int totalCount;
    public int lastPageCount;

    public void setupRefresh() {
        refreshLayout.setEnableLoadMore(true);
        /* 下拉刷新*/
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Set before requestPage so the response handler clears the list instead of
                // appending; resetNoMoreData lets loading resume after an earlier end of list.
                refreshing = true;
                pageNo = 1;
                requestPage();
                refreshLayout.resetNoMoreData();
            }
        });
        /*上拉加载*/
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshing = false;
                /*如果不足一页就不再加载*/
                if (lastPageCount < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    requestPage();
                    refreshLayout.setEnableAutoLoadMore(true);
                    // finishLoadMore is called right after the request is sent, not when its
                    // answer arrives; the rows are added later by requestPage's handler.
                    refreshLayout.finishLoadMore();
                }
            }
        });
        // autoRefresh fires the refresh listener above, which loads the first page, so both
        // listeners must be installed before this call.
        refreshLayout.autoRefresh();
    }

    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public Toolbar toolbar;

    /**
     * Must run before setupRefresh, which uses refreshLayout.
     */
    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar, getString(R.string.title_text_news));

        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_news);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initViews();
        setupRefresh();
        loadCategory();
    }

    /**
     * Sends category "3" to updateNotReadNumbers; success is ignored and only a failure is shown,
     * through showTipThenDismiss.
     */
    public final void loadCategory() {
        RequestParams params = new RequestParams();
        params.put("category", "3");
        PublicApi.updateNotReadNumbers(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(OkHttpException e) {
                showTipThenDismiss(e.getEmsg() + "");
            }
        });
    }

    /**
     * Requests page pageNo with pageSize rows; the handler branches on refreshing, which the
     * caller's listener set beforehand.
     */
    public final void requestPage() {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        DiscoverApi.getAboutMeList(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object response) {
                AboutMeListRESP aboutMeListRESP = (AboutMeListRESP) response;
                List<UpdatesAboutMe> result = aboutMeListRESP.getResultObject().getAboutmes().getResult();
                /*记录上一页个数*/
                if (refreshing && updates != null) {
                    updates.clear();
                    previousCount = 0;
                } else {
                    previousCount = updates != null ? updates.size() : 0;
                }
                if (updates != null) {
                    updates.addAll(result);
                    totalCount = updates.size();
                } else {
                    totalCount = 0;
                }
                /*记录本页个数*/
                lastPageCount = totalCount - previousCount;
                // A refresh builds a new layout manager and adapter over the same updates list,
                // and the divider is added only when none exists, so repeated refreshes do not
                // stack dividers.
                if (refreshing) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
                    adapter = new NewsRecyclerViewAdapter(activity, updates);
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
                    }
                    recyclerView.setAdapter(adapter);
                } else {
                    /*根据上一页个数和最新一页的个数刷新*/
                    int itemCount = updates != null ? updates.size() : 0;
                    int insertStart = itemCount - lastPageCount;
                    adapter.notifyItemRangeInserted(insertStart, lastPageCount);
                    adapter.notifyItemRangeChanged(insertStart, lastPageCount);
                }
                // Incremented only on success, so a failed load more asks for the same page again.
                pageNo++;
                recyclerView.setVisibility(View.VISIBLE);
                /*如果不足一页就不再加载*/
                if (lastPageCount < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // The refresh ends only with its answer, so no load more can start before it.
                refreshLayout.finishRefresh();
                /*添加监听器*/
                adapter.setOnItemClickListener(new NewsRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Long gutMemberId = updates.get(position).getGutMemberId();
                        ProfileActivity.launch(activity, gutMemberId);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        Toasty.info(activity, "onItemLongClick" + position).show();
                    }
                });
            }

            @Override
            public void onFailure(OkHttpException e) {
                // Ends the refresh indicator on failure too; pageNo and the list stay unchanged.
                refreshLayout.finishRefresh();
                Toasty.error(activity, e.getEmsg() + "").show();
            }
        });
    }
}
