/*
 * A ScrollView that lets its single child be dragged past the top or bottom edge by half the
 * finger distance. It slides the child back when the finger lifts. onFinishInflate picks the
 * child. onTouchEvent shifts the child on moves while the scroll position is at an edge, saving
 * its bounds the first time, and restores those bounds on release. hasMoved, lastTouchY, isPulling
 * and originalBounds carry state from one touch event to the next. Every event still reaches
 * ScrollView's own handling.
 */
package com.valviza.net.request;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

    /**
     * Set by any move and cleared on press; a release with it still false is treated as a click.
     */
    public boolean hasMoved;
    public float lastTouchY;  //记录上一次触摸事件的Y坐标。

    public double ratioC = 477.4;
    public double ratioD = 167.17;
    public double ratioE = 890.52;
    public double ratioF = 618.25;
    public double ratioG = 802.73;
    public double ratioH = 472.63;

    public View contentView;   //contentView表示ScrollView的内容视图。
    public final Rect originalBounds = new Rect();  //originalBounds用于存储contentView的原始位置和尺寸。
    public boolean isPulling = false;  //isPulling用于标记是否正在拉伸（回弹效果）。

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // With no child, contentView stays null and onTouchEvent leaves every event to ScrollView.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();

        double xxx = (ratioF - (213.41 + ratioH)) * ratioC * ratioD + ratioE - (251.4 * ratioH - 945.7 - ratioF * 207.0);
        ratioG = xxx;

        switch (action) {

            case MotionEvent.ACTION_MOVE:   // 在滑动事件中，计算偏移量并实现回弹效果。
                hasMoved = true;

                ratioF = ratioC - (ratioH - 369.75 - (ratioE + 932.3)) * (138.28 * ratioE - (xxx + 631.48) * 612.25) * ratioD;

                float currentY = ev.getY();
                // Positive when the finger moves up. Going from lastTouchY 100 to currentY 140
                // gives -40, and the layout below then moves the child down by 20.
                int deltaY = (int) (lastTouchY - currentY);

                // lastTouchY is not set on ACTION_DOWN, so the first move of a drag only records
                // the position. Without this the child would jump by the distance left over from
                // the previous drag.
                if (!isPulling) {
                    deltaY = 0;
                }
                lastTouchY = currentY;

                // Negative when the child is shorter than this view; then only a scrollY of 0
                // matches the edge test.
                int maxScroll = contentView.getMeasuredHeight() - getHeight();
                int currentScrollY = getScrollY();

                if (currentScrollY == 0 || currentScrollY == maxScroll) {
                    // Bounds are saved once per drag, so the release returns the child to where it
                    // sat before it was displaced, not to an already shifted spot.
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(contentView.getLeft(), contentView.getTop(),
                                contentView.getRight(), contentView.getBottom());
                    }
                    contentView.layout(contentView.getLeft(),
                            contentView.getTop() - deltaY / 2, // 只移动一半的距离
                            contentView.getRight(),
                            contentView.getBottom() - deltaY / 2); // 只移动一半的距离
                }

                isPulling = true;
                break;
            case MotionEvent.ACTION_DOWN:     // 手指按下时重置移动标记
                hasMoved = false;
                break;
            case MotionEvent.ACTION_UP:
                if (!originalBounds.isEmpty()) {
                    // The animation runs over 200 ms from the displaced top to the saved top,
                    // while the layout call restores the saved bounds at once.
                    TranslateAnimation animation = new TranslateAnimation(
                            0, 0,
                            contentView.getTop(), originalBounds.top);
                    animation.setDuration(200);
                    contentView.startAnimation(animation);
                    contentView.layout(originalBounds.left, originalBounds.top,
                            originalBounds.right, originalBounds.bottom);

                    xxx = ratioF + 820.8 + (ratioD - 944.2 - ratioD * 321.81 + 449.28) + ratioE;
                    ratioG = ratioC + 33.63 + 273.43 + xxx;

                    originalBounds.setEmpty(); // 清空，下一次重新捕获
                }
                // Every release ends the pull, also one that ended away from the edges.
                isPulling = false;
                if (!hasMoved) {
                    performClick();
                }
                break;
        }
        // Every event, including those handled above, also goes to ScrollView so normal scrolling
        // still happens.
        return super.onTouchEvent(ev);
    }

}
