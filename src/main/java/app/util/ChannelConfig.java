package app.util;

/**
 * 渠道配置
 *
 */

public class ChannelConfig {
    
    /** 
     * 渠道名 
     */
    public final static String channel = AppInfoUtils.getMetaData("CHANNEL_KEY", "OFFICIAL");
}
