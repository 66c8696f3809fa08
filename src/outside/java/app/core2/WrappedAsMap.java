/*
 * Presents a list multimap's key-to-collection map as a map whose values are live list wrappers
 * tied to the multimap and key. Reads go to backingMap, which may be the multimap's own map or
 * another map of its collections. The entry set, values and key set views are created lazily and
 * cached; the key set is cached on the multimap itself. remove keeps the multimap's totalSize in
 * step with what it takes out.
 */
package app.core2;

import j$.util.Objects;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.RandomAccess;
import java.util.Set;
import java.util.SortedMap;

/** Map view of a list multimap: each key maps to its wrapped list of values. */
public class WrappedAsMap extends AbstractMap {
  public final transient Map backingMap;
  public final ListMultimap multimap;

  public WrappedAsMap(ListMultimap multimap, Map backingMap) {
    super();
    Objects.requireNonNull(multimap);
    this.multimap = multimap;
    this.backingMap = backingMap;
  }

  public final AbstractMap.SimpleImmutableEntry wrapEntry(Map.Entry entry) {
    Object key = entry.getKey();
    Collection value = (Collection) entry.getValue();
    ListMultimap multimap = this.multimap;
    // getClass() acts as a null check on the multimap before the wrapper captures it.
    multimap.getClass();
    List list = (List) value;
    // The wrapper type depends on whether the underlying list implements RandomAccess.
    return new AbstractMap.SimpleImmutableEntry(key, list instanceof RandomAccess ? new WrappedRandomAccessList(multimap, key, list, null) : new WrappedList(multimap, key, list, null));
  }

  @Override
  public final void clear() {
    Map backingMap = this.backingMap;
    ListMultimap multimap = this.multimap;
    // When this view covers the multimap's own map, clearAll empties it in one call; otherwise
    // each entry is removed one by one through EntryIterator.
    if (backingMap == multimap.backingMap) {
      multimap.clearAll();
    } else {
      EntryIterator entryIterator = new EntryIterator(this);
      while (entryIterator.hasNext()) {
        entryIterator.next();
        entryIterator.remove();
      }
    }
  }

  @Override
  public final boolean containsKey(Object key) {
    Map backingMap = this.backingMap;
    backingMap.getClass();
    // Keys the backing map rejects with ClassCastException or NullPointerException, such as one of
    // an incompatible type, answer false instead of throwing.
    try {
      return backingMap.containsKey(key);
    } catch (ClassCastException | NullPointerException e) {
      return false;
    }
  }

  public transient KeySetView entrySetCache;

  @Override
  public final Set entrySet() {
    KeySetView entrySet = this.entrySetCache;
    if (entrySet == null) {
      entrySet = new KeySetView(this);
      this.entrySetCache = entrySet;
    }
    return entrySet;
  }

  @Override
  public final boolean equals(Object object) {
    // Equality and hashCode go to backingMap, so this view equals any map holding the same
    // key-to-collection pairs.
    return this == object || backingMap.equals(object);
  }

  @Override
  public final Object get(Object key) {
    Map backingMap = this.backingMap;
    Object value = null;
    backingMap.getClass();
    try {
      value = backingMap.get(key);
    } catch (ClassCastException | NullPointerException e) {
    }
    Collection collection = (Collection) value;
    // A missing key gives null; a present key gets a fresh wrapper on each call, built the same
    // way as in wrapEntry.
    if (collection == null) {
      return null;
    }
    ListMultimap multimap = this.multimap;
    multimap.getClass();
    List list = (List) collection;
    return list instanceof RandomAccess ? new WrappedRandomAccessList(multimap, key, list, null) : new WrappedList(multimap, key, list, null);
  }

  @Override
  public final int hashCode() {
    return backingMap.hashCode();
  }

  @Override
  public Set keySet() {
    ListMultimap multimap = this.multimap;
    KeySet keySet = multimap.keySetCache;
    if (keySet != null) {
      return keySet;
    } else {
      Map map = multimap.backingMap;
      // NavigableMap is tested before SortedMap because every NavigableMap is also a SortedMap.
      // The choice reads multimap.backingMap, not this view's backingMap.
      if (map instanceof NavigableMap) {
        keySet = new NavigableKeySet(multimap, (NavigableMap) map);
      } else if (map instanceof SortedMap) {
        keySet = new SortedKeySet(multimap, (SortedMap) map);
      } else {
        keySet = new KeySet(multimap, map);
      }
      multimap.keySetCache = keySet;
      return keySet;
    }
  }

  @Override
  public final Object remove(Object key) {
    Collection collection = (Collection) backingMap.remove(key);
    if (collection == null) {
      return null;
    }
    ListMultimap multimap = this.multimap;
    // Copies the values into a new list from listFactory and subtracts their count before clearing
    // the original, since after clear size() would be 0. A key with 3 values and totalSize 10
    // leaves totalSize 7 and returns a 3-element list.
    Collection collection1 = (List) multimap.listFactory.newList();
    collection1.addAll(collection);
    multimap.totalSize -= collection.size();
    collection.clear();
    return collection1;
  }

  @Override
  public final int size() {
    return backingMap.size();
  }

  @Override
  public final String toString() {
    return backingMap.toString();
  }

  public transient ValuesView valuesCache;

  @Override
  public final Collection values() {
    ValuesView values = this.valuesCache;
    if (values == null) {
      values = new ValuesView(this);
      this.valuesCache = values;
    }
    return values;
  }
}
