/*
 * Lists the signed-in user's own threads in the same layout and two-column grid as the favorites
 * screen, paged ten at a time using loadedCount as the offset. When isFirstPage is set, a page
 * reply first clears the list. A second request then fetches counts for the page's thread ids, and
 * only when it returns are the threads appended and the list rebound. Once there is at least one
 * thread, the adapter puts a post-thread entry row at position 0, so thread rows are shifted down
 * by one. Refresh, a login broadcast and a return from the post screen restart from offset zero.
 */
package com.solnono.android.ui.child;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.LoadingFooter;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.net.response.social.FavoriteCountContent;
import com.solnono.android.net.response.social.ThreadsContent;
import com.solnono.android.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

import unnamed.BaseRecyclerAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.CircleCropTransformation;
import unnamed.CityConfig;
import unnamed.WrapperAdapter;
import unnamed.IdGenerator;
import com.bumptech.glide.Glide;
import unnamed.ItemClickListener;
import unnamed.LoadingFooterHelper;
import unnamed.PageTrack;
import unnamed.LoadMoreListener;
import unnamed.RefreshListener;
import unnamed.ResultCallback;
import unnamed.SocialApi;

@PageTrack(value = "MyViewPage.MyArticleViewPage")
public class MyThreadFragment extends BaseFragment implements BaseActivity.MessageListener {
    @BindView(R.id.list)
    LRecyclerView mRecyclerView;
    SocialApi threadService;
    View emptyView;
    Button postButton;
    /**
     * Taken once for the class, so only returns from the post screen trigger a reload.
     */
    private static final int postRequestCode = IdGenerator.nextId();
    /**
     * Offset of the next page. It counts threads only, not the entry row. Being static, it is
     * shared by every instance of this fragment and kept after one is gone.
     */
    private static int loadedCount = 0;
    private boolean hasMore = true;
    private ThreadAdapter adapter = null;
    private WrapperAdapter headerAdapter = null;
    /**
     * Set by a refresh. A page with threads clears it once its counts arrive, and so does an
     * error.
     */
    private boolean isFirstPage = true;
    HashMap<Long,Long> favoriteCounts = new HashMap<>();
    /**
     * Read once in init. Every thread row shows this persona's nickname and large avatar; a null
     * persona leaves those views as inflated.
     */
    private PersonaContent.Persona persona;

    @Override
    protected int getLayoutId() {
        // Uses the favorites layout, which supplies the list with id list.
        return R.layout.fragment_my_favorite;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        persona = UserUtils.getInstance().getPersona();
        adapter = new ThreadAdapter(getBaseActivity());
        headerAdapter = new WrapperAdapter(adapter);
        mRecyclerView.setAdapter(headerAdapter);
        View header = getBaseActivity().getLayoutInflater().inflate(R.layout.header_my_threads, null);
        emptyView = header.findViewById(R.id.header);
        headerAdapter.addHeaderView(header);
        headerAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                long threadId = adapter.getItemId(position);
                String postUrl = URLChooser.getWebUrl() + "/education/post/" + CityConfig.groupId + "/" + threadId;
                WebViewActivity.startAdaptiveTitle(getBaseActivity(), postUrl, "");
            }

