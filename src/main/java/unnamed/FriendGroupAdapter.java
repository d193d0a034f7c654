/*
 * Feeds an expandable list with one group row per friend-group name and one child row per friend.
 * groupNames fixes the order and count of groups, and each name is looked up in the friends map to
 * get that group's list. Child counts, child lookups and group labels all go through getGroup.
 * Child rows reuse a multiple-choice item, so the tick can be shown or its check mark removed.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Friends under their friend groups; when selectable each friend row shows a tick for
 * FriendItem.isSelected().
 */
public class FriendGroupAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groupNames;
    private final Map<String, List<FriendItem>> friends;
    private final boolean selectable;

    public FriendGroupAdapter(Context context, List<String> groupNames, Map<String, List<FriendItem>> friends, boolean selectable) {
        this.context = context;
        this.groupNames = groupNames;
        this.friends = friends;
        this.selectable = selectable;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every name in groupNames must be a key in friends; otherwise getGroup returns null and
        // this throws.
        return getGroup(groupPosition).size();
    }

    @Override
    public List<FriendItem> getGroup(int groupPosition) {
        return friends.get(groupNames.get(groupPosition));
    }

    @Override
    public FriendItem getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the position inside the group, so two groups repeat the same ids;
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_expandable_list_item_1, parent, false));
        // For example, a group "Work" holding 3 friends reads "Work (3)".
        view.setText(groupNames.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        FriendItem friend = getChild(groupPosition, childPosition);
        view.setText(friend.getName());
        // A list that is not selectable drops the check mark drawable, so the rows look like plain
        // text.
        if (!selectable) {
            view.setCheckMarkDrawable(null);
        }
        // This is set on every bind, so a reused row never keeps the tick of the friend it showed
        // before.
        view.setChecked(selectable && friend.isSelected());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive clicks from the list.
        return true;
    }
}
