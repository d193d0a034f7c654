/*
 * Shows the signed-in user's favorited threads in a two-column staggered grid, with
 * pull-to-refresh and paged loading of ten at a time. Each page request uses loadedCount as its
 * offset. The reply handler appends the rows and updates the menu, the empty header and the search
 * control. It then asks for counts for that page's thread ids, which fill favoriteCounts and
 * trigger a rebind. isFirstPage decides whether a reply replaces the list or extends it, and
 * refresh, a login broadcast and a return from the post screen all restart from offset zero.
 * Favorites are removed from a long-press dialog or, in edit mode, from each row's delete button.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.social.FavoriteCountContent;
import com.solnono.android.net.response.social.FavoritesContent;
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

/**
 * Implements the host's MessageListener so that broadcasts, such as a login, reach onMessage.
 */
@PageTrack(value = "MyViewPage.MyFavoriteViewPage")
public class MyFavoriteFragment extends BaseFragment implements BaseActivity.MessageListener{

    @BindView(R.id.list)
    LRecyclerView mRecyclerView;
    /**
     * Created near the end of init. Every request in this fragment goes through it, so no load can
     * start before then.
     */
    SocialApi favoriteService;
    /**
     * The header's inner view. It is shown while no favorites are loaded, hidden otherwise, and
     * holds the post button.
     */
    View emptyView;
    Button postButton;

