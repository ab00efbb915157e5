/*
 * Shows a vertical list of lottery records fetched from the server and opens a member's profile
 * when a row is tapped. onCreate binds the toolbar and list views, sets the title, then calls
 * loadLotteryRecords, which shows a loading dialog and requests the list with maxRanking set to
 * 50. The list's layout manager, divider and adapter are attached only once the request succeeds,
 * so the screen shows no rows until then. lotteryRecords holds the same list the adapter displays,
 * so click handling can look records up by position.
 */
package net.valterio.elife.view.luckyStar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.LotteryApi;
import net.valterio.elife.api.response.LotteryListRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.LotteryRecord;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.luckyStar.adapter.MoreRecyclerViewAdapter;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class MoreListActivity extends BaseCallActivity {


    public Toolbar toolbar;
    public RecyclerView recyclerView;

    public MoreRecyclerViewAdapter adapter;
    /**
     * Filled only in the success callback; until then it is null.
     */
    public List<LotteryRecord> lotteryRecords;

    public static void start(Context context) {
        Intent starter = new Intent(context, MoreListActivity.class);
        context.startActivity(starter);
    }

    /**
     * Must run after setContentView, since both lookups search the layout that call inflates.
     */
    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rv_more);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_list);
        initViews();
        setupToolbar(toolbar, getString(R.string.title_text_more));
        loadLotteryRecords();
    }

    public final void loadLotteryRecords() {
        showLoadingDialog();
        RequestParams requestParams = new RequestParams();
        // The value is sent as the string "50", not as a number.
        requestParams.put("maxRanking", "50");
        LotteryApi.getLotteryList(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException ex) {
                // Concatenating with an empty string turns a null message into the text "null"
                // rather than passing null on.
                showTipDialog(ex.getEmsg() + "");
            }

            @Override
            public void onSuccess(Object respObj) {
                dismissTipDialog();

                LotteryListRESP lotteryListRESP = (LotteryListRESP) respObj;
                // The adapter keeps this same list, so positions it reports index directly into
                // lotteryRecords.
                lotteryRecords = lotteryListRESP.getResultObject().getLotteryRecords();
                recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
                adapter = new MoreRecyclerViewAdapter(activity,lotteryRecords);
                recyclerView.addItemDecoration(new DividerItemDecoration(activity,DividerItemDecoration.VERTICAL));

                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new MoreRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position is the holder's layout position at click time, so it
                        // matches this list as long as the list is not changed without notifying
                        // the adapter.
                        Long memberId = lotteryRecords.get(position).getMemberId();
                        ProfileActivity.launch(activity,memberId);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                });
            }
        });

    }
}
