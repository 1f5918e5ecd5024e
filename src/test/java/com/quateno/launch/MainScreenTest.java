/*
 * Drives AC_Main under Robolectric against the stub HTTP server from TestApp, covering tab
 * switching, the user refresh on each resume, the daily counter reset, token loss, HTTP error
 * mapping, the exit dialog and the version-update check. Most tests first sign a device in through
 * the login helper, which stores the token in the static RequestConfig.token that every later
 * request carries; token tests overwrite that field instead. The two EventBus subscriber methods
 * collect posted events into one ordered list, registered in setUp and unregistered in tearDown.
 * Server traffic is checked by counting the request lines the stub server records.
 */
package com.quateno.launch;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.http.bean.ET_TokenLogic;
import com.common.android.library_common.util_common.RequestConfig;
import com.quateno.TestApp;
import com.quateno.activity.AC_Main;
import com.quateno.activity.home.FG_Home;
import com.quateno.activity.home.MineFragment;
import com.quateno.activity.home.VipFragment;
import com.quateno.bean.eventtypes.RefreshUserInfoEvent;
import com.quateno.project.R;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.utils.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api.main.ApiClient;
import app.data.user.UserInfo;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen AC_Main, the update check, and the HTTP layer's error paths. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Events in arrival order: bare task ids from ET_TokenLogic and whole RefreshUserInfoEvent
     * objects. The order matters: httpErrorsReachCallbackAndEvents expects the token-less id at
     * index 1.
     */
    private final List<Object> events = new ArrayList<>();
    private StubServer server;

    @Subscribe
    public void onEvent(ET_TokenLogic event) {
        // Only the task id is stored, so tests compare entries directly against the ET_TokenLogic
        // constants with equals or contains.
        events.add(event.taskId);
    }

    @Subscribe
    public void onEvent(RefreshUserInfoEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        server = TestApp.server();
        // Clears the cached user so the id check in tabsSwitchAndUserRefreshes can only pass on a
        // value the screen itself loaded.
        DecorateConfigManager.getInstance().setUserInfo(null);
        // Registered before any activity is built, so events posted during setup() are captured.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives this test object, so leaving it registered would keep
        // delivering events to it in later tests.
        EventBus.getDefault().unregister(this);
    }

    /** Logs a device in through the app's own API call and keeps its token, as the launch page does. */
    private UserInfo login(String did) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("did", did);
        params.put("qid", "q-" + did);
        // A one-element array lets the anonymous callback hand the result back, because captured
        // locals must be effectively final.
        UserInfo[] user = new UserInfo[1];
        ApiClient.login(app, params, new HttpCallback<UserInfo>(app) {
            @Override
            protected void onSuccess(UserInfo result) {
                user[0] = result;
            }
        }, false, null);
        // Polls until onSuccess has run, giving up after 10000 ms, so user[0] is non-null on the
        // lines below.
        TestApp.runUntil(() -> user[0] != null, 10000);
        // Requests made later by ApiClient and AC_Main send this static token; without it the
        // server answers 401, as tokenLossClearsUserAndRestarts shows.
        RequestConfig.token = user[0].token;
        return user[0];
    }

    private long requests(String path) {
        // Substring match, so a method-plus-path prefix counts every request to that path whatever
        // query follows it.
        return server.requests().stream().filter(r -> r.contains(path)).count();
    }

    /** Three tabs switch; the user is refreshed from the server on resume; the daily counter resets on a new day. */
    @Test
    public void tabsSwitchAndUserRefreshes() {
        UserInfo user = login("main-tabs");
        SharedPreferences sugarBean = app.getSharedPreferences("sugarBean", 0);
        // Seeds a past last-login date and a count of 5, so starting AC_Main must detect a new
        // day; the checks below expect today's date and a count of 0.
        sugarBean.edit().putString(Constants.KEY_LAST_LOGIN_TIME, "2000-01-01").putInt(Constants.KEY_LAST_LOGIN_COUNT_TIME, 5).commit();
        AC_Main main = Robolectric.buildActivity(AC_Main.class).setup().get();
        assertEquals(DateUtil.format(new Date(), DateUtil.PATTERN_DATE), sugarBean.getString(Constants.KEY_LAST_LOGIN_TIME, ""));
        assertEquals(0, sugarBean.getInt(Constants.KEY_LAST_LOGIN_COUNT_TIME, -1));
        // The refresh event is posted only after the user info reply arrives, so the id check
        // waits for it first.
        TestApp.runUntil(() -> events.stream().anyMatch(e -> e instanceof RefreshUserInfoEvent), 10000);
        assertEquals(user.id, DecorateConfigManager.getInstance().getUserInfo().id);
        ViewPager pager = main.findViewById(R.id.main_vp);
        // Tabs are clicked in the order VIP, Mine, Home, and the check (i + 1) % 3 puts them on
        // pager pages 1, 2 and 0. The lookup maps page p to tabs[p == 0 ? 2 : p - 1]; for example
        // page 0 gives FG_Home.
        Class<?>[] tabs = {VipFragment.class, MineFragment.class, FG_Home.class};
        int[] ids = {R.id.tab_vip_rl, R.id.tab_mine_tv, R.id.tab_home_tv};
        int[] labels = {R.id.tab_vip_tv, R.id.tab_mine_tv, R.id.tab_home_tv};
        for (int i = 0; i < 3; i++) {
            main.findViewById(ids[i]).performClick();
            // Idles the main looper so the pager change and fragment transactions started by the
            // click run before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((i + 1) % 3, pager.getCurrentItem());
            assertTrue(main.findViewById(labels[i]).isSelected());
            Fragment shown = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> tabs[pager.getCurrentItem() == 0 ? 2 : pager.getCurrentItem() - 1].isInstance(f)).findFirst().get();
            // Requires the fragment to be resumed and to have a view, that is, actually shown and
            // not just attached.
            assertTrue(shown.isResumed() && shown.getView() != null);
        }
        // every resume asks the server again
        long before = requests("GET /gqztbz-service/api/user/info");
        // setup() resumes the new activity once and pause().resume() resumes it again, hence at
        // least two more user info requests than the baseline.
        Robolectric.buildActivity(AC_Main.class).setup().pause().resume();
        TestApp.runUntil(() -> requests("GET /gqztbz-service/api/user/info") >= before + 2, 10000);
    }

    /** A request without token is refused (401): the user info is cleared and AC_Main restarts; a wrong token (403) does not restart. */
    @Test
    public void tokenLossClearsUserAndRestarts() {
        // The server does not know this token, which yields the invalid-token id; on this path no
        // activity may be started.
        RequestConfig.token = "no-such-token";
        AC_Main wrong = Robolectric.buildActivity(AC_Main.class).setup().get();
        TestApp.runUntil(() -> events.contains(ET_TokenLogic.TASKID_TOKEN_INVALIDE), 10000);
        assertNull(shadowOf(wrong).getNextStartedActivity());
        RequestConfig.token = null;
        // Seeds a value in USER_INFO so that the empty check below proves the token-less path
        // cleared those preferences.
        app.getSharedPreferences("USER_INFO", 0).edit().putBoolean("isVip", true).commit();
        AC_Main main = Robolectric.buildActivity(AC_Main.class).setup().get();
        TestApp.runUntil(() -> events.contains(ET_TokenLogic.TASKID_TOKEN_LESS), 10000);
        assertTrue(app.getSharedPreferences("USER_INFO", 0).getAll().isEmpty());
        // The restart targets AC_Main with BACK_TO_HOME set and FLAG_ACTIVITY_CLEAR_TOP, which
        // brings an existing AC_Main to the top instead of stacking a new one.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(AC_Main.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra(AC_Main.BACK_TO_HOME, false));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Collects only onFailure; the 401 case below overrides onError instead, because that failure
     * arrives through onError.
     */
    private HttpCallback<Object> failures(List<BN_Exception> errors) {
        return new HttpCallback<Object>(app) {
            @Override
            protected void onSuccess(Object o) {
            }

            @Override
            protected void onFailure(BN_Exception e) {
                errors.add(e);
            }
        };
    }

    /** HTTP layer: server refusals and server errors reach the callback as BN_Exception and post ET_TokenLogic. */
    @Test
    public void httpErrorsReachCallbackAndEvents() {
        List<BN_Exception> errors = new ArrayList<>();
        // An unknown endpoint reaches onFailure with CODE_NETWORK and posts the network-invalid id
        // as the only event so far.
        ApiClient.postRequest(app, "no/such/endpoint", "{}", failures(errors), false, null);
        TestApp.runUntil(() -> errors.size() == 1, 10000);
        assertEquals(BN_Exception.CODE_NETWORK, errors.get(0).getCode());
        assertEquals(List.of(ET_TokenLogic.TASKID_NETWORK_INVALIDE), events);
        RequestConfig.token = null;
        // With no token the user info call reaches onError with 401 and the server's message, and
        // posts the token-less id as events[1].
        ApiClient.getUserInfo(app, new HttpCallback<UserInfo>(app) {
            @Override
            protected void onSuccess(UserInfo o) {
            }

            @Override
            protected void onError(BN_Exception e) {
                errors.add(e);
            }
        }, false, null);
        TestApp.runUntil(() -> errors.size() == 2, 10000);
        assertEquals(401, errors.get(1).getCode());
        assertEquals("请先登录", errors.get(1).getErrorDesc());
        assertEquals(ET_TokenLogic.TASKID_TOKEN_LESS, events.get(1));
        // A body that is not JSON yields 400 through onFailure but posts no event, so the list
        // stays at two.
        ApiClient.postRequest(app, "user/login", "not json", failures(errors), false, null);
        TestApp.runUntil(() -> errors.size() == 3, 10000);
        assertEquals(400, errors.get(2).getCode());
        assertEquals(2, events.size());
    }

    /** Back opens the exit dialog; "stay" closes it, "quit" stores the quit flag and closes the app. */
    @Test
    public void backShowsExitDialog() {
        login("main-exit");
        AC_Main main = Robolectric.buildActivity(AC_Main.class).setup().get();
        // First back press: tv_sure keeps the user in the app, closing the dialog without
        // finishing. Second back press: tv_cancel stores KEY_ISQUIT and finishes the activity.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tv_sure).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(app.getSharedPreferences("sugarBean", 0).getBoolean(Constants.KEY_ISQUIT, false));
        assertTrue(main.isFinishing());
    }

    /** A newer version on the server shows the update dialog after start; "update" opens the package URL. */
    @Test
    public void newerVersionShowsUpdateDialog() {
        login("main-upgrade");
        AC_Main main = Robolectric.buildActivity(AC_Main.class).setup().get();
        // Idles one second of looper time so work posted with a delay after start can run before
        // polling for the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        TestApp.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 V1.3.0", shadowOf(dialog).getTitle().toString());
        // The check sends the installed versionName 1.2.0; the stub answers with 1.3.0, which
        // appears in the title.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("common/appUpgradeInfo?appType=ANDROID&appVersion=1.2.0")));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The positive button opens an ACTION_VIEW intent for the apk path on the stub server's
        // base URL.
        assertEquals(server.base() + "/media/apk/1.3.0.apk", open.getDataString());
    }

    /** With the server's version installed, no dialog at start; the check by hand from Mine says it is the latest. */
    @Test
    public void sameVersionShowsNoDialog() {
        login("main-latest");
        // Raises the installed versionName to the server's 1.3.0 before the activity starts, so
        // the check sends appVersion=1.3.0 and no update is offered.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.3.0";
        AC_Main main = Robolectric.buildActivity(AC_Main.class).setup().get();
        long before = requests("appVersion=1.3.0");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // Exactly one check runs at start; the manual check from the Mine tab makes two and
        // answers with a toast instead of a dialog.
        TestApp.runUntil(() -> requests("appVersion=1.3.0") == before + 1, 10000);
        main.findViewById(R.id.tab_mine_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.hmv_app_update).performClick();
        TestApp.runUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(before + 2, requests("appVersion=1.3.0"));
        // Searches every dialog shown during the test, not just the latest, for a visible
        // AlertDialog.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()));
    }
}
