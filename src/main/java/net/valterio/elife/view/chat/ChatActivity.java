/*
 * Shows a one-to-one chat with a peer member. Cached messages come from the local database first,
 * then newer ones from the server, and each row is drawn by a left delegate (peer) or a right
 * delegate (own messages). Outgoing text, image, audio, card and invite messages are emitted over
 * the shared socket with an Ack. The acknowledged ChatInfo is stamped, saved locally and appended
 * to the list. Incoming messages arrive as main-thread EventBus events and take the same
 * save-and-append path. Images and audio are uploaded through FileApi first, so the message can
 * carry the server object name, and switchMsgBtn moves the input bar between text, voice, emotion
 * and extras modes.
 */
package net.valterio.elife.view.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.MediaUtils;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.zhy.adapter.abslistview.MultiItemTypeAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.adapter.abslistview.base.ItemViewDelegate;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.socket.client.Ack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.util.BGAPhotoHelper;
import net.valterio.elife.App;
import net.valterio.elife.R;
import net.valterio.elife.api.ChatApi;
import net.valterio.elife.api.FileApi;
import net.valterio.elife.api.MemberCardApi;
import net.valterio.elife.api.VideoChatApi;
import net.valterio.elife.api.response.ChatInfoListRESP;
import net.valterio.elife.api.response.ChatInfoRESP;
import net.valterio.elife.api.response.CommonFileListRESP;
import net.valterio.elife.api.response.VideoRemindDurationRESP;
import net.valterio.elife.base.BaseCallActivity;
import net.valterio.elife.bean.Card;
import net.valterio.elife.bean.ChatInfo;
import net.valterio.elife.bean.ChatMessageExtras;
import net.valterio.elife.bean.CommonFiles;
import net.valterio.elife.bean.Member;
import net.valterio.elife.db.GreenDaoHelper;
import net.valterio.elife.enums.SocketConnectStatus;
import net.valterio.elife.event.MessageEvent;
import net.valterio.elife.listener.DisposeBusinessDataListener;
import net.valterio.elife.utils.AudioRecordUtil;
import net.valterio.elife.utils.ChatTimeUtil;
import net.valterio.elife.utils.DataUtils;
import net.valterio.elife.utils.MemberManager;
import net.valterio.elife.utils.MessageBtnType;
import net.valterio.elife.utils.SoftKeyBoardListener;
import net.valterio.elife.utils.image.GlideEngine;
import net.valterio.elife.utils.image.ImageUtils;
import net.valterio.elife.utils.manager.SocketManager;
import net.valterio.elife.view.card.cards.ChooseCardsDialogActivity;
import net.valterio.elife.view.chat.adapter.ChatInputPagerAdapter;
import net.valterio.elife.view.chat.model.ClientManager;
import net.valterio.elife.view.chat.util.MediaManager;
import net.valterio.elife.view.member.coin.BuyCoinActivity;
import net.valterio.elife.view.member.premium.MyPremiumActivity;
import net.valterio.elife.view.member.profile.ProfileActivity;
import net.valterio.elife.view.video.CallActivity;
import net.valterio.lib_common_ui.utils.FLLog;
import net.valterio.lib_common_ui.utils.FLUtil;
import net.valterio.lib_common_ui.widget.AudioRecordPopupWindow;
import net.valterio.lib_common_ui.widget.NoScrollViewPager;
import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.request.RequestParams;
import net.valterio.lib_network.okhttp.utils.MyLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks for the RECORD_AUDIO request that startRecord makes with request
 * code 1. Both callbacks at the end of the class are empty, so nothing extra happens on a grant or
 * a denial beyond what EasyPermissions does itself.
 */
