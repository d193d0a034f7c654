/*
 * Shows featured group threads, 30 per request, in a list whose row 0 can be a header of
 * recommended users. The header is a horizontal list backed by followItems, and rows can follow
 * users or open their profiles. Whether recommendations are requested depends on two preference
 * keys: a dismissal timestamp that holds them back, and a seed that is reused for up to
 * getCacheExpiryMillis. Network replies come back through the static dispatch methods, which hand
 * them to appendThreads and onFollowLoaded. Login and logout messages trigger reload, and EventBus
 * registration in init is undone in onDestroy.
 */
package com.solnono.android.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.follow.FollowContent;
import com.solnono.android.net.response.follow.FollowType;
import com.solnono.android.net.response.follow.FolloweListContent;
import com.solnono.android.net.response.follow.FollowedResult;
import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.widget.WebViewActivity;
import com.solnono.android.widget.scroll.CommonAdapter;
import com.solnono.android.widget.scroll.LoadMoreState;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.EventBus;
import unnamed.AppLog;
import unnamed.CircleCropTransformation;
import unnamed.CityConfig;
import unnamed.FollowApi;
import unnamed.HomePageFeaturedFollowCallback;
import unnamed.HomePageFeaturedThreadCallback;
import com.bumptech.glide.Glide;
import unnamed.PreferenceUtils;
import unnamed.ResultCallback;
import unnamed.StringUtils2;
import unnamed.ToastUtils;

public class HomePageFeaturedFragment extends HomePageListFragment implements BaseActivity.MessageListener {

    /**
     * While true, adapter position 0 is the header and each thread row sits one position later.
     * getItemViewType, onBindDataViewHolder, getDataCount and appendThreads all read it.
     */
    private boolean showRecommend;


    /**
     * Created in init and used both for the recommendation request and for follow requests.
     */
    protected FollowApi api;
    private FollowUserAdapter recommendAdapter;
    private RecommendThreadAdapter threadAdapter;

