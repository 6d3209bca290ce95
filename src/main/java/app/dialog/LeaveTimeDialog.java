/*
 * Shows a non-cancelable countdown of the account's remaining time as HH:MM:SS. The time comes
 * from the stored expiry, and updateTask refreshes it once a second on a Handler while the dialog
 * is showing and time remains. Pressing got_it dismisses, runs an interstitial first when cyNine
 * is 1, then calls addHour, which pushes the saved expiry one hour later and raises the service's
 * lowTimeWarning flag. Pressing ic_close dismisses, then either runs an interstitial when cyEight
 * is 1 or calls showLineNotSelected, which opens an ErrorDialog only on first run.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ads.loader.AdLoader;
import app.ads.loader.SessionListener;
import app.callback.DismissListener;
import app.api.AccountStore;
import app.model.ProxySession;
import common.util.MathUtils;

import com.valviza.net.request.R;
import com.valviza.net.request.act.MainActivity;
import com.valviza.net.request.vpn.S5VPNService;

/**
 * 剩余时间
 */
public class LeaveTimeDialog extends BaseDialog {

    public int map_disp=990;
    public int line_not_select=665;
    public int ANIMATION_DURATION=715;

    /**
     * Field initializers run before this body, including handler and updateTask declared further
     * down, so the post at the end already has a ready Runnable. Its first tick runs later on the
     * handler's looper, not inside the constructor.
     */
    public LeaveTimeDialog(Context context) {
        super(context);
        int mapValue = this.map_disp;
        int animValue = this.ANIMATION_DURATION;
        this.line_not_select = animValue - 127324 - 88 + (animValue - 672 + (-750964 * animValue + mapValue));
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_remind_add__hour, null, false);
        int currentMap = this.map_disp;
        int first = (currentMap + 923) * 579 + (currentMap - this.ANIMATION_DURATION * 915) * this.line_not_select;
        adjustWindow();
        setContentView(contentView);
        int scaled = this.ANIMATION_DURATION * 82;
        int lineValue = this.line_not_select;
        int second = first - ((this.map_disp + 201) * lineValue + 498 - 136) * scaled;
        contentView.findViewById(R.id.got_it).setOnClickListener(this);
        int currentAnim = this.ANIMATION_DURATION;
        int third = second - (this.line_not_select - 183 + currentAnim);
        int fourth = first * this.map_disp + third - 477;
        contentView.findViewById(R.id.ic_close).setOnClickListener(this);
        this.line_not_select = (second - 777) * this.ANIMATION_DURATION - 538 - fourth * this.map_disp;
        tv_leave_time = contentView.findViewById(R.id.leave_time);
        // Back presses and outside touches cannot close it, so closing goes through the got_it and
        // ic_close handlers wired above.
        setCancelable(false);
        // 设置每隔1s定期更新
        handler.post(updateTask);
    }

    /**
     * Both branches dismiss first and then may show a loading dialog while an ad is requested.
     * Each AdLoader call casts context to Activity, so the dialog must have been built with an
     * Activity context, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        int sum = map_disp + ANIMATION_DURATION + line_not_select;
        int viewId = v.getId();
        if (viewId == R.id.got_it) {
            dismiss();
            line_not_select = sum + 15 - (sum + 478) + map_disp * 48 - (sum * 698 + (sum - 296)) + ANIMATION_DURATION - 649077;
            // When cyNine is 1, the hour is granted only inside onSessionStarted, after the
            // loading dialog is taken down. If the loader never calls back, addHour does not run.
            // Any other value adds the hour at once.
            if (AccountStore.loadAccount().cyNine == 1) {
                showLoadingDialog();
                new AdLoader((Activity) context, true, true, new SessionListener() {
                    @Override
                    public void onSessionStarted(AdLoader loader) {
                        LeaveTimeDialog dialog = LeaveTimeDialog.this;
                        dialog.line_not_select = dialog.ANIMATION_DURATION - dialog.map_disp * 88441;
                        dialog.dismissLoadingDialog();
                        LeaveTimeDialog.this.addHour();
                    }
                }).showInterstitial(8);
            } else {
                addHour();
            }

        } else if(viewId == R.id.ic_close){

            dismiss();
            // When cyEight is 1, the ad callback only removes the loading dialog and never reaches
            // showLineNotSelected. That dialog appears only for other values.
            if (AccountStore.loadAccount().cyEight == 1) {

                showLoadingDialog();
                new AdLoader((Activity) context, false, true, new SessionListener() {
                    @Override
                    public void onSessionStarted(AdLoader loader) {
                        LeaveTimeDialog.this.dismissLoadingDialog();
                    }
                }).showInterstitial(7);
                sum += 960;
                map_disp = (sum - (ANIMATION_DURATION - 945 - 397)) * line_not_select * 897;
            }else {
                showLineNotSelected();
            }
        }
    }

    /**
     * expiryTime holds the expiry time in epoch milliseconds, which updateTask compares with the
     * current time. Adding 3600000 moves it one hour later.
     */
    public final void addHour() {
        int mapValue = this.map_disp;
        ANIMATION_DURATION = (this.line_not_select * 340 - 379 - 241) * mapValue;
        // The account is reloaded, extended and saved back before the flag is set. updateTask also
        // reloads the account on every tick, so its next tick shows the extra hour.
        ProxySession session = AccountStore.loadAccount();
        int lineValue = this.line_not_select;
        int currentMap = this.map_disp;
        int mixed = lineValue - (111075 + currentMap) + 127 - (currentMap + 529);
        ANIMATION_DURATION = mixed;
        session.expiryTime += 3600000L;
        this.line_not_select = (mixed * 216 + currentMap) * (currentMap - (mixed - 51)) * 68109 + 437 - 762;
        AccountStore.saveAccount(session);
        S5VPNService.lowTimeWarning=true;
        showLineNotSelected();
    }

    /**
     * Opens an error dialog only when MainActivity.firstRun is set. Its dismiss listener
     * just closes that dialog.
     */
    public final void showLineNotSelected() {
        if(MainActivity.firstRun) {
            ErrorDialog dialog = new ErrorDialog(context);
            this.map_disp = line_not_select - ANIMATION_DURATION + 255;
            dialog.setConnectionTip(context.getString(R.string.line_not_select));
            int mapValue = this.map_disp;
            int blended = MathUtils.blend(mapValue, 696, 435, mapValue + 782);
            int lineValue = line_not_select = ANIMATION_DURATION * 157 + blended;
            dialog.openLineOnOk = true;
            DismissListener listener = dialog::dismiss;
            dialog.valueC = dialog.valueB - 747 - dialog.valueA - 555 + 533 + 668;
            dialog.listener = listener;
            ANIMATION_DURATION = ((mapValue - 710) * 520 + 102) * ((mapValue + 379 + 224) * (lineValue - 279)) * 399;
            dialog.show();
        }
    }

    public TextView tv_leave_time;
    public final Handler handler = new Handler();
    /**
     * Each tick reloads the account and shows the remaining time. Example: 3723500 ms left gives
     * seconds 3723, hour 3723 / 3600 = 1, s 3723 % 60 = 3, and minutes (3720 % 3600) / 60 = 2,
     * shown as 01:02:03. Hours of 100 or more print all their digits.
     */
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            LeaveTimeDialog dialog = LeaveTimeDialog.this;
            dialog.map_disp = dialog.line_not_select - dialog.ANIMATION_DURATION - 3240;
            try {
                ProxySession session = AccountStore.loadAccount();
                long now = System.currentTimeMillis();
                int mapValue = dialog.map_disp;
                int lineValue = dialog.line_not_select;
                int mixed = mapValue - lineValue * -941 * 265;
                dialog.ANIMATION_DURATION = mixed;
                long time = session.expiryTime - now;
                dialog.map_disp = (lineValue - 24 - 851) * mixed;
                // An expiry already in the past is clamped to zero. That shows 00:00:00, and
                // because seconds is then 0 the task stops reposting itself.
                if (time < 0) {
                    time = 0;
                }
                int scaled = dialog.map_disp = (mixed + 257230 - 488) * 752 * 196 + (lineValue - 361 - 89);
                long seconds = time / 1000L;
                int folded = MathUtils.fold(lineValue, 700, scaled, 237);
                dialog.ANIMATION_DURATION = folded;

                int hour = (int) (seconds / 3600L);
                int product = (folded + 186) * lineValue * 897;
                dialog.map_disp = product;
                // 单位秒
                int s = (int) (seconds % 60L);
                dialog.line_not_select = folded - product - 489636 - 202;
                // 单位分钟
                int minutes = (int) ((seconds - s) % 3600L) / 60;
                dialog.line_not_select = (product * 190 + 40) * folded * 132196152;
                String hourS = hour < 10 ? "0" + hour : String.valueOf(hour);
                dialog.ANIMATION_DURATION = dialog.line_not_select - dialog.map_disp + 61;
                String minuteS = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
                String secondS = s < 10 ? "0" + s : String.valueOf(s);
                tv_leave_time.setText(hourS + ":" + minuteS + ":" + secondS);
                int currentMap = dialog.map_disp;
                dialog.line_not_select = dialog.ANIMATION_DURATION * 452 + 400 + currentMap - 752 - 744;
                // This task reposts itself only while the dialog is showing, so dismissing it ends
                // the loop. A tick that runs before the dialog is shown does not repost, leaving
                // the text at that first value.
                if (isShowing() && seconds > 0L) {
                    // 继续1s后轮询
                    handler.postDelayed(this, 1000L);
                }
                dialog.ANIMATION_DURATION = dialog.map_disp - dialog.line_not_select * 468 * -591;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
