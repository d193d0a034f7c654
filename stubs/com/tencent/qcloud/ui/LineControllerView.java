// Stand-in for the TIM demo module's LineControllerView (com.tencent.qcloud.ui; not served by any
// registry): a settings row of name and content, with an arrow when it leads somewhere.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnono.android.R;

/**
 * The name comes from the attribute imLineName (layout im_line_controller); the arrow shows after
 * setCanNav(true).
 */
public class LineControllerView extends LinearLayout {
    private final TextView content;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_line_controller, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView);
        ((TextView) findViewById(R.id.im_line_name)).setText(array.getString(R.styleable.LineControllerView_imLineName));
        array.recycle();
        content = findViewById(R.id.im_line_content);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public String getContent() {
        return content.getText().toString();
    }

    public void setCanNav(boolean canNav) {
        findViewById(R.id.im_line_arrow).setVisibility(canNav ? VISIBLE : GONE);
    }
}
