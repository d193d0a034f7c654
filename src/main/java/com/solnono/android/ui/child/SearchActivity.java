/*
 * Search screen that first shows stored search history and recommended terms from the server.
 * Pressing the keyboard's search key, tapping a history row or tapping a recommendation tag all go
 * through runSearch. runSearch hides those lists, saves the term and passes it with searchType to
 * the embedded SearchFragment. History lives in preferences under "history" as a newest-first
 * list, and every change reloads, edits and writes back the whole list. The fragment can push a
 * keyword back into the field and change searchType through its listeners.
 */
package com.solnono.android.ui.child;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.response.social.SearchRecContent;
import com.solnono.android.widget.SettingsItem;
import com.solnono.android.widget.TagLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityConfig;
import unnamed.PageTrack;
import unnamed.PreferenceUtils;
import unnamed.ResultCallback;
import unnamed.SocialApi;
import unnamed.StringUtils2;

@PageTrack(value = "SearchPageViewPage")
public class SearchActivity extends BaseActivity {

  @BindView(R.id.edtContent)
  EditText edtContent;
  @BindView(R.id.tags)
  TagLayout historyTag;
  @BindView(R.id.youWantTags)
  TagLayout searchTag;

  @BindView(R.id.searchContainer)
  FrameLayout searchContainer;
  @BindView(R.id.layoutRec)
  LinearLayout layoutRec;
  @BindView(R.id.layoutRecLeft)
  LinearLayout layoutRecLeft;
  @BindView(R.id.layoutRecRight)
  LinearLayout layoutRecRight;
  @BindView(R.id.layout_history)
  LinearLayout layout_history;
  @BindView(R.id.siHistory)
  SettingsItem siHistory;
  @BindView(R.id.deleteHistory)
  TextView deleteHistory;
  @BindView(R.id.layoutHistoryFrame)
  LinearLayout layoutHistoryFrame;

  SearchFragment searchFragment;
  /**
   * Mirrors the last list read by loadHistory, which replaces this field on every call.
   */
  ArrayList<String> historyList = new ArrayList<String>();

  /**
   * Starts from the intent extra and may be null; a tag chosen in the fragment replaces it.
   */
  private String searchType;

