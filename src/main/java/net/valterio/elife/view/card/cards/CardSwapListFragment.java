/*
 * Shows a paged, pull-to-refresh list of card swap offers for one card id, or for every card when
 * the id is -1. initRefreshLayout sends both refresh and load-more to loadPage. loadPage requests
 * the page at pageNo, then either replaces the swaps list and builds a new adapter (refresh) or
 * appends and notifies the inserted range (load more). Tapping a row asks for confirmation and
 * calls exchangeCard, which reloads from page 1 on success. The row's more button opens a
 * report/block popup. The host must implement OnFragmentInteractionListener and is cast to
 * BaseCallActivity and CardSwapListActivity.
 */
package net.valterio.elife.view.card.cards;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.MemberCardApi;
import net.valterio.elife.api.response.BaseRESP;
import net.valterio.elife.api.response.MemberCardSwapListRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.MemberCardSwap;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.ViewModule;
import net.valterio.elife.view.card.cards.adapter.MemberCardSwapRecyclerAdapter;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

import org.greenrobot.eventbus.EventBus;

public class CardSwapListFragment extends Fragment {

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.ll_no_data)
    public LinearLayout llNoData;

    /**
     * pageNo is the next page to request: refresh resets it to 1 and each successful load adds 1.
     */
    public int pageNo = 1, pageSize = 10;
    /**
     * Set by the refresh and load-more callbacks; loadPage reads it to choose between replacing
     * and appending.
     */
    public boolean refreshing;
    public int totalCount;
    public int prevCount;
    /**
     * How many items the last load added (totalCount - prevCount).
     */
    public int newItemCount;
    /**
     * The adapter is built over this same list, so row positions index straight into it.
     */
    public List<MemberCardSwap> swaps = new ArrayList<MemberCardSwap>();

    public Long cardId;
    public MemberCardSwapRecyclerAdapter adapter;
    public OnFragmentInteractionListener listener;
    /**
     * Kept so that a menu choice can dismiss the popup it came from.
     */
    public QMUIPopup popup;

    public interface OnFragmentInteractionListener {
    }

    public CardSwapListFragment() {
    }

    public static CardSwapListFragment newInstance(Long wantCardId) {
        CardSwapListFragment fragment = new CardSwapListFragment();
        Bundle args = new Bundle();

        // Stored under "wantCardId"; onCreate reads it back into cardId.
        args.putLong("wantCardId", wantCardId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checking here fails at attach time rather than at a later cast of listener.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        listener = (OnFragmentInteractionListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getLong gives 0 for a missing key, but instances made by newInstance always carry
            // it.
            cardId = getArguments().getLong("wantCardId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_swap_list, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A null listener tells the exchangeCard callbacks that the fragment is no longer
        // attached.
        listener = null;
    }

    public void initRefreshLayout() {

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts from page 1 and marks the result as replacing the current list.
                refreshing = true;
                pageNo = 1;
                loadPage();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNo already points at the next page, since each successful load advances it.
                refreshing = false;
                loadPage();
                refreshLayout.setEnableAutoLoadMore(true);
                // The footer closes straight away, not when the page arrives.
                refreshLayout.finishLoadMore();
            }
        });
        // autoRefresh fires onRefresh, which loads the first page once the view exists.
        mRefreshLayout.autoRefresh();
    }

    public void loadPage() {

        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        // -1 sends no filter; any other id is sent as a one-element list, e.g. 5 becomes "[5]".
        if (cardId != -1)
            params.put("provideCardIdsStr", "[" + cardId + "]");

        MemberCardApi.getCardSwapList(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException failuer) {
                // pageNo is not advanced on failure, so the next attempt asks for the same page.
                mRefreshLayout.finishRefresh();
                ToastUtils.showShort(failuer.getEmsg() + "");
            }

            @Override
            public void onSuccess(Object obj) {
                mRefreshLayout.finishRefresh();
                // Clears an earlier "no more data" state so load-more works again; a short page
                // sets it again below.
                mRefreshLayout.resetNoMoreData();

                MemberCardSwapListRESP resp = (MemberCardSwapListRESP) obj;
                List<MemberCardSwap> loadedSwaps = resp.getResultObject().getCardSwaps().getRecords();
                if (refreshing && swaps != null) {
                    swaps.clear();
                    prevCount = 0;
                }
                else if (swaps != null) {
                    prevCount = swaps.size();
                }
                else
                    prevCount = 0;

                if (swaps != null) {
                    swaps.addAll(loadedSwaps);
                    totalCount = swaps.size();
                }
                else
                    totalCount = 0;

                // Example: 10 items held and 7 loaded gives prevCount 10, totalCount 17 and
                // newItemCount 7.
                newItemCount = totalCount - prevCount;

                // A refresh builds a new adapter over the refilled list and toggles the empty
                // view.
                if (refreshing) {
                    if (swaps == null ||  swaps.size() == 0)
                        llNoData.setVisibility(View.VISIBLE);
                    else
                        llNoData.setVisibility(View.GONE);

                    WidgetUtils.initRecyclerView(recyclerView, 0);
                    adapter = new MemberCardSwapRecyclerAdapter(CardSwapListFragment.this.getActivity(), swaps);
                    recyclerView.setAdapter(adapter);
                } else {
                    int size = swaps != null ? swaps.size(): 0;

                    // size - newItemCount is the index of the first appended item, 10 in the
                    // example above.
                    adapter.notifyItemRangeInserted(size - newItemCount, newItemCount);
                    adapter.notifyItemRangeChanged(size - newItemCount, newItemCount);
                }

                // Advanced only on success, so the next load-more asks for the following page.
                pageNo++;
                recyclerView.setVisibility(View.VISIBLE);
                // A page with fewer new items than pageSize ends paging: 7 new items with pageSize
                // 10 shows "no more data". On refresh, newItemCount is the whole first page.
                if (newItemCount < pageSize)
                    mRefreshLayout.finishLoadMoreWithNoMoreData();

                // Set again after every load because a refresh replaces the adapter. Positions are
                // looked up in swaps at click time.
                adapter.setItemClickListener(new MemberCardSwapRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        MemberCardSwap swap = swaps.get(position);
                        if (swap != null) {
                            showExchangeDialog(swap);
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {

                    }

                    @Override
                    public void onMoreClick(View v, int position) {
                        MemberCardSwap swap = swaps.get(position);
                        if (swap != null) {
                            // The popup anchors to the more icon inside the clicked row, not to
                            // the row itself.
                            final ImageView more = v.findViewById(R.id.iv_more);
                            showItemMenu(more, swap.getMemberId());
                        }
                    }

                    @Override
                    public void onInfoClick(View v, int position) {
                        MemberCardSwap swap = swaps.get(position);
                        if (swap != null) {
                            ProfileActivity.launch(CardSwapListFragment.this.getActivity(), swap.getMemberId());
                        }
                    }
                });

            }
        });
    }

    /**
     * Shows the host's loading dialog. After a successful exchange the list loads again from page 1.
     */
    public void exchangeCard(Long mcsId) {
        ((BaseCallActivity)listener).showLoadingDialog();
        // Completes the swap with the given id. Each callback returns early when the fragment has
        // been detached.
        MemberCardApi.completeCardSwap(mcsId, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException failuer) {
                // A response after detach has no screen to fill.
                if (listener == null) {
                    return;
                }
                ((BaseCallActivity)listener).showTipThenDismiss(failuer.getEmsg()+"");
            }

            @Override
            public void onSuccess(Object obj) {
                if (listener == null) {
                    return;
                }
                BaseRESP resp = (BaseRESP)obj;
                ((BaseCallActivity)listener).showTipDialog(resp.getReturnMsg());
                // The list reloads from page 1 so it shows the server's state after the exchange.
                refreshing = true;
                pageNo = 1;
                loadPage();
            }
        });

    }

    public void showItemMenu(View v, Long memberId) {
        String[] listItems = new String[]{"Report", "Block"};
        List<String> data = new ArrayList<>();
        Collections.addAll(data, listItems);
        // The host activity is the context for both the menu adapter and the popup, so this menu
        // works only under CardSwapListActivity.
        ArrayAdapter adapter = new ArrayAdapter((CardSwapListActivity)listener, R.layout.simple_list_item, data);

        AdapterView.OnItemClickListener menuClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of listItems: 0 is Report, 1 is Block.
                if (position == 0) {
                    // Report
                    reportMember(memberId);
                } else if (position == 1) {
                    // Block
                    blockMember(memberId);
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        };

        // The popup's size and vertical offset are given in dp and converted to pixels for the
        // host. It prefers to open above the anchor.
        popup = QMUIPopups.listPopup(
                (CardSwapListActivity)listener,
                QMUIDisplayHelper.dp2px((CardSwapListActivity)listener, 150),
                QMUIDisplayHelper.dp2px((CardSwapListActivity)listener, 300),
                adapter,
                menuClickListener)
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px((CardSwapListActivity)listener, 5))
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    } })
                .show(v);
    }

    public void reportMember(Long memberId) {
        // The report is sent only when the user submits a reason in the dialog.
        ViewModule.showReportDialog(getActivity(), "Please fill the reason", new ViewModule.OnReportSendClickListener() {
            @Override
            public void onReportSend(String reason) {
                MemberApi.reportMember(memberId, reason, new MemberApi.OnClickListener() {
                    @Override
                    public void onFailure(OkHttpException e) {
                        ToastUtils.showShort(e.getEmsg().toString());
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        BaseRESP resp = (BaseRESP)obj;
                        ToastUtils.showShort(resp.getReturnMsg());
                    }
                });
            }
        });
    }

    public void blockMember(Long memberId) {
        // Blocking is sent at once, with no confirmation step.
        MemberApi.blockMember(memberId, new MemberApi.OnClickListener() {
            @Override
            public void onFailure(OkHttpException e) {
                ToastUtils.showShort(e.getEmsg()+"");
            }

            @Override
            public void onSuccess(Object obj) {
                BaseRESP resp = (BaseRESP)obj;
                ToastUtils.showShort(resp.getReturnMsg());
            }
        });
    }

    public void showExchangeDialog(MemberCardSwap swap) {

        // Cancel only closes the dialog; nothing is sent.
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setMessage("Are you sure you want to exchange the card?")
                .setTitle("Exchange card")
                .addAction(getString(R.string.dialog_button_cancel), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, getString(R.string.dialog_button_sure), QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The dialog closes before the request, and exchangeCard shows the host's
                        // loading dialog.
                        dialog.dismiss();
                        exchangeCard(swap.getMcsId());
                    }
                })
                .create()
                .show();
    }

}
