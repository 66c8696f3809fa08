/*
 * Keeps one SubscriptionActivityCallback in a final field set at construction.
 */
package galtarex;

import app.subscription.SubscriptionActivityCallback;

public final class StateHolder {
   public final SubscriptionActivityCallback state;

   public StateHolder(SubscriptionActivityCallback state) {
      this.state = state;
   }
}
