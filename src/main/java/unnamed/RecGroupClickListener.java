/*
 * Click listener for a recommended group's enter button; it hands the group bean and the clicked
 * view to RecentConversationAdapter.onEnterGroupClick.
 */
package unnamed;

import android.view.View;

import com.solnono.android.net.response.social.RecGroupContent;

final class RecGroupClickListener implements View.OnClickListener {
    private final RecentConversationAdapter adapter;
    private final RecGroupContent.ItemsBean bean;

    private RecGroupClickListener(RecentConversationAdapter adapter, RecGroupContent.ItemsBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    /**
     * A new listener is built for each bound row, so each button keeps its own bean.
     */
    public static View.OnClickListener create(RecentConversationAdapter adapter, RecGroupContent.ItemsBean bean) {
        return new RecGroupClickListener(adapter, bean);
    }

    @Override public void onClick(View view) {
        adapter.onEnterGroupClick(bean, view);
    }
}
