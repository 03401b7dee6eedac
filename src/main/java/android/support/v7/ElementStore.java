/*
 * Defines the storage contract behind an ElementList.
 */
package android.support.v7;

import java.util.List;

/**
 * The store behind an {@link ElementList}: adds an element, reads the list kept at an index and
 * counts its entries.
 */
public interface ElementStore<T> {
  boolean add(T element);

  List<T> get(int index);

  int size();
}
