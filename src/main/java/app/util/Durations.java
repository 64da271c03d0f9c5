package app.util;

import java.util.concurrent.TimeUnit;

/**
 * Unit of the list refresh interval (PullFragment: one unit = 60000 ms).
 */
public class Durations {
    public static final TimeUnit units = TimeUnit.MINUTES;
}
