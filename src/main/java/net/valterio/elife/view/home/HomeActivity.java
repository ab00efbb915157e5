/*
 * Hosts the five tabs in R.id.content and keeps currentFragment pointing at the visible one.
 * Bottom bar positions 0 to 4 map to the tab fields that onCreate creates once; switchFragment
 * adds a tab the first time and only hides and shows it afterwards. The drawer rows come from a
 * title array, openLeftMenuItem switches on the same indexes, and MENU_LISTS and MENU_NEWS also
 * mark where the unread badges attach. onCreate registers with EventBus and onDestroy unregisters,
 * unread counts reload on every resume, and focus and title changes pass between the activity and
 * its tabs.
 */
package net.valterio.elife.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.api.MemberApi;
import net.valterio.elife.api.PublicApi;
import net.valterio.elife.api.response.MemberBaseInfoRESP;
import net.valterio.elife.api.response.NotReadNumbersRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.MemberNotReadNumbers;
import net.valterio.elife.event.CommonEvent;
import net.valterio.elife.event.ReportEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.service.SocketService;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.fOnFocusListenable;
import net.valterio.elife.view.card.CardHomeActivity;
import net.valterio.elife.view.chat.ChatFragment;
import net.valterio.elife.view.discover.DiscoverFragment;
import net.valterio.elife.view.discover.NewsActivity;
import net.valterio.elife.view.luckyStar.LuckyStarFragment;
import net.valterio.elife.view.member.anchor.AnchorApplyActivity;
import net.valterio.elife.view.member.block.MyBlockActivity;
import net.valterio.elife.view.member.coin.BuyCoinActivity;
import net.valterio.elife.view.member.feed_back.FeedBackActivity;
import net.valterio.elife.view.member.follow.FollowActivity;
import net.valterio.elife.view.member.gifts.GiftsActivity;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.member.verify.VerifyActivity;
import net.valterio.elife.view.setting.SettingActivity;
import net.valterio.elife.view.square.FiltersActivity;
import net.valterio.elife.view.square.SquareFragment;
import net.valterio.elife.view.swap.SwapFragment;
import net.valterio.elife.view.swap.like.ListsActivity;
import net.valterio.elife.view.video.BuyVideoDurationActivity;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * The main screen after sign-in: five tabs (Swap, Square, Discover, Lucky Star, Chat) switched with
 * show/hide, and a left drawer menu with the member's other screens. It starts the session's
 * services: the RTM login for calls, the chat socket and the push token upload.
 */
public class HomeActivity extends BaseCallActivity implements SwapFragment.OnFragmentInteractionListener, SquareFragment.OnFragmentInteractionListener, DiscoverFragment.OnFragmentInteractionListener, LuckyStarFragment.OnFragmentInteractionListener, ChatFragment.OnFragmentInteractionListener {

    // Positions of the left menu rows that carry unread badges; see buildLeftMenu.
    private static final int MENU_LISTS = 7;
    private static final int MENU_NEWS = 8;

    /**
     * Assigned in bindViews, which onCreate calls right after setContentView; until then they are
     * null.
     */
    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public BottomNavigationBar bottomNavigationBar;
    public LinearLayout leftMenu;
    /**
     * Created in buildLeftMenu and attached to the Lists and News rows; loadNotReadNumbers sets
     * their numbers.
     */
    public QBadgeView likesBadge, newsBadge;

    /**
     * The tab shown now; null until the first switchFragment.
     */
    public Fragment currentFragment;
    /**
     * Each tab is created once in onCreate and reused for the activity's life, and switchFragment
     * calls isAdded on these same instances.
     */
    public SwapFragment swapFragment;
    public SquareFragment squareFragment;
    public DiscoverFragment discoverFragment;
    public LuckyStarFragment luckyStarFragment;
    public ChatFragment chatFragment;

