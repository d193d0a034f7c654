/*
 * Gives each fragment subclass a common frame: onCreateView inflates base_fragment, places the
 * subclass layout inside its rootContainer and installs any toolbar as the host activity's action
 * bar. It caches the root view, so a recreated view reuses it. onViewCreated binds views, rebuilds
 * the request executor and runs init only once per instance. Progress and message dialogs work as
 * in BaseActivity, but errors appear as a dialog with the server message. Broadcast listeners are
 * stored in the host, which must be a BaseActivity, and page start and end go to analytics on
 * every resume and pause.
 */
package com.solnono.android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;
import com.solnono.android.net.response.ContentWrapper;
import com.solnono.android.net.response.Entity;
import com.solnono.android.net.response.ErrorResponse;
import com.solnono.android.net.retrofit.ApiError;

import retrofit2.Call;
import retrofit2.Retrofit;

import unnamed.AnalyticsHelper;
import unnamed.ApiErrorHandler;
import unnamed.CallExecutor;
import unnamed.CommonAlertDialog;
import unnamed.LoadingDialog;
import unnamed.NetworkClients;
import unnamed.PageTrack;
import unnamed.ResultCallback;

/**
 * Fragment基类
 */
@Instrumented public abstract class BaseFragment extends Fragment implements ApiErrorHandler, ResultCallback {
    protected Retrofit retrofit;
    /**
     * Required by BaseFragment_ViewBinding, so whatever layout getBaseLayoutId returns must
     * contain layoutBottomBanner and txtBottomBannerTitle, or binding throws.
     */
    @BindView(R.id.layoutBottomBanner) protected View bottomBanner;
    @BindView(R.id.txtBottomBannerTitle) protected TextView txtBottomBannerTitle;
    private View rootView;
    private CallExecutor requestHelper;
    private String tag;
    private Toolbar toolbar;
    /**
     * Set after the first init that completes; together with the cached rootView it stops init
     * from running again when the view is recreated.
     */
    private boolean dataLoaded;
    private Dialog progressDialog;
    /**
     * Counted as in BaseActivity: the dialog closes only when this reaches zero.
     */
    private int progressCount;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> aClass = this.getClass();
        PageTrack annotation = aClass.getAnnotation(PageTrack.class);
        if (annotation != null) {
            tag = annotation.value() + annotation.name() + annotation.label() + annotation.pageName();
        } else {
            tag = aClass.getSimpleName();
        }
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view recreated for the same fragment instance, such as on return from the back stack,
        // gets the same rootView back, keeping its views and state without inflating again.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(getBaseLayoutId(), container, false);
        try {
            // The subclass layout is attached into R.id.rootContainer; any failure, such as a
            // missing container, is printed and leaves only the base layout.
            inflater.inflate(getLayoutId(), (ViewGroup) findViewInChild(rootView, R.id.rootContainer), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is blanked, and the toolbar becomes the host activity's action bar, replacing
        // the one the activity set.
        toolbar = findViewInChild(rootView, R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("");
            getBaseActivity().setSupportActionBar(toolbar);
        }
        return rootView;
    }

    public String getPageTag() {
        return tag;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The cast throws ClassCastException unless the host is a BaseActivity, and the result is null
     * while detached; dialogs, listeners and the toolbar all go through this method.
     */
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    protected ActionBar getActionBarCompat() {
        return getBaseActivity().getSupportActionBar();
    }

    protected View getRootView() {
        return rootView;
    }

    public boolean isLoadingEnabled() {
        return false;
    }

    /**
     * Only reports the intent to VdsAgent; nothing else happens here.
     */
    @SuppressWarnings("unused") @Instrumented public void handleNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs against the cached rootView on every view creation, and retrofit and
        // requestHelper are also recreated each time.
        ButterKnife.bind(this, rootView);
        try {
            retrofit = NetworkClients.getRetrofit();
            requestHelper = new CallExecutor(this);
            // Any exception in this block, including one from init, is dropped without logging;
            // dataLoaded then stays false, so init runs again on the next view creation.
            if (!dataLoaded) {
                init(savedInstanceState);
                dataLoaded = true;
            }
        } catch (Exception e) {
        }
    }

    protected abstract void init(Bundle savedInstanceState);

    public void showProgressDialog() {
        showProgress(true);
    }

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

    public void showMessageFull(CharSequence title, CharSequence messages, CharSequence button, DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        CommonAlertDialog dialog = new CommonAlertDialog(getBaseActivity());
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

    public void hideProgress() {
        dismissProgress(false);
    }

    public void dismissProgress(boolean force) {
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
     * Counts as BaseActivity.showProgress does, but without the isFinishing check. The dialog uses
     * the host activity as its context, so the fragment must be attached.
     */
    public void showProgress(boolean cancelable) {
        Dialog progressDialog = getProgressDialog();
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            VdsAgent.showDialog(progressDialog);
        }
        progressCount++;
    }

    /**
     * The dialog is reused only while it is showing, as in BaseActivity.
     */
    private Dialog getProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new LoadingDialog(getBaseActivity());
        }
        return progressDialog;
    }

    /**
     * Releases one progress level, then shows the server's message in a dialog, or the
     * unknown-error text when no response was parsed; unlike BaseActivity it neither toasts nor
     * logs out.
     */
    @SuppressWarnings("unused") @Override public void onApiError(Call tag, @Nullable ErrorResponse errorResponse) {
        try {
            hideProgress();
            this.showMessage(errorResponse != null ? errorResponse.getMessage() : "未知错误");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleError(Throwable throwable) {
        if (throwable != null && throwable instanceof ApiError) {
            onApiError(((ApiError) throwable).getTag(), ((ApiError) throwable).getErrorResponse());
        } else {
            onApiError(null, null);
        }
    }

    /**
     * Usable only after onViewCreated has created requestHelper.
     */
    protected <T extends Entity> void request(Call<ContentWrapper<T>> call, ResultCallback<T> callback) {
        requestHelper.execute(call, callback);
    }

    @Override public void call(Object throwable) {
        handleError((Throwable) throwable);
    }

    /**
     * Subclasses may override this frame; a replacement layout needs an R.id.rootContainer
     * ViewGroup for the subclass layout and may include an R.id.toolbar.
     */
    @LayoutRes protected int getBaseLayoutId() {
        return R.layout.base_fragment;
    }

    @Override public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // There is no tracking flag here: page end is sent on every pause, matching the page start
        // that onResume sends.
        AnalyticsHelper.onPageEnd(getPageTag());
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Removes only the entry keyed by this fragment in the host's listener map; listeners
        // registered under other source objects stay until they are collected or removed.
        this.unregisterListener(this);
    }

    public void openActivity(Class<? extends Activity> aClass) {
        Intent intent = new Intent(getActivity(), aClass);
        startActivity(intent);
    }

    public void registerListener(Object source, BaseActivity.MessageListener messageListener) {
        // The host activity stores the listener and owns the broadcast receiver; the fragment
        // keeps no copy.
        getBaseActivity().registerListener(source, messageListener);
    }

    public void unregisterListener(Object source) {
        getBaseActivity().unregisterListener(source);
    }

    protected <V extends View> V findViewInChild(View row, int id) {
        // Returns null when row has no view with this id; the view type comes from the assignment.
        return row.findViewById(id);
    }

    protected abstract int getLayoutId();

    @Override public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        AnalyticsHelper.onPageStart(getPageTag());
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
