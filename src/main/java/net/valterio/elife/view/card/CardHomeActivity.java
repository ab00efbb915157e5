/*
 * Shows one of three tab fragments in R.id.content, chosen from a bottom navigation bar, and
 * changes the toolbar title and options menu to match the tab. onCreate binds the views, finds or
 * creates the fragments, shows the first tab, then builds the bar. The bar's listener sends each
 * position through switchFragment and records it in selectedTab. switchFragment keeps
 * currentFragment on the visible fragment: it hides that one and adds or shows the target, so tabs
 * are hidden rather than replaced. invalidateOptionsMenu after each switch reruns
 * onPrepareOptionsMenu, which shows the rules item only on position 1.
 */
package net.valterio.elife.view.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import net.valterio.elife.R;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.view.card.box.BoxFragment;
import net.valterio.elife.view.card.cards.FindFragment;
import net.valterio.elife.view.card.me.MeCardListFragment;
import net.valterio.elife.view.web_view.WebViewActivity;

/**
 * Hosts the three card tabs. The tab fragments are created once in onCreate (or taken back from
 * the framework when the activity is recreated) and reused on every switch.
 */
public class CardHomeActivity extends BaseCallActivity implements FindFragment.OnFragmentInteractionListener, BoxFragment.OnFragmentInteractionListener, MeCardListFragment.OnFragmentInteractionListener {

    public Toolbar toolbar;
    public BottomNavigationBar bottomNavigationBar;
    /**
     * Starts as a bare Fragment that is never added, so it starts non-null. onCreate swaps it for
     * a restored visible tab if there is one, and each switchFragment call then sets it to the tab
     * being shown.
     */
    public Fragment currentFragment=new Fragment();
    public FindFragment findFragment;
    public BoxFragment boxFragment;
    public MeCardListFragment meCardListFragment;
    /**
     * Bar position last chosen, 0 to 2. It stays 0 until a tab is selected, which matches the
     * first tab that onCreate shows itself. onPrepareOptionsMenu reads it.
     */
    public int selectedTab;
    public BottomNavigationItem cardsTab, boxTab, mineTab;

    /**
     * Explicit intent with no extras; the activity needs nothing passed in.
     */
    public static void startCardHome(Context context) {
        Intent intent = new Intent(context, CardHomeActivity.class);
        context.startActivity(intent);
    }

    public final void bindViews() {

        toolbar = findViewById(R.id.toolbar);
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);



    }

    /**
     * Builds the transaction but does not finish it; every caller chains commit() on the result.
     */
    public final FragmentTransaction switchFragment(Fragment targetFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment not yet added is put into R.id.content under its class name as tag, the same
        // tag onCreate looks up after recreation. A fragment already added is only shown again, so
        // its view and state are reused.
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction
                    .add(R.id.content, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction
                    .hide(currentFragment)
                    .show(targetFragment);
        }
        // Set before the caller commits. If the returned transaction were not committed,
        // currentFragment would name a fragment that was never shown.
        currentFragment = targetFragment;
        return transaction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_home);
        bindViews();

        // After a recreation (a rotation, say) the framework has already restored the tabs added
        // before, under the class-name tags switchFragment gives them. Those are reused, so that no
        // second copy is added over them; only the tabs not found are made new.
        FragmentManager fragmentManager = getSupportFragmentManager();
        findFragment = (FindFragment) fragmentManager.findFragmentByTag(FindFragment.class.getName());
        boxFragment = (BoxFragment) fragmentManager.findFragmentByTag(BoxFragment.class.getName());
        meCardListFragment = (MeCardListFragment) fragmentManager.findFragmentByTag(MeCardListFragment.class.getName());
        if (findFragment == null) {
            findFragment = FindFragment.newInstance("", "");
        }
        if (boxFragment == null) {
            boxFragment = BoxFragment.newInstance("","");
        }
        if (meCardListFragment == null) {
            // The Mine tab is built from the current member's id, so MemberManager must hold a
            // member by now or this line throws.
            meCardListFragment = MeCardListFragment.newInstance(MemberManager.getInstance().getMember().getMId(),true);
        }
        // A restored tab that was shown becomes the current one, so the switch below hides it.
        for (Fragment tab : new Fragment[]{findFragment, boxFragment, meCardListFragment}) {
            if (tab.isAdded() && !tab.isHidden()) {
                currentFragment = tab;
            }
        }
        // Fresh start: all three tabs are new and currentFragment is still the placeholder, so
        // findFragment is added and becomes current. After recreation with Box visible, Box is
        // hidden and the restored findFragment is shown.
        switchFragment(findFragment).commit();

        setupToolbar(toolbar, "Cards");
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        cardsTab = new BottomNavigationItem(R.drawable.ic_nav_find, "Cards").setActiveColorResource(R.color.mPurple);
        boxTab = new BottomNavigationItem(R.drawable.ic_nav_box, "Box").setActiveColorResource(R.color.mPurple);
        mineTab = new BottomNavigationItem(R.drawable.ic_nav_mine, "Mine").setActiveColorResource(R.color.mPurple);
        // The order of addItem calls fixes positions 0, 1 and 2, which onTabSelected and
        // onPrepareOptionsMenu both switch on. initialise must come after the items are added.
        bottomNavigationBar.addItem(cardsTab)
                .addItem(boxTab)
                .addItem(mineTab)
                .initialise();
        // The listener is set after initialise, so the bar's first selection cannot reach it;
        // onCreate has already shown tab 0 itself.
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Stored before the switch so that onPrepareOptionsMenu, run through
                // invalidateOptionsMenu below, sees the new position.
                selectedTab=position;
                switch (position) {
                    case 0:
                        setupToolbar(toolbar, "Cards");
                        switchFragment(findFragment).commit();
                        break;
                    case 1:
                        setupToolbar(toolbar, "Box");
                        switchFragment(boxFragment).commit();
                        break;
                    case 2:
                        setupToolbar(toolbar, "Mine");
                        switchFragment(meCardListFragment).commit();
                        break;
                }

                invalidateOptionsMenu();

            }

            // Left empty, so tapping the tab that is already selected changes nothing.
            @Override
            public void onTabReselected(int position) {
            }

            @Override
            public void onTabUnselected(int position) {
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.card_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Opens the rules page in WebViewActivity with its title. Every item, this one included,
        // is still passed on to super.
        if (id == R.id.action_card_rules) {
            WebViewActivity.start(activity,"https://app.example/rules.html#card","Card Rules");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The item must exist in card_home_menu, or the setVisible calls below throw.
        MenuItem rulesMenuItem = menu.findItem(R.id.action_card_rules);

        // Only Box (position 1) shows the rules item. A value outside 0 to 2 leaves the item's
        // visibility as it was.
        switch (selectedTab){
            case 0:
                rulesMenuItem.setVisible(false);
                break;
            case 1:
                rulesMenuItem.setVisible(true);
                break;

            case 2:
                rulesMenuItem.setVisible(false);
                break;
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
