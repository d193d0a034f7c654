package com.solnono.android.widget.dropdown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnono.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MenuSelectedListener;

/**
 * A bar of filter columns. Each column has a title; a tap on it opens that column's list below the
 * bar (at most mShowCount rows high, the rest scrolls), a second tap closes it. Picking a row
 * closes the list, shows the row's text as the column title and reports the row and column to the
 * {@link MenuSelectedListener}. The columns are built by {@link #setmMenuItems(List)}, so the
 * other settings go first.
 */
public class DropDownMenu extends LinearLayout {
    private int mMenuCount;
    private int mShowCount = 5;
    private boolean showCheck;
    private boolean showDivider;
    private int mMenuListSelectorRes;
    private boolean isDebug;
    private String[] defaultMenuTitle = new String[0];
    private List<String[]> mMenuItems = new ArrayList<>();
    private MenuSelectedListener menuSelectedListener;

    private final LinearLayout bar;
    private final ListView list;
    private final List<TextView> titles = new ArrayList<>();
    private int[] selected = new int[0];
    private int openColumn = -1;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setVisibility(GONE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(view, position);
            }
        });
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setmMenuCount(int mMenuCount) {
        this.mMenuCount = mMenuCount;
    }

    public void setmShowCount(int mShowCount) {
        this.mShowCount = mShowCount;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public void setDefaultMenuTitle(String[] defaultMenuTitle) {
        this.defaultMenuTitle = defaultMenuTitle;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setmMenuListSelectorRes(int mMenuListSelectorRes) {
        this.mMenuListSelectorRes = mMenuListSelectorRes;
    }

    public void setMenuSelectedListener(MenuSelectedListener menuSelectedListener) {
        this.menuSelectedListener = menuSelectedListener;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * One String[] per column; builds the title bar, every column starting at its default title
     * with row 0 selected.
     */
    public void setmMenuItems(List<String[]> mMenuItems) {
        this.mMenuItems = mMenuItems;
        int count = Math.min(mMenuCount, mMenuItems.size());
        bar.removeAllViews();
        titles.clear();
        selected = new int[count];
        close();
        for (int i = 0; i < count; i++) {
            if (showDivider && i > 0) {
                View divider = new View(getContext());
                divider.setBackgroundColor(Color.LTGRAY);
                LayoutParams lp = new LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = lp.bottomMargin = dp(10);
                bar.addView(divider, lp);
            }
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setText(i < defaultMenuTitle.length ? defaultMenuTitle[i] : mMenuItems.get(i)[0]);
            final int column = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openColumn == column) {
                        close();
                    } else {
                        open(column);
                    }
                }
            });
            bar.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            titles.add(title);
        }
    }

    private void open(int column) {
        openColumn = column;
        String[] rows = mMenuItems.get(column);
        list.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_drop_down_menu, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                if (!showCheck) {
                    row.setCheckMarkDrawable(null);
                }
                return row;
            }
        });
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(selected[column], true);
        if (mMenuListSelectorRes != 0) {
            list.setSelector(mMenuListSelectorRes);
        }
        list.getLayoutParams().height = rows.length > mShowCount ? mShowCount * dp(44) : ViewGroup.LayoutParams.WRAP_CONTENT;
        list.setVisibility(VISIBLE);
        list.requestLayout();
    }

    private void close() {
        openColumn = -1;
        list.setVisibility(GONE);
    }

    private void select(View view, int position) {
        int column = openColumn;
        selected[column] = position;
        titles.get(column).setText(mMenuItems.get(column)[position]);
        close();
        if (isDebug) {
            Log.d("DropDownMenu", "column " + column + " row " + position);
        }
        if (menuSelectedListener != null) {
            menuSelectedListener.onMenuSelected(view, position, column);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