    /**
     * Replaced as a whole by onFollowLoaded. FollowUserAdapter, onFollowClick and openProfile all
     * index it by row position.
     */
    private List<FolloweListContent.ItemsBean> followItems = new ArrayList<>();


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // api is created before loadRecommendIfDue, which may call loadRecommend and use it.
        // recommendAdapter must exist before the recommendation response reaches
        // showRecommendHeader.
        api = retrofit.create(FollowApi.class);
        recommendAdapter = new FollowUserAdapter();
        loadRecommendIfDue();
        registerListener(this, this);
        EventBus.register(this);
    }

    @Override
    protected CommonAdapter createAdapter() {
        // Kept as a typed field so appendThreads can notify this adapter directly.
        threadAdapter = new RecommendThreadAdapter();
        return threadAdapter;
    }

    @Override
    public void reload() {
        super.reload();
        // After the base reload, the header is checked again, so a lapsed dismissal can bring the
        // recommendations back.
        loadRecommendIfDue();
    }

    @Override
    public void loadThreads() {
        // Routes through loadMore, so the first page and later pages share the same loading guard.
        loadMore();
    }

    public void loadMore() {
        // A call made while a request is in flight returns without sending another; loading is
        // cleared in appendThreads.
        if (loading){
            return;
        }
        loading = true;
        showProgressDialog();
        adapter.setLoadMoreState(LoadMoreState.LOADING);

        // The offset is the number of threads already appended. After two full pages loadedCount
        // is 60, so the next request asks for 30 starting at 60.
        request(threadService.getFeaturedGroupThreads(CityConfig.groupId, loadedCount, 30),
                HomePageFeaturedThreadCallback.create(this));
    }


    private void appendThreads(HomePageThreadContent content) {
        // A reply that dropStaleLoad rejects returns here, before threads, loadedCount or the
        // footer state change.
        if (dropStaleLoad()) {
            return;
        }
        threads.addAll(content.getThreads());

        // The new rows start after the threads already shown, one further down while the
        // recommendation header holds row 0. With 30 loaded and 30 new, the range starts at 30 (31).
        loadedCount += content.getThreads().size();
        // The footer's row takes the first new thread, so a list that showed only the footer stays at its top.
        threadAdapter.notifyItemChanged(loadedCount - content.getThreads().size() + (showRecommend ? 1 : 0));
        threadAdapter.notifyItemRangeInserted(loadedCount - content.getThreads().size() + (showRecommend ? 1 : 0) + 1,
                content.getThreads().size());

        // The footer state follows the reply: SCROLL_TO_LOAD when more pages exist, NO_MORE when
        // they do not.
        hasMore = content.isHasMore();
        if (content.isHasMore()) {
            adapter.setLoadMoreState(LoadMoreState.SCROLL_TO_LOAD);
        } else {
            adapter.setLoadMoreState(LoadMoreState.NO_MORE);
        }

        // Clearing loading last lets the next loadMore through only after this page is fully
        // applied.
        contentFragment.stopRefreshing();
        loading = false;
        hideProgress();
    }


    /**
     * The stored value is the dismissal time. Example: the limit is 2,592,000,000 ms. A call 31
     * days after dismissal gives 2,678,400,000 ms, which exceeds it, so the key is removed and
     * recommendations load. A call after 10 days does nothing. With no key stored, recommendations
     * always load.
     */
    protected void loadRecommendIfDue() {
        long time = System.currentTimeMillis();
        //关闭推荐后超过30天才重新加载
        if (PreferenceUtils.getDefaultPreferences().contains("key_sp_recommend_last_tmp")) {
            long addLastTime = PreferenceUtils.getDefaultPreferences().getLong("key_sp_recommend_last_tmp", time);
            long limitTime = getCacheExpiryMillis();
            long overTime = time - addLastTime;
            if (overTime > limitTime) {
                // Removing the key means later calls load without waiting again, until the header
                // is dismissed once more.
                PreferenceUtils.getDefaultPreferences().edit().remove("key_sp_recommend_last_tmp").apply();
                loadRecommend();
            }
        } else {
            loadRecommend();
        }

    }


    /**
     * Refreshes the whole thread list, not a single insert, because showing the header moves every
     * thread row down by one.
     */
    private void showRecommendHeader() {
        if (!showRecommend) {
            showRecommend = true;
        }
        recommendAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the first dismissal hides the header and stores the timestamp; a call while the header
     * is hidden changes nothing.
     */
    protected void dismissRecommend() {
        if (showRecommend) {
            showRecommend = false;
            adapter.notifyDataSetChanged();
            PreferenceUtils.getDefaultPreferences().edit().putLong("key_sp_recommend_last_tmp", System.currentTimeMillis()).apply();
        }

    }

    /**
     * 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The long literals keep
     * the product from overflowing int, whose maximum is about 2.147 billion. The same window
     * limits both the dismissal pause and how long a seed is reused.
     */
    public static long getCacheExpiryMillis() {
        return 30L * 24L * 60L * 60L * 1000L;
    }

    /**
     * Logged-out users send an empty id. The seed is itself a timestamp. If the stored seed is no
     * older than 30 days it is sent again; otherwise the current time becomes the new seed.
     * Writing it back on each call does not extend its life: a seed made 40 days ago is replaced
     * even if it was re-stored yesterday.
     */
    public void loadRecommend() {
        String id = "";
        if (AccountManager.getInstance().isLoggedIn()) {
            id = AccountManager.getUserId();
        }
        long seed = System.currentTimeMillis();
        long seedChange = PreferenceUtils.getDefaultPreferences().getLong("key_sp_recommend_seed", seed);
        if (seed - seedChange <= getCacheExpiryMillis()) {
            seed = seedChange;
        }
        request(api.getRecommendUsers(
                10042L,
                id,
                CityConfig.cityCode,
                String.valueOf(seed),
                6), HomePageFeaturedFollowCallback.create(this));
        PreferenceUtils.getDefaultPreferences().edit().putLong("key_sp_recommend_seed", seed).apply();

    }

    /**
     * A null item list is tolerated by FollowUserAdapter.getItemCount, which then reports zero
     * rows.
     */
    private void onFollowLoaded(FolloweListContent content) {
        followItems = content.getItems();
        showRecommendHeader();
    }


    /**
     * An empty URL skips the request entirely. Otherwise the image is center-cropped and then cut
     * to a circle, with the same icon shown while loading and on error.
     */
    protected void loadAvatar(final String url, final ImageView imageView) {
        if (!StringUtils2.isEmpty(url)) {
            Glide.with(getBaseActivity())
                    .load(url)
                    .centerCrop()
                    .placeholder(R.mipmap.icon_mine)
                    .error(R.mipmap.icon_mine)
                    .dontAnimate()
                    .transform(new CircleCropTransformation(getBaseActivity()))
                    .into(imageView);
        }
    }

    private void goCheckUser() {
        openActivity(CheckUserActivity.class);
    }

    /**
     * Logged-out users are sent to CheckUserActivity. Clicking your own entry shows a toast, and
     * an entry already followed does nothing. Any other entry sends a follow request. Exceptions
     * are caught and logged: for example a position of -1 from a row being laid out, or a user id
     * that Long.valueOf cannot parse.
     */
    protected void onFollowClick(final View view, final int position) {
        try {
            if (AccountManager.getInstance().isLoggedIn()) {
                String userId = AccountManager.getUserId();
                String followId = String.valueOf(followItems.get(position).getUid());
                // The ids are compared as strings, so the numeric uid is converted with
                // String.valueOf first.
                if (userId.equals(followId)) {
                    ToastUtils.show(getActivity(), R.string.toast_yourself);
                } else {
                    if (!followItems.get(position).isFollowed()) {
                        FollowContent content = new FollowContent();
                        content.setFollowType(FollowType.FOLLOW.getValue());
                        content.setUidFollowing(followItems.get(position).getUid());

                        showProgressDialog();
                        request(api.follow(
                                Long.valueOf(AccountManager.getUserId()),
                                content), new ResultCallback() {
                            @Override
                            public void call(Object response) {
                                handleFollowResult((FollowedResult) response);
                            }

                            public void handleFollowResult(FollowedResult content) {
                                hideProgress();
                                // On success both the clicked button and the stored item are
                                // updated, so a later rebind also shows the followed label. On
                                // failure the server's tip message is shown instead.
                                if (content.isResult()) {
                                    ((Button) view).setText(R.string.label_followed);
                                    followItems.get(position).setFollowed(true);
                                } else {
                                    Toast toast = Toast.makeText(getBaseActivity(), content.getTipMsg(),
                                            Toast.LENGTH_SHORT);
                                    if (!(toast instanceof Toast)) {
                                        toast.show();
                                    } else {
                                        VdsAgent.showToast(toast);
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                goCheckUser();
            }
        } catch (Exception e) {
            AppLog.d("positionError", e.getMessage());
        }
    }

    /**
     * The URL is the web base followed by the profile path and the uid: uid 42 gives the base plus
     * /education/profileView/42. An index error is logged instead of thrown.
     */
    protected void openProfile(int position) {
        try {
            long uid = followItems.get(position).getUid();
            String url = URLChooser.getWebUrl() + "/education/profileView/" + uid;
            WebViewActivity.startAdaptiveTitle(getBaseActivity(), url, "");
        } catch (Exception e) {
            AppLog.d("error", e.getMessage());
        }

    }


    /**
     * Adds the recommendation header as view type 1 at position 0 and defers every other row to
     * ThreadAdapter.
     */
    class RecommendThreadAdapter extends ThreadAdapter {
        private RecommendThreadAdapter() {
            super();
        }

        @Override
        protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View itemContentView = getActivity().getLayoutInflater().inflate(
                        R.layout.layout_recommoned_view, parent, false);
                return new RecommendViewHolder(itemContentView);
            }
            return super.onCreateDataViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 maps to type 1 only while the header is shown; otherwise the base class
            // decides the type.
            return position == 0 && showRecommend ? 1 : super.getItemViewType(position);
        }


        @Override
        protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Binding the header attaches the dismiss click and marks the content layout
            // full-span. The cast assumes the outer list uses a StaggeredGridLayoutManager. The
            // inner list then gets a fresh horizontal manager and shares recommendAdapter.
            if (position == 0 && showRecommend) {
                final RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
                viewHolder.doLaterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        dismissRecommend();
                    }
                });
                StaggeredGridLayoutManager.LayoutParams params =
                        (StaggeredGridLayoutManager.LayoutParams) viewHolder.contentLayout.getLayoutParams();
                params.setFullSpan(true);
                LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity()) {
                    @Override
                    public boolean canScrollVertically() {
                        //禁止列表垂直滑动
                        return false;
                    }
                };
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                viewHolder.recyclerView.setLayoutManager(manager);
                viewHolder.recyclerView.setAdapter(recommendAdapter);
                viewHolder.recyclerView.setNestedScrollingEnabled(false);
            } else {
                //继承父类
                super.onBindDataViewHolder(holder, showRecommend ? position - 1 : position);
            }
        }

        @Override
        protected int getDataCount() {
            // The header adds one row: 30 threads give 31 rows.
            return showRecommend ? threads.size() + 1 : threads.size();
        }

        class RecommendViewHolder extends RecyclerView.ViewHolder {
            RecyclerView recyclerView;
            LinearLayout doLaterLayout, contentLayout;

            RecommendViewHolder(View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.ry_recommoned);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommoned_content);
                doLaterLayout = (LinearLayout) itemView.findViewById(R.id.ll_do_later);
            }
        }
    }

    /**
     * Builds one row per entry in followItems, read at bind time, so onFollowLoaded followed by
     * notifyDataSetChanged refreshes it.
     */
    class FollowUserAdapter extends RecyclerView.Adapter {
        private FollowUserAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater
                    .from(getBaseActivity()).inflate(R.layout.item_recommoned_view, parent, false);
            return new FollowUserViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FollowUserViewHolder viewHolder = (FollowUserViewHolder) holder;
            // A null name is shown through nullToDash rather than left empty.
            viewHolder.nameText.setText(StringUtils2.nullToDash(followItems.get(position).getField1()));
            loadAvatar(followItems.get(position).getField3(), viewHolder.avatar);

            // The button label comes from the stored followed flag, which onFollowClick sets on
            // success.
            viewHolder.followButton.setText(followItems.get(position).isFollowed() ? R.string.label_followed : R.string.label_following);
        }

        @Override
        public int getItemCount() {
            return followItems == null ? 0 : followItems.size();
        }

        class FollowUserViewHolder extends RecyclerView.ViewHolder {

            ImageView avatar;
            TextView nameText;
            TextView tagText;
            Button followButton;

            FollowUserViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
                nameText = (TextView) itemView.findViewById(R.id.tv_userName);
                tagText = (TextView) itemView.findViewById(R.id.tv_identify_tag);
                followButton = (Button) itemView.findViewById(R.id.btn_following);
                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The layout position is read at click time, so a row reused for another
                        // user follows the user it currently shows.
                        onFollowClick(view, getLayoutPosition());
                    }
                });
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        openProfile(getLayoutPosition());
                    }
                });
            }
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // Login or logout re-runs reload, which re-evaluates the recommendation header.
        if ("solmero.com.action.LOGIN".equals(intent.getAction())
                || "solmero.com.action.LOGOUT".equals(intent.getAction())) {
            reload();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the EventBus registration made in init.
        super.onDestroy();
        EventBus.unregister(this);
    }

    /**
     * Static entry points that let the response callbacks reach the private handlers.
     */
    public static void dispatchFollowLoaded(HomePageFeaturedFragment fragment,
                                            FolloweListContent content) {
        fragment.onFollowLoaded(content);
    }

    public static void dispatchThreadsLoaded(HomePageFeaturedFragment fragment,
                                             HomePageThreadContent content) {
        fragment.appendThreads(content);
    }

}
