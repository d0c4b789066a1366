package com.adobe.reader;

import android.app.Application;

import javax.inject.Inject;

/**
 * Stand-in for the PDF reader library's application class, which is not available. The
 * application module lists it for static injection, so it holds the one static field that the
 * injection fills; nothing reads it.
 */
public class ARApp {

    @Inject
    static Application _application;
}
