/*
 * Static access points for every Retrofit API interface. Each getter asks the shared
 * RetrofitManager, which builds a service proxy on the first request and returns the cached one
 * afterwards, so repeated calls are cheap and all services share one client, base URL and token
 * header. After RetrofitManager.reset the next getter call builds a fresh client; a service object
 * kept from before reset still uses the client it was made with. The getters hold no state of
 * their own, so they can be called from any thread.
 */
package com.loopeer.android.apps.didacall.api;

import com.loopeer.android.apps.didacall.api.service.AccountService;
import com.loopeer.android.apps.didacall.api.service.BonusService;
import com.loopeer.android.apps.didacall.api.service.CallService;
import com.loopeer.android.apps.didacall.api.service.CheckInService;
import com.loopeer.android.apps.didacall.api.service.EventService;
import com.loopeer.android.apps.didacall.api.service.IncomeService;
import com.loopeer.android.apps.didacall.api.service.InviteService;
import com.loopeer.android.apps.didacall.api.service.LotteryService;
import com.loopeer.android.apps.didacall.api.service.NewsService;
import com.loopeer.android.apps.didacall.api.service.RechargeService;
import com.loopeer.android.apps.didacall.api.service.SystemService;
import com.loopeer.android.apps.didacall.api.service.VoiceService;

/** The API services, made and cached by RetrofitManager. */
public class ApiServices {

    public static VoiceService getVoiceService() {
        // Returns the same instance on every call until reset, because create caches proxies by
        // interface class.
        return RetrofitManager.getInstance().create(VoiceService.class);
    }

    public static SystemService getSystemService() {
        // The same service also serves the start-up settings and the server ad list.
        return RetrofitManager.getInstance().create(SystemService.class);
    }

    public static AccountService getAccountService() {
        return RetrofitManager.getInstance().create(AccountService.class);
    }

    public static BonusService getBonusService() {
        return RetrofitManager.getInstance().create(BonusService.class);
    }

    public static InviteService getInviteService() {
        return RetrofitManager.getInstance().create(InviteService.class);
    }

    public static LotteryService getLotteryService() {
        return RetrofitManager.getInstance().create(LotteryService.class);
    }

    public static RechargeService getRechargeService() {
        return RetrofitManager.getInstance().create(RechargeService.class);
    }

    public static CallService getCallService() {
        return RetrofitManager.getInstance().create(CallService.class);
    }

    public static IncomeService getIncomeService() {
        return RetrofitManager.getInstance().create(IncomeService.class);
    }

    public static NewsService getNewsService() {
        return RetrofitManager.getInstance().create(NewsService.class);
    }

    public static EventService getEventService() {
        return RetrofitManager.getInstance().create(EventService.class);
    }

    public static CheckInService getCheckInService() {
        return RetrofitManager.getInstance().create(CheckInService.class);
    }
}
