/*
 * A single-method contract for objects that release their resources through dispose.
 */
package vn.edu.solbebex.robot.view.gui;

public  interface Disposable {
    
    public void dispose();

}
