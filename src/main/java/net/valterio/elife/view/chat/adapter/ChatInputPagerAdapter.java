/*
 * Supplies a fixed list of fragments to a pager, one page per list entry, with the caller's list
 * held by reference rather than copied here.
 */
package net.valterio.elife.view.chat.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ChatInputPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments;

    public ChatInputPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager shows nothing instead of failing.
        return fragments!= null
                ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
