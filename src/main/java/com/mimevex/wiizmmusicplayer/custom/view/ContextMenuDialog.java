/*
 * Shows a Menu as an anchored dialog and opens further PopupWindows on top of it. setMenuItem lets
 * the listener fill the Menu. It then builds one row per adapter row, each followed by a one-pixel
 * divider. showAnchored or show places the window above or below the anchor and picks a background
 * whose arrow matches. addPopup, addSubPopup and addListPopup each build a vertical layout with an
 * optional title. Each pushes a new PopupWindow onto windowStack and then dismisses the base
 * dialog if it is showing. The dismiss listeners in this package pop that stack again, and the
 * click listeners read its top entry.
 */
package com.mimevex.wiizmmusicplayer.custom.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevex.wiizmmusicplayer.R;
import com.mimevex.wiizmmusicplayer.menu.MenuLayoutAdapter;
import com.mimevex.wiizmmusicplayer.menu.MenuActionListener;
import com.mimevex.wiizmmusicplayer.util.UiUtil;

import java.util.ArrayList;
import java.util.Stack;

public class ContextMenuDialog extends Dialog {

    /**
     * Filled by the listener in setMenuItem, then turned into rows by MenuLayoutAdapter.
     */
    private Menu menu;

    /**
     * Recomputed in positionWindow as row count times itemHeight; the one-pixel dividers are not
     * counted.
     */
    private int dialogHeight;
    /**
     * Assumed height of one row in pixels, 80dp converted in initLayout.
     */
    private int itemHeight;

    private MenuActionListener actionListener;
    private MenuLayoutAdapter menuAdapter;

    /**
     * Vertical container for the rows and dividers; it is set as content view on every show.
     */
    private LinearLayout contentLayout;
    /**
     * Open PopupWindows, newest on top. It is package-private so the dismiss and click listeners
     * can pop it or read its top entry. Each add method pushes one window and each dismiss
     * listener pops one, so popups must close newest first for the stack to match the screen.
     */
    @SuppressWarnings("rawtypes")
    Stack windowStack;

    /**
     * Anchor the window is positioned against; the two-argument constructor leaves it null until
     * showAnchored sets it.
     */
    private View anchorView;

    /**
     * Size used for list popups; PopupDismissListener also restores the parent window to this size
     * after a sub-popup closes.
     */
    int popupWidth = 0;
    int popupHeight = 0;
    private int xOffset = 0;

    @SuppressWarnings("rawtypes")
    public ContextMenuDialog(Context context, Menu menu) {
        this(context, menu, null);
    }

    public ContextMenuDialog(Context context, Menu menu, View anchorView) {
        super(context, R.style.ThemeHolo_DialogContextMenu);

        this.anchorView = anchorView;
        this.menu = menu;
        windowStack = new Stack();

        DisplayMetrics d = UiUtil.getDisplayMetrics(context);
        // On a 1080 by 1920 screen this gives popupWidth 756 and popupHeight 1536.
        popupWidth = Math.round(d.widthPixels * 0.7f);
        popupHeight = Math.round(d.heightPixels * 0.8f);
        // Quarter of the screen width, e.g. 1080 >> 2 = 270 px; addSubPopup shifts the parent
        // window left by this.
        xOffset = d.widthPixels >> 2;
        getWindow().setBackgroundDrawableResource(R.drawable.bg_context_with_arrow_up);

        Log.i("DialogContextMenu", "기본 팝업 위드 앤 헤이트 <"  + popupWidth + ":" + popupHeight + ">");
        // initLayout calls requestWindowFeature, which has to come before any setContentView;
        // content is only set later in show or showAnchored.
        initLayout();
    }

