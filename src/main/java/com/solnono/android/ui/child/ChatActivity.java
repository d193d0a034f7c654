/*
 * Shows a one-to-one text chat with the peer passed in the intent, built on the IM SDK's
 * conversation and friendship managers. init wires the list and then starts asynchronous loads:
 * the own profile, used for avatars on sent rows, and the last 30 history messages, whose success
 * path then starts the blacklist check. Every row goes into the shared messages list of maps
 * through addMessage or addTipMessage, whatever its source: history, a live message, a confirmed
 * send or a blacklist tip. ChatAdapter reads that list by key, and each add refreshes the adapter
 * and scrolls to the bottom. The message listener registered in init is removed in onDestroy.
 */
package com.solnono.android.ui.child;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.Counter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.CircleCropTransformation;
import com.bumptech.glide.Glide;
import unnamed.MessageFormatter;
import unnamed.ToastUtils;

/**
 * 聊天界面
 */
public class ChatActivity extends BaseActivity {

    /* 消息列表 */
    @BindView(R.id.rv_chat)
    RecyclerView rvChat;
    /* 发送按钮 */
    @BindView(R.id.imgBtnChatSend)
    ImageButton btnChatSend;
    /* 编辑框 */
    @BindView(R.id.editChat)
    EditText editChat;
    /**
     * Bound like the other views, but nothing else in this class reads it.
     */
    @BindView(R.id.content)
    View content;
    /* 消息对象 */
    private ArrayList<HashMap<String, Object>> messages;
    /* 会话对象 */
    private TIMConversation conversation;
    /* 对方Counter对象 */
    private Counter peer;
    /* 自己的资料 */
    private TIMUserProfile selfProfile;
    /* 会话消息监听器 */
    private TIMMessageListener messageListener;
    /* RecyclerView的Adapter */
    private ChatAdapter adapter;
    /* 是否在黑名单 */
    private boolean inBlackList;
    /**
     * Tag for the send-path logs; the other log calls pass literal tags instead.
     */
    String logTag = "ChatActivity";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat;
    }

    /**
     * Order matters here: conversation is assigned before loadHistory runs, because loadHistory
     * only fetches when conversation is non-null.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short history against the input box at the bottom instead
        // of at the top of the list.
        manager.setStackFromEnd(true);
        rvChat.setLayoutManager(manager);

        // 初始化消息对象
        messages = new ArrayList<>();

        // 获取自己的用户资料
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d("Chat", "获取个人资料失败");
            }

            @Override
            public void onSuccess(Object object) {
                onProfileLoaded((TIMUserProfile) object);
            }

            // Storing the profile and refreshing rebinds every row, so sent rows that were bound
            // before the profile arrived get their avatar.
            public void onProfileLoaded(TIMUserProfile profile) {
                selfProfile = profile;
                refreshMessages();
            }
        });

        // 获取intent传入的对方Counter对象
        if (getIntent().getSerializableExtra("extra_conversation") != null) {
            peer = (Counter) getIntent().getSerializableExtra("extra_conversation");
            // Concatenating "" makes a null nickname show as the text "null" instead of passing
            // null to setTitle.
            setTitle(peer.getNikeName() + "");
            // 获取会话对象
            conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer.getUid());
        }

        // 设置发送按钮监听器
        btnChatSend.setOnClickListener(this::onSendClick);

        // 绑定适配器
        adapter = new ChatAdapter();
        rvChat.setAdapter(adapter);

        loadHistory();

        // 新消息监听
        messageListener = this::appendMessages;
        // The listener stays registered until onDestroy removes it, so live messages keep arriving
        // while the activity exists.
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    @Override
    protected void onConnected() {

    }

    /**
     * The raw edit text is passed on unchanged; emptiness is checked in sendTextMessage.
     */
    private void onSendClick(View view) {
        // 获取文本编辑框中文本
        String editString = editChat.getEditableText().toString();
        // 调用方法发送文本消息
        sendTextMessage(editString);
    }


    /**
     * Only Face and Text elements of this chat's messages are shown. Messages of other
     * conversations, with no elements, or with none of those types, add no row.
     */
    private boolean appendMessages(List list) {
        // For example, a message holding a Text and an Image element gives a row built from the
        // Text alone, while one holding only an Image gives no row. The peer check compares
        // conversation ids, so a message from any other chat is skipped even while this screen is
        // open.
        for (TIMMessage item : (List<TIMMessage>) list) {
            if (conversation == null || item.getConversation().getType() != TIMConversationType.C2C
                    || !conversation.getPeer().equals(item.getConversation().getPeer())) {
                continue;
            }
            if (item.getElementCount() <= 0) {
                continue;
            }
            List<TIMElem> listElem = new ArrayList<>();
            for (int i = 0; i < item.getElementCount(); ++i) {
                if (item.getElement(i).getType() == TIMElemType.Face || item.getElement(i).getType() == TIMElemType.Text)
                    listElem.add(item.getElement(i));
            }
            if (listElem.size() > 0)
                addMessage(item.isSelf(), true, item.timestamp(), MessageFormatter.buildMessageSpannable(listElem, ChatActivity.this));
        }
        // Returns false for every batch, whatever rows were added.
        return false;
    }

    /**
     * Called only from the success path of loadHistory. Errors are ignored and inBlackList stays
     * false, so the menu then offers to add the peer.
     */
    private void loadBlackList() {
        // 获取黑名单列表
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(Object object) {
                onBlackListLoaded((List<String>) object);
            }

            public void onBlackListLoaded(List<String> list) {
                // 检测对方ID是否在黑名单内
                if (peer != null && list.contains(peer.getUid())) {
                    inBlackList = true;
                    addTipMessage(getString(R.string.black_list_tip_add));
                }
            }
        });
    }

    /**
     * Asks for up to 30 messages with null as the starting message. If this fails, the error is
     * only logged and loadBlackList is never called.
     */
    private void loadHistory() {
        // 获取会话内的消息
        if (conversation != null)
            conversation.getMessage(30, null, new TIMValueCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.d("conversation", i + " " + s);
                }

                @Override
                public void onSuccess(Object object) {
                    onHistoryLoaded((List<TIMMessage>) object);
                }

                public void onHistoryLoaded(List<TIMMessage> list) {

                    // 置消息为已读
                    conversation.setReadMessage();

                    // Walks from the last index to the first, so rows are added in the reverse of
                    // the returned order; a returned list [c, b, a] becomes rows a, b, c.
                    for (int i = list.size() - 1; i >= 0; --i) {
                        TIMMessage item = list.get(i);
                        // Messages with no elements are skipped, and the same Face/Text filter as
                        // appendMessages then decides whether a row is added.
                        if (item.getElementCount() <= 0) {
                            continue;
                        }
                        List<TIMElem> listElem = new ArrayList<>();
                        for (int j = 0; j < item.getElementCount(); ++j) {
                            if (item.getElement(j).getType() == TIMElemType.Face || item.getElement(j).getType() == TIMElemType.Text)
                                listElem.add(item.getElement(j));
                        }
                        if (listElem.size() > 0)
                            addMessage(item.isSelf(), true, item.timestamp(), MessageFormatter.buildMessageSpannable(listElem, ChatActivity.this));
                    }
                    // Chained here so the blacklist check starts only after the history rows
                    // exist, and only if the history request succeeded.
                    loadBlackList();
                }

            });
    }

    // 加载menu布局
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        return true;
    }

    // menu的选项选中时响应方法
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog has one item, labelled from inBlackList, and its click goes to
        // toggleBlackList; the super call still runs, so the selection is not reported as consumed
        // here.
        if (item.getItemId() == R.id.menu_chat_setting) {
            new AlertDialog.Builder(this)
                    .setItems(new String[]{inBlackList ? getString(R.string.chat_remove_black_list) :
                            getString(R.string.chat_add_black_list)}, this::toggleBlackList)
                    .create().show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 弹出的包含黑名单选项的Dialog中选项被点击时调用
     *
     * @param dialog Dialog对象
     * @param which  被点击的位置
     */
    private void toggleBlackList(final DialogInterface dialog, int which) {
        // The dialog has a single item, so 0 is the only position. Without a conversation there
        // is no peer to add or remove.
        if (which == 0 && conversation != null) {
            // 如果点击的是"添加黑名单"或"移除黑名单"选项
            List<String> list = new ArrayList<>();
            list.add(conversation.getPeer());

            // The branch is chosen from the local flag, which reflects the last successful load or
            // toggle rather than a fresh query to the server.
            if (inBlackList) {
                // 如果对方已在黑名单内-->调用API从黑名单中移除用户
                TIMFriendshipManager.getInstance().delBlackList(list, new TIMValueCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        // On failure only the dialog closes; the flag and the rows stay as they
                        // were.
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        onBlackListRemoved((List<TIMFriendResult>) object);
                    }

                    public void onBlackListRemoved(List<TIMFriendResult> list) {
                        // 将inBlackList置为false
                        inBlackList = false;
                        // 在消息对象中加入黑名单移除提示语
                        addTipMessage(getString(R.string.black_list_tip_remove));
                        dialog.dismiss();
                    }
                });
            } else {
                // 如果对方不在黑名单内-->调用API将用户加入黑名单
                TIMFriendshipManager.getInstance().addBlackList(list, new TIMValueCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        // Same as the removal path: an error leaves inBlackList false and adds no
                        // tip.
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object object) {
                        onBlackListAdded((List<TIMFriendResult>) object);
                    }

                    public void onBlackListAdded(List<TIMFriendResult> list) {
                        // 将inBlackList置为true
                        inBlackList = true;
                        // 在消息对象中加入黑名单添加提示语
                        addTipMessage(getString(R.string.black_list_tip_add));
                        dialog.dismiss();
                    }
                });
            }
        }
    }


    /**
     * Removing the listener stops the SDK from delivering messages into this finished activity;
     * marking the conversation read again covers messages that arrived while it was open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除消息监听器
        if (messageListener != null)
            TIMManager.getInstance().removeMessageListener(messageListener);

        // 置消息为已读
        if (conversation != null) {
            conversation.setReadMessage();
        }
    }


    /**
     * A full data-set change rebinds every visible row, including the avatar loads. The count
     * check avoids scrolling to position -1 when the list is empty.
     */
    private void refreshMessages() {
        adapter.notifyDataSetChanged();

        // 滚动RecyclerView到底部
        if (adapter.getItemCount() > 0)
            rvChat.scrollToPosition(adapter.getItemCount() - 1);

    }

    // 发送文本消息
    private void sendTextMessage(String message) {

        // Empty text sends nothing and leaves the box as it is. Non-empty text clears the box
        // right after the send is started, before the result arrives, and also when there is no
        // conversation.
        if (!TextUtils.isEmpty(message)) {
            // 获取当前会话
            if (conversation != null) {

                // 创建消息对象
                final TIMMessage msg = new TIMMessage();

                // 创建文本消息对象
                TIMTextElem elem = new TIMTextElem();
                elem.setText(message);
                // A nonzero result from addElement returns before the box is cleared, so the typed
                // text stays.
                if (msg.addElement(elem) != 0) {
                    Log.d(logTag, "addElement failed");
                    return;
                }
                // 发送消息
                conversation.sendMessage(msg, new TIMValueCallBack() {//发送消息回调
                    // A failed send adds no row and clears nothing back into the box; the user
                    // sees only the toast.
                    @Override
                    public void onError(int code, String desc) {//发送消息失败
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        Log.d(logTag, "send message failed. code: " + code + " errmsg: " + desc);
                        ToastUtils.show(ChatActivity.this, "发送私信失败!");
                    }

                    @Override
                    public void onSuccess(Object arg0) {//发送消息成功
                        onMessageSent((TIMMessage) arg0);
                    }

                    // The row appears only after the server confirms the send, and it is built
                    // through the same Face/Text filter as the other paths.
                    public void onMessageSent(TIMMessage result) {
                        Log.e(logTag, "SendMsg ok");
                        // 获取要发送的消息对象
                        if (result.getElementCount() <= 0) {
                            return;
                        }
                        List<TIMElem> listElem = new ArrayList<>();
                        // The loop bound comes from result, while the elements are read from msg,
                        // the object created in sendTextMessage.
                        for (int i = 0; i < result.getElementCount(); ++i) {
                            if (msg.getElement(i).getType() == TIMElemType.Face || msg.getElement(i).getType() == TIMElemType.Text)
                                listElem.add(msg.getElement(i));
                        }
                        if (listElem.size() > 0)
                            //添加消息到消息对象
                            addMessage(result.isSelf(), true, result.timestamp(), MessageFormatter.buildMessageSpannable(listElem, ChatActivity.this));
                    }

                });
            }

            editChat.setText("");
        }
    }

    /**
     * uid is the own id turned into a String for own messages, otherwise the peer's uid. Every
     * caller here passes true for success. "time" is stored for every row, because
     * onBindViewHolder compares it with the previous row.
     */
    private void addMessage(boolean fromSelf, boolean success, long timestamp, SpannableStringBuilder message) {

        HashMap<String, Object> map = new HashMap<>();
        String uid = fromSelf ? String.valueOf(AccountManager.getUserId()) : peer.getUid();

        // This flag picks the bubble colour when the row is bound.
        map.put("isSuccessful", success);
        map.put("uid", uid);
        map.put("text", message);
        map.put("time", timestamp);
        messages.add(map);

        refreshMessages();

    }

    /**
     * Tip rows have no uid and no text, so getItemViewType must test isTip before it reads uid.
     */
    private void addTipMessage(String message) {

        HashMap<String, Object> map = new HashMap<>();

        map.put("tip", message);
        map.put("isTip", true);
        // Seconds, matching the 300 gap test in onBindViewHolder; for example, 5000 ms is stored
        // as 5.
        map.put("time", System.currentTimeMillis() / 1000);
        messages.add(map);

        refreshMessages();

    }

    /**
     * These static entry points forward to the private handlers, so code outside the class can
     * drive them with an explicit activity.
     */
    public static void handleSendClick(ChatActivity activity, View view) {
        activity.onSendClick(view);
    }

    public static void handleDialogClick(ChatActivity activity, DialogInterface dialog, int which) {
        activity.toggleBlackList(dialog, which);
    }

    public static boolean handleMessages(ChatActivity activity, List list) {
        return activity.appendMessages(list);
    }

    /**
     * An inner class, so it reads the activity's messages, selfProfile and peer directly. View
     * type 0 is a sent row, 1 a received row and 2 a tip.
     */
    class ChatAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type maps to its own layout and holder class.
            if (viewType == 0) {
                return new SentViewHolder(getLayoutInflater().inflate(R.layout.layout_chat_send, parent, false));
            } else if (viewType == 1) {
                return new ReceivedViewHolder(getLayoutInflater().inflate(R.layout.layout_chat_rec, parent, false));
            } else if (viewType == 2) {
                return new TipViewHolder(getLayoutInflater().inflate(R.layout.layout_black_list_tip, parent, false));
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // The tip test comes first because tip maps carry no "uid" key.
            if (messages.size() > position) {
                if (messages.get(position).containsKey("isTip") && (boolean) messages.get(position).get("isTip"))
                    return 2;
                // The stored uid is compared with AccountManager.getUserId() through equals: a
                // match gives the sent layout (0), anything else the received layout (1).
                return messages.get(position).get("uid").equals(AccountManager.getUserId()) ? 0 : 1;
            } else {
                return super.getItemViewType(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder instanceof TipViewHolder)
                ((TipViewHolder) holder).tipText.setText(messages.get(position).get("tip").toString());

            if (holder instanceof SentViewHolder) {

                long time = (long) messages.get(position).get("time");

                // The time label is hidden when this row is less than 300 after the previous row.
                // With a previous time of 1000, a row at 1200 (gap 200) hides its label, while a
                // row at 1400 (gap 400) shows it. The first row always shows its label, and the
                // previous row may be of any type, since every row stores "time".
                if (position > 0 && time - (long) messages.get(position - 1).get("time") < 300)
                    ((SentViewHolder) holder).timeText.setVisibility(View.GONE);
                else {
                    ((SentViewHolder) holder).timeText.setText(MessageFormatter.formatTime(time, 0));
                    ((SentViewHolder) holder).timeText.setVisibility(View.VISIBLE);
                }

                ((SentViewHolder) holder).messageText.setText((CharSequence) messages.get(position).get("text"));

                boolean success = (boolean) messages.get(position).get("isSuccessful");

                // The bubble's background must be a GradientDrawable for this cast, and its colour
                // is set again on every bind.
                GradientDrawable drawable = (GradientDrawable) ((SentViewHolder) holder).messageText.getBackground();

                if (success) {
                    drawable.setColor(getResources().getColor(R.color.yqt_blue));
                } else {
                    drawable.setColor(getResources().getColor(R.color.drRed));
                }

                // Until the profile loads, the avatar is left as it is; the refresh in the profile
                // callback binds it later.
                if (selfProfile != null) {

                    // 加载自己的头像
                    Glide.with(ChatActivity.this)
                            .load(selfProfile.getFaceUrl())
                            .placeholder(R.mipmap.icon_mine)
                            .transform(new BitmapTransformation[]{new CircleCropTransformation(ChatActivity.this)})
                            .error(R.mipmap.icon_mine)
                            .into(((SentViewHolder) holder).avatarView);

                }

            }

            if (holder instanceof ReceivedViewHolder) {
                long time = (long) messages.get(position).get("time");

                if (position > 0 && time - (long) messages.get(position - 1).get("time") < 300)
                    ((ReceivedViewHolder) holder).timeText.setVisibility(View.GONE);
                else {
                    ((ReceivedViewHolder) holder).timeText.setText(MessageFormatter.formatTime(time, 0));
                    ((ReceivedViewHolder) holder).timeText.setVisibility(View.VISIBLE);
                }

                ((ReceivedViewHolder) holder).messageText.setText((CharSequence) messages.get(position).get("text"));

                // The peer avatar comes from the Counter passed in the intent; the placeholder is
                // shown first, and the error image if the load fails.
                if (peer != null) {

                    Glide.with(ChatActivity.this)
                            .load(peer.getAvatar())
                            .placeholder(R.mipmap.icon_mine)
                            .transform(new BitmapTransformation[]{new CircleCropTransformation(ChatActivity.this)})
                            .error(R.mipmap.icon_mine)
                            .into(((ReceivedViewHolder) holder).avatarView);

                }

            }

        }

        @Override
        public int getItemCount() {
            // The row count is the size of the shared list, which matches the positions used by
            // getItemViewType and onBindViewHolder.
            return messages.size();
        }

        class TipViewHolder extends RecyclerView.ViewHolder {

            /* 提示信息 */
            TextView tipText;

            public TipViewHolder(View itemView) {
                super(itemView);
                // The tip layout must contain this id; the other holders look up their views the
                // same way.
                tipText = (TextView) itemView.findViewById(R.id.txtBlackListTip);
            }

        }

        class SentViewHolder extends RecyclerView.ViewHolder {

            /* 消息文本 */
            TextView messageText;
            /* 时间文本 */
            TextView timeText;
            /* 头像 */
            ImageView avatarView;

            public SentViewHolder(View itemView) {
                super(itemView);
                messageText = (TextView) itemView.findViewById(R.id.txtChatSend);
                avatarView = (ImageView) itemView.findViewById(R.id.ivAvatarSend);
                timeText = (TextView) itemView.findViewById(R.id.txtTimeSend);
            }

        }

        class ReceivedViewHolder extends RecyclerView.ViewHolder {
            /* 消息文本 */
            TextView messageText;
            /* 时间文本 */
            TextView timeText;
            /* 头像 */
            ImageView avatarView;

            public ReceivedViewHolder(View itemView) {
                super(itemView);
                messageText = (TextView) itemView.findViewById(R.id.txtChatRec);
                avatarView = (ImageView) itemView.findViewById(R.id.ivChatAvatarRec);
                timeText = (TextView) itemView.findViewById(R.id.txtTimeRec);
            }

        }

    }

}
