/*
 * Lets the user pick one thread from the threads they visited before and returns it as share data
 * to the calling screen. init sets up a two-column staggered grid and fills threads from
 * VisitedThreadStore. The adapter shows that list and records the pick in selectedTid and
 * selectedPosition. The confirm menu item appears only when the list is non-empty; it turns the
 * picked thread into a ShareInfo and finishes with result code 1999. A search screen opened for a
 * result can also hand a thread back: result code 2999 from it is forwarded unchanged under 1999.
 */
package com.solnono.android.ui.child;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ShareInfo;
import com.solnono.android.net.response.social.HomePageThreadContent;
import com.solnono.android.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityConfig;
import com.bumptech.glide.Glide;
import unnamed.VisitedThreadStore;

/**
 * 分享帖子
 */
public class ShareThreadActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView rv;
    /**
     * layoutContent and layoutEmpty are toggled as a pair by loadVisitedThreads, so exactly one of
     * them is visible.
     */
    @BindView(R.id.layoutContent)
    View layoutContent;
    @BindView(R.id.layoutEmpty)
    View layoutEmpty;
    /**
     * This list is replaced wholesale by loadVisitedThreads. The adapter reads this field on
     * every call, so it always shows the current list.
     */
    List<HomePageThreadContent.ThreadsBean> threads = new ArrayList<>();
    ThreadAdapter adapter;
    /**
     * Tid of the picked thread; 0 means nothing is picked, and together with the position sentinel
     * it blocks the confirm action.
     */
    private long selectedTid;
    // 1000 表示尚未选中任何帖子
    private int selectedPosition = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_thread;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("添加帖子");
        StaggeredGridLayoutManager sg = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rv.setLayoutManager(sg);
        // The adapter must exist before loadVisitedThreads, which calls notifyDataSetChanged
        // on it.
        adapter = new ThreadAdapter();
        rv.setAdapter(adapter);
        loadVisitedThreads();
    }

    @OnClick(R.id.layoutSearch)
    void search() {
        // Request code 999 is never checked in onActivityResult; only the result code decides
        // whether the search result is passed on.
        startActivityForResult(new Intent(this, SearchAllThreadsActivity.class), 999);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_thread_share_choose, menu);
        MenuItem itemConfirm = menu.findItem(R.id.confirm);
        // invalidateOptionsMenu in loadVisitedThreads runs this again, so the confirm item tracks
        // whether any visited threads exist.
        itemConfirm.setVisible(threads.size() != 0);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the menu click to the GrowingIO agent before handling it, paired with the
        // handleClickResult call at the end.
        VdsAgent.onOptionsItemSelected(this, item);
        // The home case does not return early, so control still reaches the confirm check and the
        // final agent call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        if (item.getItemId() == R.id.confirm) {
            // All three checks must hold: a tid was picked, the position is not the 1000 sentinel,
            // and the position still indexes into threads. Otherwise confirm does nothing and the
            // screen stays open.
            if (selectedTid != 0 && selectedPosition != 1000 && threads.size() > selectedPosition) {
                HomePageThreadContent.ThreadsBean thread = threads.get(selectedPosition);
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setDescription(thread.getContentShort());
                shareInfo.setTitle(thread.getTitle());
                // The thumbnail is optional; without one, ShareInfo's thumbnail is left unset.
                if (thread.getThumbnail() != null && thread.getThumbnail().getUrl() != null) {
                    shareInfo.setThumbnail(thread.getThumbnail().getUrl());
                }
                // Media is the thread's web page: web base URL + /education/post/ + current group
                // id + tid. This is the same address openThread opens.
                shareInfo.setMedia(URLChooser.getWebUrl() + "/education/post/" + CityConfig.groupId + "/" + thread.getTid());
                Intent data = new Intent();
                data.putExtra("share_info", shareInfo);
                setResult(1999, data);
                finish();
            }
        }
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }

    private void loadVisitedThreads() {
        threads = VisitedThreadStore.getVisitedThreads(this);
        // With zero threads the empty view shows, and after invalidateOptionsMenu the confirm item
        // hides as well.
        layoutEmpty.setVisibility(threads.size() == 0 ? View.VISIBLE : View.GONE);
        layoutContent.setVisibility(threads.size() != 0 ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored, and super runs for every result, including after finish
        // when forwarding.
        if (resultCode == 2999) {
            setResult(1999, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adapter over the outer threads list. A full bind loads images and text, while a payload bind
     * only flips the two selection icons.
     */
    public class ThreadAdapter extends RecyclerView.Adapter<ThreadAdapter.ThreadViewHolder> {


        @Override
        public ThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public ThreadViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new ThreadViewHolder(getLayoutInflater().inflate(R.layout.item_thread_share_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(ThreadViewHolder holder, int position) {
            bindThread(holder, position);
        }

        public void bindThread(final ThreadViewHolder holder, int position) {
            final HomePageThreadContent.ThreadsBean item = threads.get(position);

            // Glide.clear in the else branch stops a recycled holder from keeping an image loaded
            // for an earlier thread.
            if (item.getThumbnail() != null && !TextUtils.isEmpty(item.getThumbnail().getUrl())) {
                Glide.with(ShareThreadActivity.this).load(item.getThumbnail().getUrl()).into(holder.thumbnailView);
            } else {
                Glide.clear(holder.thumbnailView);
            }

            if (item.getTitle() != null) {
                // Title and short content are parsed as HTML, so markup in them renders instead of
                // showing as tags.
                holder.titleView.setText(Html.fromHtml(item.getTitle()));
            }

            if (item.getContentShort() != null) {
                holder.contentView.setText(Html.fromHtml(item.getContentShort()));
            }

            if (item.getUser() != null) {
                if (item.getUser().getAvatarUrl() != null) {
                    Glide.with(ShareThreadActivity.this).load(item.getUser().getAvatarUrl()).placeholder(R.mipmap.icon_mine).into(holder.avatarView);
                } else {
                    Glide.clear(holder.avatarView);
                }
                if (item.getUser().getUsername() != null) {
                    holder.userNameView.setText(item.getUser().getUsername());
                }
            }

            // Full binds redraw the selection state from selectedPosition, so a cell rebound after
            // scrolling keeps its mark.
            if (selectedPosition == position) {
                holder.chooseNormalIcon.setVisibility(View.GONE);
                holder.chooseSelectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.chooseNormalIcon.setVisibility(View.VISIBLE);
                holder.chooseSelectedIcon.setVisibility(View.GONE);
            }

            // Only the unselected icon takes the select click; a click on the card opens the
            // thread page instead of selecting it.
            View.OnClickListener onClickListener = v -> selectItem(holder, item, v);
            holder.chooseNormalIcon.setOnClickListener(onClickListener);
            holder.cardView.setOnClickListener(v -> openThread(item, v));
        }

        public void selectItem(ThreadViewHolder holder, HomePageThreadContent.ThreadsBean item, View v) {
            // Positions come from getLayoutPosition at click time rather than the bind-time
            // position. Clicking the cell that is already picked changes nothing.
            if (selectedPosition != holder.getLayoutPosition()) {
                selectedTid = item.getTid();
                if (selectedPosition != 1000) {
                    // The Boolean payloads reach the three-argument onBindViewHolder, which only
                    // flips icons: false unmarks the old cell and true marks the new one, with no
                    // image reload.
                    adapter.notifyItemChanged(selectedPosition, false);
                }
                adapter.notifyItemChanged(holder.getLayoutPosition(), true);
                selectedPosition = holder.getLayoutPosition();
            }
        }

        public void openThread(HomePageThreadContent.ThreadsBean item, View v) {
            WebViewActivity.start(ShareThreadActivity.this, URLChooser.getWebUrl() + "/education/post/" + CityConfig.groupId + "/" + item.getTid(), "", false);
        }

        @Override
        public void onBindViewHolder(ThreadViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full rebind. Otherwise only the first payload is read,
            // and it must be a Boolean for the cast.
            if (payloads.isEmpty())
                bindThread(holder, position);
            else {
                boolean payload = (boolean) payloads.get(0);
                if (payload) {//选中
                    holder.chooseNormalIcon.setVisibility(View.GONE);
                    holder.chooseSelectedIcon.setVisibility(View.VISIBLE);
                } else {//未选中
                    holder.chooseNormalIcon.setVisibility(View.VISIBLE);
                    holder.chooseSelectedIcon.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return threads.size();
        }

        /**
         * All child views are looked up once, when the holder is created, so binds never search
         * the view tree.
         */
        public class ThreadViewHolder extends RecyclerView.ViewHolder {
            View chooseNormalIcon, chooseSelectedIcon;
            public ImageView avatarView;
            public ImageView thumbnailView;
            public TextView titleView, contentView;
            public TextView userNameView;
            public View cardView;

            public ThreadViewHolder(View itemView) {
                super(itemView);
                chooseNormalIcon = itemView.findViewById(R.id.ivChooseN);
                chooseSelectedIcon = itemView.findViewById(R.id.ivChooseS);
                avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
                thumbnailView = (ImageView) itemView.findViewById(R.id.ivThumbnail);
                titleView = (TextView) itemView.findViewById(R.id.txtTitle);
                contentView = (TextView) itemView.findViewById(R.id.txtContent);
                userNameView = (TextView) itemView.findViewById(R.id.txtUserName);
                cardView = itemView.findViewById(R.id.cardThread);
            }
        }
    }

}
