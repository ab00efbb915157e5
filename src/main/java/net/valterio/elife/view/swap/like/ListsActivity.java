/*
 * Shows four swipeable tabs, each a LatestMatchFragment built with its index 0 to 3 and paired by
 * position with a title string, and sends one request to PublicApi.updateNotReadNumbers when
 * created. initViews fills the fragments and titles lists once, and the pager adapter then reads
 * both by the same position, so they must stay the same length and order. onCreate must set the
 * content view before initViews looks up the toolbar, tabs and pager.
 */
package net.valterio.elife.view.swap.like;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.api.PublicApi;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;

public class ListsActivity extends BaseCallActivity implements LatestMatchFragment.OnFragmentInteractionListener {


    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private int page = 1;
    private int pageSize = 10;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Opens this screen through an explicit Intent with no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, ListsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends category "2" and ignores any success result. A failure shows its message as a tip;
     * appending an empty string turns a null message into the text "null" instead of throwing.
     */
    private void requestCategory(){
        RequestParams requestParams = new RequestParams();
        requestParams.put("category","2");
        PublicApi.updateNotReadNumbers(requestParams, new DisposeBusinessDataListener(){

            @Override
            public void onSuccess(Object success) {
            }

            @Override
            public void onFailure(OkHttpException failure) {
                showTipThenDismiss(failure.getEmsg()+"");
            }
        });
    }

    private void initViews(){
        toolbar = findViewById(R.id.toolbar);
        setupToolbar(toolbar,getString(R.string.title_text_list));
        tabLayout = findViewById(R.id.tl_tabs);
        viewPager = findViewById(R.id.vp_content);
        fragments.add(LatestMatchFragment.newInstance(0,""));
        fragments.add(LatestMatchFragment.newInstance(1,""));
        fragments.add(LatestMatchFragment.newInstance(2,""));
        fragments.add(LatestMatchFragment.newInstance(3,""));
        titles.add(getString(R.string.list_latest_match));
        titles.add(getString(R.string.list_you_like));
        titles.add(getString(R.string.list_liked_me));
        titles.add(getString(R.string.list_liked_new));
        // getItem returns the fragments already made above instead of new ones, and getPageTitle
        // reads the same index, so position 1 gives the second fragment with the second title.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            @Nullable
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Builds one tab per page from getPageTitle, so it has to run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lists);
        initViews();
        requestCategory();
    }
}
