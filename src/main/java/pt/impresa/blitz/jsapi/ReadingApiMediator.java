/*
 * Registers seven injected JavaScript services in the inherited _services collection, each keyed
 * by its own getName(), and supplies the event type names the base mediator uses to announce
 * readiness and deliver actions.
 */
package pt.impresa.blitz.jsapi;

import android.webkit.WebView;

import javax.inject.Inject;

/**
 *
 * Class that implements the "ReadingAPI"
 *
 */
public class ReadingApiMediator extends JsApiMediator
{
    @Inject TransactionApi _transactionApi;
    @Inject DialogApi _dialogApi;
    @Inject DeviceApi _deviceApi;
    @Inject ConfigurationApi _configurationApi;
    @Inject AnalyticsApi _analyticsApi;
    @Inject ReadingApi _readingApi;
    @Inject FolioDataApi _folioDataApi;

    public ReadingApiMediator(WebView webview)
    {
        super(webview);
        // A service whose getName() equals an earlier one's would be stored under the same key.
        _services.put(_readingApi.getName(), _readingApi);
        _services.put(_transactionApi.getName(), _transactionApi);
        _services.put(_dialogApi.getName(), _dialogApi);
        _services.put(_deviceApi.getName(), _deviceApi);
        _services.put(_configurationApi.getName(), _configurationApi);
        _services.put(_analyticsApi.getName(), _analyticsApi);
        _services.put(_folioDataApi.getName(), _folioDataApi);
    }

    @Override
    protected String getJsApiReadyEventType()
    {
        // The event type names keep the "ReadingAPI" prefix.
        return "ReadingAPIReady";
    }

    @Override
    protected String getJsApiActionsEventType()
    {
        return "ReadingAPIActions";
    }
}
