package app.util;

/**
 * Same as DeviceUtil, under the name LoginActivity uses.
 */
public class DeviceUtils {

    public static String getDeviceId() {
        return DeviceUtil.getDeviceId();
    }
}
