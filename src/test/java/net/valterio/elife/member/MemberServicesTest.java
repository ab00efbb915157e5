/*
 * Tests member-service screens opened from Home's left menu: block list, photo verification,
 * anchor application and feedback. Each test calls `logInNew`, which registers a member, logs in
 * and stores the Home activity in `home`. `open` clicks that activity's menu rows, so `logInNew`
 * must run first. Server state is seeded or changed directly: blocks go through `postAs`, and
 * verification and anchor decisions are made by editing `State`. Image picking is faked by handing
 * picked files back as the picker's result. The dialog, picker and layout helpers come from
 * `ProfileTest`.
 */
package net.valterio.elife.member;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureCommonFragment;
import com.luck.picture.lib.basic.PictureSelector;

import net.valterio.elife.ElifeTestRunner;
import net.valterio.elife.R;
import net.valterio.elife.view.home.HomeActivity;
import net.valterio.elife.view.member.anchor.AnchorApplyActivity;
import net.valterio.elife.view.member.bind.BindEmailActivity;
import net.valterio.elife.view.member.block.MyBlockActivity;
import net.valterio.elife.view.member.feed_back.FeedBackActivity;
import net.valterio.elife.view.member.verify.VerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.State;

import static net.valterio.elife.TestSupport.*;
import static net.valterio.elife.member.ProfileTest.*;
import static org.junit.Assert.*;

