package com.quateno.bean.eventtypes;

/**
 * 用户信息已刷新（缓存与 DecorateConfigManager 已更新）
 */
public class RefreshUserInfoEvent {
}
