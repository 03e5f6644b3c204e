/*
 * React Native bridge module exposing two methods to JavaScript. launch stores a brand value
 * chosen from the base URL, then opens SmsActivity with the token, username and URL as extras.
 * validate hands its arguments and promise to SmsMethodsKt.validateSMS. Both methods read a static
 * context that the constructor sets.
 */
package com.galridex.smsverification;

import android.content.Intent;

import com.galridex.smsverification.preference.TinyDB;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class smsVerificationModule extends ReactContextBaseJavaModule {
    /**
     * Static, so each new module instance overwrites it for every caller.
     */
    private static ReactApplicationContext reactContext = null;

    smsVerificationModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "smsVerificationModule";
    }

    @ReactMethod
    public void launch(String baseUrl, String token, String username) {
        TinyDB tinyDB = new TinyDB(reactContext);

        // The first substring match wins. If neither matches, nothing is written and any earlier
        // stored brand stays.
        if (baseUrl.contains("brand-one.example")) {
            tinyDB.putString("brand", "caliente.mx");
        } else if (baseUrl.contains("brand-two.example")) {
            tinyDB.putString("brand", "winner.mx");
        }

        Intent intent = new Intent(reactContext, SmsActivity.class);
        intent.putExtra("TOKEN", token);
        intent.putExtra("USERNAME", username);
        intent.putExtra("baseUrl", baseUrl);

        // Android requires this flag when an activity is started from a non-Activity context such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
    }

    @ReactMethod
    public void validate(String baseUrl, String token, String username, Promise promise) {
        // The order differs from this method's signature: token and username come before baseUrl.
        SmsMethodsKt.validateSMS(reactContext, token, username, baseUrl, promise);
    }
}
