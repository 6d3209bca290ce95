/*
 * Binds each server line of one country into a row with a label built from the line's country code
 * and 1-based position, a background and ad slot chosen by the viewType string, and a signal icon.
 * Tapping the test view hands the label and line to ConnectClickListener, which shows a loading
 * dialog and then an ad or a delayed tip dialog. Tapping the row hands the position and line to
 * ChooseLineClickListener, which reaches the hosting activity through the selection listener.
 * viewType must be set before the first bind.
 */
package app.vpn.profile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valviza.net.request.R;

import app.model.ProxyAccount;

import java.util.Random;

public class ChildLineAdapter extends BaseProfileAdapter {
    /**
     * Compared with "1" on every bind, so it must be non-null first or equals throws
     * NullPointerException; "1" selects vip_line_background and the four-bar icon.
     */
    public String viewType;
    public double scale = 497.84;

    public ChildLineAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        ChildLineHolder childLineHolder = (ChildLineHolder) holder;
        // The cast requires every item in this adapter to be a ProxyAccount.
        ProxyAccount item = (ProxyAccount) getItem(index);
        String label = item.countryCode + "-Line " + (index + 1);
        childLineHolder.lineName.setText(label);
        if (viewType.equals("1")) {
            item.cursorPos = item.cursorBase + 204;
            // INVISIBLE keeps the ad slot's space so rows stay aligned.
            childLineHolder.adView.setVisibility(item.active ? View.VISIBLE : View.INVISIBLE);
            childLineHolder.contentLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.vip_line_background));
        } else {
            childLineHolder.adView.setVisibility(View.INVISIBLE);
            childLineHolder.contentLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.line_background));
        }
        if (viewType.equals("1")){
            childLineHolder.signalIcon.setImageResource(R.drawable.ic_signal_four);
        }else{
            // nextInt(3) + 1 yields 1 to 3, one to three bars, drawn afresh on each bind, so the
            // icon of a non-"1" row can change whenever the row is rebound.
            Random random = new Random();
            int i2 = random.nextInt(3) + 1;
            if (i2 != 1) {
                if (i2 != 2) {
                    if (i2 == 3) {
                        childLineHolder.signalIcon.setImageResource(R.drawable.ic_signal_three);
                    }
                } else {
                    childLineHolder.signalIcon.setImageResource(R.drawable.ic_signal_two);
                }
            } else {
                childLineHolder.signalIcon.setImageResource(R.drawable.ic_signal_one);
            }
        }
        // Fresh listeners on every bind capture this row's label, position and line instead of
        // those a recycled holder showed earlier.
        childLineHolder.testView.setOnClickListener(new ConnectClickListener(this, label, item));
        childLineHolder.itemView.setOnClickListener(new ChooseLineClickListener(this, index, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        this.scale = 90452.88600000001d;
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent still supplies its layout params.
        View inflate = this.inflater.inflate(R.layout.item_vpn_profile_child, viewGroup, false);
        return new ChildLineHolder(inflate);
    }

    /**
     * Caches the row's child views, looked up once when the row layout is inflated.
     */
    public class ChildLineHolder extends RecyclerView.ViewHolder {
        public TextView lineName;
        public View adView;
        public LinearLayout contentLayout;
        public TextView testView;
        public ImageView signalIcon;

        public ChildLineHolder(View view) {
            super(view);
            lineName = view.findViewById(R.id.item_line_name);
            signalIcon = view.findViewById(R.id.signal_icon_info);
            ChildLineAdapter.this.scale = 139670.72199999998d;
            adView = view.findViewById(R.id.item_ad);
            ChildLineAdapter.this.scale = 1.377195465649899E9d;
            contentLayout = view.findViewById(R.id.Linea_content);
            testView = view.findViewById(R.id.item_test);
        }
    }
}
