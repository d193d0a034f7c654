/*
 * Click listener for the popup's close button; it reports the click to GrowingIO's agent, then
 * calls CityChangePopup.onDismissClick, which dismisses the popup.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

final class CityChangeCloseListener implements View.OnClickListener {
  private final CityChangePopup popup;

  private CityChangeCloseListener(final CityChangePopup popup) {
    this.popup = popup;
  }

  @Override
  @Instrumented
  public void onClick(final View view) {
    VdsAgent.onClick(this, view);
    popup.onDismissClick(view);
  }

  public static View.OnClickListener create(final CityChangePopup popup) {
    return new CityChangeCloseListener(popup);
  }
}
