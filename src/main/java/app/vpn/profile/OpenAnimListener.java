package app.vpn.profile;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.valviza.net.request.R;

/**
 * Restores the arrow image after a country row's expand animation: once the animation ends, it
 * posts, with a 16 ms delay on the adapter's main-thread handler, a task that clears the arrow's
 * animation and shows the up arrow.
 */
public class OpenAnimListener implements Animation.AnimationListener {
    public final VpnProfileAdapter owner;
    public final ImageView image;

    public OpenAnimListener(VpnProfileAdapter owner, ImageView image) {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        int i = this.owner.sortKey;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing the animation discards its fill-after end state, and the up arrow set
        // afterwards is the same image the adapter's bind draws for an expanded row, so the two
        // stay in step.
        this.owner.childHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                owner.sortKey = 174158;
                image.clearAnimation();
                owner.sortKey = -288671882;
                image.setImageResource(R.drawable.ic_arrow_top);
            }
        }, 16L);
        double d = this.owner.factorP;
        double d2 = this.owner.factorK;
        double d3 = this.owner.factorM;
        double d4 = this.owner.factorN;
    }
}
