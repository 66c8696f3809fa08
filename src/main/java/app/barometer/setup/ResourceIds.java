/*
 * Holds five static int arrays of fixed values, of two, two, one, one and four entries; the class
 * has no methods.
 */
package app.barometer.setup;

public abstract class ResourceIds {
   public static final int[] attrSetA = {
      2130968621, 2130969312
   };
   public static final int[] attrSetB = {
      2130970000, 2130970001
   };
   public static final int[] attrSetC = {
      2130969111
   };
   public static final int[] attrSetD = {
      2130968660
   };
   public static final int[] attrSetE = {
      2130969056, 2130969166, 2130969563, 2130969575
   };
}
