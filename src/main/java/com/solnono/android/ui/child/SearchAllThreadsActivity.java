/*
 * Runs a keyword search over all threads and lets the user pick one, then returns it to the caller
 * as a ShareInfo. An IME search action goes through onSearchAction, which resets paging, and
 * searchPage sends socialApi.searchThreads with searchOffset and PAGE_SIZE. The answer comes back
 * through SearchAllThreadsResultConsumer and dispatchSearchResult into handleSearchResult. That
 * method fills the inner adapter and the items list, then resets the footer and the menu. The
 * paging state (searchOffset, hasMore, isFirstPage) and the pick (selectedPosition, selectedTid)
 * are shared by the listeners, the adapter and the confirm menu. A first page that comes back
 * empty shows a header whose button opens PostThreadActivity, and returning from it reruns the
 * search.
 */
package com.solnono.android.ui.child;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.solnono.android.net.response.ShareInfo;
import com.solnono.android.net.response.social.SearchThreadContent;
import com.solnono.android.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import unnamed.BaseRecyclerAdapter;
import unnamed.CityConfig;
import unnamed.CircleCropTransformation;
import unnamed.LoadingFooterHelper;
import unnamed.WrapperAdapter;
import unnamed.IdGenerator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.ItemClickListener;
import unnamed.RefreshListener;
import unnamed.LoadMoreListener;
import unnamed.ResultCallback;
import unnamed.SearchAllThreadsEditorActionListener;
import unnamed.SearchAllThreadsResultConsumer;
import unnamed.SocialApi;

public class SearchAllThreadsActivity extends BaseActivity implements BaseActivity.MessageListener {

  /**
   * Request code for PostThreadActivity, taken from IdGenerator once when the class loads;
   * onActivityResult matches on it to refresh.
   */
  private static final int postRequestCode = IdGenerator.nextId();
  @BindView(R.id.list)
  LRecyclerView mRecyclerView;

