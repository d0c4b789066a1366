/*
 * Tells Dagger how to build ConfigurationApi. attach resolves bindings for DeviceUtils,
 * ExternalIntentHandler and the JsApiService members. getDependencies hands the first two to the
 * graph as get dependencies and the last as a members dependency. get constructs the object from
 * the two resolved values before injecting inherited fields. attach must come before get, since
 * the binding fields are null until it runs.
 */
package pt.impresa.blitz.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.ExternalIntentHandler;

/**
 * Dagger binding that creates and injects {@link pt.impresa.blitz.jsapi.ConfigurationApi}.
 */
public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi> implements MembersInjector<ConfigurationApi>, Provider<ConfigurationApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<ExternalIntentHandler> externalIntentHandler;
  private Binding<JsApiService> supertype;

  public ConfigurationApi$$InjectAdapter() {
    // The false flag leaves this binding unscoped, so each get builds a new ConfigurationApi, in
    // line with the class having no @Singleton.
    super("pt.impresa.blitz.jsapi.ConfigurationApi", "members/pt.impresa.blitz.jsapi.ConfigurationApi", false, ConfigurationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("pt.impresa.blitz.utils.DeviceUtils", ConfigurationApi.class);
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("pt.impresa.blitz.utils.ExternalIntentHandler", ConfigurationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pt.impresa.blitz.jsapi.JsApiService", ConfigurationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(externalIntentHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConfigurationApi get() {
    ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigurationApi object) {
    supertype.injectMembers(object);
  }

}
