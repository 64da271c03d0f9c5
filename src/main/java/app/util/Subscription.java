package app.util;

/** Reactive Streams' Subscription (request/cancel) under the app's name. */
public interface Subscription extends org.reactivestreams.Subscription {
}
