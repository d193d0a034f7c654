/*
 * Shows the current user's followed schools as a paged list fetched ten at a time. Each school can
 * be opened, its group chat joined, or, in compare mode, picked and returned to the caller.
 * onResume resets the offset and the list and then fetches the first page. The scroll listener
 * fetches the next page when the last row is fully visible, hasMore is set and no request is in
 * flight. onSchoolsLoaded appends each page, advances the offset and switches between the content
 * and empty layouts, and onApiError clears the loading flag. The adapter reads the activity's
 * schools list directly, so every change to that list is followed by notifyDataSetChanged.
 */
package com.solnono.android.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.TIMConversationType;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.im.timchat.ui.ChatActivity;
import com.solnono.android.im.timchat.ui.GroupProfileActivity;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.social.FollowedSchools;
import com.solnono.android.ui.child.AllSchoolActivity;
import com.solnono.android.widget.WebViewActivity;

import java.util.ArrayList;

import retrofit2.Call;

import unnamed.AccountManager;
import com.bumptech.glide.Glide;
import unnamed.SchoolGroupApi;
import unnamed.SchoolGroupHelper;
import unnamed.SocialApi;
import unnamed.ToastUtils;

public class FollowedSchoolsActivity extends BaseActivity {

  @BindView(R.id.rcvSchools) RecyclerView rcvSchools;

  @BindView(R.id.layoutNoSchools) View layoutNoSchools;
  @BindView(R.id.layoutContent) View layoutContent;

  // 是否是对比模式
  private boolean compareMode;

  private ArrayList<FollowedSchools.SchoolsBean> schools;

  private SocialApi followService;
  private SchoolGroupApi schoolService;

  /**
   * Counts the schools received so far and is sent as the cursor; after two pages of 10 it is 20.
   */
  private int offset = 0; // 游标
  private boolean hasMore; // 是否还有更多，默认否
  /**
   * Set before each request, so repeated scroll callbacks cannot start a second request for the
   * same page.
   */
  private boolean loading;
  private SchoolAdapter adapter;

  @Override protected int getLayoutId() {
    return R.layout.activity_followed_schools;
  }

  @Override protected void init(Bundle savedInstanceState) {
    // In compare mode a card tap returns the school to the caller instead of opening its page, and
    // join buttons are hidden.
    compareMode = getIntent().getBooleanExtra("compare_schools", false);
    // 有自定义标题时使用自定义标题
    if (getIntent().getStringExtra("EXTRA_TITLE") != null) {
      setTitle(getIntent().getStringExtra("EXTRA_TITLE"));
    }
    followService = retrofit.create(SocialApi.class);
    schoolService = retrofit.create(SchoolGroupApi.class);
    schools = new ArrayList<>();
    rcvSchools.setLayoutManager(new LinearLayoutManager(this));
    adapter = new SchoolAdapter();
    rcvSchools.setAdapter(adapter);
    rcvSchools.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Only a fully visible last row counts: with 10 rows loaded, the next page is requested
        // once position 9 is completely on screen.
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        if (!loading && lastVisibleItem == totalItemCount - 1 && hasMore) { // 开启自动加载
          loadSchools();
        }
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // Each return to the foreground refetches from offset 0 into an empty list instead of
    // appending, so rows never repeat after a reload.
    offset = 0;
    schools.clear();
    adapter.notifyDataSetChanged();
    loadSchools();
  }

  private void loadSchools() {
    loading = true;
    // Asks for up to 10 schools starting at offset; onSchoolsLoaded receives the parsed response.
    request(
        followService.getFollowedSchools(AccountManager.getUserId(), offset, 10),
        this::onSchoolsLoaded);
  }

  @Override public void onApiError(Call call, @Nullable ErrorResponse errorResponse) {
    super.onApiError(call, errorResponse);
    // A failed page clears loading, so that a later scroll asks again.
    loading = false;
  }

  private void onSchoolsLoaded(FollowedSchools schools) {
    // The parameter shadows the field; this.schools is the accumulated list.
    ArrayList<FollowedSchools.SchoolsBean> result = schools.getSchools();
    // A null or empty page adds nothing and leaves offset and hasMore as they were.
    if (result != null && result.size() > 0) {
      this.schools.addAll(result);
      offset += result.size();

      adapter.notifyDataSetChanged();

      // The server's flag decides whether reaching the end of the list asks for another page.
      hasMore = schools.isHasMore();
      loading = false;
    }

    // 没有关注学校
    if (this.schools.size() < 1) {
      // This is checked against the accumulated list, so an empty later page keeps earlier rows
      // visible.
      layoutContent.setVisibility(View.GONE);
      layoutNoSchools.setVisibility(View.VISIBLE);
    } else {
      layoutContent.setVisibility(View.VISIBLE);
      layoutNoSchools.setVisibility(View.GONE);
    }
  }

