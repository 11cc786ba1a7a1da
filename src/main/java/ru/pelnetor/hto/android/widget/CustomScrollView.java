/*
 * A ScrollView whose scrolling can be switched off and which pins its first child to a fixed
 * height. On the first layout it records its own height; on later measures it gives the child
 * exactly that height and stores it in SharedPrefs, and the constructor reapplies a stored height
 * as a minimum. With scrolling off, it neither consumes an ACTION_DOWN nor intercepts touches from
 * children.
 */
package ru.pelnetor.hto.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import ru.pelnetor.hto.android.R;
import ru.pelnetor.hto.android.utils.SharedPrefs;

public class CustomScrollView extends ScrollView{

    private boolean mScrollable = true;
    /**
     * -1 means no height recorded yet; onLayout sets it once and never again.
     */
    private int height=-1;

    public CustomScrollView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Starts non-scrollable; callers must call setScrollingEnabled(true) to allow scrolling.
        this.setScrollingEnabled(false);
        int minimumHeight = SharedPrefs.getMinimumHeight();
        View layoutForMinimumHeight = findViewById(R.id.layout_for_minimum_heigth);
        // A stored height of 0 or less, or no view with that id, leaves the minimum height
        // unchanged.
        if(minimumHeight>0 && layoutForMinimumHeight!=null){
            layoutForMinimumHeight.setMinimumHeight(minimumHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Records the height only once: with t=0 and b=1200, height becomes 1200 and later layouts
        // keep it; if the first layout has height 0, onMeasure never resizes the child.
        if(height<0) {
            height = b - t;
            invalidate();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildAt(0);
        // Runs before super.onMeasure so the child is measured with its new fixed height, for
        // example 1200 pixels and full width.
        if(child!=null && height>0){
            SharedPrefs.setMinimumHeight(this.height);
            child.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            child.setMinimumHeight(height);
            child.setVisibility(View.VISIBLE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isScrollable()) {
                    return super.onTouchEvent(ev);
                } else {
                    // Returning false leaves the gesture unconsumed, so no scroll starts from it.
                    return isScrollable(); // mScrollable is false at this point
                }
            case MotionEvent.ACTION_MOVE:
                // Moves still go to the ScrollView, but a gesture whose down was refused is not
                // delivered here anyway.
                return super.onTouchEvent(ev);

        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Don't do anything with intercepted touch events if
        // we are not scrollable
        if (!isScrollable()) {
            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

}
