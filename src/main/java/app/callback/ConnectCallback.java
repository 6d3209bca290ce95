/*
 * Result hooks for ApiClient.connect, which sets the inherited activity before posting.
 */
package app.callback;

import app.model.ProxyAccount;

/**
 * Result of ApiClient.connect: the line to connect through, null when the server has none.
 */
public abstract class ConnectCallback extends MainActivityHolder {
    public abstract void onFailure();

    public abstract void onSuccess(ProxyAccount account);
}
