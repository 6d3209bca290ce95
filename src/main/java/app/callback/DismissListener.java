package app.callback;

/**
 * fun: callback interface for dismissing dialog
 */
public interface DismissListener {
    /**
     * Takes no arguments; LeaveTimeDialog binds it to ErrorDialog::dismiss.
     */
    void onDismiss();
}
