/*
 * Hosts two tabbed pages, one for gifts received and one for gifts sent. initViews builds parallel
 * lists of fragments and titles. A FragmentStatePagerAdapter over those lists feeds the ViewPager,
 * and the TabLayout takes its tab labels from getPageTitle. The activity implements both
 * fragments' listener interfaces, which GiftsReceivedFragment requires in onAttach and throws
 * without.
 */
package net.valterio.elife.view.member.gifts;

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
import net.valterio.elife.base.BaseCallActivity;

public class GiftsActivity extends BaseCallActivity
        implements
        GiftsReceivedFragment.OnFragmentInteractionListener,
        GiftsSendFragment.OnFragmentInteractionListener {

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * fragments and titles are index-aligned: position 0 is received, position 1 is sent. Adding
     * to one list without the other makes getPageTitle fail or mislabel a tab.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public static void launch (Context context) {
        Intent i = new Intent(context, GiftsActivity.class);
        context.startActivity(i);
    }


    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifts);
        initViews();
        setupToolbar(toolbar, getString(R.string.left_menu_item_gifts));
    }


    private void initViews () {
        toolbar = this.findViewById(R.id.toolbar);
        tabLayout = this.findViewById(R.id.tl_tabs);
        viewPager = this.findViewById(R.id.vp_content);

        fragments.add(GiftsReceivedFragment.newInstance("44444", "44444"));
        fragments.add(GiftsSendFragment.newInstance("55555", "55555"));
        titles.add(getString(R.string.gifts_received));
        titles.add(getString(R.string.gifts_sent));

        // getItem hands back the instances already held in the list instead of creating new
        // fragments per position.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public void destroyItem (ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public int getCount () {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle (int position) {
                return titles.get(position);
            }

            @Override
            public Fragment getItem (int position) {
                return fragments.get(position);
            }
        });

        // This runs after setAdapter, so the tabs are created at once from the adapter's two
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }


}
