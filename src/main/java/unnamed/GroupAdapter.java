/*
 * Binds each ClickableItem to a row inflated from the layout id given at construction, which must
 * hold the views name, description and avatar. Rows are reused through convertView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnono.android.R;

import java.util.List;

/**
 * Rows of avatar, name and description (layout im_item_profile_summary) for ClickableItems.
 */
public class GroupAdapter extends ArrayAdapter<ClickableItem> {
    private final int resource;

    public GroupAdapter(Context context, int resource, List<ClickableItem> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ClickableItem item = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.description)).setText(item.getDescription());
        // icon_mine shows while the avatar loads and again when the url fails. A reused row
        // therefore never keeps the previous item's avatar.
        Glide.with(getContext()).load(item.getAvatarUrl()).placeholder(R.mipmap.icon_mine).error(R.mipmap.icon_mine)
                .into((ImageView) view.findViewById(R.id.avatar));
        return view;
    }
}
