/*
 * Toggles whether a country row's nested line list is shown. The current state comes from the
 * adapter's selectionStates map, keyed by the country code at the holder's adapter position, and
 * the opposite value is written back so later binds keep it. Collapsing starts the close animation
 * on the arrow with CloseAnimListener, expanding starts the open animation with OpenAnimListener,
 * and each listener sets the final arrow image when its animation ends.
 */
package app.vpn.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.valviza.net.request.R;

public final class ExpandClickListener implements View.OnClickListener {
    public final VpnProfileAdapter owner;
    public final VpnProfileAdapter.ProfileHolder holder;

    public ExpandClickListener(VpnProfileAdapter owner, VpnProfileAdapter.ProfileHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        VpnProfileAdapter vpnProfileAdapter = this.owner;
        VpnProfileAdapter.ProfileHolder profileHolder = this.holder;
        // A code missing from the map makes get return null and booleanValue throw, so every shown
        // code needs an entry before its first tap, unlike the adapter's bind, which defaults to
        // collapsed.
        boolean wasExpanded = vpnProfileAdapter.selectionStates.get(vpnProfileAdapter.getItem(profileHolder.getAdapterPosition())).booleanValue();
        Context context = vpnProfileAdapter.context;
        ViewGroup linesView;
        boolean expanded = false;
        if (wasExpanded) {
            // The position is read again at tap time, not captured at bind, so the key follows the
            // row's current item.
            vpnProfileAdapter.selectionStates.put((String) vpnProfileAdapter.getItem(profileHolder.getAdapterPosition()), false);
            ImageView imageView = profileHolder.childLine;
            vpnProfileAdapter.factorK = vpnProfileAdapter.factorL - (702.89d + vpnProfileAdapter.factorN - (vpnProfileAdapter.factorN + 434.48d) * vpnProfileAdapter.factorP);
            Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.close_animation);
            imageView.startAnimation(loadAnimation);
            vpnProfileAdapter.factorN = ((vpnProfileAdapter.factorL * vpnProfileAdapter.factorM) - vpnProfileAdapter.factorP);
            // Fill-after keeps the arrow in the animation's end state until CloseAnimListener
            // clears it and swaps the image.
            loadAnimation.setFillAfter(true);
            loadAnimation.setAnimationListener(new CloseAnimListener(vpnProfileAdapter, imageView));
            // Only the collapse path resets the row background; the expand path leaves it as it
            // is.
            profileHolder.lineList.setBackground(ContextCompat.getDrawable(context, R.drawable.line_background));
            linesView = profileHolder.linesList;
        } else {
            vpnProfileAdapter.selectionStates.put((String) vpnProfileAdapter.getItem(profileHolder.getAdapterPosition()), true);
            ImageView imageView2 = profileHolder.childLine;
            vpnProfileAdapter.sortKey = 790;
            vpnProfileAdapter.sortKey = -75014374;
            Animation loadAnimation2 = AnimationUtils.loadAnimation(context, R.anim.open_animation);
            imageView2.startAnimation(loadAnimation2);
            loadAnimation2.setFillAfter(true);
            loadAnimation2.setAnimationListener(new OpenAnimListener(vpnProfileAdapter, imageView2));
            linesView = profileHolder.linesList;
            expanded = true;
        }
        // GONE also releases the nested list's layout space, so the row shrinks.
        linesView.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
