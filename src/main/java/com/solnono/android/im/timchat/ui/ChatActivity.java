/*
 * Hosts one conversation, either C2C or group, chosen by the intent's identify and type extras.
 * init wires the views, then creates and starts a ChatPresenter. The presenter pushes history and
 * incoming messages back through the ChatView callbacks, which all write into the shared messages
 * list behind the adapter. Sending goes the other way: the input panel, picker results and
 * context-menu actions build ChatMessage wrappers and hand their TIMMessage to the presenter. For
 * groups, the loaded group detail drives the title, a one-time welcome message and a sliding
 * notification banner whose animation state is tracked in notifyState.
 */
package com.solnono.android.im.timchat.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.tencent.qcloud.presentation.presenter.ChatPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ChatView;
import com.tencent.qcloud.ui.ChatInput;
import com.tencent.qcloud.ui.VoiceSendingView;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.im.timchat.model.CustomMessage;
import com.solnono.android.im.timchat.model.NotificationModel;
import com.solnono.android.im.timchat.model.WelcomeMsg;
import com.solnono.android.im.timchat.utils.FileUtil;
import com.solnono.android.net.response.ShareInfo;
import com.solnono.android.ui.child.ShareThreadActivity;
import com.solnono.android.widget.WebViewActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLog;
import unnamed.AudioPlayer;
import unnamed.ChatMessage;
import unnamed.ChatMessageAdapter;
import unnamed.FileMessage;
import unnamed.GroupTipMessage;
import unnamed.HeaderMessage;
import unnamed.ImageMessage;
import unnamed.MessageFactory;
import unnamed.ShareMessage;
import unnamed.TextMessage;
import unnamed.UserProfileCache;
import unnamed.VideoMessage;
import unnamed.VisitedThreadStore;
import unnamed.VoiceMessage;
import unnamed.VoiceRecorder;

public class ChatActivity extends BaseActivity implements ChatView {

    /**
     * Launches a plain chat; showWelcome falls back to false and no share is sent.
     */
    public static void start(Context context, String identify, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus a flag that lets a group chat append its configured welcome message
     * once, after the group detail loads.
     */
    public static void startWithWelcome(Context context, String identify, TIMConversationType type, boolean showWelcome) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("showWelcome", showWelcome);
        context.startActivity(intent);
    }

