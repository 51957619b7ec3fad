/*
 * Declares every game event an analysis provider must handle. The core builds each subclass
 * through a registered factory that is given the shared FNContext, and the game then calls these
 * callbacks on each provider. The constructor only copies the application context out of
 * FNContext, so that context must already be set when a factory runs, or appCtx stays null.
 */
package com.fensatec;

import android.content.Context;

import com.fensatec.pay.FNOrderResult;

/** One analysis service: receives the game's events. */
public abstract class BaseAnalysisProvider {
    protected Context appCtx;

    public BaseAnalysisProvider(FNContext fnCtx) {
        appCtx = fnCtx.getApplicationContext();
    }

    public abstract void onLifecycleApplicationCreate();

    public abstract void onPrivacyAuthorization(boolean isConfirm);

    public abstract void onAccountRequestFinished();

    public abstract void onLifecycleActivityResume();

    public abstract void onLifecycleActivityPause();

    public abstract void onPlayerRegister(String platform, String account);

    public abstract void onRegistration();

    public abstract void onPlayerLogin(String platform, String account, int serviceId, int areaId, int playerId,
            boolean isAutoLogin);

    public abstract void onCreateRole(String roleName, int areaId, String iAccount);

    public abstract void onPlayerLevelUp(int playerLevel);

    public abstract void onBindAccount(String account, boolean isBind);

    public abstract void onGuideFinish();

    public abstract void onOrder(FNOrderResult orderResult);

    public abstract void onSettle(FNOrderResult orderResult);

    public abstract void onPayFail(FNOrderResult orderResult);

    public abstract void onPayCanceled(FNOrderResult orderResult);
}
