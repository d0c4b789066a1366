/*
 * Injects the ThreadUtils field of an existing JsApiMediator: attach resolves the binding by its
 * key, getDependencies reports it, and injectMembers copies its instance in, so attach must run
 * first.
 */
package pt.impresa.blitz.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import pt.impresa.blitz.utils.concurrent.ThreadUtils;

/**
 * Dagger binding that injects the fields of {@link JsApiMediator}.
 */
public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator> implements MembersInjector<JsApiMediator> {
  private Binding<ThreadUtils> _threadUtils;

  public JsApiMediator$$InjectAdapter() {
    // The null provide key means this binding only fills fields of a mediator built elsewhere and
    // never constructs one.
    super(null, "members/pt.impresa.blitz.jsapi.JsApiMediator", false, JsApiMediator.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("pt.impresa.blitz.utils.concurrent.ThreadUtils", JsApiMediator.class);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_threadUtils);
  }

  @Override
  public void injectMembers(JsApiMediator object) {
    object._threadUtils = _threadUtils.get();
  }

}