public class ChatActivity extends BaseCallActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Current input mode. switchMsgBtn is the only method here that changes it. The three toggle
     * buttons compare against it to decide whether to enter their own mode or fall back to
     * MsgBtnText.
     */
    public MessageBtnType msgBtnType = MessageBtnType.MsgBtnText;
    public ListView chatListView;
    public LinearLayout inputView;
    public ImageView voiceBtn;
    public ImageView emotionBtn;
    public ImageView addOtherBtn;
    public EditText inputText;
    public TextView sendVoiceText;
    public Button textSendBtn;
    public RelativeLayout inputOtherLayout;
    public NoScrollViewPager inputViewPager;
    /**
     * Backing list of chatAdapter. It is changed only on the main thread: directly, through
     * refreshHandler, through runOnUiThread, or in the MAIN-mode EventBus handler.
     */
    public List<ChatInfo> chatInfos = new ArrayList<>();
    /**
     * Peer member read from the "memberInfo" extra. onCreate finishes the activity when it is
     * absent, so later code such as requestVideoChat and startVideoCall reads it without a null
     * check.
     */
    public Member chatMember;
    public Member myMember;
    /**
     * Own member id. It is sent as memberId on every outgoing message and is one of the two
     * senders onEventBus accepts.
     */
    public Long currentMemberId;
    /**
     * Object name of the own avatar. Every right-hand row loads it when it is not null.
     */
    public String ownAvatarName;
    /**
     * Conversation id from the "chatId" extra, or -1 when that extra is missing, in which case
     * onCreate finishes. It keys the local history query, the server history request, the unread
     * clearing and every outgoing message.
     */
    public Long chatId;
    public Toolbar toolbar;
    public MultiItemTypeAdapter chatAdapter;
    public Gson gson;
    /**
     * Peer id that splits rows between the two delegates: a row whose memberId equals it is drawn
     * on the left, and every other row is drawn on the right.
     */
    public Long peerMemberId;
    /**
     * Hold-to-talk popup, shown on ACTION_DOWN and dismissed on ACTION_UP or ACTION_CANCEL by the
     * touch listener built in initViews.
     */
    public AudioRecordPopupWindow audioRecordPopup;
    /**
     * Recorder driven by the hold-to-talk gesture. Its status listener updates the popup while
     * recording and hands the finished file to sendAudioFile.
     */
    public AudioRecordUtil audioRecordUtil;
    public ChatEmotionFragment emotionFragment;
    public ChatInputPagerAdapter inputPagerAdapter;
    public BGAPhotoHelper photoHelper;
    /**
     * Animated view of the audio row now playing, or null when nothing plays. playAudio treats it
     * as an on/off switch, and the completion listener clears it.
     */
    public ImageView playingAudioView;
    /**
     * When true, the input bar is hidden, so the chat is read-only, and left rows show the
     * launcher icon instead of the peer avatar.
     */
    public boolean isSysChat;
    public String nickname;
    /**
     * Object name of the peer avatar, or null when the peer has no head file; left rows skip
     * loading the avatar when it is null.
     */
    public String headFileName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        initViews();

        myMember = MemberManager.getInstance().getMember();
        if (myMember == null) {
            ToastUtils.showShort("member is null");
            finish();
            return;
        }
        ownAvatarName = App.getInstance().getAvatarName();
        currentMemberId = myMember.getMId();
        gson = new Gson();

        chatMember = (Member) getIntent().getSerializableExtra("memberInfo");
        if (chatMember != null) {
            peerMemberId = chatMember.getMId();
            nickname = chatMember.getNickname();
            if (chatMember.getHeadFile() != null)
                headFileName = chatMember.getHeadFile().getObjectName();

        } else {
            showTipThenDismiss("friendMember is null");
            finish();
            return;
        }
        // getLongExtra yields -1 when "chatId" is absent, and the next check treats -1 as invalid.
        chatId = getIntent().getLongExtra("chatId", -1);
        if (chatId == -1 || peerMemberId == -1) {
            showTipThenDismiss("member is null");
            finish();
            return;
        }
        // Publishes the peer id as a string into the static ClientManager.peerId, which is shared
        // across the app rather than owned by this activity.
        ClientManager.peerId = "" + peerMemberId;


        setupToolbar(toolbar, nickname);

        isSysChat = getIntent().getBooleanExtra("isSysChat", false);
        // System chats cannot be replied to: the whole input bar is hidden, including the voice,
        // emotion and extras buttons.
        if (isSysChat) {
            inputView.setVisibility(View.GONE);
        }

        // Opening with isVideoChat starts the call flow at once (remind-duration request, then the
        // confirmation popup). Otherwise the socket is reconnected only when it is not already in
        // the connected state.
        boolean isVideoChat = getIntent().getBooleanExtra("isVideoChat", false);
        if (isVideoChat) {
            requestVideoChat();
        } else {
            if (SocketManager.connectStatus != SocketConnectStatus.SocketConnected) {
                reconnectSocket();
            }
        }

        // History loads on both branches. When the socket later reports SocketConnected,
        // onEventBus calls loadChatHistory again, and that reload replaces the whole list.
        loadChatHistory();


    }

    @Override
    public void onDestroy() {
        // Removes any refresh that loadChatHistory has already queued on refreshHandler, stops
        // audio playback started by playAudio, and undoes the EventBus registration made in
        // initViews.
        super.onDestroy();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        MediaManager.stop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Binds the views and wires the input bar: the mode toggles, the hold-to-talk gesture with its
     * recorder, the emotion and extras panels, and the list adapter. It also registers this
     * activity with EventBus, so onEventBus starts receiving events from here on.
     */
    public final void initViews() {

        // Camera shots for the photo helper are stored in this directory under external storage.
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "ElifePhotoPickerTakePhoto");
        photoHelper = new BGAPhotoHelper(takePhotoDir);

        toolbar = findViewById(R.id.toolbar);
        chatListView = findViewById(R.id.chat_list_view);

        inputView = findViewById(R.id.ll_input_view);

        voiceBtn = findViewById(R.id.chat_voice);
        emotionBtn = findViewById(R.id.chat_emotion);
        addOtherBtn = findViewById(R.id.chat_add_other);
        inputText = findViewById(R.id.chat_input_text);
        sendVoiceText = findViewById(R.id.chat_send_voice);
        textSendBtn = findViewById(R.id.chat_text_send_btn);
        inputOtherLayout = findViewById(R.id.chat_msg_input_other_back);
        inputViewPager = findViewById(R.id.chat_msg_input_viewpager);



        // Each of the three mode buttons toggles: tapping the active mode returns to MsgBtnText,
        // and tapping any other mode enters it.
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgBtnType != MessageBtnType.MsgBtnVoice) {
                    ChatActivity.this.switchMsgBtn(MessageBtnType.MsgBtnVoice);
                } else {
                    ChatActivity.this.switchMsgBtn(MessageBtnType.MsgBtnText);
                }
            }
        });

        emotionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgBtnType != MessageBtnType.MsgBtnEmotion) {
                    ChatActivity.this.switchMsgBtn(MessageBtnType.MsgBtnEmotion);
                } else {
                    ChatActivity.this.switchMsgBtn(MessageBtnType.MsgBtnText);
                }
            }
        });

        addOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgBtnType != MessageBtnType.MsgBtnOther) {
                    ChatActivity.this.switchMsgBtn(MessageBtnType.MsgBtnOther);
                } else {
                    ChatActivity.this.switchMsgBtn(MessageBtnType.MsgBtnText);
                }
            }
        });

        textSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // extras.msg gets the trimmed text here, while sendMessage reads inputText again
                // for the content field. Content type 0 is text, and sendMessage drops it when the
                // trimmed text is empty.
                ChatMessageExtras messageExtras = new ChatMessageExtras();
                messageExtras.setMsg(inputText.getText().toString().trim());
                messageExtras.setLatitude(0);
                messageExtras.setLongitude(0);
                messageExtras.setType("TEXT");
                ChatMessageExtras.Size size = new ChatMessageExtras.Size();
                size.setHeight(0);
                size.setWidth(0);
                messageExtras.setSize(size);
                messageExtras.setDuration(0);
                sendMessage(0, messageExtras);

            }
        });

        // Showing the soft keyboard forces text mode, so an open emotion or extras panel closes
        // instead of staying under the keyboard.
        SoftKeyBoardListener.register(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                switchMsgBtn(MessageBtnType.MsgBtnText);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
            }
        });

        // The two delegates split every row by sender. Their isForViewType tests are exact
        // opposites, so exactly one delegate matches each row.
        chatAdapter = new MultiItemTypeAdapter(activity, chatInfos);
        chatAdapter.addItemViewDelegate(new MsgLeftTextItemDelegate());
        chatAdapter.addItemViewDelegate(new MsgRightTextItemDelegate());

        chatListView.setAdapter(chatAdapter);


        //接受消息
        EventBus.getDefault().register(this);


        // The recording popup and its icon, time and hint views are captured by the touch listener
        // and the recorder status listener below.
        View popup = View.inflate(activity, R.layout.layout_microphone, null);
        audioRecordPopup = new AudioRecordPopupWindow(this, popup);
        ImageView iv_recording_icon = popup.findViewById(R.id.iv_recording_icon);
        TextView tv_recording_time = popup.findViewById(R.id.tv_recording_time);
        TextView tv_recording_text = popup.findViewById(R.id.tv_recording_text);
        // Swaps the extras button for the send button while the field holds any character, spaces
        // included; sendMessage still trims and drops an all-space text.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    addOtherBtn.setVisibility(View.GONE);
                    textSendBtn.setVisibility(View.VISIBLE);
                } else {
                    addOtherBtn.setVisibility(View.VISIBLE);
                    textSendBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Hold-to-talk gesture on sendVoiceText. The tag records the pending outcome: "1" send,
        // "2" cancel, "3" idle. DOWN shows the popup and starts recording, and MOVE re-tests the
        // finger with isCancelArea. UP or CANCEL hides the popup, then cancels when the tag is "2"
        // and otherwise stops, and stopping ends in onRecordFinished.
        @SuppressLint("ClickableViewAccessibility")
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Coordinates are relative to sendVoiceText, so negative values mean the finger
                // has moved past its left or top edge.
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        FLLog.logInfo("开始录音");
                        //只要点击按钮 跳出一个弹出框
                        audioRecordPopup.show(view, Gravity.CENTER, 0, 0);
                        sendVoiceText.setText("Release to send");
                        tv_recording_text.setText("swap up to stop send");
                        sendVoiceText.setTag("1");
                        startRecord();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isCancelArea(x, y)) {
                            FLLog.logInfo("想要取消");
                            sendVoiceText.setText("Release to send");
                            tv_recording_text.setText("Release to cancel");
                            sendVoiceText.setTag("2");
                        } else {
                            FLLog.logInfo("可以取消");
                            sendVoiceText.setText("Release to cancel");
                            tv_recording_text.setText("swap up to stop send");
                            sendVoiceText.setTag("1");
                        }
                        // Every event is consumed, so the view keeps receiving MOVE and UP for the
                        // rest of the gesture even after the finger leaves its bounds.
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        FLLog.logInfo("消息发送");
                        audioRecordPopup.dismissIfShowing();
                        // The tag is set to "1" on every DOWN before this is reached, so it is
                        // never null here within a gesture that began on this view.
                        if (sendVoiceText.getTag().equals("2")) {
                            audioRecordUtil.cancelRecording();
                        } else {
                            audioRecordUtil.stopRecording();
                        }
                        sendVoiceText.setText("Hold to talk");
                        sendVoiceText.setTag("3");
                        break;
                }
                return true;
            }
        };


        sendVoiceText.setOnTouchListener(touchListener);

        audioRecordUtil = new AudioRecordUtil();
        audioRecordUtil.setStatusListener(new AudioRecordUtil.OnAudioStatusUpdateListener() {
            @Override
            public void onAmplitudeChanged(double amplitude, long currentDuration) {
                // Maps an amplitude in 0..100 onto a drawable level between 3000 and 9000; Android
                // drawable levels run from 0 to 10000. For example, 0 gives 3000, 50 gives 3000 +
                // 3000 = 6000, and 100 gives 9000.
                int amp = (int) (3000 + amplitude * 6000 / 100);
                iv_recording_icon.getDrawable().setLevel(amp);
                tv_recording_time.setText(FLUtil.formatDuration(currentDuration));
            }

            @Override
            public void onRecordFinished(long duration, String filePath, String fileName) {
                tv_recording_time.setText(FLUtil.formatDuration(0));
                // Only a duration below 1, in the unit AudioRecordUtil reports, is rejected with a
                // toast; anything longer is uploaded.
                if (duration < 1) {
                    FLUtil.showToast(activity, "Recording time is too short");
                } else {


                    sendAudioFile(filePath, duration);
                }
            }

            @Override
            public void onRecordError() {
            }
        });

        // Page order fixes the indices showInputOther uses: the emotion page is 0 and the extras
        // page is 1.
        ArrayList<Fragment> fragments = new ArrayList<>();
        emotionFragment = new ChatEmotionFragment();
        emotionFragment.setClickCallBack(new ChatEmotionFragment.EmotionClickCallBack() {
            @Override
            public void onDeleteClick() {
                // Deletion is done with a DEL key event, so the EditText removes the character
                // before the cursor exactly as a hardware key would.
                inputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onEmotionClick(String emotion) {
                // Inserts at the cursor and then places the cursor after the insert. For example,
                // with "hello" and the cursor at 2, a two-character emotion lands after "he" and
                // the cursor moves to 4.
                int index = inputText.getSelectionStart(); //获取光标所在位置
                StringBuilder stringBuilder = new StringBuilder(inputText.getText().toString());
                stringBuilder.insert(index, emotion);
                inputText.setText(stringBuilder.toString());
                inputText.setSelection(index + emotion.length());//将光标设置到新增完表情的右侧
            }
        });


        ChatInputOtherFragment otherFragment = new ChatInputOtherFragment();


        // Position codes come from ChatInputOtherFragment: 0 picks an image, 1 a card, 2 starts a
        // video call, and 3 sends a video invite message. The panel closes and the keyboard hides
        // before each action.
        otherFragment.setListener(new ChatInputOtherFragment.AddItemClickCallBack() {
            @Override
            public void onItemClick(int pos) {
                ChatActivity.this.switchMsgBtn(MessageBtnType.MsgBtnText);
                KeyboardUtils.hideSoftInput(inputText);

                switch (pos) {
                    case 0:
                        pickImage();
                        break;
                    case 1:
                        //名片
                        chooseCard(3, 33);
                        break;
                    case 2:

                        //通话
                        requestVideoChat();
                        break;
                    case 3:
                        // A video invite is content type 9. On the receiving side, the left
                        // delegate renders type 9 with a button that runs requestVideoChat.
                        ChatMessageExtras messageExtras = new ChatMessageExtras();
                        messageExtras.setMsg("邀请视频聊天");
                        messageExtras.setLatitude(0);
                        messageExtras.setLongitude(0);
                        messageExtras.setType("VIDEO_INVITE");
                        ChatMessageExtras.Size size = new ChatMessageExtras.Size();
                        size.setHeight(0);
                        size.setWidth(0);
                        messageExtras.setSize(size);
                        messageExtras.setDuration(0);
                        sendMessage(9, messageExtras);

                        break;
                }
            }
        });


        fragments.add(emotionFragment);

        fragments.add(otherFragment);
        // The pager is given the fragment manager and both fragments. It is set to page 0,
        // matching the emotion panel that showInputOther opens first.
        inputPagerAdapter = new ChatInputPagerAdapter(getSupportFragmentManager(), fragments);
        inputViewPager.setAdapter(inputPagerAdapter);
        inputViewPager.setCurrentItem(0);


    }

    /*note:收到Socket入的的消息后调用*/
    public final void fetchChatInfo() {
        // Only asks the server to clear the unread count for chatId. Success is ignored, and
        // failure shows the server message. It runs after each incoming message event and after
        // refreshChatList with markRead true.
        RequestParams getChatParams = new RequestParams();
        getChatParams.put("chatId", "" + chatId);
        ChatApi.clearNotReadCounts(getChatParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {

            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }


    /**
     * Shows the locally cached rows at once without marking them read. It then requests the server
     * list, passing the last cached ciId as minChatInfoId. Fetched rows are reversed, appended
     * after the cached ones and saved on a worker thread, and the combined list is then shown and
     * marked read. When nothing is fetched, the cached list is shown again and marked read.
     */
    public final void loadChatHistory() {
        // This cached list is captured by the callback and becomes the combined list handed to
        // refreshChatList.
        final List<ChatInfo> chatInfoList = GreenDaoHelper.queryChatInfos(chatId);
        RequestParams requestParams = new RequestParams();
        requestParams.put("chatId", "" + chatId);

        if (chatInfoList != null && chatInfoList.size() > 0) {
            refreshChatList(chatInfoList, false);
            // The last cached row's ciId bounds the server query; for example, cached rows ending
            // at ciId 120 send minChatInfoId=120.
            requestParams.put("minChatInfoId", "" + chatInfoList.get(chatInfoList.size() - 1).getCiId());
        }
        ChatApi.getChatInfoList(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                final List<ChatInfo> fetchChatList = ((ChatInfoListRESP) responseObj).getResultObject().getChatInfos();
                if (fetchChatList != null && fetchChatList.size() > 0) {
                    // Reversed so the fetched rows follow the cached list's order before being
                    // appended after it.
                    Collections.reverse(fetchChatList);
                    chatInfoList.addAll(fetchChatList);
                    // The database insert runs off the main thread. The refresh is handed back
                    // through refreshHandler because refreshChatList touches views.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            GreenDaoHelper.insertChatInfos(fetchChatList, new GreenDaoHelper.OnSaveFinishListener() {

                                @Override
                                public void onSuccess(Object result) {
                                    Message message = refreshHandler.obtainMessage();
                                    // what 0 is the only case refreshHandler handles; obj carries
                                    // the combined list.
                                    message.what = 0;
                                    message.obj = chatInfoList;
                                    refreshHandler.sendMessage(message);
                                }
                            });
                        }
                    }).start();
                } else {
                    refreshChatList(chatInfoList, true);
                }

            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss("" + failuer.getEmsg());
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    List<ChatInfo> list = (List<ChatInfo>) msg.obj;
                    refreshChatList(list, true);
                    break;
            }
        }
    };

    /**
     * Fetches the coin balance and per-minute rate for a call with the peer, then shows the
     * confirmation popup when a result object is present. On failure it offers the buy-coin dialog
     * with the server message and also toasts that message.
     */
    public final void requestVideoChat() {
        showLoadingDialog();


        RequestParams requestParams = new RequestParams();
        requestParams.put("chatMemberId", "" + chatMember.getMId());

        VideoChatApi.fetchVideoRemindDurationWithParams(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();


                VideoRemindDurationRESP videoRemindDurationRESP = (VideoRemindDurationRESP) responseObj;
                if (videoRemindDurationRESP.getResultObject() != null) {
                    showVideoCallInfo(videoRemindDurationRESP.getResultObject());
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showBuyCoinDialog(failuer.getEmsg().toString());
                dismissTipDialog();
                ToastUtils.showLong(failuer.getEmsg().toString());
            }
        });
    }

    /**
     * Callback pair used by FilePathOnClickListener: onFilePathResolved receives the single
     * resolved URL, and onNoFilePath covers every other outcome.
     */
    public interface OnFilePathListener {
        void onFilePathResolved(String path);

        void onNoFilePath();
    }

    public final void pickImage() {
        // Request code 1 routes the picker result to the LocalMedia case of onActivityResult.
        int requestChooseType = 1;
        openPictureGallery(requestChooseType);

    }

    /**
     * type is handed to the card chooser as an extra. requestCode comes back in onActivityResult,
     * where 33 expects a Serializable "card" extra.
     */
    public final void chooseCard(int type, final int requestCode) {
        Intent intent = new Intent(activity, ChooseCardsDialogActivity.class);
        intent.putExtra("type", type);
        startActivityForResult(intent, requestCode);
    }

    /*
     * 将选择的图片进行处理，获取高度 宽度
     * */
    public final void handleSelectedMedia(ArrayList<LocalMedia> resultList) {
        // Fills in a zero width or height by reading the file, using image or video sizing by MIME
        // type. Items of any other type keep their zero sizes.
        for (LocalMedia media : resultList) {
            if (media.getWidth() == 0 || media.getHeight() == 0) {
                if (PictureMimeType.isHasImage(media.getMimeType())) {
                    MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(activity, media.getPath());
                    media.setWidth(imageExtraInfo.getWidth());
                    media.setHeight(imageExtraInfo.getHeight());
                } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                    MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(activity, media.getPath());
                    media.setWidth(videoExtraInfo.getWidth());
                    media.setHeight(videoExtraInfo.getHeight());

                }
            }
        }
        // Only the first selected item is sent, which fits the single-selection mode
        // openPictureGallery sets. DataUtils.getSandboxPath picks the local path that
        // sendImageFile uploads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String path = DataUtils.getSandboxPath(resultList.get(0));
                sendImageFile(path);
            }
        });
    }


    /**
     * Resets all three icons to their defaults, then gives only the active mode's button the
     * keyboard icon, so that button reads as a way back to typing. Voice mode swaps the text field
     * for the hold-to-talk label and hides the panel and keyboard. Emotion and extras open the
     * panel, and text mode closes it.
     */
    public final void switchMsgBtn(MessageBtnType type) {
        msgBtnType = type;
        voiceBtn.setImageResource(R.drawable.keyboard_voice);
        emotionBtn.setImageResource(R.drawable.keyboard_emotion);
        addOtherBtn.setImageResource(R.drawable.keyboard_add);
        if (type == MessageBtnType.MsgBtnVoice) {
            inputText.setVisibility(View.GONE);
            sendVoiceText.setVisibility(View.VISIBLE);
        } else {
            inputText.setVisibility(View.VISIBLE);
            sendVoiceText.setVisibility(View.GONE);
        }

        switch (type) {
            case MsgBtnVoice:
                voiceBtn.setImageResource(R.drawable.keyboard_keyboard);
                showInputOther(type, false);
                KeyboardUtils.hideSoftInput(this);
                break;
            case MsgBtnOther:
                addOtherBtn.setImageResource(R.drawable.keyboard_keyboard);
                showInputOther(type, true);
                break;
            case MsgBtnEmotion:
                emotionBtn.setImageResource(R.drawable.keyboard_keyboard);
                showInputOther(type, true);
                break;
            case MsgBtnText:
                showInputOther(type, false);
                break;
            default:
                break;
        }

    }

    public final void showInputOther(MessageBtnType type, boolean show) {
        // When shown, the keyboard is hidden first, so the panel does not stack under it. The
        // height follows the mode: the emotion fragment's own panel height on page 0, or 150dp on
        // page 1. Any other type with show true keeps the previous height.
        if (show) {
            //直接隐藏键盘 键盘布局显示
            KeyboardUtils.hideSoftInput(this);
            inputOtherLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) inputOtherLayout.getLayoutParams();
            switch (type) {
                case MsgBtnEmotion:
                    layoutParams.height = emotionFragment.getPanelHeight();

                    inputViewPager.setCurrentItem(0);
                    break;
                case MsgBtnOther:
                    layoutParams.height = FLUtil.dpToPx(activity, 150);
                    inputViewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
            inputOtherLayout.setLayoutParams(layoutParams);
        } else {
            inputOtherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Records a GIVE swap of one card to the peer on the PRIVATE channel through the card API
     * first. Only when that succeeds is a type-6 message sent, with the card serialized as JSON
     * into extras.msg; both delegates parse that JSON back to pick the card image.
     */
    public final void sendCardMessage(Card card) {

        showLoadingDialog();

        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "GIVE");
        requestParams.put("nums", "1");
        requestParams.put("provideCardId", "" + card.getcId());
        requestParams.put("channel", "PRIVATE");
        requestParams.put("recipientMemberId", "" + peerMemberId);

        MemberCardApi.addCardSwap(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();

                ChatMessageExtras messageExtras = new ChatMessageExtras();
                String cardStr = gson.toJson(card);

                messageExtras.setMsg(cardStr);
                messageExtras.setLatitude(0);
                messageExtras.setLongitude(0);
                messageExtras.setType("CARD");
                ChatMessageExtras.Size size = new ChatMessageExtras.Size();
                size.setHeight(0);
                size.setWidth(0);
                messageExtras.setSize(size);
                messageExtras.setDuration(0);
                sendMessage(6, messageExtras);
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                dismissTipDialog();
                Toast.makeText(activity, failuer.getEmsg().toString(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Common send path for every content type. The payload carries chatId, the own memberId, the
     * type and the extras as a JSON string. The Ack then decides what happens on screen: code 2002
     * opens the upgrade dialog, any other non-zero code shows the server message, and 0 appends
     * the returned ChatInfo and clears the input.
     */
    public final void sendMessage(int contentType, ChatMessageExtras messageExtras) {
        // Without a connected socket this only starts a reconnect and returns, so the user has to
        // send again after reconnecting.
        if (SocketManager.connectStatus != SocketConnectStatus.SocketConnected) {
            reconnectSocket();
            return;
        }
        // Read for every content type, so an image, audio or card sent while text is typed carries
        // that text as its content.
        String content = inputText.getText().toString().trim();

        if (contentType == 0) {
            if (inputText.getText().toString().trim().length() == 0) {
                return;
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("chatId", chatId);
            jsonObject.put("memberId", currentMemberId);
            jsonObject.put("contentType", contentType);
            // extras is nested as a JSON string rather than an object, so readers parse it a
            // second time, as the delegates do with gson.fromJson(item.getExtras()).
            jsonObject.put("extras", gson.toJson(messageExtras));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // The Ack callback runs off the main thread, which is why every UI step below is
            // posted with runOnUiThread.
            SocketManager.socketClient.emit("message_event", jsonObject, new Ack() {

                @Override
                public void call(Object... args) {
                    // An ack with no arguments is ignored, and so is an empty first argument,
                    // because chatInfoRESP is then null.
                    if (args.length == 0) {
                        return;
                    }
                    String successMsg = args[0].toString();
                    MyLog.log("sendMessage", "successMsg:" + successMsg);
                    ChatInfoRESP chatInfoRESP = TextUtils.isEmpty(successMsg) ?
                            null : new Gson().fromJson(successMsg, ChatInfoRESP.class);

                    if (chatInfoRESP != null) {
                        int resultCode = chatInfoRESP.getResultCode();
                        // 2002 is handled apart from other codes: it opens the upgrade dialog with
                        // the server message instead of a plain tip.
                        if (resultCode == 2002) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showUpgradeDialog(chatInfoRESP.getReturnMsg());
                                }
                            });
                            return;
                        } else if (resultCode != 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTipThenDismiss(chatInfoRESP.getReturnMsg());
                                }
                            });
                            return;
                        }


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatInfo chatInfo = chatInfoRESP.getResultObject().getChatInfo();
                                // saveChatInfo must run before add because it compares against the
                                // current last row. The input is cleared only after the server
                                // accepts the message, so a rejected message keeps its text in the
                                // field.
                                chatInfos.add(saveChatInfo(chatInfo));
                                chatAdapter.notifyDataSetChanged();
                                chatListView.smoothScrollToPosition(chatInfos.size() - 1);
                                inputText.setText("");
                            }
                        });
                    }
                }

            });

        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when the finger is outside sendVoiceText enlarged by 120px on the right and bottom and
     * 50px on top, with no margin on the left. For example, with a 300x100 view, (310, 50) stays
     * in send mode, while (200, -60) or (-1, 50) means cancel.
     */
    public final boolean isCancelArea(int x, int y) {
        return x < 0 || x > sendVoiceText.getWidth() + 120
                || y < -50 || y > sendVoiceText.getHeight() + 120;
    }

    @AfterPermissionGranted(1)
    public void startRecord() {

        String permissions[] = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            audioRecordUtil.startRecording(activity);
        } else {
            EasyPermissions.requestPermissions(this, "Please open the microphone permission", 1, permissions);
        }
    }


    /**
     * Opens a single-image gallery with crop, compression, sandbox copy, camera and edit hooks
     * from ImageUtils. GIF and WEBP skip cropping, and isDirectReturnSingle returns as soon as one
     * item is picked. The selection comes back to onActivityResult under requestCode.
     */
    public void openPictureGallery(int requestCode) {

        PictureSelectionModel model = PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setCropEngine(new ImageUtils.ImageFileCropEngine())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setSelectorUIStyle(new PictureSelectorStyle())
                .setImageEngine(GlideEngine.getInstance())
                .setVideoPlayerEngine(null)
                .setCompressEngine(new ImageUtils.ImageFileCompressEngine())
                .setSandboxFileEngine(new ImageUtils.MeSandboxFileEngine())
                .setCameraInterceptListener(new ImageUtils.MeOnCameraInterceptListener())
                .setEditMediaInterceptListener(new ImageUtils.MeOnMediaEditInterceptListener(ImageUtils.getEditOutputPath(activity), ImageUtils.buildEditOptions(activity)))
                .setLanguage(LanguageConfig.ENGLISH)
                .isAutoVideoPlay(true)
                .isLoopAutoVideoPlay(false)
                .isUseSystemVideoPlayer(false)
                .isPageSyncAlbumCount(true)
                .isPageStrategy(true)
                .isDisplayCamera(true)
                .isOpenClickSound(true)
                .setSkipCropMimeType(PictureMimeType.ofGIF(), PictureMimeType.ofWEBP())
                .isFastSlidingSelect(true)
                .isWithSelectVideoImage(false)
                .isPreviewFullScreenMode(true)
                .isVideoPauseResumePlay(true)
                .isPreviewZoomEffect(true)
                .isMaxSelectEnabledMask(true)
                .isDirectReturnSingle(true)
                .setRecyclerAnimationMode(AnimationType.SLIDE_IN_BOTTOM_ANIMATION)
                .isGif(false);
        startPictureSelection(model, requestCode);
    }

    /**
     * forResult launches the selector for an activity result; onActivityResult reads it back with
     * PictureSelector.obtainSelectorList.
     */
    public final void startPictureSelection(PictureSelectionModel pictureSelectionModel, int requestCode) {
        pictureSelectionModel.forResult(requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            switch (requestCode) {
                case 33:

                    Bundle extras = data.getExtras();
                    Card card = (Card) extras.getSerializable("card");
                    if (card != null) {
                        sendCardMessage(card);
                    }

                    break;
                case 1: {
                  ArrayList<LocalMedia> selectList = PictureSelector.obtainSelectorList(data);
                    handleSelectedMedia(selectList);
                }
                break;
            }


        }
    }

    /**
     * 打开与指定会员的聊天界面
     *
     * @param context
     * @param member      对方会员
     * @param chatId
     * @param isVideoChat
     * @param isSysChat
     */
    public static void startChat(Context context, Member member, Long chatId, boolean isVideoChat, boolean isSysChat) {
        // These extra keys must match the ones onCreate reads: chatId, isVideoChat, isSysChat and
        // memberInfo. memberInfo is read back with getSerializableExtra and cast to Member.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("isVideoChat", isVideoChat);
        intent.putExtra("isSysChat", isSysChat);
        intent.putExtra("memberInfo", member);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(MessageEvent msg) {
        switch (msg.getType()) {
            case EventMessage:
                JSONObject jsonObject = (JSONObject) msg.getData();

                ChatInfo chatInfo = new Gson().fromJson(jsonObject.toString(), new TypeToken<ChatInfo>() {
                }.getType());
                // Filters by sender only: a row is kept when it comes from this member or the
                // peer, and chatId is not compared.
                if (!chatInfo.getMemberId().equals(currentMemberId) && !chatInfo.getMemberId().equals(peerMemberId)) {
                    return;
                }
                chatInfos.add(saveChatInfo(chatInfo));

                chatAdapter.notifyDataSetChanged();
                chatListView.smoothScrollToPosition(chatInfos.size() - 1);

                fetchChatInfo();
                break;

            case EventConnectStatus:
                // Identity comparison against the enum constants, with getData carrying the status
                // value for this event type.
                if (msg.getData() == SocketConnectStatus.SocketConnectError) {
                    dismissTipDialog();
                    showTipThenDismiss(getString(R.string.socket_disconnected));
                } else if (msg.getData() == SocketConnectStatus.SocketConnected) {
                    dismissTipDialog();
                    showTipDialog(getString(R.string.socket_is_connected));
                    // Reloading after reconnect replaces the list with cached plus fetched rows
                    // and then marks them read.
                    loadChatHistory();
                }
                break;
        }

    }

    /**
     * Replaces the contents in place because the adapter holds this same list object. It then
     * jumps to the last row without animation. markRead calls fetchChatInfo to clear the server's
     * unread count.
     */
    public final void refreshChatList(List<ChatInfo> list, boolean markRead) {
        this.chatInfos.clear();
        this.chatInfos.addAll(0, list);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatAdapter.getCount() - 1);
        if (markRead) {
            fetchChatInfo();
        }
    }

    /**
     * Sets showTime, which the delegates print as a time header, when the list is empty or more
     * than five minutes (300000 ms) have passed since the last row. For example, rows at 10:00 and
     * 10:06 give the second a header, while 10:00 and 10:04 do not. It then stores the row
     * locally. Errors are only logged and the row is still returned, so the caller appends it
     * either way.
     */
    public final ChatInfo saveChatInfo(ChatInfo chatInfo) {
        try {

            if (chatInfos != null && chatInfos.size() > 0) {
                ChatInfo lastChatInfo = chatInfos.get(chatInfos.size() - 1);
                if (chatInfo.getCreateTime() - lastChatInfo.getCreateTime() > 5 * 60 * 1000) {
                    chatInfo.setShowTime(chatInfo.getCreateTime());
                }
            } else {
                chatInfo.setShowTime(chatInfo.getCreateTime());

            }
            GreenDaoHelper.insertChatInfo(chatInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatInfo;
    }

    /**
     * 右边
     */
    public class MsgRightTextItemDelegate implements ItemViewDelegate<ChatInfo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.right_chat_item_text;
        }

        @Override
        public boolean isForViewType(ChatInfo item, int position) {

            return !peerMemberId.equals(item.getMemberId());
        }

        @Override
        public void convert(@NonNull ViewHolder holder, final ChatInfo item, int position) {
            TextView tvTime = holder.getView(R.id.tv_time);
            // Reset first because convert runs on recycled views. The header appears only when
            // showTime was set, either by saveChatInfo or in the stored data.
            tvTime.setVisibility(View.GONE);
            Long showTime = item.getShowTime();
            if (showTime != null) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(ChatTimeUtil.formatChatTime(showTime));
            }

            //发送的消息 标签布局
            ViewGroup layoutContent = holder.getView(R.id.chat_item_layout_content);
            RelativeLayout rlChatAudio = holder.getView(R.id.rlAudio);
            final ImageView ivAudioAnim = holder.getView(R.id.ivAudio);
            final TextView tvDuration = holder.getView(R.id.tvDuration);
            LinearLayout llMessageInvite = holder.getView(R.id.ll_message_invite_call);
            TextView tv_video_message = holder.getView(R.id.tv_video_message);
            TextView message_text = holder.getView(R.id.message_text);
            ImageView message_img = holder.getView(R.id.message_img);

            CircleImageView headView = holder.getView(R.id.iv_head);
            LinearLayout llCard = holder.getView(R.id.ll_card);
            ImageView ivCard = holder.getView(R.id.iv_card);

            if (ownAvatarName != null) {
                Glide.with(activity).load(DataUtils.buildGlideUrl(ownAvatarName)).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(headView);
            }

            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileActivity.launch(activity, item.getMemberId());
                }
            });

            tv_video_message.setVisibility(View.GONE);
            message_text.setVisibility(View.GONE);
            message_img.setVisibility(View.GONE);
            layoutContent.setVisibility(View.GONE);
            llMessageInvite.setVisibility(View.GONE);
            llCard.setVisibility(View.GONE);

            switch (item.getContentType()) {
                case 0:
                    message_text.setVisibility(View.VISIBLE);
                    holder.setText(R.id.message_text, item.getContent());
                    break;
                case 1:
                    message_img.setVisibility(View.VISIBLE);
                    // extras holds the uploaded image's object name, which serves as both the
                    // thumbnail URL and the preview target.
                    final ChatMessageExtras extras = gson.fromJson(item.getExtras(), ChatMessageExtras.class);
                    String fileName = extras.getFileName();
                    if (fileName != null && !"".equals(fileName)) {
                        Glide.with(activity).load(DataUtils.buildGlideUrl(extras.getFileName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(message_img);
                    }

                    message_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewPhoto(extras.getFileName());
                        }
                    });

                    break;
                case 2:
                    layoutContent.setVisibility(View.VISIBLE);
                    ChatMessageExtras messageExtras = gson.fromJson(item.getExtras(), ChatMessageExtras.class);
                    if (messageExtras != null) {
                        layoutContent.setVisibility(View.VISIBLE);
                        tvDuration.setText(formatAudioDuration((int) messageExtras.getDuration()));

                        // Bubble width grows linearly with duration, from 90dp at 0 to two thirds
                        // of the screen width at 60 or more (capped at 60). For example, on a
                        // 1080px screen at 3x density, 90dp is 270px, so the step is (720-270)/60
                        // = 7.5px, and a duration of 20 gives 270 + 150 = 420px.
                        int minWidth = SizeUtils.dp2px(90);
                        int maxWith = ScreenUtils.getScreenWidth() * 2 / 3;
                        float f = (float) (maxWith - minWidth) / 60;
                        int bubbleWidth = (int) (minWidth + f * (messageExtras.getDuration() > 60 ? 60 : messageExtras.getDuration()));
                        ViewGroup.LayoutParams lp = rlChatAudio.getLayoutParams();
                        lp.width = bubbleWidth;
                        String fileRemotePath = messageExtras.getFileRemotePath();

                        if (fileRemotePath != null && !"".equals(fileRemotePath)) {

                            // The URL is built from the remote object name that sendAudioFile
                            // stored. Passing true picks the right-hand animation frames.
                            final String url = DataUtils.buildImageUrl(messageExtras.getFileRemotePath());

                            layoutContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playAudio(url, true, ivAudioAnim);
                                }
                            });
                        }
                    }

                    break;
                // Type 9 on this side only shows the invite layout; the call button is wired on
                // the left delegate alone.
                case 9:
                    llMessageInvite.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    llCard.setVisibility(View.VISIBLE);
                    // Card messages keep the card JSON in extras.msg. Only the card's name is used
                    // here, to pick its top drawable.
                    ChatMessageExtras messageCards = gson.fromJson(item.getExtras(), ChatMessageExtras.class);
                    String msg = messageCards.getMsg();
                    if (!"".equals(msg)) {
                        Card card = gson.fromJson(msg, Card.class);
                        ivCard.setBackgroundResource(DataUtils.getCardTopDrawable(card.getName()));
                    }

                    break;
                case 7:
                    // Type 7 shows the plain content text in the video message view.
                    tv_video_message.setVisibility(View.VISIBLE);
                    tv_video_message.setText(item.getContent());
                    break;
            }

        }

    }

    /**
     * 左边
     */
    public class MsgLeftTextItemDelegate implements ItemViewDelegate<ChatInfo> {

        @Override
        public int getItemViewLayoutId() {
            return R.layout.left_chat_item_text;
        }

        @Override
        public boolean isForViewType(ChatInfo item, int position) {
            return peerMemberId.equals(item.getMemberId());
        }

        @Override
        public void convert(@NonNull ViewHolder holder, final ChatInfo item, int position) {

            TextView tvTime = holder.getView(R.id.tv_time);
            tvTime.setVisibility(View.GONE);
            Long showTime = item.getShowTime();
            if (showTime != null) {
                tvTime.setVisibility(View.VISIBLE);
                tvTime.setText(ChatTimeUtil.formatChatTime(showTime));
            }
            //接收的消息 标签布局
            TextView tv = holder.getView(R.id.message_text);
            ImageView message_img = holder.getView(R.id.message_img);
            LinearLayout layoutContent = holder.getView(R.id.chat_item_layout_content);
            RelativeLayout rlChatAudio = holder.getView(R.id.rlAudio);
            final ImageView ivAudioAnim = holder.getView(R.id.ivAudio);
            TextView tvDuration = holder.getView(R.id.tvDuration);
            LinearLayout llMessageInvite = holder.getView(R.id.ll_message_invite_call);
            Button btnVideoCall = holder.getView(R.id.btn_video_call);
            CircleImageView headView = holder.getView(R.id.iv_head);

            LinearLayout llCard = holder.getView(R.id.ll_card);
            ImageView ivCard = holder.getView(R.id.iv_card);
            // The launcher icon is loaded without placeholder or error images, since it is a local
            // resource.
            if (isSysChat) {
                Glide.with(activity).load(R.mipmap.ic_launcher).into(headView);
            } else {

                //联系人头像初始化
                if (headFileName != null) {
                    Glide.with(activity).load(DataUtils.buildGlideUrl(headFileName)).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(headView);
                }

                headView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProfileActivity.launch(activity, item.getMemberId());
                    }
                });
            }


            tv.setVisibility(View.GONE);
            message_img.setVisibility(View.GONE);
            layoutContent.setVisibility(View.GONE);
            llMessageInvite.setVisibility(View.GONE);
            llCard.setVisibility(View.GONE);

            switch (item.getContentType()) {
                case 0:
                    tv.setVisibility(View.VISIBLE);
                    holder.setText(R.id.message_text, item.getContent());
                    break;
                case 1:
                    message_img.setVisibility(View.VISIBLE);

                    final ChatMessageExtras extras = gson.fromJson(item.getExtras(), ChatMessageExtras.class);
                    String fileName = extras.getFileName();
                    if (fileName != null && !"".equals(fileName)) {
                        Glide.with(activity).load(DataUtils.buildGlideUrl(extras.getFileName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(message_img);
                    }

                    message_img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewPhoto(extras.getFileName());
                        }
                    });

                    break;
                case 2:

                    final ChatMessageExtras messageExtras = gson.fromJson(item.getExtras(), ChatMessageExtras.class);
                    if (messageExtras != null) {
                        layoutContent.setVisibility(View.VISIBLE);
                        tvDuration.setText(formatAudioDuration((int) messageExtras.getDuration()));
                        int minWidth = SizeUtils.dp2px(90);
                        int maxWith = ScreenUtils.getScreenWidth() * 2 / 3;
                        float f = (float) (maxWith - minWidth) / 60;
                        // Same width formula as the right delegate: 90dp plus a fixed step per
                        // unit of duration, capped at 60.
                        final int bubbleWidth = (int) (minWidth + f * (messageExtras.getDuration() > 60 ? 60 : messageExtras.getDuration()));
                        ViewGroup.LayoutParams lp = rlChatAudio.getLayoutParams();
                        lp.width = bubbleWidth;


                        String fileRemotePath = messageExtras.getFileRemotePath();
                        if (fileRemotePath != null && !"".equals(fileRemotePath)) {

                            final String url = DataUtils.buildImageUrl(messageExtras.getFileRemotePath());

                            layoutContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passing false picks the left-hand animation frames for the
                                    // tapped bubble.
                                    playAudio(url, false, ivAudioAnim);
                                }
                            });
                        }

                    }
                    break;
                case 9:
                    llMessageInvite.setVisibility(View.VISIBLE);

                    // Lets the receiver of an invite start the paid call flow from the message
                    // itself.
                    btnVideoCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestVideoChat();
                        }
                    });

                    break;

                case 6:
                    llCard.setVisibility(View.VISIBLE);
                    ChatMessageExtras messageCards = gson.fromJson(item.getExtras(), ChatMessageExtras.class);
                    String msg = messageCards.getMsg();
                    if (!"".equals(msg)) {
                        Card card = gson.fromJson(msg, Card.class);
                        ivCard.setBackgroundResource(DataUtils.getCardTopDrawable(card.getName()));
                    }

                    break;
            }

        }
    }

    //    播放语音
    public final void playAudio(final String fileName, final boolean isRight, final ImageView imageView) {
        if (playingAudioView != null) {
            if (isRight) {
                playingAudioView.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
            } else {
                playingAudioView.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
            }
            playingAudioView = null;
            MediaManager.stop();
        } else {
            playingAudioView = imageView;
            if (isRight) {
                imageView.setBackgroundResource(R.drawable.audio_animation_right_list);
            } else {
                imageView.setBackgroundResource(R.drawable.audio_animation_left_list);
            }
            // The background set just above is an animation list, so the cast holds and start runs
            // its frames until playback ends.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
            animationDrawable.start();


            // Stops any earlier player before playSound starts a new one, so only one clip plays
            // at a time.
            MediaManager.stop();
            MediaManager.playSound(this, fileName, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // 如果音频播放完毕，把播放图片换位默认的图片
                    if (isRight) {
                        playingAudioView.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                    } else {
                        playingAudioView.setBackgroundResource(R.mipmap.audio_animation_list_left_3);
                    }
                    playingAudioView = null;
                    MediaManager.release();
                }
            });
        }
    }

    /*
     * 显示大图
     * */
    public final void previewPhoto(String filename) {
        // The object name becomes a full URL through DataUtils.buildImageUrl before the preview
        // activity opens it.
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(this);
        String fileRemotePath = DataUtils.buildImageUrl(filename);


        photoPreviewIntentBuilder.previewPhoto(fileRemotePath);
        startActivity(photoPreviewIntentBuilder.build());
    }

    //重新连接
    public final void reconnectSocket() {
        // Shows a reconnecting tip, which onEventBus replaces when an EventConnectStatus event
        // arrives.
        showLoadingTip(activity.getString(R.string.socket_reconnecting));
        SocketManager.connect(activity);
    }

    /**
     * Uploads the picked image through the compressed-upload API with busTypeArray ["CHAT"] and
     * extrasArray [""], one entry for the single file. It then sends a type-1 message whose extras
     * carry the returned object name, the file id and the local bitmap's width and height. A null
     * or empty path is ignored.
     */
    public final void sendImageFile(final String file) {
        if (null == file || file.equals("")) {
            return;
        }
        showLoadingDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("fileType", "IMAGE");

        StringBuffer busTypeBuffer = new StringBuffer();
        StringBuffer extrasBuffer = new StringBuffer();

        try {
            File sourceFile = FileUtils.getFileByPath(file);

            String fileName = sourceFile.getName();

            // The file's own name is used as the multipart field key.
            requestParams.putFile(fileName, sourceFile);

            busTypeBuffer.append("[");
            busTypeBuffer.append("\"CHAT\"");
            busTypeBuffer.append("]");

            extrasBuffer.append("[");
            extrasBuffer.append("\"\"");
            extrasBuffer.append("]");

        } catch (Exception e) {
            e.printStackTrace();
        }


        String busType = busTypeBuffer.toString();

        requestParams.put("busTypeArray", busType);


        String extras = extrasBuffer.toString();

        requestParams.put("extrasArray", extras);
        FileApi.uploadCompressedFiles(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();

                List<CommonFiles> commonFile = ((CommonFileListRESP) responseObj).getResultObject().getCommonFiles();
                if (commonFile != null && commonFile.size() > 0) {

                    CommonFiles commonFiles = commonFile.get(0);

                    // The local file is decoded in full only to read its width and height for the
                    // message size.
                    Bitmap bitmap = BitmapFactory.decodeFile(file);

                    ChatMessageExtras messageExtras = new ChatMessageExtras();
                    messageExtras.setLatitude(0);
                    messageExtras.setFileName(commonFiles.getObjectName());
                    messageExtras.setLongitude(0);
                    messageExtras.setType("IMAGE");
                    ChatMessageExtras.Size size = new ChatMessageExtras.Size();
                    size.setHeight(bitmap.getHeight());
                    size.setWidth(bitmap.getWidth());
                    messageExtras.setSize(size);
                    messageExtras.setDuration(0);
                    messageExtras.setFileId(commonFiles.getCfId());
                    sendMessage(1, messageExtras);

                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss(failuer.getEmsg().toString());
            }
        });

    }

    /**
     * Formats seconds as minutes' seconds'', and -1 yields an empty string. For example, 75 gives
     * 1'15'', and 42 gives 42'' because a zero minute count is left out.
     */
    public String formatAudioDuration(int secs) {
        String duration = "";
        if (secs == -1) {
            return duration;
        }
        int mins = secs / 60;
        secs = secs % 60;
        if (mins != 0) {
            duration = mins + "'" + secs + "''";
        } else {
            duration = "" + secs + "''";
        }
        return duration;
    }

    /**
     * Same upload shape as sendImageFile, but through uploadFiles with fileType AUDIO. On success
     * it sends a type-2 message where fileName is the local path, fileRemotePath is the server
     * object name the delegates play from, and duration is the recorded length.
     */
    public final void sendAudioFile(final String file, final long duration) {
        if (null == file || file.equals("")) {
            return;
        }
        showLoadingDialog();
        RequestParams requestParams = new RequestParams();
        requestParams.put("fileType", "AUDIO");
        StringBuffer busTypeBuffer = new StringBuffer();
        StringBuffer extrasBuffer = new StringBuffer();

        try {
            File sourceFile = FileUtils.getFileByPath(file);
            String fileName = sourceFile.getName();
            requestParams.putFile(fileName, sourceFile);

            busTypeBuffer.append("[");
            busTypeBuffer.append("\"CHAT\"");
            busTypeBuffer.append("]");

            extrasBuffer.append("[");
            extrasBuffer.append("\"\"");
            extrasBuffer.append("]");

        } catch (Exception e) {
            e.printStackTrace();
        }

        String busType = busTypeBuffer.toString();
        requestParams.put("busTypeArray", busType);
        String extras = extrasBuffer.toString();
        requestParams.put("extrasArray", extras);
        FileApi.uploadFiles(requestParams, new DisposeBusinessDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                dismissTipDialog();

                List<CommonFiles> commonFile = ((CommonFileListRESP) responseObj).getResultObject().getCommonFiles();
                if (commonFile != null && commonFile.size() > 0) {
                    CommonFiles commonFiles = commonFile.get(0);
                    ChatMessageExtras messageExtras = new ChatMessageExtras();
                    messageExtras.setLatitude(0);
                    messageExtras.setLongitude(0);
                    messageExtras.setFileName(file);
                    messageExtras.setFileRemotePath(commonFiles.getObjectName());
                    messageExtras.setType("AUDIO");
                    ChatMessageExtras.Size size = new ChatMessageExtras.Size();
                    size.setHeight(0);
                    size.setWidth(0);
                    messageExtras.setSize(size);
                    messageExtras.setDuration(duration);
                    messageExtras.setFileId(commonFiles.getCfId());
                    sendMessage(2, messageExtras);
                }
            }

            @Override
            public void onFailure(OkHttpException failuer) {
                showTipThenDismiss(failuer.getEmsg().toString());
            }
        });

    }

    /**
     * Two actions: cancel only dismisses, while confirm dismisses and opens BuyCoinActivity.
     * requestVideoChat shows this dialog with the server's failure message.
     */
    public final void showBuyCoinDialog(String msg) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setMessage(msg)
                .setTitle("Buy Coin")
                .addAction(getString(R.string.dialog_button_cancel),
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                .addAction(0, getString(R.string.dialog_button_sure), QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                //Buy coin
                                BuyCoinActivity.launch(activity);

                            }
                        })
                .create()
                .show();
    }

    /**
     * Shown from sendMessage when the ack code is 2002. Confirm dismisses and opens
     * MyPremiumActivity, while cancel only dismisses.
     */
    public final void showUpgradeDialog(String msg) {

        new QMUIDialog.MessageDialogBuilder(activity)
                .setMessage(msg)
                .setTitle("Upgrade")
                .addAction(getString(R.string.dialog_button_cancel),
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                .addAction(0, getString(R.string.dialog_button_sure), QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                //Premium 界面
                                MyPremiumActivity.start(activity);
                            }
                        })
                .create()
                .show();
    }


    /**
     * Shows a full-screen popup with the peer avatar and nickname, the coin balance and the
     * per-minute charge. Its start button runs startVideoCall and dismisses the popup. Blank taps
     * and dismissal add no behaviour.
     */
    public final void showVideoCallInfo(VideoRemindDurationRESP.ResultObject resultObject) {
        if (resultObject == null) {
            return;
        }
        Integer coins = resultObject.getCoins();
        Integer unit = resultObject.getUnit();


        View popView = View.inflate(activity, R.layout.video_call_info_dialog_layout, null);

        QMUIFrameLayout qmuiFrameLayout = new QMUIFrameLayout(activity);

        int infoWidth = QMUIDisplayHelper.dp2px(activity, 200);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(infoWidth, infoWidth);
        qmuiFrameLayout.addView(popView, layoutParams);
        CircleImageView ivHead = popView.findViewById(R.id.iv_head);
        TextView tvNickName = popView.findViewById(R.id.tv_nickname);
        Button btnStart = popView.findViewById(R.id.btn_start);
        TextView tvCoinNum = popView.findViewById(R.id.tv_coin_num);
        TextView tvCoinMinute = popView.findViewById(R.id.tv_coin_minute);
        tvCoinNum.setText("You have " + coins);
        tvCoinMinute.setText("For private calls, we will charge " + unit + " coins pre minute.");

        if (chatMember != null) {
            if (chatMember.getHeadFile() != null)
                Glide.with(activity).load(DataUtils.buildGlideUrl(chatMember.getHeadFile().getObjectName())).placeholder(R.drawable.placeholder_img).error(R.drawable.placeholder_img).into(ivHead);
            tvNickName.setText(chatMember.getNickname());

        }

        final QMUIFullScreenPopup popup = QMUIPopups.fullScreenPopup(activity)
                .addView(popView)
                .closeBtn(true)
                .onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
                    @Override
                    public void onBlankClick(QMUIFullScreenPopup popup) {
                    }
                })
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                });

        popup.show(chatListView);


        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*判断对方是否在线后发起通话*/
                startVideoCall();
                popup.dismiss();
            }
        });

    }

    /**
     * Asks the app's RTM client whether the peer is online, then opens CallActivity as the caller
     * (role 0) with the peer id, chat id, nickname, avatar and the online flag. A missing or false
     * status counts as offline, and the call screen opens in both cases. A failed query toasts
     * only the error code.
     */
    public final void startVideoCall() {

        final String peerId = String.valueOf(chatMember.getMId());

        final Set<String> peers = new HashSet<>();
        peers.add(peerId);

        App.getInstance().getRtmClient().queryPeersOnlineStatus(peers, new ResultCallback<Map<String, Boolean>>() {

            @Override
            public void onSuccess(final Map<String, Boolean> status) {
                Boolean isPeerOnline = status.get(peerId);
                Intent callIntent = new Intent(activity, CallActivity.class);
                if (isPeerOnline != null && isPeerOnline) {
                    callIntent.putExtra("key-calling-is-online", true);
                } else {
                    callIntent.putExtra("key-calling-is-online", false);
                }
                callIntent.putExtra("key-calling-peer", peerId);
                callIntent.putExtra("key-calling-role", 0);
                callIntent.putExtra("key-calling-chatid", chatId);
                callIntent.putExtra("key-calling-nickname", nickname);

                if (chatMember.getHeadFile() != null)
                    callIntent.putExtra("key-calling-avatar_name", chatMember.getHeadFile().getObjectName());
                startActivity(callIntent);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                Toast.makeText(activity, "" + errorInfo.getErrorCode(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Left empty, so a denied RECORD_AUDIO request just leaves recording unstarted.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

}
