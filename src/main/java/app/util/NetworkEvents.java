package app.util;

/**
 * Network request event types.
 */
public interface NetworkEvents {
  interface FinishData {
    int getCode();

    String getDesc();

    RequestStats getStatisticData();
  }
}
