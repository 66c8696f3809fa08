/*
 * Runnable that, for kind 0, hands the initialization listener to UnityAdsImplementation.c and,
 * for any other kind, calls the listener's onInitializationComplete directly.
 */
package ads.dispatch;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.services.ads.UnityAdsImplementation;

public final class InitNotifier implements Runnable {
	public final int kind;
	public final IUnityAdsInitializationListener listener;

	public InitNotifier(IUnityAdsInitializationListener listener, int kind) {
		this.kind = kind;
		this.listener = listener;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				UnityAdsImplementation.c(this.listener);
				return;
			default:
				this.listener.onInitializationComplete();
		}
	}
}
