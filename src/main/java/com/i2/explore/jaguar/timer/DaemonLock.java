package com.i2.explore.jaguar.timer;

/**
 * Counts the jobs held by a Scheduler. While the count is above zero a non-daemon thread keeps
 * the JVM alive, since the scheduler thread itself is a daemon. acquire and release never block.
 */
public class DaemonLock implements Runnable {

	public DaemonLock() {
	}

	/** Adds one job; starts the keeper thread when the count leaves zero. */
	public synchronized void acquire() {
		_count++;
		// Only one keeper runs at a time. run clears _keeper when it ends, so a later acquire
		// starts a new one.
		if (_keeper == null) {
			_keeper = new Thread(this, "TimerDaemonLock");
			_keeper.setDaemon(false);
			_keeper.start();
		}
	}

	/** Removes one job; the count never goes below zero. */
	public synchronized void release() {
		if (_count > 0)
			_count--;
		// Wakes the keeper so it rechecks the count and ends once the count reaches zero.
		notifyAll();
	}

	/** The keeper thread: waits until the count is back to zero. */
	public synchronized void run() {
		try {
			while (_count > 0)
				wait();
		}
		catch (InterruptedException e) {
			// An interrupt ends the keeper even with the count above zero; the next acquire starts
			// a new keeper.
			TimerDebugger.writeError("DaemonLock interrupted ", e);
		}
		finally {
			_keeper = null;
		}
	}

	private int _count = 0;

	private Thread _keeper = null;
}
