/*
 * Lets the user tick friends from the cached friend groups and returns their identifiers to the
 * caller. Ids passed in under im_selected are pre-marked as selected and locked, so tapping them
 * does nothing and they never reach the result. Confirming through the title's action sends back
 * only the newly ticked friends under select with RESULT_OK, and refuses with a toast while none
 * are ticked. Selection is stored on the shared FriendItem objects, so onDestroy resets every flag
 * this screen set.
 */
package com.solnono.android.im.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.tencent.qcloud.ui.TemplateTitle;
import com.solnono.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.FriendshipCache;
import unnamed.FriendGroupAdapter;
import unnamed.FriendItem;

public class ChooseFriendActivity extends Activity {

    private ExpandableListView groupList;
    private FriendGroupAdapter groupAdapter;
    private List<FriendItem> selectedFriends = new ArrayList<>(); // 已勾选的好友
    private List<String> selectedIds = new ArrayList<>(); // 下发的id
    private List<FriendItem> initiallySelected = new ArrayList<>(); // 传入的已经选中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_choose_friend);

        TemplateTitle title = findViewById(R.id.chooseTitle);

        // This local list shadows the field of the same name; a missing extra leaves the field
        // empty, so nothing is pre-selected.
        ArrayList<String> selectedIds = getIntent().getStringArrayListExtra("im_selected");

        if (selectedIds != null) this.selectedIds.addAll(selectedIds);
        title.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only friends ticked on this screen count, so a caller who passed pre-selected
                // ids still has to tick at least one more.
                if (selectedFriends.size() == 0) {
                    Toast.makeText(ChooseFriendActivity.this, getString(R.string.choose_need_one),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    data.putStringArrayListExtra("select", getSelectedIdentifiers());
                    ChooseFriendActivity.this.setResult(RESULT_OK, data);
                    ChooseFriendActivity.this.finish();
                }
            }
        });
        final Map<String, List<FriendItem>> friendGroups =
                FriendshipCache.getInstance().getFriendsByGroup();

        // 筛选出已好友关系
        for (String identify : this.selectedIds) {
            // Every group is scanned for each passed id, so each matching occurrence is flagged
            // and recorded.
            for (String group : friendGroups.keySet()) {
                for (FriendItem friend : friendGroups.get(group)) {
                    if (identify.equals(friend.getIdentify())) {
                        // The selected flag is stored on FriendItem objects from the shared
                        // FriendshipCache, so onDestroy has to clear it again.
                        friend.setSelected(true);
                        initiallySelected.add(friend);
                    }
                }
            }
        }

        groupList = findViewById(R.id.groupList);
        groupAdapter = new FriendGroupAdapter(this,
                FriendshipCache.getInstance().getGroupNames(), friendGroups, true);
        groupList.setAdapter(groupAdapter);

        groupList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                // Resolves the clicked friend by taking the group name at groupPosition and then
                // the child index, the same names and map the adapter was built from.
                FriendItem info = friendGroups.get(
                        FriendshipCache.getInstance().getGroupNames().get(groupPosition))
                        .get(childPosition);
                if (!initiallySelected.contains(info)) {
                    toggleSelection(info);
                    groupAdapter.notifyDataSetChanged();
                }
                // Returning false leaves the click unconsumed for the list's own handling.
                return false;
            }
        });

        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (FriendItem friend : selectedFriends) {
            friend.setSelected(false);
        }

        for (FriendItem friend : initiallySelected) {
            friend.setSelected(false);
        }
    }

    /**
     * List membership is updated from the flag before it is flipped: an unticked item is added, a
     * ticked one is removed, and then the flag is inverted to match.
     */
    private void toggleSelection(FriendItem item) {
        if (!item.isSelected()) {
            selectedFriends.add(item);
        } else {
            selectedFriends.remove(item);
        }
        item.setSelected(!item.isSelected());
    }

    private ArrayList<String> getSelectedIdentifiers() {
        ArrayList<String> result = new ArrayList<>();
        for (FriendItem friend : selectedFriends) {
            result.add(friend.getIdentify());
        }
        return result;
    }
}
