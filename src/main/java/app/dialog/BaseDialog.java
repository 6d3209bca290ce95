/*
 * Base for the app's dialogs. It applies the CustomLoading style, keeps the context and display
 * metrics, and routes clicks to a no-op onClick that subclasses override. It also keeps one
 * LoadingDialog reference, managed by showLoadingDialog and dismissLoadingDialog. Subclasses
 * inflate contentView, then call adjustWindow, then setContentView, because adjustWindow swaps
 * layoutParams for the window's own attributes, which setContentView then passes on.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valviza.net.request.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public android.view.ViewGroup.LayoutParams layoutParams;
    public DisplayMetrics displayMetrics;
    public LoadingDialog loadingDialog;
    public View contentView;

    public BaseDialog(Context context) {
        super(context, R.style.CustomLoading);
        this.context = context;
        displayMetrics = context.getResources().getDisplayMetrics();
        // Default content params: full width and wrapped height.
        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setContentView(View view) {
        // Always passes layoutParams: the MATCH_PARENT/WRAP_CONTENT default from the constructor,
        // or the window attributes once adjustWindow has run.
        super.setContentView(view, layoutParams);
    }

    @Override
    public void show() {
        // Only show while the hosting activity is still alive
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            super.show();
        }
    }

    public final void dismissLoadingDialog() {
        try {
            Dialog dialog = loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showLoadingDialog() {
        // Any earlier spinner is dismissed first, so replacing the reference does not leave the
        // old one on screen.
        dismissLoadingDialog();
        try {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stretches the dialog window to the full screen width.
     */
    public void adjustWindow() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // From here on layoutParams is the window's attributes object, so the width set below is
        // part of what setContentView later passes.
        this.layoutParams = attributes;
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The width in pixels comes from the display metrics read in the constructor, e.g. 1080 on
        // a screen 1080 pixels wide.
        attributes.width = displayMetrics.widthPixels;
    }
}
