/*
 * Shows a paged list of people fetched through FollowApi by row offset. loadFirstPage and
 * loadNextPage send requests whose callback classes come back through the static showFollowers and
 * showMoreFollowers. onFirstPage replaces the list and onNextPage appends to it; both end in
 * onPageShown, which clears the loading flag and sets the footer. The people list feeds both the
 * adapter and the offset of the next request. The loading and hasMore flags keep load-more from
 * firing twice or past the end.
 */
package com.solnono.android.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.LoadingFooter;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.follow.FolloweListContent;
import com.solnono.android.net.response.follow.FollowersContent;
import com.solnono.android.ui.child.RecommendFollowActivity;
import com.solnono.android.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import unnamed.AccountManager;
import unnamed.CircleCropTransformation;
import unnamed.FollowApi;
import unnamed.FollowedPeopleFollowersCallback;
import unnamed.FollowedPeopleMoreFollowersCallback;
import unnamed.FollowedPeopleLoadMoreAction;
import unnamed.FollowedPeopleReloadAction;
import unnamed.LoadingFooterHelper;
import unnamed.WrapperAdapter;

/**
 * The people the user follows (extra followedTag "my_followed") or the user's followers
 * ("followed_mine"), 20 a page: pull to reload, scroll to the end for the next page. A row opens
 * the person's profile page; with nobody listed, the empty panel offers recommended people.
 */
public class FollowedPeopleActivity extends BaseActivity {
    /**
     * Rows asked for per request; the same value goes to the footer helper.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.rvGroups) LRecyclerView rvGroups;
    @BindView(R.id.iv_empty_icon) ImageView ivEmptyIcon;
    @BindView(R.id.tv_not_followed_tips) TextView tvNotFollowedTips;
    @BindView(R.id.tv_not_followed_advices) TextView tvNotFollowedAdvices;
    @BindView(R.id.tv_followed_action) TextView tvFollowedAction;
    @BindView(R.id.ll_empty_view) LinearLayout llEmptyView;

    /**
     * Set once from the extra; any other value, or none, lists the user's followers.
     */
    private boolean myFollowed;
    private FollowApi followApi;
    /**
     * The single source for the adapter's rows and for the next page's offset, so every change to
     * it is followed by an adapter notify.
     */
    private final List<FolloweListContent.ItemsBean> people = new ArrayList<>();
    private PeopleAdapter adapter;
    /**
     * False until the first page arrives, so load-more does nothing before then.
     */
    private boolean hasMore;
    /**
     * Set before each request and cleared in onPageShown or onApiError; while it is set,
     * loadNextPage ignores further scrolls to the end.
     */
    private boolean loading;

    @Override protected int getLayoutId() {
        return R.layout.activity_followed_people;
    }

    @Override protected void init(Bundle savedInstanceState) {
        myFollowed = "my_followed".equals(getIntent().getStringExtra("followedTag"));
        setTitle(myFollowed ? R.string.followed_people_title_mine : R.string.followed_people_title_me);
        tvNotFollowedTips.setText(myFollowed ? R.string.followed_people_empty_mine : R.string.followed_people_empty_me);
        tvNotFollowedAdvices.setText(myFollowed ? R.string.followed_people_advice_mine : R.string.followed_people_advice_me);
        followApi = createApi(FollowApi.class);
        adapter = new PeopleAdapter();
        rvGroups.setLayoutManager(new LinearLayoutManager(this));
        rvGroups.setAdapter(new WrapperAdapter(adapter));
        rvGroups.setOnRefreshListener(FollowedPeopleReloadAction.create(this));
        rvGroups.setOnLoadMoreListener(FollowedPeopleLoadMoreAction.create(this));
        rvGroups.setRefreshing(true);
    }

    private Call<ContentWrapper<FollowersContent>> page(int rowStart) {
        // Both lists use the same user id; only the endpoint differs.
        Long uid = Long.valueOf(AccountManager.getUserId());
        // rowStart is an offset in rows, not a page number: the third page starts at 40.
        return myFollowed ? followApi.getFollowing(uid, rowStart, PAGE_SIZE) : followApi.getFollowers(uid, rowStart, PAGE_SIZE);
    }

