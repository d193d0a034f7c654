/*
 * Builds a dialog from the common_dialog layout with an optional title and description, scrollable
 * content and up to three buttons. It is set up through chained setters before it is shown. The
 * constructor binds the annotated views, hides the title block, the description and the neutral
 * button, and sends every button's click to onClick. onClick turns the clicked view into a
 * DialogInterface BUTTON_* code for the registered listener. Buttons are addressed by those codes
 * through getButton, so setButton and showButtons share the same mapping.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.android.common.viewholder.Res;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solnono.android.R;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {
    private Button[] buttons;
    @Res(R.id.btnNegative)
    private Button btnNegative;
    @Res(R.id.btnNeutral)
    private Button btnNeutral;
    @Res(R.id.btnPositive)
    private Button btnPositive;
    private DialogInterface.OnClickListener clickListener;
    @Res(R.id.imgIcon)
    private ImageView imgIcon;
    @Res(R.id.layoutTitle)
    private View layoutTitle;
    @Res(R.id.txtContent)
    private TextView txtContent;
    @Res(R.id.txtDescription)
    private TextView txtDescription;
    @Res(R.id.txtTitle)
    private TextView txtTitle;

    public CommonAlertDialog(Context context) {
        super(context, R.style.YQT_AlertDialog);
        setContentView(R.layout.common_dialog);
        // The @Res fields get values only through this inject call, so it must run before any of
        // them are used below.
        ViewInjector.inject(this, findViewById(R.id.layoutRoot));
        this.txtContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.btnPositive.setOnClickListener(this);
        this.btnNegative.setOnClickListener(this);
        this.btnNeutral.setOnClickListener(this);
        this.layoutTitle.setVisibility(View.GONE);
        this.txtDescription.setVisibility(View.GONE);
        this.btnNeutral.setVisibility(View.GONE);
        // The order matters: indexes 0, 1 and 2 must hold positive, negative and neutral for the
        // -1 - which mapping in getButton.
        this.buttons = new Button[]{this.btnPositive, this.btnNegative, this.btnNeutral};
    }

    @Override
    public void setTitle(int titleId) {
        this.txtTitle.setText(titleId);
        // The title block starts hidden, so setting a title is what makes it appear.
        this.layoutTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        this.txtTitle.setText(charSequence);
        this.layoutTitle.setVisibility(View.VISIBLE);
    }

    public CommonAlertDialog setContent(CharSequence charSequence) {
        this.txtContent.setText(charSequence);
        return this;
    }

    public CommonAlertDialog setDescription(CharSequence charSequence) {
        this.txtDescription.setText(charSequence);
        this.txtDescription.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonAlertDialog setOnButtonClickListener(DialogInterface.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        return this;
    }

    /**
     * Shows the button as well as labelling it. which is a DialogInterface.BUTTON_* value.
     */
    public CommonAlertDialog setButton(int which, CharSequence charSequence) {
        getButton(which).setVisibility(View.VISIBLE);
        getButton(which).setText(charSequence);
        return this;
    }

    // Maps BUTTON_POSITIVE/NEGATIVE/NEUTRAL (-1/-2/-3) to indexes 0/1/2.
    public Button getButton(int which) {
        // Any code other than -1, -2 or -3 falls outside the array and throws
        // ArrayIndexOutOfBoundsException.
        return this.buttons[-1 - which];
    }

    public CommonAlertDialog showButtons(int... which) {
        // Every button is hidden first, so only the listed ones end up visible; calling with no
        // arguments hides all three.
        for (Button button : this.buttons) {
            button.setVisibility(View.GONE);
        }
        for (int button : which) {
            getButton(button).setVisibility(View.VISIBLE);
        }
        return this;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Without a listener the click does nothing, and the dialog is never dismissed here, so
        // closing it is up to the listener.
        if (this.clickListener == null) {
            return;
        }
        if (view == this.btnPositive) {
            this.clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        } else if (view == this.btnNegative) {
            this.clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        } else if (view == this.btnNeutral) {
            this.clickListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
        }
    }
}
