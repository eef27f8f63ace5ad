/*
 * Lazily builds one Retrofit client and caches each service proxy by interface class. Every method
 * that touches this state is synchronized, so concurrent first calls still create a single client
 * and one proxy per class. reset drops both, and the next create rebuilds the client and rereads
 * the base URL. The token header is added by an interceptor when each request is sent, so it
 * follows the current UserSession without a rebuild.
 */
package com.loopeer.android.apps.didacall.api;

import android.text.TextUtils;

import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.utils.UserSession;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit client and the services made from it until reset(). The server is the
 * System property "didacall.api.url" when set, else R.string.api_base_url; a signed-in user's
 * token goes along in the "token" header.
 */
public class RetrofitManager {
    private static RetrofitManager instance;

    private Retrofit retrofit;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized RetrofitManager getInstance() {
        if (instance == null) instance = new RetrofitManager();
        return instance;
    }

    public synchronized void reset() {
        retrofit = null;
        services.clear();
    }

    public synchronized <T> T create(Class<T> service) {
        Object created = services.get(service);
        if (created == null) {
            created = retrofit().create(service);
            services.put(service, created);
        }
        // cast checks the cached object against the requested class; entries are keyed by that
        // same class, so it always matches.
        return service.cast(created);
    }

    private Retrofit retrofit() {
        if (retrofit == null) {
            String url = System.getProperty("didacall.api.url");
            // An empty property counts as unset, so the resource URL is used.
            if (TextUtils.isEmpty(url)) url = DidacallApp.getAppContext().getString(R.string.api_base_url);
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                // Checked on every request: signed-out users or accounts without a token send no
                // header.
                if (UserSession.isLoggedIn() && UserSession.getAccount().token != null) {
                    request.header("token", UserSession.getAccount().token);
                }
                return chain.proceed(request.build());
            }).build();
            retrofit = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
