/*
 * Shows the goods of one card category, with a horizontal header of sub-types above a grid of
 * goods for the selected type. initListeners picks a default type and requests its goods. Each
 * later header tap goes through requestGoods, which keeps one goods request in flight and queues
 * the newest tap. onResponse and onErrorResponse release that flag, then either send the queued
 * type or fill the grid. A logged-in cart tap adds the item and flies a copy of its picture to the
 * title-bar cart mark on an overlay layer, which message 0 empties once no flight runs.
 */
package com.mr.ui.activity.buycard;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.QryGoodsAdmin;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.model.bcapi.SecGuidManageRespInfo;
import com.mr.model.bcentity.BCCardsEntity;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.adapter.BCCardsHeaderAdapter;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.DensityUtils;
import com.mr.ui.view.FunctionGridView;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.listview.HorizontalListView;
import com.mr.utils.ImageLoader;
import com.mr.utils.MoneyUtils;
import com.mr.utils.NetworkChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BCCardTypeActivity extends BCBaseActivity {
    public final static String TAG = BCCardTypeActivity.class.getSimpleName();
    /**
     * Entity passed to start; it supplies the title, the parentID sent with every goods request,
     * and the header types.
     */
    private BCCardsEntity cardsEntity = null;
    private ArrayList<SecGuidManageRespInfo> typeList = new ArrayList<>();
    private BCCardsHeaderAdapter headerAdapter;
    private HorizontalListView horizontalListView;
    /**
     * Position in typeList of the selected header item, counted after placeholders are inserted.
     * It is -1 until initListeners chooses one and stays -1 when the list is empty.
     */
    private int selectedIndex = -1;
    private FunctionGridView gridView;
    /**
     * Replaced by the parsed reply list on each successful goods reply rather than filled in
     * place.
     */
    private ArrayList<QryGoodsAdminRespInfo> goodsList;
    private CommonBaseAdapter<QryGoodsAdminRespInfo> goodsAdapter;
    private View emptyView;
    private ScrollView scrollView;
    /**
     * Object returned by the latest sent goods request. handleGoodsResponse parses the reply into
     * its response, so it must belong to the request whose reply is handled, which the
     * one-in-flight rule keeps true.
     */
    private QryGoodsAdmin qryGoodsRequest;
    /**
     * True while a goods request is waiting for its reply. Only one is sent at a time, so replies
     * cannot arrive out of order.
     */
    private boolean goodsLoading = false;
    /**
     * Latest type selected while a goods request was in flight. It is requested once that reply
     * arrives.
     */
    private SecGuidManageRespInfo queuedType = null;
    //Fly Animation
    private FrameLayout animLayer;
    /**
     * Length in milliseconds of both the scale and the translate part of a flight.
     */
    private int animDuration = 700;
    /**
     * Number of flight animations started and not yet ended; reaching zero schedules clearing of
     * the overlay.
     */
    private int animatingCount = 0;
    /**
     * True from when the last flight ends and message 0 is posted until handleMessage2 empties the
     * overlay.
     */
    private boolean layerClearing = false;


    /**
     * 打开当前Activity
     */
    public final static void start(Context context, BCCardsEntity cardsEntity) {
        // The entity is put into the bundle under the key TAG.
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, cardsEntity);
        ActivityNavigator.start(context, BCCardTypeActivity.class, "", bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cardsEntity = (BCCardsEntity) getExtraObject();
        setContentView(R.layout.bc_card_type);
        scrollView = (ScrollView) findView(R.id.svBCCT);
        gridView = (FunctionGridView) findView(R.id.gridViewBC);
        horizontalListView = (HorizontalListView) findView(R.id.hlv);
        emptyView = findView(R.id.ivEmptyView);

        //Fly Animation
        animLayer = createAnimLayer();
    }

    @Override
    protected void initViews() {
        titleBar.setBackgroundResource(R.color.bc2_blue_dark);
        ViewUtils.setText(titleLeftText, "返回");
        ViewUtils.setTextColor(titleLeftText, getColorValue(R.color.white));
        ViewUtils.setDrawableLeft(titleLeftText, getDrawableValue(R.mipmap.back));
        ViewUtils.setText(titleText, UserUtils.normalize(cardsEntity.title));
        ViewUtils.setTextColor(titleText, getColorValue(R.color.white));
    }

    @Override
    protected void initListeners() {

        //Header
        if (cardsEntity != null && cardsEntity.dataSourceHeader != null) {
            typeList = cardsEntity.dataSourceHeader;
        }

        if (null != typeList && typeList.size() > 0) {

            // Default selection is chosen before padding. With two types, index 1 is the first
            // real type once placeholders are added ([placeholder, A, B, placeholder]). With one
            // type, index 1 is that type ([placeholder, A, placeholder]). With three or more there
            // is no padding and index 0 is the first type.
            if (typeList.size() == 2) {
                selectedIndex = 1;
            } else if (typeList.size() == 1) {
                selectedIndex = 1;
            } else {
                selectedIndex = 0;
            }

        }
        // pad short lists with an unusable placeholder item at both ends
        if (typeList.size() == 2) {
            SecGuidManageRespInfo temp = null;
            temp = new SecGuidManageRespInfo("");
            temp.unuseful = true;
            typeList.add(0, temp);
            temp = new SecGuidManageRespInfo("");
            temp.unuseful = true;
            typeList.add(temp);
        } else if (typeList.size() == 1) {
            SecGuidManageRespInfo temp = null;
            temp = new SecGuidManageRespInfo("");
            temp.unuseful = true;
            typeList.add(0, temp);
            temp = new SecGuidManageRespInfo("");
            temp.unuseful = true;
            typeList.add(temp);
        }

        // Only a non-empty list shows the header and marks the default type. An empty list leaves
        // selectedIndex at -1, and no goods request is sent at the end of this method.
        if (UserUtils.isNotEmpty((List) typeList)) {
            horizontalListView.setVisibility(View.VISIBLE);
            typeList.get(selectedIndex).isSelected = true;
        }

        headerAdapter = new BCCardsHeaderAdapter(this, typeList);

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Placeholder items ignore taps. A real tap clears the old selection flag, marks
                // the tapped item, redraws the header and requests that type's goods, possibly
                // queued behind a request already in flight.
                SecGuidManageRespInfo model = typeList.get(index);

                if (!model.unuseful) {
                    if (-1 != selectedIndex) {
                        typeList.get(selectedIndex).isSelected = false;
                    }
                    selectedIndex = index;
                    model.isSelected = true;
                    headerAdapter.notifyDataSetChanged();
                    //refresh grid view
                    if (model.isSelected) {
                        requestGoods(model);
                    }
                }
            }

        });

        horizontalListView.setAdapter(headerAdapter);

        //GridView
        gridView.setEmptyView(emptyView);
        // goodsList starts empty, so the grid shows emptyView until the first successful reply.
        goodsList = new ArrayList<>();

        goodsAdapter = new CommonBaseAdapter<QryGoodsAdminRespInfo>(goodsList, R.layout.fragment_buycard_hots_item) {

            @Override
            public void bindView(final ViewHolder viewHolder, final QryGoodsAdminRespInfo item) {

                // The picture URL is the configured base URL followed by the item's picZt path.
                // bc_card_default is passed for both drawable arguments of loadImage.
                ImageLoader.loadImage(context, Config.getBaseUrl() + item.picZt,
                        ((ImageView) viewHolder.getView(R.id.ivBCHotsCard)), R.mipmap.bc_card_default, R.mipmap.bc_card_default);
                viewHolder.setText(R.id.tvBCHotsInfo, BCCardUtils.getGoodsInfo(item));
                viewHolder.setText(R.id.tvBCHotsFace, "¥" + MoneyUtils.formatMoney(item.price));

                viewHolder.setVisible(R.id.ivBCHotsShoppingCar, BCCardUtils.isShoppingCarVisible(item));

                viewHolder.setOnClickListener(R.id.flBCHotsShoppingCar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When logged in, the card image's current window position and drawable
                        // feed flyToCart before the item is added to the cart. Otherwise
                        // LoginActivity opens with request code 0, and onActivityResult ignores
                        // its result.
                        if (UserUtils.isLoggedIn()) {
                            int[] start_location = new int[2];
                            ((ImageView) viewHolder.getView(R.id.ivBCHotsCard)).getLocationInWindow(start_location);
                            Drawable drawable = ((ImageView) viewHolder.getView(R.id.ivBCHotsCard)).getDrawable();
                            flyToCart(drawable, start_location);
                            UserUtils.addToShoppingCar(item);
                        } else {
                            openLogin();
                        }

                    }
                });


            }
        };
        gridView.setAdapter(goodsAdapter);

        //set shopping car
        BCCardUtils.updateCartMark(titleRightMarkText);

        //set up window
        scrollToTopDelayed();

        //method for sending request
        if (UserUtils.isNotEmpty((List) typeList)) {
            // The first request uses the default type; its reply fills the grid through
            // onResponse.
            requestGoods(typeList.get(selectedIndex));
        }
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {
        // Message 0 is posted by runFlyAnimation when the last running flight ends. The removal is
        // wrapped in try so that a failure still resets layerClearing.
        switch (msg.what) {
            case 0:
                try {
                    animLayer.removeAllViews();
                } catch (Exception ex) {
                }
                layerClearing = false;
                break;
        }
    }

    @Override
    public void onErrorResponse(String reqTag, MR_VolleyError error, String msg) {
        // A failed goods request also releases the in-flight flag, and a queued type is sent at
        // once, before the base class handles the error.
        if ("QryGoodsAdmin".equals(reqTag)) {
            sendQueuedGoods();
        }
        super.onErrorResponse(reqTag, error, msg);
    }

    @Override
    public void onResponse(String reqTag, JSONObject response, String msg) {
        switch (reqTag) {
            case "QryGoodsAdmin":
                // A reply superseded by a newer selection is dropped and the queued type is
                // requested instead.
                if (sendQueuedGoods()) {
                    break;
                }
                // A response whose return code is not a success is not parsed. A
                // message is shown and the grid keeps its previous items.
                if (isSuccess()) {
                    handleGoodsResponse(response);
                } else {
                    showResponseMessage();
                }
                break;
        }

        // The base class gets every reply after the goods case, including one dropped in favour of
        // a queued type.
        super.onResponse(reqTag, response, msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        // Title left closes the screen; title right opens the shopping cart screen.
        switch (v.getId()) {
            case R.id.tvBCTitleLeft:

                this.finish();
                break;
            case R.id.tvBCTitleRight:
                BCShoppingCarActivity.start(context);
                break;

        }
    }

    /**
     * 处理获取到的商品信息
     */
    private void handleGoodsResponse(JSONObject response) {
        // The reply is parsed into the response of the last request sent. A JSONException is only
        // printed, leaving the grid and goodsList as they were.
        try {
            qryGoodsRequest.response.parseResponseParams(response);
            goodsList = qryGoodsRequest.response.data;
            // The adapter gets the new list, then the scroll view is sent back to the top so the
            // new goods are seen from their start.
            goodsAdapter.setItems(goodsList);
            scrollToTopDelayed();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 查询商品信息
     */
    private void requestGoods(SecGuidManageRespInfo typeModel) {
        // The request is sent here unless one is in flight, in which case the type is queued. The
        // returned object is kept so its response can be parsed when the "QryGoodsAdmin" reply
        // arrives.
        if (goodsLoading) {
            // Only the newest queued type is kept, and a second tap during the same request
            // overwrites the first. For example, tapping B then C while A is loading requests only
            // C after A's reply.
            queuedType = typeModel;
            return;
        }
        // With no network sendRequest sends nothing and no reply will come, so nothing is marked
        // in flight.
        goodsLoading = NetworkChecker.isConnected(context);
        qryGoodsRequest = BCAPIRequest.requestQryGoodsAdmin(this, this, cardsEntity.parentID, typeModel.menuId, BCAPIRequest.EffFlg.NORMAL);
    }

    /**
     * Marks the in-flight goods request as done and sends the queued type, if any.
     *
     * @return true when a queued request was sent.
     */
    private boolean sendQueuedGoods() {
        // Cleared first so that the requestGoods call below is sent instead of being queued again.
        goodsLoading = false;
        if (queuedType == null) {
            return false;
        }
        SecGuidManageRespInfo next = queuedType;
        queuedType = null;
        requestGoods(next);
        return true;
    }

    /**
     * 初始化.初始化窗口让scrollView回到顶部
     */
    private void scrollToTopDelayed() {
        // The scroll is posted on mainHandler to run 100 ms later instead of at once. Each call
        // posts its own Runnable, so two calls scroll twice.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 100);

    }

    private void openLogin() {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    //FLY ANIMATION

    private void flyToCart(Drawable drawable, int[] start_location) {

        // With no clear pending, the flight starts on the current overlay. With a clear pending,
        // the overlay is emptied here and then the flight starts. Exceptions from either step are
        // printed, and the finally block sets layerClearing to true in every case.
        if (!layerClearing) {
            runFlyAnimation(drawable, start_location);
        } else {
            try {
                animLayer.removeAllViews();
                layerClearing = false;
                runFlyAnimation(drawable, start_location);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                layerClearing = true;
            }
        }
    }

    /**
     * Creates a new frame layout used to contain an item and perform animation.
     *
     * @return the frame layout added to the decor view.
     */
    private FrameLayout createAnimLayer() {
        // The layer is added to the window's decor view after setContentView in initData, so it
        // spans the whole window and is drawn over the activity's content.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        FrameLayout animLayer = new FrameLayout(this);
        FrameLayout.LayoutParams lParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayer.setLayoutParams(lParam);
        animLayer.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayer);
        return animLayer;
    }

    /**
     * Adds a view to the animation frame layout
     *
     * @param parent         the animation frame layout.
     * @param view           the view you wanna add to the frame layout.
     * @param location       a coordinate system parameter object used to specify the position of the view on the screen.
     * @return containing itemView The view which added.
     */
    private View attachToLayer(ViewGroup parent, View view, int[] location) {
        // Layout params are set after addView, sizing the copy to a 90 dp square whose top-left
        // margins equal the given window position. For example, a card at (120, 640) starts at
        // leftMargin 120 and topMargin 640 on the overlay.
        int x = location[0];
        int y = location[1];

        parent.addView(view);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(this, 90.0f), DensityUtils.dp2px(this, 90.0f));
        params.leftMargin = x;
        params.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * attach itemView to the animation layer and run fly animation.
     */
    @SuppressLint("NewApi")
    private void runFlyAnimation(Drawable drawable, int[] start_location) {
        // Scales from 1.5 times to zero around a pivot at 10% of the view's own width and height.
        // fillAfter keeps the end state until the layer is emptied.
        Animation scaleAnimation = new ScaleAnimation(1.5f, 0.0f, 1.5f, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.1f, ScaleAnimation.RELATIVE_TO_SELF, 0.1f);
        scaleAnimation.setDuration(animDuration);

        scaleAnimation.setFillAfter(true);
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(drawable);

        View view = attachToLayer(animLayer, imageView, start_location);
        int end_location[] = new int[2];
        titleRightMarkText.getLocationInWindow(end_location);
        // The horizontal offset takes the copy to 40 px left of the screen's right edge whatever
        // its start. The vertical offset lines its top up with the cart mark's top. For example,
        // with screen width 1080, start (120, 640) and the mark at y 60: endX = 1080 - 40 - 120 =
        // 920 and endY = 60 - 640 = -580.
        int endX = 0 - start_location[0] + UserUtils.getScreenWidth(this) - 40;// offsetX
        int endY = end_location[1] - start_location[1];// offsetY
        Log.e(className, "endX=" + endX);
        Log.e(className, "endY=" + endY);

        view.setAlpha(0.6f);

        //Initialize TranslateAnimation object
        Animation translateAnimation = new TranslateAnimation(0, endX, 0, endY);
        translateAnimation.setDuration(animDuration);

        // Passing true makes both animations share the set's interpolator. They run together for
        // animDuration.
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animatingCount++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the flight that drops the count to zero marks the layer for clearing and
                // posts message 0, so this path never removes views of flights still running.
                // Every flight end then pulses the cart mark to 1.3 times and refreshes its count
                // when that pulse ends.
                animatingCount--;
                if (animatingCount == 0) {
                    layerClearing = true;
                    mainHandler.sendEmptyMessage(0);
                }

                UserUtils.scaleView(titleRightMarkText, 1.3f, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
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
        view.startAnimation(set);
    }

    @Override
    public void onLowMemory() {
        // layerClearing is held true during the removal and reset afterward. A failure is printed
        // and does not stop the reset or the base call.
        layerClearing = true;
        try {
            animLayer.removeAllViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        layerClearing = false;
        super.onLowMemory();
    }
}
