package app.resources;

/**
 * Fixed attribute id arrays; reordering changes which id each position refers to.
 */
public abstract class AttributeIds {
  public static final int[] chartAttributes = {
      2130969033,
      2130969088,
      2130969768,
      2130969887,
      2130970121
  };

  public static final int[] viewAttributes = {
      2130969476,
      2130969477,
      2130969478,
      2130969479,
      2130969480,
      2130969481
  };
}
