package pt.impresa.blitz.auth;

import android.app.DialogFragment;

/**
 * TODO issue 4: the sign-in dialog.
 */
public class AuthenticationFragment extends DialogFragment {
}
