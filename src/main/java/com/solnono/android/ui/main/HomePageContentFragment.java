/*
 * Builds the community home screen, with a search bar, a city picker, a rotating banner and a
 * tabbed pager of thread lists, all inside a pull-to-refresh layout. init runs its setup in a
 * fixed order, then requests recommended searches, banners and group types through retrofit. The
 * responses reach the private handlers through helper objects created with this and the static
 * forward methods at the end. The first tab is always the featured list; the others are rebuilt
 * from the group's thread types. Scrolling the app bar fades the search bar from transparent to
 * white and switches the icons to blue.
 */
package com.solnono.android.ui.main;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.social.GroupContent;
import com.solnono.android.net.response.social.HomePageBannerContent;
import com.solnono.android.net.response.social.SearchRecContent;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.child.PostThreadActivity;
import com.solnono.android.ui.child.SearchActivity;
import com.solnono.android.widget.tablayout.SlidingTabLayout;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import unnamed.AccountManager;
import unnamed.CityChangePopup;
import unnamed.CityConfig;
import unnamed.DataTracer;
import unnamed.Subscribe;
import unnamed.EventBus;
import unnamed.HomePageContentBannerCallback;
import unnamed.HomePageGroupConsumer;
import unnamed.HomePageLoadCallback;
import unnamed.HomePageRefreshRunnable;
import unnamed.HomePageSearchRecConsumer;
import unnamed.HomePageBannerClickListener;
import unnamed.HomePageUpdateRunnable;
import com.bumptech.glide.Glide;
import unnamed.SocialApi;
import unnamed.WebNavigator;

/**
 * 发现社区主页
 */
