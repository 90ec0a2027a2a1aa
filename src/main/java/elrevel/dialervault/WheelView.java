/*
 * Builds a snapping list picker on top of ScrollView. setItems puts one fixed-height TextView per
 * entry into a single vertical LinearLayout, padded with offset blank strings at both ends.
 * onMeasure sizes the view to exactly 2 × offset + 1 rows. onScrollChanged maps the scroll
 * position to selectedIndex and recolours the rows. Releasing a touch schedules snapTask, which
 * waits until the scroll stops and then settles on the nearest row boundary. setOffset must be
 * called before setItems, because both the padding and the height depend on it.
 */
package elrevel.dialervault;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: one row per item, with offset blank rows above and below so that every item
 * can reach the centre row. After the user scrolls, the rows snap, and the item at the centre is
 * the selected one.
 */
public class WheelView extends ScrollView {
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int SELECTED_COLOR = Color.parseColor("#212121");
    private static final int OTHER_COLOR = Color.parseColor("#A0A0A0");
    /**
     * Polling interval for the end of a fling: the snap task compares scroll positions sampled
     * this far apart.
     */
    private static final int SNAP_CHECK_DELAY_MS = 50;

    private LinearLayout rows;
    /** The items with the blank rows of the offset at both ends. */
    private final List<String> items = new ArrayList<>();
    /**
     * Blank rows on each side of the items; the default of 1 shows three rows.
     */
    private int offset = 1;
    /** Index into items of the row at the centre. */
    private int selectedIndex;
    private int itemHeight;
    /**
     * Set when setSeletion runs before the view has a size; onLayout then carries out the scroll.
     */
    private boolean scrollPending;
    /**
     * Scroll position seen at the previous snap check; if it matches the current one, scrolling
     * has stopped.
     */
    private int lastScrollY;

    private final Runnable snapTask = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastScrollY) {
                // Still moving (a fling): check again shortly.
                lastScrollY = y;
                postDelayed(this, SNAP_CHECK_DELAY_MS);
                return;
            }
            // With itemHeight 120, y 290 leaves 50, which is not above 60, so the view returns to
            // 240; y 300 leaves exactly 60 and also returns to 240, because the test is strictly
            // greater.
            int remainder = y % itemHeight;
            if (remainder != 0) {
                int rowTop = y - remainder;
                smoothScrollTo(0, remainder > itemHeight / 2 ? rowTop + itemHeight : rowTop);
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Converts 40 dp to pixels, such as 120 px at density 3. All the scroll arithmetic uses
        // this pixel value.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds one child, so every row lives inside this one layout.
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Blank rows above and below the items; set it before setItems. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        rows.removeAllViews();
        for (String item : items) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setSingleLine(true);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setText(item);
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Selects the first real item. The scroll position itself is not reset here.
        selectedIndex = offset;
        updateRowColors();
        requestLayout();
    }

    /** Puts item i of the list at the centre. */
    public void setSeletion(int i) {
        // selectedIndex counts the padding rows and the scroll offset does not: item 2 with offset
        // 1 is index 3 at a scroll of 2 × itemHeight.
        selectedIndex = i + offset;
        updateRowColors();
        // ScrollView clamps scrollTo to the size of its content, which is zero before layout, so
        // an early call is deferred to onLayout.
        if (getHeight() > 0 && rows.getHeight() > 0) {
            scrollTo(0, i * itemHeight);
        } else {
            scrollPending = true;
        }
    }

    /** The item at the centre row, or null before any items are set. */
    public String getSeletedItem() {
        if (items.isEmpty()) {
            return null;
        }
        return items.get(selectedIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shows exactly the centre row and offset rows above and below it.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollPending) {
            scrollPending = false;
            scrollTo(0, (selectedIndex - offset) * itemHeight);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (items.isEmpty()) {
            return;
        }
        // Rounds to the nearest row: with itemHeight 120, t 170 gives round(1.42), which is 1, so
        // the index is offset + 1.
        int index = offset + Math.round((float) t / itemHeight);
        // Keeps the index on real items: with offset 1 and 5 items, making 7 rows, it stays
        // between 1 and 5.
        index = Math.max(offset, Math.min(index, items.size() - offset - 1));
        if (index != selectedIndex) {
            selectedIndex = index;
            updateRowColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastScrollY = getScrollY();
            // Removing the task first leaves only one pending snap check per release.
            removeCallbacks(snapTask);
            postDelayed(snapTask, SNAP_CHECK_DELAY_MS);
        }
        // The event is always passed on, so normal dragging and flinging still work.
        return super.onTouchEvent(ev);
    }

    private void updateRowColors() {
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == selectedIndex ? SELECTED_COLOR : OTHER_COLOR);
        }
    }
}
