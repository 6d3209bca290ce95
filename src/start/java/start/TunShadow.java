/*
 * Robolectric shadow of VpnService and VpnService.Builder. protect always succeeds, and addAddress
 * and addRoute just return the builder so calls chain. establish creates a temporary FIFO and
 * opens it read-write as the interface descriptor, or returns null when refuse is set.
 */
package start;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.net.DatagramSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Host stand-in for Android's VPN device. The TUN interface is a named pipe opened for reading and
 * writing: reads wait for packets written into it, and what the service writes comes back to its
 * own reader, as packets sent into a TUN device by the system would. protect(DatagramSocket) and
 * the builder's address parsing need the platform, so they are answered here.
 */
@Implements(VpnService.class)
public class TunShadow extends ShadowVpnService {

    @Implementation
    protected boolean protect(DatagramSocket socket) {
        return true;
    }

    /**
     * Accepts the address and route without the platform's parsing and hands out the pipe as the
     * interface.
     */
    @Implements(VpnService.Builder.class)
    public static class Builder {
        /** When set, establish returns null, as when the user revoked the VPN. */
        public static boolean refuse;

        @RealObject
        VpnService.Builder real;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            // Returning the real builder lets the service's chained calls continue.
            return real;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return real;
        }

        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            if (refuse) {
                return null;
            }
            // createTempFile only reserves a unique name; the file is deleted so mkfifo can create
            // a pipe at that path.
            File device = File.createTempFile("tun", null);
            device.delete();
            if (new ProcessBuilder("mkfifo", device.getPath()).start().waitFor() != 0) {
                throw new IllegalStateException("mkfifo failed");
            }
            device.deleteOnExit();
            // On Linux, opening the FIFO for both reading and writing does not block waiting for
            // another end, and the one descriptor serves both the service's input and output
            // streams.
            return ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }
}
