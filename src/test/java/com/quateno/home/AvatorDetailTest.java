/*
 * Robolectric tests of the avatar detail pager (FG_Avator_Detail_Recycle inside AC_ContainFGBase),
 * reached from an avatar grid or opened directly with arguments. Every test logs in first so
 * requests carry a token. It relies on HomeTabTest's helpers to open activities, drive the main
 * looper and count the stub server's requests. tearDown destroys every activity opened so its
 * subscribers and handlers don't outlive the test. Effects are checked through started intents,
 * recorded requests, the shadow content resolver and private fields read by reflection.
 */
package com.quateno.home;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.devDownload.DLManager;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.util_common.RequestConfig;
import com.common.android.library_common.util_common.recycleview.footer.LoadMoreFooterView;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.quateno.TestApp;
import com.quateno.activity.home.ChoosePayActivity;
import com.quateno.activity.my.FG_WeixinShare;
import com.quateno.activity.wallpager.FG_Avator_Detail_Recycle;
import com.quateno.activity.wallpager.FG_Avator_List;
import com.quateno.project.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import app.api.main.ApiClient;
import app.data.user.UserInfo;
import stubserver.StubServer;

import static com.quateno.home.HomeTabTest.count;
import static com.quateno.home.HomeTabTest.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar detail pager opened from an avatar grid: browse, load more, download, pay gate, collect, share, back. */
@RunWith(RobolectricTestRunner.class)
public class AvatorDetailTest {
    /**
     * Prefix of the API paths in the request lines the stub server records.
     */
    private static final String API = "/gqztbz-service/api/";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    /** Device login as the launch page does it: the token goes into the request headers. */
    static void login() {
        // The same device ids are sent each time, so every test logs in as the same device unless
        // the Android id is changed first.
        ArrayMap<String, Object> map = new ArrayMap<>();
        map.put("did", "did-home-test");
        map.put("qid", "qid-home-test");
        ApiClient.login(RuntimeEnvironment.getApplication(), map, new HttpCallback<UserInfo>(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onSuccess(UserInfo result) {
                // Copying the token into RequestConfig.token is what puts it on later requests.
                RequestConfig.token = result.token;
            }
        }, false, null);
        // The non-null token is the only signal. If a token is already set, the wait ends at once.
        TestApp.runUntil(() -> RequestConfig.token != null, 10000);
    }

    @Before
    public void setUp() {
        server = TestApp.server();
        login();
    }

    @After
    public void tearDown() {
        HomeTabTest.closeOpened();
    }

    /** Opens the "女生" avatar grid and taps its 4th cell: the avatar pager at that item. */
    private FragmentActivity openPager() {
        Intent gridIntent = AC_ContainFGBase.createIntent(app, FG_Avator_List.class.getName(), "");
        // The grid's arguments are copied from a FG_Avator_List made with category "a_girl".
        gridIntent.putExtras(FG_Avator_List.newInstance(0, "a_girl", "女生", true).getArguments());
        FragmentActivity grid = HomeTabTest.open(AC_ContainFGBase.class, gridIntent);
        RecyclerView cells = grid.findViewById(R.id.rv_wallpager_list);
        HomeTabTest.runUntil(() -> count(cells) == 15);
        // Index 3 is the fourth cell, which is the avatar "a_girl_04" in the collect test.
        HomeTabTest.tap(cells, 3);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        FragmentActivity pager = HomeTabTest.open(AC_ContainFGBase.class, intent);
        // The pager must open at the tapped position, not at the start.
        HomeTabTest.runUntil(() -> HomeTabTest.shownItem(pager) == 3);
        return pager;
    }

    private static RecyclerView pagerList(FragmentActivity pager) {
        return pager.findViewById(R.id.recyclerview);
    }

    private static View item(FragmentActivity pager, int position) {
        RecyclerView list = pagerList(pager);
        // Null when the item is not laid out, so callers must first let the pager show it.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static void click(View view) {
        // Resets the click filter, so consecutive taps in one test are not dropped as double taps.
        TestApp.resetClicks();
        view.performClick();
    }

    @Test
    public void browseAndLoadMore() {
        FragmentActivity pager = openPager();
        RecyclerView list = pagerList(pager);
        assertEquals(15, count(list));
        // Half a screen down, part of item 4 ("a_girl_05") is on screen, and its full image is
        // requested.
        list.scrollBy(0, list.getHeight() / 2); // halfway to the next avatar: it shows its own image
        HomeTabTest.runUntil(() -> requests(server, "GET /media/img/a_girl_05_src.png") > 0);
        // A baseline count is used because the server also keeps requests from earlier tests.
        long before = requests(server, "GET " + API + "wallPaper/pageByCategory?category=a_girl&page=2&size=15");
        list.scrollToPosition(14);
        // Reaching the last of the 15 items triggers one page-2 request, which adds 5 items (15 +
        // 5 = 20).
        list.smoothScrollToPosition(14);
        HomeTabTest.runUntil(() -> count(list) == 20);
        assertEquals(before + 1, requests(server, "GET " + API + "wallPaper/pageByCategory?category=a_girl&page=2&size=15"));
        list.scrollToPosition(0);
        ((IRecyclerView) list).setRefreshing(true); // pull to refresh: page 1 takes the list's place
        HomeTabTest.runUntil(() -> !((IRecyclerView) list).isRefreshing());
        assertEquals(15, count(list));
    }

