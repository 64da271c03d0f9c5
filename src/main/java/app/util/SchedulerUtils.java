package app.util;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The background scheduler for requests: RxJava 2's io scheduler. */
public class SchedulerUtils {
    public static Scheduler io() {
        return Schedulers.io();
    }
}
