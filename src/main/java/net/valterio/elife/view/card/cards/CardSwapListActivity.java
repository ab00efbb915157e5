/*
 * Screen that lists card swap offers in tabs: an "All" tab plus one tab per card that is not a
 * joker. onCreate reads the wanted card id from the intent and ties the tab layout to the view
 * pager. It then calls loadCards, which fetches the cards and builds a pager adapter of
 * CardSwapListFragment pages. The pager opens on the tab of the wanted card, or on "All" when none
 * matches. The class implements CardSwapListFragment.OnFragmentInteractionListener because each
 * page fragment refuses to attach to a host that does not.
 */
package net.valterio.elife.view.card.cards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.utils.WidgetUtils;

import java.util.List;
import java.util.Objects;

import net.valterio.elife.R;
import net.valterio.elife.api.PublicApi;
import net.valterio.elife.api.response.CardsRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Card;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.lib_network.okhttp.exception.OkHttpException;

public class CardSwapListActivity extends BaseCallActivity implements TabLayout.OnTabSelectedListener, CardSwapListFragment.OnFragmentInteractionListener {

    @BindView(R.id.toolbar)
    public Toolbar titleBar;
    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;
    @BindView(R.id.vp_main)
    public ViewPager vpMain;

    public List<Card> cards;
    public Long wantCardId;
    /**
     * Pager page to open after loading; 0 is the "All" tab.
     */
    public int currentIndex = 0;

    public static void start(Context context, Long wantCardId) {
        Intent intent = new Intent(context, CardSwapListActivity.class);
        intent.putExtra("wantCardId", wantCardId);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_swap_list);
        ButterKnife.bind(this);

        setupToolbar(titleBar, "Swap");

        // A missing extra gives -1, which matches no card id, so the pager stays on the "All" tab.
        wantCardId = getIntent().getLongExtra("wantCardId", -1);

        mTabLayout.addOnTabSelectedListener(this);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Tab titles come from the adapter's page titles, so the tabs fill in only once loadCards
        // sets the adapter.
        mTabLayout.setupWithViewPager(vpMain);
        WidgetUtils.setTabLayoutTextFont(mTabLayout);

        loadCards();

    }

    public void loadCards() {

        showLoadingDialog();
        PublicApi.getCards(new DisposeBusinessDataListener() {
            @Override
            public void onFailure(OkHttpException e) {
                dismissTipDialog();
                ToastUtils.showShort(e.getEmsg()+"");
            }

            @Override
            public void onSuccess(Object obj) {
                dismissTipDialog();
                CardsRESP resp = (CardsRESP)obj;
                cards = resp.getResultObject().getCards();

                // With no cards no adapter is set, so the pager and tabs stay empty and only the
                // toast shows.
                if (cards == null || cards.size() <= 0) {
                    ToastUtils.showShort(getString(R.string.no_data));
                } else {

                    FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
                    // The "All" page gets -1, which the fragment reads as "no card filter".
                    adapter.addFragment(CardSwapListFragment.newInstance(-1l), "All");
                    for (int i = 0; i < cards.size(); i++) {
                        Card card = cards.get(i);
                        // Joker cards get no tab of their own
                        if (card.getType().equals("RED_JOKER")) {
                            cards.remove(i);
                            i--;
                        } else if (card.getType().equals("BLACK_JOKER")) {
                            cards.remove(i);
                            i--;
                        } else {
                            adapter.addFragment(CardSwapListFragment.newInstance(card.getcId()), card.getName());

                            // Objects.equals compares the two ids by value, and gives false rather
                            // than throwing when wantCardId is null.
                            if (Objects.equals(wantCardId, card.getcId())) {
                                currentIndex = i+1;
                            }
                        }
                    }
                    vpMain.setAdapter(adapter);
                    vpMain.setCurrentItem(currentIndex);
                }
            }
        });
    }

    /**
     * The tab callbacks are empty, so registering this listener in onCreate has no visible effect.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }
}
