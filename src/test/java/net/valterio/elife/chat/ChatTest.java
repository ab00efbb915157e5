/*
 * Exercises the chat features under Robolectric against the stub server and its socket.io
 * endpoint. Each test registers the app's member, then builds a Peer that acts as a second
 * member's own client over plain HTTP and a socket. The test then logs in, opens Home, starts the
 * SocketService that Home asked for, and taps into the conversation. Assertions read both the
 * app's widgets and the server's State; the test locks State with synchronized whenever it reads
 * or changes it. openHome sets home and service, openConversation sets chat, and the Peer
 * constructor sets bob, so later helpers need them to run first.
 */
package net.valterio.elife.chat;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.enums.SocketConnectStatus;
import net.valterio.elife.service.MyFirebaseMessagingService;
import net.valterio.elife.service.SocketService;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.manager.SocketManager;
import net.valterio.elife.view.card.cards.ChooseCardsDialogActivity;
import net.valterio.elife.view.chat.ChatActivity;
import net.valterio.elife.view.chat.util.MediaManager;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.coin.BuyCoinActivity;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.video.CallActivity;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.client.Socket;
import stubserver.State;
import stubserver.StubServer;

import static net.valterio.elife.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Chat list, chat screen, the socket service and push, against stubs/server and its socket.io. */
@RunWith(ElifeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatTest {
    /**
     * Every member here registers and logs in with this password, the Peer's account included.
     */
    private static final String PW = "secret1";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openHome; listRowText, myUnreadInList and openConversation all dereference it.
     */
    private ActivityController<HomeActivity> home;
    /**
     * Set only by openConversation, so tearDown skips it for tests that never open a chat screen.
     */
    private ActivityController<ChatActivity> chat;
    /**
     * Built by hand in openHome from the intent Home started, because Robolectric records started
     * services without running them.
     */
    private ServiceController<SocketService> service;
    private Peer bob;

    /**
     * Destroys the chat screen and closes the peer's socket so its listener stops filling inbox
     * after the test; Home and the service are left as they are.
     */
    @After
    public void tearDown() {
        if (chat != null) chat.destroy();
        if (bob != null) bob.socket.close();
    }

    /**
     * Both messages arrive before the app logs in, so the list shows the later one with an unread
     * count of 2. Opening the conversation must clear that count on the server, and a pause and
     * resume of Home must then show 0 while keeping the last message.
     */
    @Test
    public void chatListShowsConversationsWithUnreadCountsAndOpeningOneClearsIt() throws Exception {
        String email = newEmail();
        bob = new Peer("Bob", registerMember(email, PW, "Ann", "FEMALE"));
        bob.send(0, "Hello Ann");
        bob.send(0, "Are you there?");
        openHome(email);
        assertEquals("Bob", listRowText(R.id.name_view));
        assertEquals("Are you there?", listRowText(R.id.tv_content));
        // bob.with is the app's own member, so this is her unread count, not the peer's.
        assertEquals(2, myUnreadInList());

        ChatActivity screen = openConversation();
        assertEquals("Bob", screen.getSupportActionBar().getTitle().toString());
        // The history arrives asynchronously, so the size is polled rather than read at once.
        await(() -> screen.chatInfos.size() == 2);
        assertEquals("Hello Ann", rowText(screen, 0, R.id.message_text));
        // Reads the server's State, so it proves the server was told the messages were read, not
        // only that the UI changed.
        await(() -> unread(bob.chatId, bob.with) == 0);

        // The await below relies on this pause and resume to bring the cleared count into the
        // list.
        home.pause().resume();
        await(() -> myUnreadInList() == 0);
        assertEquals("Are you there?", listRowText(R.id.tv_content));
    }

    /**
     * The first message creates the conversation so openChat has a row to tap; the second comes
     * over the socket while the chat screen is already open.
     */
    @Test
    public void homeStartsTheSocketServiceAndThePeersMessagesArriveOnScreen() throws Exception {
        String email = newEmail();
        bob = new Peer("Bob", registerMember(email, PW, "Ann", "FEMALE"));
        bob.send(0, "Hi");
        ChatActivity screen = openChat(email);
        // The service must have posted a foreground notification, and that notification must carry
        // a small icon.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification().getSmallIcon());

        bob.send(0, "How are you?");
        await(() -> screen.chatInfos.size() == 2);
        assertEquals("How are you?", rowText(screen, 1, R.id.message_text));
        await(() -> unread(bob.chatId, bob.with) == 0);
    }

    @Test
    public void textWithAnEmojiIsSentToThePeer() throws Exception {
        String email = newEmail();
        bob = new Peer("Bob", registerMember(email, PW, "Ann", "FEMALE"));
        ChatActivity screen = openChat(email);

        // "Hi Bob " is 7 characters, so the caret sits after the trailing space and the emoji is
        // inserted there, giving "Hi Bob " plus the emoji.
        screen.inputText.setText("Hi Bob ");
        screen.inputText.setSelection(7);
        screen.emotionBtn.performClick();
        frame();
        // The first page of the emotion pager is a GridView; item 0 of its adapter is the string
        // that the click below inserts.
        GridView page = (GridView) screen.emotionFragment.viewPager.getChildAt(0);
        String emoji = (String) page.getAdapter().getItem(0);
        // The child view comes straight from the adapter's getView, so the click does not depend
        // on the grid having laid out its children.
        page.performItemClick(page.getAdapter().getView(0, null, page), 0, 0);
        assertEquals("Hi Bob " + emoji, screen.inputText.getText().toString());
        screen.textSendBtn.performClick();

        await(() -> screen.chatInfos.size() == 1);
        assertEquals("Hi Bob " + emoji, rowText(screen, 0, R.id.message_text));
        assertEquals("", screen.inputText.getText().toString());
        // The peer's socket listener fills inbox; poll returns null after 10 s, and the getString
        // below would then throw.
        JSONObject got = bob.inbox.poll(10, TimeUnit.SECONDS);
        assertEquals("Hi Bob " + emoji, got.getString("content"));
    }

    @Test
    public void blankTextIsNotSentAndRefusalsAreShown() throws Exception {
        String email = newEmail();
        bob = new Peer("Bob", registerMember(email, PW, "Ann", "FEMALE"));
        ChatActivity screen = openChat(email);

        screen.inputText.setText("   ");
        screen.textSendBtn.performClick();
        // Half a second of looper time passes, so a send would have had time to appear; the
        // untimed poll returns null at once if the peer got nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, screen.chatInfos.size());
        assertNull(bob.inbox.poll());

        // A video invitation is for premium members: the upgrade dialog leads to premium.
        screen.addOtherBtn.performClick();
        frame();
        screen.findViewById(R.id.msg_add_video_invite).performClick();
        await(() -> dialogText(ShadowDialog.getLatestDialog()).contains("Upgrade"));
        // The confirm button is found by its label and clicked; it must start the premium screen.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.dialog_button_sure));
        assertEquals(MyPremiumActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Once Bob blocks Ann, the server refuses her message and says why.
        call("/api/member/bolck/mark.json", "blockedMemberId=" + bob.with, bob.token);
        screen.inputText.setText("Still there?");
        screen.textSendBtn.performClick();
        await(() -> dialogText(screen.tipDialog).contains("blocked"));
        // When the server refuses, the text stays in the input and no row is added.
        assertEquals("Still there?", screen.inputText.getText().toString());
        assertEquals(0, screen.chatInfos.size());
    }

    @Test
    public void aLostConnectionIsReconnectedFromTheChat() throws Exception {
        String email = newEmail();
        bob = new Peer("Bob", registerMember(email, PW, "Ann", "FEMALE"));
        ChatActivity screen = openChat(email);

        // Disconnecting the app's socket client directly stands for a dropped connection.
        SocketManager.socketClient.disconnect();
        await(() -> dialogText(screen.tipDialog).contains(screen.getString(R.string.socket_disconnected)));
        screen.inputText.setText("Back again");
        screen.textSendBtn.performClick();
        // The reconnecting tip is already showing when the tap returns, so it is checked without
        // await.
        assertTrue(dialogText(screen.tipDialog).contains(screen.getString(R.string.socket_reconnecting)));
        await(() -> dialogText(screen.tipDialog).contains(screen.getString(R.string.socket_is_connected)));
        // If the history arrived after the message below, it would replace the list, so the
        // history is awaited first.
        awaitNetworkIdle(); // the history reloaded on reconnecting

        // The input still holds "Back again", so this tap sends it once the socket is back.
        screen.textSendBtn.performClick();
        await(() -> screen.chatInfos.size() == 1);
        assertEquals("Back again", bob.inbox.poll(10, TimeUnit.SECONDS).getString("content"));

        // The server refuses a socket whose token it no longer knows.
        call("/api/member/login/out.json", "", SharedPreferencesUtil.getInstance(app).getString("Authorization"));
        SocketManager.socketClient.disconnect();
        await(() -> dialogText(screen.tipDialog).contains(screen.getString(R.string.socket_disconnected)));
        screen.textSendBtn.performClick();
        assertTrue(dialogText(screen.tipDialog).contains(screen.getString(R.string.socket_reconnecting)));
        await(() -> dialogText(screen.tipDialog).contains(screen.getString(R.string.socket_disconnected)));
        assertEquals(SocketConnectStatus.SocketConnectError, SocketManager.connectStatus);
    }

    @Test
    public void voiceMessageIsRecordedUploadedAndPlayedBack() throws Exception {
        String email = newEmail();
        bob = new Peer("Bob", registerMember(email, PW, "Ann", "FEMALE"));
        ChatActivity screen = openChat(email);
        // Switches the input area to hold-to-talk, showing sendVoiceText.
        screen.voiceBtn.performClick();
        assertEquals(View.VISIBLE, screen.sendVoiceText.getVisibility());

        // Slid up and released while the microphone is still being asked for: nothing to cancel.
        touch(screen.sendVoiceText, MotionEvent.ACTION_DOWN);
        touch(screen.sendVoiceText, MotionEvent.ACTION_MOVE, 10, -100);
        touch(screen.sendVoiceText, MotionEvent.ACTION_UP);
        assertFalse(screen.audioRecordPopup.isShowing());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);

        // Released at once: too short, nothing is sent.
        touch(screen.sendVoiceText, MotionEvent.ACTION_DOWN);
        touch(screen.sendVoiceText, MotionEvent.ACTION_UP);
        assertEquals("Recording time is too short", ShadowToast.getTextOfLatestToast());

        touch(screen.sendVoiceText, MotionEvent.ACTION_DOWN);
        assertTrue(screen.audioRecordPopup.isShowing());
        byte[] voice = "#!AMR\n-recorded-voice".getBytes(StandardCharsets.UTF_8);
        // The recorder's outputPath must be in the app's cache directory; the known bytes written
        // there let the upload be compared byte for byte.
        File recording = new File(screen.audioRecordUtil.outputPath);
        assertEquals(app.getCacheDir(), recording.getParentFile());
        Files.write(recording.toPath(), voice); // what the recorder writes there
        // Real time must pass because the duration is taken from the wall clock; idling the looper
        // would not advance it. 1.1 s gives a duration of at least 1.
        Thread.sleep(1100); // held for a second (the recorder times by the wall clock)
        touch(screen.sendVoiceText, MotionEvent.ACTION_UP);

        await(() -> screen.chatInfos.size() == 1);
        // extras is itself a JSON string inside the message, so it is parsed a second time.
        JSONObject sent = new JSONObject(bob.inbox.poll(10, TimeUnit.SECONDS).getString("extras"));
        String url = DataUtils.buildImageUrl(sent.getString("fileRemotePath"));
        assertArrayEquals(voice, get(url));
        View row = row(screen, 0);
        assertTrue(sent.getLong("duration") >= 1);
        // The row shows the duration followed by two single quotes, e.g. 1 becomes "1''".
        assertEquals(sent.getLong("duration") + "''", ((TextView) row.findViewById(R.id.tvDuration)).getText().toString());

        // Gives every data source a 1000 ms duration and no preparation delay, so the shadow
        // player can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        row.findViewById(R.id.chat_item_layout_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row must play the remote URL, not the local recording.
        assertEquals(DataSource.toDataSource(app, Uri.parse(url)), shadowOf(MediaManager.mediaPlayer).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(MediaManager.mediaPlayer).getState());
    }

    @Test
    public void pickedImageIsUploadedAndShown() throws Exception {
        String email = newEmail();
        bob = new Peer("Bob", registerMember(email, PW, "Ann", "FEMALE"));
        ChatActivity screen = openChat(email);

        screen.addOtherBtn.performClick();
        frame();
        // Called before the photo button is tapped.
        pickerReady();
        screen.findViewById(R.id.msg_add_photo).performClick();
        // The picker intent is kept so its result can be delivered back to the chat screen.
        Intent picker = nextStarted();
        File png = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        media.setMimeType("image/png");
        // The sandbox path points at the same file as path.
        media.setSandboxPath(png.getPath()); // the picker's sandbox copy
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // putIntentResult packs the picked list into the result intent that the chat screen reads.
        shadowOf(screen).receiveResult(picker, ChatActivity.RESULT_OK, PictureSelector.putIntentResult(picked));

        await(() -> screen.chatInfos.size() == 1);
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.message_img).getVisibility());
        JSONObject extras = new JSONObject(bob.inbox.poll(10, TimeUnit.SECONDS).getString("extras"));
        // The width is taken from the sent extras and the height from decoding the served file, so
        // the 40 x 30 image is checked on both sides.
        assertEquals(40, extras.getJSONObject("size").getInt("width"));
        byte[] served = get(DataUtils.buildImageUrl(extras.getString("fileName")));
        assertEquals(30, BitmapFactory.decodeByteArray(served, 0, served.length).getHeight());
    }

    @Test
    public void chosenCardIsGivenToThePeerAndSent() throws Exception {
        String email = newEmail();
        bob = new Peer("Bob", registerMember(email, PW, "Ann", "FEMALE"));
        State st = server().state;
        State.Card card = st.cards.get(0);
        // State is locked because server threads also change it; this gives the app's member one
        // of the first card.
        synchronized (st) {
            st.members.get(bob.with).cards.put(card.cId, 1);
        }
        ChatActivity screen = openChat(email);

        screen.addOtherBtn.performClick();
        frame();
        screen.findViewById(R.id.msg_send_card).performClick();
        Intent choose = nextStarted();
        assertEquals(ChooseCardsDialogActivity.class.getName(), choose.getComponent().getClassName());
        // Robolectric does not start the chooser, so it is built from the captured intent.
        ChooseCardsDialogActivity chooser = Robolectric.buildActivity(ChooseCardsDialogActivity.class, choose).setup().get();
        await(() -> chooser.recyclerView.getAdapter() != null);
        frame();
        // Tapping the first card finishes the chooser; its result code and intent are then passed
        // back to the chat screen by hand.
        chooser.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(screen).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        await(() -> screen.chatInfos.size() == 1);
        assertEquals(View.VISIBLE, row(screen, 0).findViewById(R.id.ll_card).getVisibility());
        assertEquals(6, bob.inbox.poll(10, TimeUnit.SECONDS).getInt("contentType"));
        // The card has moved: the peer now holds 1 and the sender 0. getOrDefault covers the case
        // where her entry is gone.
        assertEquals(Integer.valueOf(1), st.members.get(bob.id).cards.get(card.cId));
        assertEquals(Integer.valueOf(0), st.members.get(bob.with).cards.getOrDefault(card.cId, 0));
    }

    @Test
    public void videoButtonChecksTheCoinsBeforeTheCall() throws Exception {
        String email = newEmail();
        long ann = registerMember(email, PW, "Ann", "FEMALE");
        bob = new Peer("Bob", ann);
        ChatActivity screen = openChat(email);

        screen.addOtherBtn.performClick();
        frame();
        screen.findViewById(R.id.msg_add_video).performClick();
        // With no coins, the video button offers Buy Coin, and confirming it opens
        // BuyCoinActivity.
        await(() -> dialogText(ShadowDialog.getLatestDialog()).contains("Buy Coin"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.dialog_button_sure));
        assertEquals(BuyCoinActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Coins are granted on the server, so the next tap sees a balance of 100.
        server().state.grantCoins(ann, 100, "test");
        screen.addOtherBtn.performClick();
        frame();
        screen.findViewById(R.id.msg_add_video).performClick();
        await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("You have 100", ((TextView) popup.findViewById(R.id.tv_coin_num)).getText().toString());
        popup.findViewById(R.id.btn_start).performClick();
        // The call screen is started asynchronously after btn_start, so the test waits before
        // taking the intent.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent call = nextStarted();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The call intent carries the peer's id, as a string, under "key-calling-peer".
        assertEquals(String.valueOf(bob.id), call.getStringExtra("key-calling-peer"));
    }

    @Test
    public void pushShowsANotificationOpeningHomeAndANewTokenIsUploaded() throws Exception {
        String email = newEmail();
        long ann = registerMember(email, PW, "Ann", "FEMALE");
        // Called for the logged-in state it leaves behind; the returned intent is not launched.
        logIn(email, PW);
        MyFirebaseMessagingService fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        Bundle data = new Bundle();
        // A RemoteMessage built from a Bundle reads keys in this gcm.n. form as the notification's
        // fields.
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", "Bob");
        data.putString("gcm.n.body", "sent you a message");
        fcm.onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Bob", n.extras.getString(Notification.EXTRA_TITLE));
        // The notification's PendingIntent must open Home.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());

        // A new token must reach the server, which stores it as the member's deviceToken.
        fcm.onNewToken("fcm-" + ann);
        await(() -> ("fcm-" + ann).equals(server().state.members.get(ann).deviceToken));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private ChatActivity openChat(String email) {
        openHome(email);
        return openConversation();
    }

    /** Logs in, runs the socket service Home starts and opens the Chat tab. */
    private void openHome(String email) {
        // logIn returns the intent that Home is built from; setup runs it through create, start
        // and resume.
        home = Robolectric.buildActivity(HomeActivity.class, logIn(email, PW)).setup();
        // Home must have started exactly this service; the test then creates it and calls
        // onStartCommand with flags 0 and start id 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SocketService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(SocketService.class, started).create().startCommand(0, 1);
        // Both the client's own connected flag and the app's recorded status are awaited, since
        // either can change first.
        await(() -> SocketManager.socketClient.connected() && SocketManager.connectStatus == SocketConnectStatus.SocketConnected);

        // Tab index 4 is the one this helper opens as the chat list.
        home.get().bottomNavigationBar.selectTab(4);
        // At least one conversation must be loaded, because openConversation taps position 0.
        await(() -> home.get().chatFragment.chatAdapter != null && home.get().chatFragment.chatAdapter.getItemCount() > 0);
    }

    /** Taps the conversation at the top of the list. */
    private ChatActivity openConversation() {
        // One frame lets the RecyclerView lay out; before that findViewHolderForAdapterPosition
        // returns null.
        frame();
        home.get().chatFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        chat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup();
        // Lets the new screen's startup work run before waiting on the network.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitNetworkIdle(); // the history, which replaces the list when it comes
        return chat.get();
    }

    /**
     * Reads a view of the top conversation row after a frame of layout.
     */
    private String listRowText(int id) {
        frame();
        RecyclerView list = home.get().chatFragment.recyclerView;
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh row from the adapter with no convertView, so it works whether or not the
     * ListView has laid out that position.
     */
    private static View row(ChatActivity screen, int position) {
        return screen.chatAdapter.getView(position, null, screen.chatListView);
    }

    private static String rowText(ChatActivity screen, int position, int id) {
        return ((TextView) row(screen, position).findViewById(id)).getText().toString();
    }

    /** My unread count as the list's adapter shows it on the conversation's badge. */
    private int myUnreadInList() {
        // Looks in the first displayed chat for the app's member and returns her badge count;
        // AssertionError if she is not a member of it.
        for (net.valterio.elife.bean.ChatMember cm : home.get().chatFragment.chatAdapter.displayChats.get(0).getChatMembers()) {
            if (cm.getMemberId().equals(bob.with)) return cm.getNotReadInfoCounts();
        }
        throw new AssertionError("not in the chat");
    }

    /**
     * Locks State because server threads update the counts while the test polls.
     */
    private static int unread(long chatId, long memberId) {
        synchronized (server().state) {
            for (State.ChatMember cm : server().state.chats.get(chatId).chatMembers) {
                if (cm.memberId == memberId) return cm.notReadInfoCounts;
            }
        }
        throw new AssertionError("not in the chat");
    }

    private static void frame() {
        // Advances the main looper by 100 ms so posted work and layout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void touch(View v, int action) {
        touch(v, action, 10, 10);
    }

    private static void touch(View v, int action, int x, int y) {
        // Down time and event time are 0 and metaState is 0; the event is recycled once
        // dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static String dialogText(Dialog d) {
        // Returns "" for a missing or hidden dialog, so the contains checks inside await stay
        // false until it shows.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static boolean clickText(View v, String text) {
        // Depth-first search for a TextView whose text equals the label; it stops at the first
        // match whose click is handled.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static byte[] get(String url) throws Exception {
        return new URL(url).openConnection().getInputStream().readAllBytes();
    }

    /** A request of the test's own (as another member's client would make); returns resultObject. */
    private static JSONObject call(String path, String body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("Authorization", token);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        JSONObject r = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals(r.toString(), 0, r.getInt("resultCode"));
        return r.optJSONObject("resultObject");
    }

    /** The other member, as his own client: logged in, in a chat with me, on socket.io with his token. */
    private static final class Peer {
        /**
         * The peer's own member id.
         */
        final long id;
        /**
         * The member he chats with, which is the app's member.
         */
        final long with;
        final String token;
        final long chatId;
        final Socket socket;
        final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();

        /**
         * Registers the peer and logs him in with the password passed through StubServer.des3. It
         * then creates the chat with the app's member and opens a socket that carries his token in
         * the query.
         */
        Peer(String nickname, long with) throws Exception {
            String email = newEmail();
            id = registerMember(email, PW, nickname, "MALE");
            this.with = with;
            token = call("/api/public/member/login.json", "email=" + URLEncoder.encode(email, "UTF-8")
                    + "&password=" + URLEncoder.encode(StubServer.des3(PW), "UTF-8"), null).getString("token");
            chatId = call("/api/chat/chat-id/generate/" + with, "", token).getLong("chatId");
            IO.Options o = new IO.Options();
            // forceNew gives the peer its own connection instead of a cached Manager for the same
            // URL.
            o.forceNew = true;
            o.query = "token=" + URLEncoder.encode(token, "UTF-8");
            socket = IO.socket(System.getProperty("elife.socket.url"), o);
            socket.on("message_event", a -> inbox.add((JSONObject) a[0]));
            socket.connect();
            // Waits at most 500 × 20 ms = 10 s for the handshake.
            for (int i = 0; i < 500 && !socket.connected(); i++) Thread.sleep(20);
            assertTrue(socket.connected());
        }

        /** Sends a message as his client does and waits for the server's answer. */
        JSONObject send(int type, String content) throws Exception {
            // extras is sent as the string "{}", the same string form the app's messages carry.
            JSONObject m = new JSONObject().put("content", content).put("chatId", chatId).put("memberId", id)
                    .put("contentType", type).put("extras", "{}");
            BlockingQueue<Object> ack = new LinkedBlockingQueue<>();
            // The ack callback puts the server's first answer argument on a queue so the call can
            // block on it.
            socket.emit("message_event", new Object[]{m}, a -> ack.add(a[0]));
            // Null after 10 s without an ack; the getInt below would then throw.
            JSONObject r = (JSONObject) ack.poll(10, TimeUnit.SECONDS);
            assertEquals(0, r.getInt("resultCode"));
            return r;
        }
    }
}
