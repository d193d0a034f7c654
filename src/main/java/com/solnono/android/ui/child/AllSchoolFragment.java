/*
 * Shows a school list for the current city in a WebView, filtered by a three-column drop-down menu
 * for grade, district and school type. The intent extra "compare_schools" switches to a comparison
 * page. In that mode the followed-schools entry is shown, and schools stored under
 * "key_choose_schools" are ticked once the page DOM is ready. A school chosen through the page
 * bridge or returned by FollowedSchoolsActivity is added to that stored list. It is then sent back
 * as the hosting activity's result, and the activity closes. District names and codes come from
 * SchoolGroupApi.getLocations, and the menu is built only when they arrive.
 */
package com.solnono.android.ui.child;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.BindView;
import butterknife.OnClick;

import com.solnono.android.R;
import com.solnono.android.base.WebViewFragment;
import com.solnono.android.net.response.social.FollowedSchools;
import com.solnono.android.net.response.social.LocationContent;
import com.solnono.android.ui.FollowedSchoolsActivity;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.widget.dropdown.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.CityConfig;
import unnamed.MenuSelectedListener;
import unnamed.PageTrack;
import unnamed.PreferenceUtils;
import unnamed.ResultCallback;
import unnamed.SchoolGroupApi;

@PageTrack(name = "AllSchoolView")
public class AllSchoolFragment extends WebViewFragment {

  @BindView(R.id.menu)
  DropDownMenu mMenu;
  @BindView(R.id.layoutFollowedSchools)
  View layoutFollowedSchools;

  /**
   * Read once in init. It picks the page URL, whether the followed-schools entry is visible, and
   * which page function receives filter changes.
   */
  private boolean compareMode;
  /**
   * Kept across menu callbacks so that changing one column resends all three values. All start at
   * 0, which matches the zeros in the first page URL. selectedGrade holds the shifted grade value,
   * not the raw menu position.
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
    setCustomTitle(getString(R.string.allSchoolFragment_allSchool));
    compareMode = getActivity().getIntent().getBooleanExtra("compare_schools", false);
    // Any non-null EXTRA_TITLE switches to the fixed comparison title; the extra's own text is not
    // shown.
    if (getActivity().getIntent().getStringExtra("EXTRA_TITLE") != null) {
      setCustomTitle("添加对比学校");
    }
    layoutFollowedSchools.setVisibility(compareMode ? View.VISIBLE : View.GONE);
    gradeNames = getResources().getStringArray(R.array.all_school_grade);
    typeNames = getResources().getStringArray(R.array.all_school_type);
    titleNames = getResources().getStringArray(R.array.all_school_title);

    showProgressDialog();
    // Pull-to-refresh is off, so the page reloads only through reload().
    swipeToLoadLayout.setRefreshEnabled(false);
    if (compareMode) {
      // Both URLs start with grade 0, type 0 and the city code, the same values as the unselected
      // menu.
      loadPage("/education/tools/comparison/list" + "?grade=0&type=0&locationCode=" +
          CityConfig.cityCode);
    }
    else {
      loadPage("/education/schools/" + "0/" + CityConfig.cityCode + "/0");
    }
    // Page scripts reach SchoolSelectBridge.selectSchool under the name "solnono".
    webview.addJavascriptInterface(new SchoolSelectBridge(), "solnono");
    showProgress(true);
    // The location request runs alongside the page load, and its callback hides the progress
    // indicator.
    loadLocations();
  }

  /**
   * Runs after the page DOM is ready, so webBridge.setChecklist already exists when it is called.
   */
  @Override protected void onDomContentLoaded() {
    if(compareMode) {
      List<FollowedSchools.SchoolsBean> schools = (List<FollowedSchools.SchoolsBean>) PreferenceUtils.getValue(
          getActivity(), "key_choose_schools");
      if(schools != null) {
        List<Integer > strings = new ArrayList<>();
        for (int i = 0; i < schools.size(); i++) {
          strings.add(schools.get(i).getId());
        }
        // List.toString yields a JavaScript array literal; ids 12 and 34 give
        // webBridge.setChecklist([12, 34]).
        webview.loadUrl("javascript:webBridge.setChecklist(" + strings.toString() + ")");

        Log.d("AllSchool", "javascript:webBridge.setChecklist(" + strings.toString() + ")");
      }
    }
  }

