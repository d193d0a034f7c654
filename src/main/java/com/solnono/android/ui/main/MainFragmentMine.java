/*
 * Shows the "Me" tab: a login button when signed out, or the avatar, nickname, gender icon and
 * follow counts when signed in. The profile is drawn at once from locally saved data, then
 * refreshed after the server persona arrives through onPersonaLoaded. Follow counts are requested
 * on each resume while logged in and arrive through the two count callbacks. Login, logout and
 * profile-update broadcasts reach onMessage and redo the whole refresh. Each tap sends a tracking
 * event and opens a screen, and several screens send logged-out users to CheckUserActivity
 * instead.
 */
package com.solnono.android.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.base.BaseFragment;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.net.response.follow.FollowersCount;
import com.solnono.android.ui.FollowedPeopleActivity;
import com.solnono.android.ui.FollowedSchoolsActivity;
import com.solnono.android.ui.account.CheckUserActivity;
import com.solnono.android.ui.account.SettingActivity;
import com.solnono.android.ui.child.MyActivitiesActivity;
import com.solnono.android.ui.child.MyFavoriteActivity;
import com.solnono.android.ui.child.MyThreadsActivity;
import com.solnono.android.ui.child.ShareQRActivity;
import com.solnono.android.ui.user.UserInfoActivity;

import unnamed.AccountManager;
import unnamed.CircleCropTransformation;
import unnamed.DataTracer;
import unnamed.FollowApi;
import unnamed.MainFragmentMineClickListener;
import unnamed.MainFragmentMineFollowingCountCallback;
import unnamed.MainFragmentMineFollowersCountCallback;
import unnamed.MainFragmentMinePersonaCallback;
import unnamed.PageTrack;
import unnamed.PersonaApi;
import unnamed.StringUtils2;
import com.bumptech.glide.Glide;

/*******************
 *
 * 我的Fragment
 */
