/*
 * Wraps the service so TcpTunnelServer can protect its proxy socket. protect passes on the
 * service's result, which is false when the socket could not be protected.
 */
package app.tunnel.relay;

import com.valviza.net.request.vpn.S5VPNService;

import java.net.Socket;

/**
 * Lets the relay keep its own sockets out of the tunnel: a protected socket goes out through the
 * real network, so the proxy connection does not loop back into this VPN.
 */
public class ServiceRef {
    public final S5VPNService service;

    public ServiceRef(S5VPNService service) {
        this.service = service;
    }

    public boolean protect(Socket socket) {
        return service.protect(socket);
    }
}
