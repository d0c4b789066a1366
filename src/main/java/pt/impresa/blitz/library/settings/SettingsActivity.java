package pt.impresa.blitz.library.settings;

import pt.impresa.blitz.utils.DpsActivity;

/**
 * TODO issue 8
 */
public class SettingsActivity extends DpsActivity {
}
