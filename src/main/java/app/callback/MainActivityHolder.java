/*
 * Base for callbacks that need a MainActivity set by their caller.
 */
package app.callback;

import com.valviza.net.request.act.MainActivity;

/**
 * A callback that carries the main screen it reports to.
 */
public abstract class MainActivityHolder {
    public MainActivity activity;
}
