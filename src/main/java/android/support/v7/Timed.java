/*
 * Interface with two getters: the Meta and the IntPair source.
 */
package android.support.v7;

/**
 * Settings read at a known time: their metadata and the pair they came from.
 */
public interface Timed {
    Meta getMeta();

    IntPair getSource();
}
