/*
 * Shows a two-column staggered grid of threads of one type, fetched 30 at a time from the social
 * API and appended as the user scrolls. loadThreads sends a request at offset loadedCount and sets
 * loading, so a second call does nothing until the page settles. A successful page reaches
 * appendThreads through onThreadsLoaded, and a failure reaches onApiError; both clear loading.
 * reload empties the list, and if a page is still on its way it marks that page stale, so
 * dropStaleLoad discards it and asks for the first page instead. Scroll changes are reported to
 * the parent HomePageContentFragment, which is told whether the grid sits at its top.
 */
package com.solnono.android.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.widget.WebViewActivity;
import com.solnono.android.widget.scroll.CommonAdapter;
import com.solnono.android.widget.scroll.CommonRecyclerView;
import com.solnono.android.widget.scroll.LoadMoreState;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import unnamed.AccountManager;
import unnamed.CircleCropTransformation;
import unnamed.CityConfig;
import unnamed.DataTracer;
import unnamed.HomePageListRefreshCallback;
import unnamed.HomePageListThreadCallback;
import unnamed.RoundedCornersTransformation;
import unnamed.SocialApi;
import unnamed.WebNavigator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 首页帖子列表
 */
public class HomePageListFragment extends BaseFragment {
    /**
     * 已加载的帖子数量，作为下次请求的偏移量
     */
    int loadedCount;

    /**
     * True from the moment loadThreads sends a request until appendThreads, onApiError or
     * dropStaleLoad clears it. While it is true, loadThreads returns at once, which is why reload
     * leaves the first-page request to dropStaleLoad.
     */
    protected boolean loading;
    /**
     * Set by a full reload that comes while a page is on its way: that page belongs to the cleared
     * list, so it is dropped when it comes and the first page asked for then.
     */
    protected boolean staleLoad;
    /**
     * Backs the adapter: getDataCount returns its size and rows are bound by indexing into it.
     * Pages are appended to it, and only reload clears it.
     */
    protected List<HomePageThreadContent.ThreadsBean> threads = new ArrayList<HomePageThreadContent.ThreadsBean>();
    /**
     * Created in init from retrofit, so init must run before any loadThreads call.
     */
    protected SocialApi threadService;
    //帖子列表数据集的适配器
    protected CommonAdapter adapter;
    protected StaggeredGridLayoutManager layoutManager;
    @BindView(R.id.recyclerView)
    CommonRecyclerView recyclerView;

