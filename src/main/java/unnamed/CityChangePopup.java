/*
 * Full-screen city picker popup. Constructing it inflates the layout, wires the close button and
 * requests the all-cities config; the reply fills one grid with enabled cities and another with
 * disabled ones. Clicking an enabled city saves it, sends a tracking event and dismisses the
 * popup.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.solnono.android.R;
import com.solnono.android.net.request.ClientRequest;
import com.solnono.android.net.request.ClientRequest.AllCitiesConfigEntity;
import com.solnono.android.net.request.ClientRequest.AllCitiesConfigEntity.CitiesBean;

import java.util.List;

public class CityChangePopup extends PopupWindow {

  public CityChangePopup(Context context) {
    initView(context);
  }

  /**
   * Creates a fresh popup on each call and shows it at the window's top-left, with no gravity and
   * zero offsets.
   */
  public static void show(Context context, View parent) {
    CityChangePopup popup = new CityChangePopup(context);
    // The popup is always a PopupWindow, so showing goes through VdsAgent.showAtLocation with the
    // same arguments.
    if (!(popup instanceof PopupWindow)) {
      popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    } else {
      VdsAgent.showAtLocation(popup, parent, Gravity.NO_GRAVITY, 0, 0);
    }
  }

  GridLayout enableCitiesGrid;
  GridLayout disableCitiesGrid;

  private void initView(Context context) {
    View view = View.inflate(context, R.layout.window_change_city, null);
    enableCitiesGrid = (GridLayout) view.findViewById(R.id.layoutEnableCities);
    disableCitiesGrid = (GridLayout) view.findViewById(R.id.layoutDisableCities);
    enableCitiesGrid.setMinimumHeight(enableCitiesGrid.getMeasuredHeight());
    view.findViewById(R.id.btnClose).setOnClickListener(CityChangeCloseListener.create(this));
    // The reply reaches renderCities through CityChangeDataConsumer, so both grid fields must be
    // assigned before this call.
    ApiRequestManager.getInstance().executeWithCallback(NetworkClients.getRetrofit().create(ClientRequest.class)
        .getAllCitiesConfig(), CityChangeDataConsumer.create(this, context));

    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    setContentView(view);
    setAnimationStyle(R.style.fullScreenPopup);
    setBackgroundDrawable(new BitmapDrawable());
    setFocusable(true);
  }

  void onDismissClick(View view) {
    dismiss();
  }

  /**
   * Does nothing when the list is null or empty, which leaves the enabled grid as it was.
   * Otherwise it clears that grid and adds each city in list order; for example, three cities with
   * two enabled put two items in the enabled grid and one in the disabled grid.
   */
  void renderCities(Context context, AllCitiesConfigEntity config) {
    List<CitiesBean> cities = config.getCities();
    if (cities != null && cities.size() > 0) {
      enableCitiesGrid.removeAllViews();
      for (CitiesBean citiesBean : cities) {
        addCityItem(citiesBean, context);
      }
    }
  }

  private void addCityItem(CitiesBean bean, Context context) {
    View view = View.inflate(context, R.layout.item_city_choose, null);
    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
    // The UNDEFINED start lets GridLayout place the item in the next free cell, and weight 1 makes
    // the columns share the row width equally.
    params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
    view.setLayoutParams(params);
    TextView tvName = (TextView) view.findViewById(R.id.tvName);
    ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
    if (bean.getName() != null) {
      tvName.setText(bean.getName());
    }
    if (!TextUtils.isEmpty(bean.getIconUrl())) {
      Glide.with(context).load(bean.getIconUrl()).centerCrop().into(ivIcon);
    }

    if (bean.isEnabled()) {
      tvName.setTextColor(context.getResources().getColor(R.color.yqt_blue));
      enableCitiesGrid.addView(view);
      view.setOnClickListener(CityItemClickListener.create(this, bean));
    } else {
      tvName.setTextColor(context.getResources().getColor(R.color.text_light));
      disableCitiesGrid.addView(view);
    }
  }

  /**
   * Saves the city first, then sends the event using CityConfig.cityCode and cityName rather than
   * the bean's fields, and only then dismisses.
   */
  void onCityClick(CitiesBean citiesBean, View view) {
    CityConfig.saveCity(citiesBean.getLocation(), citiesBean.getName(), citiesBean.getGroupId());
    DataTracer.newEvent().setPage("YQT_HomeChangeCityViewController")
        .setEvent("app.selectcity." + CityConfig.cityCode).put("location", CityConfig.cityCode).put("name", CityConfig.cityName).send();
    dismiss();
  }

}
