/*
 * Marker event with no fields; its type alone carries the message.
 */
package com.torteto.novel.event;

public class ReloadMyEvent {

    // 提示重新加载我的页面内容
}
