/*
 * Three-valued requirement status, including an unknown state.
 */
package app.label;

import androidx.annotation.RecentlyNonNull;

public enum Requirement {

  @RecentlyNonNull UNKNOWN(),

  @RecentlyNonNull NOT_REQUIRED(),

  @RecentlyNonNull REQUIRED(),
}
