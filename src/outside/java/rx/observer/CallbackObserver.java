/*
 * Maybe observer that hands each value to a caller-supplied consumer and routes errors, completion
 * and subscription to default handlers from Functions. The AtomicReference it extends holds the
 * upstream Disposable and is set to DISPOSED on a terminal signal, after which values and
 * completion are ignored and errors go straight to ErrorReporter.
 */
package rx.observer;

import app.metadata.FlagValueProvider;

import app.metadata.SubscribeConsumer;

import app.network.ItemConsumer;

import functions.Functions;

import handlers.ErrorConsumer;

import java.util.concurrent.atomic.AtomicReference;

import app.message.AnnotationListUtil;

import streams.MaybeObserver;

import errors.ErrorReporter;

import disposal.Disposable;

import exceptions.CompositeException;

import disposables.DisposableHelper;

public final class CallbackObserver extends AtomicReference implements MaybeObserver, Disposable {
	public final ItemConsumer onNextConsumer;
	public final ErrorConsumer onErrorConsumer;
	public final FlagValueProvider onCompleteAction;
	public final SubscribeConsumer onSubscribeConsumer;

	public CallbackObserver(ItemConsumer itemConsumer) {
		ErrorConsumer errorConsumer = Functions.DEFAULT_ERROR_CONSUMER;
		FlagValueProvider flagValueProvider = Functions.EMPTY_ACTION;
		SubscribeConsumer subscribeConsumer = Functions.EMPTY_CONSUMER;
		this.onNextConsumer = itemConsumer;
		this.onErrorConsumer = errorConsumer;
		this.onCompleteAction = flagValueProvider;
		this.onSubscribeConsumer = subscribeConsumer;
	}

	@Override // streams.MaybeObserver
	public final void onSubscribe(Disposable disposable) {
		// The subscribe hook runs only when setOnce accepts this disposable; if the hook throws,
		// upstream is disposed and the failure is handled as an error.
		if (DisposableHelper.setOnce(this, disposable)) {
			try {
				this.onSubscribeConsumer.getClass();
			} catch (Throwable failure) {
				AnnotationListUtil.rethrowIfFatal(failure);
				disposable.dispose();
				onError(failure);
			}
		}
	}

	@Override // disposal.Disposable
	public final void dispose() {
		DisposableHelper.dispose(this);
	}

	@Override // streams.MaybeObserver
	public final void onComplete() {
		Object obj = get();
		DisposableHelper disposed = DisposableHelper.DISPOSED;
		if (obj == disposed) {
			return;
		}
		// Marking DISPOSED before running the action makes a later onComplete return at once and a
		// later onError only get reported.
		lazySet(disposed);
		try {
			this.onCompleteAction.getClass();
		} catch (Throwable failure) {
			AnnotationListUtil.rethrowIfFatal(failure);
			ErrorReporter.report(failure);
		}
	}

	@Override // streams.MaybeObserver
	public final void onError(Throwable error) {
		Object obj = get();
		DisposableHelper disposed = DisposableHelper.DISPOSED;
		if (obj == disposed) {
			ErrorReporter.report(error);
			return;
		}
		lazySet(disposed);
		try {
			this.onErrorConsumer.accept(error);
		} catch (Throwable failure) {
			AnnotationListUtil.rethrowIfFatal(failure);
			// A throwing error consumer is reported together with the original error in one
			// CompositeException, so neither is lost.
			ErrorReporter.report(new CompositeException(error, failure));
		}
	}

	@Override // streams.MaybeObserver
	public final void onNext(Object obj) {
		if (get() == DisposableHelper.DISPOSED) {
			return;
		}
		try {
			this.onNextConsumer.accept(obj);
		} catch (Throwable failure) {
			AnnotationListUtil.rethrowIfFatal(failure);
			((Disposable) get()).dispose();
			onError(failure);
		}
	}
}
