/*
 * Builds DeviceApi for Dagger as a singleton binding. attach looks up the DeviceUtils,
 * NetworkUtils and PurchasingServiceFactory bindings plus the JsApiService members binding, and
 * getDependencies reports all four to the graph. get passes the three resolved values to the
 * constructor and then injects inherited fields. attach must have run before get or injectMembers.
 */
package pt.impresa.blitz.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.purchasing.PurchasingServiceFactory;
import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.NetworkUtils;

/**
 * Dagger binding that creates and injects {@link pt.impresa.blitz.jsapi.DeviceApi}.
 */
public final class DeviceApi$$InjectAdapter extends Binding<DeviceApi> implements MembersInjector<DeviceApi>, Provider<DeviceApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<NetworkUtils> networkUtils;
  private Binding<PurchasingServiceFactory> purchasingServiceFactory;
  private Binding<JsApiService> supertype;

  public DeviceApi$$InjectAdapter() {
    super("pt.impresa.blitz.jsapi.DeviceApi", "members/pt.impresa.blitz.jsapi.DeviceApi", true, DeviceApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("pt.impresa.blitz.utils.DeviceUtils", DeviceApi.class);
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("pt.impresa.blitz.utils.NetworkUtils", DeviceApi.class);
    purchasingServiceFactory = (Binding<PurchasingServiceFactory>) linker.requestBinding("pt.impresa.blitz.purchasing.PurchasingServiceFactory", DeviceApi.class);
    // Requested by its members key, so this binding injects the fields declared in JsApiService
    // rather than creating an instance.
    supertype = (Binding<JsApiService>) linker.requestBinding("members/pt.impresa.blitz.jsapi.JsApiService", DeviceApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(networkUtils);
    getBindings.add(purchasingServiceFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public DeviceApi get() {
    DeviceApi result = new DeviceApi(deviceUtils.get(), networkUtils.get(), purchasingServiceFactory.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DeviceApi object) {
    // Only inherited fields are injected here; DeviceApi's own fields are set through its
    // constructor in get.
    supertype.injectMembers(object);
  }

}
