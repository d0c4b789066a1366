package pt.impresa.blitz.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.analytics.TrackerService;

/**
 * A binding representing an injection of members into a Java object.
 *
 * @generated
 */
public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi> implements MembersInjector<SettingsApi>, Provider<SettingsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public SettingsApi$$InjectAdapter() {
    super("pt.impresa.blitz.jsapi.SettingsApi", "members/pt.impresa.blitz.jsapi.SettingsApi", NOT_SINGLETON, SettingsApi.class);
  }

  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("pt.impresa.blitz.analytics.TrackerService", SettingsApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pt.impresa.blitz.jsapi.JsApiService", SettingsApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> dependencies) {
    injectedBindings.add(trackerService);
    dependencies.add(supertype);
  }

  @Override
  public SettingsApi get() {
    SettingsApi result = new SettingsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SettingsApi object) {
    supertype.injectMembers(object);
  }

}
