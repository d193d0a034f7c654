/*
 * Click listener attached only to enabled city items. It holds the popup and that item's
 * CitiesBean and, after reporting to GrowingIO's agent, calls CityChangePopup.onCityClick to save
 * the city and close the popup.
 */
package unnamed;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.net.request.ClientRequest;

final class CityItemClickListener implements View.OnClickListener {
  private final CityChangePopup popup;

  /**
   * The bean is captured per item, so each view selects its own city.
   */
  private final ClientRequest.AllCitiesConfigEntity.CitiesBean bean;

  private CityItemClickListener(final CityChangePopup popup, final ClientRequest.AllCitiesConfigEntity.CitiesBean bean) {
    this.popup = popup;
    this.bean = bean;
  }

  @Override
  @Instrumented
  public void onClick(final View view) {
    VdsAgent.onClick(this, view);
    popup.onCityClick(bean, view);
  }

  public static View.OnClickListener create(final CityChangePopup popup, final ClientRequest.AllCitiesConfigEntity.CitiesBean bean) {
    return new CityItemClickListener(popup, bean);
  }
}
