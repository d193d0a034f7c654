/*
 * Settings screen for the account: it shows phone binding, the notification switch and the cache
 * size. It also offers cache clearing, password change, help, contact, about, a server switch and
 * logout. Account rows are drawn from locally stored data first, then drawn again after the
 * persona profile is fetched, and an UPDATE_PROFILE message triggers the same refresh. Cache
 * clearing runs on an I/O thread and then recomputes the size on the main thread. Switching the
 * server and logging out both clear the local login through AccountManager.
 */
package com.solnono.android.ui.account;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.base.BaseActivity;
import com.solnono.android.common.util.EventUtil;
import com.solnono.android.common.util.GlobalEvent;
import com.solnono.android.common.util.UserUtils;
import com.solnono.android.net.URLChooser;
import com.solnono.android.net.response.EmptyContent;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.PersonaContent;
import com.solnono.android.ui.AboutActivity;
import com.solnono.android.widget.SettingsItem;

import retrofit2.Call;

import rx.schedulers.Schedulers;

import unnamed.AccountApi;
import unnamed.AccountManager;
import unnamed.CacheUtils;
import unnamed.DeviceInfo2;
import unnamed.FeedbackHelper;
import unnamed.PageTrack;
import unnamed.PersonaApi;
import unnamed.ResultCallback;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.StringUtils2;
import rx.Observable;

@PageTrack(pageName = "SettingViewPage")
public class SettingActivity extends BaseActivity implements BaseActivity.MessageListener {
    @BindView(R.id.siPhone)
    SettingsItem siPhone;
    @BindView(R.id.siChangePassword)
    SettingsItem siChangePassword;
    @BindView(R.id.siServer)
    SettingsItem siServer;
    @BindView(R.id.swNoti)
    Switch aSwitch;
    @BindView(R.id.btnLogout)
    Button btnLogout;
    @BindView(R.id.layoutAccount)
    View layoutAccount;
    @BindView(R.id.siCache)
    SettingsItem siCache;
    @BindView(R.id.siDeviceId)
    SettingsItem siDeviceId;
    /**
     * Read from UserUtils in init and again on each showAccount; changePassword uses its main
     * username as the bound phone.
     */
    LoginContent.UserAccount userAccount;

    PersonaContent.Persona persona;


