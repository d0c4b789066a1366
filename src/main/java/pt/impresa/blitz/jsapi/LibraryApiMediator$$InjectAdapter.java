/*
 * Injects the eight service fields of a LibraryApiMediator and then the fields inherited from
 * JsApiMediator. attach resolves each service binding by its class key and the supertype's members
 * binding, and getDependencies reports all of them as members dependencies. injectMembers copies
 * each bound instance into its field before delegating to the supertype binding. The service
 * fields are package-private, which lets this binding assign them directly.
 */
package pt.impresa.blitz.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that injects the fields of {@link LibraryApiMediator} and of its supertype.
 */
public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator> implements MembersInjector<LibraryApiMediator> {
  private Binding<AuthenticationApi> _authenticationApi;
  private Binding<LibraryApi> _libraryApi;
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<SettingsApi> _settingsApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<JsApiMediator> supertype;

  public LibraryApiMediator$$InjectAdapter() {
    // Null provide key: the mediator is built by its own constructor with a WebView and only has
    // its fields filled here.
    super(null, "members/pt.impresa.blitz.jsapi.LibraryApiMediator", false, LibraryApiMediator.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    _authenticationApi = (Binding<AuthenticationApi>)linker.requestBinding("pt.impresa.blitz.jsapi.AuthenticationApi", LibraryApiMediator.class);
    _libraryApi = (Binding<LibraryApi>)linker.requestBinding("pt.impresa.blitz.jsapi.LibraryApi", LibraryApiMediator.class);
    _transactionApi = (Binding<TransactionApi>)linker.requestBinding("pt.impresa.blitz.jsapi.TransactionApi", LibraryApiMediator.class);
    _dialogApi = (Binding<DialogApi>)linker.requestBinding("pt.impresa.blitz.jsapi.DialogApi", LibraryApiMediator.class);
    _deviceApi = (Binding<DeviceApi>)linker.requestBinding("pt.impresa.blitz.jsapi.DeviceApi", LibraryApiMediator.class);
    _settingsApi = (Binding<SettingsApi>)linker.requestBinding("pt.impresa.blitz.jsapi.SettingsApi", LibraryApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>)linker.requestBinding("pt.impresa.blitz.jsapi.ConfigurationApi", LibraryApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>)linker.requestBinding("pt.impresa.blitz.jsapi.AnalyticsApi", LibraryApiMediator.class);
    // Requests the members binding of the superclass so _threadUtils is injected through the
    // JsApiMediator binding rather than repeated here.
    supertype = (Binding<JsApiMediator>)linker.requestBinding("members/pt.impresa.blitz.jsapi.JsApiMediator", LibraryApiMediator.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_authenticationApi);
    injectMembersBindings.add(_libraryApi);
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_settingsApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(LibraryApiMediator object) {
    // For a singleton service such as LibraryApi, get returns the shared instance, so several
    // mediators register the same object and its _mediators set collects all of them.
    object._authenticationApi = _authenticationApi.get();
    object._libraryApi = _libraryApi.get();
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._settingsApi = _settingsApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    // Supertype fields are filled last; order does not matter here because injection only assigns
    // fields.
    supertype.injectMembers(object);
  }

}
