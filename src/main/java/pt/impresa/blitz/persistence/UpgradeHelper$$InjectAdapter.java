/*
 * Creates and fills UpgradeHelper instances for the Dagger object graph. attach asks the Linker
 * for one binding per injected field, and getDependencies reports those four bindings to the
 * graph. get constructs the helper and then hands it to injectMembers, which copies each binding's
 * value into the matching package-visible field. attach must run before get or injectMembers,
 * because the binding fields stay null until it does.
 */
package pt.impresa.blitz.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.entitlement.EntitlementService;
import pt.impresa.blitz.utils.FileUtils;
import pt.impresa.blitz.utils.SharedPreferencesFactory;
import pt.impresa.blitz.utils.concurrent.BackgroundExecutor;

public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper> implements MembersInjector<UpgradeHelper>, Provider<UpgradeHelper> {
  private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<FileUtils> _fileUtils;
  private Binding<BackgroundExecutor> _backgroundExecutor;

  public UpgradeHelper$$InjectAdapter() {
    // The first key provides instances and the second injects members; true marks the binding as a
    // singleton, matching @Singleton on UpgradeHelper.
    super("pt.impresa.blitz.persistence.UpgradeHelper", "members/pt.impresa.blitz.persistence.UpgradeHelper", true, UpgradeHelper.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is the fully qualified class name of the field type, and UpgradeHelper.class is
    // passed as the class that requires it.
    _sharedPreferencesFactory = (Binding<SharedPreferencesFactory>) linker.requestBinding("pt.impresa.blitz.utils.SharedPreferencesFactory", UpgradeHelper.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("pt.impresa.blitz.entitlement.EntitlementService", UpgradeHelper.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("pt.impresa.blitz.utils.FileUtils", UpgradeHelper.class);
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("pt.impresa.blitz.utils.concurrent.BackgroundExecutor", UpgradeHelper.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // These go into injectMembersBindings rather than getBindings because they fill fields after
    // construction, not constructor arguments.
    injectMembersBindings.add(_sharedPreferencesFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override
  public UpgradeHelper get() {
    UpgradeHelper result = new UpgradeHelper();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UpgradeHelper object) {
    object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
    object._entitlementService = _entitlementService.get();
    object._fileUtils = _fileUtils.get();
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}
