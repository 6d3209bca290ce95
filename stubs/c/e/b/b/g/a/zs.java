/*
 * Stand-in for the Google Mobile Ads settings manager (MobileAdsSettingManager). The ad services
 * are not rebuilt: it only holds what UnlimitedApplication.onCreate reads and writes, so that
 * initialization runs straight through and does nothing.
 */
package c.e.b.b.g.a;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

public class zs {
    private static zs instance;

    /** Lock around initialization. */
    public final Object b = new Object();
    /** Initialization started. */
    public boolean d;
    /** Initialization finished. */
    public boolean e;
    /** The request configuration (never null). */
    public final Object f = new Object();
    /** Set when initialization is unavailable for the session. */
    public ys g;
    /** The ads service client. */
    public Client c_4;

    /** The one shared instance. */
    public static synchronized zs a() {
        if (instance == null) {
            instance = new zs();
        }
        return instance;
    }

    /** Version of the SDK. */
    public String b() {
        return "23.0.0";
    }

    /** Connects to the ads service: makes the client. */
    public void c(Context context) {
        if (c_4 == null) {
            c_4 = new Client();
        }
    }

    /** Stand-in for the remote ads service client: every call is accepted and does nothing. */
    public static class Client {
        /** Registers the initialization listener. */
        public void S0(u40 listener) throws RemoteException {
        }

        /** Starts initialization. */
        public void b() throws RemoteException {
        }

        /** Hands over the application id and the wrapped context. */
        public void Z1(Object applicationId, ObjectWrapper<?> wrapped) throws RemoteException {
        }
    }
}
