package android.support.v7;

/**
 * Base of the code formatters; it holds no state or behaviour of its own.
 */
public abstract class BaseFormatter {
}
