/*
 * Factory base: construct() casts doConstruct()'s result to T, wrapping any thrown exception in
 * RuntimeException.
 */
package com.torberio;

public abstract class Constructor<T> {
    public T construct() {
        try {
            return (T) doConstruct();
        } catch (Exception e) {
            throw new RuntimeException("doConstruct failed", e);
        }
    }

    protected abstract Object doConstruct() throws Exception;
}
