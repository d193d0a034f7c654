/*
 * Shows a city-specific discovery web page in the inherited web view, with a search bar above it
 * whose hint text holds a recommended search term. The page loads once on first init and again
 * whenever a CityChangedEvent comes over the event bus. Recommendations are requested on every
 * resume and arrive through onRecommendReceived. A JavaScript bridge named "solnono" lets the page
 * open the all-schools screen.
 */
package com.solnono.android.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment;
import com.solnono.android.net.response.social.SearchRecContent;
import com.solnono.android.ui.child.AllSchoolActivity;
import com.solnono.android.ui.child.SearchActivity;

import java.util.List;

import unnamed.CityConfig;
import unnamed.EventBus;
import unnamed.MainDiscoverSearchCallback;
import unnamed.SocialApi;
import unnamed.Subscribe;

public class MainDiscoverFragment extends WebViewFragment {
    /**
     * Set after the first init; a later init on this instance skips the page load, title and
     * progress setup.
     */
    boolean discoverSetUp;
    @BindView(R.id.txtRec)
    TextView txtRec;

    private SocialApi discoverService;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Paired with the unregister in onDestroy, so city changes only reach this fragment while
        // it exists.
        EventBus.register(this);
        if (!discoverSetUp){
            swipeToLoadLayout.setRefreshEnabled(false);
            loadDiscoveryPage();
            setCustomTitle(getString(R.string.tab_discover));
            showProgress(true);
        }
        discoverSetUp = true;

        // onResume uses this service, so it must be created before the first resume request.
        discoverService = retrofit.create(SocialApi.class);
    }

    @OnClick
    public void search() {
        Intent intent = new Intent(getBaseActivity(), SearchActivity.class);
        // The extra tells SearchActivity to search schools.
        intent.putExtra("extra_search_TYPE", "school/");
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    private void loadDiscoveryPage() {
        // The path is built from the current city code, so a city change needs a reload.
        loadPage("/education/discovery/" + CityConfig.cityCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public void addJsBridge() {
        // Pages call this bridge under the JavaScript name "solnono".
        webview.addJavascriptInterface(new DiscoverJsBridge(), "solnono");
    }

    public class DiscoverJsBridge extends JsBridge {
        /**
         * Methods called from JavaScript run on a WebView thread, not the UI thread, so the screen
         * change is posted to the handler.
         */
        @JavascriptInterface
        public void openAllSchoolView() {
            // 跳转到全部学校页面
            handler.post(new Runnable() {
                @Override
                public void run() {
                    openActivity(AllSchoolActivity.class);
                }
            });
        }

    }

    /**
     * Lets the search callback reach the private showRecommend.
     */
    public static void onRecommendReceived(MainDiscoverFragment fragment, SearchRecContent data) {
        fragment.showRecommend(data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-requested on every resume, so the hint follows the current city.
        request(discoverService.getRecommendedSearchItems(CityConfig.cityCode),
                MainDiscoverSearchCallback.create(this));
    }

    private void showRecommend(SearchRecContent data) {
        List<SearchRecContent.ItemsBean> items = data.getItems();
        // A null or empty list leaves the previous hint text in place; only the first item's title
        // is shown.
        if (items != null && items.size() > 0) {

            txtRec.setText(items.get(0).getTitle());
        }
    }

    @Subscribe
    public void onChangeCity(CityConfig.CityChangedEvent event) {
        loadDiscoveryPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.unregister(this);
    }
}
