// Stand-in for the Facebook SDK's login manager: the sign-in service is not rebuilt. The login
// activity answers RESULT_OK with the user id in EXTRA_USER_ID, or RESULT_CANCELED.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_PERMISSIONS = "permissions";
    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * A callback manager not made by CallbackManager.Factory fails at this cast with
     * ClassCastException, where the Facebook SDK throws FacebookException instead.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
                if (resultCode == Activity.RESULT_OK && userId != null) {
                    AccessToken token = new AccessToken(userId, new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("Login failed with result " + resultCode));
                }
            }
        });
    }

    /**
     * Unlike the Facebook SDK, which throws FacebookException when a publish or manage permission
     * is passed for read login, this stub passes any permissions on unchecked.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