    /** A page that fails to load (the server refuses it) leaves the pager able to ask for that page again, and ends a refresh. */
    @Test
    public void failedLoadMoreAsksForTheSamePageAgain() {
        // Seeds the stored list the pager reads its items from with two avatars.
        app.getSharedPreferences("sugarBean", 0).edit().putString(Constants.KEY_WALLPAPER_LIST, "[{\"id\":\"a_girl_01\"},{\"id\":\"a_girl_02\"}]").commit();
        Intent intent = AC_ContainFGBase.createIntent(app, FG_Avator_Detail_Recycle.class.getName(), "");
        // The empty category makes the server refuse the page, as in HomeTabTest's error case.
        intent.putExtras(FG_Avator_Detail_Recycle.buildArguments(1, 2, "", ""));
        IRecyclerView list = (IRecyclerView) pagerList(HomeTabTest.open(AC_ContainFGBase.class, intent));
        // The load-more listener is private, so it is called directly instead of by scrolling.
        OnLoadMoreListener loadMore = ReflectionHelpers.getField(list, "onLoadMoreListener");
        LoadMoreFooterView footer = (LoadMoreFooterView) list.getLoadMoreFooterView();
        String page2 = "GET " + API + "wallPaper/pageByCategory?category=&page=2";
        long before = requests(server, page2);
        loadMore.onLoadMore(); // at the last avatar
        // After the failure the footer allows loading again, and the next call asks for page 2
        // once more rather than page 3.
        HomeTabTest.runUntil(() -> requests(server, page2) == before + 1 && footer.canLoadMore());
        loadMore.onLoadMore();
        HomeTabTest.runUntil(() -> requests(server, page2) == before + 2);
        list.setRefreshing(true);
        HomeTabTest.runUntil(() -> !list.isRefreshing());
    }

    /** The pay gate leads to the pay screen; once paid there, the member's download reaches the gallery. */
    @Test
    public void payGateThenPaidDownloadSavesToGallery() {
        // Gives the device its own Android id before logging in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "avatar-paid-device");
        VipPayTest.agreeAndLogin(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity pager = openPager();
        // Before paying, download leads to ChoosePayActivity with from=2 and saves nothing.
        click(item(pager, 3).findViewById(R.id.ll_wallpager_download));
        Intent intent = shadowOf(pager).getNextStartedActivity();
        assertEquals(ChoosePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("from", -1));

        VipPayTest.payPaidWithAlipay(HomeTabTest.open(ChoosePayActivity.class, intent), server);

        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The first inserted image row is expected at "images/1". Registering a stream there
        // captures the bytes the download writes.
        resolver.registerOutputStream(Uri.parse(images + "/1"), gallery);
        click(item(pager, 3).findViewById(R.id.ll_wallpager_download));
        // Both the written bytes and the later update must be seen before the insert is checked.
        HomeTabTest.runUntil(() -> gallery.size() > 0 && !resolver.getUpdateStatements().isEmpty());
        // As a member, download no longer opens the pay screen.
        assertNull(shadowOf(pager).getNextStartedActivity());
        assertEquals(images, resolver.getInsertStatements().get(0).getUri());
        assertEquals("Pictures/wallpager", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void collectThenUncollectShareAndBack() {
        FragmentActivity pager = openPager();
        click(item(pager, 3).findViewById(R.id.ll_collect));
        // The request body carries the shown avatar's id, so item 3 maps to "a_girl_04".
        HomeTabTest.runUntil(() -> requests(server, "POST " + API + "wallPaper/collect {\"imageId\":\"a_girl_04\"}") == 1);
        ImageView icon = item(pager, 3).findViewById(R.id.iv_collect);
        HomeTabTest.runUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_collected);
        assertTrue(VipPayTest.dialogShows("收藏成功"));
        assertFalse(VipPayTest.dialogShows("下载完成"));
        click(item(pager, 3).findViewById(R.id.ll_collect));
        // A second tap removes the collect and restores the uncollected icon.
        HomeTabTest.runUntil(() -> requests(server, "POST " + API + "wallPaper/removeCollect {\"imageId\":\"a_girl_04\"}") == 1
                && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_uncollect);

        click(item(pager, 3).findViewById(R.id.ll_share));
        // The share sheet is a child fragment tagged "FG_WeixinShare" inside one of the activity's
        // fragments, so each is searched.
        HomeTabTest.runUntil(() -> {
            for (Fragment f : pager.getSupportFragmentManager().getFragments()) {
                if (f.getChildFragmentManager().findFragmentByTag("FG_WeixinShare") instanceof FG_WeixinShare) return true;
            }
            return false;
        });

        assertEquals("返回更多", ((TextView) pager.findViewById(R.id.iv_back)).getText() + "" + ((TextView) pager.findViewById(R.id.iv_more)).getText());
        click(pager.findViewById(R.id.iv_back));
        assertTrue(pager.isFinishing());
        // the closed page lets go of its download handler
        Handler handler = ReflectionHelpers.getField(pager.getSupportFragmentManager().findFragmentById(R.id.ll_fragment), "downloadHandler");
        HomeTabTest.closeOpened();
        List<WeakReference<Handler>> handlers = ReflectionHelpers.getField(DLManager.getInstance(app), "handlers");
        // DLManager holds weak references to handlers, and none may still point at the destroyed
        // page's handler.
        assertTrue(handlers.stream().noneMatch(h -> h.get() == handler));
    }
}
