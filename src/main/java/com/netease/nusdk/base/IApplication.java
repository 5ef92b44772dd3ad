/*
 * Application base class that keeps MultiDex support and installs the SDK's uncaught-exception
 * handler after the superclass onCreate.
 */
package com.netease.nusdk.base;

import androidx.multidex.MultiDexApplication;

import com.netease.nusdk.helper.NEExceptionHandler;

public class IApplication extends MultiDexApplication {

	@Override
	public void onCreate() {
		super.onCreate();

		
		 // Setup handler for uncaught exceptions. 
		NEExceptionHandler.getInstance().init(this);
	}	
	

}
