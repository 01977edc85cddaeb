package com.EldaLio.net.model;

/**
 * SdkCore.onInit 时游戏传入的初始化配置
 */
public class InitConfig {
}
