/*
 * Shows the member's coin records as a paged list with pull-to-refresh and load-more. A refresh
 * sets refreshing, resets pageNo to 1 and calls loadRecords. Load-more keeps the current pageNo.
 * loadRecords requests pageNo and pageSize, appends the page to records, and rebuilds the adapter
 * on refresh or notifies only the new range otherwise. It then advances pageNo and marks the end
 * of data when a page comes back short. The autoRefresh call at the end of setup triggers the
 * first load.
 */
package net.valterio.elife.view.member.coin;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.MemberGoldCoinRecordsRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.MemberGoldCoinRecords;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.member.coin.adapter.MemberGoldCoinRecordsRecyclerAdapter;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class CoinDetailedListActivity extends BaseCallActivity {

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    public Toolbar titleBar;

    public MemberGoldCoinRecordsRecyclerAdapter adapter;

    /**
     * One-based number of the next page to request; it only advances after a successful load, so a
     * failed request retries the same page.
     */
    public int pageNo = 1;
    public int pageSize = 10;

    public List<MemberGoldCoinRecords> records = new ArrayList<>();

    /**
     * previousSize and currentSize are the list sizes before and after appending a page;
     * addedCount is their difference, used for the adapter range and the end-of-data check.
     */
    public int previousSize;
    public int currentSize;
    public int addedCount;
    /**
     * True while the latest request came from pull-to-refresh, so the success handler clears old
     * records instead of appending to them.
     */
    public boolean refreshing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_detailed_list);
        ButterKnife.bind(this);

        setupToolbar(titleBar, "Detailed Accounts");

        initRefreshLayout();
    }

    public final void loadRecords() {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        MemberApi.getCoinRecords(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                mRefreshLayout.finishRefresh();
                ToastUtils.showShort(e.getEmsg() + "");
            }

            @Override
            public void onSuccess(Object resultObject) {
                mRefreshLayout.finishRefresh();
                // Any earlier end-of-data mark is cleared on each success, then set again below if
                // this page is short.
                mRefreshLayout.resetNoMoreData();
                MemberGoldCoinRecordsRESP resp = (MemberGoldCoinRecordsRESP) resultObject;
                List<MemberGoldCoinRecords> list = resp.getResultObject().getRecords().getRecords();
                if (refreshing && records != null) {
                    records.clear();
                    previousSize = 0;
                } else if (records != null){
                    previousSize = records.size();
                } else {
                    previousSize = 0;
                }
                if (records != null) {
                    records.addAll(list);
                    currentSize = records.size();
                } else {
                    currentSize = 0;
                }
                // Example: 10 records, then a page of 4 arrives, so previousSize is 10,
                // currentSize is 14 and addedCount is 4.
                addedCount = currentSize - previousSize;
                // A load-more after a failed first refresh also builds the adapter.
                if (refreshing || adapter == null) {
                    if ( records == null || records.size() == 0) {
                        ToastUtils.showShort(getString(R.string.no_data));
                    }
                    WidgetUtils.initRecyclerView(recyclerView, 0);
                    adapter = new MemberGoldCoinRecordsRecyclerAdapter(activity, records);

                    recyclerView.setAdapter(adapter);
                } else {
                    int size = 0;
                    if (records != null) {
                        size = records.size();
                    }
                    // Continuing the example, this notifies positions 10 to 13 as inserted without
                    // rebuilding the adapter.
                    adapter.notifyItemRangeInserted(size - addedCount, addedCount);
                    adapter.notifyItemRangeChanged(size - addedCount, addedCount);
                }

                // Advances to the next page, here from 2 to 3.
                pageNo++;

                recyclerView.setVisibility(View.VISIBLE);

                // A page of 4 is below pageSize 10, so load-more is switched off until the next
                // successful load resets it.
                if (addedCount < pageSize) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();//设置列表数据不满一页时不触发加载更多
                }
            }
        });
    }

    public final void initRefreshLayout() {
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshing = true;
                pageNo = 1;
                loadRecords();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshing = false;

                loadRecords();

                refreshLayout.setEnableAutoLoadMore(true);
                // The load-more indicator is closed right after the request starts, not when it
                // completes.
                refreshLayout.finishLoadMore();
            }
        });
        // 首次加载
        mRefreshLayout.autoRefresh();
    }
}
