/*
 * Singleton that starts the Yuntongxun SDK and logs the current user in. init logs in at once when
 * the SDK is already initialized, and otherwise logs in from the init success callback. login
 * builds parameters from the user's phone number and the app key and token, with normal
 * authentication and forced login. It then installs a connection listener that only writes log
 * messages, and logs in if the parameters validate.
 */
package com.loopeer.android.apps.didacall.call;

import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.utils.DebugLog;
import com.loopeer.android.apps.didacall.utils.UserSession;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;

public class YtxManager {

    private static YtxManager instance;

    public static synchronized YtxManager getInstance() {
        if (instance == null) {
            instance = new YtxManager();
        }
        return instance;
    }

    public void init() {
        // Each call to init on an initialized SDK logs in again.
        if (ECDevice.isInitialized()) {
            login();
        } else {
            ECDevice.initial(DidacallApp.getAppContext(), new ECDevice.InitListener() {
                @Override
                public void onInitialized() {
                    login();
                    DebugLog.log("云通讯初始化成功");
                }

                @Override
                public void onError(Exception e) {
                    // An init error is only logged. No retry is made, and login does not run.
                    DebugLog.log("云通讯初始化失败:"+e.getMessage());
                }
            });
        }
    }

    public void login() {
        // With no logged-in user, nothing happens, not even the listener installation.
        if (UserSession.isLoggedIn()) {
            ECInitParams params = ECInitParams.createParams();
            //设置用户账号
            params.setUserid(UserSession.getAccount().phone);
            //渠道应用ID
            params.setAppKey("YOUR_YTX_APP_KEY");
            //渠道应用token（令牌）
            params.setToken("YOUR_YTX_APP_TOKEN");
            params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
            //设置登陆方式
            params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
            //监听登陆回调
            ECDevice.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
                @Override
                public void onConnect() {

                }

                @Override
                public void onDisconnect(ECError error) {

                }

                @Override
                public void onConnectState(ECDevice.ECConnectState state, ECError error) {
                    // Only the failed and successful states are logged. All other states, and the
                    // connect and disconnect callbacks, are ignored.
                    if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
                        int code = error.errorCode;
                        // Code 175004 gets its own log message; every other failure code shares a
                        // generic one.
                        if (code == 175004) {
                            DebugLog.log("云通讯异地登录");
                        } else {
                            DebugLog.log("云通讯登录失败");
                        }
                    } else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
                        DebugLog.log("云通讯登录成功");
                    }
                }
            });
            //调用登陆方法登陆
            if (params.validate()) {
                // If the parameters do not validate, login is skipped without any message.
                ECDevice.login(params);
            }
        }
    }

    public void logout() {
        // A null callback is passed, so the outcome of the logout is not observed here.
        ECDevice.logout(null);
    }

    public void unInit() {
        ECDevice.unInitial();
    }

}
