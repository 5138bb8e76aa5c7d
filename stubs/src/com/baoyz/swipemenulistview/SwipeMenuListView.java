// Stand-in for com.baoyz.swipemenulistview (not served by any registry): only the members this app calls.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows slide left to uncover a menu of buttons built by the SwipeMenuCreator.
 * The adapter given to setAdapter is wrapped: each row is the adapter's own view with the menu
 * beside it, off to the right. A horizontal drag opens or closes a row's menu, one row at a time;
 * a touch elsewhere closes the open one. A button click calls the OnMenuItemClickListener with
 * (position, menu, index), and the menu closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;

    private final int touchSlop;
    private float downX, downY;
    private int startOffset;
    private boolean swiping, vertical, swallowing;
    private SwipeRow touchedRow;
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // Rows built before the creator was set get their menus now.
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            vertical = false;
            swallowing = false;
            touchedRow = rowAt((int) downX, (int) downY);
            if (openRow != null && !(touchedRow == openRow && openRow.isOnMenu(downX - openRow.getLeft()))) {
                // A touch anywhere but on the open menu only closes it.
                openRow.smoothTo(0);
                openRow = null;
                swallowing = true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swallowing || trackSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swallowing) {
            return true;
        }
        if (trackSwipe(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** True while the gesture is a horizontal swipe of touchedRow, which it then moves. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!swiping) {
                    if (vertical || touchedRow == null || touchedRow.menuWidth() == 0) {
                        return false;
                    }
                    if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                        vertical = true;
                        return false;
                    }
                    if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) {
                        return false;
                    }
                    swiping = true;
                    downX = ev.getX();
                    startOffset = touchedRow.getScrollX();
                    if (openRow != null && openRow != touchedRow) {
                        openRow.smoothTo(0);
                        openRow = null;
                    }
                    // The list forgets the press it may have started, and parents keep out.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dx = 0;
                }
                touchedRow.setOffset((int) (startOffset - dx));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!swiping) {
                    return false;
                }
                swiping = false;
                int width = touchedRow.menuWidth();
                int offset = touchedRow.getScrollX();
                // Opening needs a third of the menu uncovered, closing a third covered.
                boolean open = startOffset == 0 ? offset > width / 3 : offset > width * 2 / 3;
                touchedRow.smoothTo(open ? width : 0);
                openRow = open ? touchedRow : null;
                return true;
            }
            default:
                return false;
        }
    }

    private SwipeRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private void onMenuButtonClick(SwipeRow row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            row.smoothTo(0);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Builds a row's menu from the creator, or null when there is none. */
    private LinearLayout buildMenuView(final SwipeRow row, SwipeMenu menu) {
        LinearLayout menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setPadding(dp(4), 0, dp(4), 0);
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuButtonClick(row, index);
                }
            });
            int width = item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT;
            menuView.addView(button, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        return menuView;
    }

    /** One list row: the adapter's view full width, the menu laid out just past its right edge. */
    private static class SwipeRow extends ViewGroup {

        View content;
        View menuView;
        SwipeMenu menu;
        SwipeMenuCreator builtWith;
        int position;
        private ValueAnimator animator;

        SwipeRow(Context context) {
            super(context);
        }

        void setContent(View view) {
            if (content == view) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0);
        }

        void setMenu(SwipeMenu menu, View view, SwipeMenuCreator creator) {
            if (menuView != null) {
                removeView(menuView);
            }
            this.menu = menu;
            this.menuView = view;
            this.builtWith = creator;
            if (view != null) {
                addView(view);
            }
        }

        int menuWidth() {
            return menuView == null ? 0 : menuView.getMeasuredWidth();
        }

        boolean isOnMenu(float x) {
            return menuView != null && x >= getWidth() - getScrollX();
        }

        void setOffset(int offset) {
            if (animator != null) {
                animator.cancel();
            }
            scrollTo(Math.max(0, Math.min(offset, menuWidth())), 0);
        }

        void smoothTo(int offset) {
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(getScrollX(), offset);
            animator.setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Integer) animation.getAnimatedValue(), 0);
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            int height = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, height));
            int h = content.getMeasuredHeight();
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            int h = b - t;
            content.layout(0, 0, w, h);
            if (menuView != null) {
                menuView.layout(w, 0, w + menuView.getMeasuredWidth(), h);
            }
        }
    }

    /** Hands the app's adapter through, wrapping each of its views in a SwipeRow. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            if (row.builtWith != menuCreator) {
                SwipeMenu menu = null;
                View menuView = null;
                if (menuCreator != null) {
                    menu = new SwipeMenu(getContext());
                    menuCreator.create(menu);
                    menuView = buildMenuView(row, menu);
                }
                row.setMenu(menu, menuView, menuCreator);
            }
            // A rebound row starts closed.
            row.position = position;
            if (row.animator != null) {
                row.animator.cancel();
            }
            row.scrollTo(0, 0);
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
