/*
 * Copies a throwable's localized message, class name and filtered stack trace into final fields.
 * It wraps the cause the same way recursively, so the chain ends where getCause gives null.
 */
package android.support.v7;

public class ThrowableInfo {
  public final String message;

  public final String className;

  public final StackTraceElement[] stackTrace;

  public final ThrowableInfo cause;

  public ThrowableInfo(Throwable throwable, StackTraceFilter stackTraceFilter) {
    this.message = throwable.getLocalizedMessage();
    this.className = throwable.getClass().getName();
    this.stackTrace = stackTraceFilter.transform(throwable.getStackTrace());

    Throwable cause = throwable.getCause();
    this.cause = (cause == null) ? null : new ThrowableInfo(cause, stackTraceFilter);
  }
}