    /**
     * Same as start, plus a ShareInfo that init sends right away with the result dialog enabled.
     */
    public static void startWithShare(Context context, String identify, TIMConversationType type, ShareInfo share_info) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("share_info", share_info);
        context.startActivity(intent);
    }

    /**
     * Request codes that onActivityResult dispatches on. IMAGE_STORE and IMAGE_CAPTURE both lead
     * to IMAGE_PREVIEW before any image is sent.
     */
    private static final int IMAGE_CAPTURE = 100;
    private static final int IMAGE_STORE = 200;
    private static final int FILE_STORE = 300;
    private static final int IMAGE_PREVIEW = 400;
    private static final int SELECT_SHARE_THREAD = 500;

    /**
     * Package-visible so BlackListCallback can test block-list membership and build its request.
     */
    String identify; //对方用户或者群的id
    /**
     * Shared list behind the adapter, kept oldest first: pages of history are inserted at index 0
     * and live messages are appended at the end.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ChatMessageAdapter adapter;
    private TIMConversationType conversationType;
    private ChatInput chatInput;
    private VoiceSendingView voiceSendingView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iconMore)
    ImageView iconMore;
    @BindView(R.id.iconNotification)
    ImageView iconNotification;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.txtNum)
    TextView txtNum;
    @BindView(R.id.txtUnread)
    TextView txtUnread;
    @BindView(R.id.txtNotification)
    TextView txtNotification;
    @BindView(R.id.layout_unread)
    View layoutUnread;
    @BindView(R.id.layoutNotification)
    View layoutNotification;
    private ListView listView;

    //图片消息里拍照对应的图片URI
    private Uri photoUri;

    //语音消息
    private VoiceRecorder voiceRecorder = new VoiceRecorder();

    /**
     * Null until loadGroupDetail succeeds; addWelcomeMessage and showGroupNotification do nothing
     * without it.
     */
    private TIMGroupDetailInfo groupInfo;

    private String title;
    /**
     * Main-thread handler for the unread-banner check, the delayed group notice and the
     * typing-title reset.
     */
    private Handler delayHandler = new Handler();
    private boolean showWelcome;
    private ChatMessage welcomeMessage;
    private ChatPresenter presenter;
    /**
     * Parsed group notice; the bell icon can reopen the banner only after this is set.
     */
    private NotificationModel notificationModel;

    /**
     * Banner lifecycle. Showing and Hiding last for the 300 ms animations, and during them both
     * showNotification and hideNotification do nothing, so repeated taps cannot start a second
     * animation.
     */
    enum NotifyState {
        Show, Showing, Hide, Hiding
    }

    private NotifyState notifyState = NotifyState.Hide;

    /**
     * Finishes this chat when a QuitGroup event carries a groupId equal to the current identify.
     */
    private void registerQuitGroupReceiver() {
        BroadCastUtil.registerReceiver(this, "com.solnono.android.client.tim_event", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getSerializableExtra("event") == BroadCastUtil.TIMEvent.QuitGroup) {
                    if (intent.getStringExtra("groupId").equals(identify)) {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Reads the extras before creating the presenter, because the presenter is keyed by identify
     * and type; onNewIntent runs this again after replacing the intent.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        registerQuitGroupReceiver();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Saved so titleResetTask can restore it after the typing indicator.
        title = String.valueOf(getTitle());
        //获取会话扩展数据
        identify = getIntent().getStringExtra("identify");
        conversationType = (TIMConversationType) getIntent().getSerializableExtra("type");
        showWelcome = getIntent().getBooleanExtra("showWelcome", false);
        presenter = new ChatPresenter(this, identify, conversationType);
        presenter.setShowWelcome(showWelcome);

        chatInput = findViewById(R.id.input_panel);
        chatInput.setChatView(this);

        // The post button inside the input panel opens the thread picker; its result returns under
        // SELECT_SHARE_THREAD.
        chatInput.findViewById(R.id.btn_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectShareThread();
            }
        });

        adapter = new ChatMessageAdapter(this, R.layout.im_item_message, messages);
        listView = findViewById(R.id.list);
        listView.setAdapter(adapter);
        // TRANSCRIPT_MODE_NORMAL scrolls to new items automatically only when the list is already
        // at the bottom.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list collapses the input panel; returning false leaves scrolling
                // and clicks to the list.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chatInput.setInputMode(ChatInput.InputMode.NONE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Latest first-visible index reported by onScroll, read when scrolling settles.
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll-state change hides the banner, but only if it is fully shown.
                hideNotification();
                AppLog.debug("scrollState", scrollState + "");
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到顶部
                    if (firstVisibleItem == 0) {
                        // Picks the oldest real message as the paging anchor and skips a leading
                        // HeaderMessage; an empty list passes a null anchor.
                        ChatMessage item = null;
                        if (messages.size() > 0) {
                            item = messages.get(0);
                        }
                        if (item != null && item instanceof HeaderMessage) {
                            item = messages.get(1);
                        }
                        TIMMessage last = (item == null) ? null : item.getMessage();
                        presenter.getMessage(last);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });
        registerForContextMenu(listView);

        // C2C hides the bell, opens the block menu from the more icon and shows the peer's
        // nickname; Group opens the group profile, shows the bell and loads group detail.
        switch (conversationType) {
            case C2C:
                iconNotification.setVisibility(View.GONE);
                iconMore.setOnClickListener(v -> onBlackListClick(v));
                UserProfileCache.getInstance().getUserProfile(identify, profile -> showNickName(profile));
                break;
            case Group:
                iconMore.setOnClickListener(v -> openGroupProfile(v));
                loadGroupDetail();
                iconNotification.setVisibility(View.VISIBLE);
                iconNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bell toggles only between the settled states, so taps during an
                        // animation are ignored.
                        if (notifyState == NotifyState.Show) {
                            hideNotification();
                        } else if (notifyState == NotifyState.Hide && notificationModel != null) {
                            showNotification(notificationModel.getContent(), notificationModel.getUrl());
                        }
                    }
                });
                break;
        }

        voiceSendingView = findViewById(R.id.voice_sending);

        // Started only after the adapter and list exist, because the ChatView callbacks write to
        // them.
        presenter.start();

        if (conversationType == TIMConversationType.C2C) {
            // Passes the peer's face URL to the adapter through setChatId and redraws the list.
            UserProfileCache.getInstance().getUserProfile(identify, profile -> updateAvatar(profile));
        } else if (conversationType == TIMConversationType.Group) {
            TIMGroupManager.getInstance().getGroupMembers(identify, new TIMValueCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(Object o) {
                    // Indexes members by user id so the adapter can look up each sender's member
                    // info; a repeated id overwrites the earlier entry.
                    List<TIMGroupMemberInfo> infoList = (List<TIMGroupMemberInfo>) o;
                    Map<String, TIMGroupMemberInfo> map = new HashMap<>();
                    for (TIMGroupMemberInfo info : infoList) {
                        map.put(info.getUser(), info);
                    }
                    adapter.setMemberInfo(map);
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // A share passed by startWithShare is sent after presenter.start, with the success dialog
        // attached.
        ShareInfo info = (ShareInfo) getIntent().getSerializableExtra("share_info");
        if (info != null) {
            sendShare(info, true);
        }
        // Checks the unread count 500 ms later rather than at once.
        scheduleUnreadBanner();
    }

    /**
     * Fetches the block list; BlackListCallback builds the block or unblock dialog from it.
     */
    private void onBlackListClick(View view) {
        TIMFriendshipManager.getInstance().getBlackList(new BlackListCallback(this));
    }

    /**
     * Keeps the current name when the profile has no nickname.
     */
    private void showNickName(TIMUserProfile profile) {
        if (profile.getNickName() != null) {
            txtName.setText(profile.getNickName());
        }
    }

    private void openGroupProfile(View v) {
        Intent intent = new Intent(this, GroupProfileActivity.class);
        intent.putExtra("identify", identify);
        startActivity(intent);
    }


    private void updateAvatar(TIMUserProfile profile) {
        adapter.setChatId(profile.getFaceUrl());
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs at most once per showWelcome flag, because the flag is cleared before parsing, so a
     * parse error is not retried. The group's custom welcomeMsg value is parsed as JSON into
     * WelcomeMsg. Items of type 0 or 1 add their text, items of type 2 add their link when it is
     * not null, and other types are skipped. For example, [{0,"Hi "},{2,L}] becomes "Hi L". The
     * joined text becomes a custom element tagged desc_welcome_message and is appended to the
     * list.
     */
    private void addWelcomeMessage() {
        AppLog.debug("setWelcomeMsg", String.valueOf(showWelcome));
        if (showWelcome) {
            showWelcome = false;  //显示一次就够了
            if (groupInfo != null) {
                if (groupInfo.getCustom().containsKey("welcomeMsg")) {
                    if (groupInfo.getCustom().get("welcomeMsg") != null) {
                        ObjectMapper mapper = new ObjectMapper();
                        try {
                            WelcomeMsg welcomeMsg = mapper.readValue(groupInfo.getCustom().get("welcomeMsg"), WelcomeMsg.class);
                            List<WelcomeMsg.Msg> msgs = welcomeMsg.getMsg();
                            StringBuilder sb = new StringBuilder();
                            for (WelcomeMsg.Msg msg : msgs) {
                                if (msg.getType() == 0 || msg.getType() == 1) {//text
                                    sb.append(msg.getText());
                                } else if (msg.getType() == 2 && msg.getLink() != null) {
                                    sb.append(msg.getLink());
                                }
                            }
                            TIMMessage timMessage = new TIMMessage();
                            TIMCustomElem customElem = new TIMCustomElem();
                            customElem.setData(sb.toString().getBytes());
                            customElem.setDesc("desc_welcome_message");
                            timMessage.addElement(customElem);
                            welcomeMessage = MessageFactory.getMessage(timMessage);
                            messages.add(welcomeMessage);
                            adapter.notifyDataSetChanged();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void scheduleUnreadBanner() {
        delayHandler.postDelayed(() -> updateUnreadBanner(), 500);
    }

    /**
     * Caps the unread count at 999. The banner appears only when fewer loaded messages sit at or
     * below the first visible row than there are unread messages.
     */
    private void updateUnreadBanner() {
        int unreadNum = (int) presenter.getUnreadNum();
        if (unreadNum > 0) {
            final int unread = unreadNum > 999 ? 999 : unreadNum;
            // For example, 20 loaded messages with row 12 first visible give 8; with 30 unread
            // that is below 30, so the banner shows.
            int visibleItemCount = messages.size() - listView.getFirstVisiblePosition();
            if (visibleItemCount < unread) {
                txtUnread.setText(getString(R.string.chat_unread, unread));
                layoutUnread.setVisibility(View.VISIBLE);
                // Number of extra older messages to fetch to reach the first unread one: 30 unread
                // with 20 loaded gives 10, while 30 unread with 50 loaded gives 0.
                final int position = unread > messages.size() ? unread - messages.size() : 0;
                layoutUnread.setOnClickListener(v -> loadMoreMessages(position, unread, v));
            }
        }
    }

    /**
     * Asks the presenter for position older messages before the current oldest one (null when the
     * list is empty), then scrolls once the loaded count arrives. The banner hides at once,
     * whatever the result.
     */
    private void loadMoreMessages(int position, int total, View v) {
        presenter.getMoreMessages(messages.size() > 0 ? messages.get(0).getMessage() : null, position,
                count -> scrollToPosition(position, total, count));
        layoutUnread.setVisibility(View.GONE);
    }

    // 加载到的条数与请求的条数一致时，滚动到第一条未读消息
    private void scrollToPosition(int position, int total, int loaded) {
        // Targets index adapter.getCount() - total, the first of the last total rows; for example,
        // 35 rows and 30 unread scroll to index 5.
        if (loaded == position) {
            listView.smoothScrollToPositionFromTop(adapter.getCount() - total, 0);
        }
    }

    /**
     * Requests detail for this single group and uses the first result. On success it sets the name
     * and member count, may add the welcome message, and checks the group notice. It also runs
     * again when a group-info-change tip arrives.
     */
    private void loadGroupDetail() {
        List<String> groups = new ArrayList<String>();
        groups.add(identify);
        TIMGroupManager.getInstance().getGroupDetailInfo(groups, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> infos) {
                groupInfo = infos.get(0);
                if (groupInfo.getGroupName() != null) {
                    txtName.setText(groupInfo.getGroupName());  // 修改名字
                    txtNum.setText("(" + groupInfo.getMemberNum() + ")");
                }
                if (showWelcome) {
                    addWelcomeMessage();
                }
                showGroupNotification();
            }
        });
    }

    /**
     * Html.fromHtml turns the notice into plain text before it is parsed as JSON into
     * NotificationModel. The boolean returned by VisitedThreadStore.updateGroupNotification
     * decides whether the banner slides in automatically after 1 s. If parsing fails,
     * notificationModel keeps its earlier value and the store is not updated.
     */
    private void showGroupNotification() {
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.getGroupNotification())) {
            return;
        }
        String notice = groupInfo.getGroupNotification();
        notice = Html.fromHtml(notice).toString();
        ObjectMapper mapper = new ObjectMapper();
        try {
            notificationModel = mapper.readValue(notice, NotificationModel.class);
            boolean showNotify = VisitedThreadStore.updateGroupNotification(this, identify, notice);
            if (showNotify) {
                delayHandler.postDelayed(() -> showNotificationContent(), 1000);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Body of the 1 s delayed post; showGroupNotification sets notificationModel before posting
     * it.
     */
    private void showNotificationContent() {
        showNotification(notificationModel.getContent(), notificationModel.getUrl());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_activity_chat;
    }


    /**
     * Acts only from Hide. It sets the text and the tap target, makes the layout visible, then
     * slides it down by the toolbar height over 300 ms. notifyState becomes Showing at the start
     * of the animation and Show at its end.
     */
    private void showNotification(String notice, String url) {
        if (notifyState == NotifyState.Hide) {
            txtNotification.setText(notice);
            layoutNotification.setOnClickListener(v -> openWebPage(url, v));
            int height = getResources().getDimensionPixelSize(R.dimen.default_toolbar_height);
            layoutNotification.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutNotification, "translationY", 0, height).setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    notifyState = NotifyState.Showing;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    notifyState = NotifyState.Show;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Empty or null URLs are ignored, so a notice without a link is display-only.
     */
    private void openWebPage(String url, View v) {
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.startAdaptiveTitle(this, url, "");
        }
    }

    /**
     * Acts only from Show. It slides the banner back to translation 0 over 300 ms, then hides the
     * layout and returns to Hide, which allows showNotification again.
     */
    private void hideNotification() {
        if (notifyState == NotifyState.Show) {
            int height = getResources().getDimensionPixelSize(R.dimen.default_toolbar_height);
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutNotification, "translationY", height, 0).setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    notifyState = NotifyState.Hiding;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    layoutNotification.setVisibility(View.GONE);
                    notifyState = NotifyState.Hide;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Saves non-empty input as a text-message draft and passes null when the input is empty, then
     * marks the conversation read.
     */
    @Override
    public void onPause() {
        super.onPause();
        //如果当前有草稿，则保存草稿
        if (chatInput.getText().length() > 0) {
            TextMessage message = new TextMessage(chatInput.getText());
            presenter.saveDraft(message.getMessage());
        } else {
            presenter.saveDraft(null);
        }
        //退出聊天界面即所有消息已读
        presenter.readMessages();

        // Stops voice playback when leaving the screen.
        AudioPlayer.getInstance().stop();
    }

    /**
     * onNewIntent also stops the presenter before calling init, which creates a new one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    /**
     * Handles one pushed message. A null message only redraws the list. Typing notices never enter
     * the list: they set the title to the typing text and restart a 3 s reset timer, so a stream
     * of notices keeps the title shown. Other custom types are dropped. A group tip whose summary
     * equals the group-info-change text reloads the group detail. Every stored item is linked to
     * the message that was last before it.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            ChatMessage item = MessageFactory.getMessage(message);
            if (item == null) {
                return;
            }
            if (item instanceof CustomMessage) {
                CustomMessage.Type type = ((CustomMessage) item).getType();
                switch (type) {
                    case TYPING:
                        setTitle(getString(R.string.chat_typing));
                        delayHandler.removeCallbacks(titleResetTask);
                        delayHandler.postDelayed(titleResetTask, 3000);
                        break;
                    default:
                        break;
                }
            } else {
                if (item instanceof GroupTipMessage) {
                    if (getString(R.string.summary_group_info_change).equals(item.getSummary())) {
                        loadGroupDetail();
                    }
                }
                if (messages.size() == 0) {
                    item.setPreviousMessage(null);
                } else {
                    item.setPreviousMessage(messages.get(messages.size() - 1).getMessage());
                }
                messages.add(item);
                adapter.notifyDataSetChanged();
                // Follows new messages only if the user was viewing the previous last row, which
                // is count - 2 after the add.
                if (listView.getLastVisiblePosition() == adapter.getCount() - 2) {
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        }
    }


    /**
     * Receives a page of older messages ordered newest first. Item i is linked to raw message i +
     * 1 and inserted at index 0, so the list stays oldest first, and the last page item gets no
     * previous message. Null, deleted, typing and invalid items are skipped. selectPos counts the
     * inserted items so the view keeps the former top row in place: 20 messages with 2 deleted
     * insert 18 and select row 18.
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        int selectPos = 0;
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage item = MessageFactory.getMessage(messages.get(i));
            if (item == null)
                continue;
            if (messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (item instanceof CustomMessage) {
                if (((CustomMessage) item).getType() == CustomMessage.Type.TYPING)
                    continue;
                if (((CustomMessage) item).getType() == CustomMessage.Type.INVALID)
                    continue;
            }
            selectPos++;
            if (i != messages.size() - 1) {
                item.setPreviousMessage(messages.get(i + 1));
                this.messages.add(0, item);
            } else {
                item.setPreviousMessage(null);
                this.messages.add(0, item);
            }
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(selectPos);
    }


    /**
     * Empties the shared list without notifying the adapter; the next showMessage redraws it.
     */
    @Override
    public void clearAllMessage() {
        messages.clear();
    }


    /**
     * A sent message goes through the same display path as a received one.
     */
    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        showMessage(message);
    }

    /**
     * Checks every loaded message against the failed message's unique id. Code 80001 sets the
     * bad-content text and code 10017 sets the muted text; any other code changes nothing here.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        long id = message.getMsgUniqueId();
        for (ChatMessage msg : messages) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        //发送内容包含敏感词
                        msg.setErrorText(getString(R.string.chat_content_bad));

                        adapter.notifyDataSetChanged();
                        continue;
                    case 10017:
                        msg.setErrorText("您已被禁言");
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }


    /**
     * 发送照片
     */
    @Override
    public void sendImage() {
        //启动系统相册
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The picked image returns under IMAGE_STORE and goes through the preview screen before
        // sending.
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_STORE);
    }

    /**
     * 发送拍摄的照片
     */
    @Override
    public void sendPhoto() {
        //启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Launches only when a camera app can handle the intent. photoUri is replaced only when
        // FileUtil returns a file, and IMAGE_CAPTURE later reads it.
        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = FileUtil.createFile(FileUtil.FileType.IMG);
            if (file != null) {
                photoUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, IMAGE_CAPTURE);
        }
    }

    /**
     * 发送文本消息
     */
    @Override
    public void sendText() {
        // Sends the input text through the presenter, then clears the input.
        ChatMessage message = new TextMessage(chatInput.getText());
        presenter.sendMessage(message.getMessage());
        chatInput.setText("");

    }

    /**
     * createDialog attaches a ShareSendListener that shows the outcome; the thread-picker path
     * passes false and gets no dialog.
     */
    public void sendShare(ShareInfo shareInfo, boolean createDialog) {
        ChatMessage shareMessage = new ShareMessage(shareInfo);
        presenter.sendMessage(shareMessage.getMessage(), createDialog ? new ShareSendListener(this) : null);
    }

    /**
     * ShareThreadActivity answers with result code 1999 and a share_info extra, which
     * onActivityResult handles.
     */
    public void selectShareThread() {
        startActivityForResult(new Intent(this, ShareThreadActivity.class), SELECT_SHARE_THREAD);
    }

    /**
     * 发送文件
     */
    @Override
    public void sendFile() {
        // Accepts any MIME type; the result is handled under FILE_STORE with a 10 MB limit.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");  //设置类型，我这里是任意类型，任意后缀的可以这样写。
        startActivityForResult(intent, FILE_STORE);
    }


    /**
     * Reuses this instance for a new conversation. It stores the intent so init reads the new
     * extras, stops the old presenter and clears the adapter, then runs init in full again, which
     * also registers its listeners again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        presenter.stop();
        adapter.clear();
        adapter.notifyDataSetChanged();
        init(null);
    }

    /**
     * 开始发送语音
     */
    @Override
    public void startSendVoice() {
        // Shows the recording overlay and starts the recorder; endSendVoice reverses both.
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        voiceRecorder.startRecording();
    }

    /**
     * 释放取消发送语音
     */
    @Override
    public void cancelSendVoice() {
    }

    /**
     * 结束发送语音
     */
    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        voiceRecorder.stopRecording();
        // A recording whose getDuration is below 1 is rejected with a toast instead of being sent.
        if (voiceRecorder.getDuration() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else {
            ChatMessage message = new VoiceMessage(voiceRecorder.getDuration(), voiceRecorder.getFilePath());
            presenter.sendMessage(message.getMessage());
        }
    }

    @Override
    public void sendVideo(String compressPath) {
        // Sends the file at compressPath as a video message.
        ChatMessage message = new VideoMessage(compressPath);
        presenter.sendMessage(message.getMessage());
    }

    /**
     * Typing notices go only to C2C peers, and they are sent with sendOnlineMessage rather than
     * sendMessage.
     */
    @Override
    public void sending() {
        //发送正在输入消息
        if (conversationType == TIMConversationType.C2C) {
            ChatMessage message = new CustomMessage(CustomMessage.Type.TYPING);
            presenter.sendOnlineMessage(message.getMessage());
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // Appends the draft's text after whatever the input already holds.
        chatInput.getText().append(TextMessage.toText(draft.getElems(), this));

    }

    /**
     * Menu item ids: 1 is delete and is always present, 2 is resend and appears only for failed
     * sends, 3 is save and appears only for image and file messages; onContextItemSelected
     * dispatches on these ids. The position indexes messages directly, matching the adapter's
     * order.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        //获取被点击消息
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        ChatMessage message = messages.get(adapterMenuInfo.position);
        menu.add(0, 1, 0, getString(R.string.chat_del));
        if (message.isSendFail()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        }
        if (message instanceof ImageMessage || message instanceof FileMessage) {
            menu.add(0, 3, 0, getString(R.string.chat_save));
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ChatMessage messge = messages.get(menuInfo.position);


        // Delete calls ChatMessage.remove and also drops the item from the list. Resend removes
        // the old entry without redrawing and sends the same TIMMessage again. Save delegates to
        // the message.
        switch (item.getItemId()) {
            case 1: //删除消息
                messge.remove();
                messages.remove(menuInfo.position);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                //重发
                messages.remove(messge);
                presenter.sendMessage(messge.getMessage());
                break;
            case 3:
                messge.save();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Picked and captured images both open ImagePreviewActivity first. Its result carries the
        // path and an isOri flag that chooses the original image. Images larger than 10 * 1024 *
        // 1024 = 10485760 bytes are rejected with a toast.
        switch (requestCode) {
            case IMAGE_STORE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    openImagePreview(FileUtil.getFilePath(this, data.getData()));
                }
                break;
            case IMAGE_PREVIEW:
                if (resultCode == Activity.RESULT_OK) {
                    boolean isOriginal = data.getBooleanExtra("isOri", false);
                    String path = data.getStringExtra("path");
                    File file = new File(path);
                    // A zero-length image is treated the same as a missing file.
                    if (file.exists() && file.length() > 0) {
                        if (file.length() > 10 * 1024 * 1024) {
                            Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                        } else {
                            ChatMessage message = new ImageMessage(path, isOriginal);
                            presenter.sendMessage(message.getMessage());
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case IMAGE_CAPTURE:
                if (resultCode == Activity.RESULT_OK && photoUri != null) {
                    openImagePreview(photoUri.getPath());
                }
                break;
            case FILE_STORE:
                if (resultCode == Activity.RESULT_OK) {
                    sendFileFromPath(FileUtil.getFilePath(this, data.getData()));
                }
                break;
            case SELECT_SHARE_THREAD:
                // The thread picker reports a chosen thread with result code 1999 rather than
                // RESULT_OK.
                if (resultCode == 1999) {
                    ShareInfo shareInfo = (ShareInfo) data.getSerializableExtra("share_info");
                    sendShare(shareInfo, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null path skips the preview without any message.
     */
    private void openImagePreview(String path) {
        if (path != null) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }

    /**
     * Applies the same 10 MB limit as images, but an existing empty file is still sent here.
     */
    private void sendFileFromPath(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    ChatMessage message = new FileMessage(filePath);
                    presenter.sendMessage(message.getMessage());
                }
            } else {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posted 3 s after the latest typing notice; it restores the title saved in init.
     */
    private Runnable titleResetTask = new Runnable() {
        @Override
        public void run() {
            setTitle(title);
        }
    };
}
