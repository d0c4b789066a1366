/*
 * Supplies DirectEntitlementService through constructor injection: attach looks up five bindings
 * by key from the Linker, getDependencies reports all of them as get-bindings with none for member
 * injection, and get builds the service from each binding's instance. attach must run before get,
 * because get reads the fields that attach fills.
 */
package pt.impresa.blitz.entitlement;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.DeviceUtils;
import pt.impresa.blitz.utils.HttpUtils;

/**
 * A binding for {@link pt.impresa.blitz.entitlement.DirectEntitlementService}'s
 * constructor dependencies.
 * <p/>
 * Note: This class was generated using Dagger's compile-time code generation.
 * Modifications to this file will be lost the next time the project is built.
 * To apply changes, modify the source and rebuild the project.
 */
public final class DirectEntitlementService$$InjectAdapter extends Binding<DirectEntitlementService> implements Provider<DirectEntitlementService> {
  /**
   * One binding per constructor argument, filled by attach and null until then.
   */
  private Binding<SignalFactory> signalFactory;
  private Binding<HttpUtils> httpUtils;
  private Binding<SettingsService> settingsService;
  private Binding<DeviceUtils> deviceUtils;
  private Binding<DirectEntitlementParser> xmlParser;

  public DirectEntitlementService$$InjectAdapter() {
    // Registered under the service's class name and its members key, with the boolean set to true,
    // matching the service's @Singleton annotation.
    super("pt.impresa.blitz.entitlement.DirectEntitlementService", "members/pt.impresa.blitz.entitlement.DirectEntitlementService", true, DirectEntitlementService.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name, so a renamed or moved class must
    // still match these strings.
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("pt.impresa.blitz.signal.SignalFactory", DirectEntitlementService.class);
    httpUtils = (Binding<HttpUtils>) linker.requestBinding("pt.impresa.blitz.utils.HttpUtils", DirectEntitlementService.class);
    settingsService = (Binding<SettingsService>) linker.requestBinding("pt.impresa.blitz.configuration.SettingsService", DirectEntitlementService.class);
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("pt.impresa.blitz.utils.DeviceUtils", DirectEntitlementService.class);
    xmlParser = (Binding<DirectEntitlementParser>) linker.requestBinding("pt.impresa.blitz.entitlement.DirectEntitlementParser", DirectEntitlementService.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(signalFactory);
    getBindings.add(httpUtils);
    getBindings.add(settingsService);
    getBindings.add(deviceUtils);
    getBindings.add(xmlParser);
  }

  @Override
  public DirectEntitlementService get() {
    // Argument order must match the service constructor: signal factory, HTTP utilities, settings,
    // device utilities, then the parser.
    return new DirectEntitlementService(signalFactory.get(), httpUtils.get(), settingsService.get(), deviceUtils.get(), xmlParser.get());
  }

}
