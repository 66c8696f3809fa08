/*
 * Abstract subclass of CommonUtils that declares no members of its own.
 */
package rx.base;

import analytics.CommonUtils;

public abstract class AbstractTask extends CommonUtils {
}
