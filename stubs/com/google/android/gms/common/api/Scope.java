// Stand-in for Google Play services' OAuth Scope (a sign-in service, not rebuilt here).
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
