/*
 * Shows a paged list of members that match the filters passed in the Intent. Pull-to-refresh and
 * load-more both call fetchMembers, and the listeners set refreshing and pageNo first so that the
 * response either replaces or extends the shared members list. Each successful response records
 * how many items it added in pageItemCount, and load-more uses that count to decide whether
 * another page exists. autoRefresh loads the first page. Tapping a row opens the member's profile;
 * the row's operate icon opens a popup for reporting or blocking that member.
 */
package net.valterio.elife.view.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.SquareApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.SquareListRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.square.adapter.FiltersRecyclerAdapter;
import net.valterio.lib_common_ui.toast.Toasty;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class FiltersListActivity extends BaseCallActivity {

    private Toolbar toolbar;
    private RefreshLayout refreshLayout;
    private QMUIPopup popup;
    private RecyclerView recyclerView;
    private FiltersRecyclerAdapter adapter;
    /**
     * pageNo is the next page to request; it goes back to 1 on refresh and goes up by one after
     * each successful response.
     */
    private int pageNo = 1, pageSize = 10;
    /**
     * The adapter is built on this same list object, so items added here are what the adapter
     * shows.
     */
    private List<Member> members = new ArrayList<>();
    private String roleTypes;
    private int ageMin, ageMax;
    private Long locationId;
    /**
     * Set by the refresh or load-more listener right before fetchMembers runs, and read when the
     * response arrives.
     */
    private boolean refreshing;
    /**
     * pageItemCount is the number of members the last response added; a value below pageSize means
     * the last page has been reached.
     */
    private int previousSize, currentSize, pageItemCount;

    public static void start(Context context, String roleTypes, int ageMin, int ageMax, Long locationId) {
        Intent starter = new Intent(context, FiltersListActivity.class);
        starter.putExtra("roleTypes", roleTypes);
        starter.putExtra("ageMin", ageMin);
        starter.putExtra("ageMax", ageMax);
        starter.putExtra("locationId", locationId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters_list);

        initViews();

        // Must come after initViews, which assigns toolbar.
        setupToolbar(toolbar, getString(R.string.title_text_filter_list));

        // Runs last because autoRefresh starts a request that uses the filter fields read in
        // initViews.
        initRefresh();

    }

    /**
     * Requests the current page with the current filters. How the response is merged depends on
     * refreshing, which the refresh or load-more listener sets before calling this.
     */
    private void fetchMembers() {

        RequestParams requestParams = new RequestParams();
        requestParams.put("pageNo", "" + pageNo);
        requestParams.put("pageSize", "" + pageSize);
        // The whole comma-joined role string is sent as a single value under "roleTypes[]".
        requestParams.put("roleTypes[]", "" + roleTypes);
        requestParams.put("ageMin", "" + ageMin);
        requestParams.put("ageMax", "" + ageMax);
        requestParams.put("locationId", "" + locationId);

        SquareApi.getSquareMembers(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                // Stops the refresh indicator on failure; the list and paging state stay as they
                // were.
                refreshLayout.finishRefresh();
                Toasty.error(FiltersListActivity.this.activity, "" + e.getEmsg()).show();
            }

            @Override
            public void onSuccess(Object responseObj) {
                refreshLayout.finishRefresh();
                // Clears any earlier no-more-data state so load-more works again after a refresh;
                // the check further down can set it again.
                refreshLayout.resetNoMoreData();
                List<Member> memberArray = ((SquareListRESP) responseObj).getResultObject().getMembers().getResult();
                // Example: with 10 members already loaded and a page of 7, previousSize is 10,
                // currentSize is 17 and pageItemCount is 7. On refresh previousSize is 0, so
                // pageItemCount equals the page size returned.
                if (refreshing && members != null) {
                    members.clear();
                    previousSize = 0;
                } else if (members != null) {
                    previousSize = members.size();
                } else {
                    previousSize = 0;
                }
                if (members != null) {
                    members.addAll(memberArray);
                    currentSize = members.size();
                } else {
                    currentSize = 0;
                }
                pageItemCount = currentSize - previousSize;
                if (refreshing) {
                    // A refresh installs a new layout manager and a new adapter over the cleared
                    // and refilled list instead of sending change notices.
                    recyclerView.setLayoutManager(new LinearLayoutManager(FiltersListActivity.this.activity, RecyclerView.VERTICAL, false));
                    adapter = new FiltersRecyclerAdapter(FiltersListActivity.this.activity, members);
                    recyclerView.setAdapter(adapter);
                } else {
                    int size = 0;
                    if (members != null) {
                        size = members.size();
                    }
                    // For size 17 and pageItemCount 7 this reports positions 10 to 16 as inserted.
                    adapter.notifyItemRangeInserted(size - pageItemCount, pageItemCount);
                    adapter.notifyItemRangeChanged(size - pageItemCount, pageItemCount);
                }

                pageNo++;
                recyclerView.setVisibility(View.VISIBLE);

                // A short page such as 7 of 10 ends paging. A last page of exactly 10 leads to one
                // more request that returns fewer items.
                if (pageItemCount < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }


                // The listener is set again after every page, so after a refresh it is attached to
                // the new adapter.
                adapter.setOnItemClickListener(new FiltersRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onOperateClick(View view, int position) {
                        // position indexes the same members list the adapter displays.
                        Long id = members.get(position).getMId();
                        showMoreMenu(view.findViewById(R.id.iv_operate), id);
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        Long mId = members.get(position).getMId();
                        ProfileActivity.launch(activity, mId);
                    }
                });
            }
        });
    }

    public void initRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshing = true;
                pageNo = 1;
                fetchMembers();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshing = false;
                // Fetches only when the last response filled a whole page; otherwise the footer
                // shows no more data and no request is made.
                if (pageItemCount >= pageSize) {
                    fetchMembers();
                    refreshLayout.setEnableAutoLoadMore(true);
                    // finishLoadMore runs right after the asynchronous fetch starts, so the footer
                    // closes before the response comes back.
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();//不再查询下页
                }
            }
        });
        // Starts a refresh, which calls onRefresh and loads page 1.
        refreshLayout.autoRefresh();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_filter);

        roleTypes = getIntent().getStringExtra("roleTypes");
        // The ages default to -1 and the location id to -1 when the extras are missing.
        ageMin = getIntent().getIntExtra("ageMin", -1);
        ageMax = getIntent().getIntExtra("ageMax", -1);
        locationId = getIntent().getLongExtra("locationId", -1);
    }

    private void blockMember(Long mId) {
        // The loading dialog opens before the request, and both callbacks then show a tip with the
        // server's message.
        showLoadingDialog();

        MemberApi.blockMember(mId, new MemberApi.OnClickListener() {
            @Override
            public void onFailure(OkHttpException e) {
                showTipThenDismiss("" + e.getEmsg());
            }

            @Override
            public void onSuccess(Object responseObj) {
                BaseRESP baseRESP = (BaseRESP) responseObj;
                showTipDialog(baseRESP.getReturnMsg());
            }
        });

    }

    private void showMoreMenu(View view, Long memberId) {

        // The order matters: index 0 is report and index 1 is block, as onItemClick checks.
        String[] listItems = new String[]{getResources().getString(R.string.toolbar_menu_report), getResources().getString(R.string.toolbar_menu_block)};
        List<String> data = new ArrayList<>();
        Collections.addAll(data, listItems);
        ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.simple_list_item, data);
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {

                    // The report is sent only after the dialog returns its text, using the
                    // memberId captured for this popup.
                    ViewModule.showReportDialog(activity, "Report this member", new ViewModule.OnReportSendClickListener() {
                        @Override
                        public void onReportSend(String reportText) {
                            MemberApi.reportMember(memberId, reportText, new MemberApi.OnClickListener() {
                                @Override
                                public void onFailure(OkHttpException e) {
                                    ToastUtils.showShort(e.getEmsg().toString());
                                }

                                @Override
                                public void onSuccess(Object responseObj) {
                                    BaseRESP baseRESP = (BaseRESP) responseObj;
                                    ToastUtils.showShort(baseRESP.getReturnMsg());

                                }
                            });
                        }
                    });


                } else if (i == 1) {
                    blockMember(memberId);
                }
                // The popup closes after either choice; the report dialog has already been opened
                // by then.
                if (popup != null) {
                    popup.dismiss();
                }
            }
        };
        // popup is kept in a field so the item listener can close it. It is sized with 150dp and
        // 300dp, prefers to open above the anchor, and is moved 5dp when shown on top.
        popup = QMUIPopups.listPopup(activity, QMUIDisplayHelper.dp2px(activity, 150), QMUIDisplayHelper.dp2px(activity, 300), adapter, onItemClickListener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(activity, 5))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .show(view);
    }

}
