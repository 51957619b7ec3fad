package com.fensatec;

import java.util.ArrayList;
import java.util.List;

/** Builds the analysis providers that the plug-ins register; the game forwards its events to them. */
public class FNAnalysis {
    public interface AnalysisFactory {
        BaseAnalysisProvider create(FNContext fnCtx);
    }

    private final FNContext fnCtx;
    private final List<AnalysisFactory> factories = new ArrayList<>();
    private final List<BaseAnalysisProvider> providers = new ArrayList<>();

    FNAnalysis(FNContext fnCtx) {
        this.fnCtx = fnCtx;
    }

    public synchronized void addAnalysisFactory(AnalysisFactory factory) {
        factories.add(factory);
    }

    /** Runs each factory not yet run, once, and returns every provider built so far. */
    public synchronized List<BaseAnalysisProvider> getProviders() {
        for (AnalysisFactory factory : factories) {
            providers.add(factory.create(fnCtx));
        }
        factories.clear();
        return new ArrayList<>(providers);
    }
}
