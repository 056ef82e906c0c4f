/*
 * Runs a four-card prize draw inside a full-screen layout. setPokerList inflates the cards, writes
 * the prize names on their fronts and, one second later, flips every card face down. It then
 * slides all four cards to the screen center and back, after which a tap is accepted. A tap
 * records which card and prize were picked and posts a draw request; the server's reply decides
 * the prize text shown when the picked card flips face up. The picked card is then enlarged at the
 * center while the rest gather behind it. The flags animationFinished and drawing gate taps across
 * these asynchronous steps.
 */
package com.weldelix.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldelix.IApplication;
import com.weldelix.R;
import com.weldelix.beans.ActivityPrizeBean;
import com.weldelix.beans.ActivityPrizeBean.PrizeBean;
import com.weldelix.beans.DrawResultBean;
import com.weldelix.utils.DebouncedClickListener;
import com.weldelix.utils.ScreenUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.apache.commons.lang3.StringUtils;
import cz.msebera.android.httpclient.Header;
import batu84.lib.ProgressResponseHandler;
import batu84.lib.util.HttpUtils;
import batu84.lib.util.JsonUtils;

import java.util.List;

public class DrawAnimationView extends RelativeLayout {

    private TextView titleText;
    private TextView drawInfoText;
    private ImageView cancelButton;
    private RelativeLayout pokerCard1;
    private RelativeLayout pokerCard2;
    private RelativeLayout pokerCard3;
    private RelativeLayout pokerCard4;
    private RelativeLayout cardBack1;
    private RelativeLayout cardFront1;
    private RelativeLayout cardBack2;
    private RelativeLayout cardFront2;
    private RelativeLayout cardBack3;
    private RelativeLayout cardFront3;
    private RelativeLayout cardBack4;
    private RelativeLayout cardFront4;
    private TextView prizeText1;
    private TextView prizeText2;
    private TextView prizeText3;
    private TextView prizeText4;
    /**
     * Screen size in pixels, read in setupPrizes; together with the card size it drives every
     * centering and return offset.
     */
    private float screenHeight;
    private float screenWidth;
    /**
     * Card size is copied from the first card 100 ms after setup so that layout has measured it;
     * all four cards are assumed to share this size.
     */
    private float cardWidth;
    private float cardHeight;
    private Context context;
    /**
     * The tapped card and its back and front faces, set in PokerClickListener and read later by
     * flipToResult and showResult.
     */
    private View selectedCard;
    private PrizeBean selectedPrize;
    private View frontCard;
    private View backCard;
    private OnDrawCancelListener cancelListener;
    /**
     * Becomes true only after the shuffle-to-center-and-back sequence ends; taps before then are
     * ignored.
     */
    private boolean animationFinished = false;
    private List<PrizeBean> prizeList;
    /**
     * Set when a draw request is sent and cleared only on request failure, so after a successful
     * draw no further card can be drawn.
     */
    private boolean drawing = false;
    private ActivityPrizeBean activityPrize;

    public DrawAnimationView(Context context) {
        super(context);
        this.context = context;
        // Each constructor sizes the view to the full screen; child views are not inflated until
        // setPokerList runs.
        initLayoutParams();
    }

