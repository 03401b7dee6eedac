/*
 * Shortens a stack trace by capping how many times a block of frames that repeats back to back is
 * kept, as happens in deep recursion. transform runs collapse with the configured limit and
 * returns the shorter array only if something was removed, otherwise the input array itself.
 */
package android.support.v7;

import java.util.HashMap;
import java.util.Map;

public class StackTraceTrimmer implements StackTraceFilter {
    private final int limit;

    public StackTraceTrimmer(int limit) {
        this.limit = limit;
    }

    /**
     * True when the block from first up to second occurs again right after second, with the whole
     * second copy inside the array.
     */
    private static boolean isRepeatingSequence(StackTraceElement[] trace, int first, int second) {
        int period = second - first;
        if (second + period > trace.length) return false;

        for (int i = 0; i < period; ++i) {
            if (!trace[first + i].equals(trace[second + i])) return false;
        }

        return true;
    }

    private static StackTraceElement[] collapse(StackTraceElement[] trace, int limit) {
        Map<StackTraceElement, Integer> lastSeen = new HashMap<>();

        StackTraceElement[] copy = new StackTraceElement[trace.length];

        int j = 0;
        int repeats = 1;
        for (int i = 0; i < trace.length; ++i) {
            StackTraceElement element = trace[i];

            Integer last = lastSeen.get(element);
            // remember the position where this element started, before skipping ahead
            lastSeen.put(element, i);
            // Example with limit 2 and frames A B A B A B: at i=2 the block A B repeats, is copied
            // and repeats becomes 2; at i=4 it repeats again but is dropped, giving A B A B.
            boolean shouldCollapse = last != null && isRepeatingSequence(trace, last, i);
            if (shouldCollapse) {
                int count = i - last;
                if (repeats < limit) {
                    System.arraycopy(trace, i, copy, j, count);
                    j += count;
                    ++repeats;
                }
                // Together with the loop's ++i this moves i past the whole repeated block, whether
                // it was copied or dropped.
                i += count - 1;
            } else {
                copy[j] = trace[i];
                ++j;
                repeats = 1;
            }
        }

        StackTraceElement[] out = new StackTraceElement[j];
        System.arraycopy(copy, 0, out, 0, j);
        return out;
    }

    @Override
    public StackTraceElement[] transform(StackTraceElement[] trace) {
        StackTraceElement[] collapsed = collapse(trace, limit);
        if (collapsed.length < trace.length) return collapsed;
        return trace;
    }
}