    private void initLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With a density of 2 this is 160 px per row.
        itemHeight = UiUtil.dpToPx(getContext(), 80);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                )
        );
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }

    private void populateItems() {
        // Rows are rebuilt from scratch, so calling setMenuItem again replaces the earlier rows
        // instead of appending to them.
        menuAdapter = null;

        contentLayout.removeAllViews();

        menuAdapter = new MenuLayoutAdapter(getContext(), menu, actionListener);

        if (menuAdapter != null) {
            View[] rows = menuAdapter.getRows();

            // Each row gets its own divider after it, so the layout holds twice as many children
            // as rows.
            for (View view : rows) {
                Log.i("DialogContextMenu", "아이템 이 머가 나오냐 < " + view + " >");
                contentLayout.addView(view);
                View sepa = new View(getContext());
                sepa.setLayoutParams(
                        new LayoutParams(LayoutParams.MATCH_PARENT, 1)
                );
                sepa.setBackgroundResource(R.drawable.divider_horizontal_alpha);
                contentLayout.addView(sepa);
            }
        }
    }

    /**
     * Reads menuAdapter and anchorView, so setMenuItem must have run and an anchor must be set
     * before this is called.
     */
    private void positionWindow() {

        //현재 디스플레이 표시 정보
        DisplayMetrics d = UiUtil.getDisplayMetrics(getContext());

        //메뉴 아이템 높이 총합
        dialogHeight = menuAdapter.getRows().length * itemHeight;

        int[] location = new int[2];
        // Fills location with the anchor's top-left corner in screen coordinates; only the y value
        // is used below.
        anchorView.getLocationOnScreen(location);
        WindowManager.LayoutParams lp = this.getWindow().
                getAttributes();
        lp.verticalMargin = 0;
        Log.i("DialogContextMenu", "mDialogHeightmDialogHeightmDialogHeight <, " +  dialogHeight + " : "+ location[0] + " : "+ location[1]);
        lp.x = 0;

        // Height of two rows, the space reserved above the anchor when the menu opens upward.
        int downDirSize = (itemHeight << 1);
        //안카의 반 사이즈
        int anchorSize = anchorView.getHeight() >> 1;
        //현재 창의 높이 디스플레이 사이즈
        int maxY = d.heightPixels;
        // Operator precedence makes this ((rows + 1) << 1) dp. For example, 3 rows give 8dp, or 16
        // px at density 2, as a margin on the bottom estimate.
        int wSize = UiUtil.dpToPx(getContext(), (menuAdapter.getRows().length + 1 << 1));
        // Estimated bottom edge if the menu opens downward. For an anchor at y 1500 and 100 px
        // tall, with 480 px of rows and 16 px margin, it is 1500 + 50 + 480 + 16 = 2046. That is
        // past a 1920 px screen, so the menu opens upward.
        int bottomSize = location[1] + anchorSize + dialogHeight + wSize;

        Log.i("DialogContextMenu", "mDialogHeightmDialogHeightmDialogHeight <, " +  wSize);
        Log.i("DialogContextMenu", "positioning  <, " +  (anchorSize + (dialogHeight >> 1)));
        int backgroundResId = R.drawable.bg_context_common;

        // 배경 표시기를 그리냐 않냐에 대한 판단
        if (!(anchorView != null && anchorView.getParent() instanceof GridView)) {
            if (maxY < bottomSize) {
                backgroundResId = R.drawable.bg_context_with_arrow_down;
            } else {
                backgroundResId = R.drawable.bg_context_with_arrow_up;
            }
        }

        if (maxY < bottomSize) {
            // Opening upward subtracts two row heights, the full anchor height and 8dp from the
            // anchor's top; with the example this is 1500 - 320 - 100 - 16 = 1064.
            lp.y = location[1] - downDirSize - (anchorSize << 1) - UiUtil.dpToPx(getContext(), 8);
        } else {
            // Opening downward starts at the anchor's vertical centre, 1550 in the example.
            lp.y = location[1] + anchorSize;
        }

        getWindow().setBackgroundDrawableResource(backgroundResId);

        // With TOP gravity, lp.y is measured from the top of the screen, matching the screen
        // coordinates from getLocationOnScreen.
        lp.gravity = Gravity.TOP;
        lp.width = d.widthPixels;
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns the live stack rather than a copy, so callers see and change the same entries the
     * listeners pop.
     */
    public Stack getWindowStack() {
        return windowStack;
    }

    /**
     * Replaces any stored anchor; with null nothing is shown and only a warning is logged.
     */
    public void showAnchored(View anchor) {
        anchorView = anchor;

        if (anchorView != null) {
            setContentView(contentLayout);
            setCanceledOnTouchOutside(true);

            positionWindow();
            super.show();
        } else {
            Log.w("DialogContextMenu", "I have no View~!!");
        }
    }

    /**
     * Shows content in a centred, focusable popup and pushes it. Unlike addSubPopup, it leaves the
     * size of the window currently on top unchanged. StackPopListener pops it when it is
     * dismissed.
     */
    public void addPopup(View anchor, String title, View content) {
        LinearLayout popupLayout = new LinearLayout(getContext());
        LayoutParams matchLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        popupLayout.setLayoutParams(matchLayoutParams);
        popupLayout.setOrientation(LinearLayout.VERTICAL);
        popupLayout.setPadding(10, 10, 10, 10);

        // Optional header: a 48dp white title with a one-pixel line beneath it; with a null title
        // the content starts at the top.
        if (title != null) {
            TextView t = new TextView(
                    popupLayout.getContext()
            );
            LinearLayout.LayoutParams titParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    UiUtil.dpToPx(getContext(), 48),
                    0.0f
            );
            t.setLayoutParams(titParams);
            t.setTextAppearance(getContext(),
                    android.R.style.TextAppearance_Medium);
            t.setGravity(Gravity.CENTER_VERTICAL);
            t.setText(title);
            t.setTextColor(getContext().getResources().
                    getColor(R.color.white));
            popupLayout.addView(t);

            View sepa = new View(popupLayout.getContext());
            sepa.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    1
            ));
            sepa.setBackgroundResource(R.color.whitesmoke);
            sepa.setPadding(0, 2, 0, 2);
            popupLayout.addView(sepa);
        }

        popupLayout.addView(content);

        // Focusable, so the popup takes key input while it is open.
        PopupWindow menuWindow = new PopupWindow(popupLayout,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                true
        );

        menuWindow.setOutsideTouchable(true);
        menuWindow.setTouchable(true);
        menuWindow.setBackgroundDrawable(
                getContext().getResources().
                        getDrawable(R.drawable.bg_context_common)
        );
        menuWindow.setAnimationStyle(R.style.popupWindowAnimation);
        menuWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // StackPopListener pops whatever is on top when this window closes, which is this one only
        // if nothing newer is still open.
        menuWindow.setOnDismissListener(new StackPopListener(this));
        windowStack.push(menuWindow);

        // The base dialog closes once a popup takes over; the popups keep their own windows and
        // stay on the stack.
        if (super.isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Reads the top of windowStack, so at least one popup must already be open. That parent window
     * is halved in width and moved left before the new popup opens over it. cb and tag go to
     * PopupDismissListener, which restores the parent on dismiss.
     */
    public void addSubPopup(View anchor, String title, View content, DismissCallback cb, ActionCallback ac, Object tag) {
        PopupWindow w = (PopupWindow) windowStack.get(
                windowStack.size() - 1
        );

        int windowWidth = w.getWidth();
        int windowHeight = w.getHeight();

        // The parent keeps its height, drops to half its width and moves left by xOffset. For
        // example, a window created 756 px wide becomes 378 px at x -270 on a 1080 px screen.
        w.update(-xOffset, 0, windowWidth >> 1, windowHeight);
        Log.i("DialogContextMenu", "서브 아이템 첫번째 콘텐츠 뷰 < " + w.getContentView() + " >");

        LinearLayout popupLayout = new LinearLayout(getContext());
        LayoutParams matchLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupLayout.setLayoutParams(matchLayoutParams);
        popupLayout.setOrientation(LinearLayout.VERTICAL);
        popupLayout.setPadding(10, 10, 10, 10);

        if (title != null) {
            TextView t = new TextView(
                    popupLayout.getContext());
            LinearLayout.LayoutParams titParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    UiUtil.dpToPx(getContext(), 48),0.0f);
            t.setLayoutParams(titParams);
            t.setTextAppearance(getContext(),
                    android.R.style.TextAppearance_Medium);
            t.setGravity(Gravity.CENTER_VERTICAL);
            t.setText(title);
            t.setTextColor(getContext().getResources().
                    getColor(R.color.white));
            popupLayout.addView(t);

            View sepa = new View(popupLayout.getContext());
            sepa.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
            sepa.setBackgroundResource(R.color.whitesmoke);
            sepa.setPadding(0, 2, 0, 2);
            popupLayout.addView(sepa);
        }

        // With no content only a toast appears: no window is pushed and the base dialog is left as
        // it is.
        if (content == null) {

            Toast.makeText(
                    getContext(),
                    "Popup에 사용될 뷰 정보가 세팅되지 않았음",
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            popupLayout.addView(content);

            // An Ok/Cancel row is added only when an ActionCallback is given. The buttons forward
            // to it and do not close the popup themselves.
            if (ac != null) {
                LinearLayout buttonLayout = new LinearLayout(
                        popupLayout.getContext()
                );

                LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        UiUtil.dpToPx(getContext(), 48),0.0f
                );

                buttonLayout.setLayoutParams(buttonParam);

                // Both buttons share this one params object with weight 1, taking it from
                // buttonLayout's own params.
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();

                Button cancelButton = new Button(buttonLayout.getContext());
                param.weight = 1f;
                cancelButton.setLayoutParams(param);
                cancelButton.setText("Cancel");
                cancelButton.setOnClickListener(new PopupCancelListener(this, ac));

                Button okButton = new Button(buttonLayout.getContext());
                param.weight = 1f;
                okButton.setLayoutParams(param);
                okButton.setText("Ok");

                okButton.setOnClickListener(new PopupOkListener(this, ac));

                buttonLayout.addView(cancelButton);
                buttonLayout.addView(okButton);

                popupLayout.addView(buttonLayout);
            }

            PopupWindow menuWindow = new PopupWindow(popupLayout,
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    true);

            menuWindow.setOutsideTouchable(true);
            menuWindow.setTouchable(true);
            menuWindow.setBackgroundDrawable(
                    getContext().
                            getResources().
                            getDrawable(R.drawable.bg_context_common)
            );
            menuWindow.setAnimationStyle(R.style.popupWindowAnimation);
            menuWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            // PopupDismissListener pops this window, resizes the new top window and reports it to
            // cb with tag.
            menuWindow.setOnDismissListener(new PopupDismissListener(this, cb, tag));
            windowStack.push(menuWindow);

            if (super.isShowing()) {
                super.dismiss();
            }
        }
    }

    /**
     * Shows entries in a popup fixed at popupWidth by popupHeight. The ListView's zero height and
     * weight 1 make it fill whatever the title and buttons leave. entries must hold MenuEntry
     * objects, since the adapter and click listener cast them. Item taps go to cb, and
     * SubMenuDismissListener pops the window when it closes.
     */
    @SuppressWarnings({ "deprecation", "rawtypes" })
    public void addListPopup(View anchor, String title, MenuItemCallback cb,
                             ActionCallback ac,
                             ArrayList entries) {
        LinearLayout popupLayout = new LinearLayout(getContext());
        LayoutParams matchLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupLayout.setLayoutParams(matchLayoutParams);
        popupLayout.setOrientation(LinearLayout.VERTICAL);
        popupLayout.setPadding(10, 10, 10, 10);

        if (title != null) {
            TextView t = new TextView(
                    popupLayout.getContext());
            LinearLayout.LayoutParams titParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    UiUtil.dpToPx(getContext(), 48),0.0f);
            t.setLayoutParams(titParams);
            t.setTextAppearance(getContext(),
                    android.R.style.TextAppearance_Medium);
            t.setGravity(Gravity.CENTER);
            t.setText(title);
            t.setTextColor(getContext().getResources().
                    getColor(R.color.white));
            popupLayout.addView(t);

            View sepa = new View(popupLayout.getContext());
            sepa.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, 1));
            sepa.setBackgroundResource(R.color.whitesmoke);
            sepa.setPadding(0, 2, 0, 2);
            popupLayout.addView(sepa);
        }

        ListView contentListView = new ListView(popupLayout.getContext());
        contentListView.setId(R.id.popupwindow_listview);
        contentListView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                0,
                1.0f));
        contentListView.setAdapter(new MenuItemAdapter(getContext(),
                R.layout.list_item_context_icon_text, entries));
        contentListView.setDivider(getContext().getResources().
                getDrawable(R.drawable.divider_horizontal_twoline));
        contentListView.setDividerHeight(2);
        // The listener receives the same list as the adapter, so a clicked position indexes the
        // entry that row shows.
        contentListView.setOnItemClickListener(new ItemClickListener(this, entries, cb));
        popupLayout.addView(contentListView);

        // Same button row as in addSubPopup; the buttons only forward to ac and do not close the
        // popup.
        if (ac != null) {
            LinearLayout buttonLayout = new LinearLayout(
                    popupLayout.getContext());

            LinearLayout.LayoutParams buttonParam = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    UiUtil.dpToPx(getContext(), 48),0.0f);
            buttonLayout.setLayoutParams(buttonParam);

            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();

            Button cancelButton = new Button(buttonLayout.getContext());
            param.weight = 1f;
            cancelButton.setLayoutParams(param);
            cancelButton.setText("Cancel");
            cancelButton.setOnClickListener(new ListCancelListener(this, ac));

            Button okButton = new Button(buttonLayout.getContext());
            param.weight = 1f;
            okButton.setLayoutParams(param);
            okButton.setText("Ok");
            okButton.setOnClickListener(new ListOkListener(this, ac));

            buttonLayout.addView(cancelButton);
            buttonLayout.addView(okButton);

            popupLayout.addView(buttonLayout);
        }

        PopupWindow menuWindow = new PopupWindow(popupLayout,
                popupWidth,
                popupHeight,
                true);


        menuWindow.setOutsideTouchable(true);
        menuWindow.setTouchable(true);


        menuWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_context_common));
        menuWindow.setAnimationStyle(R.style.popupWindowAnimation);
        // Centred on the screen of the anchor, shifted 10 px right and down.
        menuWindow.showAtLocation(anchor, Gravity.CENTER, 10, 10);
        menuWindow.setOnDismissListener(new SubMenuDismissListener(this));
        windowStack.push(menuWindow);

        if (super.isShowing()) {
            super.dismiss();
        }
    }

    /**
     * Call before show or showAnchored, since positionWindow reads menuAdapter. The listener fills
     * menu first, and then the rows are rebuilt from it.
     */
    public void setMenuItem(MenuActionListener listener) {
        this.actionListener = listener;
        listener.onMenuPrepared(menu);
        populateItems();
    }

    @Override
    public void dismiss() {
        // Only logs; the popups on windowStack are not closed with the dialog.
        Log.w("DialogContextMenu", "dismiss");
        super.dismiss();
    }

    /**
     * Same as showAnchored, but uses the stored anchor. The two-argument constructor leaves it
     * null, and positionWindow needs it, so without one the window keeps its default place.
     */
    @Override
    public void show() {
        setContentView(contentLayout);
        setCanceledOnTouchOutside(true);
        if (anchorView != null) {
            positionWindow();
        }
        super.show();
    }

}
