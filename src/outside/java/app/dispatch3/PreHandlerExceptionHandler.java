/*
 * Coroutine exception handler that, on Android API levels 26 and 27 only, passes the exception to
 * the thread's uncaught-exception pre-handler obtained reflectively from Thread; on every other
 * level it does nothing.
 */
package app.dispatch3;

import android.os.Build;

import coroutines.ExceptionHandler;
import coroutines.ExceptionKey;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements ExceptionHandler {
	/**
	 * Holds this as a not-yet-looked-up marker, then the cached Method or null after the first
	 * lookup; volatile so other threads read the cached result.
	 */
	private volatile Object _preHandler;

	public PreHandlerExceptionHandler() {
		super(ExceptionKey.KEY);
		this._preHandler = this;
	}

	@Override
	public final void handleException(CoroutineContext coroutineContext, Throwable exception) throws IllegalAccessException, InvocationTargetException {
		int i = Build.VERSION.SDK_INT;
		if (26 <= i && i < 28) {
			Method method;
			Object obj = this._preHandler;
			Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
			if (obj != this) {
				method = (Method) obj;
			} else {
				// Look up the hidden pre-handler once and cache the result (null if unavailable).
				try {
					method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
					// The method is invoked with a null receiver, so it is kept only if it is
					// public and static.
					if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
						method = null;
					}
				} catch (Throwable unused) {
					method = null;
				}
				this._preHandler = method;
			}
			// When the lookup failed or the call returns something other than an
			// UncaughtExceptionHandler, the exception is not forwarded.
			Object invoke = method != null ? method.invoke(null, new Object[0]) : null;
			if (invoke instanceof Thread.UncaughtExceptionHandler) {
				uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) invoke;
			}
			if (uncaughtExceptionHandler != null) {
				uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), exception);
			}
		}
	}
}