    /**
     * Copied from each page's isHasMore flag; reload sets it back to true.
     */
    protected boolean hasMore = true;
    /**
     * Recomputed from AccountManager's login state in init and in every reload.
     */
    protected boolean guestMode = true;
    /**
     * Parent fragment, cast in init, so this fragment only works nested in a
     * HomePageContentFragment. It stays null until init runs, which setUserVisibleHint checks for.
     */
    protected HomePageContentFragment contentFragment;
    private View headerView;
    TextView footerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homepage_latest;
    }

    protected boolean refreshPending;

    int thumbnailWidth; //帖子的缩略图宽度

    @Override
    protected void init(Bundle savedInstanceState) {
        // Login state is read once here, and again on each reload.
        guestMode = !AccountManager.getInstance().isLoggedIn();

        contentFragment = (HomePageContentFragment) getParentFragment();
        //获取当前设备宽度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Two columns share the screen width minus one divider, e.g. (1080 - 24) / 2 = 528 px per
        // thumbnail.
        thumbnailWidth = (width - getActivity().getResources().getDimensionPixelSize(R.dimen.divider_thread_homepage)) / 2;

        // Must exist before loadThreads at the end of init uses it.
        threadService = retrofit.create(SocialApi.class);
        //构造帖子列表底部的视图
        footerView = (TextView) getActivity().getLayoutInflater().
                inflate(R.layout.footer_homepage_threads, null);
        //初始化瀑布式布局管理器，参数为列数
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        //设置帖子间距策略
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        layoutManager.setAutoMeasureEnabled(true);

        //构造列表头部视图
        headerView = getActivity().getLayoutInflater().inflate(R.layout.homepage_list_header, null, false);

        //绑定到帖子列表视图上
        recyclerView.setLayoutManager(this.layoutManager);
        //构造数据集提供器
        adapter = createAdapter();
        //设置为瀑布流布局模式
        adapter.setLayoutManagerType(CommonAdapter.LayoutManagerType.Stagger);
        //启用上拉加载更多
        recyclerView.setLoadMoreEnable(true);

        recyclerView.setAdapter(adapter);
        // Reaching the end of the list goes through this listener; loadThreads continues from
        // loadedCount.
        recyclerView.setOnLoadMoreListener(HomePageListRefreshCallback.create(this));
        //监听滚动事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Re-checked on every scroll state change, so the parent learns when the grid
                // reaches or leaves its top.
                updateChildScrollUp();
            }
        });

        //首次加载帖子列表
        loadThreads();
        // Empty here; called right after the first load starts, as reload does too.
        onRefreshFinished();
    }

    /**
     * Hook for subclasses to supply another adapter. It stores the adapter in the field as well as
     * returning it, and init assigns the result again.
     */
    protected CommonAdapter createAdapter() {
        adapter = new ThreadAdapter();
        return adapter;
    }

    /**
     * 加载首页帖子列表
     */
    protected void loadThreads() {
        // Only one page request may be in flight; a call while loading is silently dropped.
        if (!loading) {
            // Keeps its default when the fragment was created without arguments.
            String threadType = "";
            //获取指定的帖子分类
            Bundle args = getArguments();
            if (null != args) {
                threadType = args.getString("arg_thread_type");
            }
            loading = true;
            // Hidden again by appendThreads or dropStaleLoad.
            showProgressDialog();
            //显示加载中动画
            adapter.setLoadMoreState(LoadMoreState.LOADING);
            //从已加载的数量处请求下一页帖子
            request(threadService.getGroupThreadsByType(CityConfig.groupId, loadedCount, 30, threadType),
                    HomePageListThreadCallback.create(this));
        }
    }

    private void appendThreads(HomePageThreadContent data) {
        // A page asked for before a reload must not land in the cleared list; dropStaleLoad
        // requests page one in its place.
        if (dropStaleLoad()) {
            return;
        }
        threads.addAll(data.getThreads());
        //更新已加载的帖子数量
        loadedCount += data.getThreads().size();
        // The footer's row takes the first new thread, so a list that showed only the footer stays at its top.
        adapter.notifyItemChanged(loadedCount - data.getThreads().size());
        // Example: with 30 threads shown and 30 more arriving, loadedCount becomes 60, row 30 is
        // marked changed and rows 31 to 60 are inserted.
        adapter.notifyItemRangeInserted(loadedCount - data.getThreads().size() + 1, data.getThreads().size());
        hasMore = data.isHasMore();
        if (!hasMore) {
            adapter.setLoadMoreState(LoadMoreState.NO_MORE);
        } else {
            adapter.setLoadMoreState(LoadMoreState.SCROLL_TO_LOAD);
        }

        if (data.isHasMore()) {
            adapter.setLoadMoreState(LoadMoreState.SCROLL_TO_LOAD);
        } else {
            adapter.setLoadMoreState(LoadMoreState.NO_MORE);
        }
        // Ends the parent's pull-to-refresh indicator, which may have started this load.
        contentFragment.stopRefreshing();
        loading = false;
        hideProgress();
    }

    /**
     * Starts the list over from offset 0 and re-reads the login state.
     */
    public void reload() {
        guestMode = !AccountManager.getInstance().isLoggedIn();
        loadedCount = 0;
        threads.clear();
        hasMore = true;
        // The adapter is told about the empty list before any new page arrives, so it never
        // indexes past the cleared threads.
        adapter.notifyDataSetChanged();
        // If a page is in flight, loading is still true, so the loadThreads call below does
        // nothing and dropStaleLoad later asks for page one. Otherwise staleLoad is false and
        // loadThreads sends offset 0 right away.
        staleLoad = loading;
        loadThreads();
        onRefreshFinished();
    }

    /**
     * Drops a page (or its failure) asked for before a full reload and asks for the first page
     * instead; false for any other page.
     */
    protected boolean dropStaleLoad() {
        // loading is cleared before loadThreads so its guard lets the request through; reload has
        // already set loadedCount to 0.
        if (!staleLoad) {
            return false;
        }
        staleLoad = false;
        loading = false;
        hideProgress();
        loadThreads();
        return true;
    }

    /**
     * Empty hook that init and reload call after starting a load.
     */
    public void onRefreshFinished() {
    }

    /**
     * 帖子适配器
     */
    public class ThreadAdapter extends CommonAdapter {
        /**
         * Built once per adapter and reused for every thumbnail.
         */
        private BitmapTransformation cornerTransform;

        /**
         * Needs getActivity() and resources, so the adapter can only be built while the fragment
         * is attached.
         */
        public ThreadAdapter() {
            cornerTransform = new RoundedCornersTransformation(getActivity(),
                    getResources().getDimensionPixelSize(R.dimen.corner_radius_2dp));
        }

        @Override
        protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            return new ThreadViewHolder(getActivity().getLayoutInflater().
                    inflate(R.layout.item_homepage_thread, parent, false));
        }

        @Override
        protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, final int position) {
            HomePageThreadContent.ThreadsBean thread = threads.get(position);
            final ThreadViewHolder myHolder = (ThreadViewHolder) holder;
            if (thread != null) {
                // Each branch sets all three views, because a recycled holder may still show the
                // other kind of thread.
                if (thread.isRec()) {
                    myHolder.recIcon.setVisibility(View.VISIBLE);
                    myHolder.replyCountView.setVisibility(View.GONE);
                    myHolder.commentIcon.setVisibility(View.GONE);
                } else {
                    myHolder.recIcon.setVisibility(View.GONE);
                    myHolder.commentIcon.setVisibility(View.VISIBLE);
                    myHolder.replyCountView.setVisibility(View.VISIBLE);
                }
                //加载缩略图
                if (null != thread.getThumbnail()) {
                    String thumbnail = thread.getThumbnail().getUrl();
                    myHolder.thumbnailView.setVisibility(View.VISIBLE);

                    //设置缩略图的显示尺寸
                    ViewGroup.LayoutParams layoutParams = myHolder.thumbnailView.getLayoutParams();
                    // The height comes from the ratio before the image loads, e.g. 528 * 1.5 = 792
                    // px, so each card keeps its size while loading.
                    layoutParams.height = (int) (thumbnailWidth * thread.getThumbnail().getRatio());

                    myHolder.thumbnailView.setLayoutParams(layoutParams);

                    Glide.with(getActivity())
                            .load(thumbnail)
                            .transform(cornerTransform)
                            .dontAnimate()
                            .into(myHolder.thumbnailView);
                } else {
                    // Cancels any Glide load still aimed at this recycled view, so an earlier
                    // thread's thumbnail cannot appear on a thread without one.
                    Glide.clear(myHolder.thumbnailView);
                    myHolder.thumbnailView.setVisibility(View.GONE);
                }
                //跳转到帖子详情
                myHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        HomePageThreadContent.ThreadsBean thread = threads.get(position);
                        //推荐内容走单独的跳转
                        if (thread.isRec()) {
                            // Recommended threads open through WebNavigator by type id and tid,
                            // and the click is also tracked.
                            WebNavigator.openPage(getActivity(), thread.getTypeId(), thread.getTid());
                            DataTracer.getInstance().trackRecClick(thread.getTypeId() + "," + thread.getTid());
                        } else {
                            // Other threads open a web page whose path holds the group id and the
                            // thread's tid.
                            WebViewActivity.startAdaptiveTitle(getBaseActivity(), URLChooser.getWebUrl()+"/education/post/"+CityConfig.groupId+"/"+threads.get(position).getTid(),"");
                        }
                    }
                });
                // Without an avatar URL, or when loading fails, the default mine icon is shown.
                if (thread.getUser().getAvatarUrl() != null) {
                    Glide.with(getActivity())
                            .load(thread.getUser().getAvatarUrl())
                            .placeholder(R.mipmap.icon_mine)
                            .transform(new CircleCropTransformation(getActivity()))
                            .error(R.mipmap.icon_mine)
                            .dontAnimate()
                            .into(myHolder.avatarView);
                } else {
                    myHolder.avatarView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_mine));
                }
                if (thread.getUser().getUsername() != null) {
                    myHolder.userNameView.setText(thread.getUser().getUsername() + "");
                } else {
                    myHolder.userNameView.setText("");
                }
                if (thread.getTitle() != null) {
                    // Html.fromHtml renders markup in the title and the short content instead of
                    // showing the tags.
                    myHolder.titleView.setText(Html.fromHtml(thread.getTitle()));
                } else {
                    myHolder.titleView.setText("");
                }
                if (thread.getContentShort() != null) {
                    myHolder.contentView.setText(Html.fromHtml(thread.getContentShort()));
                } else {
                    myHolder.contentView.setText("");
                }
                // Set for every thread, including recommended ones, where the view is hidden.
                myHolder.replyCountView.setText(thread.getReplyCount() + "");
            }
        }

        @Override
        protected int getDataCount() {
            // Rows are counted straight from threads, so notifications must follow every change to
            // that list.
            return threads.size();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onApiError(Call call, @Nullable ErrorResponse errRes) {
        super.onApiError(call, errRes);
        // Clears the parent's refresh state and the loading flag on failure, so a later scroll or
        // reload can request again.
        contentFragment.stopRefreshing();
        loading = false;
        // A page asked for before a full reload failed: the reload asks for the first page now.
        dropStaleLoad();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {  //onResume
            // This hint can arrive before init, while contentFragment and layoutManager are still
            // unset.
            if (contentFragment == null) {
                return;
            }
            updateChildScrollUp();
        }
    }

    private void updateChildScrollUp() {
        // Returns one position per span, two here; only the first column is checked.
        int[] completelyVisibleViews = layoutManager.findFirstCompletelyVisibleItemPositions(null);
        boolean isScrolledToHeader = false;
        if (completelyVisibleViews != null && completelyVisibleViews.length > 0 &&
                completelyVisibleViews[0] == 0) {
            isScrolledToHeader = true;
        }
        // Example: positions [0, 1] mean item 0 is fully visible, so child scroll-up is disabled;
        // [4, 5] enable it.
        contentFragment.setChildScrollUpEnabled(!isScrolledToHeader);
    }

    private int[] scrollPosition = new int[2];

    /**
     * Looks up every child view once per holder, so binding does no view searches.
     */
    public class ThreadViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        ImageView thumbnailView;
        TextView userNameView;
        TextView titleView;
        TextView contentView;
        TextView replyCountView;

        View commentIcon;
        View recIcon;

        CardView cardView;

        public ThreadViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardThread);
            thumbnailView = (ImageView) itemView.findViewById(R.id.ivThumbnail);
            titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            contentView = (TextView) itemView.findViewById(R.id.txtContent);
            avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
            userNameView = (TextView) itemView.findViewById(R.id.txtUserName);
            replyCountView = (TextView) itemView.findViewById(R.id.txtReplyNum);
            recIcon = itemView.findViewById(R.id.iconRec);
            commentIcon = itemView.findViewById(R.id.iconComment);
        }
    }

    /**
     * Lets code outside the class, such as the page callback, reach the private appendThreads.
     */
    public static void onThreadsLoaded(HomePageListFragment fragment, HomePageThreadContent data) {
        fragment.appendThreads(data);
    }

    /**
     * Asks for the next page from loadedCount; it does not clear the list as reload does.
     */
    public static void reloadThreads(HomePageListFragment fragment) {
        fragment.loadThreads();
    }

}
