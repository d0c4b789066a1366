/*
 * Exposes the folio currently open in the folio view model to page script under
 * readingService.currentFolio. First activation creates the change handler, hooks the current
 * folio and subscribes to current-folio changes. Each change moves the folio hooks from the old
 * folio to the new one and sends a full currentFolio update. Changes inside the hooked folio go
 * out through sendFolioUpdate at the same currentFolio path.
 */
package pt.impresa.blitz.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.folioview.model.FolioViewModel;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.signal.ChangeSignalMessage;
import pt.impresa.blitz.signal.Signal;

@Singleton
public class ReadingApi extends FolioApiService
{
    private Signal.Handler<ChangeSignalMessage<Folio>> _currentFolioChanged = null;

    private FolioViewModel _folioViewModel = null;

    @Inject
    public ReadingApi(FolioViewModel folioViewModel)
    {
        _folioViewModel = folioViewModel;
    }

    @Override
    public String getName()
    {
        return "readingService";
    }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject data = null;
        try
        {
            data = getFolioUpdateJson(getCurrentFolio());
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }

        return data;
    }


    @Override
    public JSONObject onActivate()
    {
        // init creates _currentFolioChanged, so it must run before that handler is subscribed
        // below.
        init();

        addFolioSignals(getCurrentFolio());
        _folioViewModel.getCurrentFolioChangedSignal().add(_currentFolioChanged);

        return super.onActivate();
    }

    @Override
    protected void sendFolioUpdate(JSONObject jsonUpdate, Folio folio) throws JSONException
    {
        JSONObject sendData = new JSONObject();
        sendData.put("update", jsonUpdate);
        // Every folio change uses the currentFolio path, since onCurrentFolioChanged keeps just
        // the current folio hooked.
        sendUpdate(sendData, "currentFolio");
    }

    @Override
    protected void init()
    {
        super.init();

        _currentFolioChanged = new Signal.Handler<ChangeSignalMessage<Folio>>()
        {
            @Override
            public void onDispatch(ChangeSignalMessage<Folio> value)
            {
                onCurrentFolioChanged(value.getOldValue(), value.getNewValue());
            }
        };
    }

    private Folio getCurrentFolio()
    {
        return _folioViewModel.getCurrentFolio();
    }

    private void onCurrentFolioChanged(Folio oldFolio, Folio newFolio)
    {
        removeFolioSignals(oldFolio);
        // A null new folio only unhooks the old one and sends nothing, so the page keeps its
        // previous currentFolio.
        if (newFolio!=null)
        {
            addFolioSignals(newFolio);

            JSONObject jsonUpdate;
            try
            {
                jsonUpdate = getFolioUpdateJson(newFolio);
                // sendUpdate without a sub-name overwrites the path field with the same
                // readingService value.
                sendUpdate(jsonUpdate);
            }
            catch (JSONException e)
            {
                DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            }
        }
    }

    /**
     * Builds {"path":"readingService","update":{"currentFolio":...}}, used both as init data and
     * as the change update.
     */
    private JSONObject getFolioUpdateJson(Folio folio) throws JSONException
    {
        JSONObject jsonUpdate;
        // wrap an init message
        jsonUpdate = new JSONObject();
        jsonUpdate.put("path", getName());
        {
            JSONObject initObj = new JSONObject();
            initObj.put("currentFolio", getFolioJson(folio));
            jsonUpdate.put("update", initObj);
        }
        return jsonUpdate;
    }
}
