/*
 * Runs the card-buying screen: it binds the title bar, four banners, three advert slots and a grid
 * of hot goods, then sends advert, goods and category requests whose replies come back through
 * onResponse, matched by tag. A category reply opens a category screen based on the banner clicked
 * last. Adding a hot item to the cart flies a copy of its image over a transparent layer on the
 * window's decor view, and animatingCount, layerCleared and handler message 0 decide when that
 * layer is emptied. Actions that need a login start the login screen with codes 201 to 203, and
 * onActivityResult resumes the action from the code.
 */
package com.mr.ui.fragment;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.QryAdvert;
import com.mr.model.bcapi.QryAdvertRespInfo;
import com.mr.model.bcapi.QryGoodsAdmin;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.model.bcapi.SecGuidManage;
import com.mr.model.bcapi.SecGuidManageRespInfo;
import com.mr.model.bcentity.BCCardsEntity;
import com.mr.model.bcenum.EBCGoodsType;
import com.mr.ui.activity.buycard.BCCardTypeActivity;
import com.mr.ui.activity.buycard.BCCardUtils;
import com.mr.ui.activity.buycard.BCRecordsActivity;
import com.mr.ui.activity.buycard.BCSaleOutletsActivity;
import com.mr.ui.activity.buycard.BCShoppingCarActivity;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.base.CommonBaseFragment;
import com.mr.ui.view.DensityUtils;
import com.mr.ui.view.FunctionGridView;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ImageLoader;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购卡Fragment
 */
