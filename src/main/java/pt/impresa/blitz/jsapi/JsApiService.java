/*
 * Base for a service exposed to page script. activate registers a mediator and returns init data,
 * processAction dispatches add and call actions to overridable hooks, and sendUpdate pushes a JSON
 * update under the service's path to every registered mediator. Updates are sent only after the
 * service has been activated.
 */
package pt.impresa.blitz.jsapi;

import com.google.common.base.Strings;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;

public abstract class JsApiService
{
    protected boolean _active = false;
    /**
     * Copy-on-write set: mediators can be added during activation while sendUpdate iterates, and a
     * mediator added twice is held once.
     */
    protected Set<JsApiMediator> _mediators = new CopyOnWriteArraySet<JsApiMediator>();

    public abstract String getName();

    @SuppressWarnings("UnusedParameters")
    protected void add(JsApiAction action)
    {
    }

    @SuppressWarnings("UnusedParameters")
    protected void call(JsApiAction action)
    {
    }

    protected abstract JSONObject getInitJson();

    /**
     * Called only the first time the service is activated; later activations just fetch the init data,
     * so one-time setup belongs here.
     *
     * @return the init data
     */
    public JSONObject onActivate()
    {
        return getInitJson();
    }


    /**
     * Each call adds the mediator to the update targets even when the service is already active,
     * so one service instance can feed several mediators.
     */
    public JSONObject activate(JsApiMediator jsapiMediator)
    {
        JSONObject initJson = null;
        _mediators.add(jsapiMediator);
        if (!_active)
        {
            _active = true;
            initJson = onActivate();
        }
        else
        {
            initJson = getInitJson();
        }

        return initJson;
    }

    public void processAction(JsApiAction action)
    {
        if (action.action.equals("add"))
        {
            add(action);
        }
        else if (action.action.equals("call"))
        {
            call(action);
        }
        else
        {
            DpsLog.w(DpsLogCategory.JS_BRIDGE, "Unknown JS action: %s", action.action);
        }
    }

    protected void sendUpdate(JSONObject jsonUpdate)
    {
        sendUpdate(jsonUpdate, null);
    }

    /**
     * The path is the service name, plus .subName when subName is non-empty; e.g. libraryService
     * with folioMap gives libraryService.folioMap. Before activation the update is dropped.
     */
    protected void sendUpdate(JSONObject jsonUpdate, String subName)
    {
        if(_active)
        {
            String path = getName();
            if (!Strings.isNullOrEmpty(subName))
            {
                path += "." + subName;
            }
            for (JsApiMediator mediator : _mediators)
            {
                mediator.sendJsonUpdate(jsonUpdate, path);
            }
        }
    }

}
