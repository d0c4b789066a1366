/*
 * Builds a dialog from the authentication_fragment layout whose sign-in button passes the typed
 * user name and password to the library model. The model returns the SignIn operation, or null
 * when it will not start one. The fragment then waits for the operation's work-done signal and, if
 * the operation ended with a throwable, shows one failure toast.
 */
package pt.impresa.blitz.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.R;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.library.operation.Operation;
import pt.impresa.blitz.library.operation.SignIn;
import pt.impresa.blitz.signal.Signal;

/**
 * The sign-in dialog: user name and password, signed in through the library model. A failed
 * sign-in says so in a toast.
 */
public class AuthenticationFragment extends DialogFragment {

    @Inject
    LibraryModel _libraryModel;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public AuthenticationFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Injection happens where the dialog is built, before the button can need _libraryModel.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.authentication_fragment, null);
        final EditText userName = view.findViewById(R.id.authentication_user_name);
        final EditText password = view.findViewById(R.id.authentication_password);
        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signIn(userName.getText().toString(), password.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void signIn(String user, String password) {
        // The message is read now, while the fragment is attached; the report may run after the
        // dialog has closed, when getString would throw.
        final String failedMessage = getString(R.string.authentication_failed);
        final SignIn signIn = _libraryModel.signIn(user, password);
        if (signIn == null) {
            // Another state-changing operation is running.
            DpsLog.toast(DpsLogCategory.AUTHENTICATION, failedMessage);
            return;
        }
        // Both the signal handler and the check below may call report; the flag lets only the
        // first caller toast.
        final AtomicBoolean reported = new AtomicBoolean(false);
        final Runnable report = new Runnable() {
            @Override
            public void run() {
                // A sign-in that ended without a throwable succeeded and shows nothing.
                if (!reported.getAndSet(true) && signIn.getThrowable() != null) {
                    DpsLog.toast(DpsLogCategory.AUTHENTICATION, failedMessage);
                }
            }
        };
        signIn.getWorkDoneSignal().addOnce(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> operation) {
                report.run();
            }
        });
        // The sign-in may have ended before the handler was added.
        if (_libraryModel.getCurrentStateChangingOperation() != signIn) {
            // If the model no longer reports this sign-in as its current operation, it has ended
            // and the signal may already have fired, so report runs directly; should the handler
            // also fire, the flag stops a second toast.
            report.run();
        }
    }
}
