/*
 * Supplies AuthenticationApi to Dagger as a singleton binding. attach resolves the
 * AuthenticationProvider binding and the JsApiService members binding, and getDependencies lists
 * both for graph validation. get calls the constructor with the provider and then delegates field
 * injection to the superclass binding. attach must have run before get, because the fields it
 * assigns start out null.
 */
package pt.impresa.blitz.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.auth.AuthenticationProvider;

/**
 * Dagger binding that creates and injects {@link pt.impresa.blitz.jsapi.AuthenticationApi}.
 */
public final class AuthenticationApi$$InjectAdapter extends Binding<AuthenticationApi> implements MembersInjector<AuthenticationApi>, Provider<AuthenticationApi> {
  private Binding<AuthenticationProvider> authenticationProvider;
  private Binding<JsApiService> supertype;

  public AuthenticationApi$$InjectAdapter() {
    super("pt.impresa.blitz.jsapi.AuthenticationApi", "members/pt.impresa.blitz.jsapi.AuthenticationApi", true, AuthenticationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("pt.impresa.blitz.auth.AuthenticationProvider", AuthenticationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pt.impresa.blitz.jsapi.JsApiService", AuthenticationApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(authenticationProvider);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AuthenticationApi get() {
    // Constructor injection happens first and inherited fields are injected afterwards, so those
    // fields are not yet set inside the constructor.
    AuthenticationApi result = new AuthenticationApi(authenticationProvider.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationApi object) {
    supertype.injectMembers(object);
  }

}
