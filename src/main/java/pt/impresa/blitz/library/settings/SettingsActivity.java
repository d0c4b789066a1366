/*
 * Shows one checkbox bound to the tracker service. It starts at the service's current enabled
 * state, and each toggle writes straight back to the service, with no separate save step.
 */
package pt.impresa.blitz.library.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import javax.inject.Inject;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.R;
import pt.impresa.blitz.analytics.TrackerService;
import pt.impresa.blitz.utils.DpsActivity;

/**
 * The settings screen: one checkbox that allows or stops usage tracking.
 */
public class SettingsActivity extends DpsActivity {

    @Inject
    TrackerService _trackerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before _trackerService is read below; otherwise that field is still
        // null.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setContentView(R.layout.settings_activity);
        CheckBox trackingCheckBox = findViewById(R.id.allow_usage_tracking);
        // The box is set before the listener is attached, so this initial state does not call
        // setTrackerEnabled.
        trackingCheckBox.setChecked(_trackerService.getTrackerEnabled());
        trackingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                _trackerService.setTrackerEnabled(isChecked);
            }
        });
    }
}
