/*
 * Shows a bottom-anchored, full-width dialog holding a PickerView filled from a string array
 * resource, and reports the chosen string when the finish view is clicked. The constructor copies
 * the array into a list. init then builds the dialog, looks up its views, hooks the picker's
 * selection into the selected field and loads the items. Cancel and finish clicks arrive through
 * small listener classes that call back into onCancel and onFinish. Only finish notifies the
 * OnPickedListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ArrayRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.solnono.android.R;
import com.solnono.android.widget.PickerView;

import java.util.ArrayList;
import java.util.Collections;

public class PickerDialogHelper {
    private Context context;
    private Dialog dialog;
    private OnPickedListener listener;
    private ArrayList<String> items;
    private PickerView picker;
    private TextView cancelView;
    private TextView finishView;
    private String selected;

    public interface OnPickedListener {
        void onPicked(String choice);
    }

    public PickerDialogHelper(Context context, OnPickedListener onPickedListener, @ArrayRes int itemsRes) {
        String[] stringArray = context.getResources().getStringArray(itemsRes);
        ArrayList arrayList = new ArrayList();
        Collections.addAll(arrayList, stringArray);
        init(context, onPickedListener, arrayList);
    }

    private void init(Context context, OnPickedListener onPickedListener, ArrayList<String> arrayList) {
        this.context = context;
        this.listener = onPickedListener;
        this.items = arrayList;
        // The order is required: bindButtons looks up views in the dialog's content, and
        // bindPickerListener and refreshPicker use the picker field it sets, so reordering leads
        // to a NullPointerException.
        createDialog();
        bindButtons();
        bindPickerListener();
        refreshPicker();
    }

    private void bindPickerListener() {
        this.picker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // selected changes only here, so if no selection is reported before finish,
                // onPicked receives null.
                PickerDialogHelper.this.selected = text;
            }
        });
    }

    private void createDialog() {
        if (this.dialog == null) {
            this.dialog = new Dialog(this.context, R.style.DR_AlertDialog);
            // The dialog is not cancelable, so the back key and outside touches leave it open;
            // only the cancel and finish views close it.
            this.dialog.setCancelable(false);
            // Must be requested before setContentView.
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.dialog.setContentView(R.layout.picker);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.context.getResources().getColor(R.color.c8)));
            Window window = this.dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is set to the full screen width in pixels, and together with the bottom
            // gravity this pins the picker across the lower edge of the screen.
            attributes.width = this.context.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attributes);
        }
    }

    private void bindButtons() {
        this.picker = (PickerView) this.dialog.findViewById(R.id.picker);
        this.cancelView = (TextView) this.dialog.findViewById(R.id.tvCancel);
        this.finishView = (TextView) this.dialog.findViewById(R.id.tvFinish);
        this.cancelView.setOnClickListener(PickerCancelClickListener.create(this));
        this.finishView.setOnClickListener(PickerFinishClickListener.create(this));
        refreshPicker();
    }

    final void onCancel(View view) {
        this.dialog.dismiss();
    }

    final void onFinish(View view) {
        if (this.listener != null) {
            this.listener.onPicked(this.selected);
        }
        this.dialog.dismiss();
    }

    private void refreshPicker() {
        this.picker.setData(this.items);
        this.picker.setIsLoop(false);
        // Scrolling is enabled only with two or more items; a list of zero or one item stays
        // fixed.
        this.picker.setCanScroll(this.items.size() > 1);
    }

    public void show() {
        if (this.dialog instanceof Dialog) {
            VdsAgent.showDialog(this.dialog);
        } else {
            this.dialog.show();
        }
    }
}
