/*
 * Turns the visible items of an Android Menu into rows of icon-over-text buttons, three to a row,
 * and hides those items in the menu itself. The constructor does all the work in a fixed order:
 * populateItems collects the items and sizes the arrays, addRow builds each row and its buttons,
 * addMoreButton inserts a toggle button past six items, and attachButtons places the buttons into
 * the rows. Only the first two rows start visible. The caller takes the finished rows from
 * getRows, and the click listener classes are handed this adapter.
 */
package com.mimevex.wiizmmusicplayer.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/** 메뉴 아이템들을 레이아웃 한다. */
public class MenuLayoutAdapter {

    private static final String TAG = "AbstractMenuLayoutAdapter";
    /**
     * Order is fixed by index: 0 expand icon, 1 "more" text, 2 collapse icon, 3 "simply" text.
     * MoreButtonClickListener reads the same indexes.
     */
    static final int[] toggleResIds = {R.drawable.ic_navigation_expand, R.string.more_text, R.drawable.ic_navigation_collapse, R.string.simply_text };
    /**
     * "on" marks the collapsed state, where rows from index 2 are hidden; "off" marks the expanded
     * state.
     */
    static final String[] toggleTags = {"on", "off"};
    private Context context;
    private int buttonHeight;
    /**
     * Counts only the items taken from the menu, never the more button, so it can be smaller than
     * buttons.length.
     */
    private int itemCount;
    private Menu menu;
    /**
     * Raw list of MenuItem in menu order; addRow casts each entry back to MenuItem.
     */
    private List items;
    /**
     * Indexes match items until addMoreButton inserts the more button at index 5.
     */
    private View[] buttons;
    /**
     * One LinearLayout per row, with rows from index 2 on starting as GONE.
     */
    View[] rows;
    MenuActionListener listener;

    /**
     * Builds every row during construction and hides the visible items of the passed menu as a
     * side effect.
     */
    public MenuLayoutAdapter(Context context, Menu menu, MenuActionListener listener) {
        this.context = context;
        // Converts 80 dp to pixels for the current display; every button, the more button
        // included, uses this height.
        buttonHeight = UiUtil.dpToPx(context, 80);
        this.menu = menu;
        this.listener = listener;
        // Needs context, menu and buttonHeight already set, because populateItems and addRow read
        // them.
        populateItems();
    }

    /**
     * Creates up to three buttons for the items starting at itemPosition and stores them in
     * buttons; attachButtons adds them to the row later.
     */
    private void addRow(int row, int itemPosition) {

        Log.i(TAG, "itemCount , itemPosition >< " + itemCount + " : " + itemPosition);

        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setWeightSum(3);

        // Width 0 with weight 1, in a row whose weight sum is 3, gives each button a third of the
        // width.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, buttonHeight, 1);
        // These margins are plain pixels, unlike the dp-based height.
        buttonParams.setMargins(12, 12, 12, 12);

        // 버튼 생성
        if (itemCount > itemPosition) {
            MenuItem item = (MenuItem) items.get(itemPosition);
            Button button = new Button(context);
            button.setLayoutParams(buttonParams);
            button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(Color.WHITE);
            button.setTextSize(16);
            button.setText(item.getTitle());
            button.setSingleLine(true);
            button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            button.setSelected(true);
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);

            // The listener class depends on the item's slot within this call: items 0, 3 and 6 get
            // FirstItemClickListener, items 1, 4 and 7 get the second class, and so on.
            button.setOnClickListener(new FirstItemClickListener(this, item));
            // Stored by item position, before addMoreButton shifts the entries from index 5 on.
            buttons[itemPosition] = button;
            itemPosition++;
        }
        if(itemCount > itemPosition) {
            MenuItem item = (MenuItem) items.get(itemPosition);
            Button button = new Button(context);
            button.setLayoutParams(buttonParams);
            button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(Color.WHITE);
            button.setTextSize(16);
            button.setText(item.getTitle());
            button.setSingleLine(true);
            button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            button.setSelected(true);
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);

