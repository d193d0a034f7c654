/*
 * Web-view search page. search() builds a URL from the web base, the city code, a type segment and
 * the keyword, loads it and shows progress. For type "social/" it also asks for schools matching
 * the keyword and shows the first one in a bottom banner that opens the school's detail page.
 * Scripts on the page call back through SearchJsBridge: a selected keyword goes to
 * KeywordListener, and a JSON tag message goes to TagListener. Both listeners are optional and are
 * skipped while unset.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.BindView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.social.SearchSchoolContent;
import com.solnono.android.widget.ScrollWebView;
import com.solnono.android.widget.WebViewActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLog;
import unnamed.CityConfig;
import unnamed.SocialApi;

public class SearchFragment extends WebViewFragment {
    private KeywordListener keywordListener;
    private TagListener tagListener;
    @BindView(R.id.swipe_target)
    ScrollWebView scrollWebView;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Pull-to-refresh is disabled, and the bottom banner stays hidden until a school result
        // fills it.
        swipeToLoadLayout.setRefreshEnabled(false);
        bottomBanner.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_webview_search;
    }

    @Override
    public void addJsBridge() {
        // Page scripts reach SearchJsBridge under the name "solnono".
        webview.addJavascriptInterface(new SearchJsBridge(), "solnono");
    }

    public void search(String param, String type) {
        // type must be non-null, because equals is called on it.
        if (type.equals("social/")) {
            // The school search gets the trimmed keyword before the spaces are replaced.
            searchSchools(param.trim());
        }
        // Only spaces are encoded; for example "math club" becomes "math%20club" in the page URL.
        param = param.replace(" ", "%20");
        loadPage(URLChooser.getWebUrl() + "/education/search2/" + CityConfig.cityCode + "/" + type + param);
        AppLog.debug("urlWeb", URLChooser.getWebUrl() + "/education/search2/" + CityConfig.cityCode + "/" + type + param);
        showProgress(true);
    }

    private void searchSchools(String keyword) {
        // Only the first school of the result is used, by showSchoolBanner.
        request(retrofit.create(SocialApi.class).searchSchools(keyword, 0, 1, CityConfig.cityCode), this::showSchoolBanner);
    }

    /**
     * Entry point for SearchSchoolResultConsumer.
     */
    public static void showSchoolBanner(SearchFragment fragment, SearchSchoolContent result) {
        // Static forwarder to the private instance method, which lets the request callback be
        // given as a method reference.
        fragment.showSchoolBanner(result);
    }

    private void showSchoolBanner(SearchSchoolContent result) {
        List<SearchSchoolContent.ItemsBean> schools = result.getItems();
        // An empty or missing list leaves the banner as it was.
        if (schools == null || schools.size() == 0) {
            return;
        }
        final SearchSchoolContent.ItemsBean school = schools.get(0);
        txtBottomBannerTitle.setText(school.getName());
        bottomBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WebViewActivity.startAdaptiveTitle(SearchFragment.this.getActivity(),
                                       URLChooser.getWebUrl() + "/education/schoolDetail/" + school.getId(), "学校详情");
                // After a tap the banner hides and its title is cleared, so it does not stay on
                // screen for the next search.
                bottomBanner.setVisibility(View.GONE);
                txtBottomBannerTitle.setText("");
            }
        });
        bottomBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public void setKeywordListener(KeywordListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    public void setTagListener(TagListener tagListener) {
        this.tagListener = tagListener;
    }


    /**
     * Receives a keyword that the page selected through setSearchKeyword.
     */
    public interface KeywordListener {
        public void onKeywordSelected(String keyword);
    }

    /**
     * Receives the tag from a commonJSMethodManager message, with "/" appended.
     */
    public interface TagListener {
        public void onTagSelected(String param);
    }

    public class SearchJsBridge extends WebViewFragment.JsBridge {
        /**
         * The search page has no share item (onCreateOptionsMenu adds none), so there is nothing
         * to show or hide.
         */
        @Override
        @JavascriptInterface
        public void setShareIcon(boolean enabled) {
        }

        @JavascriptInterface
        public void setSearchKeyword(String keyword) {
            if (keywordListener != null) {
                keywordListener.onKeywordSelected(keyword);
            }
        }

        @JavascriptInterface
        public void commonJSMethodManager(final String result) {
            // JS calls arrive off the UI thread
            handler.post(() -> selectTag(result));
        }

        private void selectTag(final String result) {
            try {
                // Expects a message shaped like {"parameters":{"tag":...}}. A missing key or
                // invalid JSON throws JSONException, which is printed, and the tag is dropped.
                JSONObject parameters = (new JSONObject(result)).getJSONObject("parameters");
                if (tagListener != null) {
                    // The appended "/" gives the same form as the type argument of search, for
                    // example "social/".
                    tagListener.onTagSelected(parameters.getString("tag") + "/");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
