package com.solnono.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.BroadCastUtil;
import com.solnono.android.main.MainTab;

/**
 * The main screen: hosts the four tabs of MainTab and switches them by tap or by the
 * SWITCH_MAIN_TAB broadcast.
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.rgMainTabs) RadioGroup rgMainTabs;

    // Kept in a field: BaseActivity holds listeners weakly.
    private final MessageListener tabSwitchListener = new MessageListener() {
        @Override public void onMessage(Context context, Intent intent) {
            if (BroadCastUtil.ACTION_SWITCH_MAIN_TAB.equals(intent.getAction())) {
                MainTab tab = (MainTab) intent.getSerializableExtra(BroadCastUtil.EXTRA_TAB);
                if (tab != null) {
                    switchTab(tab);
                }
            }
        }
    };

    @Override protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override protected void init(Bundle savedInstanceState) {
        registerListener(this, tabSwitchListener);
        switchTab(MainTab.HomePage);
    }

    public void switchTab(MainTab tab) {
        rgMainTabs.check(tab.getId());
    }
}
