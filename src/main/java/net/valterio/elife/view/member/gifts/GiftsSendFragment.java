/*
 * Shows a paged list of the gift logs this member has sent, fetched with MemberApi.getGiftList and
 * the getSendedList flag set to true. onCreateView binds the views and onViewCreated then calls
 * setupRefresh, which wires pull-to-refresh and load-more on the RefreshLayout and starts with
 * autoRefresh. Both listeners share pageNo, the refreshing flag and addedCount with loadGifts,
 * whose success callback either replaces the list and builds a new adapter or appends rows and
 * notifies the existing adapter. The host activity must implement OnFragmentInteractionListener,
 * and that reference serves as the Context for the list and as the sign that the fragment is still
 * attached.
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

import com.blankj.utilcode.util.ToastUtils;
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

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link GiftsSendFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link GiftsSendFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GiftsSendFragment extends Fragment {
    private RecyclerView recyclerView;

    /**
     * Next page to request: starts at 1, is set back to 1 on refresh and rises by one only after a
     * successful response, so a failed request asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * Sent to the server as the page size, and also the test for more data: a response with fewer
     * rows than this ends load-more.
     */
    private int pageSize = 10;

    private RefreshLayout refreshLayout;
    /**
     * Set by onRefresh (true) or onLoadMore (false) before each loadGifts, and read in onSuccess
     * to choose between replacing the list and appending to it.
     */
    private boolean refreshing;

    /**
     * The same list instance is handed to each new adapter, so rows appended here appear once the
     * adapter is notified.
     */
    private List<MemberGiftLog> giftLogs = new ArrayList<>();
    private int oldSize;
    private int newSize;
    /**
     * Rows added by the last successful response, e.g. 10 rows plus a page of 4 gives oldSize 10,
     * newSize 14, addedCount 4; onLoadMore reads it to decide whether another page exists.
     */
    private int addedCount;

    private GiftsRecyclerViewAdapter adapter;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    private OnFragmentInteractionListener listener;

    public GiftsSendFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment GiftsSendFragment.
     */
    public static GiftsSendFragment newInstance(String param1, String param2) {
        // The values go into the arguments Bundle, which onCreate reads back into param1 and
        // param2.
        GiftsSendFragment fragment = new GiftsSendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once with a RuntimeException.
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
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gifts_send, container, false);
        // The views must be bound here, because setupRefresh in onViewCreated uses refreshLayout.
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach. onFailure and onSuccess check it so that nothing is shown once the
        // fragment is gone.
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRefresh();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * Requests page pageNo of size pageSize; every parameter is sent as a string.
     */
    private void loadGifts() {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("getSendedList", "true");
        MemberApi.getGiftList(params, new DisposeBusinessDataListener() {

            @Override
            public void onFailure(OkHttpException mOkHttpException) {
                // The error message is shown only while the fragment is attached, and any
                // exception from showing it is printed and dropped.
                if (listener != null) {
                    try {
                        ToastUtils.showShort(mOkHttpException.getEmsg() + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(Object object) {
                // A response that comes after the fragment has detached has no screen to fill.
                if (listener == null) {
                    return;
                }
                GiftsListRESP respObj = (GiftsListRESP) object;
                List<MemberGiftLog> datas = respObj.getResultObject().getGiftList().getResult();
                // On refresh the list is emptied and oldSize is 0, so addedCount equals the size
                // of the new page.
                if (refreshing && giftLogs != null) {
                    giftLogs.clear();
                    oldSize = 0;
                } else if (giftLogs != null) {
                    oldSize = giftLogs.size();
                } else {
                    oldSize = 0;
                }
                if (giftLogs != null) {
                    giftLogs.addAll(datas);
                    newSize = giftLogs.size();
                } else {
                    newSize = 0;
                }
                addedCount = newSize - oldSize;

                // A refresh builds a fresh layout manager and adapter; direction 1 makes each row
                // show the receiving member.
                if (refreshing) {
                    recyclerView.setLayoutManager(new LinearLayoutManager((GiftsActivity) listener, LinearLayoutManager.VERTICAL, false));
                    adapter = new GiftsRecyclerViewAdapter((GiftsActivity) listener, giftLogs, 1);
                    // Add the divider only once so repeated refreshes don't stack it
                    if (recyclerView.getItemDecorationCount() == 0) {
                        recyclerView.addItemDecoration(new DividerItemDecoration((GiftsActivity) listener, DividerItemDecoration.VERTICAL));
                    }
                    recyclerView.setAdapter(adapter);
                } else {
                    int size = 0;
                    if (giftLogs != null) {
                        size = giftLogs.size();
                    }
                    // New rows start at the previous end, e.g. size 14 with addedCount 4 inserts
                    // positions 10 to 13.
                    adapter.notifyItemRangeInserted(size - addedCount, addedCount);
                    adapter.notifyItemRangeChanged(size - addedCount, addedCount);
                }

                pageNo++;
                recyclerView.setVisibility(View.VISIBLE);

                // A short page means this was the last one, which turns load-more off until
                // onRefresh calls resetNoMoreData.
                if (addedCount < pageSize) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // Set again after every response, on whichever adapter is current; a row click
                // opens the profile of that log's receiving member.
                adapter.setOnItemClickListener(new GiftsRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        MemberGiftLog giftLog = giftLogs.get(position);
                        Long receiveMemberId = giftLog.getReceiveMemberId();

                        ProfileActivity.launch((GiftsActivity) listener, receiveMemberId);
                    }

                    @Override
                    public void onItemLongClick(View v, int position) {

                    }


                });
            }
        });
    }

    public void setupRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts again from page 1 and replaces the list in onSuccess.
                refreshing = true;
                pageNo = 1;
                loadGifts();
                //加载完数据设置为不刷新状态，将下拉进度收起来
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshing = false;
                // Another page is requested only when the last response filled a whole page, e.g.
                // with pageSize 10, addedCount 10 loads more, while 7 ends with no more data.
                if (addedCount >= pageSize) {
                    loadGifts();
                    //加载完数据设置为不刷新状态，将上拉进度收起来
                    refreshLayout.setEnableAutoLoadMore(true);
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }
        });
        // Triggers onRefresh, which loads the first page.
        refreshLayout.autoRefresh();
    }

    private void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_gifts);
    }
}
