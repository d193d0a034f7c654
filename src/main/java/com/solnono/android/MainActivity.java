package com.solnono.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.main.MainTab;
import com.solnono.android.net.response.social.DynamicUnreadContent;
import com.solnono.android.net.response.social.UnReadMessagecountContent;
import com.solnono.android.ui.main.HomePageContentFragment;
import com.solnono.android.ui.main.MainDiscoverFragment;
import com.solnono.android.ui.main.MainFragmentMine;
import com.solnono.android.ui.main.MessageDynamicFragment;

import unnamed.AccountManager;
import unnamed.ActivityNavigator;
import unnamed.DynamicUnreadAction;
import unnamed.PreferenceUtils;
import unnamed.SocialApi;
import unnamed.UnreadMessageCountAction;

/**
 * The main screen: hosts the four tabs of MainTab and switches them by tap or by the
 * SWITCH_MAIN_TAB broadcast. The Message tab carries a badge: the signed-in user's unread school
 * news and messages since the last visit to the news, the count a web page reports (action
 * action_read_all_msg), or a dot while the IM has unread messages.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.rgMainTabs) RadioGroup rgMainTabs;
    @BindView(R.id.txtMessageBadge) TextView txtMessageBadge;

    private SocialApi socialApi;
    private int dynamicUnread;
    private int messageUnread;
    private boolean imUnread;

    // Kept in a field: BaseActivity holds listeners weakly.
    private final MessageListener tabSwitchListener = new MessageListener() {
        @Override public void onMessage(Context context, Intent intent) {
            if (BroadCastUtil.ACTION_SWITCH_MAIN_TAB.equals(intent.getAction())) {
                final MainTab tab = (MainTab) intent.getSerializableExtra(BroadCastUtil.EXTRA_TAB);
                if (tab != null) {
                    // Posted: a tab shown the first time registers its listener, which must not
                    // happen while BaseActivity goes through the listeners.
                    handler.post(new Runnable() {
                        @Override public void run() {
                            switchTab(tab);
                        }
                    });
                }
            } else if (BroadCastUtil.ACTION_TIM_UNREAD.equals(intent.getAction())) {
                imUnread = intent.getBooleanExtra(BroadCastUtil.EXTRA_UNREAD, false);
                updateBadge();
            } else if (BroadCastUtil.ACTION_LOGIN.equals(intent.getAction())) {
                loadUnread();
            } else if (BroadCastUtil.ACTION_LOGOUT.equals(intent.getAction())) {
                dynamicUnread = 0;
                messageUnread = 0;
                imUnread = false;
                updateBadge();
            }
        }
    };

    private final BroadcastReceiver readAllReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            dynamicUnread = 0;
            messageUnread = intent.getIntExtra("extra_unread_count", 0);
            updateBadge();
        }
    };

    @Override protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override protected void init(Bundle savedInstanceState) {
        registerListener(this, tabSwitchListener);
        ActivityNavigator.registerReceiver(this, readAllReceiver, new IntentFilter("action_read_all_msg"));
        socialApi = createApi(SocialApi.class);
        rgMainTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        switchTab(MainTab.HomePage);
    }

    public void switchTab(MainTab tab) {
        rgMainTabs.check(tab.getId());
    }

    /**
     * Shows the checked tab's fragment, created on its first showing, and hides the others.
     */
    private void showTab(int checkedId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (MainTab tab : MainTab.values()) {
            Fragment fragment = manager.findFragmentByTag(tab.name());
            if (tab.getId() == checkedId) {
                if (fragment == null) {
                    transaction.add(R.id.layoutMainContent, createTab(tab), tab.name());
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    private static Fragment createTab(MainTab tab) {
        switch (tab) {
            case HomePage:
                return new HomePageContentFragment();
            case Discover:
                return new MainDiscoverFragment();
            case Message:
                return new MessageDynamicFragment();
            default:
                return new MainFragmentMine();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        loadUnread();
    }

    private void loadUnread() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // Since the stored time of the last visit to the news, in microseconds as DynamicFragment keeps it.
            long since = PreferenceUtils.getPreferences(this, "solnono").getLong("first_enter_dynamic", 0);
            String uid = AccountManager.getUserId();
            request(socialApi.getSchoolDynamicUnread(uid, since), DynamicUnreadAction.create(this));
            request(socialApi.getUnreadMessageCount(uid, since), UnreadMessageCountAction.create(this));
        }
    }

    private void updateBadge() {
        int unread = dynamicUnread + messageUnread;
        txtMessageBadge.setText(unread > 0 ? String.valueOf(unread) : "");
        txtMessageBadge.setVisibility(unread > 0 || imUnread ? View.VISIBLE : View.GONE);
    }

    @Override protected void onDestroy() {
        ActivityNavigator.unregisterReceiver(this, readAllReceiver);
        super.onDestroy();
    }

    /**
     * Static entry points for the response callbacks.
     */
    public static void dispatchDynamicUnread(MainActivity activity, DynamicUnreadContent content) {
        activity.dynamicUnread = content.getCount();
        activity.updateBadge();
    }

    public static void dispatchUnreadCount(MainActivity activity, UnReadMessagecountContent content) {
        activity.messageUnread = content.getCount();
        activity.updateBadge();
    }
}
