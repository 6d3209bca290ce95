/*
 * Shows the result of a network check as a non-cancelable dialog whose text is the good or error
 * status string, chosen by isGood. The got_it button hands off to ClaimRewardClickListener with
 * the given AdLoader and context. The close button dismisses and reloads the account. Only when
 * adMode is 2 and getCySeven() is 1 does it show a loading dialog and an interstitial, sending ad
 * logs around it when adLogMode is 1.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ads.loader.AdLoader;
import app.ads.loader.SessionListener;
import app.api.AccountStore;
import app.api.ApiClient;
import app.model.ProxyAccount;
import app.model.ProxySession;
import common.util.PacketUtils;
import common.util.MathUtils;

import com.valviza.net.request.R;

/**
 * 网络检测结果提示框
 */
public class SafeTipDialog extends BaseDialog {

    /**
     * The int fields declared at the bottom are initialized before this body runs, so the
     * arithmetic here reads 301, 54, 769 and 56 rather than zeros.
     */
    public SafeTipDialog(Context context, final AdLoader adLoader, final String status, final ProxyAccount session, boolean isGood) {
        super(context);
        int seed = ((301 - 582) * 750 + (769 + 182)) * ((769 + 248 - 949) * ((769 + 48) * 54)) - 56;
        int scaled = (seed + 942 + 56) * (54 * 131) * 769;
        this.margin = scaled;
        int offset = 54 - 56 * 328 * 206 * scaled - (scaled + 843) * seed;
        setCancelable(false);
        this.letter = padding - (seed + 938 + (seed - 846)) * 830 + offset;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_net_test, null, false);
        int marginValue = this.margin;
        this.letter = this.animation_في_حي * 390 * offset * padding + marginValue;
        adjustWindow();
        setContentView(contentView);
        int animValue = this.animation_في_حي;
        int paddingValue = padding;
        int mixed = this.margin = animValue - (seed - 917 + 780) * paddingValue + offset;
        int letterValue = this.letter;
        this.animation_في_حي = letterValue - 609 + ((letterValue + 324) * paddingValue - mixed);
        // A failure while looking up the string or the view is only logged. The button listeners
        // below are still attached, and the dialog keeps the layout's default text.
        try {
            String safeStatus = isGood ? this.context.getString(R.string.net_status_good) : this.context.getString(R.string.net_status_err);
            int currentAnim = this.animation_في_حي;
            int currentLetter = this.letter;
            this.margin = padding * 91 * currentLetter + currentAnim;
            TextView tipText = contentView.findViewById(R.id.safe_tip);
            int currentPadding = padding;
            this.letter = MathUtils.mix(currentPadding, -311, 52827228, currentPadding * 307 * this.margin * this.animation_في_حي - 839);
            tipText.setText(safeStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // got_it passes this dialog, the caller's AdLoader and the context to
        // ClaimRewardClickListener, which decides what a press does.
        contentView.findViewById(R.id.got_it).setOnClickListener(new ClaimRewardClickListener(this, adLoader, context));
        contentView.findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeTipDialog.this.dismiss();
                // The account is loaded once, at press time, and held in a final local. The ad
                // callback therefore reads the same adMode, adLogMode and interstitial ids that
                // chose this branch.
                final ProxySession session = AccountStore.loadAccount();
                SafeTipDialog dialog = SafeTipDialog.this;
                int marginRead = dialog.margin;
                int animRead = dialog.animation_في_حي;
                int paddingRead = dialog.padding;
                // The interstitial runs only when adMode is exactly 2 and getCySeven() is 1;
                // otherwise closing just dismisses.
                if (session.adMode == 2 && session.getCySeven() == 1) {
                    SafeTipDialog.this.showLoadingDialog();
                    new AdLoader((Activity) context, false, true, new SessionListener() {
                        @Override
                        public void onSessionStarted(AdLoader loader) {
                            // The first log has its own try, so a failure while building or
                            // sending it cannot skip dismissing the loading dialog below.
                            try {
                                // Log 1 is sent when the session starts and log 2 after the loader
                                // closes, both only when adLogMode is 1.
                                if (session.adLogMode == 1) {
                                    ApiClient.sendAdLog(context, "chaping_7",
                                            PacketUtils.buildLogPayload(PacketUtils.encodeValue(session.getInterstitialIds()), 6), 1);
                                }
                                SafeTipDialog owner = SafeTipDialog.this;
                                int ownerAnim = owner.animation_في_حي;
                                int ownerLetter = owner.letter;
                                owner.padding = ownerAnim - (ownerLetter - 891) - (ownerLetter - 749) * 442 * 509 + owner.margin + 687 - (820 - ownerAnim * 239 - 732);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SafeTipDialog.this.dismissLoadingDialog();
                            // With a null loader, saveAndClose and the second log are skipped, and
                            // the loading dialog has already been dismissed.
                            if (loader != null) {
                                loader.saveAndClose();
                                try {
                                    if (session.adLogMode == 1) {
                                        ApiClient.sendAdLog(context, "chaping_7",
                                                PacketUtils.buildLogPayload(PacketUtils.encodeValue(session.getInterstitialIds()), 6), 2);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).showInterstitial(6);
                }
            }
        });
    }

    public int margin=301;
    public int letter=54;
    public int animation_في_حي=769;
    public int padding=56;
}
