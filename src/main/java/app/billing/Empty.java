/*
 * An OfferEvent with no data; INSTANCE is a shared one of type 4.
 */
package app.billing;

import app.dispatch5.OfferEvent;

public final class Empty extends OfferEvent {
   public static final Empty INSTANCE = new Empty(4);

   public Empty(int type) {
      super(type);
   }
}
