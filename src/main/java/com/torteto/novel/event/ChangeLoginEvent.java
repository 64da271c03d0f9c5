package com.torteto.novel.event;

/**
 * 切换登录账号或有新账号使用
 */
public class ChangeLoginEvent {
}
