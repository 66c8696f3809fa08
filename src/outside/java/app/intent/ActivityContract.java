/*
 * Base for contracts that build an activity Intent from an input and turn the returned Intent and
 * result code into a value.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityContract {
   /**
    * Returns null unless a subclass overrides it.
    */
   public AdPlacement createExtras(Context context, Object input) {
      return null;
   }

   public abstract Intent createIntent(Context context, Object input);

   public abstract Object extractResult(Intent intent, int resultCode);
}
