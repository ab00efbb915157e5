/*
 * Base activity for call screens that turns RTM call invitations into screen changes and adds
 * permission and dialog helpers. onCreate takes the call manager from the parent; sendInvitation
 * sends an invitation and stores it in the call state, where cancelInvitation finds it again. An
 * incoming invitation opens CallActivity, and an accepted invitation on either side opens
 * VideoActivity and finishes this screen. Missing permissions are collected by
 * allPermissionsGranted and requested under REQ_PERM_CODE_SYSTEM, and the stored callback fires
 * only when every result is granted. Every tip helper first closes the single shared tipDialog
 * before showing its own.
 */
package net.valterio.elife.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmCallManager;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;

import net.valterio.elife.R;
import net.valterio.elife.bean.VideoChatExtras;
import net.valterio.elife.view.video.CallActivity;
import net.valterio.elife.view.video.VideoActivity;
import net.valterio.lib_common_ui.utils.ThemeHelper;
import net.valterio.lib_network.okhttp.utils.MyLog;

/**
 * Passed as the ResultCallback to every callManager call made here; its onSuccess and onFailure
 * are empty, so outcomes of sending, cancelling, accepting or refusing are not acted on, and all
 * channel listener methods are empty too.
 */
public class BaseCallActivity extends BaseRtcActivity implements RtmChannelListener, ResultCallback<Void> {


    // 请求码第一次选择权限callback
    private static final int REQ_PERM_CODE_1 = 0x0001;
    // 请求码第二次选择权限callback
    private static final int REQ_PERM_CODE_2 = 0x0002;
    // The code requestSystemPermissions asks with; its result goes to the stored permissionsResult.
    private static final int REQ_PERM_CODE_SYSTEM = 1000;
    // 用于视频,语音 通话接口, 发起,接受,拒绝,取消
    public RtmCallManager callManager;

    /**
     * Set to this in onCreate and used as the context for every dialog and toast; helpers called
     * before onCreate would pass null.
     */
    public Activity activity;

    /**
     * Created on first use by the auto-closing tips; the no-argument Handler binds to the current
     * thread's Looper, so that first call must come from a thread that has one, such as the main
     * thread.
     */
    public Handler handler;

    /**
     * The one tip dialog at a time; each show helper closes and replaces it, and the delayed
     * closes compare against it.
     */
    public QMUITipDialog tipDialog;

    /**
     * Permissions the last allPermissionsGranted call found missing; cleared on each call, so
     * requestMissingPermissions asks for the set from the latest check.
     */
    public final List<String> pendingPermissions = new ArrayList<>();

    public final List<String> permissionBuffer = new ArrayList<>();
    /**
     * Stored by requestMissingPermissions and called from onRequestPermissionsResult; it stays set
     * after use and is never called on denial.
     */
    public OnPermissionsResult permissionsResult;

    /**
     * Style passed to create() for the report dialog; a subclass may change it before calling
     * showReportDialog.
     */
    public int dialogTheme = R.style.QMUI_Dialog;

    /**
     * Below API 23 this always returns true, since permissions are granted at install there.
     */
    public boolean hasPermission(String perm) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(perm)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * RTS接受呼叫
     *
     * @param invitation
     */
    public void acceptInvitation(RemoteInvitation invitation) {
        // Silently does nothing before onCreate has set callManager or for a null invitation; the
        // caller gets no signal.
        if (callManager == null || invitation == null)
            return;
        callManager.acceptRemoteInvitation(invitation, this);
    }

    /**
     * RTS取消发起请求
     */
    public void cancelInvitation() {
        if (callManager == null)
            return;

        // Without a stored local invitation there is nothing to cancel; in this class
        // sendInvitation is where it is stored.
        if (getCallState().getLocalInvitation() == null)
            return;

        callManager.cancelLocalInvitation(getCallState().getLocalInvitation(), this);
    }

