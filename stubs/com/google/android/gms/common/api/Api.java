// Stand-in for Google Play services' Api, the key of an API a client is built with (a sign-in
// service, not rebuilt here).
package com.google.android.gms.common.api;

public final class Api {
}
