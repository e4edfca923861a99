// Stand-in for the Facebook SDK's access token: the signed-in user and when the sign-in ends.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken currentAccessToken;
    private final String userId;
    private final Date expires;

    public AccessToken(String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
