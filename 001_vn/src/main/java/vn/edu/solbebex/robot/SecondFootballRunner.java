/*
 * Runs the second robot's control loop on a thread, printing the stack trace on interruption.
 */
package vn.edu.solbebex.robot;

final class SecondFootballRunner implements Runnable {

    public final void run()
    {

        try
        {
            FootballTest.runFootball2();
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
    }

}
