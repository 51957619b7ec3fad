/*
 * Checks that starting the plug-in's content provider registers a factory whose product is a
 * TouTiaoAnalysisProvider holding the application. FNContext is process-wide and getProviders
 * keeps every provider it has built, so the test takes the last one. The second getProviders call
 * must return the same list, which shows each factory runs only once.
 */
package com.fensatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fensatec.libtoutiao.InitializeContentProvider;
import com.fensatec.libtoutiao.TouTiaoAnalysisProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitializeContentProviderTest {
    @Test
    public void startBuildsTheTouTiaoAnalysisOnTheSharedContext() {
        Robolectric.setupContentProvider(InitializeContentProvider.class);

        List<BaseAnalysisProvider> providers = FNContext.getInstance().getAnalysis().getProviders();
        BaseAnalysisProvider provider = providers.get(providers.size() - 1);
        assertTrue(provider instanceof TouTiaoAnalysisProvider);
        assertSame(RuntimeEnvironment.getApplication(), provider.appCtx);
        assertEquals(providers, FNContext.getInstance().getAnalysis().getProviders());
    }
}
