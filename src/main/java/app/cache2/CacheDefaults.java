/*
 * Holds a static index that is set to zero when the class loads.
 */
package app.cache2;

import java.util.concurrent.TimeUnit;

public abstract class CacheDefaults {
   public static final int defaultIndex;

   static {
      defaultIndex = 0;
      TimeUnit.DAYS.toMillis(7L);
   }
}
