package pt.impresa.blitz.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.SignalFactory;

/**
 * TODO issue 8
 */
@Singleton
public class TrackerService {

    private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal = new SignalFactory.SignalImpl<Boolean>();

    @Inject
    public TrackerService() {
    }

    public boolean getTrackerEnabled() {
        return true;
    }

    public void setTrackerEnabled(boolean enabled) {
    }

    public Signal<Boolean> getTrackerEnabledSignal() {
        return _trackerEnabledSignal;
    }

    public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId,
                                        String folioTitle, String folioManifestId, String purchasePrice,
                                        String a, String b, String screenId, String stackId, String stackTitle,
                                        String customVariable1, String customVariable2, String customVariable3,
                                        String customVariable4, String customVariable5, String customVariable6,
                                        String customVariable7, String customVariable8, String customVariable9,
                                        String customVariable10) {
    }

    public void trackCustom(TrackEventType eventType, String productId, String folioManifestId, String purchasePrice,
                            String screenId, String stackId, String stackTitle,
                            String customVariable1, String customVariable2, String customVariable3,
                            String customVariable4, String customVariable5, String customVariable6,
                            String customVariable7, String customVariable8, String customVariable9,
                            String customVariable10) {
    }
}