/** Block list, photo verification, anchor application, feedback. */
@RunWith(ElifeTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberServicesTest {
    /**
     * Set by `logInNew` and read by `open`. It is null until a test logs in.
     */
    private HomeActivity home;

    @Test
    public void blockListShowsBlockedMembersAndUnblocks() throws Exception {
        long b = registerMember(newEmail(), "secret1", "Fay", "FEMALE");
        long me = logInNew();
        // Blocks `b` as `me` through the server, so the list already has one entry when the screen
        // opens.
        postAs(me, "/api/member/bolck/mark.json", "blockedMemberId=" + b);

        MyBlockActivity blocks = open(13);
        await(() -> blocks.recyclerView.getChildCount() == 1);
        assertEquals("Fay", ((TextView) blocks.recyclerView.getChildAt(0).findViewById(R.id.name_view)).getText().toString());
        blocks.recyclerView.getChildAt(0).performClick();
        // Clicking a row asks for confirmation; the remove button unblocks the member.
        clickInDialog(blocks.getString(R.string.dialog_button_block_remove));
        await(() -> blocks.blockList.isEmpty());
        // Only `me`'s block records must all be unblocked; other members' records may be in any
        // state.
        assertTrue(server().state.blocks.stream().allMatch(x -> x.unblocked || x.memberId != me));
    }

    @Test
    public void blockListAndVerificationGetOverALostConnection() throws Exception {
        long b = registerMember(newEmail(), "secret1", "Fay", "FEMALE");
        long me = logInNew();
        postAs(me, "/api/member/bolck/mark.json", "blockedMemberId=" + b);
        List<Activity> opened = new ArrayList<>();
        // While the network is down, the screen opens and its pull fails inside the block; idling
        // the looper lets that failure finish.
        withNetworkDown(() -> {
            opened.add(open(13));
            ShadowLooper.idleMainLooper();
        });
        MyBlockActivity blocks = (MyBlockActivity) opened.get(0);
        assertTrue(blocks.refreshLayout.autoRefresh()); // the failed pull is over, so another one loads
        // With the network back, the new pull finds the one blocked member.
        await(() -> blocks.recyclerView.getChildCount() == 1);

        withNetworkDown(() -> opened.add(open(11)));
        VerifyActivity verify = (VerifyActivity) opened.get(1);
        assertNotEquals(verify.getString(R.string.dialog_loading), dialogText()); // the failure is told
        // The failure tip is expected to close within two seconds of looper time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(verify.tipDialog.isShowing());
    }

    @Test
    public void verificationSubmitsPhotoAndShowsTheServersState() throws Exception {
        long me = logInNew();
        VerifyActivity verify = open(11);
        // The visible operation icon marks that the verify state has loaded.
        await(() -> verify.ivOperation1.getVisibility() == android.view.View.VISIBLE);
        verify.btnVerifyNow.performClick();
        // Submitting with no photo only shows the tip; nothing is sent.
        assertEquals(verify.getString(R.string.please_upload_photos), dialogText());

        pickerReady();
        verify.ivAvatar.performClick(); // the camera, whose result comes back as the picker's
        // Hands the screen one picked file, as the selector would on success.
        verify.onSelectFinish(new PictureCommonFragment.SelectorResult(Activity.RESULT_OK, PictureSelector.putIntentResult(picked(1))));
        verify.btnVerifyNow.performClick();
        await(() -> server().state.verifies.containsKey(me));
        State.MemberVerify v = server().state.verifies.get(me);
        // Status 0 is the pending state. The button is then expected to read "verifying".
        assertEquals(Integer.valueOf(0), v.verifyStatus);
        // The first path segment of the stored object name names the upload's kind.
        assertEquals("VERIFY", v.images.get(0).objectName.split("/")[0]);
        await(() -> verify.getString(R.string.verifying).equals(verify.btnVerifyNow.getText().toString()));

        server().state.verify(me, true); // the admin's decision
        VerifyActivity again = open(11);
        await(() -> again.getString(R.string.verify_passed).equals(again.btnVerifyNow.getText().toString()));
        // Once verification has passed, the button can't be pressed again.
        assertFalse(again.btnVerifyNow.isEnabled());
        await(() -> isPicked(again.ivAvatar.getDrawable())); // the stored photo, through the file view
    }

    @Test
    public void anchorApplicationIsKeptAndCanBeRetriedAfterRefusal() throws Exception {
        long me = logInNew();
        AnchorApplyActivity apply = open(12);
        Button button = apply.findViewById(R.id.btn_verify_now);
        button.performClick();
        await(() -> server().state.anchors.containsKey(me));
        // While the application is pending, the button reads "applying" and is disabled.
        await(() -> apply.getString(R.string.applying).equals(button.getText().toString()) && !button.isEnabled());

        server().state.anchors.get(me).status = -1; // refused by the admin
        AnchorApplyActivity again = open(12);
        Button retry = again.findViewById(R.id.btn_verify_now);
        await(() -> again.getString(R.string.apply_failed).equals(retry.getText().toString()));
        retry.performClick();
        // Retrying after a refusal sets the application back to status 0.
        await(() -> server().state.anchors.get(me).status == 0);
    }

    @Test
    public void feedbackNeedsBoundEmailThenSendsTextAndImages() throws Exception {
        long me = logInNew();
        FeedBackActivity first = open(14);
        // With no bound email, the feedback screen closes itself and starts the bind screen.
        await(first::isFinishing);
        assertEquals(BindEmailActivity.class.getName(), nextStarted().getComponent().getClassName());

        server().state.members.get(me).verifiedEmail = "bound@example.com"; // bound on BindEmailActivity
        FeedBackActivity feedback = open(14);
        await(() -> "bound@example.com".equals(((TextView) feedback.findViewById(R.id.tv_mail)).getText().toString()));
        Toolbar toolbar = feedback.findViewById(R.id.toolbar);
        menuClick(toolbar, R.id.action_send);
        // Sending with no text only shows the hint tip.
        assertEquals(feedback.getString(R.string.feed_back_suggestion_hint), dialogText());

        RecyclerView grid = feedback.findViewById(R.id.recycler_view);
        layOut(grid);
        pickerReady();
        grid.getChildAt(0).performClick(); // the add cell opens the gallery
        // Returns two picked files as the gallery's result.
        Shadows.shadowOf(feedback).receiveResult(nextStarted(), Activity.RESULT_OK, PictureSelector.putIntentResult(picked(2)));
        layOut(grid);
        // Three cells: the two images plus the add cell.
        assertEquals(3, grid.getChildCount());
        ((TextView) feedback.findViewById(R.id.met_suggestion)).setText("More filters please");
        // The size before sending is the index at which the new note will land.
        int notes = server().state.notes.size();
        menuClick(toolbar, R.id.action_send);
        await(feedback::isFinishing);
        State.Note note = server().state.notes.get(notes);
        assertEquals("FEEDBACK", note.kind);
        assertEquals("More filters please", note.text);
        assertEquals(2, note.fileIds.size());
    }

    private long logInNew() {
        String email = newEmail();
        long id = registerMember(email, "secret1", "Gus", "MALE");
        home = launch(logIn(email, "secret1"));
        return id;
    }

    /** The screen at that row of Home's left menu. */
    private <T extends Activity> T open(int row) {
        ((ViewGroup) home.findViewById(R.id.ll_left_menu)).getChildAt(row).performClick();
        // `nextStarted` gives the intent that the menu click started, and `launch` runs it.
        Intent intent = nextStarted();
        return launch(intent);
    }
}
