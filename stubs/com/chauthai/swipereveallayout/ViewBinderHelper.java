// Stand-in for SwipeRevealLayout's ViewBinderHelper (not served here): remembers which rows, by
// key, are open, so that a recycled row view shows the state of the row it now binds.
package com.chauthai.swipereveallayout;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class ViewBinderHelper {
    private final Set<String> openKeys = new HashSet<>();
    private final WeakHashMap<SwipeRevealLayout, String> boundKeys = new WeakHashMap<>();

    public void bind(SwipeRevealLayout layout, String key) {
        String previous = boundKeys.put(layout, key);
        if (previous != null && !previous.equals(key) && layout.isOpened()) {
            openKeys.add(previous);
        }
        if (openKeys.contains(key)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }
}
