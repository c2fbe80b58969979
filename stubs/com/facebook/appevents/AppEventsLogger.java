// Stand-in for the Facebook Android SDK's AppEventsLogger (an analytics service, not rebuilt here):
// what is logged is kept in order as readable lines in `logged`.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.TreeSet;

public class AppEventsLogger {
    public static final List<String> logged = new ArrayList<String>();

    public static void activateApp(Application application) {
        logged.add("activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logged.add(eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder line = new StringBuilder(eventName);
        for (String key : new TreeSet<String>(parameters.keySet())) {
            line.append(' ').append(key).append('=').append(parameters.get(key));
        }
        logged.add(line.toString());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        logged.add("purchase " + purchaseAmount + " " + currency.getCurrencyCode());
    }
}
