package com.EldaLio.net.model;

/**
 * SdkCore.onLogin 时游戏传入的登录配置
 */
public class LoginConfig {
}
