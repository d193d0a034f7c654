// Stand-in for the TIM demo module's TemplateTitle (com.tencent.qcloud.ui; not served by any
// registry): a title bar with back, title and a "more" action.
package com.tencent.qcloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnono.android.R;

/**
 * Back closes the screen; the title and the more text come from the attributes imTitleText and
 * imMoreText (layout im_template_title).
 */
public class TemplateTitle extends RelativeLayout {
    private final TextView more;

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_template_title, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TemplateTitle);
        ((TextView) findViewById(R.id.im_title_text)).setText(array.getString(R.styleable.TemplateTitle_imTitleText));
        more = findViewById(R.id.im_title_more);
        more.setText(array.getString(R.styleable.TemplateTitle_imMoreText));
        array.recycle();
        findViewById(R.id.im_title_back).setOnClickListener(v -> ((Activity) getContext()).finish());
    }

    public void setMoreTextAction(View.OnClickListener listener) {
        more.setOnClickListener(listener);
    }
}
