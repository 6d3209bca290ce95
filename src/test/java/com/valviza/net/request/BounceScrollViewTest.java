/*
 * Drives the BounceScrollView on the settings screen with synthetic touch events. Dragging past
 * either edge moves the content view by half the finger's travel, and releasing puts it back. The
 * h300dp qualifier keeps the screen short enough for the content to overflow, which the
 * bottom-edge case needs. drag returns how far the content view's top moved.
 */
package com.valviza.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valviza.net.request.act.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;
import start.TunShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class}, qualifiers = "h300dp")
public class BounceScrollViewTest {

    // Builds an event at the current uptime with x fixed at 10, sends it through
    // dispatchTouchEvent as a real touch would arrive, then recycles it.
    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Presses at y and drags by the given distance. The first 20 px take the drag from a row under
     * the finger, and the view's first move only anchors it, as on a device.
     */
    static int drag(BounceScrollView scroll, float y, float by) {
        int top = scroll.contentView.getTop();
        // start lies 20 px past y in the drag's direction. For y 3 and by 40 the moves go to 23,
        // 23, then 63.
        float start = y + Math.signum(by) * 20;
        touch(scroll, MotionEvent.ACTION_DOWN, y);
        touch(scroll, MotionEvent.ACTION_MOVE, start);
        touch(scroll, MotionEvent.ACTION_MOVE, start);
        touch(scroll, MotionEvent.ACTION_MOVE, start + by);
        return scroll.contentView.getTop() - top;
    }

    @Test
    public void dragPastEdgesMovesHalfAndReleaseRestores() throws Exception {
        Host host = new Host(false);
        host.open(new Intent(host.app, SettingActivity.class));
        BounceScrollView scroll = (BounceScrollView) ((ViewGroup) host.top().findViewById(R.id.language_setting)
                .getParent()).getParent();
        int top = scroll.contentView.getTop();
        int maxScroll = scroll.contentView.getMeasuredHeight() - scroll.getHeight();
        assertTrue("content must overflow for the bottom edge", maxScroll > 0);

        int[] clicks = {0};
        scroll.setOnClickListener(v -> clicks[0]++);
        // At the top, 40 px down moves the content 20 px, which is half. Release restores the top,
        // and the drag counts as no click.
        assertEquals(20, drag(scroll, 3, 40));
        touch(scroll, MotionEvent.ACTION_UP, 63);
        assertEquals(top, scroll.contentView.getTop());
        assertEquals(0, clicks[0]);

        scroll.scrollTo(0, maxScroll);
        // At the bottom, 30 px up gives -15, again half. After release the scroll offset is still
        // maxScroll.
        assertEquals(-15, drag(scroll, 150, -30));
        touch(scroll, MotionEvent.ACTION_UP, 100);
        assertEquals(top, scroll.contentView.getTop());
        assertEquals(maxScroll, scroll.getScrollY());

        // A drag that ends away from the edges does not make the next one at an edge jump.
        scroll.scrollTo(0, maxScroll / 2);
        drag(scroll, 150, -30);
        touch(scroll, MotionEvent.ACTION_UP, 100);
        scroll.scrollTo(0, 0);
        assertEquals(20, drag(scroll, 3, 40));
        touch(scroll, MotionEvent.ACTION_UP, 63);
        assertEquals(top, scroll.contentView.getTop());

        // A tap on the list's top padding, where no row takes it.
        scroll.scrollTo(0, 0);
        // A down and an up with no move count as one click on the view.
        touch(scroll, MotionEvent.ACTION_DOWN, 3);
        touch(scroll, MotionEvent.ACTION_UP, 3);
        assertEquals(1, clicks[0]);
    }
}