  /**
   * Inner adapter over the outer schools list, with one row type; getItemCount and
   * onBindViewHolder both index that same list.
   */
  public class SchoolAdapter extends RecyclerView.Adapter {

    SchoolAdapter() {}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new SchoolViewHolder(getLayoutInflater().inflate(
          R.layout.layout_item_followed_school, parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      SchoolViewHolder schoolViewHolder = (SchoolViewHolder) holder;
      FollowedSchools.SchoolsBean schoolsBean = schools.get(position);

      // Glide loads the thumbnail asynchronously and crops it to fill the icon.
      Glide.with(FollowedSchoolsActivity.this)
          .load(schoolsBean.getThumbnailUrl())
          .centerCrop()
          .into(schoolViewHolder.schoolIcon);

      schoolViewHolder.schoolName.setText(schoolsBean.getName());

      // In normal mode the join button appears only for schools with at least one chat group.
      if (compareMode) {
        schoolViewHolder.followButton.setVisibility(View.GONE);
      } else {
        schoolViewHolder.followButton.setVisibility(
            schoolsBean.getChatGroupCount() > 0 ? View.VISIBLE : View.GONE);
      }
      // The listener is set even when the button is hidden, and it captures this row's school.
      schoolViewHolder.followButton.setOnClickListener(v -> joinGroupChat(schoolsBean, v));

      // 当处于对比学校模式，点击卡片事件是选中学校。处于普通模式，点击卡片进入学校主页。
      if (compareMode) {
        // Both handlers look up the school by the holder's adapter position at click time, not by
        // the position it was bound at.
        schoolViewHolder.schoolCard.setOnClickListener(v -> selectSchool(holder, v));
      } else {
        schoolViewHolder.schoolCard.setOnClickListener(v -> openSchoolDetail(holder, v));
      }

      String[] basicTags = schoolsBean.getBasicTags();
      String[] schoolTypes;

      // Both tags are hidden first, because a recycled holder may still show tags from another
      // school.
      schoolViewHolder.schoolType1.setVisibility(View.GONE);
      schoolViewHolder.schoolType2.setVisibility(View.GONE);

      // 第一个字段为学校类型
      schoolTypes = new String[]{"公立", "私立", "国际"};

      // Types 1 to 3 map to indexes 0 to 2 of schoolTypes, so type 2 shows the second label; any
      // other type leaves the first tag hidden.
      if(schoolsBean.getType() < 4 && schoolsBean.getType() > 0) {
        schoolViewHolder.schoolType1.setVisibility(View.VISIBLE);
        schoolViewHolder.schoolType1.setText(schoolTypes[schoolsBean.getType() -1]);
        ((GradientDrawable) schoolViewHolder.schoolType1.getBackground().mutate()).setColor(
            getSchoolTypeColor(schoolTypes[schoolsBean.getType() -1]));
      }

      // 第二个字段为第一个基础标签
      if (basicTags != null && basicTags.length > 0) {
        schoolViewHolder.schoolType2.setVisibility(View.VISIBLE);
        schoolViewHolder.schoolType2.setText(basicTags[0]);
        ((GradientDrawable) schoolViewHolder.schoolType2.getBackground().mutate()).setColor(
            getSchoolTypeColor(basicTags[0]));
      }
    }

    // 加入群聊
    private void joinGroupChat(FollowedSchools.SchoolsBean bean, View view) {
      String schoolId = String.valueOf(bean.getId());
      // Each outcome opens something different: a found group opens its chat, a default group id
      // opens that group's profile, and a failure shows a toast.
      SchoolGroupHelper.requestSchoolGroups(FollowedSchoolsActivity.this, schoolId, new SchoolGroupHelper.SchoolGroupCallback() {
        @Override public void onGroupFound(String identifier) {
          ChatActivity.start(FollowedSchoolsActivity.this, identifier, TIMConversationType.Group);
        }

        @Override public void onDefaultGroup(String id) {
          GroupProfileActivity.start(FollowedSchoolsActivity.this, id, false);
        }

        @Override public void onFailure() {
          ToastUtils.show(FollowedSchoolsActivity.this, "加入群聊失败");
        }
      });
    }

    // 选中学校
    private void selectSchool(RecyclerView.ViewHolder holder, View v) {
      // The id and name go back to the caller as result extras with RESULT_OK, and the screen then
      // closes.
      int selectedId = schools.get(holder.getAdapterPosition()).getId();
      String selectedName = schools.get(holder.getAdapterPosition()).getName();
      Intent intent = new Intent();
      intent.putExtra("extra_result_school_id", selectedId);
      intent.putExtra("extra_result_school_name", selectedName);
      setResult(RESULT_OK, intent);
      finish();
    }

    // 跳转学校详情页
    private void openSchoolDetail(RecyclerView.ViewHolder holder, View v) {
      int selectedId = schools.get(holder.getAdapterPosition()).getId();
      // The detail URL is the web base plus a fixed path plus the school id, and an empty title is
      // passed.
      WebViewActivity.startAdaptiveTitle(FollowedSchoolsActivity.this,
          URLChooser.getWebUrl() + "/education/schoolDetail/" + selectedId, "");
    }

    @Override public int getItemCount() {
      return schools.size();
    }

    /**
     * Views are found once per holder with findViewById and reused on every bind.
     */
    class SchoolViewHolder extends RecyclerView.ViewHolder {
      CardView schoolCard;
      ImageView schoolIcon;
      TextView schoolName;
      TextView schoolType1;
      TextView schoolType2;
      Button followButton;

      public SchoolViewHolder(View itemView) {
        super(itemView);

        schoolIcon = (ImageView) itemView.findViewById(R.id.ivSchoolIcon);
        schoolName = (TextView) itemView.findViewById(R.id.txtSchoolName);
        schoolType1 = (TextView) itemView.findViewById(R.id.txtSchoolType1);
        schoolType2 = (TextView) itemView.findViewById(R.id.txtSchoolType2);
        followButton = (Button) itemView.findViewById(R.id.btnFollow);
        schoolCard = (CardView) itemView.findViewById(R.id.cardSchools);
      }
    }
  }

