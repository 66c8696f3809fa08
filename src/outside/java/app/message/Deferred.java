/*
 * Runnable that settles its future: if the future is still pending on this task, it
 * compare-and-sets the resolved completion in and, on success, finishes the future.
 */
package app.message;

public final class Deferred implements Runnable {

	public final Completable future;
	public final Completion completion;

	public Deferred(Completable future, Completion completion) {
		this.future = future;
		this.completion = completion;
	}

	@Override
	public final void run() {
		if (this.future.pending == this
				&& AtomicHelper.HELPER.compareAndSet(this.future, this, Completable.resolve(this.completion)))
			Completable.finish(this.future);
	}
}
