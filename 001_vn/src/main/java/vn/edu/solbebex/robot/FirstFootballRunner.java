/*
 * Runs the first robot's control loop on a thread, printing the stack trace on interruption.
 */
package vn.edu.solbebex.robot;

final class FirstFootballRunner implements Runnable {
    
    public final void run()
    {

        try
        {
            FootballTest.runFootball1();
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }

}
