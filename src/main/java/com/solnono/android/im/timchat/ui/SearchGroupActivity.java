/*
 * Lets the user search groups by name and open one. Pressing Enter in the search box clears the
 * shown results and asks a GroupManagerPresenter to search, and showGroupInfo refills the shared
 * groups list with one GroupDetailItem per returned group before notifying the adapter. Tapping a
 * result hands the click to that item, and the cancel text closes the screen.
 */
package com.solnono.android.im.timchat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.GroupInfoView;
import com.solnono.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ClickableItem;
import unnamed.GroupAdapter;
import unnamed.GroupDetailItem;

public class SearchGroupActivity extends Activity implements View.OnKeyListener,GroupInfoView {

    private final String tag = "SearchGroupActivity";
    private GroupManagerPresenter groupPresenter;
    private EditText searchInput;
    private ListView resultList;
    private GroupAdapter adapter;
    /**
     * Shared by the adapter, the item click listener, onKey and showGroupInfo; the field is never
     * reassigned, so it stays the list handed to the adapter in onCreate.
     */
    private List<ClickableItem> groups = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_search_group);
        searchInput = findViewById(R.id.inputSearch);
        resultList = findViewById(R.id.list);
        adapter = new GroupAdapter(this, R.layout.im_item_profile_summary, groups);
        resultList.setAdapter(adapter);
        // The presenter receives this activity, which implements GroupInfoView, so the search
        // result comes back through showGroupInfo.
        groupPresenter=new GroupManagerPresenter(this);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reports the click to the GrowingIO agent before the item handles it.
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // Each item decides what its own click does, given this activity.
                groups.get(i).onClick(SearchGroupActivity.this);
            }
        });
        TextView cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        searchInput.setOnKeyListener(this);
    }


    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key release is handled, so one Enter press starts one search rather than one on
        // press and one on release.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // Results are cleared before the empty check, so Enter on an empty box still
                    // empties the list: for "", the list is cleared, no search runs and true is
                    // returned.
                    groups.clear();
                    adapter.notifyDataSetChanged();
                    String name = searchInput.getText().toString();
                    if (name.equals("")) {
                        return true;
                    }
                    groupPresenter.searchGroupByName(name);
                    return true;
                default:
                    break;
            }
        }
        // Other keys, and the press half of Enter, return false, so the EditText still handles
        // normal typing.
        return false;
    }



    @Override
    public void showGroupInfo(List<TIMGroupDetailInfo> gl) {
        // New results replace old ones; an empty result list leaves nothing shown.
        groups.clear();
        for (TIMGroupDetailInfo groupInfo : gl) {
            groups.add(new GroupDetailItem(groupInfo));
        }
        adapter.notifyDataSetChanged();
    }
}