  /**
   * Maps a label to a colour by its position in strings: positions 0–2 give colors[0], 3–5
   * colors[1], 6–7 colors[2], 8–10 colors[3] and 11–15 colors[4]. A label at position 4, for
   * example, gives colors[1]. An unknown label, or null, keeps the default colors[0].
   */
  private int getSchoolTypeColor(String type) {
    String[] strings = {"公立", "私立", "国际", "示范园", "一级园", "二级园", "不限国籍", "仅限外籍",
        "全市招生", "本区招生", "对口学区", "幼儿园", "小学", "初中", "高中", "大学"};

    String[] colors = {
        "#9B9b9b",
        "#d29e90",
        "#a6b596",
        "#94b6bf",
        "#c8adca",
        "#aaacb9",
        "#747cab",
    };

    int result = Color.parseColor(colors[0]);

    // The labels are distinct, so at most one iteration changes result.
    for (int i = 0; i < strings.length; i++) {
      if (strings[i].equals(type)) {
        if (i >= 0 && i <= 2) {
          result = Color.parseColor(colors[0]);
        } else if (i >= 3 && i <= 5) {
          result = Color.parseColor(colors[1]);
        } else if (i >= 6 && i <= 7) {
          result = Color.parseColor(colors[2]);
        } else if (i >= 8 && i <= 10) {
          result = Color.parseColor(colors[3]);
        } else if (i >= 11 && i <= 15) {
          result = Color.parseColor(colors[4]);
        }
      }
    }

    return result;
  }

  /**
   * Opens AllSchoolActivity; coming back runs onResume, which reloads the list.
   */
  @OnClick(R.id.btnAddFollow) void addFollow() {
    openActivity(AllSchoolActivity.class);
  }

  /**
   * Static entry points for the callback and click-listener classes.
   */
  public static void dispatchSchools(FollowedSchoolsActivity activity, FollowedSchools schools) {
    activity.onSchoolsLoaded(schools);
  }

  public static void selectSchoolClick(SchoolAdapter adapter, RecyclerView.ViewHolder holder, View v) {
    adapter.selectSchool(holder, v);
  }

  public static void openSchoolDetailClick(SchoolAdapter adapter, RecyclerView.ViewHolder holder, View v) {
    adapter.openSchoolDetail(holder, v);
  }

  public static void joinGroupChatClick(SchoolAdapter adapter, FollowedSchools.SchoolsBean school, View v) {
    adapter.joinGroupChat(school, v);
  }
}
