/*
 * Builds ReadingApi for the object graph. attach resolves the FolioViewModel binding for the
 * constructor and the FolioApiService members binding. get constructs the instance and then
 * injects the inherited fields. getDependencies reports the first as a provision dependency and
 * the second as a members dependency.
 */
package pt.impresa.blitz.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.folioview.model.FolioViewModel;

/**
 * Dagger binding that constructs {@link ReadingApi} and injects the members of its supertype.
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi> implements MembersInjector<ReadingApi>, Provider<ReadingApi> {
  private Binding<FolioViewModel> folioViewModel;
  private Binding<FolioApiService> supertype;

  public ReadingApi$$InjectAdapter() {
    // True marks a singleton binding, matching @Singleton on ReadingApi, so the graph hands out
    // one shared instance.
    super("pt.impresa.blitz.jsapi.ReadingApi", "members/pt.impresa.blitz.jsapi.ReadingApi", true, ReadingApi.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    folioViewModel = (Binding<FolioViewModel>)linker.requestBinding("pt.impresa.blitz.folioview.model.FolioViewModel", ReadingApi.class);
    supertype = (Binding<FolioApiService>)linker.requestBinding("members/pt.impresa.blitz.jsapi.FolioApiService", ReadingApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(folioViewModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ReadingApi get() {
    ReadingApi result = new ReadingApi(folioViewModel.get());
    // Members are injected after construction, so the constructor cannot use inherited injected
    // fields.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ReadingApi object) {
    supertype.injectMembers(object);
  }

}
