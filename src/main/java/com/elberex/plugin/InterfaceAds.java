package com.elberex.plugin;

import java.util.HashMap;

public interface InterfaceAds {
	
	public static final int PluginType = 1;


	/**
	 * @breif configDeveloperInfo 设置开发者信息
	 * @param devInfo Developer Information
	 */
	void configDeveloperInfo(HashMap<String, String> devInfo);

	/**
	 * @breif showAds 显示Ads界面
	 */
	void showAds();

	/**
	 * @breif showAds 显示Ads界面
	 * @param params 配置参数
	 */
	void showAds(HashMap<String, String> params);

	/**
	 * @breif hideAds 隐藏Ads界面
	 */
	void hideAds();

	/**
	 * @breif hideAds 隐藏Ads界面
	 * @param params 配置参数
	 */
	void hideAds(HashMap<String, String> params);

	/**
	 * @breif spendPoints 消费积分
	 * @param pointNum
	 */
	void spendPoints(int pointNum);

	/**
	 * @breif queryPoints 查询积分
	 */
	void queryPoints();

	/**
	 * @breif updatePointsOK  更新积分OK
	 */
	void updatePointsOK();

	/**
	 * @brief setDebugMode  设置日志模式
	 * @param debugMode
	 */
	void setDebugMode(boolean debugMode);

	/**
	 * @breif getSDKVersion
	 * @return SDK 版本号
	 */
	String getSDKVersion();

	/**
	 * @breif getPluginVersion
	 * @return Plugin 版本号
	 */
	String getPluginVersion();
}
