/*
 * Links Facebook login and a small private file to page script. setAct, setCallbackManager and
 * setWebView must be called first; initUser then initializes the SDK and registers a login
 * callback on that CallbackManager, after which userLogin starts the login flow. A successful
 * login caches the token's user id in the static userId, which getUserId returns, while isLogin
 * checks the SDK's current token instead. onCallback forwards activity results to the page, and
 * saveFile and readFile store and load one string in the app-private file "conf".
 */
package com.zalvovo.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zalvovo.microclient.X5WebView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

public class UsersFacebook {
    public static final String TAG = "MicroClient";
    private static Activity act;
    private static X5WebView mWebView = null;
    private static CallbackManager callbackManager = null;
    private static String userId;

    public static void setAct(Activity actparam) {
        act = actparam;
    }
    public static void setCallbackManager(CallbackManager callback){
        callbackManager = callback;
    }
    public static void setWebView(X5WebView webview){
        mWebView = webview;
    }
    @JavascriptInterface
    public static void initUser(){
        Log.d(TAG, "start to init user");
        FacebookSdk.sdkInitialize(act.getApplicationContext());
        AppEventsLogger.activateApp(act.getApplication());
        // Login results reach this callback only through the CallbackManager given to
        // setCallbackManager, so that field must be set before initUser runs.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "Login success   " + loginResult);
                        getFacebookInfo(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG,"Login canceled");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG,"Login error");
                        Log.d(TAG, "caught exception: " + exception);
                    }
                });
    }
    @JavascriptInterface
    public void userLogin() {
        Log.d(TAG, "user login");
        // Asks only for public_profile; the outcome arrives later through the callback registered
        // in initUser, so initUser must have run first.
        LoginManager.getInstance().logInWithReadPermissions(act, Arrays.asList("public_profile"));
    }
    @JavascriptInterface
    public static void onCallback(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onCallBack  requestCode: " + requestCode + "   resultCode: " + resultCode + " data: " + data);
        // Escape the intent text so it stays inside the JS string literal
        String dataText = String.valueOf(data).replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again; a'b becomes a\'b, and a null intent becomes the text "null".
        mWebView.loadUrl("javascript:onCallBack("+requestCode+", "+resultCode+", '"+dataText+"')");
    }
    private static void getFacebookInfo(@NonNull AccessToken accessToken) {
        userId = accessToken.getUserId();
    }

    @JavascriptInterface
    public String getUserId(){
        // Null until a login succeeds in this process, even when isLogin is already true from a
        // stored token.
        return userId;
    }

    @JavascriptInterface
    public boolean isLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // True only when a current token exists and has not expired.
        return !(accessToken == null || accessToken.isExpired());
    }

    @JavascriptInterface
    public void saveFile(String str){
        try {
            // MODE_PRIVATE replaces "conf" on each call instead of appending; getBytes uses the
            // default charset, which on Android is UTF-8 and matches readFile.
            FileOutputStream fos = act.openFileOutput("conf",
                    Activity.MODE_PRIVATE);
            // 把字符串转换成byte数组
            byte[] buff = str.getBytes();
            // 将byte[]类型的buff写入到fos这个文件输出流中
            fos.write(buff);
            // 关流
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String readFile(){
        // Stays the empty string when the file is missing or reading fails, because the catch
        // below swallows every exception.
        String res="";
        // openFileInput返回值类型就是FileInputStream; try closes it on every path
        try(FileInputStream fis = act.openFileInput("conf")){
            // 可以先用available方法判断可读取的字节数  available是InputStream类中的一个方法
            int length = fis.available();
            // 通过得到的长度创建字节数组
            byte[] buffer = new byte[length];
            // 读取文件中的内容到byte[]类型的buffer中
            fis.read(buffer);
            // 通过字节数组创建String对象
            res = new String(buffer, "UTF-8");
        }catch(Exception e){
        }

        // 返回字符串对象中的数据
        return res;
    }
}
