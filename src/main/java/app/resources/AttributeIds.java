package app.resources;

import net.garvotec.android.apps.barometer.R;

/**
 * Fixed attribute id arrays; reordering changes which id each position refers to.
 */
public abstract class AttributeIds {
  // aapt here numbers attrs under type 1, so the arrays name their attrs (declared in this order)
  public static final int[] chartAttributes = {
      R.attr.productDescription,
      R.attr.productEnabled,
      R.attr.productPrice,
      R.attr.productSku,
      R.attr.productTitle
  };

  public static final int[] viewAttributes = {
      R.attr.ltoBackgroundColor,
      R.attr.ltoCloseButtonColor,
      R.attr.ltoIconBackgroundColor,
      R.attr.ltoIconForegroundColor,
      R.attr.ltoTextColor,
      R.attr.ltoTitleColor
  };
}
