package com.adobe.dps.sdk;

/**
 * Stand-in for the viewer SDK service of the publishing platform, which is not available. The
 * application module names this class and its binder, so the module adapter loads them; nothing
 * calls a member.
 */
public class ViewerSdkService {

    public static class SdkBinder {
    }
}
