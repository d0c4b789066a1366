/*
 * Builds LibraryApi for the object graph. attach resolves the LibraryModel binding for the
 * constructor and the FolioApiService members binding. get constructs the instance with the model
 * and then injects the inherited fields. getDependencies reports the first as a provision
 * dependency and the second as a members dependency.
 */
package pt.impresa.blitz.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.library.model.LibraryModel;

/**
 * Dagger binding that constructs {@link LibraryApi} and injects the members of its supertype.
 */
public final class LibraryApi$$InjectAdapter extends Binding<LibraryApi> implements MembersInjector<LibraryApi>, Provider<LibraryApi> {
  private Binding<LibraryModel> libraryModel;
  private Binding<FolioApiService> supertype;

  public LibraryApi$$InjectAdapter() {
    // Passing true marks the binding as a singleton, matching @Singleton on LibraryApi, so the
    // graph hands out one shared instance.
    super("pt.impresa.blitz.jsapi.LibraryApi", "members/pt.impresa.blitz.jsapi.LibraryApi", true, LibraryApi.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    libraryModel = (Binding<LibraryModel>)linker.requestBinding("pt.impresa.blitz.library.model.LibraryModel", LibraryApi.class);
    supertype = (Binding<FolioApiService>)linker.requestBinding("members/pt.impresa.blitz.jsapi.FolioApiService", LibraryApi.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(libraryModel);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LibraryApi get() {
    LibraryApi result = new LibraryApi(libraryModel.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LibraryApi object) {
    supertype.injectMembers(object);
  }

}
