/*
 * Exercises the Mine tab and the pages it reaches, each hosted in AC_ContainFGBase by the open
 * helper, against the stub server from TestApp. setUp resets the click debounce and several static
 * globals, then signs in a fresh random device, so each test has its own server-side user and
 * token. It then registers for EventBus and records the request count, so newRequests returns only
 * this test's traffic. Taps go through click, which idles the looper past
 * ClickUtil.MIN_CLICK_INTERVAL so the debounce accepts them, and asynchronous results are awaited
 * with TestApp.runUntil. tearDown undoes the WxSignIn user, the token and the debounce state,
 * which later tests would otherwise inherit.
 */
package com.quateno.my;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.util_common.AppGlobal;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.RequestConfig;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.quateno.TestApp;
import com.quateno.activity.AC_Main;
import com.quateno.activity.decorate.DecoratePermissionActivity;
import com.quateno.activity.guide.FG_Guide_Select_Catelog;
import com.quateno.activity.home.MineFragment;
import com.quateno.activity.my.FG_AccountCancellation;
import com.quateno.activity.my.FG_DownHomePage;
import com.quateno.activity.my.FG_Feedback;
import com.quateno.activity.my.FG_KeyBoard_Dialog;
import com.quateno.activity.my.FG_Setting;
import com.quateno.activity.my.FG_WeixinLogin;
import com.quateno.activity.my.HtmlWebActivity;
import com.quateno.activity.wallpager.FG_CollectHomePage;
import com.quateno.activity.wallpager.FG_Wallpager_Detail_Recycle;
import com.quateno.bean.clean.ET_Clean;
import com.quateno.bean.eventtypes.ET_HomeSpecialLogic;
import com.quateno.bean.eventtypes.ET_PersonSpecailLogic;
import com.quateno.bean.wallpager.hm.HM_Wallpager_Id;
import com.quateno.customview.HorizonMenuView;
import com.quateno.project.R;
import com.quateno.utils.QqGroupJoiner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.api.main.ApiClient;
import app.data.user.UserInfo;
import standin.wechat.WxSignIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine tab and its pages. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();
    /**
     * Size of the server's request list at the end of setUp. newRequests slices from this index,
     * which leaves out the login request and earlier tests.
     */
    private int requestMark;

    @Before
    public void setUp() throws Exception {
        // The server must be up before login() below sends its first request.
        TestApp.server();
        TestApp.resetClicks();
        // The feedback page shows this value and copies it to the clipboard, and
        // feedbackIsCheckedAndStored compares against it.
        AppGlobal.serviceEmail = "help@backend.example";
        AppGlobal.customerService = "";
        // Clears the config string that refundNeedsContactAndConfirmation writes, so the other
        // tests see three feedback types rather than four.
        SpUtil.getInstance().putString(QqGroupJoiner.SP_KEY, "");
        // Login runs before registration, so events it posts are not recorded; the event-order
        // assertions start from an empty list.
        login();
        EventBus.getDefault().register(this);
        // Taken last, after login, so the login request is not counted as this test's traffic.
        requestMark = TestApp.server().requests().size();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        WxSignIn.setUserForTest(null, null, null);
        RequestConfig.token = null;
        TestApp.resetClicks();
    }

    @Subscribe
    public void onEvent(ET_Clean e) {
        events.add(e);
    }

    @Subscribe
    public void onEvent(ET_HomeSpecialLogic e) {
        // The "home" prefix keeps these apart from keypad entries in the shared list;
        // loginDialogBindsTheUser compares the index positions of two of them.
        events.add("home" + e.taskId);
    }

    @Subscribe
    public void onEvent(ET_PersonSpecailLogic e) {
        // Keypad events become "id<taskId>:<params1>" strings, so idCardKeypadPostsKeys can
        // compare the whole list as one string, for example "id1:5".
        events.add("id" + e.taskId + ":" + e.params1);
    }

    // Each Mine entry opens its page (container with the fragment, or its activity)
    @Test
    public void mineEntriesOpenTheirPages() {
        FragmentActivity host = open(MineFragment.class);
        // Child 0 of each HorizonMenuView holds the label and child 1 the value; the version text
        // comes from the installed versionName 1.2.0.
        assertEquals("联系客服", ((TextView) ((HorizonMenuView) host.findViewById(R.id.hmv_customer_service)).getChildAt(0)).getText().toString());
        assertEquals("当前版本 V1.2.0", ((TextView) ((HorizonMenuView) host.findViewById(R.id.hmv_app_update)).getChildAt(1)).getText().toString());
        // Each pair is an entry's view id and the fragment class it must name in the intent; the
        // container must create that fragment with an empty title.
        Object[][] entries = {{R.id.collectLl, FG_CollectHomePage.class}, {R.id.downloadLl, FG_DownHomePage.class},
                {R.id.hmv_customer_service, FG_Feedback.class}, {R.id.hmv_about_us, FG_Setting.class}};
        for (Object[] entry : entries) {
            click(host.findViewById((Integer) entry[0]));
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), intent.getStringExtra(AC_ContainFGBase.KEY_FRAGMENT_NAME));
            // Replays the intent into a real container so the named fragment is actually created
            // in R.id.ll_fragment and gets a view.
            FragmentActivity page = Robolectric.buildActivity(AC_ContainFGBase.class, intent).setup().get();
            Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.ll_fragment);
            assertEquals(entry[1], fragment.getClass());
            assertNotNull(fragment.getView());
            assertEquals("", fragment.getArguments().getString(AC_ContainFGBase.KEY_TITLE));
        }
        click(host.findViewById(R.id.hmv_feature));
        Intent feature = shadowOf(host).getNextStartedActivity();
        assertEquals(DecoratePermissionActivity.class.getName(), feature.getComponent().getClassName());
        // Unlike the other entries, the feature entry starts DecoratePermissionActivity directly,
        // with the extra from=2.
        assertEquals(2, feature.getIntExtra("from", 0));
        // a second tap within the debounce interval opens nothing
        host.findViewById(R.id.collectLl).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
        click(host.findViewById(R.id.hmv_app_update));
        TestApp.runUntil(() -> newRequests().stream().anyMatch(r -> r.contains("appUpgradeInfo")), 5000);
        // The manual check sends the installed version 1.2.0, the same request the main screen
        // makes at start.
        assertTrue(newRequests().stream().anyMatch(r -> r.startsWith("GET /gqztbz-service/api/common/appUpgradeInfo?appType=ANDROID&appVersion=1.2.0")));
    }

    // Collections list what the server holds, by type; a tap opens the detail pager
    @Test
    public void collectionsListWhatTheServerHolds() {
        // The first tab expects two items and the second tab one, so the three ids split between
        // the two type tabs.
        seed("collectWallpaper", "s_scenery_01", "s_anime_02", "d_nature_01");
        FragmentActivity page = open(FG_CollectHomePage.class);
        RecyclerView grid = shownGrid(page, 2);
        // Tapping position 1 opens the detail pager, with arguments built as buildArguments(1, 1,
        // "").
        click(grid.findViewHolderForAdapterPosition(1).itemView);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(FG_Wallpager_Detail_Recycle.class.getName(), detail.getStringExtra(AC_ContainFGBase.KEY_FRAGMENT_NAME));
        Bundle expected = FG_Wallpager_Detail_Recycle.buildArguments(1, 1, "");
        // Compares every key the detail fragment's own builder sets, so the check follows
        // buildArguments rather than a hard-coded key list.
        for (String key : expected.keySet()) {
            assertEquals(expected.get(key), detail.getExtras().get(key));
        }
        String stored = new SpUtil(app, "sugarBean").getString(Constants.KEY_WALLPAPER_LIST);
        // The stored list holds only the current tab's items, in reverse of the order they were
        // seeded: s_anime_02 was collected after s_scenery_01 and comes first.
        assertTrue(stored.indexOf("s_anime_02") < stored.indexOf("s_scenery_01"));
        assertFalse(stored.contains("d_nature_01"));
        ((ViewPager) page.findViewById(R.id.vp_collect_page)).setCurrentItem(1, false);
        shownGrid(page, 1);
    }

    // Downloads list what the server holds; an empty type says so
    @Test
    public void downloadsListWhatTheServerHolds() {
        seed("addDownloadLog", "d_cool_01");
        FragmentActivity page = open(FG_DownHomePage.class);
        android.widget.Toolbar head = page.findViewById(R.id.tb_collect_head);
        assertEquals("我的下载", head.getTitle().toString());
        assertEquals(R.drawable.icon_back, shadowOf(head.getNavigationIcon()).getCreatedFromResId());
        // Waits for the first page request before checking for zero items, so an empty grid means
        // the server returned nothing, not that loading never started.
        TestApp.runUntil(() -> newRequests().stream().filter(r -> r.contains("download/page")).count() >= 1, 5000);
        shownGrid(page, 0);
        TextView empty = visibleOf(page, R.id.tv_mine_empty);
        assertEquals("暂无下载记录", empty.getText().toString());
        ((ViewPager) page.findViewById(R.id.vp_collect_page)).setCurrentItem(1, false);
        shownGrid(page, 1);
        // a list the server refuses (signed out) shows the empty text and the server's message
        RequestConfig.token = null;
        page = open(FG_DownHomePage.class);
        // A copy that is effectively final, because page is reassigned and the lambda must capture
        // a fixed value.
        FragmentActivity finalPage = page;
        TestApp.runUntil(() -> visibleOf(finalPage, R.id.tv_mine_empty) != null, 5000);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    // A list longer than a page loads the next page when scrolled to its end
    @Test
    public void listsLoadTheNextPageOnScroll() {
        // Sixteen ids fill one page of 15 (the size=15 in the expected request) and leave one for
        // page 2.
        String[] ids = new String[16];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = String.format("s_scenery_%02d", i + 1);
        }
        seed("collectWallpaper", ids);
        RecyclerView grid = shownGrid(open(FG_CollectHomePage.class), 15);
        // Scrolling past the end of the laid-out grid starts the page-2 request, after which the
        // adapter holds all 16.
        grid.scrollBy(0, 5000);
        TestApp.runUntil(() -> grid.getAdapter().getItemCount() == 16, 5000);
        assertTrue(newRequests().contains("GET /gqztbz-service/api/wallPaper/pageCollectByType?type=image_static_category&page=2&size=15"));
    }

    // Empty or too long feedback is refused; a good one reaches the server; the e-mail copies
    @Test
    public void feedbackIsCheckedAndStored() {
        FragmentActivity page = open(FG_Feedback.class);
        GridView types = page.findViewById(R.id.gv_menu);
        // Without a refund config three types are offered; refundNeedsContactAndConfirmation shows
        // the config adding a fourth.
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("help@backend.example", ((TextView) page.findViewById(R.id.tvEmail)).getText().toString());
        click(page.findViewById(R.id.tvEmailCopy));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("help@backend.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(page.findViewById(R.id.tv_submit));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.et_feedback)).setText(new String(new char[256]).replace('\0', 'a'));
        click(page.findViewById(R.id.tv_submit));
        assertEquals("反馈内容不能超过255个字", ShadowToast.getTextOfLatestToast());
        // Selects type index 1, which the request body below shows as code_crash.
        types.performItemClick(null, 1, 0);
        ((EditText) page.findViewById(R.id.et_feedback)).setText("壁纸设置后闪退");
        ((EditText) page.findViewById(R.id.et_phone)).setText("13800000000");
        click(page.findViewById(R.id.tv_submit));
        AlertDialog done = waitDialog("您的问题提交成功");
        // The body is exact JSON built from the typed content, the phone contact and the selected
        // type.
        assertEquals("{\"content\":\"壁纸设置后闪退\",\"contact\":\"13800000000\",\"type\":\"code_crash\"}", feedbackBody());
        // A successful submit posts ET_Clean, which is the first event this test records.
        assertTrue(events.get(0) instanceof ET_Clean);
        // Confirming the success dialog finishes the page.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    // The refund type shows only when the config allows it, needs a contact and a confirmation
    @Test
    public void refundNeedsContactAndConfirmation() {
        // With showRefundBtn set a fourth type appears. With refund at "0", choosing that type
        // disables submit; the next config leaves the key out, and choosing the type again enables
        // it.
        SpUtil.getInstance().putString(QqGroupJoiner.SP_KEY, "{\"switch\":{\"showRefundBtn\":\"1\",\"refund\":\"0\"}}");
        FragmentActivity page = open(FG_Feedback.class);
        GridView types = page.findViewById(R.id.gv_menu);
        assertEquals(4, types.getAdapter().getCount());
        // Index 2 is the refund type, which reveals layoutRefund with its own contact field
        // et_phone2.
        types.performItemClick(null, 2, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layoutRefund).getVisibility());
        assertFalse(page.findViewById(R.id.tv_submit).isEnabled());
        SpUtil.getInstance().putString(QqGroupJoiner.SP_KEY, "{\"switch\":{\"showRefundBtn\":\"1\"}}");
        // The config is read again on selection, which is why the type is reselected after the
        // string changes.
        types.performItemClick(null, 2, 0);
        assertTrue(page.findViewById(R.id.tv_submit).isEnabled());
        click(page.findViewById(R.id.tv_submit));
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        EditText contact = page.findViewById(R.id.et_phone2);
        // 51 characters, one over the 50-character contact limit.
        contact.setText(new String(new char[51]).replace('\0', '1'));
        click(page.findViewById(R.id.tv_submit));
        assertEquals("联系方式不能超过50个字", ShadowToast.getTextOfLatestToast());
        contact.setText("wx_refund");
        click(page.findViewById(R.id.tv_submit));
        // A confirmation AlertDialog comes before the request; the body is sent only after its
        // positive button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认申请退款", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitDialog("您的退款申请已提交");
        // A refund request carries empty content, the refund contact and type apply_refund.
        assertEquals("{\"content\":\"\",\"contact\":\"wx_refund\",\"type\":\"apply_refund\"}", feedbackBody());
    }

    // Settings show the version, check for updates and open the four agreement pages
    @Test
    public void settingsShowVersionAndOpenAgreements() {
        FragmentActivity page = open(FG_Setting.class);
        assertEquals("当前版本 V1.2.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
        // Parallel arrays: row i must open HtmlWebActivity with titles[i] and a URL built from a
        // fixed prefix, urls[i] and ".html".
        int[] rows = {R.id.ll_private, R.id.ll_user_protocl, R.id.ll_copyright, R.id.ll_pay};
        String[] titles = {"隐私政策", "用户协议", "版权声明", "增值服务协议"};
        String[] urls = {"privacy", "user", "copyright", "zzfw"};
        for (int i = 0; i < rows.length; i++) {
            click(page.findViewById(rows[i]));
            Intent intent = shadowOf(page).getNextStartedActivity();
            assertEquals(HtmlWebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("title"));
            assertEquals("https://www.docs.example/protocol/app/" + urls[i] + ".html", intent.getStringExtra("url"));
        }
        click(page.findViewById(R.id.ll_update));
        // The settings update row runs the same check; with 1.2.0 installed the stub offers 1.3.0.
        waitDialog("发现新版本 V1.3.0");
    }

    // The guide loads the categories, takes at most four of each, saves the picks, then main
    @Test
    public void guideSavesThePicks() {
        FragmentActivity page = open(FG_Guide_Select_Catelog.class);
        GridView dynamic = page.findViewById(R.id.gv_dymaic);
        GridView statics = page.findViewById(R.id.gv_static);
        // Categories load asynchronously. The dynamic grid shows 4, while the static grid shows 8
        // until ll_expand reveals all 10.
        TestApp.runUntil(() -> dynamic.getAdapter().getCount() == 4, 5000);
        assertEquals(8, statics.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_expand).getVisibility());
        click(page.findViewById(R.id.ll_expand));
        assertEquals(10, statics.getAdapter().getCount());
        dynamic.performItemClick(null, 1, 0);
        // Five static taps: the fifth is refused with the limit toast, so the counter stops at
        // (4/4) and only the first four are saved.
        for (int i = 0; i < 5; i++) {
            statics.performItemClick(null, i, 0);
        }
        assertEquals("每类最多选择4个", ShadowToast.getTextOfLatestToast());
        assertEquals("(4/4)", ((TextView) page.findViewById(R.id.tv_static_count)).getText().toString());
        click(page.findViewById(R.id.tv_next));
        TestApp.runUntil(() -> newRequests().stream().anyMatch(r -> r.contains("saveUserDynamicWallPaperCategory")), 5000);
        // Just after the save no activity has started yet; the start of AC_Main follows a delay.
        assertNull(shadowOf(page).getNextStartedActivity());
        // main follows the saved answer after a pause
        TestApp.runUntil(() -> {
            // Advances 200 ms per poll until an activity is queued; peek leaves it in place for
            // assertMain to take.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(page).peekNextStartedActivity() != null;
        }, 5000);
        assertMain(page);
        // the server keeps the picks: the guide shows them selected next time
        FragmentActivity again = open(FG_Guide_Select_Catelog.class);
        GridView dynamic2 = again.findViewById(R.id.gv_dymaic);
        TestApp.runUntil(() -> dynamic2.getAdapter().getCount() == 4, 5000);
        String saved = newRequests().stream().filter(r -> r.contains("saveUserDynamicWallPaperCategory")).findFirst().get();
        // Matched by suffix because the recorded line begins with the method and path; the static
        // values keep the order they were tapped in.
        assertTrue(saved, saved.endsWith("[{\"type\":\"image_dynamic_category\",\"values\":[\"d_cartoon\"]},"
                + "{\"type\":\"image_static_category\",\"values\":[\"s_scenery\",\"s_anime\",\"s_city\",\"s_pure\"]}]"));
        // The reopened guide marks dynamic item 1 as selected, from the picks the server returned.
        assertTrue(((com.quateno.bean.wallpager.BN_Wallpager_Category) dynamic2.getAdapter().getItem(1)).isSelected());
    }

    // Skip, next with no picks and the back key (forwarded by the container) go to main unsaved
    @Test
    public void guideSkipNextAndBackGoToMain() {
        FragmentActivity page = open(FG_Guide_Select_Catelog.class);
        click(page.findViewById(R.id.tv_skip));
        assertMain(page);
        page = open(FG_Guide_Select_Catelog.class);
        click(page.findViewById(R.id.tv_next));
        assertMain(page);
        page = open(FG_Guide_Select_Catelog.class);
        // onKeyDown returning true shows the container consumed the back key by passing it to the
        // fragment.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertMain(page);
        // None of the three exits sends the save request.
        assertFalse(newRequests().stream().anyMatch(r -> r.contains("saveUserDynamicWallPaperCategory")));
    }

    // A failed category load leaves the retry page; retry loads them and closes its loading
    @Test
    public void guideRetriesAfterFailedLoad() {
        // Points the client at an address the load cannot reach, so the guide shows its no-network
        // view and a toast.
        System.setProperty("app.server", "http://127.0.0.1:1");
        FragmentActivity page = open(FG_Guide_Select_Catelog.class);
        View noNetwork = page.findViewById(R.id.lib_ll_no_network);
        TestApp.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        // Called again before retry; the retried load then succeeds, since four dynamic categories
        // arrive.
        TestApp.server();
        page.findViewById(R.id.lib_tv_retry).performClick();
        // Retry shows a loading dialog, which must be closed once the categories have arrived.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        GridView dynamic = page.findViewById(R.id.gv_dymaic);
        TestApp.runUntil(() -> dynamic.getAdapter().getCount() == 4, 5000);
        assertEquals(View.GONE, noNetwork.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // The login dialog binds the WeChat user; without a WeChat sign-in nothing is bound
    @Test
    public void loginDialogBindsTheUser() {
        FragmentActivity host = open(MineFragment.class);
        FG_WeixinLogin dialog = new FG_WeixinLogin();
        dialog.setArguments(FG_WeixinLogin.createArgumentsWithMain(true, true));
        dialog.show(host.getSupportFragmentManager(), FG_WeixinLogin.TAG);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's content is found through its window's decor view, because the
        // DialogFragment draws in its own window.
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("绑定微信", ((TextView) root.findViewById(R.id.tv_wx_title)).getText().toString());
        assertEquals(R.drawable.icon_close, shadowOf(((ImageView) root.findViewById(R.id.iv_close)).getDrawable()).getCreatedFromResId());
        // the hint shows until the first tap on the agreement
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_no_select_hint).getVisibility());
        // The first tap on the agreement row hides the hint.
        click(root.findViewById(R.id.ll_protocl));
        assertEquals(View.GONE, root.findViewById(R.id.tv_no_select_hint).getVisibility());
        // With no WxSignIn user the tap only toasts, and the dialog stays open.
        click(root.findViewById(R.id.rl_login));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未登录微信", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        // With a test user set, the tap binds: the dialog is dismissed, which makes getDialog
        // return null.
        WxSignIn.setUserForTest("wx_open_1", "小明", "http://img.example/a.png");
        click(root.findViewById(R.id.rl_login));
        TestApp.runUntil(() -> dialog.getDialog() == null, 5000);
        String bind = newRequests().stream().filter(r -> r.contains("ttdtbz/api/device/bindWx")).findFirst().get();
        // The bindWx body must carry the openId, name and avatar URL set on WxSignIn.
        assertTrue(bind, bind.contains("\"openId\":\"wx_open_1\"") && bind.contains("\"name\":\"小明\"")
                && bind.contains("\"avatarUrl\":\"http://img.example/a.png\""));
        SpUtil user = new SpUtil(app, "USER_INFO");
        assertTrue(user.getBoolean("isLogin", false));
        // The default of true means a false result proves the flag was written as false.
        assertFalse(user.getBoolean("isVip", true));
        // The pay-request event must be posted before the bind-success event.
        assertTrue(events.indexOf("home" + ET_HomeSpecialLogic.TASKID_SEND_PAY_REQUEST)
                < events.indexOf("home" + ET_HomeSpecialLogic.TASKID_WECHAT_BIND_SUCCESS));
    }

    // The account cancellation page shows its notice and goes back
    @Test
    public void accountCancellationPage() {
        FragmentActivity page = open(FG_AccountCancellation.class);
        String text = ((TextView) page.findViewById(R.id.hint_tv3)).getText().toString();
        // Besides the heading, checks that no '<' character appears in the shown notice text.
        assertTrue(text, text.startsWith("注销账号须知") && !text.contains("<"));
        assertEquals(R.drawable.icon_back, shadowOf(((ImageView) page.findViewById(R.id.back_iv)).getDrawable()).getCreatedFromResId());
        page.findViewById(R.id.back_iv).performClick();
        assertTrue(page.isFinishing());
    }

    // The ID-card keypad posts its keys and its closing
    @Test
    public void idCardKeypadPostsKeys() {
        FragmentActivity host = open(FG_AccountCancellation.class);
        DialogFragment keypad = new FG_KeyBoard_Dialog();
        keypad.setArguments(FG_KeyBoard_Dialog.createBundle(""));
        keypad.show(host.getSupportFragmentManager(), "keyboard");
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup keys = keypad.getDialog().findViewById(R.id.ll_keyboard);
        // Each label clicks every key whose text matches it. The expected list shows digits and X
        // post task 1 with the key text, delete posts task 2 with null, and dismissing posts task
        // 3 with null.
        for (String label : new String[]{"5", "X", "删除", "0"}) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                TextView key = (TextView) keys.getChildAt(i);
                if (label.contentEquals(key.getText())) {
                    key.performClick();
                }
            }
        }
        keypad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[id1:5, id1:X, id2:null, id1:0, id3:null]", events.toString());
    }

    // ---------------------------------------------------------------- helpers

    private void login() {
        final String[] token = {null};
        ArrayMap<String, Object> device = new ArrayMap<>();
        // A random did signs in a new device each time, and the exact item counts in the list
        // tests rely on starting with none.
        device.put("did", UUID.randomUUID().toString());
        device.put("qid", "q-mine");
        ApiClient.login(app, device, new HttpCallback<UserInfo>(app) {
            @Override
            protected void onSuccess(UserInfo info) {
                token[0] = info.token;
            }
        }, false, null);
        TestApp.runUntil(() -> token[0] != null, 5000);
        RequestConfig.token = token[0];
    }

    /** Records wallpapers for the user through the app's client (collect or download log). */
    private void seed(String call, String... ids) {
        // Ids are sent one at a time, each awaited before the next, so the server receives them in
        // argument order; the stored-order check depends on that.
        final int[] done = {0};
        for (String id : ids) {
            HttpCallback<Object> cb = new HttpCallback<Object>(app) {
                @Override
                protected void onSuccess(Object o) {
                    done[0]++;
                }
            };
            if (call.equals("collectWallpaper")) {
                ApiClient.collectWallpaper(app, new HM_Wallpager_Id(id), cb, false, null);
            } else {
                ApiClient.addDownloadLog(app, new HM_Wallpager_Id(id), cb, false, null);
            }
            TestApp.runUntil(() -> done[0] == 1, 5000);
            // Reset per id, because the wait above looks for exactly one completed call.
            done[0] = 0;
        }
    }

    private FragmentActivity open(Class<? extends Fragment> fragment) {
        // The empty title is what mineEntriesOpenTheirPages expects under KEY_TITLE.
        Intent intent = AC_ContainFGBase.createIntent(app, fragment.getName(), "");
        FragmentActivity activity = Robolectric.buildActivity(AC_ContainFGBase.class, intent).setup().get();
        // Idles so the container's fragment transaction commits and the fragment has its view on
        // return.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The grid of the pager's current page, once it shows count items. */
    private RecyclerView shownGrid(FragmentActivity page, int count) {
        ViewPager pager = page.findViewById(R.id.vp_collect_page);
        RecyclerView[] grid = {null};
        TestApp.runUntil(() -> {
            // Views have no size until something lays them out, so each poll measures and lays out
            // the pager at 480x800. The child whose left edge equals scrollX is the page currently
            // shown.
            pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 480, 800);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (child.getLeft() == pager.getScrollX()) {
                    grid[0] = child.findViewById(R.id.rv_mine_wallpager);
                }
            }
            // Keeps polling until that page's grid exists and its adapter holds exactly count
            // items.
            return grid[0] != null && grid[0].getAdapter().getItemCount() == count;
        }, 5000);
        // Lays out the grid itself so view holders exist for findViewHolderForAdapterPosition and
        // scrollBy has content to move.
        grid[0].measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid[0].layout(0, 0, 480, 800);
        return grid[0];
    }

    private TextView visibleOf(FragmentActivity page, int id) {
        ViewPager pager = page.findViewById(R.id.vp_collect_page);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            TextView view = child.findViewById(id);
            // Only the page currently scrolled into view counts; the method returns null when its
            // view is hidden.
            if (child.getLeft() == pager.getScrollX() && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    private void assertMain(FragmentActivity page) {
        // getNextStartedActivity removes the intent from the queue, so each exit in
        // guideSkipNextAndBackGoToMain is checked against its own page.
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(AC_Main.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("first", false));
        assertTrue(page.isFinishing());
    }

    private AlertDialog waitDialog(String title) {
        TestApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 5000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String feedbackBody() {
        String prefix = "POST /gqztbz-service/api/common/feedback ";
        // Takes the first feedback POST of this test and returns the body text after the method
        // and path; the get() throws if none was sent.
        return newRequests().stream().filter(r -> r.startsWith(prefix)).findFirst().get().substring(prefix.length());
    }

    private List<String> newRequests() {
        List<String> all = TestApp.server().requests();
        // A view over the server's list from requestMark on, so requests arriving later also
        // appear in it.
        return all.subList(requestMark, all.size());
    }

    /** A tap after the debounce interval. */
    private static void click(View view) {
        // Advances the looper by the debounce interval so ClickUtil accepts the tap that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickUtil.MIN_CLICK_INTERVAL));
        view.performClick();
    }
}
