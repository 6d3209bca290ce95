/*
 * Submits feedback and ratings through their screens to the test backend, then checks the toast,
 * the recorded payload and whether the screen closes. An empty submit is ignored, and a valid one
 * is stored and closes the screen. A failed post keeps both screens open with an error toast.
 * Waiting on host.stack::isEmpty is how the tests see the screen finish.
 */
package com.valviza.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.valviza.net.request.act.FeedBackActivity;
import com.valviza.net.request.act.RateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import start.Host;
import start.TunShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class FeedbackRateTest {

    @Test
    public void feedbackIsPostedThenThanksAndCloses() throws Exception {
        Host host = new Host(false);
        host.open(new Intent(host.app, FeedBackActivity.class));
        FeedBackActivity feedback = (FeedBackActivity) host.top();
        // With no text, submit neither closes the screen nor opens a dialog, even after 300 ms.
        feedback.findViewById(R.id.submit).performClick();
        host.run(300);
        assertFalse(feedback.isFinishing());
        assertTrue(host.dialogs().isEmpty());

        ((EditText) feedback.findViewById(R.id.content)).setText("Lines are fast");
        feedback.findViewById(R.id.submit).performClick();
        host.until(host.stack::isEmpty);
        assertEquals(1, host.backend.feedback.size());
        // The backend keeps each post as JSON, and the typed text arrives under content.
        assertEquals("Lines are fast", host.backend.feedback.get(0).getString("content"));
        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateWithoutStarsHintsAndWithStarsIsPosted() throws Exception {
        Host host = new Host(false);
        host.open(new Intent(host.app, RateActivity.class));
        RateActivity rate = (RateActivity) host.top();
        rate.findViewById(R.id.submit).performClick();
        // Without stars the screen shows a hint toast at once and stays open.
        assertEquals("Please choose your stars", ShadowToast.getTextOfLatestToast());
        host.run(300);
        assertFalse(rate.isFinishing());

        rate.ratingBar.setRating(4);
        rate.findViewById(R.id.submit).performClick();
        host.until(host.stack::isEmpty);
        assertEquals(1, host.backend.feedback.size());
        // The rating arrives as a number under stars, compared as 4.0 with zero tolerance.
        assertEquals(4.0, host.backend.feedback.get(0).getDouble("stars"), 0);
        assertEquals("Submitted successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPostsSayItAndStay() throws Exception {
        Host host = new Host(false);
        // api.origin points at a local port from Host.freePort, so both posts fail to reach the
        // backend.
        System.setProperty("api.origin", "http://127.0.0.1:" + Host.freePort());
        host.open(new Intent(host.app, FeedBackActivity.class));
        ((EditText) host.top().findViewById(R.id.content)).setText("hello");
        host.top().findViewById(R.id.submit).performClick();
        // The test waits on toast counts because each failure appears only as a toast.
        host.until(() -> ShadowToast.shownToastCount() == 1);
        host.open(new Intent(host.app, RateActivity.class));
        ((RateActivity) host.top()).ratingBar.setRating(2);
        host.top().findViewById(R.id.submit).performClick();
        host.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("The service is not available now", ShadowToast.getTextOfLatestToast());
        // Both screens stay on the stack, no dialog opens, and the backend records nothing.
        assertEquals(2, host.stack.size());
        assertTrue(host.dialogs().isEmpty());
        assertTrue(host.backend.feedback.isEmpty());
    }
}
