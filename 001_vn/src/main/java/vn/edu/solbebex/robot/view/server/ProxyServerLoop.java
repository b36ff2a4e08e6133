/*
 * Runs the proxy server's accept loop. It opens a server socket on the owner's port, then starts a
 * ClientHandler thread for each client and records that thread on the owner. The loop runs until
 * the thread is interrupted or the owner's stopped flag is set. On any exit it interrupts the
 * handler threads, closes the server socket and closes the client sockets still tracked.
 */
package vn.edu.solbebex.robot.view.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

final class ProxyServerLoop implements Runnable
{
    final ProxyServer owner;

    ProxyServerLoop(ProxyServer owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        owner.threads = new ArrayList<>();
        final ArrayList<Socket> clientSockets = new ArrayList<>();
        // Closed sockets are gathered first and removed after the loop, because removing from
        // clientSockets while iterating it would throw ConcurrentModificationException.
        final ArrayList<Socket> closedSockets = new ArrayList<>();
        owner.serverSocket = null;
        try
        {
            owner.serverSocket = new ServerSocket(owner.port);
            // Makes accept give up after 1000 ms, so the stop flag and the interrupt are checked
            // about once a second even when no clients connect.
            owner.serverSocket.setSoTimeout(1000);
			System.out.println("NxtRobotProxy is ready.");
            // Thread.interrupted also clears the interrupt status.
            while (!Thread.interrupted() && !owner.stopped)
            {
                try
                {
                    for (final Socket client : clientSockets)
                    {
                        if (client.isClosed())
                        {
                            closedSockets.add(client);
                        }
                    }
                    for (final Socket socket : closedSockets)
                    {
                        clientSockets.remove(socket);
                    }
                    closedSockets.clear();
                    final Socket clientSocket = owner.serverSocket.accept();
                    clientSockets.add(clientSocket);
                    final Thread thread = new Thread(new ClientHandler(this, clientSocket));
                    owner.threads.add(thread);
                    thread.start();
                }
                catch (final SocketTimeoutException e)
                {
					// no connection within the timeout; check the stop flag again
                }
            }
        }
        catch (final IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            for (final Thread thread : owner.threads)
            {
                thread.interrupt();
            }
            owner.threads.clear();
            // Stays null if the ServerSocket constructor failed.
            if (owner.serverSocket != null)
            {
                try
                {
                    owner.serverSocket.close();
                }
                catch (final IOException e)
                {
                    e.printStackTrace();
                }
            }
            for (final Socket client : clientSockets)
            {
                try
                {
                    client.close();
                }
                catch (final IOException e)
                {
					// ignored while shutting down
                }
            }
            clientSockets.clear();
			System.out.println("NxtRobotProxy stops.");
        }
    }
}