    public DrawAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLayoutParams();
    }

    public DrawAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayoutParams();
    }

    private void inflateViews(Context context) {
        // Inflated without a parent and then added with addView, so the layout fills this
        // full-screen container.
        View view = LayoutInflater.from(context).inflate(R.layout.draw_animation_view, null);
        titleText = view.findViewById(R.id.tv_title);
        pokerCard1 = view.findViewById(R.id.rl_poker_1);
        pokerCard2 = view.findViewById(R.id.rl_poker_2);
        pokerCard3 = view.findViewById(R.id.rl_poker_3);
        pokerCard4 = view.findViewById(R.id.rl_poker_4);
        cancelButton = view.findViewById(R.id.iv_cancel);
        drawInfoText = view.findViewById(R.id.tv_draw_info);

        cardBack1 = view.findViewById(R.id.rl_card_back_1);
        cardFront1 = view.findViewById(R.id.rl_card_front_1);

        cardBack2 = view.findViewById(R.id.rl_card_back_2);
        cardFront2 = view.findViewById(R.id.rl_card_front_2);

        cardBack3 = view.findViewById(R.id.rl_card_back_3);
        cardFront3 = view.findViewById(R.id.rl_card_front_3);

        cardBack4 = view.findViewById(R.id.rl_card_back_4);
        cardFront4 = view.findViewById(R.id.rl_card_front_4);

        prizeText1 = view.findViewById(R.id.tv_prize_1);
        prizeText2 = view.findViewById(R.id.tv_prize_2);
        prizeText3 = view.findViewById(R.id.tv_prize_3);
        prizeText4 = view.findViewById(R.id.tv_prize_4);
        addView(view);
    }

    private void initLayoutParams() {
        // The MATCH_PARENT values are overwritten at once with the absolute screen width and
        // height in pixels.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.width = (int) ScreenUtils.getScreenWidth(context);
        params.height = (int) ScreenUtils.getScreenHeight(context);
        setLayoutParams(params);
    }

    /**
     * One instance is attached to each of the four cards; onClick tells them apart by comparing
     * the clicked view with each card field.
     */
    public class PokerClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Taps during the opening animation or while a draw is in flight are dropped.
            if (!animationFinished || drawing) {
                return;
            }

            // Index 0 stays as the default, so a view other than the four cards would leave
            // frontCard and backCard from a previous tap.
            int index = 0;
            if (v == pokerCard1) {
                frontCard = cardFront1;
                backCard = cardBack1;
            } else if (v == pokerCard2) {
                index = 1;
                frontCard = cardFront2;
                backCard = cardBack2;
            } else if (v == pokerCard3) {
                index = 2;
                frontCard = cardFront3;
                backCard = cardBack3;
            } else if (v == pokerCard4) {
                index = 3;
                frontCard = cardFront4;
                backCard = cardBack4;
            }
            // The prize at the card's index is used only when the list holds at least four
            // entries; otherwise an empty PrizeBean carries the result. setupPrizes pads lists of
            // one to three entries to four, so only a null or empty list falls back here.
            if (prizeList != null && prizeList.size() >= 4) {
                selectedPrize = prizeList.get(index);
            } else {
                selectedPrize = new PrizeBean();
            }

            // Drawing is flagged before the request so that rapid second taps return early.
            drawing = true;
            selectedCard = v;
            titleText.setVisibility(View.INVISIBLE);
            requestDraw();
        }
    }

    /**
     * Requires setPrizeBean to have been called, since the request reads the project, line and
     * optional order ids from activityPrize. The orderId parameter is sent only when that id is
     * non-empty.
     */
    private void requestDraw() {
        AsyncHttpClient client = HttpUtils.newClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("proId", activityPrize.getProId());
        requestParams.put("lineId", activityPrize.getLineId());
        requestParams.put("prjType", "LOTTERY");
        if (StringUtils.isNotEmpty(activityPrize.getOrderId())) {
            requestParams.put("orderId", activityPrize.getOrderId());
        }
        client.post(IApplication.appBaseUrl + "/app_activity/prizes/draw", requestParams, new ProgressResponseHandler(context, true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Clearing the flag lets the user tap a card again after a failed request; no flip
                // happens in this case.
                drawing = false;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // An empty reply, a reply that fails to parse, and a nonzero error code all end as
                // a loss showing the thank-you string, and every success path ends in
                // flipToResult.
                if (StringUtils.isNotEmpty(pCallbackValue)) {
                    DrawResultBean resultBean = JsonUtils.fromJson2(pCallbackValue, DrawResultBean.class);
                    // 如果解析失败
                    if (resultBean == null) {
                        selectedPrize.setWin(false);
                        selectedPrize.setPriName(context.getString(R.string.thanks_draw));
                        flipToResult();
                        return;
                    }
                    // 如果成功
                    if (resultBean.getErrorCode() == 0) {
                        String result = resultBean.getResult();
                        String priName = resultBean.getPriName();
                        String pid = resultBean.getPid();
                        // A result other than WIN or LOSE leaves selectedPrize as it came from the
                        // list, so the flipped card then shows that entry's own name.
                        if ("WIN".equals(result)) {
                            selectedPrize.setWin(true);
                            selectedPrize.setPriName(priName);
                            selectedPrize.setPid(pid);
                        } else if ("LOSE".equals(result)) {
                            selectedPrize.setWin(false);
                            selectedPrize.setPriName(priName);
                        }
                    } else {
                        // 视为没中奖
                        selectedPrize.setWin(false);
                        selectedPrize.setPriName(context.getString(R.string.thanks_draw));
                    }
                    // 解析完成
                    flipToResult();
                } else {
                    selectedPrize.setWin(false);
                    selectedPrize.setPriName(context.getString(R.string.thanks_draw));
                    flipToResult();
                }
            }
        });
    }

    /**
     * 翻开选中的牌，由背面翻转为正面
     */
    private void flipToResult() {
        // The out animator is aimed at the back face and the in animator at the front face, so the
        // face-down card turns face up, the reverse of flipAllCards.
        AnimatorSet go = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_out);
        AnimatorSet back = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_in);
        go.setTarget(backCard);
        back.setTarget(frontCard);
        // The prize text is written before the animations start so the front face already shows
        // the result as it turns into view.
        setPokerContent(selectedCard);
        back.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The picked card is raised above its siblings before showResult so it stays on
                // top when the cards overlap at the center.
                if (selectedCard != null) {
                    selectedCard.bringToFront();
                }
                showResult();
            }
        });
        go.start();
        back.start();
    }

    /**
     * 设置抽奖结果
     */
    private void setPokerContent(View v) {
        // Only the prize text on the tapped card is changed; the other three keep the names set in
        // setupPrizes.
        if (selectedPrize != null) {
            if (v == pokerCard1) {
                prizeText1.setText(selectedPrize.getPriName());
            } else if (v == pokerCard2) {
                prizeText2.setText(selectedPrize.getPriName());
            } else if (v == pokerCard3) {
                prizeText3.setText(selectedPrize.getPriName());
            } else if (v == pokerCard4) {
                prizeText4.setText(selectedPrize.getPriName());
            }
        }
    }

    /**
     * The scale animators return null when no card has been picked; they are used only in
     * showResult, which runs after a tap.
     */
    private ObjectAnimator createScaleXAnimator() {
        ObjectAnimator scaleX = null;
        if (null != selectedCard) {
            scaleX = ObjectAnimator.ofFloat(selectedCard, "scaleX", 1f, 1.5f);
        }
        return scaleX;
    }

    private ObjectAnimator createScaleYAnimator() {
        ObjectAnimator scaleY = null;
        if (null != selectedCard) {
            scaleY = ObjectAnimator.ofFloat(selectedCard, "scaleY", 1f, 1.5f);
        }
        return scaleY;
    }

    private ObjectAnimator createTranslationXAnimator(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The offset puts the card's center at the screen center from wherever the card is now
        // drawn. Example: screen width 1080, card left edge at 100, card width 200 gives 540 - 100
        // - 100 = 340.
        float px = screenWidth / 2 - location[0] - cardWidth / 2;
        return ObjectAnimator.ofFloat(v, "translationX", px);
    }

    private ObjectAnimator createTranslationYAnimator(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        float py = screenHeight / 2 - location[1] - cardHeight / 2;
        return ObjectAnimator.ofFloat(v, "translationY", py);
    }

    private ObjectAnimator createReturnTranslationX(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Measured while the card sits at the center: the card from the example is then drawn at
        // 440, so the value is -(540 - 440 - 100) = 0, and animating translation to zero puts the
        // card back in its laid-out spot.
        float px = -(screenWidth / 2 - location[0] - cardWidth / 2);
        return ObjectAnimator.ofFloat(v, "translationX", px);
    }

    private ObjectAnimator createReturnTranslationY(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        float py = -(screenHeight / 2 - location[1] - cardHeight / 2);
        return ObjectAnimator.ofFloat(v, "translationY", py);
    }

    /**
     * 显示抽奖的结果
     */
    private void showResult(){
        // 所有牌平移到中间，选中的牌放大
        AnimatorSet set = new AnimatorSet();
        // Runs after the return animation has set translation back to zero, so the same centering
        // offsets apply as in moveCardsToCenter. The picked card also grows to 1.5 times its size.
        set.setDuration(400);
        set.setStartDelay(100);
        set.playTogether(
                createTranslationXAnimator(pokerCard1)
                , createTranslationXAnimator(pokerCard2)
                , createTranslationXAnimator(pokerCard3)
                , createTranslationXAnimator(pokerCard4)
                , createTranslationYAnimator(pokerCard1)
                , createTranslationYAnimator(pokerCard2)
                , createTranslationYAnimator(pokerCard3)
                , createTranslationYAnimator(pokerCard4)
                , createScaleXAnimator()
                , createScaleYAnimator()
        );
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // A win shows the hint string followed by the prize name; in any other case the
                // thank-you text is set but the label stays hidden.
                if (selectedPrize != null && selectedPrize.isWin()) {
                    drawInfoText.setText(context.getString(R.string.draw_hint_1) + selectedPrize.getPriName());
                    drawInfoText.setVisibility(VISIBLE);
                } else {
                    drawInfoText.setText(context.getString(R.string.thanks_draw));
                    drawInfoText.setVisibility(INVISIBLE);
                }
            }
        });
        set.start();
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void singleClick(View v) {
                // Expects setOnDrawCancelListener to have been called before the cancel button is
                // tapped.
                cancelListener.onCancel();
            }
        });
        pokerCard1.setOnClickListener(new PokerClickListener());
        pokerCard2.setOnClickListener(new PokerClickListener());
        pokerCard3.setOnClickListener(new PokerClickListener());
        pokerCard4.setOnClickListener(new PokerClickListener());
    }

    /**
     * Started by flipAllCards once the first card is face down; when it ends it chains into
     * moveCardsBack.
     */
    private void moveCardsToCenter() {
        AnimatorSet enterSet = new AnimatorSet();
        enterSet.setDuration(400);
        enterSet.setStartDelay(200);
        enterSet.playTogether(
                createTranslationXAnimator(pokerCard1)
                , createTranslationXAnimator(pokerCard2)
                , createTranslationXAnimator(pokerCard3)
                , createTranslationXAnimator(pokerCard4)
                , createTranslationYAnimator(pokerCard1)
                , createTranslationYAnimator(pokerCard2)
                , createTranslationYAnimator(pokerCard3)
                , createTranslationYAnimator(pokerCard4)
        );
        enterSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveCardsBack();
            }
        });
        enterSet.start();
    }

    private void moveCardsBack() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.playTogether(
                createReturnTranslationX(pokerCard1)
                , createReturnTranslationX(pokerCard2)
                , createReturnTranslationX(pokerCard3)
                , createReturnTranslationX(pokerCard4)
                , createReturnTranslationY(pokerCard1)
                , createReturnTranslationY(pokerCard2)
                , createReturnTranslationY(pokerCard3)
                , createReturnTranslationY(pokerCard4)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // From here on taps reach requestDraw, and the title is shown again for the
                // choice.
                animationFinished = true;
                titleText.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    private void setupPrizes() {
        screenHeight = ScreenUtils.getScreenHeight(context);
        screenWidth = ScreenUtils.getScreenWidth(context);

        // Posted with a delay because the card has no width or height until it has been laid out;
        // flipAllCards runs after one second, so both values are set before any offset uses them.
        pokerCard1.postDelayed(new Runnable() {
            @Override
            public void run() {
                cardWidth = pokerCard1.getWidth();
                cardHeight = pokerCard1.getHeight();
            }
        }, 100);

        if (prizeList != null) {
            // 奖品不足四个时用“谢谢参与”补齐
            if (prizeList.size() > 0 && prizeList.size() < 4) {
                // Example: a list of two prizes gets two thank-you entries, so indices 2 and 3
                // show that string and the list now has four entries. The caller's list itself is
                // extended.
                int count = 4 - prizeList.size();
                for (int i = 0; i < count; i++) {
                    PrizeBean bean = new PrizeBean();
                    bean.setPriName(context.getString(R.string.thanks_draw));
                    prizeList.add(bean);
                }
            }
            // Lists of more than four entries show only the first four prizes.
            if (prizeList.size() >= 4) {
                prizeText1.setText(prizeList.get(0).getPriName());
                prizeText2.setText(prizeList.get(1).getPriName());
                prizeText3.setText(prizeList.get(2).getPriName());
                prizeText4.setText(prizeList.get(3).getPriName());
            }
        }
    }

    /**
     * Each card gets its own freshly loaded pair of animators, since one animator can hold only
     * one target.
     */
    private void flipAllCards() {
        AnimatorSet go1 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_out);
        AnimatorSet back1 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_in);
        AnimatorSet go2 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_out);
        AnimatorSet back2 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_in);
        AnimatorSet go3 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_out);
        AnimatorSet back3 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_in);
        AnimatorSet go4 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_out);
        AnimatorSet back4 = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.poker_anim_in);

        // 先翻转为背面
        go1.setTarget(cardFront1);
        back1.setTarget(cardBack1);
        go1.start();
        back1.start();
        go2.setTarget(cardFront2);
        back2.setTarget(cardBack2);
        go2.start();
        back2.start();
        go3.setTarget(cardFront3);
        back3.setTarget(cardBack3);
        go3.start();
        back3.start();
        go4.setTarget(cardFront4);
        back4.setTarget(cardBack4);
        go4.start();
        back4.start();

        // 然后所有中间排列
        back1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                moveCardsToCenter();
            }
        });
    }

    private void setCameraDistances() {
        // The camera distance is scaled by screen density so the 3D flip looks the same on
        // different screens. Example: a density of 3 gives 48000.
        int distance = 16000;
        float scale = getResources().getDisplayMetrics().density * distance;
        cardFront1.setCameraDistance(scale);
        cardBack1.setCameraDistance(scale);
        cardFront2.setCameraDistance(scale);
        cardBack2.setCameraDistance(scale);
        cardFront3.setCameraDistance(scale);
        cardBack3.setCameraDistance(scale);
        cardFront4.setCameraDistance(scale);
        cardBack4.setCameraDistance(scale);
    }

    public void setOnDrawCancelListener(OnDrawCancelListener cancelListener){
        this.cancelListener = cancelListener;
    }

    /**
     * Starts the whole sequence, so it should be called once the view exists and after
     * setPrizeBean. Inflation happens here, so calling it twice would add a second copy of the
     * layout.
     */
    public void setPokerList(List<PrizeBean> list) {
        this.prizeList = list;
        inflateViews(context);
        setupPrizes();
        setCameraDistances();
        // The one-second pause keeps the prize names face up before the cards turn over; click
        // listeners are bound at once but ignore taps until animationFinished is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                flipAllCards();
            }
        }, 1000);
        bindClickListeners();
    }

    /**
     * Supplies the ids sent with the draw request; it must be set before any card is tapped.
     */
    public void setPrizeBean(ActivityPrizeBean bean) {
        this.activityPrize = bean;
    }

    public interface OnDrawCancelListener {
        void onCancel();
    }
}
