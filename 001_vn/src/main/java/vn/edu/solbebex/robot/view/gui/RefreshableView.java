/*
 * Contract shared by views that can be refreshed on demand and disposed.
 */
package vn.edu.solbebex.robot.view.gui;

public interface RefreshableView
{
	abstract void refresh ();
	
	abstract void dispose ();
}
