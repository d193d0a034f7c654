/*
 * Lists the user's IM groups, and tapping one opens a group chat that carries the ShareInfo passed
 * in the intent extra "extra_share_info", then closes this screen. init starts with an empty list,
 * asks TIMGroupManager for the groups, and the success callback swaps in the returned list and
 * refreshes the adapter. On error the list stays empty. A tap does nothing when the intent carried
 * no ShareInfo.
 */
package com.solnono.android.ui.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.tencent.TIMConversationType;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.im.timchat.ui.ChatActivity;
import com.solnono.android.net.response.ShareInfo;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import unnamed.CircleCropTransformation;
import com.bumptech.glide.Glide;

public class ShareChooseGroupActivity extends BaseActivity{
  @BindView(R.id.rvGroups)
  RecyclerView rvGroups;

  private ShareInfo shareInfo;
  private GroupAdapter groupAdapter;
  private List<TIMGroupBaseInfo> groups;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_share_choose_group;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    // Null when the intent has no such extra; onGroupChosen then ignores taps.
    shareInfo = (ShareInfo) getIntent().getSerializableExtra("extra_share_info");
    rvGroups.setLayoutManager(new LinearLayoutManager(this));
    // The empty list is created before the adapter is attached, so getItemCount works before the
    // group list arrives.
    groups = new ArrayList<>();
    groupAdapter = new GroupAdapter();
    rvGroups.setAdapter(groupAdapter);
    TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
      @Override
      public void onError(int i, String s) {

      }

      @Override
      public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
        setGroups(timGroupBaseInfos);
      }

      // Replaces the whole list with the one from the callback and redraws every row.
      public void setGroups(List<TIMGroupBaseInfo> groups) {
        ShareChooseGroupActivity.this.groups = groups;
        groupAdapter.notifyDataSetChanged();
      }
    });

  }


  public class GroupAdapter extends RecyclerView.Adapter {
    GroupAdapter() {
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
      bindGroupHolder((GroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      return createGroupHolder(parent, viewType);
    }

    public GroupViewHolder createGroupHolder(final ViewGroup parent, final int viewType) {
      return new GroupViewHolder(getLayoutInflater().inflate(R.layout.item_group_choose, parent, false));
    }

    /**
     * Binds a row: an avatar when the group has a face URL, the name when it is non-null, and a
     * tap listener for the group at this position.
     */
    public void bindGroupHolder(final GroupViewHolder holder, final int position) {
      final TIMGroupBaseInfo group = groups.get(position);
      if (!TextUtils.isEmpty(group.getFaceUrl())) {
        Glide.with(ShareChooseGroupActivity.this)
            .load(group.getFaceUrl())
            .error(R.mipmap.icon_mine)
            .placeholder(R.mipmap.icon_mine)
            .transform(new BitmapTransformation[]{new CircleCropTransformation(ShareChooseGroupActivity.this)})
            .into(holder.avatarImage);
      } else {
        // With no face URL, any load still pending for the reused avatar view is cancelled.
        Glide.clear(holder.avatarImage);
      }
      // A null name leaves whatever text the reused row already had.
      if (group.getGroupName() != null) {
        holder.nameText.setText(group.getGroupName());
      }
      // The listener captures this row's group, so a tap shares to the group bound here.
      holder.cardView.setOnClickListener(v -> onGroupChosen(group, v));
    }

    public void onGroupChosen(TIMGroupBaseInfo group, View v) {
      if (shareInfo != null) {
        ChatActivity.startWithShare(ShareChooseGroupActivity.this, group.getGroupId(), TIMConversationType.Group, shareInfo);
        // Closes the chooser once the chat screen has been started with the share.
        finish();
      }
    }

    @Override
    public int getItemCount() {return groups.size();}


    class GroupViewHolder extends RecyclerView.ViewHolder {
      ImageView avatarImage;
      TextView nameText;
      View cardView;

      public GroupViewHolder(final View itemView) {
        super(itemView);
        avatarImage = (ImageView) itemView.findViewById(R.id.ivGroupAvatar);
        nameText = (TextView) itemView.findViewById(R.id.txtGroupName);
        cardView = itemView.findViewById(R.id.card);
      }
    }

  }
}