    @BindView(R.id.layoutDev)
    View layoutDev;
    @BindView(R.id.layoutMessage)
    View layoutMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.xmlSetting_setting);
        // Registers this activity as the MessageListener whose onMessage handles profile updates.
        registerListener(this, this);
        // The stored state is applied before the listener is attached, so this initial setChecked
        // doesn't write the preference back.
        aSwitch.setChecked(AccountManager.getInstance().isNotificationEnabled());
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Each toggle is saved at once, with no confirm step.
                AccountManager.getInstance().setNotificationEnabled(isChecked);
            }

        });
        showCacheSize();
        userAccount = UserUtils.getInstance().getUserAccount();

        // Renders first from locally stored account data. refreshPersona then refreshes
        // the profile and renders again.
        showAccount();
        refreshPersona();
    }

    /**
     * 点击设备号事件
     */
    @OnClick(R.id.siDeviceId)
    void clickDeviceId() {
        showMessage(DeviceInfo2.getDeviceId());
    }

    private void refreshPersona() {

        // Skipped when logged out, so only the local data shown by showAccount remains.
        if (AccountManager.getInstance().isLoggedIn()) {
            request(retrofit.create(PersonaApi.class).getPersonaProfile(AccountManager.getUserId()), new ResultCallback<PersonaContent>() {
                @Override
                public void call(PersonaContent personaContent) {
                    // The profile is stored in AccountManager first; showAccount then reads it
                    // back through UserUtils, which replaces the persona set on the next line.
                    AccountManager.getInstance().updatePersona(personaContent.getAttributes());
                    persona = personaContent.getAttributes();
                    showAccount();
                }
            });
        }

    }

    private void showAccount() {
        // The account block starts visible and is hidden again, with logout and messages, when
        // nobody is logged in.
        layoutAccount.setVisibility(View.VISIBLE);
        if (!AccountManager.getInstance().isLoggedIn()) {
            btnLogout.setVisibility(View.GONE);
            layoutAccount.setVisibility(View.GONE);
            layoutMessage.setVisibility(View.GONE);
        }
        // The server, device id and developer rows are hidden on every render.
        siServer.setVisibility(View.GONE);
        siDeviceId.setVisibility(View.GONE);
        layoutDev.setVisibility(View.GONE);

        userAccount = UserUtils.getInstance().getUserAccount();
        persona = UserUtils.getInstance().getPersona();
        // A non-empty main username counts as a bound phone: the row shows it masked, can't be
        // tapped and has no arrow, and password change is offered. Otherwise the row invites
        // binding and password change is hidden.
        if (userAccount != null && !StringUtils2.isEmpty(userAccount.getMainUsername())) {
            siChangePassword.setVisibility(View.VISIBLE);
            siPhone.setDescription(StringUtils2.maskPhone(userAccount.getMainUsername()));
            siPhone.setEnabled(false);
            siPhone.setShowArrow(false);
        } else {
            siPhone.setDescription(R.string.loginActivity_phone_not_bind);
            siPhone.setShowArrow(true);
            siChangePassword.setVisibility(View.GONE);
            siPhone.setEnabled(true);
        }
    }

    private void showCacheSize() {
        try {
            // Internal cache is always counted. External cache is added only with read permission,
            // which hasPermission treats as granted below Android M.
            long cacheSize = CacheUtils.getFolderSize(getCacheDir());
            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this)) {
                cacheSize += CacheUtils.getFolderSize(getExternalCacheDir());
            }
            siCache.setDescription(CacheUtils.formatSize(cacheSize));

        } catch (Exception e) {
            // On any failure the size label keeps its previous text.
            e.printStackTrace();
        }
    }

    @OnClick(R.id.siContact)
    public void contact() {
        FeedbackHelper.openContact(this);

    }

    @OnClick(R.id.siCache)
    public void cleanCache() {
        createConfirmDialog(getString(R.string.xmlSetting_clearCache),getString(R.string.xmlSetting_sureClearCache), getString(R.string.confirm), getString(R.string.cancel), new
                DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Only the positive button clears; the dialog is dismissed for every
                        // button.
                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            clearCacheAsync();
                        }
                        dialog.dismiss();
                    }
                });
    }

    private void clearCacheAsync() {
        // The activity is emitted on an I/O thread where the files are deleted, and the size is
        // recomputed on the main thread because it updates a view.
        Observable.just((Object) this).subscribeOn(Schedulers.io())
                .map(activity -> handleStorageAction((SettingActivity) activity))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onCacheCleared(value));

    }


    private Object handleStorageAction(SettingActivity context) {
        // External cache is cleared only with both read and write permission; internal cache is
        // cleared in every case.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)) {
            CacheUtils.clearExternalCache(this);
        }
         CacheUtils.clearCache(this);
        // The emitted value is ignored by onCacheCleared, so null is returned.
        return null;
    }

    private void onCacheCleared(Object value) {
        showCacheSize();
    }

    /**
     * Entry points for SettingResultFunc and SettingConsumer, the clearing steps as classes.
     */
    public static Object storageAction(SettingActivity activity, SettingActivity context) {
        return activity.handleStorageAction(context);
    }

    public static void cacheCleared(SettingActivity activity, Object value) {
        activity.onCacheCleared(value);
    }

    @OnClick(R.id.siChangePassword)
    public void changePassword() {
        // Does nothing without a bound phone, which is passed on to the password screen.
        if (userAccount != null && !StringUtils2.isEmpty(userAccount.getMainUsername())) {
            Intent intent = new Intent(this,FindPasswordActivity.class);
            intent.putExtra(FindPasswordActivity.PHONE_EXTRA,userAccount.getMainUsername());
            startActivity(intent);
        }
    }

    @OnClick(R.id.siPhone)
    public void bindPhone() {
        openActivity(BindPhoneCheckActivity.class);
    }


    @OnClick(R.id.siAbout)
    public void about() {
        openActivity(AboutActivity.class);
    }


    @OnClick(R.id.siHelp)
    public void help() {
        FeedbackHelper.openHelp(this);
    }

    /**
     * Position of the current server in R.array.server: Product 0, D002 1, D005 2, D003 3, TEST 4,
     * D004 5. If the current type matches none of these, the last value is kept.
     */
    private int serverIndex = 0;
    /**
     * 切换服务器
     */
    @OnClick(R.id.siServer)
    public void clickChangeServer() {
        if (URLChooser.getCurrentType()== URLChooser.BaseURLType.Product) {
            serverIndex = 0;
        } else if (URLChooser.getCurrentType()== URLChooser.BaseURLType.D002) {
            serverIndex = 1;
        } else if (URLChooser.getCurrentType()== URLChooser.BaseURLType.D005) {
            serverIndex = 2;
        } else if (URLChooser.getCurrentType()== URLChooser.BaseURLType.D003) {
            serverIndex = 3;
        } else if (URLChooser.getCurrentType()== URLChooser.BaseURLType.TEST) {
            serverIndex = 4;
        } else if (URLChooser.getCurrentType()== URLChooser.BaseURLType.D004) {
            serverIndex = 5;
        }

        new AlertDialog.Builder(this)
                .setSingleChoiceItems(R.array.server, serverIndex, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Picking the item that is already selected only closes the dialog.
                        if (serverIndex != which) {
                            setServer(which);
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void setServer(int which) {
        serverIndex = which;
        // logout runs before the base URL changes, since the stored login belongs to the previous
        // server.
        AccountManager.getInstance().logout();
        // A position outside 0 to 5 still logs out, but leaves the base URL as it was.
        if (which == 0) {
            URLChooser.setBaseUrlType(URLChooser.BaseURLType.Product);
        } else if (which == 1) {
            URLChooser.setBaseUrlType(URLChooser.BaseURLType.D002);
        } else if (which == 2) {
            URLChooser.setBaseUrlType(URLChooser.BaseURLType.D005);
        } else if (which == 3) {
            URLChooser.setBaseUrlType(URLChooser.BaseURLType.D003);
        } else if (which == 4) {
            URLChooser.setBaseUrlType(URLChooser.BaseURLType.TEST);
        } else if (which == 5) {
            URLChooser.setBaseUrlType(URLChooser.BaseURLType.D004);
        }
    }

    @OnClick({R.id.btnLogout})
    public void logout() {
        // Returns without any action when there is no session or token.
        if (AccountManager.getInstance().getSession() == null || AccountManager.getInstance().getSession().getToken()  == null) {
            return;
        }
        // The server logout result is ignored. The local logout follows at once without waiting,
        // and the token is read before logout runs.
        request(retrofit.create(AccountApi.class).logout(AccountManager.getInstance().getSession().getToken()), new ResultCallback<EmptyContent>() {
            @Override
            public void call(EmptyContent emptyContent) {
            }
        });
        AccountManager.getInstance().logout();
        EventUtil.trackUsersEvent(GlobalEvent.EventUsers.LOGOUT);
        // Closes the screen after the local logout.
        onBackPressed();
    }


    private boolean hasPermission(@NonNull String permission, Context context) {
        // Below Android M permissions are granted at install time, so the check returns true
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onApiError(Call call, @Nullable ErrorResponse error) {

    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // Intents without an action are ignored, and only the UPDATE_PROFILE action triggers a
        // refresh.
        if (intent == null || intent.getAction() == null) return;
        if (intent.getAction().equals("solmero.com.action.UPDATE_PROFILE")) {
            refreshPersona();
        }
    }

}
