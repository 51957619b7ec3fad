/*
 * Registers a factory with the shared FNContext's analysis registry when the content provider is
 * created; the factory builds a TouTiaoAnalysisProvider on that context. It then hands control to
 * the base provider's own onCreate.
 */
package com.fensatec.libtoutiao;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    @Override
    public boolean onCreate() {
        Log.d("provider", "TouTiao provider");
        FNContext.getInstance().getAnalysis().addAnalysisFactory(fnCtx -> {
            Log.d("[FN]", "[libTouTiao][InitializeContentProvider]onCreate");
            return new TouTiaoAnalysisProvider(FNContext.getInstance());
        });
        return super.onCreate();
    }
}
