/*
 * Robolectric tests drive the VIP purchase against the stub server from TestApp, after a real
 * launch through the privacy dialog and device login. The pay screen is opened either as
 * ChoosePayActivity or as a tab fragment inside AC_ContainFGBase. Checks read the server's
 * recorded requests by path substring, the newest toast and the recycler rows. Pay outcomes are
 * steered by test hooks on the pay SDKs (PayTask's next result, WXAPIFactory's install flag and
 * error code) and by an EventBus subscriber that marks the newest order paid. Static state the
 * tests change, the request token and the WeChat install flag, is restored in finally blocks so
 * later tests start clean.
 */
package com.quateno.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.common.android.library_common.fragment.utils.Constants;
import com.common.android.library_common.util_common.RequestConfig;
import com.common.android.library_common.util_common.SpUtil;
import com.quateno.activity.wallpager.FG_Wallpager_Detail_Recycle;
import com.quateno.bean.eventtypes.ET_HomeSpecialLogic;
import com.quateno.bean.eventtypes.ET_PaySpecailLogic;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quateno.TestApp;
import com.quateno.activity.AC_Main;
import com.quateno.activity.LaunchActivity;
import com.common.android.library_common.util_ui.AC_ContainFGBase;
import com.quateno.activity.home.ChoosePayActivity;
import com.quateno.activity.home.MineFragment;
import com.quateno.activity.home.VipFragment;
import com.quateno.bean.eventtypes.PaySuccessEvent;
import com.quateno.project.R;
import com.quateno.ttldx.DecorateConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP screen and pay, and the VIP card of the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class VipPayTest {
    /**
     * Shared across tests, so its request log can hold earlier tests' calls; tests compare counts
     * taken before and after an action, never absolute totals.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestApp.server();
        app = RuntimeEnvironment.getApplication();
        TestApp.resetClicks();
    }

    private void agreeAndLogin() {
        agreeAndLogin(app);
    }

    /** The real start: the privacy dialog's agree and the device login, up to the main screen. */
    static void agreeAndLogin(Application app) {
        // setup() runs create, start and resume, so the privacy dialog is already showing when its
        // agree button is clicked.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        // Login answers asynchronously; waits up to 10 s until some activity start has been
        // queued.
        TestApp.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        // getNextStartedActivity consumes the queued intent, so later checks in the same test see
        // only newer starts.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(AC_Main.class.getName(), main.getComponent().getClassName());
    }

    /** A tab fragment of AC_Main, hosted the way the app hosts fragments. */
    private Activity openTab(Class<?> fragment) {
        // Robolectric does not follow startActivity, so the host is built directly; its
        // findViewById reaches the hosted fragment's views.
        return Robolectric.buildActivity(AC_ContainFGBase.class, AC_ContainFGBase.createIntent(app, fragment.getName(), "")).setup().get();
    }

    private static void click(View view) {
        // Advances the main looper one second of virtual time first, so queued work runs and any
        // time-based guard between two clicks has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns true only when a click listener is set, so a view that ignores
        // clicks fails here instead of silently doing nothing.
        assertTrue(view.performClick());
    }

    private int count(String path) {
        int n = 0;
        // Substring match, so "order/placeOrder" also counts requests that carry a query string or
        // a longer path containing it.
        for (String r : server.requests()) if (r.contains(path)) n++;
        return n;
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // Custom-view toasts keep their text in lib_tv_toast; plain toasts fall back to
        // Robolectric's text, and null means no toast was shown.
        if (toast.getView() != null) return ((TextView) toast.getView().findViewById(R.id.lib_tv_toast)).getText().toString();
        return ShadowToast.getTextOfLatestToast();
    }

    private Activity openPay(int from) {
        Intent intent = new Intent(app, ChoosePayActivity.class).putExtra("from", from);
        Activity pay = Robolectric.buildActivity(ChoosePayActivity.class, intent).setup().get();
        RecyclerView products = pay.findViewById(R.id.choosePayRv);
        // Every caller relies on the stub offering exactly three products; the wait ends once the
        // adapter is set and all three rows are bound.
        TestApp.runUntil(() -> products.getAdapter() != null && products.getChildCount() == 3, 5000);
        return pay;
    }

    @Test
    public void productsShowOnlyAfterConsent() {
        int before = count("product/list");
        Activity early = Robolectric.buildActivity(ChoosePayActivity.class,
                new Intent(app, ChoosePayActivity.class).putExtra("from", 1)).setup().get();
        // Idling runs anything the screen posted, so a product request sent later on the looper
        // would already show up in the count below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, early.findViewById(R.id.notAgreeHintTv).getVisibility());
        assertEquals(View.GONE, early.findViewById(R.id.contentGroup).getVisibility());
        // No product/list request before consent: the count is unchanged.
        assertEquals(before, count("product/list"));

        agreeAndLogin();
        Activity main = openTab(VipFragment.class);
        RecyclerView products = main.findViewById(R.id.choosePayRv);
        // In the tab form the same list id is used; rows appear only once the products from login
        // time have loaded.
        TestApp.runUntil(() -> products.getChildCount() == 3, 5000);
        assertEquals("永久会员", ((TextView) products.getChildAt(0).findViewById(R.id.titleTv)).getText().toString());
        TextView price = main.findViewById(R.id.choosePayPriceTv);
        assertTrue(price.getText().toString().contains("68"));
        // the price label follows the selection
        click(products.getChildAt(2));
        // Selecting the third row moves the label from 68 to 12, proving the price is recomputed
        // from the selected row.
        assertTrue(price.getText().toString(), price.getText().toString().contains("12"));
        // The tab form hides the pay-way list and shows the banner, unlike the standalone pay
        // screen below.
        assertEquals(View.GONE, main.findViewById(R.id.payWayRv).getVisibility());
        assertTrue(main.findViewById(R.id.bannerIv).isShown());
    }

    @Test
    public void openPlacesOrderAndUnpaidAnswerShowsFailure() {
        agreeAndLogin();
        Activity pay = openPay(1);
        assertEquals(R.drawable.icon_close, shadowOf(((ImageView) pay.findViewById(R.id.choosePayCloseIv)).getDrawable()).getCreatedFromResId());
        RecyclerView products = pay.findViewById(R.id.choosePayRv);
        // Row 1 is the product that the order body later reports as productId vip_year.
        click(products.getChildAt(1));
        RecyclerView payWays = pay.findViewById(R.id.payWayRv);
        TestApp.runUntil(() -> payWays.getChildCount() == 2, 5000);
        // Pay-way row 1 becomes payWayId 2 in the order body checked below.
        click(payWays.getChildAt(1));
        TextView open = pay.findViewById(R.id.choosePayOpenTv);

        // agreement box unticked: no order
        int orders = count("order/placeOrder");
        click(open);
        // The unticked agreement stops the click with a toast before any request is made.
        assertEquals(app.getString(R.string.buy_vip_not_agree_privacy_text), lastToast());
        assertEquals(orders, count("order/placeOrder"));

        ((CheckBox) pay.findViewById(R.id.choosePayCb)).setChecked(true);
        click(open);
        // The open button is disabled while the order is in flight, blocking a second order from a
        // double tap.
        assertFalse(open.isEnabled());
        // The stub leaves the order unpaid, so the flow ends with the failure toast.
        TestApp.runUntil(() -> app.getString(R.string.pay_failed_text).equals(lastToast()), 5000);
        List<String> req = server.requests();
        // reduce((a, b) -> b) keeps the last matching request, the order just placed; get() throws
        // if none was sent.
        String order = req.stream().filter(r -> r.contains("order/placeOrder")).reduce((a, b) -> b).get();
        assertTrue(order, order.contains("\"productId\":\"vip_year\"") && order.contains("\"payWayId\":\"2\""));
        assertTrue(open.isEnabled());
        // On failure the screen stays open with open re-enabled, so the user can try again.
        assertFalse(pay.isFinishing());
    }

    /** Stands for the pay provider's notice: the test's own call marks the newest order paid. */
    public static class PaidNotice {
        final StubServer server;

        PaidNotice(StubServer server) {
            this.server = server;
        }

        /**
         * Priority 1 is delivered before subscribers at the default priority 0 on the main thread,
         * so the server marks the order paid before the app handles the same event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
        public void onPaid(PaySuccessEvent event) {
            List<String> orders = server.orderNumbers();
            // orderNumbers lists the newest order last; an empty list throws here.
            server.payOrder(orders.get(orders.size() - 1));
        }
    }

    /** On the pay screen: Alipay, the agreement ticked, open; the test's own calls answer paid. Waits until the screen closes. */
    static void payPaidWithAlipay(Activity pay, StubServer server) {
        RecyclerView payWays = pay.findViewById(R.id.payWayRv);
        TestApp.runUntil(() -> payWays.getChildCount() == 2, 5000);
        // Row 1 of the pay ways is Alipay in this helper.
        click(payWays.getChildAt(1));
        ((CheckBox) pay.findViewById(R.id.choosePayCb)).setChecked(true);
        PaidNotice notice = new PaidNotice(server);
        EventBus.getDefault().register(notice);
        try {
            // The preset result is what PayTask hands back for this pay, answering it without the
            // provider's app.
            PayTask.setNextResultForTest("9000");
            click(pay.findViewById(R.id.choosePayOpenTv));
            // The paid path closes the pay screen, so finishing marks the end of the whole flow.
            TestApp.runUntil(pay::isFinishing, 5000);
        } finally {
            // Unregistered even on failure so the notice never marks orders paid in a later test.
            EventBus.getDefault().unregister(notice);
        }
    }

    @Test
    public void mineCardBuysAndPaidAnswerRefreshesUser() {
        // its own device, so the member it becomes is nobody else's user
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "vip-paid-device");
        agreeAndLogin();
        Activity main = openTab(MineFragment.class);
        TextView subTitle = main.findViewById(R.id.tvVipSubTitle);
        TextView buy = main.findViewById(R.id.tvVipBuy);
        // Before any purchase the card shows the not-bought status; the buy button appears only
        // once a price is known.
        assertEquals(app.getString(R.string.mine_vip_status_nobuy), subTitle.getText().toString());
        TestApp.runUntil(() -> buy.getVisibility() == View.VISIBLE, 5000);
        assertTrue(buy.getText().toString(), buy.getText().toString().contains("68"));
        TextView tag = main.findViewById(R.id.tagTv);
        assertEquals("限时特惠", tag.getText().toString());
        // the tag above the buy button shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect shown = new Rect();
        // A true result with positive height means the tag is not hidden, clipped away or
        // zero-sized.
        assertTrue(tag.getGlobalVisibleRect(shown) && shown.height() > 0);

        click(buy);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChoosePayActivity.class.getName(), intent.getComponent().getClassName());
        // The Mine card opens the pay screen with from 3; the test builds that screen itself from
        // the captured intent.
        assertEquals(3, intent.getIntExtra("from", 0));
        Activity pay = Robolectric.buildActivity(ChoosePayActivity.class, intent).setup().get();
        RecyclerView products = pay.findViewById(R.id.choosePayRv);
        TestApp.runUntil(() -> products.getChildCount() == 3, 5000);
        // Baseline for the user refresh that a paid answer is expected to trigger.
        int userInfo = count("user/info");
        payPaidWithAlipay(pay, server);
        assertEquals(app.getString(R.string.pay_success_text), lastToast());
        assertTrue(count("user/info") > userInfo);
        // The pay screen hands RESULT_OK and payStatus success back to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("success", shadowOf(pay).getResultIntent().getStringExtra("payStatus"));
        // The refreshed user is permanent, and the card switches to its paid text and hides buy as
        // INVISIBLE, which keeps its space in the layout.
        assertTrue(DecorateConfigManager.getInstance().getUserInfo().isPermanent);
        assertEquals("永久有效", subTitle.getText().toString());
        assertEquals(View.INVISIBLE, buy.getVisibility());
    }

    @Test
    public void refusedOrderAndMissingWeChatLetTheUserTryAgain() {
        agreeAndLogin();
        // From 2, unlike 1 and 3, with products already loaded by openPay.
        Activity pay = openPay(2);
        TextView open = pay.findViewById(R.id.choosePayOpenTv);
        ((CheckBox) pay.findViewById(R.id.choosePayCb)).setChecked(true);
        // the default pay way is WeChat, which this device lacks: the order is made, no pay starts
        int orders = count("order/placeOrder");
        click(open);
        TestApp.runUntil(() -> app.getString(R.string.pay_failed_text).equals(lastToast()), 5000);
        // Exactly one new order even though no pay app could start.
        assertEquals(orders + 1, count("order/placeOrder"));
        assertTrue(open.isEnabled());
        // the server refuses the order (login lost): its message shows and open works again
        String token = RequestConfig.token;
        // RequestConfig.token is static and sent with every request; a wrong value makes the
        // server refuse the order.
        RequestConfig.token = "lost";
        try {
            click(open);
            TestApp.runUntil(() -> "登录已失效，请重新登录".equals(lastToast()), 5000);
        } finally {
            // Restored in finally so later requests and tests log in normally.
            RequestConfig.token = token;
        }
        // After a refused order the button is usable again, the same as after a failed pay.
        assertTrue(open.isEnabled());
    }

    /** Captures the wallpaper pay results PayManager passes on. */
    public static class PayResults {
        /**
         * Task ids in arrival order, so tests can check both the count and the order of results.
         */
        final List<Integer> taskIds = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(ET_PaySpecailLogic event) {
            taskIds.add(event.taskId);
        }
    }

    static boolean dialogShows(String text) {
        // getShownDialogs also keeps dialogs that were dismissed later, hence the isShowing check
        // below.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            // Texts are gathered from the whole decor view, so a text set anywhere in the dialog's
            // layout is found.
            collect(d.getWindow().getDecorView(), texts);
            if (d.isShowing() && texts.contains(text)) return true;
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        // Buttons and other TextView subclasses count as well; recursion is depth-first through
        // every ViewGroup.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void wallpaperPayRequestOrdersAndReachesPayManager() {
        agreeAndLogin();
        String img = server.base() + "/media/img/s_scenery_01";
        // Seeds a wallpaper list of one item into the sugarBean preferences, with image URLs
        // served by the stub server.
        new SpUtil(app, "sugarBean").put(Constants.KEY_WALLPAPER_LIST, "[{\"id\":\"s_scenery_01\",\"category\":\"s_scenery\","
                + "\"categoryName\":\"风景\",\"smallUrl\":\"" + img + "_small.png\",\"middleUrl\":\"" + img + "_mid.png\","
                + "\"sourceUrl\":\"" + img + "_src.png\"}]");
        Intent intent = AC_ContainFGBase.createIntent(app, FG_Wallpager_Detail_Recycle.class.getName(), "");
        intent.putExtras(FG_Wallpager_Detail_Recycle.buildArguments(0, 1, ""));
        Activity detail = Robolectric.buildActivity(AC_ContainFGBase.class, intent).setup().get();
        // Waits until the detail fragment has inflated its action views.
        TestApp.runUntil(() -> detail.findViewById(R.id.ll_collect) != null, 5000);
        // the user acts on the wallpaper (collect) before the pay request comes
        click(detail.findViewById(R.id.ll_collect));
        PayResults results = new PayResults();
        EventBus.getDefault().register(results);
        try {
            // Baseline of orders known to the server, so each pay attempt can be checked as
            // exactly one new order.
            int orders = server.orderNumbers().size();
            // the pay request, as the WeChat login dialog (FG_WeixinLogin) posts it
            EventBus.getDefault().post(new ET_HomeSpecialLogic(ET_HomeSpecialLogic.TASKID_WALLPAPER_SEND_PAY_REQUEST));
            // WeChat is missing here: PayManager reports the pay cancelled and the keep-paying dialog shows
            TestApp.runUntil(() -> dialogShows("确定放弃支付吗？"), 5000);
            // The newest purchase request must name the seeded wallpaper and carry the pay type
            // and product kind checked below.
            String order = server.requests().stream().filter(r -> r.contains("wallPaper/purchaseWallPaper")).reduce((a, b) -> b).get();
            assertTrue(order, order.contains("\"productId\":\"s_scenery_01\"") && order.contains("\"payType\":\"1\"")
                    && order.contains("\"orderProduct\":\"2\""));
            assertEquals(orders + 1, server.orderNumbers().size());
            // PayManager remembers in the PAY_FILE preferences that this pay came from the
            // wallpaper page.
            assertEquals("wallpaper", new SpUtil(app, "PAY_FILE").getString("FROM_PAGE", ""));
            // Exactly one result, the cancel, because WeChat was not installed for this attempt.
            assertEquals(Arrays.asList(ET_PaySpecailLogic.TASKID_WALLPAPER_WEIXIN_PAY_CANCEL), results.taskIds);

            // keep paying, now with WeChat and the test's own paid answer: a new order, paid result
            WXAPIFactory.setWXAppInstalledForTest(true);
            // Error code 0 is the answer preset for the next WeChat pay, giving the paid result
            // checked below.
            WXAPIFactory.setNextErrCodeForTest(0);
            // The newest dialog is the keep-paying one found above.
            Dialog keep = ShadowDialog.getLatestDialog();
            click(TestApp.viewWithText(keep.getWindow().getDecorView(), "继续支付"));
            TestApp.runUntil(() -> results.taskIds.size() == 2, 5000);
            assertEquals(ET_PaySpecailLogic.TASKID_WEIXIN_PAY_WALLPAPER, (int) results.taskIds.get(1));
            // Keeping on places a second order instead of reusing the first.
            assertEquals(orders + 2, server.orderNumbers().size());
        } finally {
            // Reset in finally, since the flag is static and the other tests expect WeChat to be
            // missing.
            WXAPIFactory.setWXAppInstalledForTest(false);
            EventBus.getDefault().unregister(results);
        }
    }
}