    /**
     * Rebuilds pendingPermissions on each call, so it reflects only this perms array. Example:
     * {CAMERA, RECORD_AUDIO} with only CAMERA granted leaves pendingPermissions = [RECORD_AUDIO]
     * and returns false; an empty array returns true.
     */
    public boolean allPermissionsGranted(String[] perms) {
        pendingPermissions.clear();
        for (int i = 0; i < perms.length; i++) {
            if (!hasPermission(perms[i])) {
                // 加入等待授权的权限集合
                pendingPermissions.add(perms[i]);
            }
        }
        return pendingPermissions.size() > 0 ? false : true;
    }

    public void dismissTipDialog() {
        try {
            // The isShowing check skips a dialog already closed, and any exception from dismiss is
            // printed rather than thrown.
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入呼叫页面
     *
     * @param callerId 呼叫者 ID
     * @param role     OUTGOING / INCOMING
     */
    public void startCallActivity(String callerId, int role, String extra) {
        try {
            Intent intent = new Intent(this, CallActivity.class);
            // extra must be JSON for VideoChatExtras: a null extra makes fromJson return null and
            // malformed JSON throws, and either way the catch swallows it and no call screen
            // opens.
            VideoChatExtras videoChatExtras = new Gson().fromJson(extra, VideoChatExtras.class);
            // "key-calling-peer" and "key-calling-role" are the same keys startVideoActivity uses.
            intent.putExtra("key-calling-peer", callerId);
            intent.putExtra("key-calling-role", role);
            intent.putExtra("key-calling-chatid", videoChatExtras.getChatId());
            intent.putExtra("key-calling-nickname", videoChatExtras.getUserName());
            intent.putExtra("key-calling-avatar_name", videoChatExtras.getAvatarName());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动 VideoActivity,把通话相关消息传递下去
     */
    public void startVideoActivity(String channelID, String callee, String extra, int role) {
        // Unlike startCallActivity, the extra string is passed on unparsed under
        // "key-calling-extras".
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("key-calling-channel", channelID);
        intent.putExtra("key-calling-peer", callee);
        intent.putExtra("key-calling-extras", extra);
        intent.putExtra("key-calling-role", role);
        startActivity(intent);
        // Closes this screen after starting the video screen, so back navigation does not return
        // here.
        finish();
    }

    /**
     * 向对方发起呼叫邀请
     *
     * @param calleeId
     * @param channelId
     * @param content
     */
    public void sendInvitation(String calleeId, String channelId, String content) {
        // Needs callManager set, so call only after onCreate; no null check is made here.
        LocalInvitation localInvitation = callManager.createLocalInvitation(calleeId);
        localInvitation.setChannelId(channelId);
        // This content comes back as the extra in onLocalInvitationAccepted and, on the callee
        // side, as the extra of onRemoteInvitationReceived.
        localInvitation.setContent(content);
        callManager.sendLocalInvitation(localInvitation, this);
        // Stored after sending so cancelInvitation can find this invitation later; a second call
        // overwrites the stored one.
        getCallState().setLocalInvitation(localInvitation);
    }

    /**
     * RTS通知对方不用等待了
     */
    public void refuseInvitation(@NonNull RemoteInvitation invitation) {
        if (callManager == null)
            return;
        callManager.refuseRemoteInvitation(invitation, this);
    }

    /**
     * If every permission is held, result runs at once on this thread; otherwise it runs later
     * from onRequestPermissionsResult, and only if all requested ones are granted. result must be
     * non-null.
     */
    public void checkAndRequestPermissions(String[] perms, OnPermissionsResult result) {
        if (!allPermissionsGranted(perms)) {
            requestMissingPermissions(result);
        } else {
            result.onPermissionsGranted();
        }
    }

    /**
     * Below API 23 nothing is requested and no result arrives, but hasPermission already reports
     * true there, so checkAndRequestPermissions never reaches this path on those versions.
     */
    public void requestSystemPermissions(String[] perms) {
        // 在 6.0 以上系统申请,6.0 以下会自动安装
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(perms, REQ_PERM_CODE_SYSTEM);
        }
    }

    public void requestMissingPermissions(OnPermissionsResult result) {
        // Stored before requesting so it is in place when the system answers; pendingPermissions
        // must already be filled by allPermissionsGranted.
        this.permissionsResult = result;
        requestSystemPermissions(pendingPermissions.toArray(new String[pendingPermissions.size()]));
    }

    @Override
    public void onLocalInvitationReceivedByPeer(LocalInvitation localInvitation) {
        super.onLocalInvitationReceivedByPeer(localInvitation);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; from here on the invitation methods can use it.
        callManager = getRtmCallManager();
        activity = this;
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        //默认白色
        ThemeHelper.setTheme("light");
    }

    /**
     * Passes no subtitle and zero ids, so the default gray back icon is used and a back click
     * finishes the activity.
     */
    public void setupToolbar(@NonNull Toolbar toolbar, String title) {
        setupToolbarFull(toolbar, title, null, 0, 0);
    }

    /**
     * Unlike setupToolbarFull, installs no click listener of its own and sets no subtitle or logo;
     * a null icon falls back to the default gray back icon.
     */
    public void setupToolbarWithIcon(@NonNull Toolbar toolbar, String title, Drawable navigationIcon) {
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        setSupportActionBar(toolbar);
        if (navigationIcon != null) {
            toolbar.setNavigationIcon(navigationIcon);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_nav_back_gray);
        }
    }

    /**
     * A resource id of 0 means not given; an empty or null title or subtitle leaves the toolbar's
     * current text unchanged.
     */
    public void setupToolbarFull(@NonNull Toolbar toolbar, String title, String subtitle,
                                 @DrawableRes int logoResId, @DrawableRes int navIconResId) {
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }
        if (!TextUtils.isEmpty(subtitle)) {
            toolbar.setSubtitle(subtitle);
        }
        if (logoResId != 0) {
            toolbar.setLogo(logoResId);
        }
        setSupportActionBar(toolbar);
        if (navIconResId != 0) {
            toolbar.setNavigationIcon(navIconResId);
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_nav_back_gray);
        }
        // Installed after setSupportActionBar, so within this method it is the last listener put
        // on the toolbar; a navigation click finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showTipThenDismiss(final String tip) {
        try {
            dismissTipDialog();
            tipDialog = new QMUITipDialog
                    .Builder(activity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                    .setTipWord(tip)
                    .create();
            tipDialog.show();
            if (handler == null) {
                handler = new Handler();
            }
            // After 1500 ms this closes this tip, unless a newer dialog has replaced it.
            final QMUITipDialog shown = tipDialog;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: fail tip A shown at 0 ms, then a loading dialog at 1000 ms; at 1500
                    // ms tipDialog is the loading dialog, not A, so it stays open.
                    if (tipDialog == shown) {
                        dismissTipDialog();
                    }
                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No delayed close: the loading dialog stays until dismissTipDialog or another tip helper
     * closes it.
     */
    public void showLoadingDialog() {
        try {
            dismissTipDialog();
            tipDialog = new QMUITipDialog
                    .Builder(activity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getString(R.string.dialog_loading))
                    .create();
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as showLoadingDialog but with the caller's text.
     */
    public void showLoadingTip(String tip) {
        try {
            dismissTipDialog();
            tipDialog = new QMUITipDialog
                    .Builder(activity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(tip)
                    .create();
            tipDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like showTipThenDismiss with a success icon, but without the try block, so exceptions reach
     * the caller.
     */
    public void showTipDialog(final String tip) {

        dismissTipDialog();
        tipDialog = new QMUITipDialog
                .Builder(activity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(tip)
                .create();
        tipDialog.show();
        if (handler == null) {
            handler = new Handler();
        }
        // Kept so the delayed close shuts only this dialog, as in showTipThenDismiss.
        final QMUITipDialog shown = tipDialog;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tipDialog == shown) {
                    dismissTipDialog();
                }
            }
        }, 1500);
    }

    /**
     * The name becomes the dialog title. Send passes the typed text to reportListener, which may
     * be null, and closes the dialog; with empty text it shows a toast and stays open. Text of
     * only spaces counts as non-empty.
     */
    public void showReportDialog(String name, OnReportSendClickListener reportListener) {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(activity);
        builder.setTitle(name).setPlaceholder("Report reason").setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("Cancel", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction("Send", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                CharSequence text = builder.getEditText().getText();
                if (text != null && text.length() > 0) {
                    if (reportListener != null) {
                        reportListener.onReportSend(text.toString());
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(activity, "Please enter the report content", Toast.LENGTH_SHORT).show();
                }
            }
        }).create(dialogTheme).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        // Caller side: the peer accepted, so the video screen opens with role 0 and the
        // invitation's own channel id and content; unlike the other handlers this one does not
        // call super.
        MyLog.log("BaseCallActivity", "onLocalInvitationAccepted by peer:" + localInvitation.getCalleeId());
        startVideoActivity(localInvitation.getChannelId(), localInvitation.getCalleeId(), localInvitation.getContent(), 0);
    }

    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        // Logs the code, shows a fail tip and closes this screen.
        super.onLocalInvitationFailure(localInvitation, errorCode);
        Log.w("BaseCallActivity", "onLocalInvitationFailure:" + errorCode);
        showTipThenDismiss("Invitation Failure");
        finish();
    }

    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        super.onLocalInvitationRefused(localInvitation, response);
    }

    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {
        super.onLocalInvitationCanceled(localInvitation);
    }

    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {
        MyLog.log("BaseCallActivity", "onRemoteInvitationReceived from caller:" + remoteInvitation.getCallerId());

        // Stored in the call state before the call screen opens.
        getCallState().setRemoteInvitation(remoteInvitation);

        //远端发来视频请求处理
        String extra = remoteInvitation.getContent();
        // Role 1 marks the incoming side; the caller's invitation content is passed on as the
        // extra JSON.
        startCallActivity(remoteInvitation.getCallerId(), 1, extra);
    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {
        MyLog.log("BaseCallActivity", "onRemoteInvitationAccepted from caller:" + remoteInvitation.getCallerId());
        //视频请求被接受后，跳转到视频聊天页面
        startVideoActivity(remoteInvitation.getChannelId(), remoteInvitation.getCallerId(), remoteInvitation.getContent(), 1);
    }


    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        super.onRemoteInvitationFailure(remoteInvitation, errorCode);
        Log.w("BaseCallActivity", "onRemoteInvitationFailure:" + errorCode);
    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        super.onRemoteInvitationRefused(remoteInvitation);
    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        super.onRemoteInvitationCanceled(remoteInvitation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For codes 1 and 2 only the first result is checked. grantResults can be empty when the
        // request is interrupted.
        switch (requestCode) {
            case REQ_PERM_CODE_SYSTEM:
                // Starts false for an empty result array, so an interrupted request never counts
                // as granted. Example: {0, -1} gives true, then true && false = false, and the
                // callback is skipped.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted = granted && result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted && permissionsResult != null) {
                    permissionsResult.onPermissionsGranted();
                }
                break;
            case REQ_PERM_CODE_1:
                //0 获取成功
                //-1 获取失败
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        onFirstPermissionGranted();
                    }
                }
                break;
            case REQ_PERM_CODE_2:
                //0 获取成功
                //-1 获取失败
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        onSecondPermissionGranted();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty hook run when a request with code 2 has its first permission granted; subclasses
     * override it.
     */
    public void onSecondPermissionGranted() {

    }

    // 首次权限申请成功
    public void onFirstPermissionGranted() {

    }

    @Override
    public void onSuccess(Void responseInfo) {

    }

    @Override
    public void onFailure(ErrorInfo errorInfo) {

    }

    /**
     * Empty channel listener handlers; subclasses override the events they need.
     */
    @Override
    public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember member) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember member) {

    }

    @Override
    public void onMemberJoined(RtmChannelMember member) {

    }

    @Override
    public void onMemberLeft(RtmChannelMember member) {

    }

    @Override
    public void onAttributesUpdated(List<RtmChannelAttribute> list) {

    }

    @Override
    public void onMemberCountUpdated(int count) {

    }

    /**
     * Has only a granted callback; a denied request produces no call.
     */
    public interface OnPermissionsResult {
        void onPermissionsGranted();
    }

    /**
     * Receives the non-empty report text when Send is tapped.
     */
    public interface OnReportSendClickListener {

        void onReportSend(String content);
    }
}
