/*
 * A RecyclerView that paints its own rounded white card with a blurred grey shadow behind its
 * children, inset by mOffset on every side. start, end and refresh animate the layout height over
 * mAnimDuration ms. start grows from 0 to the target, end shrinks from the measured height to 0
 * and then hides the view, and refresh moves from the current height to a new target. The target
 * is 44 dp per saved account in SharePreferencesCache plus twice the offset, capped at three rows.
 * Each animation is posted to run after pending layout work, and each frame writes into the same
 * layout params object.
 */
package com.drametor.gamesdk.module.account.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.gamesdk.common.cache.SharePreferencesCache;
import com.drametor.gamesdk.common.utils.DensityUtil;

import java.util.LinkedHashMap;

public class AccountRecyclerView extends RecyclerView {

    /**
     * 阴影的大小
     */
    private int mOffset = DensityUtil.dp2px(getContext(), 10);
    /**
     * Shared by both draw passes; dispatchDraw resets its colour and mask filter every frame.
     */
    private Paint mPaint;

    private RectF mRectF;
    /**
     * The same corner radius is used for the shadow pass and the card pass, so their outlines
     * match.
     */
    private int mRadius = DensityUtil.dp2px(getContext(), 12);
    /**
     * Duration in milliseconds for all three height animations.
     */
    private int mAnimDuration = 200;

    public AccountRecyclerView(Context context) {
        this(context, null);
    }

    public AccountRecyclerView(Context context, AttributeSet attrs) {
        // The white colour set here is overwritten in dispatchDraw, which sets its own colours on
        // each pass.
        super(context, attrs);

        //阴影
        mPaint = new Paint();
        //设置背景颜色
        mPaint.setColor(Color.argb(255, 255, 255, 255));
        //抗锯齿
        mPaint.setAntiAlias(true);
    }

    /**
     * Builds the card rect inset by mOffset so the shadow has room inside the view's bounds. The
     * rect and blur filter are rebuilt on every draw.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        //四周留出阴影的区域
        mRectF = new RectF(mOffset, mOffset, getWidth() - mOffset, getHeight() - mOffset);

        //阴影的颜色
        mPaint.setColor(Color.rgb(220, 220, 220));
        //填充
        mPaint.setStyle(Paint.Style.FILL);
        //阴影的大小
        mPaint.setMaskFilter(new BlurMaskFilter(mOffset,
                //外部模糊，向外形成阴影
                BlurMaskFilter.Blur.OUTER));

        // With OUTER blur, only the halo outside the rect is painted, spreading up to mOffset into
        // the inset margin.
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);

        // The filter must be cleared before the white pass, or the card would be blurred too.
        mPaint.setColor(Color.WHITE);
        mPaint.setMaskFilter(null);
        canvas.drawRoundRect(mRectF, mRadius, mRadius, mPaint);

        // Called last so the list items are drawn on top of the card.
        super.dispatchDraw(canvas);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void start() {
        invalidate();

        // Captured before posting; the view must already have layout params from a parent. Each
        // frame mutates this object and calls setLayoutParams to request a new layout.
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        post(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, AccountDataBean> accountDataBeanLinkedHashMap = SharePreferencesCache.getOptionalAccount();
                // If dp2px gives 20 for the offset and 88 per row, 2 accounts give 40 + 176 = 216
                // px. 5 accounts give 40 + 440 = 480 px, which exceeds the three-row cap of 40 +
                // 264 = 304 px, so the height becomes 304. With no accounts, only the 40 px margin
                // is left.
                int contentHeight = mOffset * 2 +
                        DensityUtil.dp2px(getContext(), 44) * accountDataBeanLinkedHashMap.size();
                int threeHeight = mOffset * 2 +
                        DensityUtil.dp2px(getContext(), 44) * 3;
                int realHeight = contentHeight;
                if (contentHeight > threeHeight) {
                    realHeight = threeHeight;
                }
                //高度从0展开到目标高度
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, realHeight);
                valueAnimator.setDuration(mAnimDuration);
                //内部不断的在给交互属性设置值
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //不断获取最新高度
                        int h = (int) animation.getAnimatedValue();
                        //给layoutParams的高度不断变化
                        layoutParams.height = h;
                        //更新最新高度
                        setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The view is made visible when growth begins, so the expansion can be
                        // seen from 0.
                        setVisibility(VISIBLE);
                    }
                });
                valueAnimator.start();
            }
        });
    }

    /**
     * Collapses from the measured height to 0 and sets GONE at the end, leaving 0 in the layout
     * params.
     */
    public void end() {

        //获取高度
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        post(new Runnable() {
            @Override
            public void run() {
                //高度从当前测量高度收起到0
                ValueAnimator valueAnimator = ValueAnimator.ofInt(getMeasuredHeight(), 0);

                //周期时间
                valueAnimator.setDuration(mAnimDuration);

                //内部不断的在给交互属性设置值
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //不断获取最新高度
                        int h = (int) animation.getAnimatedValue();
                        //给layoutParams的高度不断变化
                        layoutParams.height = h;
                        //更新最新高度
                        setLayoutParams(layoutParams);
                    }
                });

                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                valueAnimator.start();

            }
        });
    }

    /**
     * Recomputes the target from the current account count, e.g. after a delete, without changing
     * visibility.
     */
    public void refresh() {
        //获取高度
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();

        post(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, AccountDataBean> accountDataBeanLinkedHashMap = SharePreferencesCache.getOptionalAccount();
                int contentHeight = mOffset * 2 +
                        DensityUtil.dp2px(getContext(), 44) * accountDataBeanLinkedHashMap.size();
                int threeHeight = mOffset * 2 +
                        DensityUtil.dp2px(getContext(), 44) * 3;
                int realHeight = contentHeight;
                if (contentHeight > threeHeight) {
                    realHeight = threeHeight;
                }
                //从原来的高度变化到目标高度
                ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.height, realHeight);

                //周期时间
                valueAnimator.setDuration(mAnimDuration);

                //内部不断的在给交互属性设置值
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        //不断获取最新高度
                        int h = (int) animation.getAnimatedValue();
                        //给layoutParams的高度不断变化
                        layoutParams.height = h;
                        //更新最新高度
                        setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
                valueAnimator.start();
            }
        });
    }
}
