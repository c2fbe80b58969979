// Stand-in for Google Play services' GoogleApiClient (a sign-in service, not rebuilt here):
// connect() signs in the device's first Google account (from AccountManager) on the main looper
// and reports it to the connection callbacks; with no such account it reports SIGN_IN_REQUIRED to
// the failure listeners.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        /**
         * Never called by this stub, which has no suspension.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        /**
         * The api is ignored; the SDK's builder records it, and its build throws
         * IllegalArgumentException when none was added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * Scopes are ignored here, whereas the SDK requests them when signing in.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.connectionFailedListeners.add(listener);
            return this;
        }

        public Builder setViewForPopups(View viewForPopups) {
            return this;
        }

        public Builder setGravityForPopups(int gravityForPopups) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    private final Context context;
    final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
    final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<OnConnectionFailedListener>();
    private boolean connecting = false;
    private Account account = null;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public void connect() {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
                if (accounts.length == 0) {
                    for (OnConnectionFailedListener listener : connectionFailedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                    return;
                }
                account = accounts[0];
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    // The stand-in's own: the signed-in account's name, or null.
    public String getAccountName() {
        return account == null ? null : account.name;
    }
}
