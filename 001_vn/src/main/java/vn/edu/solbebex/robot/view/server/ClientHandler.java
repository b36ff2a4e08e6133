/*
 * Serves one accepted client on its own thread by passing the socket to the proxy server's
 * serveClient; an IOException from that call is printed and ends the thread.
 */
package vn.edu.solbebex.robot.view.server;

import java.io.IOException;
import java.net.Socket;

final class ClientHandler implements Runnable
{
    private ProxyServerLoop server;
    private final Socket clientSocket;

    ClientHandler(ProxyServerLoop server, Socket clientSocket)
    {
        this.server = server;
        this.clientSocket = clientSocket;
    }

    public final void run()
    {
        try
        {
            server.owner.serveClient(clientSocket);
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
    }
}
