/*
 * Shows recommended members in a paged two-column grid and keeps that grid in step with
 * pull-to-refresh and load-more. onCreateView binds the refresh layout and the list view.
 * onViewCreated registers the refresh listeners and calls autoRefresh, which starts the first
 * load. Each load sends pageNo and pageSize through SquareApi. On success the page replaces the
 * shared members list on a refresh, or is appended to it on load-more, and pageNo then advances.
 * The refreshing flag, pageNo, members and adapter are shared between the listeners and the
 * request callback.
 */
package net.valterio.elife.view.square;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.SquareApi;
import net.valterio.elife.api.response.SquareListRESP;
import net.valterio.elife.bean.Member;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.square.adapter.SquareRecyclerAdapter;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SquareFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SquareFragment extends Fragment {

    /**
     * Both views stay null until bindViews runs in onCreateView, and setupRefreshLayout and
     * loadMembers dereference them, so those must run later.
     */
    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    // the fragment initialization parameters
    private static final String ARG_PARAMS_1 = "param1";
    /**
     * Keys of the arguments bundle, written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAMS_2 = "param2";

    /**
     * Filled from the arguments in onCreate, and left null when the fragment was built without
     * arguments.
     */
    public String firstParam;
    public String secondParam;

    /**
     * Set in onAttach and cleared in onDetach. loadMembers casts it to HomeActivity to use as the
     * Context for the layout manager and the adapter, and to launch the profile screen.
     */
    public OnFragmentInteractionListener interactionListener;

    //分页参数
    public int pageNo = 1;
    /**
     * pageNo starts at 1, is reset to 1 by a refresh and goes up by one after each successful
     * page. pageSize is sent unchanged with every request.
     */
    public int pageSize = 10;

    /**
     * Set to true by pull-to-refresh and to false by load-more. onSuccess reads it to choose
     * between replacing the list and appending to it.
     */
    public boolean refreshing;

    /**
     * The same list object is handed to SquareRecyclerAdapter, which keeps the reference, so
     * appending here changes what the adapter shows once it is notified.
     */
    public List<Member> members = new ArrayList<>();

    /**
     * Bookkeeping for the insert notification. With 10 members held, a load-more page of 10 gives
     * previousSize 10, currentSize 20 and addedCount 10.
     */
    public int previousSize;
    public int currentSize;
    public int addedCount;

    /**
     * Null until the first successful load creates it.
     */
    public SquareRecyclerAdapter adapter;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * arguments travel in the bundle instead.
     */
    public SquareFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SquareFragment.
     */
    public static SquareFragment newInstance(String param1, String param2) {
        // Storing the values in the arguments bundle lets them survive recreation; onCreate reads
        // them back.
        SquareFragment fragment = new SquareFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAMS_1, param1);
        args.putString(ARG_PARAMS_2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host does not implement the interface, before any load can try to
        // use it.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        interactionListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAMS_1);
            secondParam = getArguments().getString(ARG_PARAMS_2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        // Binding here sets the view fields before onViewCreated calls setupRefreshLayout.
        bindViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host so it is not kept after detach.
        interactionListener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the views are bound, and its autoRefresh starts the first request.
        setupRefreshLayout();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
    }

    /**
     * 加载数据
     */
    public final void loadMembers() {
        // Page values are sent as strings built from the current counters.
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");

        SquareApi.getRecommendedSquareMembers(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                // A failure ends the refresh and shows a toast; pageNo, refreshing and members
                // stay unchanged. Concatenating with "" turns a null message into the text "null".
                refreshLayout.finishRefresh();
                ToastUtils.showShort(e.getEmsg() + "");
            }

            @Override
            public void onSuccess(Object responseObj) {
                // Every success ends the refresh animation and clears the layout's no-more-data
                // state.
                refreshLayout.finishRefresh();
                refreshLayout.resetNoMoreData();

                // The response is cast to SquareListRESP, and the page is the result list inside
                // its members field.
                List<Member> page = ((SquareListRESP) responseObj).getResultObject().getMembers().getResult();

                //获取之前集合的大小
                if (refreshing) {
                    //刷新
                    if (members != null) members.clear();
                    // A refresh starts counting from zero because the list was just emptied.
                    previousSize = 0;
                } else {
                    previousSize = members != null ? members.size() : 0;
                }
                //加载数据并添加到集合中
                if (members != null) {
                    members.addAll(page);
                    // currentSize is read after the append, so currentSize minus previousSize
                    // equals the page length.
                    currentSize = members.size();
                } else {
                    currentSize = 0;
                }

                // 数据集合新增数量(一页)
                addedCount = currentSize - previousSize;

                // A refresh, or a load-more before any page has arrived, builds a new grid layout
                // manager and a new adapter over the same members list. Otherwise load-more keeps
                // the existing adapter and only announces the appended range.
                if (refreshing || adapter == null) {
                    // Two columns, with the host activity as Context.
                    recyclerView.setLayoutManager(new GridLayoutManager((HomeActivity) interactionListener, 2));
                    adapter = new SquareRecyclerAdapter((HomeActivity) interactionListener, members);
                    recyclerView.setAdapter(adapter);
                } else {
                    int count = members != null ? members.size() : 0;
                    // Positions start where the old list ended. With 20 members and addedCount 10,
                    // the range is 10 to 19.
                    adapter.notifyItemRangeInserted(count - addedCount, addedCount);
                    adapter.notifyItemRangeChanged(count - addedCount, addedCount);
                }
                // 页码增加
                pageNo++;


                recyclerView.setVisibility(View.VISIBLE);
                // The listener is set again on every success because a new adapter may have been
                // created above. A click maps the position back into members and opens the profile
                // for that member's id.
                adapter.setOnItemClickListener(new SquareRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Long memId = members.get(position).getMId();
                        ProfileActivity.launch((HomeActivity) interactionListener, memId);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
            }
        });
    }

    public final void setupRefreshLayout() {
        // Load-more must be enabled for the load-more listener to be called.
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Setting refreshing and pageNo before the request makes onSuccess clear the list
                // and fetch page 1 again.
                refreshing = true;
                pageNo = 1;
                loadMembers();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // pageNo is left as the last success advanced it, so this asks for the next page.
                refreshing = false;
                loadMembers();

                refreshlayout.setEnableAutoLoadMore(true);
                refreshlayout.finishLoadMore();
            }
        });
        // Called after both listeners are registered, so the refresh it starts reaches onRefresh
        // and loads the first page.
        refreshLayout.autoRefresh();
    }

    public final void bindViews(View view) {
        // The ids must exist in fragment_square, or these fields stay null.
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.rv_square);
    }

}
