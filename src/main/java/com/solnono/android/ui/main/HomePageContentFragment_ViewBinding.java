/*
 * Binds the home page content fragment to its layout. The constructor looks up each view in source
 * by id, casts it to the field's type and stores it on the target. It also attaches click handlers
 * that call the target's post, chooseCity and openSearch. It must run after the layout is
 * inflated: every lookup is required, and ButterKnife's Utils throws when an id is absent or the
 * view has another type. The three private fields keep the views that carry listeners.
 */
package com.solnono.android.ui.main;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.solnono.android.R;
import com.solnono.android.base.BaseFragment_ViewBinding;
import com.solnono.android.widget.tablayout.SlidingTabLayout;
import com.youth.banner.Banner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomePageContentFragment_ViewBinding<T extends HomePageContentFragment> extends
        BaseFragment_ViewBinding<T> {
    /**
     * Holds the view bound to R.id.ivPost, the one given the click listener that calls post.
     */
    private View ivPostView;

    private View cityChooseView;

    private View searchView;

    @UiThread
    public HomePageContentFragment_ViewBinding(final T target, View source) {
        // The base binding runs first, so the fields it binds are set before this class adds its
        // own.
        super(target, source);

        target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'nestedScrollView'", CoordinatorLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", SlidingTabLayout.class);
        target.txtRec = Utils.findRequiredViewAsType(source, R.id.txtRec, "field 'txtRec'", TextView.class);
        // Reused for each view that needs both a field and a click listener: it is looked up once,
        // then cast and stored, then given its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.ivPost, "field 'ivPost' and method 'post'");
        target.ivPost = Utils.castView(view, R.id.ivPost, "field 'ivPost'", ImageView.class);
        ivPostView = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous one is
        // handled, so one tap runs post once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.post();
            }
        });
        target.txtCity = Utils.findRequiredViewAsType(source, R.id.txtCity, "field 'txtCity'", TextView.class);
        target.ivCity = Utils.findRequiredViewAsType(source, R.id.ivCity, "field 'ivCity'", ImageView.class);
        // The city container is stored as a plain View with no cast, since only its clicks are
        // used here.
        view = Utils.findRequiredView(source, R.id.layout_city_choose, "field 'layoutCityChoose' and method 'chooseCity'");
        target.layoutCityChoose = view;
        cityChooseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.chooseCity();
            }
        });
        // Bound only as a field; unlike layoutSearch below it gets no listener.
        target.layoutSearchBar = Utils.findRequiredView(source, R.id.layoutSearchBar, "field 'layoutSearchBar'");
        view = Utils.findRequiredView(source, R.id.layoutSearch, "field 'layoutSearch' and method 'openSearch'");
        target.layoutSearch = view;
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.openSearch();
            }
        });
        target.tabLayoutContainer = Utils.findRequiredView(source, R.id.tabLayoutContainer, "field 'tabLayoutContainer'");
        target.iconSearch = Utils.findRequiredViewAsType(source, R.id.icon_search, "field 'iconSearch'", ImageView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    }
}
