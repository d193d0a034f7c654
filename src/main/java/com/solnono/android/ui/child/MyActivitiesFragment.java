/*
 * Lists a user's activity sign-ups a page at a time, fetches more when the user scrolls to the
 * end, and starts over on refresh. Each request reads arg_type to choose the current or history
 * endpoint and sends the running offset with a page size of 10. Results reach handleResult, which
 * appends the items, advances offset and sets the footer label. The scroll listener and the result
 * and error paths share hasMore and loadingMore, so a scroll does not ask for a new page while its
 * last request is still pending. The inner adapter draws each sign-up and opens its detail page on
 * click.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.CommonFooter;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.marketing.MyActivityContent;
import com.solnono.android.widget.WebViewActivity;

import java.util.ArrayList;

import retrofit2.Call;

import unnamed.ActivityService;
import unnamed.AccountManager;
import com.bumptech.glide.Glide;
import unnamed.MessageFormatter;
import unnamed.MyActivitiesConsumer;
import unnamed.MyActivitiesRefreshCallback;
import unnamed.MyActivityItemClickListener;
import unnamed.WrapperAdapter;

public class MyActivitiesFragment extends BaseFragment {
    @BindView(R.id.swipe_target)
    LRecyclerView rv;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    LinearLayoutManager layoutManager;
    @BindView(R.id.empty_view)
    View emptyView;

    private ActivityService service;

    private WrapperAdapter adapter;

    /**
     * Set from each response; while it is false, scrolling to the end fetches nothing more.
     */
    private boolean hasMore;
    /**
     * Counts the items already received. It is sent as the start of the next page and reset to 0
     * on refresh.
     */
    private int offset = 0;
    private int pageSize = 10;
    /**
     * True while a page asked for by scrolling is on its way, so further scroll callbacks do not
     * ask for the same offset again.
     */
    private boolean loadingMore;

    /**
     * Backs the inner adapter. Every page is appended here, so its size also drives the scroll
     * check and the empty view.
     */
    private ArrayList<MyActivityContent.ApplicationsBean> activities = new ArrayList<>();
    private TextView footerText;
    private Handler handler = new Handler();
    // Stops the refresh indicator if loading takes too long.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            swipeToLoadLayout.setRefreshing(false);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        layoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(layoutManager);

        // The list is replaced before the adapter is built. The adapter reads this field on every
        // call, so it always sees the current list.
        activities = new ArrayList<>();
        adapter = new WrapperAdapter(new ActivitiesAdapter());
        rv.setAdapter(adapter);
        rv.setEmptyView(emptyView);

        // The footer's text view is kept so the scroll listener and handleResult can change its
        // label without looking it up again.
        CommonFooter footerView = new CommonFooter(getActivity(), R.layout.layout_footer_load_more);
        adapter.addFooterView(footerView);
        footerText = (TextView) adapter.getFooterView().findViewById(R.id.txtFooter);

        // The service must exist before loadActivities runs, because that method builds its call
        // from it.
        service = retrofit.create(ActivityService.class);

        loadActivities();

        swipeToLoadLayout.setLoadMoreEnabled(true);
        swipeToLoadLayout.setOnRefreshListener(MyActivitiesRefreshCallback.create(this));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This fires only when the row at position activities.size() + 1 is fully visible.
                // With 10 items loaded that is position 11, which the code treats as the end of
                // the list.
                if (layoutManager.findLastCompletelyVisibleItemPosition()
                        == activities.size() + 1) {
                    // If position 1 is the first fully visible row while the end is also fully
                    // visible, the whole list fits on screen and the footer is hidden.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 1) {
                        adapter.getFooterView().setVisibility(View.GONE);
                    } else {
                        adapter.getFooterView().setVisibility(View.VISIBLE);
                    }
                    // loadingMore is set before the request goes out, so later scroll events at
                    // the same end do not ask for the same offset again. handleResult or
                    // onApiError clears it.
                    if (hasMore && !loadingMore) {
                        loadingMore = true;
                        footerText.setText("正在加载...");
                        loadActivities();
                    }
                }
            }
        });
    }

    /**
     * Clearing the list and notifying the adapter empties the screen first. offset must return to
     * 0 before loadActivities reads it, or the refresh would fetch from the old position.
     */
    private void resetAndReload() {
        activities.clear();
        adapter.notifyDataSetChanged();
        offset = 0;
        loadActivities();
        // If no result arrives within 10 seconds, refreshTask stops the spinner. handleResult
        // cancels this task when a result arrives.
        handler.postDelayed(refreshTask, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending refresh timeout so it does not run while the fragment is paused.
        handler.removeCallbacks(refreshTask);
    }

    private void refreshView() {
        adapter.notifyDataSetChanged();
        if (activities.size() == 0) {
            adapter.getFooterView().setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadActivities() {
        // Falls back to 0, the current list, when the argument is missing.
        int type = getArguments().getInt("arg_type", 0);
        Call call = null;
        if (type == 0) {
            call = service.fetchCurrentActivities(AccountManager.getUserId(),
                    offset,
                    pageSize,
                    System.currentTimeMillis());
        } else if(type == 1) {
            call = service.fetchHistoryActivities(AccountManager.getUserId(),
                    offset,
                    pageSize,
                    System.currentTimeMillis());
        }
        // The consumer is built around this fragment, and the static onResult below is the entry
        // that hands content to handleResult.
        request(call, MyActivitiesConsumer.create(this));
    }

    private void handleResult(MyActivityContent content) {
        // Cleared first so the next scroll to the end may ask for another page.
        loadingMore = false;
        hasMore = content.getHasMore();
        if (hasMore) {
            footerText.setText("上拉加载");
        } else {
            footerText.setText("没有更多了");
        }
        // Items are appended, not replaced, so a refresh depends on resetAndReload having cleared
        // the list. For example, offset 10 plus 7 new items shows 17 items and makes 17 the next
        // offset.
        activities.addAll(content.getApplications());
        refreshView();
        offset += content.getApplications().size();
        // The result has arrived, so this stops the pull-to-refresh spinner and cancels the
        // 10-second timeout.
        swipeToLoadLayout.setRefreshing(false);
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onApiError(Call call, @Nullable ErrorResponse response) {
        super.onApiError(call, response);
        // Clearing loadingMore lets the next scroll to the end retry the same offset, which did
        // not advance on failure.
        loadingMore = false;
        rv.setRefreshing(false);
    }

    /**
     * These static bridges let helper classes outside the fragment reach its private handleResult
     * and resetAndReload.
     */
    public static void onResult(MyActivitiesFragment fragment, MyActivityContent response) {
        fragment.handleResult(response);
    }

    public static void reload(MyActivitiesFragment fragment) {
        fragment.resetAndReload();
    }

    /**
     * Forwards a card click to the adapter's private openDetail. itemView is passed along, but
     * openDetail does not use it.
     */
    public static void onItemClick(final ActivitiesAdapter adapter,
                                 final MyActivityContent.ApplicationsBean activity,
                                 final View itemView) {
        adapter.openDetail(activity, itemView);
    }

    public class ActivitiesAdapter extends RecyclerView.Adapter {

        ActivitiesAdapter() {}

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createItemViewHolder, so this cast to ActivityViewHolder
            // holds.
            bindItemViewHolder((ActivityViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ActivityViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new ActivityViewHolder(getActivity().getLayoutInflater()
                    .inflate(R.layout.layout_item_activities, parent, false));
        }

        public void bindItemViewHolder(ActivityViewHolder holder, int position) {
            // position indexes straight into activities, so getItemCount and this list must stay
            // in step.
            final MyActivityContent.ApplicationsBean activity
                    = activities.get(position);
            if (activity.getCampaignName() != null) {
                holder.name.setText(activity.getCampaignName());
            }

            // Status codes 100, 200 and 300 each set their own label and colour; any other code
            // changes neither here.
            switch (activity.getStatus()) {
                case 100:
                    holder.state.setText("报名成功");
                    holder.state.setTextColor(getResources().getColor(R.color.yqt_blue));
                    break;
                case 200:
                    holder.state.setText("等待确认");
                    holder.state.setTextColor(getResources().getColor(R.color.text_light));
                    break;
                case 300:
                    holder.state.setText("报名未成功");
                    holder.state.setTextColor(getResources().getColor(R.color.text_light));
                    break;
                default:
                    break;
            }

            if (activity.getCampaignThumbnail() != null) {
                // Glide skips its memory cache for these thumbnails, and the white placeholder
                // shows until the image arrives.
                Glide.with(getActivity())
                        .load(activity.getCampaignThumbnail())
                        .skipMemoryCache(true)
                        .placeholder(R.mipmap.pure_white)
                        .into(holder.icon);
            } else {
                // Clearing the Glide request stops a load started for an earlier item on this
                // recycled view from overwriting the placeholder.
                Glide.clear(holder.icon);
                holder.icon.setImageResource(R.mipmap.pure_white);
            }
            // An activity that starts and ends on the same day shows its start date and time.
            // Otherwise the start and end dates are joined with a dash.
            if (MessageFormatter.isSameDay(activity.getStartTs(), activity.getEndTs())) {
                holder.time.setText(MessageFormatter.formatDate("yyyy.MM.dd  HH:mm",
                        activity.getStartTs()));
            } else {
                holder.time.setText(MessageFormatter.formatDate("yyyy.MM.dd",
                        activity.getStartTs()) + " - " + MessageFormatter.formatDate("yyyy.MM.dd",
                        activity.getEndTs()));
            }
            // A new listener is set on each bind, so a click always refers to the item now shown
            // in this holder.
            holder.card.setOnClickListener(MyActivityItemClickListener.create(this, activity));
        }

        private void openDetail(MyActivityContent.ApplicationsBean activity, View itemView) {
            // The detail URL is the web base from URLChooser followed by /education/campaign/ and
            // the item's cid.
            WebViewActivity.startAdaptiveTitle(getActivity(), URLChooser.getWebUrl() +
                            "/education/campaign/"+activity.getCid(),
                    "活动详情");
        }

        @Override
        public int getItemCount() {
            return activities.size();
        }

        /**
         * Looks up its views once when created, so binding does not repeat findViewById.
         */
        class ActivityViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;
            TextView time;
            TextView state;
            View card;

            public ActivityViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView)itemView.findViewById(R.id.ivActIcon);
                name = (TextView)itemView.findViewById(R.id.txtActName);
                time = (TextView)itemView.findViewById(R.id.txtActTime);
                state = (TextView)itemView.findViewById(R.id.txtApplyState);
                card = itemView.findViewById(R.id.cardAct);
            }
        }
    }
}
