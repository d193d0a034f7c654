/*
 * Shows a list of recommended users, each row with an avatar, a name and a follow button, under a
 * pull-to-refresh layout. init sets up the list and shows the refresh indicator.
 * loadRecommendations requests the users, and onListLoaded stores the items, removes the current
 * user's entry and redraws. The activity and the adapter share the items field: the adapter reads
 * it for its count and for binding rows. The static methods at the end forward to private methods
 * of the activity or adapter, so the listener and consumer objects created with them can reach
 * those methods.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.follow.FollowContent;
import com.solnono.android.net.response.follow.FollowType;
import com.solnono.android.net.response.follow.FolloweListContent;
import com.solnono.android.net.response.follow.FolloweListContent.ItemsBean;
import com.solnono.android.net.response.follow.FollowedResult;
import com.solnono.android.widget.WebViewActivity;
import com.solnono.android.widget.scroll.CommonAdapter;
import com.solnono.android.widget.scroll.CommonRecyclerView;
import com.solnono.android.widget.scroll.LoadMoreState;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.CircleCropTransformation;
import unnamed.CityConfig;
import unnamed.FollowApi;
import com.bumptech.glide.Glide;
import unnamed.RecommendFollowItemClickListener;
import unnamed.RecommendFollowItemFollowClickListener;
import unnamed.RecommendFollowListConsumer;
import unnamed.RecommendFollowRefreshTask;
import unnamed.RecommendFollowResultConsumer;

/**
 * 推荐关注
 *
 */
public class RecommendFollowActivity extends BaseActivity {

