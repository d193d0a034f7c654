/*
 * Shows the latest group threads, fetched 30 at a time and appended to the list, with footer text
 * that tells whether more exist. After a refresh finishes for a logged-in user, it fetches a
 * bottom banner and fills it from the first item. refreshPending is set when that item differs
 * from the one stored in preferences, and cleared when it matches or when the banner is tapped.
 * Replies arrive through the static dispatch methods.
 */
package com.solnono.android.ui.main;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.response.social.HomePageBannerContent;
import com.solnono.android.net.response.social.HomePageThreadContent;

import java.util.List;

import unnamed.AccountManager;
import unnamed.CityConfig;
import unnamed.HomePageLatestBannerCallback;
import unnamed.HomePageLatestThreadCallback;
import unnamed.PreferenceUtils;
import unnamed.WebNavigator;

public class HomePageLatestFragment extends HomePageListFragment {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

    }

    @Override
    public void onRefreshFinished() {
        // Logged-out users get no banner request, so the banner and refreshPending stay as they
        // were.
        if (AccountManager.getInstance().isLoggedIn()) {
            request(threadService.getBannerFor10016(CityConfig.cityCode),
                    HomePageLatestBannerCallback.create(this));
        }
    }

    private void onBannerLoaded(HomePageBannerContent content) {
        final List<HomePageBannerContent.ItemsBean> items = content.getItems();
        // An empty or null list leaves the banner and refreshPending unchanged.
        if (items == null || items.size() == 0) {
            return;
        }
        final HomePageBannerContent.ItemsBean item = items.get(0);
        // A null title keeps whatever text the banner already shows.
        if (item.getTitle() != null) {
            txtBottomBannerTitle.setText(item.getTitle());
        }

        bottomBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap opens the item's page, hides the banner and clears the pending flag.
                WebNavigator.openPage(getActivity(), item.getItemType(),
                        item.getItemId());
                bottomBanner.setVisibility(View.GONE);
                refreshPending = false;
            }
        });

        // The item saved by an earlier reply is compared with this one. A missing item, or one
        // whose type or id differs, counts as new: it is saved and refreshPending becomes true.
        HomePageBannerContent.ItemsBean currentItem =
                (HomePageBannerContent.ItemsBean) PreferenceUtils.get(getActivity(),
                        "key_bottom_banner");

        if (currentItem == null
                || (currentItem.getItemType() != item.getItemType()
                || currentItem.getItemId() != item.getItemId())) {
            PreferenceUtils.put(getActivity(), "key_bottom_banner", item);
            refreshPending = true;
        } else {
            refreshPending = false;
        }

    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void loadThreads() {
        // A second call while a request is in flight returns; loading is cleared in appendThreads.
        if (loading) {
            return;
        }
        loading = true;
        showProgressDialog();
        // The offset is the number of threads already appended, so each request continues where
        // the last page ended.
        request(threadService.getGroupThreads(CityConfig.groupId, loadedCount,
                30), HomePageLatestThreadCallback.create(this));
    }


    private void appendThreads(HomePageThreadContent content) {
        // A reply that dropStaleLoad rejects changes neither the threads nor the footer.
        if (dropStaleLoad()) {
            return;
        }
        threads.addAll(content.getThreads());
        // The new rows start after the threads already shown. With 30 loaded and 30 new, the insert starts at 30.
        loadedCount += content.getThreads().size();
        adapter.notifyItemRangeInserted(loadedCount - content.getThreads().size(),
                content.getThreads().size());

        // The footer reads as a load-more prompt while the server reports more pages, and as a
        // no-more notice once it does not.
        if (content.isHasMore()) {
            footerView.setText("加载更多...");
        } else {
            footerView.setText("没有更多了");
        }

        // loading is cleared only after the page and footer are updated, which lets the next
        // loadThreads call through.
        contentFragment.stopRefreshing();
        loading = false;
        hideProgress();
    }

    public static void dispatchBannerLoaded(HomePageLatestFragment fragment,
                                            HomePageBannerContent content) {
        fragment.onBannerLoaded(content);
    }

    public static void dispatchThreadsLoaded(HomePageLatestFragment fragment,
                                             HomePageThreadContent content) {
        fragment.appendThreads(content);
    }


}
