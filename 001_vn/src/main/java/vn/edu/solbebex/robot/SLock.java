/*
 * Provides mutual exclusion among size numbered slots by busy-waiting on flags that the LockWorker
 * thread, started in the constructor, sets. A caller calls requestAccess with its slot, which
 * returns once the slot is granted or the lock is stopped, then calls releaseAccess to let the
 * worker pick the next slot.
 */
package vn.edu.solbebex.robot;

public final class SLock {

    volatile boolean requested[];
    volatile boolean granted[];
    private Thread worker;
    int size, delay;
    volatile boolean stopped = false;

    public SLock(int size, int delay) {
        this.size = size;
        requested = new boolean[size];
        granted = new boolean[size];
        this.delay = delay;
        for (int i = 0; i < size; i++) {
            requested[i] = granted[i] = false;
        }
        worker = new Thread(new LockWorker(this));
        worker.setPriority(Thread.MAX_PRIORITY);
        worker.start();
    }

    public final void stop() {
        stopped = true;
        worker.interrupt();
        try {
            // Waits at most 100 ms for the worker to finish.
            worker.join(100);
        } catch (InterruptedException ie) {
        }
    }

    public final void requestAccess(int ind) {
        if (stopped) {
            return;
        }
        if (ind < 0 || ind >= size) {
            System.err.println("Failed - SLock - getRequest - Index:" + ind);
            // An out-of-range slot ends the whole program rather than throwing.
            System.exit(0);
        }
        requested[ind] = true;
        while (!granted[ind] && !stopped) {
            try {
                Thread.sleep(0, delay);
            } catch (InterruptedException ie) {
            }
        }
    }

    public final void releaseAccess(int ind) {
        if (ind < 0 || ind >= size) {
            System.out.println("Failed - SLock - releaseRequest - Index:" + ind);
            System.exit(0);
        }
        granted[ind] = false;
    }
}
