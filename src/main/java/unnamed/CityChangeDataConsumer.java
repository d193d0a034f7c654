/*
 * Callback for the all-cities config request. It casts the result to AllCitiesConfigEntity and has
 * the popup render it, using the Context captured when the request was made.
 */
package unnamed;

import android.content.Context;

import com.solnono.android.net.request.ClientRequest;

final class CityChangeDataConsumer implements ResultCallback {
  private final CityChangePopup popup;

  /**
   * Context used to inflate the city items and load their icons.
   */
  private final Context context;

  private CityChangeDataConsumer(final CityChangePopup popup, final Context context) {
    this.popup = popup;
    this.context = context;
  }

  @Override
  public void call(final Object it) {
    popup.renderCities(context, (ClientRequest.AllCitiesConfigEntity) it);
  }

  public static ResultCallback create(final CityChangePopup popup, final Context context) {
    return new CityChangeDataConsumer(popup, context);
  }
}
