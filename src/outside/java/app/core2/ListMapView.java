/*
 * Wraps a map whose values are read as lists and hides a null key from reads. size, isEmpty,
 * containsKey, get, entrySet and keySet skip that key, while put, putAll, remove, clear and values
 * pass straight to the backing map. containsValue and hashCode work from the entry set filtered by
 * KeyFilters.ENTRY_KEY_NOT_NULL, so what they see depends on that filter.
 */
package app.core2;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Map of lists whose size, emptiness and key lookups leave out a null key. */
public final class ListMapView extends CollectionBase implements Map {
  public final Map backingMap;

  public ListMapView(Map backingMap) {
    super(16);
    this.backingMap = backingMap;
  }

  @Override
  public final Object delegate() {
    return backingMap;
  }

  @Override
  public final void clear() {
    backingMap.clear();
  }

  @Override
  public final boolean containsKey(Object key) {
    // A null key answers false before the backing map is asked, so this agrees with get and size.
    return (key != null) && backingMap.containsKey(key);
  }

  @Override
  public final boolean containsValue(Object value) {
    // Scans the filtered entries rather than backingMap.values(), so whether a value stored under
    // a null key counts depends on the entry filter.
    Iterator it = ((FilteredSet) entrySet()).iterator();
    if (value == null) {
      while (it.hasNext()) {
        if (((Map.Entry) it.next()).getValue() == null) {
          return true;
        }
      }
    } else {
      while (it.hasNext()) {
        if (value.equals(((Map.Entry) it.next()).getValue())) {
          return true;
        }
      }
    }
    return false;
  }

  /** Entries of the backing map, filtered. */
  @Override
  public final Set entrySet() {
    return CollectionBase.filter(
        backingMap.entrySet(), KeyFilters.ENTRY_KEY_NOT_NULL);
  }

  @Override
  public final boolean equals(Object obj) {
    return (obj != null) && MapEquality.isEqual(obj, this);
  }

  @Override
  public final Object get(Object key) {
    if (key == null) {
      return null;
    }
    // The cast throws ClassCastException if put stored a value that is not a List.
    return (List) backingMap.get(key);
  }

  @Override
  public final int hashCode() {
    return CollectionBase.setHashCode(entrySet());
  }

  @Override
  public final boolean isEmpty() {
    // A map holding only a null key, such as {null=[a]}, also counts as empty, which matches size
    // returning 0.
    return backingMap.isEmpty() || ((backingMap.size() == 1) && backingMap.containsKey(null));
  }

  @Override
  public final Set keySet() {
    return CollectionBase.filter(
        backingMap.keySet(), KeyFilters.KEY_NOT_NULL);
  }

  @Override
  public final Object put(
      Object key, Object value) {
    return backingMap.put(key, value);
  }

  @Override
  public final void putAll(Map m) {
    backingMap.putAll(m);
  }

  @Override
  public final Object remove(Object key) {
    return backingMap.remove(key);
  }

  @Override
  public final int size() {
    // For {null=[a], k=[b]} this gives 2 - 1 = 1.
    return backingMap.size() - (backingMap.containsKey(null) ? 1 : 0);
  }

  @Override
  public final Collection values() {
    return backingMap.values();
  }
}