    /**
     * Home becomes the only screen of the task, so Back from it leaves the app instead of
     * returning to the welcome, sign-up or login pages.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK, so both
        // flags are set.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated activity_home
     * layout.
     */
    public final void bindViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        leftMenu = findViewById(R.id.ll_left_menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        bindViews();

        toolbar.setTitle("Swap");
        setSupportActionBar(toolbar);
        // DrawerArrowDrawable draws the menu icon; tapping it opens the start drawer, just as a
        // swipe does.
        toolbar.setNavigationIcon(new DrawerArrowDrawable(this));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // Built during onCreate, before onResume calls loadNotReadNumbers, whose callback
        // dereferences likesBadge and newsBadge.
        buildLeftMenu();

        swapFragment = SwapFragment.newInstance("", "");
        squareFragment = SquareFragment.newInstance("", "");
        discoverFragment = DiscoverFragment.newInstance("", "");
        luckyStarFragment = LuckyStarFragment.newInstance("", "");
        chatFragment = ChatFragment.newInstance("", "");
        // currentFragment is still null here, so this transaction only adds the Swap tab and hides
        // nothing.
        switchFragment(swapFragment).commit();

        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        // All five tabs use mPurple as their active colour; their order here defines the positions
        // the listener below switches on.
        bottomNavigationBar.addItem(new BottomNavigationItem(android.R.drawable.ic_menu_rotate, "Swap").setActiveColorResource(R.color.mPurple))
                .addItem(new BottomNavigationItem(android.R.drawable.ic_menu_gallery, "Square").setActiveColorResource(R.color.mPurple))
                .addItem(new BottomNavigationItem(android.R.drawable.ic_menu_compass, "Discover").setActiveColorResource(R.color.mPurple))
                .addItem(new BottomNavigationItem(android.R.drawable.btn_star_big_on, "Lucky Star").setActiveColorResource(R.color.mPurple))
                .addItem(new BottomNavigationItem(android.R.drawable.sym_action_chat, "Chat").setActiveColorResource(R.color.mPurple))
                .initialise();
        // Positions follow the order the tabs were added.
        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                switch (position) {
                    case 0:
                        // SwapFragment sets the title itself when it is shown again.
                        switchFragment(swapFragment).commit();
                        break;
                    case 1:
                        toolbar.setTitle("Square");
                        switchFragment(squareFragment).commit();
                        break;
                    case 2:
                        toolbar.setTitle("Discover");
                        switchFragment(discoverFragment).commit();
                        break;
                    case 3:
                        toolbar.setTitle("Lucky Star");
                        switchFragment(luckyStarFragment).commit();
                        break;
                    case 4:
                        toolbar.setTitle("Chat");
                        switchFragment(chatFragment).commit();
                        break;
                }
            }