  @BindView(R.id.edtSearch)
  EditText edtSearch;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_search_favorite;
  }

  @OnClick(R.id.iconClose)
  void closeSearch() {
    // Clearing focus before finish lets the field drop the soft keyboard, and
    // overridePendingTransition(0, 0) after finish turns off the exit animation.
    edtSearch.clearFocus();
    finish();
    overridePendingTransition(0, 0);
  }

  /**
   * Offset of the next page to ask for, advanced by the row count of each appended page. Being
   * static, it is held by the class rather than by the instance, and onSearchAction, refresh and
   * first pages reset it to 0.
   */
  private static int searchOffset = 0;
  private static final int PAGE_SIZE = 10;

  private String keyword;
  /**
   * Set from the server total on each result; the load-more listener shows TheEnd instead of
   * asking when it is false.
   */
  private boolean hasMore = true;
  private ThreadShareAdapter adapter = null;
  private WrapperAdapter wrapperAdapter = null;
  /**
   * True until the next result arrives; it tells handleSearchResult to drop the old rows instead
   * of appending to them.
   */
  private boolean isFirstPage = true;
  /**
   * Index of the picked row among the result rows (not wrapper positions), or -1 when nothing is
   * picked.
   */
  private int selectedPosition = -1;
  private String selectedTid;
  View headerView;

  Button postButton;

  /**
   * Rows of all loaded pages, in the order the adapter shows them; the confirm menu reads the pick
   * from here.
   */
  private List<SearchThreadContent.ItemsBean> items = new ArrayList<>();
  /**
   * Put on the footer by onApiError in the NetWorkError state. A tap sets Loading again and asks
   * for the same offset, since the offset only moves on success.
   */
  private View.OnClickListener loadMoreClickListener = new View.OnClickListener() {
    @Override
    @Instrumented
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      LoadingFooterHelper.setFooterState(SearchAllThreadsActivity.this, mRecyclerView, PAGE_SIZE, LoadingFooter.State.Loading, null);
      searchPage();
    }
  };

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_thread_share_choose, menu);
    // The confirm item shows only once there are rows; invalidateOptionsMenu at the end of
    // handleSearchResult reruns this.
    menu.findItem(R.id.confirm).setVisible(adapter != null && adapter.getItemCount() != 0);
    return true;
  }

  @Override
  @Instrumented
  public boolean onOptionsItemSelected(MenuItem item) {
    VdsAgent.onOptionsItemSelected(this, item);
    if (item.getItemId() == R.id.confirm) {
      // Acts only when a pick exists and its index is still inside items; for example, a pick of
      // 12 with 10 rows does nothing.
      if (selectedTid != null && selectedPosition != -1 && items.size() > selectedPosition) {
        SearchThreadContent.ItemsBean threadShare = items.get(selectedPosition);

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setDescription(threadShare.getContentShort());
        shareInfo.setTitle(threadShare.getTitle());
        if (threadShare.getThumbnail() != null && threadShare.getThumbnail().getUrl() != null) {
          shareInfo.setThumbnail(threadShare.getThumbnail().getUrl());
        }
        // Web base URL, then the post path, the city group id and the tid: the same page that a
        // tap on the row opens.
        shareInfo.setMedia(URLChooser.getWebUrl() + "/education/post/" + CityConfig.groupId + "/" + threadShare.getTid());

        Intent intent = new Intent();
        intent.putExtra("share_info", shareInfo);
        // Result code 2999 with the "share_info" extra is what the calling screen receives.
        setResult(2999, intent);
        finish();
      }
    }
    // Reached on every path, including right after finish, so the base class and VdsAgent still
    // see each menu tap.
    boolean result = super.onOptionsItemSelected(item);
    VdsAgent.handleClickResult(new Boolean(result));
    return result;
  }


  /**
   * Only the IME search action with non-empty text starts a new search and consumes the event. Any
   * other action returns false, so the editor's default handling runs.
   */
  private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
    boolean success = false;
    if (actionId == EditorInfo.IME_ACTION_SEARCH && TextUtils.isEmpty(edtSearch.getText().toString()) == false) {
      keyword = edtSearch.getText().toString();
      searchOffset = 0;
      isFirstPage = true;
      searchPage();
      success = true;
    }
    return success;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    setTitle("添加帖子");

    edtSearch.setFocusable(true);
    edtSearch.setOnEditorActionListener(SearchAllThreadsEditorActionListener.create(this));

    // Posted 300 ms later instead of called directly, since showSoftInput only takes effect once
    // the field's window has focus.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
            Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 300);
    // The adapter is wrapped so a header can sit above the rows; wrapper positions are shifted by
    // the header count.
    adapter = new ThreadShareAdapter(this);

    wrapperAdapter = new WrapperAdapter(adapter);
    mRecyclerView.setAdapter(wrapperAdapter);
    View rootView = getLayoutInflater().inflate(R.layout.header_my_favorite_search, null);
    headerView = rootView.findViewById(R.id.header);
    wrapperAdapter.addHeaderView(rootView);

    postButton = (Button) headerView.findViewById(R.id.btnPost);
    postButton.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        openPostThread();
      }
    });
    registerListener(this, this);

    // Two-column vertical staggered grid; GAP_HANDLING_NONE keeps items from being moved between
    // spans to close gaps.
    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    manager.setOrientation(RecyclerView.VERTICAL);
    manager.setAutoMeasureEnabled(true);
    manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
    mRecyclerView.setLayoutManager(manager);
    mRecyclerView.setOnRefreshListener(
        new RefreshListener() {
          @Override
          public void onRefresh() {
            refresh();
          }
        }
    );
    mRecyclerView.setOnLoadMoreListener(
        new LoadMoreListener() {
          @Override
          public void onLoadMore() {
            // While a page is loading, further load-more calls return at once, so scrolling does
            // not send duplicate requests.
            LoadingFooter.State state = LoadingFooterHelper.getFooterState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
              return;
            }

            if (hasMore) {
              LoadingFooterHelper.setFooterState(SearchAllThreadsActivity.this, mRecyclerView, PAGE_SIZE, LoadingFooter.State.Loading, null);
              searchPage();
            } else {
              LoadingFooterHelper.setFooterState(SearchAllThreadsActivity.this, mRecyclerView, PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
          }
        }
    );

    wrapperAdapter.setOnItemClickListener(new ItemClickListener() {
      @Override
      public void onItemClick(View itemView, int position) {
        // Opens the thread page in a web view; the tid comes from getItemId.
        WebViewActivity.startAdaptiveTitle(SearchAllThreadsActivity.this, URLChooser.getWebUrl() + "/education/post/" + CityConfig.groupId + "/" + adapter.getItemId(position), "");
      }

      @Override
      public void onItemLongClick(View view, final int position) {
        // Search results are threads of everyone, not the user's favourites: a long press removes
        // nothing.
      }
    });
    // Created at the end of init. Searches start only from later user input, refresh or messages,
    // which call searchPage, and searchPage uses this field.
    socialApi = createApi(SocialApi.class);

    // Hidden until a first page comes back empty.
    headerView.setVisibility(View.GONE);
  }

  private void deleteThread(int position) {
    long itemId = adapter.getItemId(position);
    request(
        socialApi.deleteFavoriteThread(UserUtils.getInstance().getUserAccount().getUid(), itemId),
        new ResultCallback<EmptyContent>() {
          @Override
          public void call(EmptyContent o) {
            onSuccess(o);
          }

          public void onSuccess(EmptyContent result) {
          }
        }
    );
    adapter.removeItem(position);
  }

  /**
   * Used by pull-to-refresh, the login broadcast and the return from PostThreadActivity; while no
   * keyword has been entered, searchPage sends nothing.
   */
  private void refresh() {
    searchOffset = 0;
    hasMore = true;
    isFirstPage = true;
    searchPage();
  }


  private void openPostThread() {
    startActivityForResult(new Intent(this, PostThreadActivity.class),
        postRequestCode);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Refreshes on any result code for this request, cancel included.
    if (requestCode == postRequestCode) {
      refresh();
    }
  }

  @Override
  protected void onConnected() {

  }

  SocialApi socialApi;

  /**
   * Does nothing while keyword is null or empty. Errors go to onApiError.
   */
  private void searchPage() {
    if (!TextUtils.isEmpty(keyword)) {
      request(
          socialApi.searchThreads(keyword, searchOffset, PAGE_SIZE),
          SearchAllThreadsResultConsumer.create(this)
      );
    }
  }

  private void handleSearchResult(SearchThreadContent content) {
    // Compares the offset held before this page is appended with the server total.
    hasMore = searchOffset < content.getTotal();

    if (isFirstPage) {
      adapter.clearItems();
      items.clear();
      // A new search or a refresh drops the pick made in the old results.
      selectedPosition = -1;
      selectedTid = null;
      // Restarting at 0 makes the first page's rows the base of the next offset.
      searchOffset = 0;
      try {
        if (content.getItems() == null || content.getItems().isEmpty()) {
          headerView.setVisibility(View.VISIBLE);
        } else {
          headerView.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // A page without a list, shown above as empty, adds nothing.
    appendItems(content.getItems());

    // The first page needs a full refresh of the wrapper. Every page resets the footer from
    // Loading: a next page asked for after a failed refresh comes back as the first page.
    if (isFirstPage) {
      isFirstPage = false;
      notifyDataChanged();
    }
    // The footer goes back to Normal even when a tap or scroll had set it to Loading.
    LoadingFooterHelper.setFooterState(mRecyclerView, LoadingFooter.State.Normal);
    // Ends the pull-to-refresh spinner.
    mRecyclerView.refreshComplete();
    // Rebuilds the menu so the confirm item follows whether rows exist.
    invalidateOptionsMenu();
  }

  @Override
  public void onMessage(Context context, Intent intent) {
    // Received through registerListener from init; a login reruns the current search.
    if ("solmero.com.action.LOGIN".equals(intent.getAction())) {
      refresh();
    }
  }

  private void appendItems(List<SearchThreadContent.ItemsBean> items) {
    if (items == null) {
      return;
    }
    adapter.addItems(items);
    // Every page is kept, since selectedPosition counts rows of all pages.
    this.items.addAll(items);
    // For example, offset 10 plus a page of 10 rows makes the next request start at 20.
    searchOffset += items.size();
  }

  private void notifyDataChanged() {
    wrapperAdapter.notifyDataSetChanged();
  }

  @Override
  public void onApiError(Call call, @Nullable ErrorResponse error) {
    super.onApiError(call, error);
    // Stops the pull-to-refresh spinner on any failed request.
    mRecyclerView.refreshComplete();
    // A failed next page leaves the footer on Loading; a tap on it asks again.
    if (LoadingFooterHelper.getFooterState(mRecyclerView) == LoadingFooter.State.Loading) {
      LoadingFooterHelper.setFooterState(this, mRecyclerView, PAGE_SIZE, LoadingFooter.State.NetWorkError, loadMoreClickListener);
    }
  }

  // Entry points for the listeners made by SearchAllThreadsResultConsumer and SearchAllThreadsEditorActionListener
  public static void dispatchSearchResult(SearchAllThreadsActivity activity, SearchThreadContent content) {
    activity.handleSearchResult(content);
  }

  /**
   * Returns onSearchAction's answer, so the editor listener reports whether the action was
   * consumed.
   */
  public static boolean dispatchEditorAction(SearchAllThreadsActivity activity, TextView view, int actionId, KeyEvent event) {
    return activity.onSearchAction(view, actionId, event);
  }

  /**
   * Gives outside code a way to reach the adapter's private selectItem.
   */
  public static void dispatchSelect(ThreadShareAdapter adapter, int position, SearchThreadContent.ItemsBean thread, ThreadShareAdapter.ThreadViewHolder holder, View view) {
    adapter.selectItem(position, thread, holder, view);
  }

  /**
   * Builds result rows with a tick to pick one; the ticks change through payload binds so that the
   * images are not reloaded.
   */
  public class ThreadShareAdapter extends BaseRecyclerAdapter<SearchThreadContent.ItemsBean> {
    public class ThreadViewHolder extends RecyclerView.ViewHolder {
      View uncheckedIcon;
      View checkedIcon;
      ImageView avatarView;
      ImageView thumbnailView;
      TextView titleView;
      TextView contentView;
      TextView userNameView;
      View cardView;

      /**
       * Looks each child view up once, so binds only set values.
       */
      public ThreadViewHolder(View itemView) {
        super(itemView);
        uncheckedIcon = itemView.findViewById(R.id.ivChooseN);
        checkedIcon = itemView.findViewById(R.id.ivChooseS);
        avatarView = (ImageView) itemView.findViewById(R.id.ivAvatar);
        thumbnailView = (ImageView) itemView.findViewById(R.id.ivThumbnail);
        titleView = (TextView) itemView.findViewById(R.id.txtTitle);
        contentView = (TextView) itemView.findViewById(R.id.txtContent);
        userNameView = (TextView) itemView.findViewById(R.id.txtUserName);
        cardView = itemView.findViewById(R.id.cardThread);
      }
    }

    private LayoutInflater inflater;

    public ThreadShareAdapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    /**
     * Each position gets its own view type, so a holder is not recycled from one position to
     * another.
     */
    @Override
    public int getItemViewType(int position) {
      return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ThreadViewHolder(inflater.inflate(R.layout.item_thread_share_choose, parent, false));
    }

    @Override
    public long getItemId(int position) {
      // The tid string is parsed as a long; a tid that is not numeric throws
      // NumberFormatException.
      return Long.valueOf(items.get(position).getTid());
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      final SearchThreadContent.ItemsBean threadShare = items.get(position);
      final ThreadViewHolder threadHolder = (ThreadViewHolder) holder;
      threadHolder.titleView.setText(threadShare.getTitle());
      threadHolder.contentView.setText(threadShare.getContentShort());
      if (threadShare.getUser() != null) {
        threadHolder.userNameView.setText(threadShare.getUser().getUsername());
      }
      if (threadShare.getThumbnail() != null && threadShare.getThumbnail().getUrl() != null) {
        threadHolder.thumbnailView.setVisibility(View.VISIBLE);
        Glide.with(SearchAllThreadsActivity.this)
            .load(threadShare.getThumbnail().getUrl())
            .into(threadHolder.thumbnailView);
      } else {
        // Clearing cancels any image load still pending into this view before hiding it.
        Glide.clear(threadHolder.thumbnailView);
        threadHolder.thumbnailView.setVisibility(View.GONE);
      }

      if (threadShare.getUser() != null && threadShare.getUser().getAvatarUrl() != null) {
        // Circle-cropped avatar, with icon_mine as both placeholder and error image.
        Glide.with(SearchAllThreadsActivity.this)
            .load(threadShare.getUser().getAvatarUrl())
            .placeholder(R.mipmap.icon_mine)
            .error(R.mipmap.icon_mine)
            .transform(new BitmapTransformation[]{new CircleCropTransformation(SearchAllThreadsActivity.this)})
            .crossFade()
            .into(threadHolder.avatarView);
      } else {
        Glide.clear(threadHolder.avatarView);
      }

      // A full bind shows the tick of the current pick only.
      threadHolder.uncheckedIcon.setVisibility(position == selectedPosition ? View.GONE : View.VISIBLE);
      threadHolder.checkedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
      // The listener captures this position and holder. Only the unchecked icon gets it, so
      // tapping an already ticked row does nothing.
      View.OnClickListener listener = view -> selectItem(position, threadShare, threadHolder, view);
      threadHolder.uncheckedIcon.setOnClickListener(listener);
    }

    /**
     * Re-picking the current row changes nothing. Otherwise the old row gets a false payload and
     * the new row a true one, so only their ticks are rebound. Example: with one header, old pick
     * 3 and a new tap at position 5 (layout 6), the offset is 1, so wrapper rows 4 and 6 are
     * notified.
     */
    private void selectItem(int position, SearchThreadContent.ItemsBean threadShare, ThreadViewHolder threadHolder, View view) {
      if (selectedPosition != position) {
        selectedTid = threadShare.getTid();
        if (selectedPosition != -1) {
          // headers of the wrapper adapter come before the items
          int headerOffset = threadHolder.getLayoutPosition() - position;
          wrapperAdapter.notifyItemChanged(selectedPosition + headerOffset, false);
        }
        wrapperAdapter.notifyItemChanged(threadHolder.getLayoutPosition(), true);
        selectedPosition = position;
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      ThreadViewHolder threadHolder = (ThreadViewHolder) holder;
      if (payloads.isEmpty()) {
        onBindViewHolder(holder, position);
      } else {
        boolean isChecked = (Boolean) (payloads.get(0));
        if (isChecked) {
          threadHolder.uncheckedIcon.setVisibility(View.GONE);
          threadHolder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
          threadHolder.uncheckedIcon.setVisibility(View.VISIBLE);
          threadHolder.checkedIcon.setVisibility(View.GONE);
        }
      }
    }

  }
}
