/*
 * Shows a paged list of gifts the member received, fetched through MemberApi with getSendedList
 * set to false. Pull-to-refresh resets to page 1 and rebuilds the adapter, while load-more appends
 * the next page and notifies only the inserted range. pageNo, isRefreshing and the size counters
 * are set by the refresh listeners before a request and read in the network callback when the
 * response arrives. Tapping a row opens the sender's profile. The host must implement
 * OnFragmentInteractionListener, and that reference is also cast to GiftsActivity as the context.
 */
package net.valterio.elife.view.member.gifts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import net.valterio.elife.api.response.GiftsListRESP;
import net.valterio.elife.bean.MemberGiftLog;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.member.gifts.adapter.GiftsRecyclerViewAdapter;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class GiftsReceivedFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the callbacks return early when it is null, so a
     * response arriving after detach does not touch the views.
     */
    private OnFragmentInteractionListener listener;

    private String firstArg;
    private String secondArg;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private GiftsRecyclerViewAdapter adapter;

    /**
     * Page numbers start at 1; they are incremented after each successful response, so the next
     * load-more asks for the following page.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    private List<MemberGiftLog> gifts = new ArrayList<MemberGiftLog>();

    /**
     * Read in onSuccess to choose between replacing the list and appending to it.
     */
    private boolean isRefreshing;
    private int previousSize;
    private int currentSize;
    /**
     * Size of the last page actually added; it is zero until the first response. onLoadMore and
     * the end-of-data check compare it with pageSize.
     */
    private int newItemCount;


    public GiftsReceivedFragment () {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GiftsReceivedFragment.
     */
    public static GiftsReceivedFragment newInstance (String param1, String param2) {
        // The two values go into the arguments Bundle under "param1" and "param2", so they survive
        // fragment recreation and are read back in onCreate.
        GiftsReceivedFragment fragment = new GiftsReceivedFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gifts_received, container, false);
        // Views are bound here because onViewCreated, which runs next, needs refreshLayout.
        bindViews(view);
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRefreshLayout();
    }


    private void loadGifts () {
        RequestParams getGiftsParams = new RequestParams();
        getGiftsParams.put("pageNo", "" + pageNo);
        getGiftsParams.put("pageSize", "" + pageSize);
        getGiftsParams.put("getSendedList", "false");
        MemberApi.getGiftList(getGiftsParams, new DisposeBusinessDataListener() {
            @Override
            public void onFailure (OkHttpException e) {
                if (listener != null) {
                    // This cast assumes the host is GiftsActivity; any other implementer of the
                    // interface would throw ClassCastException.
                    GiftsActivity activity = (GiftsActivity)listener;
                    activity.showTipThenDismiss(e.getEmsg().toString());
                }
            }

            @Override
            public void onSuccess (Object object) {
                if (listener == null) {
                    return;
                }
                GiftsListRESP response = (GiftsListRESP)object;
                List<MemberGiftLog> giftLogs = response.getResultObject().getGiftList().getResult();
                // On refresh the list is emptied and counting restarts. For example, with 25
                // loaded and a 10-item response: previousSize 0, currentSize 10, newItemCount 10.
                if (isRefreshing && gifts != null) {
                    gifts.clear();
                    previousSize = 0;
                } else {
                    if (gifts != null) {
                        previousSize = gifts.size();
                    } else {
                        previousSize = 0;
                    }
                }

                if (gifts != null) {
                    gifts.addAll(giftLogs);
                    currentSize = gifts.size();
                } else {
                    currentSize = 0;
                }
                // Load-more example: with previousSize 10 and a 10-item page, currentSize is 20
                // and newItemCount is 10, so items 10 to 19 are notified below.
                newItemCount = currentSize - previousSize;
                if (isRefreshing) {
                    // A refresh swaps in a new layout manager and adapter. The divider is added
                    // only when none exists, so repeated refreshes do not stack dividers.
                    recyclerView.setLayoutManager(new LinearLayoutManager((GiftsActivity)listener, RecyclerView.VERTICAL, false));
                    adapter = new GiftsRecyclerViewAdapter((GiftsActivity)listener, gifts, 0);
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new DividerItemDecoration((GiftsActivity)listener, DividerItemDecoration.VERTICAL));
                    }
                    recyclerView.setAdapter(adapter);
                } else {
                    int count = gifts != null ? gifts.size() : 0;
                    adapter.notifyItemRangeInserted(count - newItemCount, newItemCount);
                    adapter.notifyItemRangeChanged(count - newItemCount, newItemCount);
                }
                pageNo++;
                recyclerView.setVisibility(View.VISIBLE);

                // A short page ends paging. For example, 7 items with pageSize 10 shows the
                // no-more-data footer.
                if (newItemCount < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // The click listener is set again on every response, and the row position indexes
                // gifts directly.
                adapter.setOnItemClickListener(new GiftsRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick (View view, int position) {
                        Long memberId = gifts.get(position).getSendMemberId();
                        ProfileActivity.launch((GiftsActivity)listener, memberId);
                    }

                    @Override
                    public void onItemLongClick (View view, int position) {
                        // do nothing
                    }
                });
            }
        });
    }


    private void initRefreshLayout () {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh (@NonNull RefreshLayout refreshLayout) {
                // State is set before the request, because the callback reads it later. The
                // refresh indicator is finished at once rather than on response, and
                // resetNoMoreData re-enables load-more after an earlier end.
                isRefreshing = true;
                pageNo = 1;
                loadGifts();
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore (@NonNull RefreshLayout refreshLayout) {
                isRefreshing = false;
                // More is requested only if the last page was full. For example, 10 of 10 loads
                // again, while 4 marks no more data.
                if (newItemCount >= pageSize) {
                    loadGifts();
                    refreshLayout.setEnableAutoLoadMore(true);
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        // The first load goes through the refresh path, which creates the adapter that the
        // load-more branch of onSuccess relies on.
        refreshLayout.autoRefresh();
    }


    private void bindViews (View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_gifts);
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {

    }
}
