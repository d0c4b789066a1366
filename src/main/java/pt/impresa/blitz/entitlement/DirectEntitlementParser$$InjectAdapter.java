package pt.impresa.blitz.entitlement;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

import pt.impresa.blitz.utils.BaseXmlParser;

/**
 * A binding for {@link pt.impresa.blitz.entitlement.DirectEntitlementParser}'s
 * members.
 * <p/>
 * Note: This class was generated using Dagger's compile-time code generation.
 * Modifications to this file will be lost the next time the project is built.
 * To apply changes, modify the source and rebuild the project.
 */
public final class DirectEntitlementParser$$InjectAdapter extends Binding<DirectEntitlementParser> implements MembersInjector<DirectEntitlementParser>, Provider<DirectEntitlementParser> {
  /**
   * Binding for BaseXmlParser's injected members. Every new parser gets them, because its own
   * constructor takes no arguments.
   */
  private Binding<BaseXmlParser> supertype;

  public DirectEntitlementParser$$InjectAdapter() {
    // The true flag marks this binding as a singleton, matching @Singleton on the class.
    super("pt.impresa.blitz.entitlement.DirectEntitlementParser", "members/pt.impresa.blitz.entitlement.DirectEntitlementParser", true, DirectEntitlementParser.class);
  }

  @Override
  public void attach(Linker linker) {
    // Passing false for mustHaveInjections lets this link even if BaseXmlParser declares no
    // @Inject members.
    supertype = (Binding<BaseXmlParser>) linker.requestBinding("members/pt.impresa.blitz.utils.BaseXmlParser", DirectEntitlementParser.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(supertype);
  }

  @Override
  public DirectEntitlementParser get() {
    DirectEntitlementParser result = new DirectEntitlementParser();
    // Supertype members are filled in only after construction, so the constructor must not rely on
    // them.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(DirectEntitlementParser object) {
    supertype.injectMembers(object);
  }

}
