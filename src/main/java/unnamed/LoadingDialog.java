/*
 * Shows a Loading view as the whole dialog content, and closes the dialog when that view reports a
 * cancel through onCancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;

import com.solnono.android.R;
import com.solnono.android.widget.Loading;

public class LoadingDialog extends Dialog implements Loading.OnCancelListener {
    private Loading loading;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog);
        this.loading = new Loading(context);
        this.loading.setOnCancelListener(this);
        setContentView(this.loading);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    @Deprecated
    public void setCancelable(boolean cancelable) {
        // The flag goes to both the Loading view and the Dialog itself, since each keeps its own
        // cancel setting.
        this.loading.setCancelable(cancelable);
        super.setCancelable(cancelable);
    }
}
