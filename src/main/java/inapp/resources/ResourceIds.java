/*
 * Holds one mutable static int resource id, named as an icon.
 */
package inapp.resources;

public abstract class ResourceIds {
  public static int iconResId  = 2131231293;
}
