/*
 * Holds only the statically injected SignalFactory, which is filled when ApplicationModule runs
 * static injection. It has no instance state or behavior.
 */
package pt.impresa.blitz.signal.collection;

import javax.inject.Inject;

import pt.impresa.blitz.signal.SignalFactory;

/**
 * Named only by ApplicationModule; nothing else in the app uses it. The module lists it for static
 * injection, which needs one static field to fill.
 */
public class SignalingArrayList {

    @Inject
    static SignalFactory _signalFactory;
}