            button.setOnClickListener(new SecondItemClickListener(this, item));
            buttons[itemPosition] = button;
            itemPosition++;
        }
        // The third block does not advance itemPosition, because no later block reads it.
        if(itemCount > itemPosition) {
            MenuItem item = (MenuItem) items.get(itemPosition);
            Button button = new Button(context);
            button.setLayoutParams(buttonParams);
            button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(Color.WHITE);

            // The text size is set after the appearance so that 16 remains the final size.
            button.setTextAppearance(context, android.R.attr.textAppearanceSmall);
            button.setTextSize(16);
            button.setText(item.getTitle());
            button.setSingleLine(true);
            button.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            button.setSelected(true);
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);

            button.setOnClickListener(new ThirdItemClickListener(this, item));
            buttons[itemPosition] = button;
        }

        // 행 감추기
        if (row > 1) {
            rowLayout.setVisibility(View.GONE);
        }

        rows[row] = rowLayout;
    }

    /**
     * Moves every visible menu item into items and hides it in the menu. With no visible items,
     * rows and buttons stay null.
     */
    private void populateItems() {

        int lastRow = 0;
        items = new ArrayList();
        int size = menu.size();
        MenuItem item;

        for (int i = 0; i < size; ++i) {

            item = menu.getItem(i);

            if (item.isVisible()) {
                items.add(item);
                // After this, the item shows only as a button and no longer appears in the menu.
                item.setVisible(false);
            }
        }

        itemCount = items.size();
        // An early return here leaves rows and buttons null and builds no views at all.
        if (itemCount == 0) {
            return;
        }

        // Past six items the more button takes a place too. Rounds up to whole rows of three:
        // 7 items and the button give 2 rows plus 2, so 3; 9 items give 4.
        int places = itemCount > 6 ? itemCount + 1 : itemCount;
        int rowCount = Math.abs(places / 3);
        // Rounds up to whole rows, for example 8 places give 2 full rows plus a remainder of 2, so
        // 3 rows.
        if (places % 3 > 0) {
            rowCount += 1;
        }

        // Sized for the items only, because addMoreButton later grows the array by one.
        buttons = new View[itemCount];
        // Sized from places, so a row exists for the slot taken by the more button. With 9 items,
        // addRow(3, 9) creates no buttons, but that row still receives item 8 once the more button
        // shifts it.
        rows = new View[rowCount];

        int row = 0;
        int idx;
        // addRow runs once per row, at the first index of each row: 0, 3, 6 and so on.
        for(idx=0;idx<places;idx++) {
            if(idx == 0) {
                addRow(row, idx);
            } else {
                // Integer division maps indexes to rows: 0-2 give row 0, 3-5 give row 1, and 6
                // gives row 2.
                row = Math.abs(idx / 3);
                // Only the first index of a new row calls addRow, so each row is built exactly
                // once.
                if(lastRow != row) {
                    addRow(row, idx);
                    lastRow = row;
                }
            }
        }

        // This must run before attachButtons so the more button is in place when the buttons are
        // spread over the rows.
        addMoreButton();
        attachButtons();
    }

    /**
     * With more than six items, builds the toggle button and inserts it at index 5 of buttons, so
     * it sits last in row 1. For example, 7 items give a new array of 8: items 0-4 stay in place,
     * the button goes to index 5, and items 5 and 6 move to 6 and 7.
     */
    private void addMoreButton() {

        //일단 6개를 넘으면 more 버튼을 붙인다.
        if(itemCount > 6) {
            LinearLayout.LayoutParams moreButtonParam =
                    new LinearLayout.LayoutParams(0, buttonHeight, 1);
            // Uses smaller margins than the item buttons, which use 12.
            moreButtonParam.setMargins(2, 2, 2, 2);

            final Resources resources = context.getResources();

            final Button moreButton = new Button(context);
            moreButton.setLayoutParams(moreButtonParam);
            moreButton.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            moreButton.setBackgroundColor(Color.TRANSPARENT);
            moreButton.setTextColor(Color.WHITE);
            moreButton.setTextSize(16);
            moreButton.setSingleLine(true);
            moreButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            moreButton.setSelected(true);
            // Starts with the "more" text and the expand icon, matching the collapsed state in
            // which rows from index 2 are hidden.
            moreButton.setText(resources.getString(toggleResIds[1]));
            moreButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    resources.getDrawable(toggleResIds[0]), null, null);
            moreButton.setOnClickListener(new MoreButtonClickListener(this, moreButton, resources));
            // The "on" tag records the collapsed starting state for the click listener.
            moreButton.setTag(toggleTags[0]);

            View[] temp = new View[1];
            temp[0] = moreButton;
            View[] newButtons = new View[buttons.length + 1];
            // Copying 5 entries is always in range here, because this branch needs at least 7
            // items.
            System.arraycopy(buttons, 0, newButtons, 0, 5);
            System.arraycopy(temp, 0, newButtons, 5, 1);
            // Copies the remaining itemCount - 5 buttons, for example 2 when there are 7 items.
            System.arraycopy(buttons, 5, newButtons, 6, newButtons.length - 6);
            buttons = null;
            buttons = newButtons;
        }
    }

    //하나씩 버튼을 붙이기
    private void attachButtons() {
        // Fills the rows in order, three buttons each, and stops when the buttons run out.
        int idx = 0;
        for (View v: rows) {
            LinearLayout row = (LinearLayout) v;

            for(int count=0;count < 3;count++) {
                // Stops as soon as every button is placed, so trailing rows keep only what they
                // already hold.
                if(idx >= buttons.length) {
                    return;
                }

                View button = buttons[idx++];
                if(button != null) {
                    row.addView(button);
                }
            }
        }
    }

    /**
     * Returns null when the menu had no visible items.
     */
    public View[] getRows() {
        return rows;
    }
}
