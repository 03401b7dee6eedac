/*
 * Only a namespace for the immutable Entry, which can be created solely through its Builder
 * because every constructor is private.
 */
package android.support.v7;

/**
 * Cached data as it is handed on: each entry is a file's contents with the identifier it goes
 * under.
 */
final class CacheData {
    private CacheData() {
    }

    static final class Payload {
        private Payload() {
        }

        static final class Entry {
            final byte[] contents;
            final String identifier;

            private Entry(byte[] contents, String identifier) {
                this.contents = contents;
                this.identifier = identifier;
            }

            static Builder builder() {
                return new Builder();
            }

            /**
             * One builder can build several entries, each taking the values set so far.
             */
            static final class Builder {
                private byte[] contents;
                private String identifier;

                Builder setContents(byte[] contents) {
                    this.contents = contents;
                    return this;
                }

                Builder setIdentifier(String identifier) {
                    this.identifier = identifier;
                    return this;
                }

                /**
                 * Fields never set stay null, because build checks nothing; the byte array is
                 * stored as passed, not copied.
                 */
                Entry build() {
                    return new Entry(contents, identifier);
                }
            }
        }
    }
}
