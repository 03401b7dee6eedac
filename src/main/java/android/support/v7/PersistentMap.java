package android.support.v7;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Map-like structure whose updates are kept apart from the backing map.
 */
public abstract class PersistentMap {
  //--- Interface

  /**
   * Looks for an object associated with the given key.
   */
  public abstract Object get(Object key);

  /**
   * Stores the key and value, returning this map or a new one.
   */
  public abstract PersistentMap put(Object key, Object value);

  //--- Base Implementation

  public static PersistentMap empty() {
    return MapBacked.empty();
  }

  //--- Inner Types

  /**
   * Uses a standard Map as a backing store and overlays updates over it.
   * NULL_SENTINEL marks keys whose value was set to null.
   */
  public static class MapBacked extends PersistentMap implements Serializable {
    private static final long serialVersionUID = 1L;
    protected static final MapBacked EMPTY = new MapBacked(Collections.emptyMap());
    protected static final Object NULL_SENTINEL = new Object();
    protected final Map<?,?> map;
    protected transient Map<Object, Object> overlay;
    protected MapBacked(Map<?, ?> map) {
      this.map = map;
      this.overlay = null;
    }
    protected MapBacked(Map<?, ?> map, Map<Object,Object> overlay) {
      this.map = map;
      this.overlay = overlay;
    }

    //--- Interface

    @Override
    public Object get(Object key) {
      Object value;
      if (overlay != null && (value=overlay.get(key)) != null) {
        if (value == NULL_SENTINEL)
          return null;
        return value;
      }
      return map.get(key);
    }

    @Override
    public PersistentMap put(Object key, Object value) {
      if (value == null) {
        if (!map.containsKey(key) && (overlay == null || !overlay.containsKey(key)))
          return this;
        value = NULL_SENTINEL;
      }

      if (overlay == null)
        return withEntry(key, value);

      overlay.put(key, value);
      return this;
    }

    protected PersistentMap withEntry(Object key, Object value) {
      Map<Object, Object> newTable = new HashMap<Object, Object>();
      newTable.put(key, value != null ? value : NULL_SENTINEL);
      return new MapBacked(map, newTable);
    }

    /**
     * Returns the shared empty map.
     */
    public static PersistentMap empty() {
      return EMPTY;
    }
  }
}
