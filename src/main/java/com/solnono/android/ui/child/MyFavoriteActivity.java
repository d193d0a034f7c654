/*
 * Shows the favourites screen. init sets the title, a tap on the search bar opens
 * SearchFavoriteActivity with no transition animation, and setSearchVisible shows or hides that
 * bar.
 */
package com.solnono.android.ui.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;

public class MyFavoriteActivity extends BaseActivity {

    @BindView(R.id.layoutSearch)
    View layoutSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_favorites;
    }

    @OnClick
    void clickLayoutSearch(){
        Intent intent = new Intent(this, SearchFavoriteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void setSearchVisible(boolean visible) {
        layoutSearch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("收藏");

    }
}
