package app.util;

import java.util.concurrent.TimeUnit;

/**
 * Retry delays, counted in the unit of each constant.
 */
public enum Interval {
    DEFAULT(TimeUnit.SECONDS);

    private final TimeUnit unit;

    Interval(TimeUnit unit) {
        this.unit = unit;
    }

    /** n units in milliseconds. */
    public long get(int n) {
        return unit.toMillis(n);
    }
}