    /**
     * Taken once for the class, so a result coming back with this code is known to come from the
     * post screen.
     */
    private static final int postRequestCode = IdGenerator.nextId();
    /**
     * Number of favorites held. It is the offset of the next page request and the test for an
     * empty list. Being static, it is shared by every instance of this fragment and keeps its
     * value after one is gone, until a refresh resets it.
     */
    private static int loadedCount = 0;
    /**
     * Taken from each page reply. When false, a load-more only shows the end footer and sends no
     * request.
     */
    private boolean hasMore = true;
    private FavoriteAdapter adapter = null;
    private WrapperAdapter headerAdapter = null;
    /**
     * True from a refresh until the next successful reply, which then clears the old rows before
     * appending.
     */
    private boolean isFirstPage = true;
    /**
     * Flipped by the edit menu item. Rows read it at bind time to show or hide their delete
     * button.
     */
    private boolean isEditMode = false;
    /**
     * Maps thread id to count. loadFavoriteCounts fills it for each page and only ever adds to it,
     * so entries from earlier pages and refreshes stay in it.
     */
    HashMap<Long,Long> favoriteCounts = new HashMap<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_favorite;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        adapter = new FavoriteAdapter(getBaseActivity());
        // The header is prepended by WrapperAdapter, so item clicks and notifications go through it
        // rather than the inner adapter.
        headerAdapter = new WrapperAdapter(adapter);
        mRecyclerView.setAdapter(headerAdapter);
        View header = getBaseActivity().getLayoutInflater().inflate(R.layout.header_my_favorite, null);
        emptyView = header.findViewById(R.id.header);
        headerAdapter.addHeaderView(header);
        postButton = (Button)emptyView.findViewById(R.id.btnPost);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPostThread();
            }
        });

        registerListener(this,this);
        // Two columns, scrolling vertically. GAP_HANDLING_NONE keeps items where they were placed
        // instead of shifting them to close gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        // A pull starts over from offset zero.
        mRecyclerView.setOnRefreshListener(
                new RefreshListener() {
                    @Override
                    public void onRefresh(){
                        refreshFavorites();
                    }
                }
        );
        mRecyclerView.setOnLoadMoreListener(
                new LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // A footer already in Loading means a page request is under way, so
                        // another scroll to the end sends nothing.
                        if (LoadingFooterHelper.getFooterState(mRecyclerView) != LoadingFooter.State.Loading) {
                            if(hasMore){
                                LoadingFooterHelper.setFooterState(getBaseActivity(),
                                        mRecyclerView,
                                        10,
                                        LoadingFooter.State.Loading,
                                        null);
                                loadFavorites();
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

        headerAdapter.setOnItemClickListener(new ItemClickListener(){
            @Override
            public void onItemClick(View v, int position) {

                // The clicked position gives the favorite's thread id for the post page address.
                // For example, group 3 and thread 42 give the web base plus /education/post/3/42.
                long threadId = adapter.getItemId(position);
                String postUrl = URLChooser.getWebUrl() + "/education/post/" + CityConfig.groupId + "/" + threadId;
                WebViewActivity.startAdaptiveTitle(getBaseActivity(), postUrl,"");
            }

            @Override
            public void onItemLongClick(View v, final int position) {
                // A one-entry menu. Choosing its only entry, index 0, removes the favorite at the
                // pressed position.
                new AlertDialog.Builder(getBaseActivity())
                        .setItems(new String[]{"移除"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    deleteFavorite(position);
                                }
                            }
                        }).show();
            }
        });

        // Created before refreshing is started below, since any refresh calls loadFavorites, which
        // uses this service.
        favoriteService = getBaseActivity().createApi(SocialApi.class);
        mRecyclerView.setRefreshing(true);

    }

    /**
     * The thread id is read before removeItem, because afterwards the position names the next row.
     * The row leaves the list at once, before the server answers. loadedCount drops by one only
     * when the delete succeeds, and never below zero.
     */
    private void deleteFavorite(final int position) {
        long threadId = adapter.getItemId(position);
        request(favoriteService.deleteFavoriteThread(UserUtils.getInstance().getUserAccount().getUid(),threadId),new ResultCallback<EmptyContent>(){
            @Override
            public void call(EmptyContent emptyContent) {
                if (loadedCount > 0) {
                    loadedCount -= 1;
                }
                // The count has changed, so the menu, search control and empty header are brought
                // in line with it.
                updateOptionsAndHeader();
            }
        });
        adapter.removeItem(position);
        // Rebinds the rows below, whose delete buttons hold their bind-time positions.
        notifyAdapterChanged();
    }

    /**
     * Resets paging so the next reply is treated as the first page. The old rows stay on screen
     * until that reply clears them.
     */
    private void refreshFavorites(){
        loadedCount = 0;
        hasMore = true;
        isFirstPage = true;
        loadFavorites();
    }

    private void openPostThread() {
        Intent intent = new Intent(getBaseActivity(), PostThreadActivity.class);
        startActivityForResult(intent, postRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Any return from the post screen reloads from the start, whatever its result code.
        if(requestCode == postRequestCode) {
            refreshFavorites();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.edit) {
            // The title names the mode the next tap enters: done while editing, edit otherwise.
            // The full rebind after the flip shows or hides every row's delete button.
            if (isEditMode) {
                item.setTitle("编辑");
            } else {
                item.setTitle("完成");
            }
            isEditMode = !isEditMode;
            headerAdapter.notifyDataSetChanged();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_my_favorite, menu);
        MenuItem menuItem = menu.findItem(R.id.edit);
        // The edit item is hidden while nothing is loaded. updateOptionsAndHeader invalidates the
        // menu, so this runs again after each change to loadedCount.
        if (loadedCount == 0) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
        }

    }

    private void loadFavorites(){
        // Asks for ten favorites starting at offset loadedCount. For example, after two full pages
        // loadedCount is 20, so the third request starts at 20.
        request(favoriteService.getFavoriteThreads(UserUtils.getInstance().getUserAccount().getUid(),loadedCount,10),new ResultCallback<FavoritesContent>(){
            public void call(FavoritesContent favoritesContent) {
                // hasMore is stored from every reply, so the next load-more decision uses the
                // latest answer.
                hasMore = favoritesContent.isHasMore();
                if (isFirstPage) {
                    adapter.clearItems();
                    // The offset is zeroed here as well, so rows counted before this reply don't
                    // inflate the new count.
                    loadedCount = 0;
                    try {
                        if (favoritesContent.getItems() == null || favoritesContent.getItems().isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Appends the page and grows loadedCount. A first page of 10 leaves it at 10.
                appendFavorites(favoritesContent.getItems());
                updateOptionsAndHeader();
                // The first page needs a full rebind after the list was cleared. Every page returns
                // the footer to Normal: a next page asked for after a failed refresh comes back as
                // the first page.
                if (isFirstPage) {
                    isFirstPage = false;
                    notifyAdapterChanged();
                }
                LoadingFooterHelper.setFooterState(mRecyclerView, LoadingFooter.State.Normal);
                mRecyclerView.refreshComplete();
                // The count lookup runs for every page, after its rows are in place.
                loadFavoriteCounts(favoritesContent);
            }
        });
    }

    /**
     * Casts the host to MyFavoriteActivity, so this fragment must be hosted there. The empty
     * header here follows loadedCount and overrides the choice made earlier from the reply's list.
     */
    private void updateOptionsAndHeader() {
        getBaseActivity().invalidateOptionsMenu();
        ((MyFavoriteActivity) getBaseActivity()).setSearchVisible(loadedCount != 0);
        emptyView.setVisibility(loadedCount != 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Put on the footer after a failed page. A tap asks for the same offset again, since a failure
     * leaves loadedCount unchanged.
     */
    private View.OnClickListener retryListener=new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // loading more
            LoadingFooterHelper.setFooterState(getBaseActivity(), mRecyclerView, 10, LoadingFooter.State.Loading, null);
            loadFavorites();

        }
    };

    /**
     * Returns early on an empty page, so the comma trim below never runs on an empty builder. Ids
     * are joined with commas: 5, 9 and 12 become 5,9,12 once the trailing comma is dropped.
     */
    private void loadFavoriteCounts(FavoritesContent favoritesContent){
        StringBuilder sbTids = new StringBuilder();
        if(favoritesContent.getItems() == null || favoritesContent.getItems().isEmpty())
            return;
        for (FavoritesContent.Favorite favorite : favoritesContent.getItems()) {
            sbTids.append(favorite.getItemId()).append(",");
        }

        sbTids.deleteCharAt(sbTids.length() - 1);
        String tids = sbTids.toString();
        int gid = CityConfig.groupId;
        request(favoriteService.getThreadFavoriteCount(gid,tids),new ResultCallback<FavoriteCountContent>(){
            @Override
            public void call(FavoriteCountContent favoritesContent) {
                // Each returned count is stored under its thread id, replacing any older value.
                // The rebind then shows them.
                for (FavoriteCountContent.FavoriteItem i : favoritesContent.getItems()) {
                    favoriteCounts.put(i.getItemId(), i.getCount());
                }
                headerAdapter.notifyDataSetChanged();
                mRecyclerView.refreshComplete();
            }
        });
    }
    @Override
    public void onMessage(Context context, Intent intent) {
        String action = intent.getAction();
        // After a login the list is reloaded from offset zero for the new account.
        if ("solmero.com.action.LOGIN".equals(action)) {
            refreshFavorites();
        }
    }

    private void appendFavorites(ArrayList<FavoritesContent.Favorite> favorites) {
        // A page without a list, which the first page shows as empty, adds nothing.
        if (favorites == null) {
            return;
        }
        adapter.addItems(favorites);
        loadedCount += favorites.size();
    }
    private void notifyAdapterChanged() {
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onApiError(Call call, @Nullable ErrorResponse response) {

        super.onApiError(call, response);
        // Ends the pull-to-refresh indicator for any failed request, including a failed count
        // lookup.
        mRecyclerView.refreshComplete();
        // A failed next page leaves the footer on Loading; a tap on it asks again.
        if (LoadingFooterHelper.getFooterState(mRecyclerView) == LoadingFooter.State.Loading) {
            LoadingFooterHelper.setFooterState(getBaseActivity(), mRecyclerView, 10, LoadingFooter.State.NetWorkError, retryListener);
        }

    }

    /**
     * Entry point for MyFavoriteItemClickListener.
     */
    public static void dispatchDeleteClick(FavoriteAdapter adapter, int position, View v) {
        // Takes the same path as the row's delete button: the favorite at position is removed
        // through deleteFavorite.
        adapter.onDeleteClicked(position, v);
    }

    /**
     * Rows for the loaded favorites. The fragment drives the inherited items list through
     * addItems, removeItem and clearItems.
     */
    public class FavoriteAdapter extends BaseRecyclerAdapter<FavoritesContent.Favorite> {

        private LayoutInflater inflater;

        public FavoriteAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_favorites, parent,false);
            return new FavoriteViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Every position is its own view type, so a holder is only reused for the same
            // position.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FavoritesContent.Favorite favorite = items.get(position);
            FavoriteViewHolder fvh = (FavoriteViewHolder) holder;
            fvh.titleView.setText(favorite.getTitle());
            fvh.contentView.setText(favorite.getContentShort());
            fvh.nameView.setText(favorite.getAuthor().getNickname());
            fvh.deleteButton.setVisibility(isEditMode?View.VISIBLE:View.GONE);
            // Goes through deleteFavorite, so a tap in edit mode removes the row the same way as
            // the long-press menu.
            fvh.deleteButton.setOnClickListener(v -> onDeleteClicked(position, v));
            // A count shows only once loadFavoriteCounts has answered for this thread. Until then
            // the view keeps its current text.
            if(favoriteCounts.containsKey(favorite.getItemId())){
                fvh.replyCountView.setText(""+String.valueOf(favoriteCounts.get(favorite.getItemId())));
            }
            // With a thumbnail the image is shown and loaded. Without one it is hidden, so the
            // card holds only text.
            if (favorite.getThumbnailUrl() != null && favorite.getThumbnailUrl() != null) {
                final String url = favorite.getThumbnailUrl();
                fvh.imageView.setVisibility(View.VISIBLE);
                Glide.with(getBaseActivity()).load(url).into(fvh.imageView);
            }else {
                fvh.imageView.setVisibility(View.GONE);
            }
            // The author avatar is cropped to a circle and uses the same icon while loading and on
            // failure. dontAnimate drops the fade-in.
            Glide.with(getBaseActivity()).load(favorite.getAuthor().getAvatarUrlSmall()).
                    placeholder(R.mipmap.icon_mine).
                    error(R.mipmap.icon_mine).
                    transform(new BitmapTransformation[]{new CircleCropTransformation(getBaseActivity())}).
                    dontAnimate().into(fvh.avatarView);
        }

        private void onDeleteClicked(int position,View v) {
            deleteFavorite(position);
        }

        @Override
        public long getItemId(int position) {
            // The favorite's thread id, which the click and delete paths use to name the thread.
            return items.get(position).getItemId();
        }

        @Override
        public int getItemCount() {
            // No offset is applied here: position n is items[n].
            return items.size();
        }

        /**
         * Finds each child view of item_favorites once when the holder is created, so binding only
         * sets values.
         */
        class FavoriteViewHolder extends RecyclerView.ViewHolder {
            private CardView cardView;
            private TextView titleView;
            private TextView contentView;
            private ImageView imageView;
            private ImageView avatarView;
            private TextView nameView;
            private TextView replyCountView;
            private ImageButton deleteButton;

            public FavoriteViewHolder(View v) {
                super(v);

                cardView = (CardView) v.findViewById(R.id.card_view);
                titleView = (TextView) v.findViewById(R.id.info_text);
                contentView = (TextView) v.findViewById(R.id.txtContent);
                imageView = (ImageView) v.findViewById(R.id.image);
                avatarView = (ImageView) v.findViewById(R.id.imageAvatar);
                nameView = (TextView) v.findViewById(R.id.txtName);
                replyCountView = (TextView) v.findViewById(R.id.txtReplyCount);
                deleteButton = (ImageButton) v.findViewById(R.id.itemDelete);
            }
        }
    }

}
