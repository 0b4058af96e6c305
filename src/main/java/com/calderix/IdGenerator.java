/*
 * Hands out increasing ints from 1 atomically, so concurrent callers get distinct values.
 */
package com.calderix;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {
    private static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }

}