            // A long press does nothing on this screen.
            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
        postButton = (Button) emptyView.findViewById(R.id.btnPost);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostThread();
            }
        });

        registerListener(this, this);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mRecyclerView.setOnRefreshListener(
                new RefreshListener() {
                    @Override
                    public void onRefresh(){
                        resetAndReload();
                    }
                }
        );
        mRecyclerView.setOnLoadMoreListener(
                new LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // A footer already in Loading means a page request is under way, so no
                        // second one is sent.
                        if (LoadingFooterHelper.getFooterState(mRecyclerView) != LoadingFooter.State.Loading) {
                            if(hasMore){
                                LoadingFooterHelper.setFooterState(getBaseActivity(),
                                        mRecyclerView,
                                        10,
                                        LoadingFooter.State.Loading,
                                        null);
                                loadThreads();
                            }
                            else{
                                LoadingFooterHelper.setFooterState(getBaseActivity(),
                                        mRecyclerView,
                                        10,
                                        LoadingFooter.State.TheEnd,
                                        null);
                            }
                        }
                    }
                }
        );

        threadService = getBaseActivity().createApi(SocialApi.class);
        // Started only after threadService exists, since any refresh calls loadThreads, which uses
        // it.
        mRecyclerView.setRefreshing(true);

    }

    /**
     * The rows on screen stay until the first reply clears them.
     */
    private void resetAndReload() {
        loadedCount = 0;
        hasMore = true;
        isFirstPage = true;
        loadThreads();
    }

    private void openPostThread() {
        Intent intent = new Intent(getBaseActivity(), PostThreadActivity.class);
        startActivityForResult(intent, postRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == postRequestCode) {
            resetAndReload();
        }
    }

    private void loadThreads() {
        // Asks for ten threads starting at offset loadedCount. For example, with 10 loaded, the
        // next request starts at 10.
        request(threadService.getUserThreads(UserUtils.getInstance().getUserAccount().getUid(),loadedCount,10),new ResultCallback<ThreadsContent>(){
            public void call(ThreadsContent threadContent) {
                hasMore = threadContent.isHasMore();
                // The list is cleared now, but the new threads are only added after the count
                // reply, so the grid is empty in between.
                if (isFirstPage) {
                    adapter.clearItems();
                    loadedCount = 0;
                    if (threadContent.getThreads() == null || threadContent.getThreads().isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                // Rows are appended inside the count lookup, so a failed count request leaves this
                // page unshown and reaches onApiError instead.
                loadThreadCounts(threadContent);
            }
        });

    }
    /**
     * An empty or missing page sends no request, appends nothing and leaves isFirstPage as it was.
     * Otherwise tids joins the thread ids with commas: 7, 8 and 15 give 7,8,15 once the last comma
     * is removed.
     */
    private void loadThreadCounts(final ThreadsContent threads) {

        StringBuilder sbTids = new StringBuilder();
        if(threads.getThreads() != null && !threads.getThreads().isEmpty()) {
            for (ThreadsContent.Threads thread : threads.getThreads()) {
                sbTids.append(thread.getTid()).append(",");
            }

            sbTids.deleteCharAt(sbTids.length() - 1);

            String tids = sbTids.toString();
            int gid = CityConfig.groupId;

            request(threadService.getThreadFavoriteCount(gid,tids),new ResultCallback<FavoriteCountContent>(){
                @Override
                public void call(FavoriteCountContent favoritesContent) {
                    for (FavoriteCountContent.FavoriteItem i : favoritesContent.getItems()) {
                        favoriteCounts.put(i.getItemId(), i.getCount());
                    }
                    // Threads are appended only now, after their counts. A first page of 10 sets
                    // loadedCount to 10.
                    appendThreads(threads.getThreads());
                    if (isFirstPage) {
                        isFirstPage = false;
                        notifyAdapterChanged();
                    } else {
                        // Later pages return the footer to Normal so that the next load-more can
                        // start.
                        LoadingFooterHelper.setFooterState(mRecyclerView, LoadingFooter.State.Normal);
                        // addItems reports the insert one row early (row 0 is the entry row), so
                        // the rows are bound again.
                        notifyAdapterChanged();
                    }
                }
            });
        }
        // Runs once request has been called, and also when the page was empty.
        mRecyclerView.refreshComplete();
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        String action = intent.getAction();
        // After a login the list is reloaded from offset zero for the new account.
        if ("solmero.com.action.LOGIN".equals(action)) {
            resetAndReload();
        }
    }
    private void appendThreads(ArrayList<ThreadsContent.Threads> threads) {
        // threads must not be null; the only caller passes a page already checked to hold items.
        adapter.addItems(threads);
        loadedCount += threads.size();
    }

    private void notifyAdapterChanged() {
        headerAdapter.notifyDataSetChanged();
    }

    /**
     * A failed first page still clears isFirstPage and rebinds, and the offset goes back to the rows
     * still shown. A failed later page puts a retry action on the footer.
     */
    @Override
    public void onApiError(Call call, @Nullable ErrorResponse response) {
        super.onApiError(call, response);
        mRecyclerView.refreshComplete();
        if(isFirstPage) {
            isFirstPage = false;
            // The adapter counts the entry row as well as the threads.
            loadedCount = Math.max(0, adapter.getItemCount() - 1);
            mRecyclerView.refreshComplete();
            notifyAdapterChanged();
        } else {
            LoadingFooterHelper.setFooterState(getBaseActivity(), mRecyclerView, 10, LoadingFooter.State.NetWorkError, retryListener);
        }
    }
    /**
     * Asks again from the same loadedCount, which a failed later page leaves unchanged.
     */
    private View.OnClickListener retryListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // loading more
            LoadingFooterHelper.setFooterState(getBaseActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
            loadThreads();

        }
    };
    /**
     * Thread rows plus an entry row at position 0. The entry row appears only when items is
     * non-empty, since getItemCount returns 0 for an empty list.
     */
    class ThreadAdapter extends BaseRecyclerAdapter<ThreadsContent.Threads> {
        private LayoutInflater inflater;

        public ThreadAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            View view;
            // viewType is the position, so 0 is always the entry row and every other position is a
            // thread card.
            if (viewType == 0) {
                // the first position holds the post-thread entry
                 view = inflater.inflate(R.layout.item_post_thread, parent, false);
                holder = new PostHeaderViewHolder(view);
            }else{
             view = inflater.inflate(R.layout.item_threads, parent, false);
             holder = new ThreadViewHolder(view);

            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own type, which is how onCreateViewHolder picks out the entry
            // row. Holders are only reused for the same position.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position p shows items[p - 1]; for example, position 3 is the third thread. The
            // entry row has nothing to bind.
            if(position!=0){
                ThreadsContent.Threads thread = items.get(position-1);
                ThreadViewHolder fvh = (ThreadViewHolder) holder;
                fvh.titleView.setText(thread.getTitle());
                fvh.contentView.setText(thread.getContentShort());
                // The count shown comes from the thread itself.
                fvh.replyCountView.setText("" + thread.getReplyCount());

                // The image is shown only for a thumbnail that has a URL, and is hidden otherwise.
                if (thread.getThumbnail() != null && thread.getThumbnail().getUrl() != null) {
                    final String url = thread.getThumbnail().getUrl();
                    fvh.imageView.setVisibility(View.VISIBLE);
                    Glide.with(getBaseActivity()).load(url).into(fvh.imageView);
                } else {
                    fvh.imageView.setVisibility(View.GONE);
                }
                if (persona != null) {
                    Glide.
                            with(getBaseActivity()).
                            load(persona.getAvatarUrlLarge()).
                            placeholder(R.mipmap.icon_mine).
                            error(R.mipmap.icon_mine).
                            transform(new BitmapTransformation[]{new CircleCropTransformation(getBaseActivity())}).
                            dontAnimate().
                            into(fvh.avatarView);
                }
                if(persona !=null){
                    fvh.nameView.setText(persona.getNickname());
                }
            }
        }

        @Override
        public long getItemId(int position){
            // The entry row has no thread, so it falls back to the base id. Thread positions map
            // as in onBindViewHolder.
            if(position==0)
                return super.getItemId(position);
          return  items.get(position-1).getTid();
        }
        @Override
        public int getItemCount() {
            // Returns zero when there are no threads, so the entry row never shows alone. For
            // example, 4 threads give 5 rows.
            if(items == null || items.isEmpty())
                return 0;
            else
                return items.size()+1;
        }

        class ThreadViewHolder extends RecyclerView.ViewHolder {
            private CardView cardView;
            private TextView titleView;
            private TextView contentView;
            private ImageView imageView;
            private ImageView avatarView;
            private TextView nameView;
            private TextView replyCountView;

            public ThreadViewHolder(View v) {
                super(v);
                cardView = (CardView) v.findViewById(R.id.card_view);
                titleView = (TextView) v.findViewById(R.id.info_text);
                contentView = (TextView) v.findViewById(R.id.txtContent);
                imageView = (ImageView) v.findViewById(R.id.image);
                avatarView = (ImageView) v.findViewById(R.id.imageAvatar);
                nameView = (TextView) v.findViewById(R.id.txtName);
                replyCountView = (TextView) v.findViewById(R.id.txtReplyCount);
            }
        }

        class PostHeaderViewHolder extends RecyclerView.ViewHolder {
            View postView;

            public PostHeaderViewHolder(View itemView) {
                super(itemView);
                // The entry row's post view opens the post screen just as the header button does,
                // and its result reloads the list.
                this.postView = itemView.findViewById(R.id.post);
                this.postView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPostThread();

                    }
                });
            }
        }
    }



}
