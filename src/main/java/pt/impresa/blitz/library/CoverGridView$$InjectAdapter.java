package pt.impresa.blitz.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.utils.AssetUtils;
import pt.impresa.blitz.utils.DeviceUtils;

/**
 * A binding representing an injection of members into a Java object.
 *
 * @generated
 */
public final class CoverGridView$$InjectAdapter extends Binding<CoverGridView> implements MembersInjector<CoverGridView> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<LibraryModel> _libraryModel;
  private Binding<AssetUtils> _assetUtils;

  public CoverGridView$$InjectAdapter() {
    super(null, "members/pt.impresa.blitz.library.CoverGridView", NOT_SINGLETON, CoverGridView.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("pt.impresa.blitz.utils.DeviceUtils", CoverGridView.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("pt.impresa.blitz.configuration.SettingsService", CoverGridView.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("pt.impresa.blitz.library.model.LibraryModel", CoverGridView.class);
    _assetUtils = (Binding<AssetUtils>) linker.requestBinding("pt.impresa.blitz.utils.AssetUtils", CoverGridView.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> dependencies) {
    dependencies.add(_deviceUtils);
    dependencies.add(_settingsService);
    dependencies.add(_libraryModel);
    dependencies.add(_assetUtils);
  }

  @Override
  public void injectMembers(CoverGridView object) {
    object._deviceUtils = _deviceUtils.get();
    object._settingsService = _settingsService.get();
    object._libraryModel = _libraryModel.get();
    object._assetUtils = _assetUtils.get();
  }

}
