/*
 * Searches the signed-in user's favorited threads by keyword and shows the matches in a two-column
 * staggered grid, with pull-to-refresh and pages of 10 loaded on scroll. A search from the
 * keyboard, a pull-to-refresh, a login broadcast or a return from the post screen resets the
 * paging state (offset, firstPage, hasMore) and calls loadFavorites. Its callback clears the list
 * on a first page, appends the page and advances offset by the items received. Long-press removes
 * a favorite on the server and from the list. onApiError moves a stuck Loading footer to a
 * tappable retry state, and retryClickListener sends the same page again.
 */
package com.solnono.android.ui.child;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.view.LoadingFooter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.social.SearchFavoritesContent;
import com.solnono.android.widget.WebViewActivity;

import java.util.List;

import retrofit2.Call;

import unnamed.BaseRecyclerAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.CircleCropTransformation;
import unnamed.CityConfig;
import unnamed.LoadingFooterHelper;
import unnamed.IdGenerator;
import com.bumptech.glide.Glide;
import unnamed.ItemClickListener;
import unnamed.LoadMoreListener;
import unnamed.RefreshListener;
import unnamed.ResultCallback;
import unnamed.SocialApi;
import unnamed.WrapperAdapter;

public class SearchFavoriteActivity extends BaseActivity implements BaseActivity.MessageListener {
    /**
     * Request code for the post screen; onActivityResult refreshes whenever this code comes back,
     * whatever the result code is.
     */
    private static final int REQUEST_POST_THREAD = IdGenerator.nextId();
    /**
     * Static, so every instance of this activity shares it and it keeps its value after one
     * closes; each new search and each refresh sets it back to 0 before loading. It is the server
     * offset of the next page and grows by the number of items received.
     */
    private static int offset = 0;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.list)
    LRecyclerView mRecyclerView;
    /**
     * Null until the first keyboard search; while it is empty loadFavorites sends nothing, so
     * refresh and load-more before any search have no effect.
     */
    private String keyword;
    /**
     * Whether the server may hold more items; load-more checks it to choose between fetching and
     * showing the end footer.
     */
    private boolean hasMore = true;
    private FavoriteAdapter favoriteAdapter = null;
    private WrapperAdapter wrapperAdapter = null;
    /**
     * Header row inside the list that holds the post button; it is shown only when a first page
     * comes back with no items.
     */
    View emptyHintView;
    Button postButton;
    SocialApi searchService;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_favorite;
    }

    /**
     * Bound to the close icon by the view binding class. The zero transition arguments make the
     * activity close without an animation.
     */
    @OnClick
    void closeSearch() {
        edtSearch.clearFocus();
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("收藏");

        edtSearch.setFocusable(true);
        edtSearch.setOnEditorActionListener(this::handleEditorAction);
        // The keyboard is requested 300 ms after setup so the request comes once the search field
        // is on screen, not during init.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
        favoriteAdapter = new FavoriteAdapter(this);
        // The adapter is wrapped so a header row can sit above the favorites; notifyDataChanged
        // notifies the wrapper, not the inner adapter.
        wrapperAdapter = new WrapperAdapter(favoriteAdapter);
        mRecyclerView.setAdapter(wrapperAdapter);
        View headerView = getLayoutInflater().inflate(R.layout.header_my_favorite_search, null);
        emptyHintView = headerView.findViewById(R.id.header);
        wrapperAdapter.addHeaderView(headerView);
        postButton = (Button) emptyHintView.findViewById(R.id.btnPost);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openPostThread();
            }
        });
        // Registers this activity for broadcast messages delivered to onMessage, which refreshes
        // on login.
        registerListener(this, this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        // With GAP_HANDLING_NONE the layout manager does not move items between the two columns to
        // fill gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOnRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        mRecyclerView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                //底部加载更多
                if (LoadingFooterHelper.getFooterState(mRecyclerView) == LoadingFooter.State.Loading) {
                    // A footer already in Loading means a page request is still in flight, so a
                    // second scroll to the bottom sends no second request for the same offset.
                    return;
                }
                if (hasMore) {
                    // Loading is set before the request; onApiError checks for this state to tell
                    // a failed next page from other failures.
                    LoadingFooterHelper.setFooterState(SearchFavoriteActivity.this, mRecyclerView, 10, LoadingFooter.State.Loading, null);
                    loadFavorites();
                } else {
                    LoadingFooterHelper.setFooterState(SearchFavoriteActivity.this, mRecyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }
        });
        wrapperAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The thread page URL joins the web base, "/education/post/", the group id and the
                // item's thread id from getItemId.
                WebViewActivity.startAdaptiveTitle(SearchFavoriteActivity.this, URLChooser.getWebUrl() + "/education/post/" + CityConfig.groupId + "/" + favoriteAdapter.getItemId(position), "");
            }

            @Override
            public void onItemLongClick(View v, final int position) {
                // A one-entry dialog; entry 0 calls removeFavorite for the pressed position, and
                // any other index does nothing.
                final AlertDialog.Builder builder = new AlertDialog.Builder(SearchFavoriteActivity.this);
                builder.setItems(new String[]{"移除"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(final DialogInterface dialog, final int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                                switch (which) {
                                    case 0:
                                        removeFavorite(position);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
        // Both loadFavorites and removeFavorite send their requests through this service.
        searchService = createApi(SocialApi.class);
        emptyHintView.setVisibility(View.GONE);
    }

    /**
     * Only the IME search action with non-empty text starts a search; for any other action it
     * returns false, so the default editor handling still runs.
     */
    private boolean handleEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        boolean handle = true;
        if (actionId == EditorInfo.IME_ACTION_SEARCH &&
                !TextUtils.isEmpty(edtSearch.getText().toString())) {
            keyword = edtSearch.getText().toString();
            // A new keyword starts from the first page, and firstPage makes the callback clear the
            // old results before appending.
            offset = 0;
            firstPage = true;
            loadFavorites();
        } else {
            handle = false;
        }
        return handle;
    }

    /**
     * The item leaves the list right away, before the delete request answers. Once the server
     * confirms, offset drops by one, since the server's list is one shorter.
     */
    private void removeFavorite(final int position) {
        // The thread id is read before removeItem runs, because after removal the position no
        // longer points at this item.
        long threadId = favoriteAdapter.getItemId(position);
        request(searchService.deleteFavoriteThread(UserUtils.getInstance().getUserAccount().getUid(), threadId)
                , new ResultCallback<EmptyContent>() {
            @Override
            public void call(final EmptyContent result) {
                handleRemoveResult(result);
            }

            public void handleRemoveResult(final EmptyContent result) {
                // The guard keeps offset from going negative, for example when a refresh has reset
                // it to 0 while the delete was still pending.
                if (offset > 0) {
                    offset -= 1;
                }
            }
        });
        // The row disappears at once. If the delete request fails, nothing here puts it back and
        // offset stays as it was.
        favoriteAdapter.removeItem(position);
    }

    /**
     * Shared reset for pull-to-refresh, a return from the post screen and a login message: the
     * next response replaces the list instead of extending it.
     */
    private void refresh() {
        offset = 0;
        hasMore = true;
        firstPage = true;
        loadFavorites();
    }

    /**
     * The result comes back through onActivityResult under REQUEST_POST_THREAD.
     */
    private void openPostThread() {
        final Intent intent = new Intent(this, PostThreadActivity.class);
        startActivityForResult(intent, REQUEST_POST_THREAD);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_POST_THREAD) {
            refresh();
        }
    }

    @Override
    protected void onConnected() {

    }

    /**
     * True until the first page's response has been applied. It decides whether the callback
     * clears the list and notifies the whole adapter, or only appends.
     */
    private boolean firstPage = true;

    /**
     * Sends the user's uid, the current offset, a page size of 10 and the keyword. The callback
     * applies the page and advances offset.
     */
    private void loadFavorites() {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        request(searchService.searchUserFavorites(UserUtils.getInstance().getUserAccount().getUid(), offset, 10, keyword), new ResultCallback<SearchFavoritesContent>() {
            public void call(final SearchFavoritesContent result) {
                handleSearchResult(result);
            }

            public void handleSearchResult(final SearchFavoritesContent result) {
                // Computed from offset before this page is appended. For example, with offset 0
                // and a total of 5, hasMore is true even if all 5 arrive; the next load-more asks
                // at offset 5, gets no items, and then 5 < 5 sets it false.
                hasMore = offset < result.getTotal();
                if (firstPage) {
                    favoriteAdapter.clearItems();
                    // Offset goes back to 0 so that appendItems counts from the start of the
                    // replaced list.
                    offset = 0;
                    // Any exception while setting the hint's visibility is printed, and the page
                    // is still appended.
                    try {
                        if(result.getItems() != null && !result.getItems().isEmpty()){
                            emptyHintView.setVisibility(View.GONE);
                        } else {
                            emptyHintView.setVisibility(View.VISIBLE);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                appendItems(result.getItems());
                // The first page refreshes the whole adapter. Every page puts the footer back to
                // Normal: a next page asked for after a failed refresh comes back as the first page.
                if (firstPage) {
                    firstPage = false;
                    notifyDataChanged();
                }
                LoadingFooterHelper.setFooterState(mRecyclerView, LoadingFooter.State.Normal);
                mRecyclerView.refreshComplete();
            }
        });
    }

    @Override
    public void onMessage(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // A login broadcast reloads the results for the user who is now signed in.
        if ("solmero.com.action.LOGIN".equals(action)) {
            refresh();
        }
    }

    /**
     * offset moves forward by the number of items actually received. A page without a list, which
     * the first page shows as empty, adds nothing.
     */
    private void appendItems(final List<SearchFavoritesContent.ItemsBean> items) {
        // A null list leaves both the adapter and offset untouched.
        if (items == null) {
            return;
        }
        favoriteAdapter.addItems(items);
        // For example, offset 10 plus a page of 7 gives 17 for the next request.
        offset = offset + items.size();
    }

    private void notifyDataChanged() {
        // Notifies the wrapper, so the header row is laid out together with the favorites.
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApiError(final Call call, @Nullable final ErrorResponse errorResponse) {
        super.onApiError(call, errorResponse);
        // Ends any pull-to-refresh spinner, whichever request failed.
        mRecyclerView.refreshComplete();
        // A failed next page leaves the footer on Loading; a tap on it asks again.
        if (LoadingFooterHelper.getFooterState(mRecyclerView) == LoadingFooter.State.Loading) {
            LoadingFooterHelper.setFooterState(this, mRecyclerView, 10, LoadingFooter.State.NetWorkError, retryClickListener);
        }
    }

    /**
     * Entry point for SearchFavoriteEditorActionListener.
     */
    public static boolean dispatchEditorAction(SearchFavoriteActivity activity, TextView view, int actionId, KeyEvent event) {
        // Forwards the arguments unchanged and returns true only when a search was started.
        return activity.handleEditorAction(view, actionId, event);
    }

    /**
     * Holds the favorites shown in the grid. Its item id is the thread id, which both the item
     * click URL and the delete request use.
     */
    class FavoriteAdapter extends BaseRecyclerAdapter<SearchFavoritesContent.ItemsBean> {
        private LayoutInflater inflater;

        public FavoriteAdapter(final Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the row itself.
            return new FavoriteViewHolder(inflater.inflate(R.layout.item_favorites, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView reuses a holder only for the
            // same position.
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder baseHolder, final int position) {

            SearchFavoritesContent.ItemsBean activeItem = items.get(position);
            FavoriteViewHolder holder = (FavoriteViewHolder) baseHolder;
            holder.titleText.setText(activeItem.getTitle());
            holder.contentText.setText(activeItem.getContentShort());
            holder.authorText.setText(activeItem.getAuthor().getNickname());
            // The thumbnail is hidden when the item has no URL, so the card shows text only.
            if (activeItem.getThumbnailUrl() != null) {
                holder.thumbnailImage.setVisibility(View.VISIBLE);
                Glide.with(SearchFavoriteActivity.this)
                        .load(activeItem.getThumbnailUrl())
                        .into(holder.thumbnailImage);
            } else {
                holder.thumbnailImage.setVisibility(View.GONE);
            }
            // The author avatar is circle-cropped. icon_mine shows while it loads and when it
            // fails, and dontAnimate skips the fade-in.
            Glide.with(SearchFavoriteActivity.this)
                    .load(activeItem.getAuthor().getAvatarUrlSmall())
                    .placeholder(R.mipmap.icon_mine)
                    .error(R.mipmap.icon_mine)
                    .transform(new BitmapTransformation[]{new CircleCropTransformation(SearchFavoriteActivity.this)})
                    .dontAnimate()
                    .into(holder.avatarImage);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getItemId();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class FavoriteViewHolder extends RecyclerView.ViewHolder {
            private CardView cardView;
            private TextView titleText;
            private TextView contentText;
            private ImageView thumbnailImage;
            private ImageView avatarImage;
            private TextView authorText;
            private TextView replyCountText;

            public FavoriteViewHolder(final View view) {
                super(view);
                cardView = (CardView) view.findViewById(R.id.card_view);
                titleText = (TextView) view.findViewById(R.id.info_text);
                contentText = (TextView) view.findViewById(R.id.txtContent);
                thumbnailImage = (ImageView) view.findViewById(R.id.image);
                avatarImage = (ImageView) view.findViewById(R.id.imageAvatar);
                authorText = (TextView) view.findViewById(R.id.txtName);
                replyCountText = (TextView) view.findViewById(R.id.txtReplyCount);
            }
        }

    }

    /**
     * Sends the same page again: a failed request did not move offset, so it asks for the same
     * items.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            LoadingFooterHelper.setFooterState(SearchFavoriteActivity.this, mRecyclerView, 10, LoadingFooter.State.Loading, null);
            loadFavorites();
        }
    };
}
