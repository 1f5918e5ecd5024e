/*
 * Shows a VIP purchase screen: it loads the product list, lets the user pick a product and a pay
 * way, creates an order, hands the returned pay data to PayHelper, then reacts to pay result
 * events. initView reads the from argument, sets up the close controls, and either loads products
 * or, without privacy consent, shows only a hint. selectProduct is the hub: it records
 * selectedProduct and selectedPayWay, updates the price, hint and open button, and rebinds the
 * button's click to createOrder. The open button is disabled while an order is in flight;
 * createOrder, startPayment and the pay events turn it back on when no payment goes ahead or a
 * result arrives. Pay events are matched on from, and a success refreshes user info and then
 * leaves or restyles the screen depending on from.
 */
package com.quateno.activity.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.main.ApiClient;
import app.service.pay.PayHelper;
import app.service.pay.bean.AttributionItem;
import app.service.pay.bean.ChoosePayItem;
import app.service.pay.bean.ChoosePayList;
import app.service.pay.bean.CreatePayOrderDTO;
import app.service.pay.bean.PayData;
import app.service.pay.bean.PayOrderResult;
import app.service.pay.bean.PayWayItem;
import app.service.pay.bean.ProductOrderVO;
import app.data.user.UserInfo;

import com.common.android.library_common.callback.HttpCallback;
import com.common.android.library_common.application.BaseApplication;
import com.common.android.library_common.http.bean.BN_Exception;
import com.common.android.library_common.log.LogUtil;
import com.common.android.library_common.util_common.ClickUtil;
import com.common.android.library_common.util_common.LoadingDialogUtil;
import com.common.android.library_common.util_common.AppGlobal;
import com.common.android.library_common.util_common.SpUtil;
import com.common.android.library_common.util_common.ToastUtil;
import com.quateno.activity.AC_Main;
import com.quateno.activity.BaseFragment;
import com.quateno.activity.home.adapter.ChoosePayAdapter;
import com.quateno.activity.home.adapter.HomeBannerAdapter;
import com.quateno.activity.home.adapter.PayWayAdapter;
import com.quateno.bean.eventtypes.PayErrorEvent;
import com.quateno.bean.eventtypes.PayFailEvent;
import com.quateno.bean.eventtypes.PaySuccessEvent;
import com.quateno.bean.eventtypes.RefreshUserInfoEvent;
import com.quateno.customview.GridSpacingItemDecoration;
import com.quateno.h5.utils.H5_PageForward;
import com.quateno.project.R;
import com.quateno.ttldx.DecorateConfigManager;
import com.quateno.utils.ScaleAnimUtils;
import com.quateno.utils.MoneyFormatUtils;
import com.quateno.utils.JsonUtil;
import com.quateno.utils.TextSpanUtils;
import com.quateno.utils.EventLogger;
import com.zhpan.bannerview.BannerViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class VipFragment extends BaseFragment {

    private TextView privacyTextView;
    private TextView hintTextView;
    private TextView openTextView;
    private TextView priceTextView;

    private RecyclerView choosePayRecyclerView;
    private RecyclerView payWayRecyclerView;
    private BannerViewPager<Object> bannerViewPager;
    private CheckBox agreeCheckBox;

    private Group contentGroup;
    private LinearLayout loadingLayout;
    private LinearLayout retryLayout;
    private TextView retryTextView;
    private TextView notAgreeHintTextView;

    /**
     * Updated by every selectProduct call; the tracking calls read its sellPrice and fall back to
     * an empty price while it is still null.
     */
    private ChoosePayItem selectedProduct;
    /**
     * Set to the product's first pay way on each selection and replaced when the user taps another
     * pay way. The open button reads it at click time, so the latest tap wins.
     */
    private PayWayItem selectedPayWay;
    /**
     * Kept so stopOpenButtonAnimation can cancel it before a new animation starts or when the view
     * goes away.
     */
    private ObjectAnimator openBtnAnimator;
    /**
     * Entry point code that decides the close controls, the analytics event name, which pay events
     * this instance accepts and where the screen goes after paying. It stays 0 when no arguments
     * are set.
     */
    private int from = 0;

    /**
     * Stores from in the arguments bundle rather than a field, so the value survives the fragment
     * being recreated and is read back in initView.
     */
    public static VipFragment newInstance(int from) {
        VipFragment vipFragment = new VipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        vipFragment.setArguments(bundle);
        return vipFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, ahead of initView; the three @Subscribe handlers below rely on it to
        // receive pay results.
        setNeedEventBus(true);
    }

    @Override
    public void initView(@NonNull View view) {
        privacyTextView = view.findViewById(R.id.choosePayPrivacyTv);
        hintTextView = view.findViewById(R.id.choosePayHintTv);
        openTextView = view.findViewById(R.id.choosePayOpenTv);
        priceTextView = view.findViewById(R.id.choosePayPriceTv);
        choosePayRecyclerView = view.findViewById(R.id.choosePayRv);
        payWayRecyclerView = view.findViewById(R.id.payWayRv);
        bannerViewPager = view.findViewById(R.id.bannerVp);
        agreeCheckBox = view.findViewById(R.id.choosePayCb);

        ImageView choosePayCloseIv = view.findViewById(R.id.choosePayCloseIv);
        TextView choosePayCloseTv = view.findViewById(R.id.choosePayCloseTv);

        contentGroup = view.findViewById(R.id.contentGroup);
        loadingLayout = view.findViewById(R.id.loadingLl);
        retryLayout = view.findViewById(R.id.retryLl);
        retryTextView = view.findViewById(R.id.retryTv);
        notAgreeHintTextView = view.findViewById(R.id.notAgreeHintTv);

        // The second chain below overrides the first for from values 0 to 4: 0 hides both close
        // controls, 1 to 3 show the icon, 4 shows the text. For any other value the first block's
        // result remains, which is the icon.
        if (getArguments() != null) {
            from = getArguments().getInt("from", 0);
            if (from == 0) {
                choosePayCloseIv.setVisibility(View.GONE);
                choosePayCloseTv.setVisibility(View.VISIBLE);
            } else {
                choosePayCloseIv.setVisibility(View.VISIBLE);
                choosePayCloseTv.setVisibility(View.GONE);
            }
            if (from == 0) {
                choosePayCloseIv.setVisibility(View.GONE);
                choosePayCloseTv.setVisibility(View.GONE);
            } else if (from == 1 || from == 2 || from == 3) {
                choosePayCloseIv.setVisibility(View.VISIBLE);
                choosePayCloseTv.setVisibility(View.GONE);
            } else if (from == 4) {
                choosePayCloseIv.setVisibility(View.GONE);
                choosePayCloseTv.setVisibility(View.VISIBLE);
            }
        }

        // The text close starts AC_Main and finishes the host activity instead of going back, so
        // the user lands on the main screen.
        choosePayCloseTv.setOnClickListener(v -> {
            if (!ClickUtil.canClick()) return;
            startActivity(new Intent(activity, AC_Main.class));
            activity.finish();
        });
        choosePayCloseIv.setOnClickListener(v -> {
            if (!ClickUtil.canClick()) return;
            activity.onBackPressed();
        });

        setupBanner();
        setupPrivacyText();

        // No product request is sent until privacy consent is given; instead every state layout is
        // hidden and only the consent hint shows.
        if (AppGlobal.privacyAgreed) {
            loadProducts();
        } else {
            hideAllStates();
            notAgreeHintTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the loading layout first; success swaps to content and fills the lists, and
     * failure shows the retry layout, whose button calls this method again.
     */
    private void loadProducts() {
        showLoading();
        ApiClient.getVipProducts(activity, new HttpCallback<ChoosePayList>(activity) {
            @Override
            protected void onSuccess(ChoosePayList pageWrapper) {
                showContent();
                showProducts(pageWrapper);
            }

            @Override
            protected void onError(BN_Exception exception) {
                showRetry();
                ToastUtil.show(BaseApplication.getContext(), exception.getErrorDesc());
            }
        }, false, mLifeCycleEvents);
    }

    private void showProducts(ChoosePayList pageWrapper) {
        // A null or empty list returns before anything is bound, so the content stays visible with
        // no products; the size check also makes the get(0) below possible.
        if (pageWrapper == null || pageWrapper.list.size() <= 0) {
            return;
        }
        ArrayList<ChoosePayItem> productList = pageWrapper.list;
        ChoosePayAdapter choosePayAdapter = new ChoosePayAdapter(R.layout.adapter_choose_pay, productList);
        choosePayRecyclerView.setAdapter(choosePayAdapter);
        // Change animations are turned off so that redrawing the selected item does not flash it.
        choosePayRecyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        ((DefaultItemAnimator) Objects.requireNonNull(choosePayRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        // showProducts runs again after a retry or a pay success; the count check stops the
        // spacing decoration from being added twice and doubling the gaps.
        if (choosePayRecyclerView.getItemDecorationCount() == 0) {
            choosePayRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, (int) getResources().getDimension(R.dimen.dp_12), false));
        }

        choosePayAdapter.setOnItemClickListener((adapter, view, position) -> {
            choosePayAdapter.setSelectedPosition(position);
            ChoosePayItem choosePayItem = choosePayAdapter.getItem(position);
            if (choosePayItem != null) {
                selectProduct(choosePayItem);
            }
        });

        // The first product is preselected; selectProduct sets the price label for it and for
        // every later selection.
        ChoosePayItem choosePayItem = productList.get(0);
        selectProduct(choosePayItem);
        // Any running pulse is cancelled before a new one starts, since a reload would otherwise
        // leave two animators on the same view.
        stopOpenButtonAnimation();
        openBtnAnimator = ScaleAnimUtils.start(openTextView);
    }

    private void selectProduct(ChoosePayItem choosePayItem) {
        selectedProduct = choosePayItem;
        // The sell price is formatted to two decimals and put into an HTML string resource, which
        // is then parsed with legacy mode so its markup renders in the label.
        priceTextView.setText(HtmlCompat.fromHtml(String.format(getString(R.string.choose_pay_price_text), MoneyFormatUtils.format(choosePayItem.sellPrice, 2)), HtmlCompat.FROM_HTML_MODE_LEGACY));

        // Hint
        ArrayList<AttributionItem> attributionList = choosePayItem.attributionList;
        // The hint shows the second attribution entry only. With two or more entries, index 1 is
        // shown; with zero or one entry, the hint is hidden.
        if (attributionList != null && attributionList.size() > 1) {
            hintTextView.setText(attributionList.get(1).attributionValue);
            hintTextView.setVisibility(View.VISIBLE);
        } else {
            hintTextView.setVisibility(View.GONE);
        }

        // Open text and pay way
        ArrayList<PayWayItem> payWayList = choosePayItem.payWayList;
        // The first pay way is the default, so a product with a single pay way can be bought
        // without showing the pay way list.
        selectedPayWay = payWayList.get(0);
        openTextView.setVisibility(View.VISIBLE);
        // The match is an exact string comparison on sellPrice: "0.01" gives the fixed literal
        // text, while "19.9" or "0.010" go through the open text format with the price and a
        // smaller text size.
        if (choosePayItem.sellPrice.equals("0.01")) {
            // 固定文案 "1分钱试用3天超级会员"
            openTextView.setText("1分钱试用3天超级会员");
        } else {
            openTextView.setText(TextSpanUtils.applyTextSize(String.format(getString(R.string.choose_pay_open_text), MoneyFormatUtils.format(choosePayItem.sellPrice, 2)), R.dimen.sp_11));
        }
        // The listener is rebound on every selection and captures this choosePayItem, so a click
        // always orders the most recently chosen product.
        openTextView.setOnClickListener(view -> {
            if (selectedPayWay != null) {
                if (agreeCheckBox.isChecked()) {
                    UserInfo userInfo = DecorateConfigManager.getInstance().getUserInfo();
                    // A permanent member is stopped with a toast before any order is made.
                    if (userInfo != null) {
                        if (userInfo.isPermanent) {
                            ToastUtil.show(activity, getString(R.string.mine_vip_status_permanent));
                            return;
                        }
                    }
                    if (AppGlobal.privacyAgreed) {
                        // Disabled to block double orders. It is enabled again when the order
                        // is refused or starts no payment, in startPayment's catch, and on the
                        // pay result events.
                        openTextView.setEnabled(false);
                        trackPayClick();
                        createOrder(choosePayItem.productId, choosePayItem.productSkuId, selectedPayWay.id);
                    } else {
                        ToastUtil.show(activity, getString(R.string.not_agree_privacy_hint_text));
                    }
                } else {
                    ToastUtil.show(activity, getString(R.string.buy_vip_not_agree_privacy_text));
                }
            }
        });

        // The pay way list is shown only when there is a real choice; with one pay way it stays
        // hidden and the default above is used.
        if (payWayList.size() > 1) {
            payWayRecyclerView.setVisibility(View.VISIBLE);
            PayWayAdapter payWayAdapter = new PayWayAdapter(R.layout.adapter_pay_way, payWayList);
            payWayRecyclerView.setAdapter(payWayAdapter);
            ((DefaultItemAnimator) Objects.requireNonNull(payWayRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
            payWayRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

            payWayAdapter.setOnItemClickListener((adapter, view, position) -> {
                payWayAdapter.setSelectedPosition(position);
                selectedPayWay = payWayAdapter.getItem(position);
            });
        } else {
            payWayRecyclerView.setVisibility(View.GONE);
        }
    }

    private void createOrder(String productId, String productSkuId, String payWayId) {
        // Each order is for one unit of the chosen product SKU, paid with the given pay way id.
        ProductOrderVO productOrderVO = new ProductOrderVO(productId, 1, productSkuId);
        CreatePayOrderDTO createPayOrderDTO = new CreatePayOrderDTO();
        createPayOrderDTO.product = productOrderVO;
        createPayOrderDTO.payWayId = payWayId;

        ApiClient.createPayOrder(activity, createPayOrderDTO, new HttpCallback<PayOrderResult>(activity) {
            @Override
            protected void onSuccess(PayOrderResult payOrderResult) {
                startPayment(payOrderResult);
            }

            @Override
            protected void onError(BN_Exception exception) {
                // A rejected order never reaches startPayment, so the button is enabled again
                // here.
                openTextView.setEnabled(true);
                ToastUtil.show(BaseApplication.getContext(), exception.getErrorDesc());
            }
        }, false, mLifeCycleEvents);
    }

    private void startPayment(PayOrderResult payOrderResult) {
        if (payOrderResult == null) {
            openTextView.setEnabled(true);
            return;
        }

        PayData payData = payOrderResult.payData;
        // When needPay is false, nothing is launched here and the open button works again.
        if (payData.needPay) {
            try {
                // Codes are compared ignoring case. Any other code launches nothing and enables
                // the open button again. 4097 goes with alipay and 4098 with wepay when passed to
                // PayHelper.
                if (payData.payWayCode.equalsIgnoreCase("alipay")) {
                    // The payload is turned to a string and passed on together with from, which
                    // comes back on the pay result events and is used to filter them.
                    launchPay(payData.payData.toString(), 4097);
                } else if (payData.payWayCode.equalsIgnoreCase("wepay")) {
                    launchPay(payData.payData.toString(), 4098);
                } else {
                    openTextView.setEnabled(true);
                }
            } catch (Exception e) {
                // A failure while reading the pay data, such as a null code or payload, is logged
                // and the button is enabled again so the user can retry.
                e.printStackTrace();
                openTextView.setEnabled(true);
                LogUtil.log("订单异常：" + e.getMessage());
            }
        } else {
            openTextView.setEnabled(true);
        }
    }

    private void launchPay(String payData, int payWayUrl) {
        // An empty payload launches nothing.
        if (!TextUtils.isEmpty(payData)) {
            PayHelper.startPay(activity, payData, payWayUrl, from);
        }
    }

    private void setupBanner() {
        // The banner gets three entries, so it has three pages to loop through; HomeBannerAdapter
        // decides what each page shows.
        ArrayList<Object> pictureList = new ArrayList<>();
        pictureList.add("");
        pictureList.add("");
        pictureList.add("");

        HomeBannerAdapter bannerAdapter = new HomeBannerAdapter();
        bannerViewPager.setAdapter(bannerAdapter);
        // It loops and auto plays without an indicator, with a 200 ms page scroll.
        bannerViewPager.setAutoPlay(true).setCanLoop(true).setIndicatorVisibility(View.GONE).setScrollDuration(200).create(pictureList);
    }

    private void setupPrivacyText() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getString(R.string.buy_vip_privacy_text));
        // start and end bracket only the second string, so just that part of the sentence is
        // clickable.
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(getString(R.string.buy_vip_privacy_text2));
        int end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                H5_PageForward.h5ForwardToH5Page(activity, "https://www.vendor.example/protocol/cjdtbz/zzfw.html", "用户协议", 2023, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The link is drawn in the grey color with no underline so it matches the
                // surrounding text.
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(activity, R.color.color_7c7c7c));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan gets taps only when the TextView uses LinkMovementMethod; without it the
        // agreement link would do nothing.
        privacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTextView.setText(spannableStringBuilder);
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pulse so the animator does not keep running on a view that is being destroyed.
        stopOpenButtonAnimation();
    }

    private void stopOpenButtonAnimation() {
        if (openBtnAnimator != null) {
            // The scale is reset to 1 because cancel leaves an ObjectAnimator's target at whatever
            // value it had reached, which could freeze the button half scaled.
            openTextView.setScaleX(1);
            openTextView.setScaleY(1);
            openBtnAnimator.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPaySuccess(PaySuccessEvent event) {
        // Only events tagged with this instance's from are handled, matching the value passed to
        // PayHelper.startPay.
        if (from == event.from) {
            openTextView.setEnabled(true);
            ToastUtil.show(R.drawable.ic_toast_success, getString(R.string.pay_success_text));
            trackPaySuccess();
            refreshUserInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayFail(PayFailEvent event) {
        if (from == event.from) {
            onPayFailed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPayError(PayErrorEvent event) {
        if (from == event.from) {
            onPayFailed();
        }
    }

    /**
     * Shared by pay failure and pay error: the button works again and a failure toast shows. When
     * from is 4, the screen also goes on to AC_Main rather than staying here.
     */
    private void onPayFailed() {
        openTextView.setEnabled(true);
        ToastUtil.show(BaseApplication.getContext(), getString(R.string.pay_failed_text));
        if (from == 4) {
            startActivity(new Intent(activity, AC_Main.class));
            activity.finish();
        }
    }

    private void refreshUserInfo() {
        LoadingDialogUtil.show(getActivity());
        // On success the user info is saved as JSON under "user_info", given to
        // DecorateConfigManager, which the open button checks for isPermanent, and announced with
        // RefreshUserInfoEvent.
        ApiClient.getUserInfo(activity, new HttpCallback<UserInfo>(activity) {

            @Override
            protected void onSuccess(UserInfo userInfo) {
                LoadingDialogUtil.dismiss();

                SpUtil.getInstance().putString("user_info", JsonUtil.toJson(userInfo));
                DecorateConfigManager.getInstance().setUserInfo(userInfo);
                EventBus.getDefault().post(new RefreshUserInfoEvent());

                // From 0 stays on screen and greys out the button for a permanent member. From 1
                // to 3 return RESULT_OK with payStatus "success" to the caller, and from 4 goes to
                // AC_Main.
                if (from == 0) {
                    if (userInfo.isPermanent) {
                        openTextView.setBackgroundResource(R.drawable.bg_buy_vip_disable_btn);

                        stopOpenButtonAnimation();
                    }
                } else if (from == 1 || from == 2 || from == 3) {
                    Intent intent = new Intent();
                    intent.putExtra("payStatus", "success");
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else if (from == 4) {
                    startActivity(new Intent(activity, AC_Main.class));
                    activity.finish();
                }
            }

            @Override
            protected void onError(BN_Exception exception) {
                LoadingDialogUtil.dismiss();
                ToastUtil.show(BaseApplication.getContext(), exception.getErrorDesc());
            }
        }, false, mLifeCycleEvents);

        // The product list is reloaded right away, alongside the user info request rather than
        // after it.
        loadProducts();
    }

    private void trackPayClick() {
        HashMap<String, String> map = new HashMap<>();
        if (selectedProduct != null) {
            map.put("price", selectedProduct.sellPrice);
        } else {
            map.put("price", "");
        }
        // The event name comes from getEventName, so the click is logged under the entry point,
        // with the selected price as its only field.
        EventLogger.onEvent(getEventName(), map);
    }

    private void trackPaySuccess() {
        HashMap<String, String> map = new HashMap<>();
        if (selectedProduct != null) {
            map.put("price", selectedProduct.sellPrice);
        } else {
            map.put("price", "");
        }
        EventLogger.onEvent("vip_payment_succeeded", map);
    }

    /**
     * Maps from 0 to 4 to one event name each; any other value gives an empty name.
     */
    private String getEventName() {
        switch (from) {
            case 0:
                return "tab_vip";
            case 1:
                return "index_vip";
            case 2:
                return "wallpaper_vip";
            case 3:
                return "user_center_vip";
            case 4:
                return "start_vip";
        }
        return "";
    }

    /**
     * These four helpers keep loading, retry and content mutually exclusive. Only hideAllStates
     * hides all three, which the consent hint relies on.
     */
    private void hideAllStates() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        contentGroup.setVisibility(View.GONE);
    }

    private void showContent() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        contentGroup.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);
        contentGroup.setVisibility(View.GONE);
    }

    private void showRetry() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
        contentGroup.setVisibility(View.GONE);

        // The retry listener is set again each time this runs; it just calls loadProducts, which
        // switches back to loading.
        retryTextView.setOnClickListener(v -> loadProducts());
    }
}
