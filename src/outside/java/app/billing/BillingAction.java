package app.billing;

import app.dispatch5.ArrayUtils;
import app.dispatch5.PreferenceStringSet;
import app.net.util.HttpUtilsFactory;

public abstract class BillingAction {
   /**
    * Created once at class load and shared by every subclass that passes it as config.
    */
   public static final HttpUtilsFactory defaultConfig = new HttpUtilsFactory(1);
   public final String key;
   public final String label;
   public final HttpUtilsFactory config;

   public BillingAction(String key, String label, HttpUtilsFactory config) {
      this.key = key;
      this.label = label;
      this.config = config;
   }

   /**
    * Takes ArrayUtils events, such as Empty or PurchasedSkusUpdated.
    */
   public abstract void reduce(ArrayUtils event);

   public abstract BillingActionResult startBillingFlow(PreferenceStringSet preferences, OfferDateStorage storage);
}
