/*
 * Authenticator that never answers a challenge; returning null tells OkHttp not to retry, so the
 * 401 or 407 response goes back to the caller.
 */
package app.net;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import kotlin.jvm.internal.Intrinsics;

public final class NullAuthenticator implements Authenticator {

    public static final NullAuthenticator INSTANCE;

    static {
        INSTANCE = new NullAuthenticator();
    }

    @Override
    public final Request authenticate(Route route, Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
        return null;
    }
}
