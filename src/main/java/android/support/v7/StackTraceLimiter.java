/*
 * Shortens a stack trace longer than the limit by keeping elements from both of its ends.
 */
package android.support.v7;

public class StackTraceLimiter implements StackTraceFilter {
   private final int limit;

   public StackTraceLimiter(int limit) {
      this.limit = limit;
   }

   @Override
   public StackTraceElement[] transform(StackTraceElement[] input) {
      // Traces at or under the limit come back as the same array. Example: limit 5 with 10
      // elements keeps input[0..2] followed by input[8..9].
      if (input.length <= limit) {
         return input;
      } else {
         int startSize = limit / 2;
         int endSize = limit - startSize;
         StackTraceElement[] res = new StackTraceElement[limit];
         System.arraycopy(input, 0, res, 0, endSize);
         System.arraycopy(input, input.length - startSize, res, endSize, startSize);
         return res;
      }
   }
}
