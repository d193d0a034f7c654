/*
 * Puts the shared widgets through their paces inside a real AboutActivity under Robolectric with
 * native graphics. Each test builds one widget family (labelled text fields, the countdown button,
 * a load-more list, prompt dialogs and the bonus popup, network images, the circle crop, money
 * text, the blurred background, the refresh head and the pull-to-refresh layout), drives it with
 * direct calls or nested-scroll events, and advances the main looper clock to let its timers and
 * animations run. The layout tests share laidOutAround, which builds a measured 480x800 layout,
 * and pull, which plays one whole drag and release.
 */
package com.solmero.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.solmero.android.widgets.nestedview.AbsRefreshView;
import com.solmero.android.widgets.nestedview.RefreshLayout;
import com.solmero.android.widgets.popup.Bonus;
import com.solmero.android.widgets.popup.Prompts;
import com.solnono.android.ui.AboutActivity;
import com.solnono.android.widget.YqtEditText;
import com.solnono.backend.BackendServer;
import com.solnono.android.widget.scroll.CommonAdapter;
import com.solnono.android.widget.scroll.CommonRecyclerView;
import com.solnono.android.widget.scroll.LoadMoreState;

import java.time.Duration;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CircleCropTransformation;

/**
 * The shared widgets (J15-J30) as a screen holds them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own freshly set up
     * screen to host its widgets.
     */
    private final AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();

    @Test
    public void labelledFieldsShowTheirLabelsAndAClearButtonWhileTyping() {
        // One attribute set with both labels, reused below for the second field type.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.leftLabel, "手机号")
                .addAttribute(R.attr.rightLabel, "获取验证码")
                .build();
        YqtEditText phone = new YqtEditText(screen, attrs);
        // The children are read by index: 1 the left label, 2 the edit text, 3 the clear button
        // and 4 the right label.
        assertEquals("手机号", ((TextView) phone.getChildAt(1)).getText().toString());
        assertEquals("获取验证码", ((TextView) phone.getChildAt(4)).getText().toString());
        View clear = phone.getChildAt(3);
        // The edit child takes focus before the text is set, so the clear button is checked while
        // the field is being typed in.
        phone.getChildAt(2).requestFocus();
        phone.setText("13800000001");
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        // Clearing empties the text and hides the button again.
        assertEquals(0, phone.getText().length());
        assertEquals(View.GONE, clear.getVisibility());

        MyEditText field = new MyEditText(screen, attrs);
        field.setText("13800000001");
        assertEquals("13800000001", field.getText().toString());

        PasswordEditText password = new PasswordEditText(screen);
        // getText returns the entry with its surrounding spaces trimmed.
        password.getEditText().setText(" abc123 ");
        assertEquals("abc123", password.getText());
        // false applies a password transformation, true removes it.
        password.setPasswordVisibility(false);
        assertTrue(password.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setPasswordVisibility(true);
        assertFalse(password.getEditText().getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void labelsTakeTheTextColourAndTrimmedDecimalsKeepTheirDotInAnyLocale() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma; the trimmed value must still keep its
        // dot. The old default comes back in finally so other tests see it.
        Locale.setDefault(Locale.GERMANY);
        try {
            YqtEditText amount = new YqtEditText(screen);
            amount.setLeftLabel("金额");
            // The label takes the edit text's default text colour.
            assertEquals(amount.getEditText().getTextColors().getDefaultColor(), ((TextView) amount.getChildAt(1)).getCurrentTextColor());
            amount.setDecimalPlaces(2);
            // With 2 places, "12.345" becomes "12.34": the extra digit is dropped, not rounded.
            amount.setText("12.345");
            assertEquals("12.34", amount.getText().toString());

            MyEditText labelled = new MyEditText(screen, Robolectric.buildAttributeSet().addAttribute(R.attr.leftLabel, "金额").build());
            MyEditText field = new MyEditText(screen);
            field.setLeftLabel("金额");
            // Checks both ways of setting a label, by attribute and by setter.
            for (MyEditText each : new MyEditText[] {labelled, field}) {
                assertEquals(each.getEditText().getTextColors().getDefaultColor(), ((TextView) each.getChildAt(1)).getCurrentTextColor());
            }
            field.setDecimalPlaces(2);
            field.setText("12.345");
            assertEquals("12.34", field.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void countDownButtonCountsTheSecondsDownThenComesBack() {
        CountDownButton button = new CountDownButton(screen);
        java.util.List<Long> left = new java.util.ArrayList<>();
        int[] stops = {0};
        // A 2000 ms countdown reports whole seconds left: first 2, then 1, ending at 0; 2500 ms of
        // idling covers it with room to spare.
        button.setDuration(2000);
        button.setOnUpdateListener(left::add);
        button.setOnStopListener(() -> stops[0]++);
        button.start();
        // The button is disabled for as long as the countdown runs and enabled again once it
        // stops.
        assertTrue(button.isCountDowning());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(2L, (long) left.get(0));
        assertTrue(left.contains(1L));
        assertEquals(0L, (long) left.get(left.size() - 1));
        assertFalse(button.isCountDowning());
        assertTrue(button.isEnabled());
        // Only requires the stop listener to have run at least once, not exactly once.
        assertTrue(stops[0] > 0);
    }

    @Test
    public void listsShowALoadMoreFooterAndAskForMoreAtTheEnd() {
        CommonRecyclerView list = new CommonRecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // Thirty 100 px rows overflow the 800 px list; the adapter's last position, after the data
        // rows, is the footer TextView.
        CommonAdapter adapter = new CommonAdapter() {
            @Override
            protected int getDataCount() {
                return 30;
            }

            @Override
            protected RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            protected void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("帖子 " + position);
            }
        };
        list.setAdapter(adapter);
        int[] loads = {0};
        list.setLoadMoreEnable(true);
        list.setOnLoadMoreListener(() -> loads[0]++);
        ((FrameLayout) screen.findViewById(android.R.id.content)).addView(list, new FrameLayout.LayoutParams(480, 800));
        shadowOf(Looper.getMainLooper()).idle();

        // Scrolling to the footer asks for more once, and the footer shows the scroll-to-load
        // text.
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView footer = (TextView) list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
        assertEquals(screen.getString(com.solnono.android.R.string.loadmore_scoll_load), footer.getText().toString());
        assertEquals(1, loads[0]);

        // After NO_MORE, a small scroll up and back down to the footer shows the no-more text and
        // does not call the listener again, so the count stays at 1.
        adapter.setLoadMoreState(LoadMoreState.NO_MORE);
        list.smoothScrollBy(0, -50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        footer = (TextView) list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
        assertEquals(screen.getString(com.solnono.android.R.string.loadmore_no_more), footer.getText().toString());
        assertEquals(1, loads[0]);
    }

    @Test
    public void promptsShowOneAfterAnotherAndTheBonusBubblePopsUnderItsAnchor() {
        Prompts.show(screen, null, "已复制链接", 1000, false);
        // The second prompt waits while the first shows, so the latest dialog is still the first
        // one.
        Prompts.show(screen, null, "已收藏", 1000, false);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("已复制链接", ((TextView) first.findViewById(R.id.txtvPromptMessage)).getText().toString());
        // 1100 ms passes the first prompt's 1000 ms, which closes it and shows the queued one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        assertEquals("已收藏", ((TextView) second.findViewById(R.id.txtvPromptMessage)).getText().toString());

        View anchor = screen.findViewById(android.R.id.content);
        // The bonus popup is dropped below the content view with an x offset of 8; its content
        // text is checked in the popup's view.
        Bonus.showAsDropDown(anchor, 8, 0, "签到成功", "获得 5 积分");
        View bubble = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("获得 5 积分", ((TextView) bubble.findViewById(R.id.txtvBonusContent)).getText().toString());
    }

    @Test
    public void netImagesLoadFromTheServerOrShowTheDefault() throws Exception {
        // The local backend serves the image paths; finally stops it even when an assertion fails.
        BackendServer.start();
        String base = com.solnono.android.net.URLChooser.getWebUrl();
        try {
            NetImageView image = new NetImageView(screen);
            ((FrameLayout) screen.findViewById(android.R.id.content)).addView(image, new FrameLayout.LayoutParams(100, 100));
            shadowOf(Looper.getMainLooper()).idle();
            // Index 0 is set by the success listener, index 1 by the error listener.
            boolean[] loaded = {false, false};
            image.setOnImageLoadSuccessListener(() -> loaded[0] = true);
            image.setOnImageLoadErrorListener(() -> loaded[1] = true);
            // Animation is turned off so the loaded image is set without a transition.
            image.enableAnimation(false);
            image.setImageUrl(base + "/images/school-101", false);
            // Up to 250 rounds of 20 ms, about 5 s, for either listener to fire.
            for (int i = 0; i < 250 && !loaded[0] && !loaded[1]; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(loaded[0]);

            // A path the server has no image for must end in the error listener.
            image.setImageUrl(base + "/images/none", false);
            for (int i = 0; i < 250 && !loaded[1]; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(loaded[1]);
        } finally {
            BackendServer.stop();
        }
    }

    @Test
    public void avatarsAreCroppedToACircle() throws Exception {
        // A solid red 100x100 photo is cropped into 50x50: the centre (25,25) stays red, while
        // (1,1), outside the circle, is fully transparent.
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap round = new CircleCropTransformation(screen)
                .transform(BitmapResource.obtain(photo, new BitmapPoolAdapter()), 50, 50).get();
        assertEquals(Color.RED, round.getPixel(25, 25));
        assertEquals(0, Color.alpha(round.getPixel(1, 1)));
    }

    @Test
    public void moneyShowsItsDecimalsInTheSmallerSize() {
        // The decimals are drawn at 12 px.
        MoneyTextView money = new MoneyTextView(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dcmTextSize, "12px").build());
        money.setMoneyText("128.50");
        Spanned text = (Spanned) money.getText();
        AbsoluteSizeSpan[] spans = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(12, spans[0].getSize());
        // In "128.50" the span starts at index 3, the dot, so the dot and the decimals take the
        // smaller size.
        assertEquals(3, text.getSpanStart(spans[0]));
        // A whole number carries no size span over its first three characters.
        money.setMoneyText("128");
        assertFalse(money.getText() instanceof Spanned
                && ((Spanned) money.getText()).getSpans(0, 3, AbsoluteSizeSpan.class).length > 0);
        MoneyTextView plain = new MoneyTextView(screen);
        plain.setMoneyText("8.5");
        // Without the attribute, the decimal span uses the view's own text size.
        assertEquals((int) plain.getTextSize(), ((Spanned) plain.getText()).getSpans(0, 3, AbsoluteSizeSpan.class)[0].getSize());
    }

    @Test
    public void theBlurredBackgroundDrawsTheTopOfTheImageAtTheViewsShape() {
        // A 20x40 image, red in its top half and blue in its bottom half.
        Bitmap image = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(image).drawRect(0, 20, 20, 40, blue);
        BlurBgImageView view = new BlurBgImageView(screen);
        view.setImage(image);
        // Setting null afterwards keeps the red and blue image on show, as the assertion below
        // expects.
        view.setImage(null);
        view.layout(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // For a square 100x100 view only the top 20x20 of the image is used, so even a pixel near
        // the bottom is red.
        assertEquals(Color.RED, shown.getPixel(50, 95));

        // A 1080x1920 image fits a 1080x1920 view whole, so its blue reaches the bottom.
        Bitmap fullHd = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        fullHd.eraseColor(Color.BLUE);
        view.setImage(fullHd);
        view.layout(0, 0, 1080, 1920);
        shown = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(540, 1900));
    }

    @Test
    public void theRefreshHeadFinishesOnlyAfterItsDotCycleAndLeaves() {
        Pull2RefreshHead head = new Pull2RefreshHead(screen);
        int[] done = {0};
        head.setOnActionListener(h -> done[0]++);
        // COMPLETED is asked for while refreshing; the head keeps REFRESHING and calls no listener
        // until its dot cycle ends, which 1500 ms of idling covers.
        head.setStatue(Pull2RefreshHead.STATUS_REFRESHING);
        head.setStatue(Pull2RefreshHead.STATUS_COMPLETED);
        assertEquals(Pull2RefreshHead.STATUS_REFRESHING, head.getStatus());
        assertEquals(0, done[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Pull2RefreshHead.STATUS_COMPLETED, head.getStatus());
        assertEquals(1, done[0]);
    }

    @Test
    public void theRefreshHeadTakesNewDurationsAndHaltsOffTheWindow() {
        Pull2RefreshHead head = new Pull2RefreshHead(screen);
        FrameLayout root = screen.findViewById(android.R.id.content);
        root.addView(head);
        int[] done = {0};
        head.setOnActionListener(h -> done[0]++);
        // Dots and leaves both take 1000 ms here.
        head.setDotDuration(1000);
        head.setLeafDuration(1000);
        // The start time is taken before refreshing begins, so the elapsed time covers the whole
        // cycle.
        long start = SystemClock.uptimeMillis();
        head.setStatue(Pull2RefreshHead.STATUS_REFRESHING);
        head.setStatue(Pull2RefreshHead.STATUS_COMPLETED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, done[0]);
        // One dot cycle, then the last leaf fades in 200 ms after the first.
        assertTrue(SystemClock.uptimeMillis() - start >= 2200);

        // Off the window the dot cycle halts, so the stop asked for meanwhile waits for its return.
        head.setStatue(Pull2RefreshHead.STATUS_REFRESHING);
        // Taken off the window while refreshing; the stop asked for next stays pending through
        // 1500 ms of idling.
        root.removeView(head);
        head.setStatue(Pull2RefreshHead.STATUS_COMPLETED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Pull2RefreshHead.STATUS_REFRESHING, head.getStatus());
        // Back on the window the cycle resumes, and within 600 ms the pending stop completes,
        // calling the listener a second time.
        root.addView(head);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Pull2RefreshHead.STATUS_COMPLETED, head.getStatus());
        assertEquals(2, done[0]);
    }

    @Test
    public void aPullPastTheHoldingHeightRefreshesHoldsThenCloses() {
        View content = new View(screen);
        // No padding, so a closed header leaves the content at the top edge.
        RefreshLayout layout = laidOutAround(content, 0, 0, 0, 0);
        int[] refreshes = {0};
        layout.setOnRefreshListener(v -> refreshes[0]++);

        // Released at 90 px: below the 96 px holding height, it closes without a refresh.
        pull(layout, content, -180);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, refreshes[0]);
        // 400 px dragged gives 200 px, past 96, so it refreshes and springs back to hold at 96.
        pull(layout, content, -400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshes[0]);
        assertEquals(96, content.getTop());
        // completeRefresh closes the header and the content returns to 0.
        layout.completeRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, content.getTop());
    }

    @Test
    public void aPaddedLayoutKeepsItsContentInsideAndANewDragStopsTheScrollBack() {
        View content = new View(screen);
        RefreshLayout layout = laidOutAround(content, 10, 20, 30, 40);
        // Padding of 10, 20, 30 and 40 on 480x800 leaves the content from (10,20) to (450,760).
        assertEquals(new Rect(10, 20, 450, 760), new Rect(content.getLeft(), content.getTop(), content.getRight(), content.getBottom()));
        int[] refreshes = {0};
        layout.setOnRefreshListener(v -> refreshes[0]++);

        // Released at 80 px: it closes back to the padding without a refresh.
        pull(layout, content, -160);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(20, content.getTop());
        assertEquals(0, refreshes[0]);

        // A drag begun while the header springs back to its holding height moves the content alone.
        pull(layout, content, -400);
        int top = content.getTop();
        layout.onNestedScrollAccepted(content, content, View.SCROLL_AXIS_VERTICAL);
        layout.onNestedScroll(content, 0, 0, 0, -40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The new 40 px drag moves the content by 20 px, half of it, and the spring back does not
        // move it further.
        assertEquals(top + 20, content.getTop());
        layout.onStopNestedScroll(content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // On release it settles at the padding plus the holding height, 20 + 96 = 116.
        assertEquals(20 + 96, content.getTop());
    }

    /** A 480x800 layout with the given padding around the content. */
    private RefreshLayout laidOutAround(View content, int left, int top, int right, int bottom) {
        // The refreshView attribute names the header class the layout uses.
        RefreshLayout layout = new RefreshLayout(screen, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.refreshView, AbsRefreshView.class.getName()).build());
        layout.addView(content);
        layout.setPadding(left, top, right, bottom);
        // Exact 480x800 specs, so the layout's size does not depend on the screen.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        return layout;
    }

    /**
     * Plays one whole gesture: the nested scroll starts, one negative dy arrives as a downward
     * pull the content could not consume, and the scroll stops, which counts as the release.
     */
    private static void pull(RefreshLayout layout, View content, int dy) {
        layout.onNestedScrollAccepted(content, content, View.SCROLL_AXIS_VERTICAL);
        layout.onNestedScroll(content, 0, 0, 0, dy);
        layout.onStopNestedScroll(content);
    }
}
