// Stand-in for RecyclerViewStateUtils of the LRecyclerView library (com.github.jdsjlzx), which no registry serves.
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.view.LoadingFooter;

/**
 * Reads and sets the load-more footer of a list whose adapter is a {@link WrapperAdapter}. The
 * footer is a {@link LoadingFooter} added to the adapter the first time a state is set; a list
 * without one reads as {@link LoadingFooter.State#Normal}.
 */
public final class LoadingFooterHelper {
    private LoadingFooterHelper() {
    }

    /**
     * Sets the footer state, unless the list holds fewer than pageSize items (a first page that is
     * not full shows no footer). The click listener is kept only for
     * {@link LoadingFooter.State#NetWorkError}, where a tap retries.
     */
    public static void setFooterState(Activity activity, RecyclerView recyclerView, int pageSize,
                                      LoadingFooter.State state, View.OnClickListener errorListener) {
        if (!(recyclerView.getAdapter() instanceof WrapperAdapter)
                || ((WrapperAdapter) recyclerView.getAdapter()).getInnerAdapter().getItemCount() < pageSize) {
            return;
        }
        LoadingFooter footer = footer(recyclerView, true);
        footer.setState(state);
        footer.setOnClickListener(state == LoadingFooter.State.NetWorkError ? errorListener : null);
        footer.setClickable(state == LoadingFooter.State.NetWorkError && errorListener != null);
    }

    /** Sets the footer state, adding the footer if the list has none yet. */
    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State state) {
        LoadingFooter footer = footer(recyclerView, true);
        if (footer != null) {
            footer.setState(state);
        }
    }

    public static LoadingFooter.State getFooterState(RecyclerView recyclerView) {
        LoadingFooter footer = footer(recyclerView, false);
        return footer == null ? LoadingFooter.State.Normal : footer.getState();
    }

    /** Same as {@link #getFooterState(RecyclerView)}. */
    public static LoadingFooter.State getState(RecyclerView recyclerView) {
        return getFooterState(recyclerView);
    }

    /** Same as {@link #setFooterState(RecyclerView, LoadingFooter.State)}. */
    public static void setState(RecyclerView recyclerView, LoadingFooter.State state) {
        setFooterState(recyclerView, state);
    }

    private static LoadingFooter footer(RecyclerView recyclerView, boolean create) {
        if (!(recyclerView.getAdapter() instanceof WrapperAdapter)) {
            return null;
        }
        WrapperAdapter adapter = (WrapperAdapter) recyclerView.getAdapter();
        for (View view : adapter.getFooterViews()) {
            if (view instanceof LoadingFooter) {
                return (LoadingFooter) view;
            }
        }
        if (!create) {
            return null;
        }
        LoadingFooter footer = new LoadingFooter(recyclerView.getContext());
        adapter.addFooterView(footer);
        return footer;
    }
}