@PageTrack("MyViewPage")
public class MainFragmentMine extends BaseFragment implements BaseActivity.MessageListener {

    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.imageAvatar)
    ImageView imageAvatar;
    @BindView(R.id.txtName)
    TextView txtName;
    @BindView(R.id.layoutMine)
    View layoutMine;
    @BindView(R.id.layoutAvatar)
    View layoutAvatar;

    LoginContent.UserAccount userAccount;
    PersonaContent.Persona persona;
    @BindView(R.id.ivGender)
    ImageView ivGender;

    @BindView(R.id.llFollowed)
    LinearLayout llFollowed;
    @BindView(R.id.tvFollowedMe)
    TextView tvFollowedMe;
    @BindView(R.id.tvMyFollowed)
    TextView tvMyFollowed;

    boolean needsRefresh = true;

    private int[] loginLevelNames = {R.string.eduLevelChoose_level1,
            R.string.eduLevelChoose_level2, R.string.eduLevelChoose_level3, R.string.eduLevelChoose_level4,
            R.string.eduLevelChoose_level5, R.string.eduLevelChoose_level6};
    private FollowApi followService;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab_mine;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the host activity that this fragment contributes options menu items.
        setHasOptionsMenu(true);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Views are set for the login state first. The listener is then registered so broadcasts
        // reach onMessage. The server persona is requested, and refreshProfile fills the views
        // from saved data without waiting for it.
        updateLoginViews();
        registerListener(this, this);
        loadPersona();
        refreshProfile();
    }

    private void updateLoginViews() {
        // Both branches set all three views, since this also runs after login state changes.
        if (!AccountManager.getInstance().isLoggedIn()) {
            layoutAvatar.setVisibility(View.GONE);
            llFollowed.setVisibility(View.GONE);
            btnLogin.setVisibility(View.VISIBLE);
            // The click listener is attached only in the logged-out branch.
            btnLogin.setOnClickListener(MainFragmentMineClickListener.create(this));
        } else {
            layoutAvatar.setVisibility(View.VISIBLE);
            llFollowed.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
        }
    }

    private void onLoginButtonClick(View view) {
        openActivity(CheckUserActivity.class);
    }

    private void loadFollowCounts() {
        //获取关注数量
        Long userId = AccountManager.getUserId() == null ? 0 : Long.valueOf(AccountManager.getUserId());
        // Created on first use and reused by later calls.
        if (null == followService) {
            followService = retrofit.create(FollowApi.class);
        }
        // Two independent requests; each callback fills its own TextView, in whichever order they
        // return.
        request(followService.getFollowingCount(userId), MainFragmentMineFollowingCountCallback.create(this));
        request(followService.getFollowerCount(userId), MainFragmentMineFollowersCountCallback.create(this));
    }

    private void showFollowingCount(FollowersCount data) {
        tvMyFollowed.setText(String.valueOf(data.getCount()));
    }

    private void showFollowerCount(FollowersCount data) {
        tvFollowedMe.setText(String.valueOf(data.getCount()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are refreshed on every resume, but only while logged in.
        if (AccountManager.getInstance().isLoggedIn()) {
            loadFollowCounts();
        }
    }

    private void loadPersona() {
        // Does nothing when logged out; the reply goes to applyPersona through onPersonaLoaded.
        if (AccountManager.getInstance().isLoggedIn()) {
            PersonaApi api = retrofit.create(PersonaApi.class);

            request(api.getPersonaProfile(
                    AccountManager.getUserId()), MainFragmentMinePersonaCallback.create(MainFragmentMine.this));
        }
    }

    private void applyPersona(PersonaContent content) {
        // The new attributes are stored in AccountManager before the views are updated.
        AccountManager.getInstance().updatePersona(content.getAttributes());
        this.persona = content.getAttributes();
        //根据性别显示对应的图标
        if (persona != null && persona.getGender() != null) {
            // The gender is mapped to its Chinese label first; "男" shows the male icon, "女" the
            // female icon, and any other value hides the icon.
            String gender = UserUtils.toChineseGender(persona.getGender());
            if ("男".equals(gender)) {
                ivGender.setVisibility(View.VISIBLE);
                ivGender.setImageDrawable(getResources().getDrawable(R.mipmap.icon_male));
            } else if ("女".equals(gender)) {
                ivGender.setImageDrawable(getResources().getDrawable(R.mipmap.icon_female));
                ivGender.setVisibility(View.VISIBLE);
            } else {
                ivGender.setVisibility(View.GONE);
            }
        } else {
            ivGender.setVisibility(View.GONE);
        }

        if (persona != null && persona.getGrade() != null) {
            int index = Integer.valueOf(persona.getGrade());
        }
        // Redraws the name and avatar. refreshProfile also reloads persona from UserUtils,
        // replacing the value set above.
        refreshProfile();
    }


    @OnClick
    public void clickMyThreads() {
        //点击我的帖子
        DataTracer.newEvent().setUrl("MyViewPage").setEvent("click.login.myview.threadsBtn").send();
        if (!isLoggedIn()) {
            goToCheckUser();
        } else {
            openActivity(MyThreadsActivity.class);
        }
    }

    @OnClick
    public void clickMyActivities() {
        //点击我的活动
        DataTracer.newEvent().setUrl("MyViewPage").setEvent("click.login.myview.campaignBtn").send();
        if (isLoggedIn()) {
            openActivity(MyActivitiesActivity.class);
        } else {
            goToCheckUser();
        }
    }

    @OnClick
    public void clickMyFavorite() {
        //点击收藏帖子
        DataTracer.newEvent().setUrl("MyViewPage").setEvent("click.login.myview.collectionBtn").send();
        if (isLoggedIn()) {
            openActivity(MyFavoriteActivity.class);
        } else {
            goToCheckUser();
        }
    }

    @OnClick
    public void clickSetting() {
        // Settings opens whether or not the user is logged in.
        DataTracer.newEvent().setUrl("MyViewPage").setEvent("click.login.myview.setBtn").send();
        openActivity(SettingActivity.class);
    }

    @OnClick
    public void clickLogin() {
        // Opens the user info screen without a login check.
        DataTracer.newEvent().setUrl("MyViewPage").setEvent("click.login.myview.profile").send();
        openActivity(UserInfoActivity.class);
    }

    @OnClick
    public void clickFollow() {
        DataTracer.newEvent().setUrl("MyViewPage").setEvent("click.login.myview.schoolsBtn").send();
        if (isLoggedIn()) {
            openActivity(FollowedSchoolsActivity.class);
        } else {
            goToCheckUser();
        }
    }

    @OnClick
    public void clickQr() {
        // The QR share screen also needs no login.
        DataTracer.newEvent().setUrl("MyViewPage").setEvent("click.share.app.myview.qrcodeBtn").send();
        openActivity(ShareQRActivity.class);
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // Null intents and intents without an action are ignored.
        if (null != intent && null != intent.getAction()){
            if (intent.getAction().equals("solmero.com.action.LOGIN")
                    || intent.getAction().equals("solmero.com.action.LOGOUT")
                    || intent.getAction().equals("solmero.com.action.UPDATE_PROFILE")) {
                // Same refresh as init and onResume together. Unlike onResume, follow counts are
                // requested whatever the login state, with the user id falling back to 0.
                updateLoginViews();
                loadPersona();
                refreshProfile();
                loadFollowCounts();
            }
        }
    }

    private boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }

    private void goToCheckUser() {
        openActivity(CheckUserActivity.class);
    }

    private void refreshProfile() {
        // Does nothing when logged out, leaving any earlier name and avatar on screen.
        if (AccountManager.getInstance().isLoggedIn()) {
            try {
                //读取本地保存的账户和资料
                userAccount = UserUtils.getInstance().getUserAccount();
                // Reads the locally saved account and persona rather than the latest server reply.
                persona = UserUtils.getInstance().getPersona();

                //显示昵称
                if (!StringUtils2.isEmpty(AccountManager.getInstance().getNickname())) {
                    txtName.setText(AccountManager.getInstance().getNickname());
                } else {
                    txtName.setText("");
                }

                if (persona != null && persona.getAvatarUrlLarge() != null) {
                    Glide.with(getBaseActivity())
                            .load(persona.getAvatarUrlLarge())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new CircleCropTransformation(getBaseActivity()))
                            .placeholder(R.mipmap.icon_mine)
                            .error(R.mipmap.icon_mine)
                            .dontAnimate()
                            .into(imageAvatar);

                } else {
                    // No large avatar URL gives the default mine icon.
                    imageAvatar.setImageResource(R.mipmap.icon_mine);
                }
            } catch (Exception ex) {
                // Any failure while reading saved data or drawing is printed, and the views keep
                // what they had.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated views and clicks to the view built by the base class before it is
        // returned.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick
    public void clickMyFollowed(){
        //点击我关注的人
        Intent intent = new Intent(getBaseActivity(), FollowedPeopleActivity.class);
        //标识为我关注的人
        intent.putExtra("followedTag", "my_followed");
        startActivity(intent);
    }

    @OnClick
    public void clickFollowedMe() {//点击关注我的人
        Intent intent = new Intent(getBaseActivity(), FollowedPeopleActivity.class);
        //标识为关注我的人
        intent.putExtra("followedTag", "followed_mine");
        startActivity(intent);
    }



    /**
     * Lets the login button listener reach the private onLoginButtonClick.
     */
    public static void handleLoginClick(MainFragmentMine fragment, View view) {
        fragment.onLoginButtonClick(view);
    }

    /**
     * Entry point for the persona callback into the private applyPersona.
     */
    public static void onPersonaLoaded(MainFragmentMine fragment, PersonaContent data) {
        fragment.applyPersona(data);
    }

    /**
     * Entry point for the following-count callback; the count goes to tvMyFollowed.
     */
    public static void onFollowingCountLoaded(MainFragmentMine fragment, FollowersCount data) {
        fragment.showFollowingCount(data);
    }

    /**
     * Entry point for the follower-count callback; the count goes to tvFollowedMe.
     */
    public static void onFollowerCountLoaded(MainFragmentMine fragment, FollowersCount data) {
        fragment.showFollowerCount(data);
    }
}
