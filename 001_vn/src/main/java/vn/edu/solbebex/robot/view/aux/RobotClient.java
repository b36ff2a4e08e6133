/*
 * Keeps a socket, its input and output streams, and a last known position (x, y) with a timestamp
 * in volatile fields; close sets the socket and stream fields to null.
 */
package vn.edu.solbebex.robot.view.aux;

import java.awt.geom.Point2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public final class RobotClient
{
    private Socket socket = null;
    private DataInputStream input = null;
    private DataOutputStream output = null;
    private volatile double x = 0;
    private volatile double y = 0;
    private volatile long timestamp = 0;

    public RobotClient(vn.edu.solbebex.robot.aux.Simulation owner)
    {
    }

    public final void close()
    {
    	input = null;
    	output = null;
    	socket = null;
    }

    /**
     * Builds a new point on each call.
     */
    public final Point2D.Double getPosition()
    {
    	return new Point2D.Double(x, y);
    }
}
