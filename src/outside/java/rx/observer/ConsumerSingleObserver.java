/*
 * Single observer that sends a success value to one consumer and an error to another; the
 * AtomicReference it extends holds the upstream Disposable until either signal replaces it with
 * DISPOSED.
 */
package rx.observer;

import java.util.concurrent.atomic.AtomicReference;

import consumers.Consumer2;

import app.message.AnnotationListUtil;

import disposables.DisposableHelper;

import streams.SingleObserver;

import errors.ErrorReporter;

import disposal.Disposable;

import exceptions.CompositeException;

public final class ConsumerSingleObserver extends AtomicReference implements SingleObserver, Disposable {
	public final Consumer2 onSuccessConsumer;
	public final Consumer2 onErrorConsumer;

	public ConsumerSingleObserver(Consumer2 onSuccessConsumer, Consumer2 onErrorConsumer) {
		this.onSuccessConsumer = onSuccessConsumer;
		this.onErrorConsumer = onErrorConsumer;
	}

	@Override // streams.SingleObserver
	public final void onSubscribe(Disposable disposable) {
		DisposableHelper.setOnce(this, disposable);
	}

	@Override // disposal.Disposable
	public final void dispose() {
		DisposableHelper.dispose(this);
	}

	@Override // streams.SingleObserver
	public final void onError(Throwable error) {
		// No DISPOSED check precedes the consumer call, so each onError or onSuccess that arrives
		// reaches its consumer.
		lazySet(DisposableHelper.DISPOSED);
		try {
			this.onErrorConsumer.accept(error);
		} catch (Throwable failure) {
			AnnotationListUtil.rethrowIfFatal(failure);
			// Consumer failures are reported rather than rethrown, unless rethrowIfFatal throws
			// them; an error consumer's failure is combined with the original error.
			ErrorReporter.report(new CompositeException(error, failure));
		}
	}

	@Override // streams.SingleObserver
	public final void onSuccess(Object value) {
		lazySet(DisposableHelper.DISPOSED);
		try {
			this.onSuccessConsumer.accept(value);
		} catch (Throwable failure) {
			AnnotationListUtil.rethrowIfFatal(failure);
			ErrorReporter.report(failure);
		}
	}
}
