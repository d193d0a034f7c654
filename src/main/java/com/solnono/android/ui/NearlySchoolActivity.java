/*
 * Shows schools near the device's current location in a paged list. Each resume creates a fresh
 * AMap location client. Its first successful fix fills the address line, empties the list and
 * requests the first page of schools, while a failed fix swaps in the no-location panel with the
 * error text. Replies reach showSchools, which appends each page, advances offset and switches
 * between the list and the no-schools panel. Scrolling down to the last row asks for the next page
 * around lastLocation while loading and hasMore allow it. Each row shows name, address, distance
 * and thumbnail, and for schools with chat groups its button joins or opens the school's group
 * chat after a login check.
 */
package com.solnono.android.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.tencent.TIMConversationType;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.im.timchat.ui.ChatActivity;
import com.solnono.android.im.timchat.ui.GroupProfileActivity;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.NearestSchools;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.widget.WebViewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;

import unnamed.AccountManager;
import com.bumptech.glide.Glide;
import unnamed.NearlySchoolCallback;
import unnamed.NearlySchoolItemClickListener;
import unnamed.SchoolGroupApi;
import unnamed.SchoolGroupHelper;
import unnamed.SocialApi;
import unnamed.ToastUtils;

public class NearlySchoolActivity extends BaseActivity {

    @BindView(R.id.listSchools)
    RecyclerView listSchools;
    @BindView(R.id.txtCurrentLocation)
    TextView txtCurrentLocation;
    @BindView(R.id.layout_nearestSchools)
    View layoutNearSchools;
    @BindView(R.id.layoutNoLocation)
    View layoutNoLocation;
    @BindView(R.id.layoutNoSchools)
    View layoutNoSchools;
    @BindView(R.id.txtErrorInfo)
    TextView txtErrorInfo;

    private boolean locating = true;
    /**
     * Number of schools received so far for the current fix. It is sent as the start of the next
     * page and reset to 0 with each new fix.
     */
    private int offset = 0;

    /**
     * hasMore and loading together gate the scroll-triggered paging. loading is set before each
     * request and cleared in showSchools or onApiError.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Last successful fix. Scroll-triggered paging reads its coordinates, so it must be set before
     * a page past the first is asked for.
     */
    private AMapLocation lastLocation;
    private AMapLocationClient mLocationClient;

    private SchoolAdapter adapter;

