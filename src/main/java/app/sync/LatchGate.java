package app.sync;

import java.util.concurrent.CountDownLatch;

/**
 * A gate that utilizes a {@link CountDownLatch} to block threads until it is open
 */
public class LatchGate
{
    /**
     * Lock object; not used within this class
     */
    public final Object lock = new Object();

    /**
     * The underlying {@link CountDownLatch} that callers wait on
     */
    public volatile CountDownLatch latch;

    /**
     * Creates a new {@link LatchGate}.
     *
     * @param isOpen
     *          {@code true} if the gate should start open
     */
    public LatchGate(boolean isOpen)
    {
        // A latch with count 0 lets every await() return at once; count 1 holds all waiters until
        // a single countDown() on that latch.
        if (isOpen)
        {
            latch = new CountDownLatch(0);
        }
        else
        {
            latch = new CountDownLatch(1);
        }
    }

    /**
     * Blocks until the gate is open. An interruption restores the interrupt flag and is rethrown as a
     * {@link RuntimeException}.
     */
    public void await()
    {
        try
        {
            latch.await();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            // Restoring the flag lets callers further up still see the interruption after it is
            // wrapped as an unchecked exception.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }
}
