package com.netease.nusdk.base;

/**
 * A channel adapter: the parts the SDK asks of it. OnlineHelperImpl creates it by reflection from
 * the class name that the config class gives.
 */
public interface IAdapterFactory {

	IActivityStub activityStub();

	IUserManager userManager();

	ICharger charger();

	IExtend extend();

	IExitAdapter exitAdapter();
}
