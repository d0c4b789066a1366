/*
 * Publishes device and network facts to JavaScript under the path deviceService and keeps the
 * network part current. getInitJson sends the device ID, OS release, device name, whether a
 * purchasing service exists, the online state and the network type. onActivate subscribes to the
 * network-changed signal, so each change pushes a new isOnline and networkType pair.
 */
package pt.impresa.blitz.jsapi;

import android.net.NetworkInfo;
import android.os.Build;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.purchasing.PurchasingServiceFactory;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.NetworkType;
import pt.impresa.blitz.utils.NetworkUtils;

@Singleton
public class DeviceApi extends JsApiService
{
	private Signal.Handler<NetworkInfo> _networkChangeHandler = null;

	DeviceUtils _deviceUtils;
	NetworkUtils _networkUtils;
	PurchasingServiceFactory _purchasingServiceFactory;

	@Inject
	DeviceApi(DeviceUtils deviceUtils, NetworkUtils networkUtils, PurchasingServiceFactory purchasingServiceFactory)
	{
		_deviceUtils = deviceUtils;
		_networkUtils = networkUtils;
		_purchasingServiceFactory = purchasingServiceFactory;
	}

	@Override
	public String getName()
	{
		return "deviceService";
	}

	@Override
	protected JSONObject getInitJson()
	{
		JSONObject initJson;
		try
		{
			initJson = new JSONObject();
			JSONObject updateJson = new JSONObject();

			initJson.put("path", getName());
			updateJson.put("deviceId", _deviceUtils.getDeviceId());
			updateJson.put("os", "Android " + Build.VERSION.RELEASE);
			updateJson.put("deviceName", _deviceUtils.getDeviceName());
			// Purchasing counts as enabled exactly when the factory returns a non-null service.
			boolean isPurchasingEnabled = _purchasingServiceFactory.getPurchasingService() != null;
			updateJson.put("isPurchasingEnabled", isPurchasingEnabled);
			updateJson.put("isOnline", _networkUtils.isOnline());
			updateJson.put("networkType", NetworkType.getNetworkType(_networkUtils.getNetworkInfo()).toString());
			// The visitor ID is the same value as deviceId.
			updateJson.put("omnitureVisitorId", _deviceUtils.getDeviceId());

			initJson.put("update", updateJson);
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			initJson = null;
		}
		return initJson;
	}

	@Override
	public JSONObject onActivate()
	{
		_networkChangeHandler = new Signal.Handler<NetworkInfo>()
		{

			@Override
			public void onDispatch(NetworkInfo newNetworkState)
			{
				JSONObject initJson = new JSONObject();
				JSONObject updateJson = new JSONObject();

				// A null NetworkInfo is treated as disconnected, and a disconnected network always
				// sends networkType UNKNOWN with isOnline false, even when its type is known.
				boolean isNetworkConnected =  newNetworkState != null && newNetworkState.isConnected();

				try
				{
					updateJson.put("networkType", isNetworkConnected ? NetworkType.getNetworkType(newNetworkState).toString() : NetworkType.UNKNOWN.toString());
					updateJson.put("isOnline", isNetworkConnected);
					initJson.put("update", updateJson);

				}
				catch (JSONException e)
				{
					DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
				}

				// The update is sent even when a put has thrown, in which case the object may lack
				// the update key. Like the token update in the authentication service, it carries
				// no path key.
				DeviceApi.this.sendUpdate(initJson);
			}
		};

		// Each call of onActivate adds another handler to the signal and overwrites the stored
		// reference.
		_networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);

		return super.onActivate();
	}
}
