/*
 * Robolectric tests of the main screen's home tab: category chips, paged wallpaper and avatar
 * grids, the detail pagers opened from a grid, and the events FG_Home_Data sends to the server.
 * The static helpers are shared with AvatorDetailTest. open records each activity controller in
 * OPENED, and closeOpened destroys them after every test. runUntil advances the main looper up to
 * a 10 second limit. shownGrid, count, tap and shownItem read the grid and pager state that tests
 * wait on and assert. Request counts are always taken against a baseline, because the stub server
 * keeps requests across tests.
 */
package com.quateno.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.quateno.TestApp;
import com.quateno.activity.AC_Main;
import com.quateno.activity.home.FG_Home;
import com.quateno.activity.wallpager.FG_Avator_Detail_Recycle;
import com.quateno.activity.wallpager.FG_Avator_List;
import com.quateno.activity.wallpager.FG_Wallpager_Detail_Recycle;
import com.quateno.activity.wallpager.FG_Wallpager_List_2;
import com.quateno.bean.eventtypes.ET_HomePageDataSpecailLogic;
import com.quateno.project.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's categories, paged grids, opening the detail pagers, and FG_Home_Data's logs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /** Starts an activity by its intent, as shown on the screen. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start, resume and makes the activity visible, so its views are laid
        // out and clickable.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /**
     * Static, so activities opened from AvatorDetailTest are closed too. closeOpened empties it
     * after each use.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Closes the screens a test opened, so their event subscribers don't answer the next test's events. */
    @After
    public void closeAll() {
        closeOpened();
    }

    static void closeOpened() {
        for (ActivityController<?> controller : OPENED) {
            // Lifecycle order matters here: ActivityController expects pause, then stop, then
            // destroy.
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Runs the main looper with its clock going (delayed posts, animations, layout) until the condition holds. */
    static void runUntil(BooleanSupplier done) {
        // A test fails if the condition is not met within 10000 ms.
        TestApp.runUntil(done, 10000, 50);
    }

    /** The grid of the category page the given home pager shows. */
    static RecyclerView shownGrid(FragmentActivity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                // A page counts only if its view sits directly in this pager and its menu is
                // visible, which FragmentPagerAdapter sets only for the current page.
                if (page.getView() != null && page.getView().getParent() == pager && page.isMenuVisible()) {
                    return page.getView().findViewById(R.id.rv_wallpager_list);
                }
            }
        }
        return null;
    }

    static int count(RecyclerView grid) {
        // -1 means no grid or no adapter yet. It is distinct from an empty grid, so waits on a
        // count keep going.
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getItemCount();
    }

    static long requests(StubServer server, String prefix) {
        // Request lines start with method and path, so a prefix can match a query or a JSON body.
        return server.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    /** Taps a laid-out grid cell the way the user does (past the double-tap filter). */
    static void tap(RecyclerView grid, int position) {
        TestApp.resetClicks();
        // The cell must already be laid out, or there is no view holder to click.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The item a detail pager shows (its list is R.id.recyclerview). */
    static int shownItem(Activity pager) {
        RecyclerView list = pager.findViewById(R.id.recyclerview);
        // -1 while nothing is laid out. Otherwise it is the first fully visible item.
        return list == null || list.getChildCount() == 0 ? -1 : ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    private static AC_Main openMain() {
        return open(AC_Main.class, new Intent(RuntimeEnvironment.getApplication(), AC_Main.class));
    }

    @Test
    public void homeTabShowsCategoriesAndPagesTheGrid() {
        StubServer server = TestApp.server();
        String page1 = "GET /gqztbz-service/api/wallPaper/pageByCategory?category=s_scenery&page=1&size=15";
        String page2 = "GET /gqztbz-service/api/wallPaper/pageByCategory?category=s_scenery&page=2&size=15";
        // Baselines for both pages are taken before the screen opens, so only this test's requests
        // are counted.
        long before1 = requests(server, page1), before2 = requests(server, page2);
        AC_Main main = openMain();
        // Wait until the category row exists and holds 10 chips.
        runUntil(() -> main.findViewById(R.id.ll_home_categories) != null
                && ((LinearLayout) main.findViewById(R.id.ll_home_categories)).getChildCount() == 10);
        assertEquals("风景", ((TextView) ((LinearLayout) main.findViewById(R.id.ll_home_categories)).getChildAt(0)).getText().toString());
        runUntil(() -> count(shownGrid(main, R.id.vp_home_wallpager)) == 15);
        assertEquals(before1 + 1, requests(server, page1));

        SmartRefreshLayout refresh = main.findViewById(R.id.srl_wallpager_list);
        assertTrue(ReflectionHelpers.<Boolean>getField(refresh, "mEnableLoadMore"));
        // The private load-more listener is called directly with the layout.
        ReflectionHelpers.<OnLoadMoreListener>getField(refresh, "mLoadMoreListener").onLoadMore(refresh);
        // Page 2 adds 8 items to the first 15, giving 23.
        runUntil(() -> count(shownGrid(main, R.id.vp_home_wallpager)) == 23);
        assertEquals(before2 + 1, requests(server, page2));
        // 23 of 23 loaded: the paging ends
        assertFalse(ReflectionHelpers.<Boolean>getField(refresh, "mEnableLoadMore"));

        // the pager drops the home page's view and makes it again (detach, attach): it loads again
        Fragment home = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FG_Home).findFirst().get();
        // Detaching and attaching drops and recreates the home fragment's view, and the categories
        // must load into the new view.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        runUntil(() -> ((LinearLayout) home.getView().findViewById(R.id.ll_home_categories)).getChildCount() == 10);
    }

    @Test
    public void tapOpensWallpaperDetailAtItemWithTheList() {
        TestApp.server();
        AC_Main main = openMain();
        runUntil(() -> count(shownGrid(main, R.id.vp_home_wallpager)) == 15);
        // Position 2 is the third cell, "s_scenery_03".
        tap(shownGrid(main, R.id.vp_home_wallpager), 2);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AC_ContainFGBase.class.getName(), intent.getComponent().getClassName());
        assertEquals(FG_Wallpager_Detail_Recycle.class.getName(), intent.getStringExtra(AC_ContainFGBase.KEY_FRAGMENT_NAME));
        assertEquals(2, intent.getIntExtra("arg_position", -1));
        assertEquals(2, intent.getIntExtra("arg_page", -1));
        assertEquals("s_scenery", intent.getStringExtra("arg_cate_id"));
        Activity pager = open(AC_ContainFGBase.class, intent);
        runUntil(() -> shownItem(pager) == 2);
        // The whole loaded page, from the tapped cell's item through "s_scenery_15", is handed to
        // the pager through the "sugarBean" prefs.
        String list = RuntimeEnvironment.getApplication().getSharedPreferences("sugarBean", 0).getString(Constants.KEY_WALLPAPER_LIST, "");
        assertTrue(list.contains("s_scenery_03") && list.contains("s_scenery_15"));
    }

    @Test
    public void avatarTabShowsAvatarGridAndOpensAvatarPager() {
        TestApp.server();
        AC_Main main = openMain();
        runUntil(() -> count(shownGrid(main, R.id.vp_home_wallpager)) == 15);
        // Switching to the avatar tab replaces the chips with 4 avatar categories and shows the
        // avatar pager's grid.
        main.findViewById(R.id.tv_home_tab_avator).performClick();
        LinearLayout chips = main.findViewById(R.id.ll_home_categories);
        runUntil(() -> chips.getChildCount() == 4 && count(shownGrid(main, R.id.vp_home_avator)) == 15);
        assertEquals("女生", ((TextView) chips.getChildAt(0)).getText().toString());
        // Position 4 is "a_girl_05", which the stored list must contain.
        tap(shownGrid(main, R.id.vp_home_avator), 4);

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FG_Avator_Detail_Recycle.class.getName(), intent.getStringExtra(AC_ContainFGBase.KEY_FRAGMENT_NAME));
        assertEquals(4, intent.getIntExtra("arg_position", -1));
        assertEquals("a_girl", intent.getStringExtra("arg_cate_id"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("sugarBean", 0).getString(Constants.KEY_WALLPAPER_LIST, "").contains("a_girl_05"));
    }

    @Test
    public void homeDataEventsReachTheServer() {
        StubServer server = TestApp.server();
        // Logs in first so the event requests carry a token.
        AvatorDetailTest.login();
        openMain();
        // Three events are posted through EventBus: an image event log with type "set", a setting
        // log and a download log. Each must reach its endpoint exactly once.
        ET_HomePageDataSpecailLogic event = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_ADD_EVENT);
        event.imageid = "s_city_02";
        event.type = "set";
        EventBus.getDefault().post(event);
        ET_HomePageDataSpecailLogic setting = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_ADD_SETTING_LOG);
        setting.imageid = "s_city_02";
        EventBus.getDefault().post(setting);
        ET_HomePageDataSpecailLogic download = new ET_HomePageDataSpecailLogic(ET_HomePageDataSpecailLogic.TASKID_ADD_DOWNLOAD_LOG);
        download.imageid = "s_city_03";
        EventBus.getDefault().post(download);
        TestApp.runUntil(() -> requests(server, "POST /gqztbz-service/api/wallPaper/download/add {\"imageId\":\"s_city_03\"}") == 1
                && requests(server, "POST /gqztbz-service/api/wallPaper/setting/add {\"imageId\":\"s_city_02\"}") == 1
                && server.requests().stream().anyMatch(r -> r.startsWith("POST /gqztbz-service/api/log/saveImageEventLog") && r.contains("s_city_02") && r.contains("\"set\"")), 10000);
    }

    @Test
    public void gridShowsEmptyAndErrorStates() {
        TestApp.server();
        // a category without wallpapers: the empty text, no load-more
        Intent empty = AC_ContainFGBase.createIntent(RuntimeEnvironment.getApplication(), FG_Wallpager_List_2.class.getName(), "");
        // The "s_none" category returns no wallpapers, so the empty text shows and load-more stays
        // off.
        empty.putExtras(FG_Wallpager_List_2.newInstance(0, "s_none", "无", true).getArguments());
        FragmentActivity a = open(AC_ContainFGBase.class, empty);
        runUntil(() -> a.findViewById(R.id.tv_wallpager_list_empty).getVisibility() == View.VISIBLE);
        assertFalse(ReflectionHelpers.<Boolean>getField(a.findViewById(R.id.srl_wallpager_list), "mEnableLoadMore"));

        // the server refuses the request: the base page's error view, whose retry asks again
        StubServer server = TestApp.server();
        Intent error = AC_ContainFGBase.createIntent(RuntimeEnvironment.getApplication(), FG_Avator_List.class.getName(), "");
        // An empty category makes the server refuse the request, which shows the base page's
        // no-network view.
        error.putExtras(FG_Avator_List.newInstance(0, "", "", true).getArguments());
        FragmentActivity b = open(AC_ContainFGBase.class, error);
        View errorView = b.findViewById(R.id.lib_ll_no_network);
        runUntil(() -> errorView.getVisibility() == View.VISIBLE);
        long before = requests(server, "GET /gqztbz-service/api/wallPaper/pageByCategory?category=&page=1");
        // Retry hides the error view at once, asks for page 1 again, and the refusal shows the
        // view once more.
        b.findViewById(R.id.lib_tv_retry).performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        runUntil(() -> requests(server, "GET /gqztbz-service/api/wallPaper/pageByCategory?category=&page=1") == before + 1
                && errorView.getVisibility() == View.VISIBLE);
    }
}
