/*
 * Exposes sign-in state to JavaScript under the path authenticationService and lets scripts ask
 * for the sign-in screen. onActivate subscribes to the provider's authentication signal, and also
 * to its token signal when the provider is an EntitlementService. Each dispatch pushes a payload
 * built by getUpdateJson through sendUpdate. call handles only displaySignIn.
 */
package pt.impresa.blitz.jsapi;

import android.app.Activity;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pt.impresa.blitz.LibraryActivity;
import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.auth.AuthenticationProvider;
import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.entitlement.EntitlementService;
import pt.impresa.blitz.signal.Signal;

@Singleton
public class AuthenticationApi extends JsApiService
{
	private AuthenticationProvider _authenticationProvider;
	/**
	 * Both handlers stay null until onActivate runs. Each later onActivate creates a new handler,
	 * adds it to the signal and replaces the stored reference.
	 */
	private Signal.Handler<Boolean> _authenticationChangedHandler = null;
	private Signal.Handler<String> _tokenChangedHandler = null;

	@Inject
	AuthenticationApi(AuthenticationProvider authenticationProvider)
	{
		_authenticationProvider = authenticationProvider;
	}

	@Override
	public String getName()
	{
		return "authenticationService";
	}

	@Override
	public JSONObject onActivate()
	{
		_authenticationChangedHandler = new Signal.Handler<Boolean>()
		{
			@Override
			public void onDispatch(Boolean newAuthState)
			{
				try
				{
					// With a null path, org.json leaves out the path key, so only the update
					// object with the new state, user name and token is sent.
					sendUpdate(getUpdateJson(null, newAuthState));
				}
				catch (JSONException e)
				{
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}
			}
		};

		_authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

		if(_authenticationProvider instanceof EntitlementService) {
			_tokenChangedHandler = new Signal.Handler<String>()
			{
				@Override
				public void onDispatch(String s)
				{
					try {
						// A null state leaves out isUserAuthenticated and userName, so a token
						// change sends only the current token.
						sendUpdate(getTokenUpdateJson(null));
					} catch (JSONException e) {
						DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
					}
				}
			};
			((EntitlementService)_authenticationProvider).getTokenChangedSignal().add(_tokenChangedHandler);
		}

		return super.onActivate();
	}

	@Override
	protected JSONObject getInitJson()
	{
		JSONObject initJson;
		try
		{
			initJson = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			initJson = null;
		}

		return initJson;
	}

	@Override
	protected void call(JsApiAction action)
	{
		try
		{
			String methodName = action.data.getString("method");
			// Any method other than displaySignIn returns without the warning that the other
			// services log.
			if(!methodName.equals("displaySignIn"))
				return;

			if (!_authenticationProvider.isAuthenticated())
			{
				final Activity currentActivity = MainApplication.getCurrentActivity();

				// If the user is already signed in, or the current activity is not a
				// LibraryActivity, the call does nothing.
				if(currentActivity instanceof LibraryActivity) {
					currentActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							((LibraryActivity) currentActivity).showAuthentication();
						}
					});


				}
			}
		}
		catch (JSONException e)
		{
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
	}

	private JSONObject getTokenUpdateJson(String tokenUpdate)
			throws JSONException {
		return getUpdateJson(tokenUpdate, null);
	}

	/**
	 * Builds {path, update:{isUserAuthenticated, userName, token}}, where token and userName come
	 * only from an EntitlementService and default to empty strings. For example, a signed-in
	 * provider that is not an entitlement service gives update {isUserAuthenticated:true,
	 * userName:"", token:""}.
	 */
	private JSONObject getUpdateJson(String initialPath, Boolean isUserAuthenticated)
			throws JSONException
	{
		String token = null;
		String userName = null;

		if(_authenticationProvider instanceof EntitlementService) {
			EntitlementService entitlementService = (EntitlementService) _authenticationProvider;
			token = entitlementService.getToken();
			userName = entitlementService.getUserName();
		}

		JSONObject initJson = new JSONObject();
		JSONObject updateJson = new JSONObject();

		initJson.put("path", initialPath);

		if (isUserAuthenticated != null) {
			updateJson.put("isUserAuthenticated", isUserAuthenticated);
			updateJson.put("userName", (userName == null) ? "" : userName );
		}

		updateJson.put("token", (token == null) ? "" : token);

		initJson.put("update", updateJson);

		return initJson;
	}
}