  /**
   * Logged-in users pick from their followed schools; everyone else is sent to CheckUserActivity
   * first.
   */
  @OnClick void gotoFollowedSchools() {
    if (AccountManager.getInstance().isLoggedIn()) {
      Intent intent = new Intent(getActivity(), FollowedSchoolsActivity.class);
      intent.putExtra("compare_schools", true);
      intent.putExtra("EXTRA_TITLE", "添加对比学校");
      // Request code 1000 is the one onActivityResult checks.
      startActivityForResult(intent, 1000);
    } else {
      openActivity(CheckUserActivity.class);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The school is stored, and the same intent is passed unchanged to this activity's caller. To
    // the caller, a pick from the followed list looks the same as a pick on the page.
    if (resultCode == Activity.RESULT_OK
            && requestCode == 1000) {
      keepChosenSchool(data.getIntExtra("extra_result_school_id", 0), data.getStringExtra("extra_result_school_name"));
      getActivity().setResult(Activity.RESULT_OK,data);
      getActivity().finish();
    }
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

  /**
   * Nothing happens if the content or its sub-locations are null. Names and codes are kept as
   * parallel lists, with index 0 as the all-city entry carrying the city code. For example,
   * districts A (code c1) and B (code c2) give codes [city, c1, c2], so menu position 2 sends c2.
   */
  private void setupLocationMenu(LocationContent locationContent) {
    if (locationContent != null && locationContent.getSubLocations() != null) {
      LocationContent.Location[] areaItems = new LocationContent.Location[0];
      ArrayList<LocationContent.Location> locations = locationContent.getSubLocations();
      final ArrayList<String> locationNames = new ArrayList<>();
      locationNames.add("全部");
      final ArrayList<String> locationCodes = new ArrayList<>();
      locationCodes.add(CityConfig.cityCode);
      locations.toArray(areaItems);
      for (LocationContent.Location locationItem : locations) {
        locationNames.add(locationItem.getName());
        locationCodes.add(locationItem.getCode());
      }
      String[] locationArray = locationNames.toArray(new String[locationNames.size()]);
      // Three columns, in the same order as the arrays added to mMenuItems below: grade, location,
      // type.
      mMenu.setmMenuCount(3);
      mMenu.setmShowCount(6);
      mMenu.setShowCheck(true);
      mMenu.setDefaultMenuTitle(titleNames);
      mMenu.setShowDivider(true);
      mMenu.setmMenuListSelectorRes(R.drawable.selector_settings_item_bg);

      mMenu.setMenuSelectedListener(new MenuSelectedListener() {
        @Override
        public void onMenuSelected(View view, int position, int key) {
          // key is the column index, in the order of mMenuItems.
          if (key == 0) {
            selectedGrade = position;
            // Position 0 stays 0 and every other position moves up by one: 1 becomes 2 and 2
            // becomes 3, so grade value 1 is never sent.
            if (selectedGrade != 0) {
              selectedGrade++;
            }
          }
          else if (key == 1) {
            selectedLocation = position;
          }
          else {
            selectedType = position;
          }
          // Each selection sends the current value of all three columns, not only the column that
          // changed.
          updateSchoolFilter(selectedGrade + "", locationCodes.get(selectedLocation), selectedType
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
   * In compare mode the values are written unquoted into webBridge.changeSchoolCollection.
   * Otherwise each is quoted for schoolReload. Grade 2, code c1 and type 0 give
   * javascript:schoolReload("2","c1","0").
   */
  public void updateSchoolFilter(String grade,String locationCode, String schoolType){
    Log.e("webview",grade +":" + locationCode +":" + schoolType);
    if(compareMode) {
      Log.d("AllSchool", "javascript:webBridge.changeSchoolCollection(" +
          grade + "," + locationCode + "," + schoolType + ")");
      webview.loadUrl("javascript:webBridge.changeSchoolCollection(" +
          grade + "," + locationCode + "," + schoolType + ")");
    }
    else {
      webview.loadUrl("javascript:schoolReload(\"" + grade + "\",\"" + locationCode + "\",\"" +
          schoolType + "\")");
    }
  }

  /**
   * Adds a picked school to the stored choice "key_choose_schools", which onDomContentLoaded ticks
   * on the comparison page.
   */
  private void keepChosenSchool(int id, String name) {
    List<FollowedSchools.SchoolsBean> schools = (List<FollowedSchools.SchoolsBean>) PreferenceUtils.getValue(
        getActivity(), "key_choose_schools");
    // The stored list is copied into a new ArrayList, and a missing list starts empty.
    ArrayList<FollowedSchools.SchoolsBean> kept = schools != null ? new ArrayList<>(schools) : new ArrayList<FollowedSchools.SchoolsBean>();
    for (FollowedSchools.SchoolsBean school : kept) {
      // An id already in the list ends the method without writing anything, so the stored choice
      // never holds the same id twice.
      if (school.getId() == id) {
        return;
      }
    }
    FollowedSchools.SchoolsBean school = new FollowedSchools.SchoolsBean();
    school.setId(id);
    school.setName(name);
    kept.add(school);
    // The whole list is written back under the same key that onDomContentLoaded reads.
    PreferenceUtils.putObject(getActivity(), "key_choose_schools", kept);
  }

  /**
   * 用于和网页交互，通过网页选择学校
   */
  class SchoolSelectBridge {
    private SchoolSelectBridge() {
    }

    @JavascriptInterface
    public void selectSchool(String schoolMsg) {
      JSONObject schoolObj = null;
      int id = 0;
      String name = "";

      try {
        schoolObj = new JSONObject(schoolMsg);
        id = (int) schoolObj.get("id");
        name = (String)schoolObj.get("name");
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // Same ending as onActivityResult: store the school, set RESULT_OK with its id and name, and
      // close the hosting activity.
      keepChosenSchool(id, name);
      Intent intent = new Intent();
      intent.putExtra("extra_result_school_id", id);
      intent.putExtra("extra_result_school_name", name);

      getActivity().setResult(Activity.RESULT_OK, intent);
      getActivity().finish();
    }
  }
}