    /** Pull-to-refresh: the first page again. */
    private void loadFirstPage() {
        // The offset is 0 whatever is listed, because the reply replaces the whole list.
        loading = true;
        request(page(0), FollowedPeopleFollowersCallback.create(this));
    }

    /** Load-more: the page after the people listed. */
    private void loadNextPage() {
        // For example, with 40 listed and hasMore false, scrolling to the end sends nothing.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        LoadingFooterHelper.setFooterState(this, rvGroups, PAGE_SIZE, LoadingFooter.State.Loading, null);
        // The offset is the count already listed; with 20 shown, rows from 20 are requested.
        request(page(people.size()), FollowedPeopleMoreFollowersCallback.create(this));
    }

    private void onFirstPage(FollowersContent content) {
        people.clear();
        people.addAll(content.getItems());
        // A full refresh is needed because the old rows were all replaced.
        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh spinner.
        rvGroups.refreshComplete();
        onPageShown(content);
        // The empty panel is decided only on a first page, so an empty later page never shows it.
        llEmptyView.setVisibility(people.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onNextPage(FollowersContent content) {
        // Captured before addAll so the inserted range is right: 20 listed plus 15 new notifies
        // rows 20 to 34.
        int start = people.size();
        people.addAll(content.getItems());
        adapter.notifyItemRangeInserted(start, content.getItems().size());
        onPageShown(content);
    }

    /**
     * Shared end of both page handlers; the footer shows Normal while more can load and TheEnd
     * once none is left.
     */
    private void onPageShown(FollowersContent content) {
        loading = false;
        hasMore = content.isHasMore();
        LoadingFooterHelper.setFooterState(this, rvGroups, PAGE_SIZE,
                hasMore ? LoadingFooter.State.Normal : LoadingFooter.State.TheEnd, null);
    }

    /**
     * Clears the loading flag so the next scroll can retry, and stops the spinner; hasMore keeps
     * its last value.
     */
    @Override public void onApiError(Call call, ErrorResponse errorResponse) {
        super.onApiError(call, errorResponse);
        loading = false;
        rvGroups.refreshComplete();
    }

    @OnClick(R.id.tv_followed_action) void onClick() {
        openActivity(RecommendFollowActivity.class);
    }

    class PeopleAdapter extends RecyclerView.Adapter<PersonHolder> {
        @Override public PersonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PersonHolder(getLayoutInflater().inflate(R.layout.item_followed_people, parent, false));
        }

        @Override public void onBindViewHolder(PersonHolder holder, int position) {
            // Final so the click listener below can capture it.
            final FolloweListContent.ItemsBean person = people.get(position);
            // field1 goes to the name view and field3 is loaded as the avatar.
            holder.tvName.setText(person.getField1());
            // icon_mine shows while the avatar loads and when it fails, and the image is cropped
            // to a circle.
            Glide.with(FollowedPeopleActivity.this).load(person.getField3())
                    .placeholder(R.mipmap.icon_mine).error(R.mipmap.icon_mine)
                    .transform(new CircleCropTransformation(FollowedPeopleActivity.this)).into(holder.ivAvatar);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The profile page URL is the web base plus the person's uid; the empty title
                    // is passed so the page can set its own.
                    WebViewActivity.startAdaptiveTitle(FollowedPeopleActivity.this,
                            URLChooser.getWebUrl() + "/education/profileView/" + person.getUid(), "");
                }
            });
        }

        @Override public int getItemCount() {
            return people.size();
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity.
     */
    static class PersonHolder extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;

        PersonHolder(View itemView) {
            super(itemView);
            ivAvatar = (ImageView) itemView.findViewById(R.id.ivAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    /**
     * Static entry points for the callback and listener classes.
     */
    public static void showFollowers(FollowedPeopleActivity activity, FollowersContent content) {
        activity.onFirstPage(content);
    }

    public static void showMoreFollowers(FollowedPeopleActivity activity, FollowersContent content) {
        activity.onNextPage(content);
    }

    public static void loadMore(FollowedPeopleActivity activity) {
        activity.loadNextPage();
    }

    public static void reload(FollowedPeopleActivity activity) {
        activity.loadFirstPage();
    }
}
