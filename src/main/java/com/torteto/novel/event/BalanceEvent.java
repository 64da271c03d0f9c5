package com.torteto.novel.event;

/**
 * 余额更新通知
 */
public class BalanceEvent {
}