    /**
     * Backing list that the adapter reads directly. showSchools appends to it and each new fix
     * clears it.
     */
    private ArrayList<NearestSchools.SchoolsBean> schools;
    private SocialApi schoolApi;
    private LocationManager locationManager;
    private SchoolGroupApi nearbyApi;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearly_school;
    }

    @OnClick(R.id.btnLikeAll)
    void likeAll() {

    }

    @OnClick(R.id.btnOpenLocation)
    void openLocation() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        schools = new ArrayList<>();
        schoolApi = retrofit.create(SocialApi.class);
        nearbyApi = retrofit.create(SchoolGroupApi.class);

        // A vertical list with divider lines. The layout manager is final so that the scroll
        // listener can ask it for the last visible row.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listSchools.setLayoutManager(layoutManager);
        listSchools.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new SchoolAdapter();
        listSchools.setAdapter(adapter);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // 监听
        listSchools.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Paging fires only on a downward scroll that reveals the final row. For example,
                // with 10 rows loaded it fires when row index 9 is visible and dy > 0.
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if (lastPosition == layoutManager.getItemCount() - 1 && dy > 0) {
                    // 已滑动到底部
                    if (!loading && hasMore) {
                        requestNearbySchools(lastLocation, offset);
                    }
                }

            }
        });

        // 请求定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later both location permissions are asked for together if either
            // one is missing. Below that version they are granted at install. The answer arrives
            // in onRequestPermissionsResult with request code 0.
            if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    !hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                }, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locating restarts on every resume, so returning from the location settings screen tries
        // again.
        startLocating();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            // Stops updates while the screen is in the background. onResume replaces the client
            // rather than restarting this one.
            mLocationClient.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult) {
        // Locating starts only if both results are granted, checked in the order they were
        // requested: coarse, then fine. The request code is not checked.
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        // 请求被中断时结果数组为空
        if (grantResult.length >= 2 &&
                grantResult[0] == PackageManager.PERMISSION_GRANTED &&
                grantResult[1] == PackageManager.PERMISSION_GRANTED) {
            startLocating();
        }
    }

    /**
     * Starts an AMap location request. The client is stopped after the first fix with error code
     * 0. It is not stopped after an error, so a later fix can still arrive. The client of an earlier
     * call is destroyed first, so only the newest one locates.
     */
    private void startLocating() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        // 初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // The listener runs on each location callback. A null location is ignored entirely.
        AMapLocationListener listener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null) {
                    if (location.getErrorCode() == 0) {
                        // 定位成功
                        lastLocation = location;

                        // District and street are joined with no separator and placed into the
                        // address string resource.
                        txtCurrentLocation.setText(getString(R.string.nearest_school_mine_address, location.getDistrict() + location.getStreet()));
                        layoutNoSchools.setVisibility(View.GONE);
                        layoutNoLocation.setVisibility(View.GONE);
                        layoutNearSchools.setVisibility(View.VISIBLE);
                        // Stopping after the first good fix ties the list to a single location per
                        // client.
                        mLocationClient.stopLocation();
                        // A page still on its way lists the schools: a second first page would
                        // repeat them.
                        if (loading) {
                            return;
                        }
                        // A new fix lists the schools around it from the first page.
                        schools.clear();
                        offset = 0;
                        // Empties the visible list at once, before the first page arrives.
                        adapter.notifyDataSetChanged();
                        // 请求服务器
                        requestNearbySchools(location, offset);
                    } else {
                        // 显示当前定位的错误信息
                        layoutNearSchools.setVisibility(View.GONE);
                        layoutNoSchools.setVisibility(View.GONE);
                        layoutNoLocation.setVisibility(View.VISIBLE);

                        // 定位失败
                        if (location.getErrorInfo() != null) {
                            // Only the text before the first space is shown, so an error message
                            // is cut to its first word.
                            txtErrorInfo.setText(location.getErrorInfo().split(" ")[0]);
                        }
                    }
                }
            }
        };
        mLocationClient.setLocationListener(listener);
        mLocationClient.startLocation();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestNearbySchools(AMapLocation location, int offset) {
        loading = true;
        // location must not be null, because its coordinates are read here.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        showProgress(true);
        // Sends the coordinates, the fixed arguments 30000.0 and 10, and the running offset
        // through the activity's request helper. A NearlySchoolCallback created for this activity
        // handles the reply.
        request(nearbyApi.getNearestSchools(latitude, longitude, 30000.0, offset, 10), NearlySchoolCallback.create(NearlySchoolActivity.this));
    }

    /**
     * Appends a page and refreshes the panels. A null result adds nothing, but it still ends
     * loading and re-evaluates which panel to show.
     */
    private void showSchools(NearestSchools result) {
        if (result != null) {
            schools.addAll(result.getSchools());
            hasMore = result.isHasMore();
            // offset grows by the number of schools actually received. For example, pages of 10
            // and then 4 leave it at 14.
            offset += result.getSchools().size();
        }

        // Halts any fling in progress before the rows change.
        listSchools.stopScroll();
        adapter.notifyDataSetChanged();
        loading = false;
        // If the list is still empty after the reply, the no-schools panel replaces the list.
        if (schools.size() <= 0) {
            listSchools.setVisibility(View.GONE);
            layoutNoSchools.setVisibility(View.VISIBLE);
        } else {
            listSchools.setVisibility(View.VISIBLE);
            layoutNoSchools.setVisibility(View.GONE);
        }
        hideProgress();
    }

    @Override
    public void onApiError(Call call, @Nullable ErrorResponse errorResponse) {
        super.onApiError(call, errorResponse);
        // The panels are left unchanged; loading is cleared so that a later scroll or fix asks again.
        hideProgress();
        loading = false;
    }


    /**
     * Static bridge into the private showSchools. The activity must be live.
     */
    public static void deliverSchools(NearlySchoolActivity activity, NearestSchools result) {
        activity.showSchools(result);
    }

    /**
     * Static bridge into the adapter's openSchoolDetail for a given row.
     */
    public static void dispatchSchoolDetail(SchoolAdapter adapter, NearestSchools.SchoolsBean bean, View v) {
        adapter.openSchoolDetail(bean, v);
    }


    /**
     * Holds the five row views, found once per inflated row so that binding does not search the
     * layout again.
     */
    class SchoolViewHolder extends RecyclerView.ViewHolder {
        TextView txtSchoolName;
        TextView txtAddress;
        TextView txtDistance;
        ImageView ivSchoolIcon;
        Button btnLike;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            txtSchoolName = (TextView) itemView.findViewById(R.id.txtSchoolName);
            txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            txtDistance = (TextView) itemView.findViewById(R.id.txtDistance);
            ivSchoolIcon = (ImageView) itemView.findViewById(R.id.ivSchoolIcon);
            btnLike = (Button) itemView.findViewById(R.id.btnLike);
        }
    }

    /**
     * Inner adapter that reads the activity's schools list directly, so notifyDataSetChanged must
     * follow any change to that list. Its private constructor lets only the activity create it.
     */
    public class SchoolAdapter extends RecyclerView.Adapter<SchoolViewHolder> {

        private SchoolAdapter() {
        }

        @Override
        public SchoolViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SchoolViewHolder(getLayoutInflater().inflate(R.layout.layout_item_nearly_school, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(SchoolViewHolder viewHolder, int i) {
            // Every field, listeners included, is rebound on each call because rows are recycled
            // between schools.
            final NearestSchools.SchoolsBean bean = schools.get(i);
            viewHolder.itemView.setOnClickListener(NearlySchoolItemClickListener.create(this, bean));
            viewHolder.txtSchoolName.setText(bean.getSchool().getName());
            viewHolder.txtAddress.setText(bean.getSchool().getAddress());
            viewHolder.txtDistance.setText(NearlySchoolActivity.this.formatDistance(bean.getDistance()));
            // The like button appears only for schools with at least one chat group.
            viewHolder.btnLike.setVisibility(bean.getSchool().getChatGroupCount() > 0 ? View.VISIBLE : View.GONE);
            viewHolder.btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to the account check screen instead of joining.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        openActivity(CheckUserActivity.class);
                    } else {
                        showProgressDialog();
                        // The school id is passed as a string. Each of the three outcomes hides
                        // the progress that was shown just before.
                        SchoolGroupHelper.requestSchoolGroups(NearlySchoolActivity.this, String.valueOf(bean.getSchool().getId()), new SchoolGroupHelper.SchoolGroupCallback() {
                            @Override
                            public void onGroupFound(String id) {
                                // An existing group opens straight into its group chat.
                                ChatActivity.start(NearlySchoolActivity.this, id, TIMConversationType.Group);
                                hideProgress();
                            }

                            @Override
                            public void onDefaultGroup(String id) {
                                // A default group opens the group's profile screen instead of a
                                // chat.
                                GroupProfileActivity.start(NearlySchoolActivity.this, id, false);
                                hideProgress();

                            }

                            @Override
                            public void onFailure() {
                                hideProgress();
                                ToastUtils.show(NearlySchoolActivity.this, "加入群聊失败");
                            }
                        });
                    }
                }
            })
            ;
            // Loads the thumbnail into the row's icon, scaled to fill the view and cropped at the
            // centre. Glide ties the load to this activity's lifecycle.
            Glide.with(NearlySchoolActivity.this)
                    .load(bean.getSchool().getThumbnailUrl())
                    .centerCrop()
                    .into(viewHolder.ivSchoolIcon)
            ;

        }

        public void openSchoolDetail(NearestSchools.SchoolsBean bean, View v) {
            // Opens a web page titled 学校详情. Its URL is the base from URLChooser.getWebUrl(),
            // followed by /education/schoolDetail/ and the school id.
            WebViewActivity.startSpecificTitle(NearlySchoolActivity.this, URLChooser.getWebUrl() + "/education/schoolDetail/" + bean.getSchool().getId(),"学校详情");
        }

        @Override
        public int getItemCount() {
            return schools.size();
        }

    }

    /**
     * Formats a distance in metres. Below 1000 it gives whole metres, e.g. 850 gives "850m". From
     * 1000 up it gives kilometres to one decimal, e.g. 1534 gives "1.5km".
     */
    private String formatDistance(int distance) {
        if (distance >= 1000) {
            return new DecimalFormat("0.0").format(distance / 1000.0f) + "km";

        }
        return distance + "m";
    }

}
