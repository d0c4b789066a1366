/*
 * Exposes the library's folio collection to page script under the path libraryService. On first
 * activation it creates the add and remove handlers, subscribes them to the model's folio map and
 * hooks every existing folio; the init data lists each folio under folioMap. Folios added or
 * removed later are sent as folioMap add and remove updates, and per-folio changes go under
 * folioMap['id'].
 */
package pt.impresa.blitz.jsapi;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.signal.collection.SignalingMap;

@Singleton
public class LibraryApi extends FolioApiService
{
    private Signal.Handler<List<Folio>> _folioRemovedHandler = null;
    private Signal.Handler<List<Folio>> _folioAddedHandler = null;
    private LibraryModel _libraryModel = null;

    @Inject
    LibraryApi(LibraryModel libraryModel)
    {
        _libraryModel = libraryModel;
    }

    @Override
    public String getName()
    {
        return "libraryService";
    }


    @Override
    public JSONObject onActivate()
    {
        // init must run first, since it creates the handlers subscribed below.
        init();

        SignalingMap<String, Folio> folios = _libraryModel.getFolios();
        // With a null map nothing is subscribed or hooked, so later library changes are not
        // reported by this instance.
        if (folios!=null)
        {
            folios.getAddSignal().add(_folioAddedHandler);
            folios.getRemoveSignal().add(_folioRemovedHandler);

            for (Folio folio : folios.values())
            {
                addFolioSignals(folio);
            }
        }
        // super.onActivate returns getInitJson, so the init data reflects the folios present after
        // subscribing.
        return super.onActivate();
    }

    @Override
    protected JSONObject getInitJson()
    {
        JSONObject data = null;

        try
        {
            // wrap an init message
            data = new JSONObject();
            data.put("path", getName());
            {
                JSONObject initObj = new JSONObject();
                {
                    JSONArray array = new JSONArray();
                    SignalingMap<String, Folio> libraryFolios = _libraryModel.getFolios();
                    Map<String, Folio> folios = libraryFolios != null ? libraryFolios.clone() : null;
                    // A null folio map still yields an init object with an empty folioMap array.
                    if (folios!=null)
                    {
                        for (Folio folio : folios.values())
                        {
                            array.put(getFolioJson(folio));
                        }
                    }
                    initObj.put("folioMap", array);
                }

                data.put("update", initObj);
            }
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
            // On a JSON failure null is returned, which activate passes on and initializeServices
            // leaves out of _initialize.
            data = null;
        }
        return data;
    }

    @Override
    protected void init()
    {
        super.init();

        _folioAddedHandler = new Signal.Handler<List<Folio>>()
        {
            @Override
            public void onDispatch(List<Folio> value)
            {
                onFolioAdded(value);
            }
        };

        _folioRemovedHandler = new Signal.Handler<List<Folio>>()
        {
            @Override
            public void onDispatch(List<Folio> value)
            {
                onFolioRemoved(value);
            }
        };
    }


    @Override
    protected void sendFolioUpdate(JSONObject jsonUpdate, Folio folio) throws JSONException
    {
        {
            JSONObject sendData = new JSONObject();
            sendData.put("update", jsonUpdate);
            // Per-folio path: folio id 42 gives libraryService.folioMap['42'] once sendUpdate
            // prefixes the service name.
            sendUpdate(sendData, "folioMap['"+folio.getId()+"']");
        }
    }

    private void sendFolioMapUpdate(JSONObject update) throws JSONException
    {
        sendUpdate(update, "folioMap");
    }

    /**
     * Hooks each new folio, then sends all of them in one add update, e.g. two folios give
     * {"add":[folio1,folio2]} at path libraryService.folioMap.
     */
    private void onFolioAdded(List<Folio> value)
    {
        try
        {
            JSONObject folioUpdate = new JSONObject();
            JSONArray folioJsonArray = new JSONArray();
            for (Folio folio : value)
            {
                addFolioSignals(folio);
                folioJsonArray.put(getFolioJson(folio));
            }
            folioUpdate.put("add", folioJsonArray);
            sendFolioMapUpdate(folioUpdate);
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }

    /**
     * Unhooks each removed folio and sends only their ids under remove; an empty list still sends
     * an empty remove array.
     */
    private void onFolioRemoved(List<Folio> value)
    {
        try
        {
            JSONObject folioUpdate = new JSONObject();
            JSONArray folioJsonArray = new JSONArray();
            for (Folio folio : value)
            {
                removeFolioSignals(folio);
                folioJsonArray.put(folio.getId());
            }
            folioUpdate.put("remove", folioJsonArray);
            sendFolioMapUpdate(folioUpdate);
        }
        catch (JSONException e)
        {
            DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
        }
    }
}