  @Override
  protected int getLayoutId() {
    return R.layout.layout_search;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    setTitle("");
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowHomeEnabled(false);
      actionBar.setDisplayHomeAsUpEnabled(false);
    }
    searchType = getIntent().getStringExtra("extra_search_TYPE");
    searchFragment = new SearchFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.searchContainer, searchFragment)
        .commit();

    searchFragment.setKeywordListener(new SearchFragment.KeywordListener() {
      @Override
      public void onKeywordSelected(final String keyword) {
        // Defers the field update and history save to a later message on handler instead of
        // running them inside the fragment's callback.
        handler.post(new Runnable() {
          @Override
          public void run() {
            edtContent.setText(keyword);
            saveHistory(keyword);
          }
        });
      }
    });
    searchFragment.setTagListener(this::setSearchType);

    edtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The search action is reported as handled even when the field is empty, so empty text
        // just does nothing.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          if (!StringUtils2.isEmpty(edtContent.getText().toString())) {
            runSearch();
          }
          handled = true;
        }
        return handled;
      }
    });

    request(createApi(SocialApi.class).getRecommendedSearchItems(CityConfig.cityCode),
        new ResultCallback() {
          @Override
          public void call(Object o) {
            handleRecommend((SearchRecContent) o);
          }

          public void handleRecommend(SearchRecContent result) {
            List<SearchRecContent.ItemsBean> items = result.getItems();
            // The first recommended item is used only as the field's hint. showRecommend skips
            // index 0 when building tags.
            if (items != null && items.size() > 0) {
              if (items.get(0).getTitle() != null) {
                edtContent.setHint(items.get(0).getTitle());
              }
            }
            showRecommend(items);
          }
        });

    final ArrayList<String> history = loadHistory();
    showHistory(history);

    // Shows the keyboard 300 ms after setup, so the request comes once the screen is in place.
    handler.postDelayed(new Runnable() {
      public void run() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtContent, InputMethodManager.SHOW_IMPLICIT);
      }
    }, 300);

    deleteHistory.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Works through the stored list as it is now, including entries saved after init. Each
        // removeHistory call rewrites the stored list and rebuilds the history rows.
        for (String historyItem : loadHistory()) {
          removeHistory(historyItem);
        }
      }
    });
  }

  private void setSearchType(String searchType) {
    this.searchType = searchType;
  }

  /**
   * Entry point for SearchQueryListener.
   */
  public static void applySearchType(SearchActivity activity, String searchType) {
    activity.setSearchType(searchType);
  }

  private void showHistory(List<String> history) {
    if (history != null && history.size() > 0) {
      layoutHistoryFrame.setVisibility(View.VISIBLE);
      // Clears old rows first, because this runs again after every removal.
      if (layout_history.getChildCount() > 0) {
        layout_history.removeAllViews();
      }
      for (final String historyItem : history) {
        final SettingsItem historySettingItem = new SettingsItem(this);
        historySettingItem.setLabel(historyItem);
        historySettingItem.setDescription("");
        historySettingItem.setImageIcon(R.mipmap.icon_clean);
        historySettingItem.setSettingIcon(R.mipmap.icon_search_n2);
        historySettingItem.setOnClickListener(new View.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(View view) {
            VdsAgent.onClick(this, view);
            edtContent.setText(historyItem);
            runSearch();
          }
        });
        historySettingItem.setShowArrow(false);
        // The row's icon removes that entry, while a tap anywhere else on the row searches for it.
        historySettingItem.findViewById(R.id.imgIcon).setOnClickListener(new View.OnClickListener() {
          @Override
          @Instrumented
          public void onClick(View v) {
            VdsAgent.onClick(this, v);
            removeHistory(historyItem);
          }
        });
        layout_history.addView(historySettingItem);
      }
    } else {
      // An empty or null list hides the whole history section.
      layoutHistoryFrame.setVisibility(View.GONE);
    }
  }

  private void runSearch() {
    searchContainer.setVisibility(View.VISIBLE);
    layoutRec.setVisibility(View.GONE);
    layoutHistoryFrame.setVisibility(View.GONE);
    // Saves the term before searching, so it moves to the top of the history even if the search
    // fails.
    saveHistory(edtContent.getText().toString());
    searchFragment.search(edtContent.getText().toString(), searchType);
  }

  public ArrayList<String> loadHistory() {
    // Whatever was stored under "history" is cast to a list; nothing stored gives a new empty
    // list. The returned list is the same instance held in historyList.
    historyList = (ArrayList<String>) PreferenceUtils.get(this, "history");
    if (historyList == null) {
      historyList = new ArrayList<String>();
    }
    return historyList;
  }

  private void removeHistory(String history) {
    ArrayList<String> historyList = loadHistory();
    // Removes only the first matching entry. The list is written back and redrawn even when
    // nothing matched.
    if (historyList.contains(history)) {
      historyList.remove(history);
    }
    PreferenceUtils.put(this, "history", historyList);
    showHistory(historyList);
  }

  public void saveHistory(String keywords) {
    ArrayList<String> historyList = loadHistory();
    // The cap is applied before the new entry is added. A stored list of 25 is cut to its first
    // 20, and adding the keyword gives 21. A list of 20 is not cut and also grows to 21.
    if (historyList.size() > 20) {
      historyList = new ArrayList<String>(historyList.subList(0, 20));
    }
    // A repeated keyword is moved to the front instead of being stored twice.
    if (historyList.contains(keywords)) {
      historyList.remove(keywords);
    }
    historyList.add(0, keywords);
    PreferenceUtils.put(this, "history", historyList);
  }

  private void showRecommend(List<SearchRecContent.ItemsBean> items) {
    // At least two items are needed, because index 0 went to the hint. At most items 1 to 8 become
    // tags: with 12 items, itemSize is 9, odd indices 1, 3, 5, 7 go to the left column and 2, 4,
    // 6, 8 to the right.
    if (items != null && items.size() > 1) {
      layoutRec.setVisibility(View.VISIBLE);
      int itemSize = items.size();
      if (items.size() > 9) {
        itemSize = 9;
      }
      for (int i = 1; i < itemSize; i++) {
        if (i % 2 != 0) {
          layoutRecLeft.addView(createTagView(items.get(i).getTitle()));
        } else {
          layoutRecRight.addView(createTagView(items.get(i).getTitle()));
        }
      }
    } else {
      layoutRec.setVisibility(View.GONE);
    }
  }

  private TextView createTagView(String tag) {
    final TextView tagView = new TextView(this);
    tagView.setText(tag);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    // Converts 4 dp to pixels, rounding to nearest: at density 2.0, 4 * 2 + 0.5 = 8.5, which
    // truncates to 8 px. Horizontal padding then uses twice that.
    int margin = (int) (getResources().getDisplayMetrics().density * 4 + 0.5f);
    params.setMargins(margin, margin, margin, margin);
    tagView.setLayoutParams(params);
    tagView.setBackgroundResource(R.drawable.shape_edu_level_bg_selected);
    tagView.setPadding(margin * 2, margin, margin * 2, margin);
    tagView.setLines(1);
    tagView.setEllipsize(TextUtils.TruncateAt.END);
    tagView.setTextColor(getResources().getColor(R.color.drWhite));
    tagView.setOnClickListener(new View.OnClickListener() {

      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Reads the text from the tapped view, so the same listener works for any tag.
        TextView text = (TextView) v;
        edtContent.setText(text.getText());
        runSearch();
      }
    });
    return tagView;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.action_menu_cancel, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  @Instrumented
  public boolean onOptionsItemSelected(MenuItem item) {
    VdsAgent.onOptionsItemSelected(this, item);
    int id = item.getItemId();
    // Cancel goes back, and the item is still passed to the superclass; only the superclass result
    // is returned and reported.
    if (id == R.id.actionbar_menu_cancel) {
      onBackPressed();
    }
    boolean handled = super.onOptionsItemSelected(item);
    VdsAgent.handleClickResult(new Boolean(handled));
    return handled;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void finish() {
    super.finish();
    // Runs on every finish, including back presses, so the screen always leaves with a fade-out
    // and no enter animation.
    overridePendingTransition(0, R.anim.fade_out);
  }
}