public class ListFragment extends CommonBaseFragment
        implements View.OnClickListener {

    private View titleBarLayout; // 标题背景
    private TextView titleLeftText; // 标题（左）购卡记录
    private TextView titleText; // 标题（中）
    private TextView titleRightText; // 标题（右）
    /**
     * Serves as the cart badge and also as the target point of the fly animation, whose end Y is
     * read from its window position.
     */
    private TextView titleRightMarkText; // 标题（右）上面的标记
    private View bannerTypeView; // 卡Banner块在类型
    private View bannerThemeView; // 卡Banner块在主题
    private View bannerFestView; // 卡Banner块在节日
    private View bannerSellView; // 卡Banner块在售卖机点
    private ImageView adLeftImage;  // 左边广告板
    private ImageView adRightTopImage; // 右边广告板：上面
    private ImageView adRightBottomImage; // 右边广告板：下面
    private FunctionGridView hotsGridView; // 热卖卡种表格

    /**
     * Holds both the request sent by loadCategories and the parsed reply that showCategories
     * reads, so each banner click replaces it with a fresh instance.
     */
    private SecGuidManage secGuidRequest; // 品种请求数据包

    private ArrayList<SecGuidManageRespInfo> secGuidList; // 品种列表数据
    /**
     * Starts empty in initViews and is replaced by showHotGoods with the sorted list of at most
     * eight items.
     */
    private ArrayList<QryGoodsAdminRespInfo> hotGoodsList; // 热销商品列表数据
    private CommonBaseAdapter<QryGoodsAdminRespInfo> hotsAdapter; // 热销商品适配器

    private QryGoodsAdmin goodsAdminRequest; // 商品
    private QryAdvert advertRequest; // 广告数据包
    private QryAdvertRespInfo adLeftInfo; // 广告左边数据
    private QryAdvertRespInfo adRightTopInfo; // 广告右边上部的数据
    private QryAdvertRespInfo adRightBottomInfo; // 广告右边下面的数据
    /**
     * Set when a logged-out user taps a cart icon; onActivityResult case 203 adds it after login
     * and then clears it.
     */
    private QryGoodsAdminRespInfo pendingGoods = null; // 待添加到购物车的商品

    /**
     * Chosen by the banner click; its value is sent as dhId, and showCategories reads it again
     * when the reply arrives to pick the title.
     */
    private EBCGoodsType goodsType = EBCGoodsType.CARD_TYPE; // 商品类型（标识用户点击的Banner类型）

    /**
     * Full-window transparent FrameLayout, so a flying image can cross from the grid to the title
     * badge outside this fragment's own views.
     */
    private FrameLayout animLayer; // 动画层
    /**
     * Shared by the scale and the translate animation, so both finish together.
     */
    private final int animDuration = 700; // 动画时长（ms）
    /**
     * Raised when each flight starts and lowered when it ends; the layer is only queued for
     * clearing when it drops back to zero, so flights still running are not removed.
     */
    private int animatingCount = 0; // 动画执行中数量
    /**
     * Becomes true when the last flight ends and message 0 is queued; handleMessage and
     * onLowMemory set it back to false after emptying the layer.
     */
    private boolean layerCleared = false; // 动画层待清理的标识

    public ListFragment() {
    }

    /**
     * Runs each time the screen returns, so cart changes made on other screens show up in the
     * badge.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Records that the list tab is the current one in a static field of MainActivity.
        MainActivity.currentTag = "list";

        // 刷新购物车角标
        BCCardUtils.updateCartMark(titleRightMarkText);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment container adds the returned view itself.
        this.rootView = inflater.inflate(R.layout.fragment_buycard, container, false);

        StatusBarUtils.setStatusBarColor(this.getActivity(), R.color.main_blue_color);

        // Must run here, before the layer is created and before initViews, because it binds every
        // view field the other methods use.
        initListeners();

        // 创建位于DecorView上层的动画层
        animLayer = createAnimLayer();

        return this.rootView;
    }

    /**
     * Binds all view fields and registers this fragment as the click handler for the title texts,
     * banners and advert images; the title bar and the grid get no listener here.
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        // 标题栏
        titleBarLayout = this.findView(R.id.rlBCTitle);
        titleLeftText = (TextView) this.findView(R.id.tvBCTitleLeft);
        titleText = (TextView) this.findView(R.id.tvBCTitle);
        titleRightText = (TextView) this.findView(R.id.tvBCTitleRight);
        titleRightMarkText = (TextView) this.findView(R.id.tvBCTitleRightMark);

        // 卡列表
        hotsGridView = (FunctionGridView) this.findView(R.id.fgvBCHotsCards);

        // Banner按钮
        bannerTypeView = this.findView(R.id.flBCBannerType);
        bannerThemeView = this.findView(R.id.flBCBannerTheme);
        bannerFestView = this.findView(R.id.flBCBannerFest);
        bannerSellView = this.findView(R.id.flBCBannerSell);

        // 广告图
        adLeftImage = (ImageView) this.findView(R.id.ivBCAdsL);
        adRightTopImage = (ImageView) this.findView(R.id.ivBCAdsR1);
        adRightBottomImage = (ImageView) this.findView(R.id.ivBCAdsR2);

        ViewUtils.setOnClickListener(this, titleText, titleLeftText, titleRightText, titleRightMarkText, bannerTypeView,
                bannerThemeView, bannerFestView, bannerSellView, adLeftImage, adRightTopImage,
                adRightBottomImage);
    }

    /**
     * Sets up the title bar, attaches an adapter over an empty list so the grid has one before
     * data arrives, sends the advert and hot-goods requests, and refreshes the badge.
     */
    @Override
    public void initViews() {
        // 标题栏
        titleBarLayout.setBackgroundResource(R.color.bc2_blue_dark);
        ViewUtils.setText(titleLeftText, "购卡记录");
        ViewUtils.setDrawableLeft(titleLeftText, getDrawableValue(R.drawable.bc_selector_title_record)); // 放在左边
        ViewUtils.setText(titleText, "购卡");
        ViewUtils.setTextColor(titleText, getColorValue(R.color.white));

        hotGoodsList = new ArrayList<QryGoodsAdminRespInfo>(); // 热销商品列表数据
        hotsAdapter = new CommonBaseAdapter<QryGoodsAdminRespInfo>(hotGoodsList,
                R.layout.fragment_buycard_hots_item) {
            // Card images are loaded from the configured base URL plus the item's picZt, with the
            // same default image used while loading and on error.
            @Override
            public void bindView(final ViewHolder holder, final QryGoodsAdminRespInfo item) {
                // 加载卡
                ImageLoader.loadImage(ListFragment.this.getActivity(), Config.getBaseUrl() + item.picZt,
                        (ImageView) holder.getView(R.id.ivBCHotsCard), R.mipmap.bc_card_default, R.mipmap.bc_card_default);
                // 价值信息
                holder.setText(R.id.tvBCHotsInfo, BCCardUtils.getGoodsInfo(item));
                // 面值信息
                holder.setText(R.id.tvBCHotsFace, "¥" + MoneyUtils.formatMoney(item.price));
                // 购物车
                holder.setImageResource(R.id.ivBCHotsShoppingCar, BCCardUtils.getCartIconRes(item));
                // 点击购物车
                holder.setOnClickListener(R.id.flBCHotsShoppingCar, new View.OnClickListener() {
                    // A logged-in tap reads the card image's window position and drawable as the
                    // start and content of the flight, then adds the item to the cart.
                    @Override
                    public void onClick(View v) {
                        // 判断是否登录
                        if (UserUtils.isLoggedIn() == true) {
                            // 在activity事件处理中获取点击位置
                            final int[] location = new int[2];
                            ((ImageView) holder.getView(R.id.ivBCHotsCard)).getLocationInWindow(location);
                            // The drawable is reused directly for the flying ImageView, so the
                            // flight shows exactly the picture currently in this cell.
                            final Drawable imgDrawable = ((ImageView) holder.getView(R.id.ivBCHotsCard)).getDrawable();

                            // 执行动画
                            ListFragment.this.startFlyAnimation(imgDrawable, location);

                            // 添加到购物车
                            UserUtils.addToShoppingCar(item);

                            // 刷新当前角标
                            if (ViewUtils.getVisibility(titleRightMarkText) == View.INVISIBLE) {
                                // Only refreshed at once when the badge is hidden, so the first
                                // item shows a badge; otherwise the badge updates when the pulse
                                // after the flight ends.
                                BCCardUtils.updateCartMark(titleRightMarkText);
                            }
                        } else {
                            // 记录添加到购物车的商品
                            ListFragment.this.pendingGoods = item;

                            // 跳转登录
                            ListFragment.this.startLoginForResult(203);
                        }
                    }
                });
            }
        };
        hotsGridView.setAdapter(hotsAdapter);

        // Both replies arrive through onResponse under the tags QryAdvert and QryGoodsAdmin.
        requestAdverts();
        // 初始化 热销商品
        goodsAdminRequest = BCAPIRequest.requestQryGoodsAdmin((CommonBaseActivity) getActivity(),
                this, "", "", BCAPIRequest.EffFlg.NORMAL);

        // 购物车角标
        BCCardUtils.updateCartMark(titleRightMarkText);
    }

    @Override
    protected void initData() {
        // do nothing
    }

    /**
     * 消息处理器
     */
    @Override
    protected void handleMessage(Message msg) {
        // Message 0 is sent by runFlyAnimation when the last running flight ends; a failure while
        // clearing is only logged, and the flag is reset either way.
        switch (msg.what) {
            case 0:
                try {
                    // 动画结束后清理动画层
                    animLayer.removeAllViews();
                } catch (Exception e) {
                    LogUtils.log(e.getMessage());
                }
                layerCleared = false;
                break;
        }
    }

    /**
     * 回调处理方法
     */
    @Override
    public void onResponse(String tag, JSONObject response, String failure) {
        // Success is judged by the return code "MCA00000" held in the shared
        // MR_ApplicationController.responseCommon, not by the response argument; any other code
        // shows that holder's message as a toast.
        switch (tag) {
            case "QryAdvert": // 广告请求完成
                if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) {
                    this.showAdverts(response);
                } else {
                    ToastUtils.show(this.activity, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "QryGoodsAdmin": // 商品请求完成
                if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) {
                    this.showHotGoods(response);
                } else {
                    ToastUtils.show(this.activity, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "SecGuidManage": // 品种请求完成
                if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) {
                    this.showCategories(response);
                } else {
                    ToastUtils.show(this.activity, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        ((MainActivity) getActivity()).dialog.dismiss();
    }

    /**
     * Errors only close the loading dialog; no message is shown to the user.
     */
    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String failure) {
        ((MainActivity) getActivity()).dialog.dismiss();
    }

    /**
     * The three category banners first set goodsType and then request categories, the sale-outlet
     * banner opens without a login, and the record and cart entries need a login or else start it
     * with codes 201 and 202.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flBCBannerType: // 选择卡品种
                goodsType = EBCGoodsType.CARD_TYPE;
                this.loadCategories();
                break;

            case R.id.flBCBannerTheme: // 卡主题
                goodsType = EBCGoodsType.CARD_THEME;
                this.loadCategories();
                break;

            case R.id.flBCBannerFest: // 卡节日
                goodsType = EBCGoodsType.CARD_FEST;
                this.loadCategories();
                break;

            case R.id.flBCBannerSell: // 卡售卖点
                BCSaleOutletsActivity.start(activity, null);
                break;

            case R.id.tvBCTitleLeft: // 购卡记录
                if (UserUtils.isLoggedIn() == true) {
                    // 已登录用户
                    BCRecordsActivity.start(activity);
                } else {
                    // 未登录用户
                    this.startLoginForResult(201);
                }
                break;

            // Reads a channel value from the application's manifest meta-data and shows it in a
            // toast.
            case R.id.tvBCTitle:
                try {
                    ApplicationInfo appInfo =
                            getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    String msg = appInfo.metaData.getString("UMENG_CHANNEL");
                    showToast("msg == " + msg);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.tvBCTitleRight: // 购物车
            case R.id.tvBCTitleRightMark:
                if (UserUtils.isLoggedIn() == true) {
                    // 已登录用户 => 购物车
                    BCShoppingCarActivity.start(activity);
                } else {
                    // 未登录用户 => 登录
                    this.startLoginForResult(202);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化 广告
     */
    private void requestAdverts() {
        // A new QryAdvert is built on each call, so showAdverts always parses into the request
        // that was just sent.
        advertRequest = new QryAdvert();
        advertRequest.request.effFlg = "1";// 限定有效的广告
        // The tag string must match the QryAdvert case in onResponse for the reply to be routed.
        this.sendRequest("QryAdvert", advertRequest.request.toMap());
    }

    /**
     * 显示广告内容
     */
    private void showAdverts(JSONObject data) {
        // Fills the slots in order from the reply: one entry fills only the left slot, two fill
        // left and right top, and five fill all three while entries four and five are ignored.
        try {
            advertRequest.response.parseResponseParams(data);
            ArrayList<QryAdvertRespInfo> adverts = advertRequest.response.data;
            int size = UserUtils.sizeOf(adverts);
            if (size == 1) {
                // 只有左边
                adLeftInfo = adverts.get(0);

            } else if (size == 2) {
                // 左边 右边上
                adLeftInfo = adverts.get(0);
                adRightTopInfo = adverts.get(1);

            } else if (size >= 3) {
                // 左边 右边上下
                adLeftInfo = adverts.get(0);
                adRightTopInfo = adverts.get(1);
                adRightBottomInfo = adverts.get(2);
            }

            // 加载广告图
            if (adLeftInfo != null) {
                // The image URL is the base URL concatenated with picAdr; the slot's built-in
                // artwork is used as both placeholder and error image.
                ImageLoader.loadImage(getActivity(), Config.getBaseUrl()+adLeftInfo.picAdr, adLeftImage, R.mipmap.bc_ads_l, R.mipmap.bc_ads_l); // 左边
            }
            if (adRightTopInfo != null) {
                ImageLoader.loadImage(getActivity(), Config.getBaseUrl()+adRightTopInfo.picAdr, adRightTopImage, R.mipmap.bc_ads_r1, R.mipmap.bc_ads_r1); // 右边上
            }
            if (adRightBottomInfo != null) {
                // The bottom slot reuses the top slot's placeholder image.
                ImageLoader.loadImage(getActivity(), Config.getBaseUrl()+adRightBottomInfo.picAdr, adRightBottomImage, R.mipmap.bc_ads_r1, R.mipmap.bc_ads_r1); // 右边下
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示热销商品列表
     */
    private void showHotGoods(JSONObject data) {
        try {
            // Parses into the same request object that initViews created, then passes the sorted
            // and trimmed list to the adapter.
            goodsAdminRequest.response.parseResponseParams(data);
            ArrayList<QryGoodsAdminRespInfo> goods = goodsAdminRequest.response.data;
            hotGoodsList = this.sortHotGoods(goods);
            hotsAdapter.setItems(hotGoodsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取品种
     */
    private void loadCategories() {
        // 初始化请求数据包
        secGuidRequest = new SecGuidManage();
        secGuidRequest.request.effFlg = "1";
        secGuidRequest.request.dhId = goodsType.getValue();

        // 显示加载框
        ((MainActivity) getActivity()).dialog.show();

        // 请求数据
        this.sendRequest("SecGuidManage", secGuidRequest.request.toMap());
    }

    /**
     * 显示分类列表
     */
    private void showCategories(JSONObject data) {
        // Builds a card entity whose header list holds every category from the reply and opens
        // BCCardTypeActivity with it; the title comes from a string resource for card types and
        // from fixed text for themes and festivals.
        try {
            secGuidRequest.response.parseResponseParams(data);
            secGuidList = secGuidRequest.response.data;

            // 基本信息
            BCCardsEntity cardsEntity = null;

            // goodsType is read when the reply arrives, so if another banner was clicked
            // meanwhile, the latest click picks the title.
            switch (goodsType) {
                case CARD_TYPE: // 卡品种
                    cardsEntity = new BCCardsEntity(this.getString(R.string.bc_card_type), "");
                    cardsEntity.dataSourceHeader = new ArrayList<SecGuidManageRespInfo>(); // 一级分类信息
                    // Copies into a new list so the entity keeps its own list, separate from
                    // secGuidList.
                    for (int i = 0; i < secGuidList.size(); i++) {
                        cardsEntity.dataSourceHeader.add(secGuidList.get(i));
                    }
                    BCCardTypeActivity.start(activity, cardsEntity);
                    break;
                case CARD_THEME: // 卡主题
                    cardsEntity = new BCCardsEntity("主题", "");
                    cardsEntity.dataSourceHeader = new ArrayList<SecGuidManageRespInfo>(); // 一级分类信息
                    for (int i = 0; i < secGuidList.size(); i++) {
                        cardsEntity.dataSourceHeader.add(secGuidList.get(i));
                    }
                    BCCardTypeActivity.start(activity, cardsEntity);
                    break;
                case CARD_FEST: // 节日
                    cardsEntity = new BCCardsEntity("节日", "");
                    cardsEntity.dataSourceHeader = new ArrayList<SecGuidManageRespInfo>(); // 一级分类信息
                    for (int i = 0; i < secGuidList.size(); i++) {
                        cardsEntity.dataSourceHeader.add(secGuidList.get(i));
                    }
                    BCCardTypeActivity.start(activity, cardsEntity);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 热销商品排序（前8个）
     */
    private ArrayList<QryGoodsAdminRespInfo> sortHotGoods(ArrayList<QryGoodsAdminRespInfo> hots) {
        // An empty input gives a new empty list; otherwise the list is sorted in place by hot in
        // descending order, for example hot values 3, 9, 5 become 9, 5, 3.
        if (UserUtils.isEmpty(hots) == true) {
            hots = new ArrayList<QryGoodsAdminRespInfo>();
        } else {
            Collections.sort(hots, new Comparator<QryGoodsAdminRespInfo>() {
                @Override
                public int compare(QryGoodsAdminRespInfo lhs, QryGoodsAdminRespInfo rhs) {
                    // Comparing rhs to lhs reverses the natural order; a null hot value would
                    // throw NullPointerException here.
                    return rhs.hot.compareTo(lhs.hot);
                }
            });

            // Lists of eight or fewer are returned as the same sorted object; longer ones are cut
            // to a new list holding the first eight.
            if (hots.size() > 8) {
                ArrayList<QryGoodsAdminRespInfo> topHots = new ArrayList<QryGoodsAdminRespInfo>();
                for (int i = 0; i < 8; i++) {
                    topHots.add(hots.get(i));
                }
                hots = topHots;
            }
        }

        return hots;
    }

    /**
     * 显示登录页面
     */
    private void startLoginForResult(final int requestCode) {
        // The request code comes back in onActivityResult: 201 for records, 202 for the cart and
        // 203 for a pending add.
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 开启飞入动画
     */
    private void startFlyAnimation(Drawable drawable, int[] startLocation) {
        // With no clear pending, the flight starts at once. If a clear is pending, the layer is
        // emptied here before the new view is added, and the flag is set back to true in finally
        // whether or not the flight started.
        if (layerCleared == false) {
            // 直接运行动画
            runFlyAnimation(drawable, startLocation);
        } else {
            // 清理动画层后运行动画
            try {
                animLayer.removeAllViews();
                layerCleared = false;

                runFlyAnimation(drawable, startLocation);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                layerCleared = true;
            }

        }
    }

    /**
     * 创建动画层
     */
    private FrameLayout createAnimLayer() {
        // The decor view spans the whole window, so margins inside this layer line up with the
        // coordinates from getLocationInWindow.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();

        FrameLayout animLayer = new FrameLayout(this.getActivity());
        FrameLayout.LayoutParams layerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        animLayer.setLayoutParams(layerParams);
        animLayer.setBackgroundResource(android.R.color.transparent);
        // Added last, the layer is drawn above all existing window content.
        rootView.addView(animLayer);

        return animLayer;
    }

    /**
     * 将视图加入动画层并定位到起始位置
     */
    private View addAnimView(ViewGroup animLayer, View view, int[] location) {
        // Sizes the view to 90 dp square and sets its margins to the given window position, so its
        // top-left corner sits where the card image was.
        int x = location[0];
        int y = location[1];
        animLayer.addView(view);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(getActivity(), 90.0F),
                DensityUtils.dp2px(getActivity(), 90.0F));
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        // Padding is given in raw pixels, not dp.
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * 执行飞行动画
     */
    @SuppressLint("NewApi")
    private void runFlyAnimation(Drawable drawable, int[] startLocation) {
        // 创建 变大变小同时进行的动画（ScaleAnimation），0.0F能缩小到消失  1.5F放大1.5倍
        Animation animScale = new ScaleAnimation(1.5F, 0.0F, 1.5F, 0.0F
                , Animation.RELATIVE_TO_SELF, 0.1F, Animation.RELATIVE_TO_SELF, 0.1F);
        animScale.setDuration(animDuration);
        animScale.setFillAfter(true);

        final ImageView img = new ImageView(getActivity());
        img.setImageDrawable(drawable);

        // 加入动画层
        View animView = addAnimView(animLayer, img, startLocation);

        // 半透明
        // >= API 11
        animView.setAlpha(0.6f);

        // 创建 位移动画（TranslateAnimation）
        int[] endLocation = new int[2];// 存储最终动画的位置
        // Only the Y coordinate of the badge is used; the X target comes from the screen width.
        titleRightMarkText.getLocationInWindow(endLocation);
        // x轴 = 0 - 起始位置x + 屏幕宽度 - 偏差值
        int endX = 0 - startLocation[0]
                + UserUtils.getScreenWidth(getActivity())
                - 40;
        // y轴 = 角标位置y - 起始位置y
        int endY = endLocation[1] - startLocation[1];

        Log.e(className, "endX=" + endX);
        Log.e(className, "endY=" + endY);

        Animation translateAnimation = new TranslateAnimation(0, endX, 0, endY);
        translateAnimation.setDuration(animDuration);

        // 创建 动画集合
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animScale);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animatingCount++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layer is only cleared through the handler once every running flight has
                // ended.
                animatingCount--;
                if (animatingCount == 0) {
                    // 清理动画层
                    layerCleared = true;
                    handler.sendEmptyMessage(0);
                }

                // 闪烁缩放动画
                UserUtils.scaleView(titleRightMarkText, 1.3f, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // 更新购物车角标
                        BCCardUtils.updateCartMark(titleRightMarkText);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        });
        // Both animations start together here, and their shared listener drives the counter.
        animView.startAnimation(animationSet);
    }

    /**
     * 内存不足时触发
     */
    @Override
    public void onLowMemory() {
        // Empties the layer at once to free the flying views; the flag ends as false whether or
        // not the removal throws.
        layerCleared = true;
        try {
            // 尝试清理动画层
            animLayer.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        layerCleared = false;
        super.onLowMemory();
    }

    /**
     * 处理登录返回事件
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked; each case tests only the login state, so a login that was
        // closed without signing in does nothing.
        switch (requestCode) {
            case 201: // 购卡记录
                if (UserUtils.isLoggedIn() == true) {
                    BCRecordsActivity.start(activity);
                }
                break;
            case 202: // 去购物车
                if (UserUtils.isLoggedIn() == true) {
                    BCShoppingCarActivity.start(activity);
                }
                break;
            case 203: // 添加到购物车
                // The pending goods are added only when the user is logged in, and pendingGoods is
                // cleared afterward.
                if (pendingGoods != null && UserUtils.isLoggedIn() == true) {
                    UserUtils.addToShoppingCar(pendingGoods);
                }
                // Cleared even when the user is still logged out, so the item must be tapped again
                // after a failed login.
                pendingGoods = null;
                break;
        }
    }

}
