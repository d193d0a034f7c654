/*
 * Shows a campaign page for the current city in a WebView, filtered by a three-column drop-down
 * menu for grade, district and campaign type. It reuses the fragment_all_school layout, so it
 * binds the same menu id. District entries come from SchoolGroupApi.getLocations and are added
 * when the response arrives. Each menu choice sends all three current values to the page through
 * webBridge.setCampaignTypes.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment;
import com.solnono.android.net.response.social.LocationContent;
import com.solnono.android.widget.dropdown.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

import unnamed.CityConfig;
import unnamed.MenuSelectedListener;
import unnamed.ResultCallback;
import unnamed.SchoolGroupApi;

public class CampaignCalenderFragment extends WebViewFragment {

  @BindView(R.id.menu)
  DropDownMenu mMenu;

  /**
   * Kept across menu callbacks so every change resends all three values; all start at 0, as in the
   * first URL.
   */
  private int selectedGrade, selectedLocation, selectedType;

  String[] gradeNames;
  String[] typeNames;
  String[] titleNames;


  @Override protected int getLayoutId() {
    return R.layout.fragment_all_school;
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    setCustomTitle(getString(R.string.campaignCalender_title));

    gradeNames = getResources().getStringArray(R.array.all_campaign_grade);
    typeNames = getResources().getStringArray(R.array.all_campaign_type);
    titleNames = getResources().getStringArray(R.array.all_campaign_title);

    showProgressDialog();
    swipeToLoadLayout.setRefreshEnabled(false);
    // The URL starts with grade 0, types 0 and the city code, the same values as the unselected
    // menu.
    loadPage("/education/campaign" + "?grade=0&types=0&locationCode=" +
        CityConfig.cityCode);
    showProgress(true);
    loadLocations();
  }

  private void loadLocations() {
    request(getBaseActivity().createApi(SchoolGroupApi.class).getLocations(CityConfig.cityCode, true),
        new ResultCallback<LocationContent>() {
          @Override public void call(LocationContent locationContent) {
            onLocationLoaded(locationContent);
          }

          public void onLocationLoaded(LocationContent locationContent) {
            setupLocationMenu(locationContent);
            hideProgress();
          }
        });
  }

  /**
   * Besides the base reload, this fetches the locations again so the district menu is rebuilt.
   */
  @Override public void reload() {
    super.reload();
    loadLocations();
  }

  private void setupLocationMenu(LocationContent locationContent) {
    if (locationContent != null && locationContent.getSubLocations() != null) {
      LocationContent.Location[] areaItems = new LocationContent.Location[0];
      ArrayList<LocationContent.Location> locations = locationContent.getSubLocations();
      final ArrayList<String> locationNames = new ArrayList<>();
      // Index 0 is the no-area-limit entry and carries the city code itself.
      locationNames.add("不限区域");
      final ArrayList<String> locationCodes = new ArrayList<>();
      locationCodes.add(CityConfig.cityCode);
      locations.toArray(areaItems);
      for (LocationContent.Location locationItem : locations) {
        locationNames.add(locationItem.getName());
        locationCodes.add(locationItem.getCode());
      }
      String[] locationArray = locationNames.toArray(new String[locationNames.size()]);
      mMenu.setmMenuCount(3);
      mMenu.setmShowCount(6);
      mMenu.setShowCheck(true);
      mMenu.setDefaultMenuTitle(titleNames);
      mMenu.setShowDivider(true);
      mMenu.setmMenuListSelectorRes(R.drawable.selector_settings_item_bg);

      mMenu.setMenuSelectedListener(new MenuSelectedListener() {
        @Override
        public void onMenuSelected(View view, int position, int key) {
          // Both grade and type shift every position except 0 up by one: type position 2 sends 3,
          // so value 1 is never sent for either column. Location positions are used as they are.
          if (key == 0) {
            selectedGrade = position;
            if (selectedGrade != 0) {
              selectedGrade++;
            }
          }
          else if (key == 1) {
            selectedLocation = position;
          }
          else {
            selectedType = position;
            if (selectedType != 0) {
              selectedType++;
            }
          }
          updateCampaignFilter(selectedGrade + "", locationCodes.get(selectedLocation), selectedType
              + "");
        }
      });
      List<String[]> mMenuItems = new ArrayList<>();
      mMenuItems.add(gradeNames);
      mMenuItems.add(locationArray);
      mMenuItems.add(typeNames);
      mMenu.setmMenuItems(mMenuItems);
      mMenu.setIsDebug(false);
    }
  }

  /**
   * Each value is quoted as a string: grade 2, code c1 and type 0 give
   * javascript:webBridge.setCampaignTypes("2","c1","0").
   */
  public void updateCampaignFilter(String grade,String locationCode, String campaignType) {
    webview.loadUrl("javascript:webBridge.setCampaignTypes(\"" + grade + "\",\"" + locationCode +
        "\",\"" + campaignType + "\")");
  }
}
