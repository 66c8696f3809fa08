package app.billing;

import app.dispatch5.OfferEvent;
import app.dispatch5.PreferenceStringSet;
import kotlinx.datetime.Clock;

public abstract class BillingAction {
   /**
    * The system clock, shared by every subclass that passes it as config; the strategies take
    * today's date from it.
    */
   public static final Clock defaultConfig = Clock.System.INSTANCE;
   public final String key;
   public final String label;
   public final Clock config;

   public BillingAction(String key, String label, Clock config) {
      this.key = key;
      this.label = label;
      this.config = config;
   }

   /**
    * Takes the events OfferManager does not handle itself, such as Empty.
    */
   public abstract void onEvent(OfferEvent event);

   /**
    * The strategy's current offer, or null; its notified flag comes from the notified offer ids.
    */
   public abstract Offer getOffer(PreferenceStringSet notifiedOffers, OfferDateStorage validityStorage);
}
