/*
 * An OfferEvent of type 4 that carries the list of purchased SKU strings; equality, hashing and
 * the string form all depend on that list alone.
 */
package app.billing;

import app.dispatch5.OfferEvent;
import java.util.ArrayList;

public final class PurchasedSkusUpdated extends OfferEvent {
   public final ArrayList<String> purchasedSkus;

   public PurchasedSkusUpdated(ArrayList<String> purchasedSkus) {
      super(4);
      this.purchasedSkus = purchasedSkus;
   }

   public boolean equals(Object other) {
      // ArrayList equality compares elements in order, so the same SKUs in a different order make
      // unequal events.
      return this == other || (other instanceof PurchasedSkusUpdated && this.purchasedSkus.equals(((PurchasedSkusUpdated)other).purchasedSkus));
   }

   public int hashCode() {
      return this.purchasedSkus.hashCode();
   }

   public String toString() {
      return "PurchasedSkusUpdated(purchasedSkus=" + this.purchasedSkus + ")";
   }
}
