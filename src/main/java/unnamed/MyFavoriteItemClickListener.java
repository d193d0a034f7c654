/*
 * Click listener holding a FavoriteAdapter and a list position. On click it reports to GrowingIO's
 * agent and then calls MyFavoriteFragment.dispatchDeleteClick with both values and the view.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.ui.child.MyFavoriteFragment;

public final class MyFavoriteItemClickListener implements View.OnClickListener {
  private final MyFavoriteFragment.FavoriteAdapter adapter;

  /**
   * The position is stored at creation and never updated; the handler receives this value, not the
   * view's current position.
   */
  private final int position;

  private MyFavoriteItemClickListener(final MyFavoriteFragment.FavoriteAdapter adapter, final int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  @Instrumented
  public void onClick(final View it) {
    VdsAgent.onClick(this, it);
    MyFavoriteFragment.dispatchDeleteClick(adapter, position, it);
  }

  public static View.OnClickListener create(final MyFavoriteFragment.FavoriteAdapter adapter, final int position) {
    return new MyFavoriteItemClickListener(adapter, position);
  }
}