            // Reselecting a tab or leaving one needs no action; only onTabSelected switches the
            // fragment.
            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
            }
        });

        // Subscribes onEventBus to CommonEvent; onDestroy unregisters, so the bus drops its
        // reference to the finished activity.
        EventBus.getDefault().register(this);

        // These three run once for each creation of the activity, not on each resume.
        loginRtm();
        startSocketService();
        uploadDeviceToken();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so the badges drop once ListsActivity or NewsActivity has
        // cleared their counts.
        loadNotReadNumbers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; with the drawer closed it leaves home, which ends the
        // task because start cleared it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A fragment is added to R.id.content the first time it is shown and only hidden and shown
     * afterwards, so the tabs see onHiddenChanged. The caller commits the transaction.
     */
    public final FragmentTransaction switchFragment(Fragment targetFragment) {
        // Example: going from Swap to Square the first time hides Swap and adds Square; going back
        // to Swap hides Square and shows Swap, and neither is recreated.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // The tag is the class name, so each tab can be found with findFragmentByTag.
            transaction.add(R.id.content, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment);
        }
        // The field changes before the commit, so the caller must commit the returned transaction
        // or the field and the screen will not match.
        currentFragment = targetFragment;
        return transaction;
    }

    /**
     * One row per screen that is opened from here; openLeftMenuItem handles the same positions.
     */
    public final void buildLeftMenu() {
        // Indexes here have to match the cases in openLeftMenuItem and the constants MENU_LISTS
        // (7) and MENU_NEWS (8); inserting a row moves every later row to a new index.
        String[] titles = new String[]{
                getString(R.string.title_my_profile),
                getString(R.string.left_menu_item_my_premium),
                "My coins",
                getString(R.string.left_menu_item_video_chat_duration),
                getString(R.string.left_menu_item_followers),
                getString(R.string.left_menu_item_following),
                getString(R.string.left_menu_item_gifts),
                getString(R.string.title_text_list),
                getString(R.string.title_text_news),
                getString(R.string.title_text_filter),
                "Cards",
                getString(R.string.left_menu_item_verify),
                getString(R.string.left_menu_item_anchor_apply),
                getString(R.string.left_menu_item_my_block),
                getString(R.string.left_menu_item_feed_back),
                getString(R.string.setting_title)};
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < titles.length; i++) {
            // Copied into a final local so each click listener captures its own index.
            final int position = i;
            // The cast needs simple_list_item to have a TextView as its root; attachToRoot false
            // returns that view so it can be added after its text and listener are set.
            TextView item = (TextView) inflater.inflate(R.layout.simple_list_item, leftMenu, false);
            item.setText(titles[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drawer is closed before the next screen starts, so it is not still open
                    // on return.
                    drawerLayout.closeDrawer(GravityCompat.START);
                    openLeftMenuItem(position);
                }
            });
            leftMenu.addView(item);
        }

        likesBadge = new QBadgeView(this);
        likesBadge.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        // The badges attach to the children at indexes 7 and 8, which exist only after the loop
        // has added every row.
        likesBadge.bindTarget(leftMenu.getChildAt(MENU_LISTS));
        newsBadge = new QBadgeView(this);
        newsBadge.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        newsBadge.bindTarget(leftMenu.getChildAt(MENU_NEWS));
    }

    public final void openLeftMenuItem(int position) {
        switch (position) {
            case 0:
                // Reads the id of the cached member, so MemberManager has to hold a member
                // whenever the menu is used.
                ProfileActivity.launch(activity, MemberManager.getInstance().getMember().getMId());
                break;
            case 1:
                MyPremiumActivity.start(activity);
                break;
            case 2:
                BuyCoinActivity.launch(activity);
                break;
            case 3:
                BuyVideoDurationActivity.startBuyVideoDuration(activity);
                break;
            case 4:
                // The int picks the list: 1 for the Followers row and 0 for the Following row.
                FollowActivity.launch(activity, 1);
                break;
            case 5:
                FollowActivity.launch(activity, 0);
                break;
            case 6:
                GiftsActivity.launch(activity);
                break;
            case MENU_LISTS:
                ListsActivity.start(activity);
                break;
            case MENU_NEWS:
                NewsActivity.start(activity);
                break;
            case 9:
                FiltersActivity.start(activity);
                break;
            case 10:
                CardHomeActivity.startCardHome(activity);
                break;
            case 11:
                VerifyActivity.launch(activity);
                break;
            case 12:
                AnchorApplyActivity.start(activity);
                break;
            case 13:
                MyBlockActivity.start(activity);
                break;
            case 14:
                FeedBackActivity.start(activity);
                break;
            case 15:
                SettingActivity.startSettingActivity(activity);
                break;
        }
    }

    /**
     * Unread likes (category 2) and news (category 3) badge their rows in the left menu.
     */
    public final void loadNotReadNumbers() {
        PublicApi.getNotReadNumbers(new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                // A null numbers object leaves both badges unchanged.
                MemberNotReadNumbers numbers = ((NotReadNumbersRESP) responseObj).getResultObject().getNotReadNumbers();
                if (numbers != null) {
                    likesBadge.setBadgeNumber(numbers.getLikes());
                    newsBadge.setBadgeNumber(numbers.getNews());
                }
            }

            @Override
            public void onFailure(OkHttpException exception) {
                // Failures are only logged, and the badges keep their last values.
                Log.e("HomeActivity", "getNotReadNumbers:" + exception.getEmsg());
            }
        });
    }

    /**
     * Logs the member in to RTM with the member id as user id, so that BaseCallActivity receives
     * call invitations and ChatActivity can query who is online.
     */
    public final void loginRtm() {
        RtmClient rtmClient = App.getInstance().getRtmClient();
        // Returns without doing anything when App holds no RTM client.
        if (rtmClient == null) {
            return;
        }
        // The token argument is null, and the user id is the member id as a string, e.g. member 42
        // logs in as "42".
        rtmClient.login(null, "" + MemberManager.getInstance().getMember().getMId(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void responseInfo) {
                Log.i("HomeActivity", "rtm login success");
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Log.e("HomeActivity", "rtm login failure:" + errorInfo.getErrorCode());
            }
        });
    }

    public final void startSocketService() {
        Intent intent = new Intent(this, SocketService.class);
        // Hands the stored "Authorization" value to SocketService as the "token" extra;
        // startService on a service that is already running only delivers this new intent to it.
        intent.putExtra("token", SharedPreferencesUtil.getInstance(activity).getString("Authorization"));
        startService(intent);
    }

    /**
     * The request carries no parameters; the push token goes with it from the stored
     * "device_token", so without one there is nothing to upload.
     */
    public final void uploadDeviceToken() {
        // TextUtils.isEmpty treats a missing token and an empty one the same way.
        if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(activity).getString("device_token"))) {
            return;
        }
        MemberApi.uploadDeviceToken(new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
            }

            @Override
            public void onFailure(OkHttpException exception) {
                Log.e("HomeActivity", "uploadDeviceToken:" + exception.getEmsg());
            }
        });
    }

    /**
     * Profile, coin, premium and card changes elsewhere post CommonEvent; the cached member is
     * reloaded so the next screens see the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(CommonEvent event) {
        // The event's contents are never read; any CommonEvent reloads the cached member's base
        // info by its id.
        RequestParams params = new RequestParams();
        params.put("memberId", "" + MemberManager.getInstance().getMember().getMId());
        MemberApi.getBaseInfo(params, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                MemberManager.getInstance().updateFromResponse((MemberBaseInfoRESP) responseObj);
            }

            @Override
            public void onFailure(OkHttpException exception) {
                Log.e("HomeActivity", "getBaseInfo:" + exception.getEmsg());
            }
        });
    }

    /**
     * 3 is the request code DiscoverListRecyclerAdapter opens the photo preview with; RESULT_OK
     * from it asks to report the post whose id comes back as "updateId". DiscoverFragment
     * handles the ReportEvent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // Without an "updateId" extra, -1 is posted as the id.
            EventBus.getDefault().post(new ReportEvent(data.getLongExtra("updateId", -1L)));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a tab that implements fOnFocusListenable receives the change; instanceof is false
        // while currentFragment is null.
        if (currentFragment instanceof fOnFocusListenable) {
            ((fOnFocusListenable) currentFragment).onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onFragmentTitleChanged(String title) {
        // Tabs set the toolbar title through this method of their listener interfaces, which is
        // how the Swap title comes back on tab 0.
        toolbar.setTitle(title);
    }
}
