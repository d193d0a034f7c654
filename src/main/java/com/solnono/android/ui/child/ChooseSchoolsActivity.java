/*
 * Lets the user tick schools from those they follow and keeps the choice in preferences. init
 * restores the kept list as the adapter's selection and starts paging. loadSchools requests a
 * page, and onSchoolsLoaded appends it and asks for the next until the server reports no more or
 * sends an empty page. Row check boxes show and change the selection, matched by school id. The
 * menu action stores a copy of that selection.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.net.response.social.FollowedSchools;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ChooseSchoolsCheckListener;
import unnamed.PreferenceUtils;
import unnamed.SocialApi;

/**
 * Ticks schools among those the user follows. "确定" keeps the ticked ones as "key_choose_schools"
 * and finishes with RESULT_OK; back leaves the kept choice as it was.
 */
public class ChooseSchoolsActivity extends BaseActivity {

    @BindView(R.id.listSchools)
    ListView listSchools;
    @BindView(R.id.txtEmpty)
    TextView txtEmpty;

    private SocialApi socialApi;
    private SchoolsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_schools;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.chooseSchools_title);
        socialApi = createApi(SocialApi.class);
        // Unchecked cast: the value under this key must be a list of SchoolsBean. When getValue
        // gives null, nothing starts ticked.
        List<FollowedSchools.SchoolsBean> kept = (List<FollowedSchools.SchoolsBean>) PreferenceUtils.getValue(
                this, "key_choose_schools");
        // The list passed in becomes adapter.selected itself, so ticking rows edits it in place
        // until the menu action copies it.
        adapter = new SchoolsAdapter(getLayoutInflater(), kept != null ? kept : new ArrayList<FollowedSchools.SchoolsBean>());
        listSchools.setAdapter(adapter);
        // The progress stays up across all pages and is hidden only after the last one.
        showProgress(true);
        loadSchools(0);
    }

    /**
     * Pages through all followed schools, 20 at a time.
     */
    private void loadSchools(int rowStart) {
        // rowStart is the number of schools already loaded. Full pages therefore request 0, then
        // 20, then 40.
        request(socialApi.getFollowedSchools(AccountManager.getUserId(), rowStart, 20), this::onSchoolsLoaded);
    }

    private void onSchoolsLoaded(FollowedSchools result) {
        // A null page appends nothing but still falls through to the end-of-loading steps below.
        if (result.getSchools() != null) {
            adapter.schools.addAll(result.getSchools());
            adapter.notifyDataSetChanged();
        }
        // An empty or null page ends paging even when hasMore is set, so a server that keeps
        // answering hasMore with no rows does not cause endless requests.
        if (result.isHasMore() && result.getSchools() != null && !result.getSchools().isEmpty()) {
            loadSchools(adapter.schools.size());
            // Returning here keeps the progress shown and the empty text untouched until the final
            // page arrives.
            return;
        }
        hideProgress();
        // The empty text shows only when no page brought any school.
        txtEmpty.setVisibility(adapter.schools.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_choose_schools, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_menu_choose_schools) {
            // Writes a fresh ArrayList under the key init reads. Kept schools that did not appear
            // in the loaded list are never unticked, so they stay in the stored choice.
            PreferenceUtils.putObject(this, "key_choose_schools", new ArrayList<>(adapter.selected));
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A row per followed school with a check box; the ticked schools, matched by id, are in
     * selected.
     */
    public static class SchoolsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<FollowedSchools.SchoolsBean> schools = new ArrayList<>();
        /**
         * Same list object the activity passed in. Membership is by id, so beans read back from
         * preferences match freshly loaded beans of the same school.
         */
        private final List<FollowedSchools.SchoolsBean> selected;

        SchoolsAdapter(LayoutInflater inflater, List<FollowedSchools.SchoolsBean> selected) {
            this.inflater = inflater;
            this.selected = selected;
        }

        @Override
        public int getCount() {
            return schools.size();
        }

        @Override
        public Object getItem(int position) {
            return schools.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the school id, not the position.
            return schools.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout's root must be the CheckBox itself; a recycled row is reused without
            // inflating.
            CheckBox checkBox = (CheckBox) (convertView != null ? convertView
                    : inflater.inflate(R.layout.item_choose_school, parent, false));
            FollowedSchools.SchoolsBean school = schools.get(position);
            // Cleared first so that setChecked on a recycled row does not fire the listener of the
            // school it showed before and change that school's tick.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setText(school.getName());
            checkBox.setChecked(indexOf(selected, school) >= 0);
            checkBox.setOnCheckedChangeListener(ChooseSchoolsCheckListener.create(this, school));
            return checkBox;
        }

        /**
         * Linear search by id; -1 means the school is not ticked.
         */
        private static int indexOf(List<FollowedSchools.SchoolsBean> list, FollowedSchools.SchoolsBean school) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == school.getId()) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Adds only when checked and not yet present, and removes only when unchecked and present.
         * A repeated callback for the same state therefore leaves the list as it is, with no
         * duplicates.
         */
        public static void updateSelection(SchoolsAdapter adapter, FollowedSchools.SchoolsBean school,
                                           CompoundButton button, boolean isChecked) {
            int index = indexOf(adapter.selected, school);
            if (isChecked && index < 0) {
                adapter.selected.add(school);
            } else if (!isChecked && index >= 0) {
                adapter.selected.remove(index);
            }
        }
    }
}
