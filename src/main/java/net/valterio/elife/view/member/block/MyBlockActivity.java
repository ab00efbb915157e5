/*
 * Shows the member's blocked list in a paged, pull-to-refresh list and lets them unblock someone.
 * initRefreshLayout wires the refresh and load-more listeners and fires an automatic refresh,
 * which sets refreshing and resets pageNo to 1 before loadBlockList runs. loadBlockList fetches
 * one page of pageSize rows, either replacing the list and installing a new adapter on refresh or
 * appending and notifying the existing adapter on load more, then advances pageNo. pendingCount,
 * the number of rows the last page added, decides whether more pages exist. Tapping a row opens a
 * confirmation dialog whose confirm action calls removeBlock, which reloads from page one on
 * success.
 */
package net.valterio.elife.view.member.block;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.BlockListRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.BlockList;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.member.block.adapter.BlockRecyclerAdapter;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class MyBlockActivity extends BaseCallActivity {

    public RecyclerView recyclerView;
    public BlockRecyclerAdapter blockAdapter;
    public RefreshLayout refreshLayout;
    /**
     * True for a pull-to-refresh and false for load more; loadBlockList reads it to choose between
     * replacing and appending rows.
     */
    public boolean refreshing;
    public Toolbar toolbar;
    /**
     * Next page to request, counted from 1; the refresh listener resets it and each successful
     * load increments it.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    public List<BlockList> blockList = new ArrayList<>();
    /**
     * totalCount is the list size after merging a page, prevCount the size before, and
     * pendingCount their difference, the number of rows the latest page added.
     */
    public int totalCount;
    public int pendingCount;
    public int prevCount;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyBlockActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_block);
        initViews();
        setupToolbar(toolbar, getString(R.string.left_menu_item_my_block));
        // Has to follow initViews because it uses refreshLayout, and its autoRefresh triggers the
        // first load.
        initRefreshLayout();
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_block);
    }

    /**
     * Sends pageNo and pageSize as strings; callers must set refreshing and pageNo before calling.
     */
    public final void loadBlockList() {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        MemberApi.getBlockList(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException okHttpException) {
                // Both callbacks call finishRefresh, so the refresh animation ends whether the
                // request succeeds or fails.
                refreshLayout.finishRefresh();
                Toasty.error(activity, "" + okHttpException.getEmsg()).show();
            }

            @Override
            public void onSuccess(Object respObj) {
                refreshLayout.finishRefresh();
                // Clears any earlier end-of-list state; it is set again below when this page comes
                // back short.
                refreshLayout.resetNoMoreData();
                BlockListRESP response = (BlockListRESP) respObj;
                List<BlockList> dataList = response.getResultObject().getBlockList().getResult();

                // On refresh the rows are dropped and counting starts at zero; on load more the
                // old size is kept. Example: 10 rows, load more returns 4, so prevCount 10,
                // totalCount 14, pendingCount 4.
                if (refreshing && blockList != null) {
                    blockList.clear();
                    prevCount = 0;
                } else {
                    prevCount = blockList != null ? blockList.size() : 0;
                }

                if (blockList != null) {
                    blockList.addAll(dataList);
                    totalCount = blockList.size();
                } else {
                    totalCount = 0;
                }
                pendingCount = totalCount - prevCount;
                if (refreshing) {
                    // On refresh a new layout manager and adapter are installed; the divider is
                    // added only when none exists, so repeated refreshes do not stack dividers.
                    recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                    blockAdapter = new BlockRecyclerAdapter(activity, blockList);
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                    }
                    recyclerView.setAdapter(blockAdapter);
                } else {
                    int currentSize = blockList != null ? blockList.size() : 0;
                    // Only the new range is announced: with currentSize 14 and pendingCount 4,
                    // positions 10 to 13 are reported as inserted.
                    blockAdapter.notifyItemRangeInserted(currentSize - pendingCount, pendingCount);
                    blockAdapter.notifyItemRangeChanged(currentSize - pendingCount, pendingCount);
                }
                pageNo++;
                recyclerView.setVisibility(View.VISIBLE);
                // A page shorter than pageSize means the server has no more rows, e.g. 4 < 10 puts
                // the footer into its no-more-data state.
                if (pendingCount < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // The listener is set again after every page; it reads the activity's blockList by
                // position, so rows appended later are covered.
                blockAdapter.setOnItemClickListener(new BlockRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        BlockList blockList = MyBlockActivity.this.blockList.get(position);
                        Member blockedMember = blockList.getBlockedMember();
                        // Rows that carry no blocked member are ignored on tap.
                        if (blockedMember != null){
                            showRemoveBlockDialog(blockedMember);
                        }

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });

            }
        });

    }

    public void initRefreshLayout() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refreshing = true;
                pageNo = 1;
                loadBlockList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                refreshing = false;
                // Another page is requested only when the last one was full; otherwise the footer
                // shows the no-more-data state without a request.
                if (pendingCount >= pageSize) {
                    loadBlockList();
                    refreshlayout.setEnableAutoLoadMore(true);
                    refreshlayout.finishLoadMore();
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        refreshLayout.autoRefresh();//触发自动刷新
    }

    /**
     * Sends the member id through MemberApi.blockMember; on success it shows the server's message
     * and calls initRefreshLayout, whose autoRefresh reloads the list from page 1.
     */
    public void removeBlock(Long memberId) {
        showLoadingDialog();
        MemberApi.blockMember(memberId, new MemberApi.OnClickListener() {
            @Override
            public void onFailure(OkHttpException okHttpException) {
                showTipThenDismiss("" + okHttpException.getEmsg());
            }

            @Override
            public void onSuccess(Object respObj) {
                BaseRESP resp = (BaseRESP) respObj;
                showTipDialog(resp.getReturnMsg());
                initRefreshLayout();
            }
        });
    }

    public final void showRemoveBlockDialog(Member member) {
        // The nickname goes into the dialog text through String.format, so the string resource
        // needs a matching placeholder.
        String contentStr = String.format(getResources().getString(R.string.dialog_block_remove_content), member.getNickname());

        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle(R.string.dialog_block_remove_title)
                .setMessage(contentStr)
                .addAction(R.string.dialog_button_cancel, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(R.string.dialog_button_block_remove, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The dialog closes before the request starts; the cancel action only
                        // closes it.
                        dialog.dismiss();
                        removeBlock(member.getMId());
                    }

                })
                .show();
    }

}
