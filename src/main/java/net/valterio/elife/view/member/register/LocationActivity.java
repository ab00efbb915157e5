/*
 * Lets the user pick a location by drilling down through up to three levels of lists, then returns
 * the chosen path to the caller. requestLocations fetches the children of a parent id through
 * PublicApi and, on success, rebuilds the list and moves level forward. Each item tap records the
 * item in selectedLocations at the index for the current level, then loads the next level or, at
 * level 2, finishes with the result. The toolbar back arrow reloads the previous list and
 * decrements level, or closes the screen at level 0. The search box filters whichever adapter the
 * last successful request installed.
 */
package net.valterio.elife.view.member.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.PublicApi;
import net.valterio.elife.api.response.LocationRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Location;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.view.member.register.adapter.LocationRecyclerAdapter;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class LocationActivity extends BaseCallActivity {

    public MaterialEditText searchEditText;
    public Toolbar          toolbar;
    public RecyclerView     locationRecyclerView;

    public LocationRecyclerAdapter adapter;
    public List<Location>          locations        = new ArrayList<>();

    /**
     * level: 当前展示的内容在哪一级, 点击了返回按钮之后, 可以正确地回退到上一页.
     * 若 level = 2, 说明展示的内容是区, 若 level = 0, 则说明是在显示国家
     */
    public Integer                 level            = 0;
    /**
     * 存放用户逐级选定的 location
     */
    public List<Location> selectedLocations    = new ArrayList<>();

    public boolean submitVisible = false;
    /** 传过来的是否展示右上角按钮 */
    public boolean isShowSubmit;

    /**
     * 第一级(省市)列表的 parentId, 从第二级返回时用来重新请求
     */
    public Long parentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks its views up, and the views must
        // exist before any request callback touches locationRecyclerView.
        setContentView(R.layout.activity_location);
        initViews();
        // A null parent id asks for the top level, so level stays 0 when this succeeds.
        requestLocations(null, false);
        isShowSubmit = getIntent().getBooleanExtra("isShowSubmit", false);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The determine item returns whatever path is selected so far, even before level 2
                // is reached.
                if (item.getItemId() == R.id.action_determine) {
                    returnResult();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.location_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem determine = menu.findItem(R.id.action_determine);
        // submitVisible is changed only through hideSubmit and showSubmit, which invalidate the
        // menu so this method runs again and reads the new value.
        if (submitVisible) {
            determine.setVisible(true);
        } else {
            determine.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 请求地区数据
     *   - parentId 为 null 时请求国家一级
     *   - isBack: 为 true 表示此次请求是由返回按钮触发
     */
    public final void requestLocations(final Long parentId, final boolean isBack) {
        RequestParams params = new RequestParams();
        if (parentId != null) {
            // The id is sent as a string built by concatenation; with no parentId the parameter is
            // omitted entirely.
            params.put("parentId", "" + parentId);
        }

        showLoadingDialog();
        PublicApi.getSubLocations(params, new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException failureEvent) {
                // A failed step back leaves the deeper list shown, so its level comes back too.
                if (isBack) {
                    level++;
                }
                showTipThenDismiss(failureEvent.getEmsg().toString() );
            }

            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();
                // 非第一层级的情况
                if (parentId != null && !isBack) {
                    level++;
                }
                // Example: tapping country X at level 0 requests X, this success raises level to 1
                // and stores X, so a back from level 2 can call requestLocations(X, true) to
                // reload X's children.
                if (level == 1) {
                    LocationActivity.this.parentId = parentId;
                }

                // 请求成功的话....
                LocationRESP resp = (LocationRESP) responseObj;
                List<Location> locations = resp.getResultObject().getLocations();
                // A successful response replaces the layout manager and adapter, so the search
                // filter always works on the list loaded last.
                locationRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                adapter = new LocationRecyclerAdapter(activity, locations);
                // Without this guard, every success would add another divider decoration on top of
                // the earlier ones.
                if (locationRecyclerView.getItemDecorationCount() == 0) {
                    locationRecyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                }
                locationRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new LocationRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int pos, Location loc) {
                        // 按当前层级保存选中的地区
                        switch (level) {
                            case 0:
                                selectedLocations.clear();
                                selectedLocations.add(loc);
                                break;
                            case 1:
                                // Example: with [X, P] selected, going back to level 1 and tapping
                                // P2 drops P and gives [X, P2], keeping one entry per level.
                                if (selectedLocations.size() == 2) {
                                    selectedLocations.remove(1);
                                }
                                selectedLocations.add(loc);
                                break;
                            case 2:
                                if (selectedLocations.size() == 3) {
                                    selectedLocations.remove(2);
                                }
                                selectedLocations.add(loc);
                                break;
                            default:
                                break;
                        }

                        // At level 2 the path already holds three entries (for example [X, P, D]),
                        // so the result is returned without another request.
                        if (level == 2) {
                            // 第三级点击之后直接返回了结果
                            returnResult();
                        } else {
                            // A null item would have no id to request, so the tap only records the
                            // selection.
                            if (loc != null) {
                                requestLocations(loc.getLocaId(), false);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, int pos) {}
                });
            }
        });
    }

    public final void initViews() {
        searchEditText = findViewById(R.id.met_search);
        toolbar = findViewById(R.id.toolbar);
        locationRecyclerView = findViewById(R.id.rv_location);

        // 设置 toolbar 标题, 默认隐藏提交按钮
        setupToolbar(toolbar, getString(R.string.profile_location));
        hideSubmit();

        // 设置 toolbar navi
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Level is decremented at once, before the response arrives. The isBack request
                // therefore leaves it unchanged, and a failed one restores it.
                if (level != 0) {
                    // From level 1 the previous list is the top level, requested with a null
                    // parent; from level 2 it is the list stored in parentId.
                    if (level == 1) {
                        // 重新请求国家数据
                        requestLocations(null, true);
                    } else {
                        requestLocations(parentId, true);
                    }
                    level--;
                    // The submit item changes only if the caller asked for it, and it stays hidden
                    // on the top-level list.
                    if (isShowSubmit) {
                        if (level == 0) {
                            hideSubmit();
                        } else {
                            showSubmit();
                        }
                    }
                } else {
                    // Closing from the top level sets no result, so the caller gets none of the
                    // selections.
                    finish();
                }
            }
        });

        // 设置文本输入框筛选
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter!=null) {
                    // Null or empty text sends an empty constraint to the adapter's filter; any
                    // other text is passed through as typed.
                    if (s != null && !"".equals(s.toString())) {
                        adapter.getFilter().filter(s.toString());
                    } else {
                        adapter.getFilter().filter("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * 返回结果
     */
    public final void returnResult() {
        Intent intent = new Intent();
        // The list holds the picked path in level order, with index 0 as the top level, and it is
        // cast so it can be put as a Serializable extra.
        intent.putExtra("myLocation", (Serializable) selectedLocations);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 隐藏 toolbar 右上角的提交按钮
     */
    public final void hideSubmit() {
        submitVisible = false;
        // Invalidating the menu makes onPrepareOptionsMenu run again and hide the determine item.
        invalidateOptionsMenu();
    }

    /**
     * 显示 toolbar 右上角的提交按钮
     */
    public final void showSubmit() {
        // Invalidating the menu makes onPrepareOptionsMenu run again and show the determine item.
        submitVisible = true;
        invalidateOptionsMenu();
    }
}