public class HomePageContentFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {
    private String latestTag = "tag_latest_fragment";
    @BindView(R.id.layoutSearchBar)
    View layoutSearchBar;
    @BindView(R.id.swipe_target)
    CoordinatorLayout nestedScrollView;
    @BindView(R.id.layout_city_choose)
    View layoutCityChoose;
    /**
     * Start and end colors for the search box fill as the header collapses, blended by
     * argbEvaluator.
     */
    private int colorStart = Color.rgb(255, 255, 255);
    private int colorEnd = Color.rgb(240, 240, 240);
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private TabPagerAdapter pagerAdapter;
    private FragmentManager childFragmentManager;
    private Drawable postIcon, cityArrowWhite, cityArrowBlue, searchIconGray, searchIconWhite, postIconBlue;
    private GradientDrawable searchBarBackground;
    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.ivPost)
    ImageView ivPost;
    @BindView(R.id.txtCity)
    TextView txtCity;
    @BindView(R.id.txtRec)
    TextView txtRec;
    @BindView(R.id.ivCity)
    ImageView ivCity;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.icon_search)
    ImageView iconSearch;
    @BindView(R.id.layoutSearch)
    View layoutSearch;
    private SocialApi apiService;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.tabLayoutContainer)
    View tabLayoutContainer;
    private List<HomePageBannerContent.ItemsBean> banners;

    /**
     * Set by startPendingRefresh; when it is set, the next refreshCurrentTab also rebuilds the tab
     * list and then clears the flag.
     */
    private boolean pendingRefresh;
    /**
     * Posted 8 seconds after each refresh and removed by stopRefreshing. Both use this same
     * handler and instance, which is what lets the removal match.
     */
    private Runnable refreshTimeoutTask = HomePageRefreshRunnable.create(this);
    private Handler handler = new Handler();
    /**
     * Index 0 is the featured tab; indices 1 and up mirror the thread types from the last group
     * response.
     */
    private ArrayList<TabInfo> tabs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage;
    }

    @Override
    public void onApiError(Call call, @Nullable ErrorResponse error) {
        super.onApiError(call, error);
        // Any failed request ends the pull-to-refresh spinner.
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registering here lets onChangeCity receive city changes; onDestroy unregisters.
        EventBus.register(this);
        apiService = retrofit.create(SocialApi.class);
        childFragmentManager = getChildFragmentManager();
        // Order matters here. initTabs must add the featured tab before initPager, because
        // loadGroupTypes clears tabs.subList(1, size), which throws on an empty list. Drawables
        // must also be loaded before the offset listener, added last, can call updateHeaderColor.
        initTabs();
        loadDrawables();
        initPager();
        initBanner();
        swipeToLoadLayout.setOnRefreshListener(HomePageLoadCallback.create(this));

        loadSearchRecommend();
        loadBanners();
        txtCity.setText(CityConfig.cityName);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * 刷新当前tab
     */
    private void onRefreshRequested() {
        refreshCurrentTab();
    }

    private void initTabs() {
        TabInfo featuredTab = new TabInfo(getString(R.string.homepage_tab_featured), new HomePageFeaturedFragment(), "gem");
        tabs.add(featuredTab);
    }

    private void loadDrawables() {
        postIconBlue = getResources().getDrawable(R.mipmap.icon_post_thread_blue);
        postIcon = getResources().getDrawable(R.mipmap.icon_post_thread);
        cityArrowWhite = getResources().getDrawable(R.drawable.icon_arrow_down_white);
        cityArrowBlue = getResources().getDrawable(R.drawable.icon_arrow_down_blue);

        // The search box background must be a GradientDrawable for this cast; updateHeaderColor
        // recolors this instance in place.
        searchBarBackground = (GradientDrawable) layoutSearch.getBackground();
        searchIconGray = getResources().getDrawable(R.mipmap.icon_search_gray);
        searchIconWhite = getResources().getDrawable(R.mipmap.icon_search_white);
    }

    private void initBanner() {
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(getActivity()).load(path).centerCrop().into(imageView);
            }
        });
        // Banners advance every 6000 ms.
        banner.setDelayTime(6 * 1000);
        banner.start();
        banner.setOnBannerClickListener(HomePageBannerClickListener.create(this));
    }

    private void onBannerClick(int position) {
        DataTracer.getInstance().trackBannerClick();
        if (banners != null) {
            // The click position is treated as 1-based: position 1 reads banners.get(0).
            HomePageBannerContent.ItemsBean bean = banners.get(position - 1);
            if (bean != null) {
                int itemType = bean.getItemType();
                WebNavigator.openPage(getActivity(), itemType, bean.getItemId());
            }
        }
    }

    private void initPager() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // Up to six pages on each side stay alive, so swiping between tabs does not recreate their
        // list fragments.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);
        loadGroupTypes();
    }

    private void loadGroupTypes() {
        // 保留第一个"精选"tab，其余按分组类型重新加载
        tabs.subList(1, tabs.size()).clear();
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
        showProgressDialog();
        Call<ContentWrapper<GroupContent>> call = apiService.getGroup(CityConfig.groupId);
        // The response goes to onGroupTypesLoaded through the consumer, and that handler hides the
        // progress dialog shown above.
        request(call, HomePageGroupConsumer.create(this));
    }

    private void onGroupTypesLoaded(GroupContent result) {
        hideProgress();
        List<GroupContent.GroupThreadTypesBean> list = result.getGroupThreadTypes();
        // An empty or missing type list leaves only the featured tab, and the adapters are not
        // notified again because they already show that state.
        if (list != null && list.size() > 0) {
            for (GroupContent.GroupThreadTypesBean type : list) {
                // Each type becomes a tab whose list fragment gets the type code as
                // arg_thread_type; the same code is the tab tag used in refresh events.
                TabInfo tabInfo = new TabInfo(type.getName(), createListFragment(type.getCode()), type.getCode());
                tabs.add(tabInfo);
            }
            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }
    }

    private HomePageListFragment createListFragment(String code) {
        HomePageListFragment fragment = new HomePageListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("arg_thread_type", code);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int getCurrentTabIndex() {
        return tabLayout.getCurrentTab();
    }

    private TabInfo getCurrentTab() {
        // The tab strip's current index is used directly as an index into tabs.
        return tabs.get(getCurrentTabIndex());
    }

    private void refreshCurrentTab() {
        loadBanners();
        loadSearchRecommend();
        // With a pending refresh, the type tabs are rebuilt and only the featured list is reloaded
        // at once. Otherwise just the current tab's list reloads.
        if (pendingRefresh) {
            loadGroupTypes();
            if ("gem".equals(getCurrentTab().tag)) {
                getCurrentTab().fragment.reload();
            }
            pendingRefresh = false;
        } else {
            HomePageListFragment fragment = getCurrentTab().fragment;
            if (fragment != null)
                fragment.reload();
        }
        // The event name contains the current tag, for example home.gem.refresh for the featured
        // tab.
        DataTracer.newEvent().setUrl("HomeViewPage").setEvent("home." + getCurrentTab().tag + ".refresh").send();
        txtCity.setText(CityConfig.cityName);

        // refreshTimeoutTask runs after 8000 ms unless stopRefreshing removes it first.
        handler.postDelayed(refreshTimeoutTask, 1000 * 8);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recommendations and the city name are reread on every resume, so they follow the current
        // CityConfig values.
        loadSearchRecommend();
        txtCity.setText(CityConfig.cityName);
    }

    /**
     * 获取推荐搜索项
     */
    private void loadSearchRecommend() {
        Call<ContentWrapper<SearchRecContent>> call = apiService.getRecommendedSearchItems(CityConfig.cityCode);
        request(call, HomePageSearchRecConsumer.create(this));
    }

    private void onSearchRecLoaded(SearchRecContent result) {
        List<SearchRecContent.ItemsBean> items = result.getItems();
        // Only the first recommendation's title is shown; an empty or missing list keeps the
        // previous hint.
        if (items != null && items.size() > 0) {
            txtRec.setText(items.get(0).getTitle());
        }
    }

    @Subscribe
    public void onChangeCity(CityConfig.CityChangedEvent event) {
        // The update is delayed by 500 ms through the same handler.
        handler.postDelayed(HomePageUpdateRunnable.create(this), 500);
    }

    class TabPagerAdapter extends FragmentStatePagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).title;
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position).fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate the type pages on notifyDataSetChanged,
            // so removed and added tabs actually show up. The kept featured page stays: dropped, it
            // would lose its broadcast listener (registered once, in init).
            return object == tabs.get(0).fragment ? POSITION_UNCHANGED : POSITION_NONE;
        }
    }

    /**
     * Ties a tab title to its list fragment and a tag: "gem" for the featured tab, the type code
     * for the others.
     */
    class TabInfo {
        String title;
        HomePageListFragment fragment;
        String tag;

        public TabInfo(String tabTitle, HomePageListFragment fragment, String tag) {
            this.title = tabTitle;
            this.fragment = fragment;
            this.tag = tag;
        }
    }

    /**
     * 下拉加载中 开启
     */
    private void startPendingRefresh() {
        // Shows the spinner and marks the refresh as pending, so the next refreshCurrentTab
        // rebuilds the tabs.
        pendingRefresh = true;
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * 下拉加载中 关闭
     */
    public void stopRefreshing() {
        swipeToLoadLayout.setRefreshing(false);
        try {
            // Cancels the waiting timeout task so it does not run after the refresh has finished.
            handler.removeCallbacks(refreshTimeoutTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置是否允许下拉加载
     */
    public void setChildScrollUpEnabled(boolean flag) {
        swipeToLoadLayout.setCanCoordinateChildScrollUp(flag);
    }

    @OnClick
    void post() {
        DataTracer.newEvent().setUrl("HomeViewPage").setEvent("click.home.publish").send();
        // Without a session or without a token, the user is sent to CheckUserActivity instead of
        // the post screen.
        if (AccountManager.getInstance().getSession() == null || AccountManager.getInstance().getSession().getToken() == null) {
            openActivity(CheckUserActivity.class);
        } else {
            openActivity(PostThreadActivity.class);
        }

    }

    @OnClick
    public void openSearch() {
        DataTracer.newEvent().setUrl("HomeViewPage").setEvent("click.home.search").send();
        Intent intent = new Intent(getBaseActivity(), SearchActivity.class);
        // The no-animation flag plus the fade override make the search screen fade in instead of
        // using the default transition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("extra_search_TYPE", "social/");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    private void loadBanners() {
        Call<ContentWrapper<HomePageBannerContent>> call = apiService.getHomeBanner(CityConfig.cityCode);
        request(call, HomePageContentBannerCallback.create(this));
    }

    private void onBannersLoaded(HomePageBannerContent result) {
        // The list is kept so onBannerClick can map a click back to its item.
        banners = result.getItems();
        List<String> urls = new ArrayList<>();
        // A city without banners may send no list: the banner is then emptied.
        if (banners != null) {
            for (HomePageBannerContent.ItemsBean bean : banners) {
                urls.add(bean.getImageUrl1());
            }
        }
        banner.update(urls);
    }

    @OnClick
    void chooseCity() {
        DataTracer.newEvent().setUrl("HomeViewPage").setEvent("click.home.choosecity").send();
        CityChangePopup.show(getActivity(), swipeToLoadLayout);
    }

    private void updateHeaderColor(float offset) {
        // offset is clamped to 1, so the header stops changing once the app bar has scrolled the
        // banner's height minus the search bar's height.
        if (offset > 1)
            offset = 1;
        // Example: offset 0.5 gives alpha 127 (a half-transparent white bar) and a search fill
        // halfway between the white and gray colors.
        int alpha = (int) (offset * 255);
        int argb = Color.argb(alpha, 255, 255, 255);
        layoutSearchBar.setBackgroundColor(argb);

        int bgColor = (int) argbEvaluator.evaluate(offset, colorStart, colorEnd);
        searchBarBackground.setColor(bgColor);

        // From half the scroll distance on, the post icon, city text and city arrow switch to
        // their blue versions.
        if (offset >= 0.5) {
            ivPost.setImageDrawable(postIconBlue);
            txtCity.setTextColor(getResources().getColor(R.color.yqt_blue));
            ivCity.setImageDrawable(cityArrowBlue);
        } else {
            ivPost.setImageDrawable(postIcon);
            txtCity.setTextColor(getResources().getColor(R.color.white));
            ivCity.setImageDrawable(cityArrowWhite);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the app bar is fully expanded and negative as it collapses.
        swipeToLoadLayout.setCoordinateChildOffset(verticalOffset);
        // Example: a 600 px banner, a 100 px search bar and a verticalOffset of -250 give 250 /
        // 500 = 0.5.
        float offset = (float) Math.abs(verticalOffset) / (banner.getHeight() - layoutSearchBar.getHeight());
        updateHeaderColor(offset);
    }


/**
 * These static forwards let code outside the class reach the private handlers; each one only calls
 * the matching method on recipient.
 */
public static void forwardOnBannerClick(HomePageContentFragment recipient, int position) {
    recipient.onBannerClick(position);
}

public static void forwardGroupTypesLoaded(HomePageContentFragment recipient, GroupContent result) {
    recipient.onGroupTypesLoaded(result);
}

public static void forwardBannersLoaded(HomePageContentFragment recipient, HomePageBannerContent result) {
    recipient.onBannersLoaded(result);
}

public static void forwardSearchRecLoaded(HomePageContentFragment recipient, SearchRecContent result) {
    recipient.onSearchRecLoaded(result);
}

public static void forwardStopRefreshing(HomePageContentFragment recipient) {
    recipient.stopRefreshing();
}

public static void forwardRefresh(HomePageContentFragment recipient) {
    recipient.onRefreshRequested();
}

public static void forwardStartRefreshing(HomePageContentFragment recipient) {
    recipient.startPendingRefresh();
}

}
