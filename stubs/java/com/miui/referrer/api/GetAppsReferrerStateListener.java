// Stand-in for the listener type of the GetApps install-referrer library, which AppsFlyer uses
// when an app ships that library. It is not served here, and the JVM's verifier needs the type
// to load AppsFlyer; with no GetApps client present AppsFlyer never calls it.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
