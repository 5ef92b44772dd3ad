/*
 * Builds all five channel parts eagerly when the factory is constructed. Each accessor then
 * returns the same object on every call, so any state held in a part is shared by every caller of
 * this factory instance.
 */
package com.netease.nusdk.npsdk.stub;

import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExitAdapter;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IUserManager;

/**
 * The npsdk channel adapter: one instance of each part.
 */
public class AdapterFactory implements IAdapterFactory {
    /**
     * Field initializers run at construction, so any failure in a part's constructor makes
     * creating the whole factory fail.
     */
    private final IActivityStub activityStub = new ActivityStubImpl();
    private final IUserManager userManager = new UserManagerImpl();
    private final ICharger charger = new ChargerImpl();
    private final IExtend extend = new ExtendImpl();
    private final IExitAdapter exitAdapter = new ExitAdapterImpl();

    @Override
    public IActivityStub activityStub() {
        return activityStub;
    }

    @Override
    public IUserManager userManager() {
        return userManager;
    }

    @Override
    public ICharger charger() {
        return charger;
    }

    @Override
    public IExtend extend() {
        return extend;
    }

    @Override
    public IExitAdapter exitAdapter() {
        return exitAdapter;
    }
}
