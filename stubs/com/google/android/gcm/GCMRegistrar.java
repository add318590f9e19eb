/*
 * Stand-in for the push client's GCMRegistrar (outside code that can't be had; no push service is
 * reached). Registration ids are made and kept on the device; register delivers the new id to the
 * app's intent service that declares the REGISTRATION action in the manifest, as the real client
 * does through its broadcast.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /**
     * Checks nothing here; the real GCMRegistrar throws UnsupportedOperationException when the
     * device can't use GCM.
     */
    public static void checkDevice(Context context) {
    }

    /**
     * @throws IllegalStateException when no service of the app handles the REGISTRATION action
     */
    public static void checkManifest(Context context) {
        registrationService(context);
    }

    /**
     * Sender ids are ignored; the real register sends them to the push service.
     */
    public static void register(Context context, String... senderIds) {
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString()));
    }

    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        setRegistrationId(context, "");
        setRegisteredOnServer(context, false);
        deliver(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, regId));
    }

    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    private static void deliver(Context context, Intent intent) {
        intent.setClassName(context, registrationService(context));
        context.startService(intent);
    }

    private static String registrationService(Context context) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName()), 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("No service handles " + ACTION_REGISTRATION + " in the manifest");
        }
        return services.get(0).serviceInfo.name;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
