/*
 * Wraps a one-argument Kotlin function and forwards each argument according to mode, always
 * returning Unit.
 */
package galtarex;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CallbackAdapter implements Function1 {
   public final int mode;
   public final Function1 delegate;

   public CallbackAdapter(Function1 function, int mode) {
      this.mode = mode;
      this.delegate = function;
   }

   public final Object invoke(Object value) {
      switch (this.mode) {
         // Mode 0 skips the delegate when the value is null.
         case 0:
            if (value != null) {
               this.delegate.invoke(value);
            }

            return Unit.INSTANCE;
         // Any other mode casts to Integer, so a null throws NullPointerException at intValue and
         // a non-Integer throws ClassCastException.
         default:
            Integer number = (Integer)value;
            number.intValue();
            this.delegate.invoke(number);
            return Unit.INSTANCE;
      }
   }
}
