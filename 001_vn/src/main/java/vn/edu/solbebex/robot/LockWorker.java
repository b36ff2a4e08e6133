/*
 * Runs as the background arbiter for an SLock, sharing its requested and granted arrays and
 * polling them rather than blocking. Each cycle waits until no slot holds the lock, then until
 * some slot asks for it, then grants exactly one request, searching from the slot after the last
 * one served. On exit it marks the lock stopped and sets every granted flag, so requestAccess
 * callers stop spinning.
 */
package vn.edu.solbebex.robot;

/**
 * Arbiter thread that grants pending requests of an {@link SLock} in round-robin order,
 * one holder at a time.
 */
final class LockWorker implements Runnable {

    private SLock owner;

    LockWorker(SLock owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i, ind;
        int lastServed = 0;
        try {
            while (!Thread.interrupted() && !owner.stopped) {
                // wait until no index holds the lock
                boolean found = true;
                while (found) {
                    found = false;
                    for (i = 0; i < owner.size; i++) {
                        if (owner.granted[i]) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        // delay is the nanosecond argument of sleep, so it must lie in 0 to 999999
                        // or sleep throws, which the generic catch below turns into shutdown.
                        Thread.sleep(0, owner.delay);
                    }
                }
                // wait until some index requests the lock
                boolean idle = true;
                while (idle) {
                    for (i = 0; i < owner.size; i++) {
                        if (owner.requested[i]) {
                            idle = false;
                            break;
                        }
                    }
                    if (idle) {
                        Thread.sleep(0, owner.delay);
                    }
                }
                ind = -1;
                for (i = lastServed; i < owner.size; i++) {
                    if (owner.requested[i]) {
                        ind = i;
                        break;
                    }
                }
                // Wraps around: with size 3, lastServed 2 and requests at 0 and 1, the first scan
                // finds nothing and this one picks 0, leaving lastServed at 1.
                if (ind == -1) {
                    for (i = 0; i < lastServed; i++) {
                        if (owner.requested[i]) {
                            ind = i;
                            break;
                        }
                    }
                }
                if (ind != -1) {
                    // Clearing the request before granting keeps one request from being served
                    // twice.
                    owner.requested[ind] = false;
                    owner.granted[ind] = true;
                    lastServed = (ind + 1) % owner.size;
                    Thread.sleep(0, owner.delay);
                }
            }
        } catch (InterruptedException ie) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            owner.stopped = true;
            for (i = 0; i < owner.size; i++) {
                owner.granted[i] = true;
            }
        }
    }
}
