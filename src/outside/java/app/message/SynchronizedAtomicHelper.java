/*
 * Gives compare-and-set on a LatchBase's listeners, value and waiters by locking the future
 * itself, so each reference comparison and its write happen together for callers locking the same
 * object. A mismatch returns false and changes nothing. Waiter links and threads are set by plain
 * writes.
 */
package app.message;

import analytics.RoomBuilder;

public final class SynchronizedAtomicHelper extends RoomBuilder {
	public SynchronizedAtomicHelper() {
	}

	@Override
	public final void setNext(Waiter waiter, Waiter value) {
		waiter.next = value;
	}

	@Override
	public final void setThread(Waiter waiter, Thread value) {
		waiter.thread = value;
	}

	@Override
	public final boolean casListeners(LatchBase future, ListenerLink expect, ListenerLink update) {
		synchronized (future) {
			if (future.listeners != expect) {
				return false;
			}

			future.listeners = update;
			return true;
		}
	}

	@Override
	public final boolean casValue(LatchBase future, Object expect, Object update) {
		synchronized (future) {
			if (future.value != expect) {
				return false;
			}

			future.value = update;
			return true;
		}
	}

	@Override
	public final boolean casWaiters(LatchBase future, Waiter waiter, Waiter update) {
		synchronized (future) {
			if (future.waiters != waiter) {
				return false;
			}

			future.waiters = update;
			return true;
		}
	}
}
