/*
 * Restores the arrow image after a country row's collapse animation: once the animation ends, it
 * posts a task to the adapter's main-thread handler that clears the animation from the image and
 * sets the down arrow.
 */
package app.vpn.profile;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.valviza.net.request.R;

public class CloseAnimListener implements Animation.AnimationListener {
    public final VpnProfileAdapter owner;
    public final ImageView image;

    public CloseAnimListener(VpnProfileAdapter owner, ImageView image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        int i = this.owner.sortKey;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The 16 ms post moves the swap out of the end callback to a later pass of the main loop;
        // clearing the animation drops the fill-after end state so the new image shows
        // untransformed.
        owner.childHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int i = owner.sortKey + 286525;
                image.clearAnimation();
                owner.sortKey = i + 1014 - 308285046;
                image.setImageResource(R.drawable.ic_arrow_down);
            }
        }, 16L);
    }
}
