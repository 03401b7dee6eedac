package android.support.v7;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * An immutable lookup table from String keys to values that uses open addressing.
 */
    public final class StringKeyMap implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Equals tableSize - 1, and tableSize is a power of two, so hash & mask is a primary slot
     * number.
     */
    private final int mask;

    /**
     * The number of overflow slots in use (two per colliding entry)
     */
    private final int collisionCount;

    /**
     * Keys and values are stored as alternate elements in the array so
     * table[0] is the first key and table[1] is the first value, table[2] is
     * the second key and table[3] is the second value etc.
     *
     * The primary slots are followed by the secondary slots (half as many)
     * and then by the overflow area for further collisions.
     */
    private final Object[] table;

    /**
     * A mask of 1 indexes entries 0 or 2, both inside the four null entries, so every lookup on
     * the empty map returns null.
     */
    private static final StringKeyMap EMPTY = new StringKeyMap(1, 0, new Object[4]);

    private StringKeyMap(int mask, int collisionCount, Object[] table) {
        this.mask = mask;
        this.collisionCount = collisionCount;
        this.table = table;
    }

    /**
     * Slot numbers h and h^1 share one secondary slot at tableSize + h/2. The overflow area starts
     * after the secondary slots and is scanned linearly. Example, tableSize 8: hash 5 probes index
     * 20, and overflow starts at 24. An empty secondary slot ends the search, because inserts fill
     * it before using overflow.
     */
    private final Object findInBucket(String key, int hash, Object slot0) {
        if(slot0 == null) {
            return null;
        }
        int value0Position = mask + 1;
        int slot1 = ((hash >> 1) + value0Position) << 1;
        Object slot1Key = table[slot1];
        if(key.equals(slot1Key)) {
            return table[slot1 + 1];
        } else if(slot1Key != null) {
            value0Position = (value0Position + (value0Position >> 1)) << 1;
            int end = collisionCount + value0Position;
            for (int i = value0Position; i < end; i += 2) {
                Object search = table[i];
                if(search == key || key.equals(search)) {
                    return table[i + 1];
                }
            }
        }
        return null;
    }

    /**
     * Creates an immutable {@link StringKeyMap} from a given {@link Map}.
     * @param map the entries to copy
     * @return An immutable {@link StringKeyMap}.
     */
    public static <T> StringKeyMap from(Map<String, T> map) {
        if(map.isEmpty()) {
            return EMPTY;
        }
        // No duplicate keys can occur, since Map keys are unique.
        final int tableSize = tableSizeFor(map.size());
        final int mask = tableSize - 1;
        final int arraySize = (tableSize >> 1) + tableSize;
        Object table[] = new Object[arraySize << 1];
        int collisionCount = 0;
        for (Map.Entry<String, T> entry : map.entrySet()) {
            String key = entry.getKey();
            int hash = key.hashCode() & mask;
            int index = hash << 1;
            if(table[index] != null) {
                index = ((hash >> 1) + tableSize) << 1;
                if(table[index] != null) {
                    // Both candidate slots are taken: append to the overflow area
                    index = collisionCount + (arraySize << 1);
                    collisionCount += 2;
                    // The array grows by four entries, which is room for two more pairs. Example:
                    // the first overflow pair at 24 grows 24 to 28, and the next pair at 26 fits.
                    if(index >= table.length) {
                        table = Arrays.copyOf(table, table.length + 4);
                    }
                }
            }
            table[index] = key;
            table[index + 1] = entry.getValue();
        }

        return new StringKeyMap(mask, collisionCount, table);
    }

    /**
     * name must be non-null, because its hashCode is taken. The identity check avoids equals for
     * interned keys.
     */
    public Object get(String name) {
        int hash = name.hashCode() & mask;
        int index = hash << 1;
        Object slot0 = table[index];
        if(slot0 == name || name.equals(slot0)) {
            return table[index + 1];
        }
        return findInBucket(name, hash, slot0);
    }

    /**
     * Keys come in table order, not insertion order.
     */
    public List<String> keys() {
        int limit = table.length;
        List<String> keys = new ArrayList<String>(limit >> 2);
        for (int i = 0; i < limit; i += 2) {
            Object key = table[i];
            if (key != null) {
                keys.add((String)key);
            }
        }
        return keys;
    }

    /**
     * Sizes 0 to 5 get 8 slots and 6 to 12 get 16. Larger sizes get the smallest power of two,
     * from 32 up, that is at least size * 1.25. Example: 13 needs 16 and gets 32; 40 needs 50 and
     * gets 64.
     */
    private static final int tableSizeFor(int size) {
        if (size <= 5) {
            return 8;
        } else if (size <= 12) {
            return 16;
        } else {
            int needed = size + (size >> 2);
            int result;
            for (result = 32; result < needed; result += result) {}
            return result;
        }
    }

}