    @BindView(R.id.swipe_target)
    CommonRecyclerView recyclerView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    private FollowApi followApi;
    private FollowAdapter adapter;
    /**
     * The adapter's getDataCount and onBindDataViewHolder read whatever list this field holds at
     * the time, so onListLoaded replaces it before it notifies the adapter.
     */
    private List<ItemsBean> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_follow;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.recommend_title);
        followApi = retrofit.create(FollowApi.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FollowAdapter();
        recyclerView.setLoadMoreEnable(true);
        recyclerView.setAdapter(adapter);
        swipeToLoadLayout.setOnRefreshListener(RecommendFollowRefreshTask.create(this));
        // The refresh indicator shows from the start; onListLoaded turns it off once a list
        // arrives.
        swipeToLoadLayout.setRefreshing(true);
    }

    private void loadRecommendations() {
        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        // A signed-out user is sent as an empty uid.
        String uid = isLoggedIn ? AccountManager.getUserId() : "";
        // The millisecond clock value is sent as decimal text, so each call passes a different
        // value.
        long random = System.currentTimeMillis();
        // The consumer is built with this activity; handleListResult is the route into
        // onListLoaded.
        request(followApi.getRecommendUsers(10042L, uid, CityConfig.cityCode, String.valueOf(random), null),
                RecommendFollowListConsumer.create(this));
    }

    private void onListLoaded(FolloweListContent content) {
        // From here on the adapter reads this new list, not the previous one.
        items = content.getItems();
        int index = -1;
        // drop the current user from the recommendations
        for(ItemsBean bean : items) {
            // Uids are compared as strings. If several rows match, index keeps the value found for
            // the last match, and only that one entry is removed.
            if(AccountManager.getUserId().equals(String.valueOf(bean.getUid()))) {
                index = items.indexOf(bean);
            }
        }
        // The removal waits until after the loop, because removing during the for-each would make
        // the iterator throw ConcurrentModificationException.
        if(index > -1) {
            items.remove(index);
        }
        adapter.notifyDataSetChanged();
        swipeToLoadLayout.setRefreshing(false);
        // This is set after every load, so the load-more state is NO_MORE whatever the size of the
        // list.
        adapter.setLoadMoreState(LoadMoreState.NO_MORE);
    }

    public class FollowAdapter extends CommonAdapter {

        FollowAdapter() {}

        @Override
        protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
            return new FollowViewHolder(getLayoutInflater().inflate(R.layout.item_recommend_follow,
                    parent, false));
        }

        @Override
        protected void onBindDataViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FollowViewHolder holder = (FollowViewHolder) viewHolder;
            // position indexes items directly, so it must stay below getDataCount.
            ItemsBean itemsBean = items.get(position);
            Glide.with(RecommendFollowActivity.this)
                    .load(itemsBean.getField3())
                    .placeholder(R.mipmap.icon_mine)
                    .transform(new CircleCropTransformation(RecommendFollowActivity.this))
                    .into(holder.avatar);
            holder.nameText.setText(itemsBean.getField1());

            // Every bind resets the button to the unfollowed style, because a recycled holder may
            // still show the followed state it had for another row.
            setFollowButtonStyle(holder.followButton, false);

            // The holder goes into the listener so that the follow result can restyle this row's
            // button.
            holder.followButton.setOnClickListener(RecommendFollowItemFollowClickListener.create(this, itemsBean, holder));

            holder.contentLayout.setOnClickListener(RecommendFollowItemClickListener.create(this, itemsBean));
        }

        public class FollowViewHolder extends RecyclerView.ViewHolder {

            ImageView avatar;
            TextView nameText;
            Button followButton;
            View contentLayout;

            public FollowViewHolder(View itemView) {
                super(itemView);
                avatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
                nameText = (TextView) itemView.findViewById(R.id.tvName);
                followButton = (Button) itemView.findViewById(R.id.btnFollow);
                contentLayout = itemView.findViewById(R.id.layoutContent);
            }

        }

        @Override
        protected int getDataCount() {
            return items.size();
        }

        /**
         * Sends a FOLLOW request. The row's uid is the followed user and the current user's id,
         * parsed as a long, is the follower. The reply goes to a consumer built with the holder,
         * and onFollowResult leads from there to updateFollowState for that row.
         */
        private void followUser(ItemsBean itemsBean, FollowViewHolder holder, View view) {
            FollowContent content = new FollowContent();
            content.setFollowType(FollowType.FOLLOW.getValue());
            content.setUidFollowing(itemsBean.getUid());
            request(followApi.follow(Long.valueOf(AccountManager.getUserId()), content),
                    RecommendFollowResultConsumer.create(this, holder));
        }

        /**
         * Only a true result switches the button to followed; a false one leaves it as it is.
         */
        private void updateFollowState(FollowViewHolder holder, FollowedResult result) {
            if(result.isResult()) {
                setFollowButtonStyle(holder.followButton, true);
            }
        }

        /**
         * followed true gives the followed label, a black border, light grey text and a disabled
         * button, so the user can't press it again. false gives the follow label, a blue border,
         * blue text and an enabled button.
         */
        private void setFollowButtonStyle(Button followButton, boolean followed) {
            followButton.setText(followed ? R.string.label_followed : R.string.recommend_follow);
            followButton.setBackground(getResources().getDrawable(followed
                            ? R.drawable.shape_border_button_black : R.drawable.shape_border_button_blue));
            followButton.setTextColor(getResources().getColor(followed ? R.color.text_light_gray : R.color.yqt_blue));
            followButton.setEnabled(!followed);
        }

        /**
         * Opens the profile page with an empty title. The URL is the web base URL plus
         * /education/profileView/ plus the uid, so uid 42 gives <base>/education/profileView/42.
         */
        private void openProfile(ItemsBean itemsBean, View view) {
            WebViewActivity.startAdaptiveTitle(RecommendFollowActivity.this,
                    URLChooser.getWebUrl() + "/education/profileView/" +
                            itemsBean.getUid(), "");
        }

    }

    /**
     * Each of these static methods only forwards to a private method of the activity or adapter
     * passed in.
     */
    public static void handleListResult(RecommendFollowActivity activity, FolloweListContent content) {
        activity.onListLoaded(content);
    }

    public static void refreshList(RecommendFollowActivity activity) {
        activity.loadRecommendations();
    }

    public static void onProfileClick(FollowAdapter adapter, ItemsBean itemsBean, View view) {
        adapter.openProfile(itemsBean, view);
    }

    public static void onFollowClick(FollowAdapter adapter, ItemsBean itemsBean, FollowAdapter.FollowViewHolder holder, View view) {
        adapter.followUser(itemsBean, holder, view);
    }

    public static void onFollowResult(FollowAdapter adapter, FollowAdapter.FollowViewHolder holder, FollowedResult result) {
        adapter.updateFollowState(holder, result);
    }

}
