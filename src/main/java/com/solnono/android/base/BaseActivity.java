/*
 * Supplies the setup every screen subclass inherits: onCreate inflates the layout from
 * getLayoutId, installs an optional toolbar as the action bar, binds views and creates the request
 * executor, and only then calls init, so subclasses can use all of these inside init. Failed
 * requests come back through call, handleError and onApiError, which hide one progress level and
 * show an error toast. The loading dialog is counted by progressCount, so nested showProgress and
 * hideProgress pairs keep it up until the last hide. Two lazily registered broadcast receivers
 * pass app events to weakly held listeners and react to connectivity changes, and onDestroy
 * unregisters both and cancels pending requests.
 */
package com.solnono.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.Entity;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.retrofit.ApiError;
import com.solnono.android.widget.ErrorDialog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.Call;
import retrofit2.Retrofit;

import unnamed.ActivityNavigator;
import unnamed.AccountManager;
import unnamed.AnalyticsHelper;
import unnamed.ApiErrorHandler;
import unnamed.CallExecutor;
import unnamed.CommonAlertDialog;
import unnamed.LoadingDialog;
import unnamed.NetworkClients;
import unnamed.PageTrack;
import unnamed.ResultCallback;
import unnamed.ToastUtils;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity implements ApiErrorHandler, ResultCallback {

    /**
     * Fetched from NetworkClients in onCreate, and again by createApi whenever it is still null,
     * so createApi also works before onCreate has run.
     */
    public Retrofit retrofit;

    /**
     * Created in onCreate, so it posts to the looper of the thread that runs onCreate, which for
     * an activity is the main thread.
     */
    public Handler handler;
    private MessageReceiver messageReceiver;
    private String tag;
    /**
     * 消息处理监听
     */
    private Map<Object, WeakReference<MessageListener>> listeners = new WeakHashMap<>();
    /**
     * Gates only the onPageStart and onPageEnd calls, and onResume and onPause each read it
     * separately, so set it before the page resumes to keep the two calls paired.
     */
    private boolean trackingEnabled = true;

    private NetworkReceiver networkReceiver;
    private CallExecutor requestHelper;
    private Dialog progressDialog;
    /**
     * Number of showProgress calls not yet matched by a hide; the loading dialog is dismissed only
     * when this drops to zero.
     */
    private int progressCount;


    /**
     * Order matters here: views are bound and requestHelper exists before init runs, so a subclass
     * may use bound views and call request inside init. If init throws, any progress it opened is
     * forced closed and a crash message dialog is shown, and onCreate still goes on to register
     * the network receiver.
     */
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        View contentView = getLayoutInflater().inflate(getLayoutId(), null);
        setContentView(contentView);
        Class<?> aClass = this.getClass();
        // The page tag is the one element of @PageTrack that is set, when present, otherwise the simple class name. It
        // is the page name sent to analytics in onResume and onPause.
        PageTrack annotation = aClass.getAnnotation(PageTrack.class);
        if (annotation != null) {
            tag = annotation.value() + annotation.name() + annotation.label() + annotation.pageName();
        } else {
            tag = aClass.getSimpleName();
        }
        // A layout without R.id.toolbar gets null here, and then no toolbar is installed.
        Toolbar toolbar = findViewByIdCompat(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        retrofit = NetworkClients.getRetrofit();
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        ButterKnife.bind(this, contentView);
        // Must exist before init, because request delegates to it; onDestroy calls cancelAll on
        // it.
        requestHelper = new CallExecutor(this);
        try {
            init(savedInstanceState);
        } catch (Exception e) {
            dismissProgress(true);
            showMessage(getString(R.string.crashDialog));
        }
        // Registered after init, so connectivity broadcasts reach handleConnectivityChange only
        // once the subclass is set up.
        registerNetworkReceiver();
    }

    @LayoutRes protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    public String getPageTag() {
        return tag;
    }

    /**
     * The broadcast receiver is created and registered on the first call only, with one filter
     * covering the login, logout, profile, tab-switch, unread-message and IM actions; later calls
     * just add to listeners. The WeakHashMap holds keys weakly and each listener sits in a
     * WeakReference, so registration keeps neither alive: a listener that nothing else references
     * can be collected and is then skipped. Registering the same source again replaces its earlier
     * listener.
     */
    public void registerListener(Object source, MessageListener messageListener) {
        if (messageReceiver == null) {
            messageReceiver = new MessageReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("solmero.com.action.LOGIN"); //登陆
            filter.addAction("solmero.com.action.LOGOUT");
            filter.addAction("solmero.com.action.UPDATE_PROFILE");//修改信息
            filter.addAction("com.solmero.lender.SWITCH_MAIN_TAB");
            filter.addAction("com.solnono.android.client.message_unread");//消息未读
            filter.addAction("com.solnono.android.client.tim_login"); //登陆IM
            filter.addAction("com.solnono.android.client.tim_unread_message"); //未读IM消息
            ActivityNavigator.registerReceiver(this, messageReceiver, filter);
        }
        listeners.put(source, new WeakReference<>(messageListener));
    }

    /**
     * Only removes the map entry; the receiver stays registered until onDestroy even when no
     * listeners remain.
     */
    public void unregisterListener(Object source) {
        listeners.remove(source);
    }

    private void registerNetworkReceiver() {
        if (networkReceiver == null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter("com.solmero.lender.NETWORK_STATE_CHANGED");
            ActivityNavigator.registerReceiver(this, networkReceiver, filter);
        }
    }

    /**
     * messageReceiver is still null here when registerListener was never called; onDestroy catches
     * anything this throws.
     */
    private void unregisterReceivers() {
        ActivityNavigator.unregisterReceiver(this, networkReceiver);
        ActivityNavigator.unregisterReceiver(this, messageReceiver);
    }

    /**
     * Every activity gets the global menu and an action bar with zero elevation.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each path reports its outcome to VdsAgent before returning, so the recorded click result
     * matches the value this method returns.
     */
    @Override @Instrumented public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            onBackPressed();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    /**
     * Always removes one level of the progress count first. A non-null response shows the generic
     * request_error toast whatever its status, and a status of 2018 also logs the account out
     * before that. A null response, which handleError sends for any failure that is not an
     * ApiError, shows the unknown-error toast. Any exception here is printed rather than thrown.
     */
    @SuppressWarnings("unused") @Override public void onApiError(Call tag, @Nullable ErrorResponse errorResponse) {
        try {
            hideProgress();
            new ErrorDialog(this);
            if (errorResponse != null) {
                if (errorResponse.getStatus() == 2018) {
                    AccountManager.getInstance().logout();
                }
                if (errorResponse.getStatus() >= 2000 && errorResponse.getStatus() > 3000) {
                }
                ToastUtils.show(this, getString(R.string.request_error));
            } else {
                ToastUtils.show(this, "未知错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Entry point for failed calls; an argument that is not a Throwable throws ClassCastException
     * here.
     */
    @Override public void call(Object throwable) {
        handleError((Throwable) throwable);
    }

    /**
     * An ApiError passes its call tag and parsed error response on to onApiError. Any other
     * throwable, or null, becomes onApiError(null, null), which shows the unknown-error toast.
     */
    public void handleError(Throwable throwable) {
        if (throwable != null && throwable instanceof ApiError) {
            onApiError(((ApiError) throwable).getTag(), ((ApiError) throwable).getErrorResponse());
        } else {
            onApiError(null, null);
        }
    }

    /**
     * Needs onCreate to have run, because requestHelper is null until then.
     */
    public <T extends Entity> void request(Call<ContentWrapper<T>> call, ResultCallback<T> callback) {
        requestHelper.execute(call, callback);
    }

    /**
     * Only a regained connection does anything here; a lost one is reported by the toast in
     * NetworkReceiver, and subclasses may override this to handle both cases.
     */
    protected void handleConnectivityChange(boolean isConnected) {
        if (isConnected) {
            onConnected();
        }
    }

    /**
     * Empty hook, run each time a broadcast reports the network as available.
     */
    protected void onConnected(){

    }

    protected void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }

    @Override protected void onResume() {
        super.onResume();
        // AnalyticsHelper.onResume and onPause run on every resume and pause; only the page start
        // and end calls, which carry the page tag, depend on trackingEnabled.
        AnalyticsHelper.onResume(this);
        if (trackingEnabled) {
            AnalyticsHelper.onPageStart(getPageTag());
        }
    }

    @Override protected void onPause() {
        super.onPause();
        AnalyticsHelper.onPause(this);
        if (trackingEnabled) {
            AnalyticsHelper.onPageEnd(getPageTag());
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // All the steps share one try block, so an exception while unregistering receivers skips
        // cancelling requests and dismissing the dialog; the exception is printed, not rethrown.
        try {
            unregisterReceivers();
            requestHelper.cancelAll();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call raises progressCount by one, even when the dialog is not shown because the
     * activity is finishing, and the cancelable flag is applied again every time. Example: two
     * nested showProgress calls give a count of 2 with one dialog; the first hideProgress leaves 1
     * and the dialog visible, and the second reaches 0 and dismisses it.
     */
    public void showProgress(boolean cancelable) {
        Dialog progressDialog = getProgressDialog();
        progressDialog.setCancelable(cancelable);
        if (!isFinishing() && !progressDialog.isShowing()) {
            VdsAgent.showDialog(progressDialog);
        }
        progressCount++;
    }

    public void showProgressDialog() {
        showProgress(true);
    }

    public void hideProgress() {
        dismissProgress(false);
    }

    /**
     * With force true the count is forced to 0 and the dialog dismissed whatever the count was. The
     * clamp keeps extra hides from driving the count below zero.
     */
    public void dismissProgress(boolean force) {
        // Example: a count of 3 with force false becomes 2 and the dialog stays up; with force
        // true it becomes 0 and the dialog closes; a hide at count 0 first goes to -1.
        progressCount--;
        if (force) {
            progressCount = 0;
        }
        if (progressCount < 0) {
            progressCount = 0;
        }
        if (progressCount == 0) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The dialog is reused only while it is showing; once dismissed, the next showProgress builds
     * a new LoadingDialog, so a dismissed instance is never shown again.
     */
    private Dialog getProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new LoadingDialog(this);
        }
        return progressDialog;
    }

    /**
     * One end of a chain: this adds the confirm label and a listener that only dismisses,
     * showMessageWithAction adds a null title, and showMessageWithButtons adds a null dismiss
     * listener, all ending in showMessageFull.
     */
    public void showMessage(CharSequence message) {
        showMessageWithAction(message, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                dialog.dismiss();
            }
        });
    }

    public void showMessageWithAction(CharSequence messages, CharSequence button, DialogInterface.OnClickListener listener) {
        showMessageWithButtons(null, messages, button, listener);
    }

    public void showMessageWithButtons(CharSequence title, CharSequence messages, CharSequence button, DialogInterface.OnClickListener listener) {
        showMessageFull(title, messages, button, listener, null);
    }

    /**
     * A null title falls back to the tipString resource, while an empty title is used as it is.
     * Plain String messages are parsed as HTML so any markup renders, and other CharSequence types
     * such as Spanned text are shown unchanged. Only the positive button is displayed.
     */
    public void showMessageFull(CharSequence title, CharSequence messages, CharSequence button, DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        if (title == null) {
            dialog.setTitle(getString(R.string.tipString));
        } else {
            dialog.setTitle(title);
        }
        if (messages instanceof String) {
            messages = Html.fromHtml(messages.toString());
        }
        dialog.setContent(messages);
        dialog.showButtons(new int[]{Dialog.BUTTON_POSITIVE});
        dialog.setButton(Dialog.BUTTON_POSITIVE, button);
        dialog.setOnButtonClickListener(listener);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
    }

    /**
     * Unlike showMessageFull, a null or empty title leaves the title unset instead of using
     * tipString, and a null button text leaves that button's label unset. The dialog is returned
     * already shown, so the caller can dismiss it later.
     */
    public Dialog createConfirmDialog(CharSequence title, CharSequence message, CharSequence positiveText, CharSequence negativeText, DialogInterface.OnClickListener listener) {
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        if (message instanceof String) {
            message = Html.fromHtml(message.toString());
        }
        dialog.setContent(message);
        dialog.showButtons(new int[]{Dialog.BUTTON_POSITIVE});
        if (positiveText != null) {
            dialog.setButton(Dialog.BUTTON_POSITIVE, positiveText);
        }
        if (negativeText != null) {
            dialog.setButton(Dialog.BUTTON_NEGATIVE, negativeText);
        }
        dialog.setOnButtonClickListener(listener);
        dialog.show();
        return dialog;
    }

    public void openActivity(Class<? extends Activity> aClass) {
        Intent intent = new Intent(this, aClass);
        startActivity(intent);

    }

    /**
     * Returns null when no fragment has this tag. Because the cast is unchecked, a fragment of
     * another type fails with ClassCastException where the result is assigned, not here.
     */
    @SuppressWarnings("unchecked") public <F extends BaseFragment> F findFragment(String tag) {
        return (F) getSupportFragmentManager().findFragmentByTag(tag);
    }


    /**
     * Same unchecked cast: the view type is inferred from the assignment, and null comes back for
     * an id the layout lacks.
     */
    protected <V extends View> V findViewByIdCompat(int id) {
        return (V) findViewById(id);
    }

    /**
     * Falls back to NetworkClients while retrofit is still null, then lets Retrofit build the
     * service interface.
     */
    public <T> T createApi(final Class<T> aClass) {
        if (retrofit == null) {
            retrofit = NetworkClients.getRetrofit();
        }
        return retrofit.create(aClass);
    }

    /**
     * Called for any of the broadcast actions registered in registerListener; the intent's action
     * tells which event arrived.
     */
    public interface MessageListener {
        void onMessage(Context context, Intent intent);
    }

    class MessageReceiver extends BroadcastReceiver {

        private MessageReceiver() {
        }

        @Override public void onReceive(Context context, Intent intent) {
            // Every live listener receives each broadcast whatever its action, so listeners must
            // check intent.getAction() themselves. Entries whose key or listener has been
            // collected are skipped.
            for (Object source : listeners.keySet()) {
                WeakReference<MessageListener> listener = listeners.get(source);
                if (listener != null && listener.get() != null) {
                    listener.get().onMessage(context, intent);
                }
            }
        }
    }

    class NetworkReceiver extends BroadcastReceiver {

        private NetworkReceiver() {
        }

        @Override public void onReceive(Context context, Intent intent) {
            // A broadcast without the available extra counts as disconnected, so it triggers the
            // no-connectivity toast.
            boolean available = intent.getBooleanExtra("available", false);
            if (available) {
                handleConnectivityChange(true);
            } else {
                handleConnectivityChange(false);
                ToastUtils.showRes(BaseActivity.this, R.string.errorInternetConnectivity, new Object[0]);
            }
        }
    }
}
