package binding;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The click listener of generated view bindings: Butterknife's debouncing one (subclasses
 * implement doClick), under the name the bindings use.
 */
public abstract class ClickListener extends DebouncingOnClickListener {
}
