package com.solnono.android.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.solnono.android.R;
import com.solnono.android.im.timchat.ui.ConversationFragment;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.base.WebViewFragment;
import com.solnono.android.net.response.social.DynamicUnreadContent;
import com.solnono.android.net.response.social.UnReadMessagecountContent;
import com.solnono.android.widget.tablayout.SlidingTabLayout;

import unnamed.AccountManager;
import unnamed.MessageDynamicUnreadCallback;
import unnamed.MessageDynamicUnreadCountCallback;
import unnamed.PreferenceUtils;
import unnamed.SocialApi;

/**
 * The Message tab: the news of the followed schools (DynamicFragment), the user's messages and the
 * IM conversations (ConversationFragment), as three pages under a tab strip. Each time the tab is shown, a signed-in user's unread counts since
 * the last visit to the news are fetched and shown in the page titles.
 */
public class MessageDynamicFragment extends BaseFragment {
    @BindView(R.id.tabLayout) SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager) ViewPager viewPager;

    private SocialApi socialApi;
    private int dynamicUnread;
    private int messageUnread;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_dynamic;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        socialApi = retrofit.create(SocialApi.class);
        viewPager.setAdapter(new PagesAdapter(getChildFragmentManager()));
        tabLayout.setViewPager(viewPager);
        loadUnread();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUnread();
        }
    }

    private void loadUnread() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // Since the stored time of the last visit to the news, in microseconds as DynamicFragment keeps it.
            long since = PreferenceUtils.getPreferences(getBaseActivity(), "solnono").getLong("first_enter_dynamic", 0);
            String uid = AccountManager.getUserId();
            request(socialApi.getSchoolDynamicUnread(uid, since), MessageDynamicUnreadCallback.create(this));
            request(socialApi.getUnreadMessageCount(uid, since), MessageDynamicUnreadCountCallback.create(this));
        }
    }

    private void showDynamicUnread(DynamicUnreadContent content) {
        dynamicUnread = content.getCount();
        tabLayout.notifyDataSetChanged();
    }

    private void showMessageUnread(UnReadMessagecountContent content) {
        messageUnread = content.getCount();
        tabLayout.notifyDataSetChanged();
    }

    private String title(int titleId, int unread) {
        return unread > 0 ? getString(titleId) + "(" + unread + ")" : getString(titleId);
    }

    class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new DynamicFragment() : position == 1 ? new MessagesFragment() : new ConversationFragment();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? title(R.string.message_page_dynamic, dynamicUnread)
                    : position == 1 ? title(R.string.message_page_messages, messageUnread) : getString(R.string.message_page_chats);
        }
    }

    /**
     * The user's messages: the web page of the inbox.
     */
    public static class MessagesFragment extends WebViewFragment {
        @Override
        protected int getLayoutId() {
            return R.layout.fragment_dynamic;
        }

        @Override
        protected void init(Bundle savedInstanceState) {
            super.init(savedInstanceState);
            loadPage("/education/Messages");
        }
    }

    /**
     * Static entry points for the response callbacks.
     */
    public static void onDynamicUnreadResult(MessageDynamicFragment fragment, DynamicUnreadContent content) {
        fragment.showDynamicUnread(content);
    }

    public static void onUnreadCountResult(MessageDynamicFragment fragment, UnReadMessagecountContent content) {
        fragment.showMessageUnread(content);
    }
}
