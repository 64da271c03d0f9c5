package app.util;

import java.io.Serializable;

/**
 * Statistics of one request, carried by a FinishEvent.
 */
public class RequestStats implements Serializable {
}
