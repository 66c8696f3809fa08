/*
 * Disposable handle with two behaviours: kind 0 removes a runnable previously posted to an Event's
 * handler, and any other kind detaches a listener from the shared registry of file watchers keyed
 * by path.
 */
package app.dispatch3;

import coroutines.DisposableHandle;

import app.coroutines.FileWatcher;

import app.places.FileChangeListener;

import java.util.LinkedHashMap;

import kotlin.Unit;

public final class DisposeTask implements DisposableHandle {
	public final int kind;
	public final Object target;
	public final Object resource;

	public DisposeTask(int kind, Object target, Object resource) {
		this.kind = kind;
		this.target = target;
		this.resource = resource;
	}

	@Override // coroutines.DisposableHandle
	public final void dispose() {
		switch (this.kind) {
			case 0:
				Event event = (Event) this.target;
				Runnable runnable = (Runnable) this.resource;
				event.handler.removeCallbacks(runnable);
				return;
			default:
				String filePath = (String) this.target;
				FileChangeListener listener = (FileChangeListener) this.resource;
				// The registry lock keeps lookup, removal and stopping atomic against other code
				// using WATCHERS; a path with no watcher is a no-op.
				synchronized (FileWatcher.LOCK) {
					LinkedHashMap linkedHashMap = FileWatcher.WATCHERS;
					FileWatcher watcher = (FileWatcher) linkedHashMap.get(filePath);
					if (watcher != null) {
						watcher.listeners.remove(listener);
						// Stop and drop the watcher once its last listener is gone.
						if (watcher.listeners.isEmpty()) {
							linkedHashMap.remove(filePath);
							watcher.stopWatching();
						}
					}
					Unit unit = Unit.INSTANCE;
				}
		}
	}
}
