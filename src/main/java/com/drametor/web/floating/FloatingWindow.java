/*
 * Shows a small floating ball as a panel window on top of whichever activity is in the foreground,
 * and opens a dialog panel when the ball is tapped. show() registers lifecycle callbacks: each
 * resume attaches the ball to that activity, and each pause detaches it. Attaching is deferred
 * through a posted runnable, and attachState records the step reached (-1 detached, 0 pending, 1
 * attached). Once attached, the ball snaps to the nearest side edge, moving clear of any notch. If
 * it was moved on-screen, after two seconds it slides half off the edge and fades to half opacity.
 * The single shared instance keeps layoutParams across activities, so the position survives
 * reattaches and rotations.
 */
package com.drametor.web.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tapsdk.tapconnect.R;
import com.taptap.sdk.Profile;
import com.tds.common.notch.NotchTools;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.image.TdsImage;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 悬浮球
 */
public class FloatingWindow implements FloatBallTouchHandler.Callback, TapConnectDialog.Listener {

    /**
     * 实例
     */
    public enum SingletonHolder {
        INSTANCE;

        /**
         * Created once, when the enum class is first initialized; the JVM does this lazily and
         * thread-safely on the first getInstance() call.
         */
        public final FloatingWindow floatingWindow = new FloatingWindow();

    }

    /**
     * Every caller gets the same instance, so all activities share one ball, one position and one
     * panel.
     */
    public static FloatingWindow getInstance() {
        return SingletonHolder.INSTANCE.floatingWindow;
    }

    /**
     * Private so that the enum holder is the only creator.
     */
    private FloatingWindow() {
    }

    /**
     * attachState uses -1 for detached, 0 while an attach runnable is pending and STATE_ATTACHED
     * (1) once the view is added; isAttached() counts both 0 and 1 as attached.
     */
    private final int DETACHED = -1;
    private final int ZERO = 0;
    private final int STATE_IDLE = 1;
    /**
     * Vertical gap above the bottom of the screen for the default placement, in dp and multiplied
     * by FloatBallScale.getOffsetScale(); landscape uses the smaller gap.
     */
    private final int OFFSET_LANDSCAPE_DP = 40;
    private final int OFFSET_PORTRAIT_DP = 90;
    /**
     * Window height (ICON_SIZE_DP) and width (BALL_SIZE_DP) in dp, both multiplied by
     * FloatBallScale.getSizeScale() before conversion to pixels.
     */
    private final int ICON_SIZE_DP = 64;
    private final int BALL_SIZE_DP = 62;
    /**
     * Unscaled dp gap kept between the ball and the top or bottom screen edge when snapping.
     */
    private final int EDGE_MARGIN_DP = 15;

    /**
     * panelState runs STATE_IDLE (tucked at the edge) → STATE_ANIMATING (sliding or being dragged)
     * → STATE_EXPANDED (fully on-screen, collapse pending) → back to STATE_IDLE.
     */
    private final int STATE_ATTACHED = 1;
    private final int STATE_ANIMATING = 2;
    /**
     * 展开状态
     */
    private final int STATE_EXPANDED = 3;

    private volatile int panelState = STATE_IDLE;
    private volatile int attachState = DETACHED;
    /**
     * Display rotation recorded at the last attach; setInitPosition and the orientation listener
     * compare the current rotation against it to detect a turn.
     */
    private int lastRotation = 0;

    /**
     * While true, the next placement shows the ball fully and runs the expand-then-collapse
     * sequence; doCollapsedAnimation clears it, so later reattaches place the ball already tucked
     * at half opacity.
     */
    private volatile boolean firstShow = true;
    /**
     * Panel open time in whole seconds since the epoch, subtracted in reportShowDuration.
     */
    private volatile long showTime = 0;

    public TapConnectDialog panel;

    /**
     * Activity whose window currently holds the ball. It is set only when the attach runnable
     * completes, and it is weak so the ball does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Activity with an attach runnable still pending. It is cleared when that runnable completes
     * or is cancelled in detachWindow.
     */
    private WeakReference<Activity> attachingActivityRef;

    /**
     * Built once and reused across attaches so the ball keeps its position; y = -1 means no
     * position yet and forces the default placement.
     */
    private WindowManager.LayoutParams layoutParams;
    private View floatView;
    private ImageView ballIcon;

    public FloatBallTouchHandler touchHandler = new FloatBallTouchHandler();

    /**
     * Posted 2000 ms after the ball expands to run doCollapsedAnimation; removeCollapseCallback
     * cancels it.
     */
    private Runnable collapseRunnable;
    private Runnable attachRunnable;

    /**
     * Latest adsorption or collapse animation, kept so startAdsorption can cancel it if it is
     * still running.
     */
    private ValueAnimator animator = null;

    /**
     * Read from the activity's decor view when floatView is inflated; setPanelAlpha fades through
     * View alpha only when this is true.
     */
    private boolean hardwareAccelerated = true;

    private OrientationEventListener orientationListener;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public void show(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // Already attached or attaching, so a second show() does nothing.
        if (attachState > DETACHED) {
            return;
        }
        // Makes the first placement run the expand-then-collapse sequence.
        firstShow = true;

        attachActivity(activity);

        // Created once. Resume attaches the ball to the resumed activity and pause detaches it, so
        // the ball follows the foreground activity.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    attachActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    detachWindow(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
        }
        // Unregistering first means repeated show() calls leave a single registration, and so one
        // callback per lifecycle event.
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        enableOrientationListener(activity);
    }

    /**
     * Marks the attach as pending (state 0) and posts the real work to the activity's decor view.
     * If that view is not attached yet, Android queues the runnable until it is, so the window
     * token read inside is available.
     */
    private void attachActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (attachState > DETACHED) {
            return;
        }
        // The activity that already holds the ball is not attached again.
        if (activityRef != null && activityRef.get() != null) {
            if (activityRef.get() == activity) {
                return;
            }
        }

        if (attachState > DETACHED) {
            return;
        }

        // From here until the runnable finishes or is cancelled, show() and further attachActivity
        // calls return early.
        attachState = 0;
        attachingActivityRef = new WeakReference<>(activity);
        if (orientationListener != null) {
            orientationListener.enable();
        }
        attachRunnable = new Runnable() {
            @Override
            public void run() {
                // Gives up if the attach was cancelled or completed (state no longer 0), or if a
                // different activity became the pending target in the meantime.
                if (attachState != 0) {
                    return;
                }
                if (activityRef != null && activityRef.get() != null) {
                    if (activityRef.get() == activity) {
                        return;
                    }
                }

                if (attachingActivityRef != null && attachingActivityRef.get() != null) {
                    if (attachingActivityRef.get() != activity) {
                        return;
                    }
                }

                // A dying activity cannot host the window, so the pending state is reset to
                // detached.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    attachState = DETACHED;
                    attachingActivityRef = null;
                    attachRunnable = null;
                    return;
                }

                // Built on the first attach only. At density 3 and scale 1 the window is 186 px
                // wide by 192 px high. NOT_FOCUSABLE with NOT_TOUCH_MODAL sends touches outside
                // the ball to the activity, and dimAmount 0 makes FLAG_DIM_BEHIND dim nothing. x =
                // -ballSize and y = -1 mark the window as not yet placed.
                if (layoutParams == null) {
                    int size = UIUtils.dp2px(activity, ICON_SIZE_DP * FloatBallScale.getSizeScale());
                    int ballSize = UIUtils.dp2px(activity, BALL_SIZE_DP * FloatBallScale.getSizeScale());
                    layoutParams = new WindowManager.LayoutParams();
                    layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    layoutParams.dimAmount = 0f;
                    layoutParams.x = -ballSize;
                    layoutParams.y = -1;
                    layoutParams.width = ballSize;
                    layoutParams.height = size;
                    layoutParams.format = PixelFormat.TRANSPARENT;
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
                }

                // A TYPE_APPLICATION_PANEL window needs the host activity's token, so the token is
                // refreshed on every attach.
                layoutParams.token = activity.getWindow().getDecorView().getWindowToken();

                // floatView is null after each detach, so every attach normally inflates a new
                // view. Its icon comes from the config: "playerIcon" loads the current profile
                // avatar, "custom" loads iconUrl, and both are rounded by 100 dp into a circle.
                // With neither applied, the layout's own image stays.
                if (floatView == null) {
                    floatView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.tapconnect_float_ball, null);
                    hardwareAccelerated = activity.getWindow().getDecorView().isHardwareAccelerated();

                    ballIcon = floatView.findViewById(R.id.iv_floatBall);

                    TapConnectConfig.FloatBallConfig config = TapConnectManager.getInstance().getConfig().floatBall;
                    if (config != null) {
                        String type = config.iconType;
                        if (type != null) {
                            if (type.equals("playerIcon")) {
                                Profile profile = Profile.getCurrentProfile();
                                if (profile != null && !TextUtils.isEmpty(profile.getAvatar())) {
                                    TdsImage.get(activity)
                                            .load(profile.getAvatar())
                                            .roundCornerDp(100)
                                            .into(ballIcon);
                                }
                            } else if (config.iconType.equals("custom")
                                    && !TextUtils.isEmpty(config.iconUrl)) {
                                TdsImage.get(activity)
                                        .load(config.iconUrl)
                                        .roundCornerDp(100)
                                        .into(ballIcon);
                            }
                        }
                    }
                } else {
                    // A reused view keeps any custom icon it already has; only the player avatar
                    // is reloaded.
                    TapConnectConfig.FloatBallConfig config = TapConnectManager.getInstance().getConfig().floatBall;
                    if (config != null) {
                        String type = config.iconType;
                        if (type != null) {
                            if (type.equals("playerIcon")) {
                                Profile profile = Profile.getCurrentProfile();
                                if (profile != null && !TextUtils.isEmpty(profile.getAvatar())) {
                                    TdsImage.get(activity)
                                            .load(profile.getAvatar())
                                            .roundCornerDp(100)
                                            .into(ballIcon);
                                }
                            }
                        }
                    }
                }

                // Must be set before setInitPosition, which returns early without activityRef.
                activityRef = new WeakReference<>(activity);
                panelState = STATE_IDLE;
                setInitPosition();

                // Recorded after setInitPosition so the placement above still compared against the
                // previous rotation.
                lastRotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

                WindowManager wm = activity.getWindowManager();
                // The state becomes STATE_ATTACHED only after addView, because updatePosition
                // refuses to move a window before then.
                wm.addView(floatView, layoutParams);

                attachingActivityRef = null;
                attachState = STATE_ATTACHED;
                touchHandler.attach(FloatingWindow.this);
            }
        };
        // A delay of 0 still defers the runnable to a later pass of the main-thread loop.
        activity.getWindow().getDecorView().postDelayed(attachRunnable, 0);
    }

    /**
     * Removes the callback only from the current activity's decor view; the field is cleared in
     * every case.
     */
    private void removeCollapseCallback() {
        if (collapseRunnable != null) {
            if (activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
                activityRef.get().getWindow().getDecorView().removeCallbacks(collapseRunnable);
            }
        }
        collapseRunnable = null;
    }

    /**
     * Handles two cases: the activity holding the ball loses its window at once, and an activity
     * with a pending attach has its runnable cancelled. Pausing any other activity leaves the ball
     * alone.
     */
    private void detachWindow(Activity activity) {
        TapConnectLog.debug("detachWindow activity = " + activity + " attachState = " + attachState + " activityState is destroy = " + (activity == null ? null : activity.isDestroyed()));

        // A negative state means nothing is attached or pending. A destroyed activity is skipped
        // as well.
        if (activity == null || attachState < 0 || activity.isDestroyed()) {
            TapConnectLog.debug("not detach correct");
            return;
        }

        // removeViewImmediate removes the window synchronously. Nulling floatView and ballIcon
        // makes the next attach inflate and style a new view.
        if (activityRef != null && activityRef.get() != null && activityRef.get() == activity) {
            TapConnectLog.debug("do remove attached window");
            removeCollapseCallback();

            if (floatView != null) {
                WindowManager wm = activity.getWindowManager();
                wm.removeViewImmediate(floatView);
            }

            activityRef = null;
            attachState = DETACHED;
            if (orientationListener != null) {
                orientationListener.disable();
            }
            attachRunnable = null;
            floatView = null;
            ballIcon = null;
        } else if (attachingActivityRef != null && attachingActivityRef.get() != null && attachingActivityRef.get() == activity) {
            // The view was never added, so cancelling the posted runnable and resetting the state
            // is enough.
            TapConnectLog.debug("do remove attaching window");
            if (attachRunnable != null) {
                activity.getWindow().getDecorView().removeCallbacks(attachRunnable);
            }
            attachingActivityRef = null;
            attachState = DETACHED;
            attachRunnable = null;
        }

    }

    /**
     * Places the ball right after attach. It first falls back to a default spot if needed, then
     * snaps to an edge, then either animates the ball in or tucks it half off-screen.
     */
    private void setInitPosition() {
        if (layoutParams == null || floatView == null || activityRef == null || activityRef.get() == null) {
            return;
        }

        Point point = UIUtils.getRealScreenSize(activityRef.get());
        int realHeight = point.y;
        int currentRotation = ((WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        TapConnectLog.debug("setInitPosition y = " + layoutParams.y + " isFirstShow = " + firstShow);

        // Default spot when never placed (y < 0) or rotated: left edge, lifted off the bottom.
        // With a 2400 px screen, a 192 px ball and a 90 dp offset at density 3 and scale 1, y =
        // 2400 - 192 - 270 = 1938.
        if (layoutParams.y < ZERO || currentRotation != lastRotation) {
            layoutParams.x = ZERO;

            int rotate = ((WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
            int rotateOffSet = OFFSET_PORTRAIT_DP;
            if (rotate == Surface.ROTATION_270 || rotate == Surface.ROTATION_90) {
                rotateOffSet = OFFSET_LANDSCAPE_DP;
            }

            layoutParams.y = realHeight - layoutParams.height - UIUtils.dp2px(activityRef.get(), rotateOffSet * FloatBallScale.getOffsetScale());
        }

        // Only y is copied here; x stays so startAdsorption can animate from it to the edge.
        PointF adsorptionPoint = computeAdsorbPosition();
        if (adsorptionPoint != null) {
            layoutParams.y = (int) adsorptionPoint.y;
        }

        boolean panelIsShowing = panel != null && panel.getDialog() != null && panel.getDialog().isShowing();
        // On first show, with no panel open, the ball appears fully and slides to the edge;
        // startAdsorption then schedules the collapse.
        if (firstShow && !panelIsShowing) {
            if (floatView != null) {
                setPanelAlpha(1F);
            }

            startAdsorption(adsorptionPoint);
        } else {
            // Otherwise the ball is tucked at once: with a 1080 px wide screen and a 186 px ball,
            // x becomes 1080 - 93 = 987 on the right half or -93 on the left. Alpha is 0 while the
            // panel shows, else 0.5.
            final int half = point.x / 2;
            if (layoutParams.x > half) {
                layoutParams.x = half * 2 - layoutParams.width / 2;
            } else {
                layoutParams.x = -layoutParams.width / 2;
            }
            setPanelAlpha(panelIsShowing ? 0F : 0.5F);
        }
    }

    /**
     * Created once with the application context, so it outlives any single activity;
     * attachActivity re-enables it and detachWindow disables it.
     */
    private void enableOrientationListener(Context context) {
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context.getApplicationContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (attachState != STATE_ATTACHED) {
                        return;
                    }
                    // Only sensor angles within 30° of 0, 90 or 270 pass, so turns near 180 are
                    // ignored. ORIENTATION_UNKNOWN (-1) also passes the |orientation| < 30 test,
                    // and the rotation comparison below then decides.
                    if (!(Math.abs(orientation - 270) < 30 || Math.abs(orientation - 90) < 30
                            || orientation > 320 || Math.abs(orientation) < 30)) {
                        return;
                    }

                    if (activityRef == null || activityRef.get() == null) {
                        return;
                    }

                    Activity activity = activityRef.get();
                    int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                    // On a real rotation the ball is rebuilt: y = -1 forces the default placement,
                    // and firstShow makes it animate in again.
                    if (rotation != lastRotation) {
                        TapConnectLog.debug("reattach");
                        layoutParams.y = -1;
                        detachWindow(activity);
                        firstShow = true;
                        attachActivity(activity);
                    }
                }
            };
        }
        orientationListener.enable();
    }

    /**
     * Moves the ball to the snap point and leaves it expanded, with a collapse posted for 2000 ms
     * later. A null point does nothing.
     */
    private void startAdsorption(PointF pointF) {
        if (pointF == null) {
            return;
        }

        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        // cancel() still delivers onAnimationEnd to the old animation's listener, so that
        // listener's end-state work runs before this animation starts.
        if (animator != null && animator.isRunning()) {
            animator.cancel();

            TapConnectLog.debug("doAdsorptionAnimation cancel collapsed");
        }

        final int startX = layoutParams.x;
        // The animation runs only when x has to change, which also keeps the divisor in the update
        // listener non-zero.
        if (startX != pointF.x) {
            final PointF targetPoint = pointF;
            ValueAnimator animator = ValueAnimator.ofFloat(startX * 1.0f, targetPoint.x);
            animator.setDuration(300);
            final int startY = layoutParams.y;
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float x = (float) animation.getAnimatedValue();
                    // y follows the fraction of the x distance covered, so the ball travels in a
                    // straight line. From (500, 1000) to (0, 1200), at x = 250 the fraction is 0.5
                    // and y = 1100.
                    float percent = (x - startX) / (targetPoint.x - startX);
                    float y = startY + (targetPoint.y - startY) * percent;
                    updatePosition((int) x, (int) y);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Expanded only once the slide ends; doCollapsedAnimation runs only in this
                    // state.
                    panelState = STATE_EXPANDED;
                    TapConnectTracker.track(TapConnectTracker.Event.ENTRY_EXPANDED);
                    collapseRunnable = new Runnable() {
                        @Override
                        public void run() {
                            doCollapsedAnimation();
                        }
                    };
                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().getWindow().getDecorView().postDelayed(collapseRunnable, 2000);
                    }
                }
            });
            animator.start();
            this.animator = animator;
            panelState = STATE_ANIMATING;
        } else {
            // Already at the edge, so the ball expands at once and gets the same 2-second
            // collapse.
            panelState = STATE_EXPANDED;
            TapConnectTracker.track(TapConnectTracker.Event.ENTRY_EXPANDED);
            collapseRunnable = new Runnable() {
                @Override
                public void run() {
                    doCollapsedAnimation();
                }
            };
            activityRef.get().getWindow().getDecorView().postDelayed(collapseRunnable, 2000);
        }
    }

    /**
     * 缩进屏幕边缘
     */
    private void doCollapsedAnimation() {
        // Runs from the posted collapseRunnable. A drag or a running animation changes panelState
        // from STATE_EXPANDED, and then this returns without moving the ball.
        TapConnectLog.debug("doCollapsedAnimation");
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (panelState != STATE_EXPANDED) {
            return;
        }

        // Later reattaches place the ball tucked instead of animating it in again.
        firstShow = false;

        final int startX = layoutParams.x;
        int offSetX = layoutParams.width;
        // Left-edge balls (x = 0) slide to -width/2. Right-edge balls slide right by width/2: with
        // a 1080 px screen and a 186 px ball, 894 → 987. Half the ball stays visible.
        final int targetX = startX == 0 ? -offSetX / 2 : startX + offSetX / 2;

        ValueAnimator animator = ValueAnimator.ofFloat(startX * 1.0f, targetX);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                float percent = (x - startX) / (targetX - startX);
                // Alpha goes from 1 down to 0.5 in step with the slide; a ball hidden at alpha 0
                // behind the panel stays hidden.
                float alpha = 1 - 0.5F * percent;
                if (floatView != null && floatView.getAlpha() > 0) {
                    setPanelAlpha(alpha);
                }
                updatePosition((int) x, layoutParams.y);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                panelState = STATE_IDLE;
                TapConnectTracker.track(TapConnectTracker.Event.ENTRY_COLLAPSED);
            }
        });
        animator.start();
        panelState = STATE_ANIMATING;
        this.animator = animator;
    }

    /**
     * 获取吸边的坐标
     *
     * @return may null
     */
    private PointF computeAdsorbPosition() {
        // Snap target: the side edge nearest the ball's centre, then y is adjusted to clear a
        // notch or kept inside the vertical margins. Returns null without an activity.
        if (activityRef == null || activityRef.get() == null) {
            return null;
        }
        PointF adsorbTo = new PointF(0, layoutParams.y);
        int layoutParamsMidX = layoutParams.x + layoutParams.width / 2;
        int layoutParamsMidY = layoutParams.y + layoutParams.height / 2;

        Point point = UIUtils.getRealScreenSize(activityRef.get());
        int realWidth = point.x;
        int realHeight = point.y;

        int halfMax = realWidth / 2;
        int rotate = ((WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        // The centre is right of the middle, so the ball snaps to the right edge: screen width
        // minus ball width.
        if (layoutParamsMidX > halfMax) {
            adsorbTo.x = halfMax * 2 - layoutParams.width;
        }
        // At density 3, 15 dp gives 45 px.
        int padding = UIUtils.dp2px(activityRef.get(), EDGE_MARGIN_DP);

        Rect rect = findNotchRect();
        if (rect != null) {
            TapConnectLog.debug(" find notch = " + rect.toString());
            // In landscape the ball conflicts with the notch when it sits on the notch's side
            // (left for ROTATION_90, right for ROTATION_270) and overlaps the notch vertically.
            if ((rotate == Surface.ROTATION_90 && (adsorbTo.x <= rect.right && (adsorbTo.y + layoutParams.height) >= rect.top
                    && adsorbTo.y <= rect.bottom))
                    || (rotate == Surface.ROTATION_270 && (adsorbTo.x + layoutParams.width) >= rect.left
                    && (adsorbTo.y + layoutParams.height >= rect.top && adsorbTo.y <= rect.bottom))
            ) {
                TapConnectLog.debug(" find conflict in landscape");
                int dis1 = Math.abs(layoutParamsMidY - rect.top);
                int dis2 = Math.abs(layoutParamsMidY - rect.bottom);
                // The ball's centre is nearer the notch bottom, so it goes below the notch if that
                // leaves the margin, else above. Otherwise it goes above if that fits, else below.
                if (dis1 > dis2) {
                    if (rect.bottom + layoutParams.height + padding < realHeight) {
                        adsorbTo.y = rect.bottom;
                    } else {
                        adsorbTo.y = rect.top - layoutParams.height;
                    }
                } else {
                    if (rect.top - layoutParams.height - padding > 0) {
                        adsorbTo.y = rect.top - layoutParams.height;
                    } else {
                        adsorbTo.y = rect.bottom;
                    }
                }

                // On ROTATION_270 the ball sits against the notch's right edge. The notch branches
                // return without the margin clamp below.
                if (rotate == Surface.ROTATION_270) {
                    adsorbTo.x = rect.right - layoutParams.width;
                }
                return adsorbTo;
            }

            // in portrait the ball is pushed below the notch
            if (rotate == Surface.ROTATION_0 && (adsorbTo.y < rect.bottom)
                    && (adsorbTo.x + layoutParams.width >= rect.left && adsorbTo.x < rect.right)) {
                adsorbTo.y = rect.bottom;
                return adsorbTo;
            }
        }

        // Keeps y within [padding, height - padding - ball height]: for a 2400 px screen, a 45 px
        // padding and a 192 px ball, that is 45 to 2163.
        if (adsorbTo.y < padding) {
            adsorbTo.y = padding;
        }

        if (adsorbTo.y + layoutParams.height + padding > realHeight) {
            adsorbTo.y = realHeight - padding - layoutParams.height;
        }

        return adsorbTo;
    }

    @Nullable
    private Rect findNotchRect() {
        // Returns the first notch rectangle in the current rotation's screen coordinates, or null
        // without an activity or a notch.
        if (activityRef == null || activityRef.get() == null) {
            return null;
        }
        int rotate = ((WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        Point point = UIUtils.getRealScreenSize(activityRef.get());
        Window window = activityRef.get().getWindow();
        Rect rect = null;
        List<Rect> rectList = NotchTools.getFullScreenTools().getNotchRectList(window);
        // The reported rectangle is remapped when its shape suggests the other orientation. For
        // ROTATION_0, a rect with top greater than left is turned onto the portrait top edge,
        // using the short screen side and setting top to 0.
        if (rectList != null && rectList.size() > 0) {
            rect = rectList.get(0);
            if (rotate == Surface.ROTATION_0 && rect.top > rect.left) {
                int right = rect.right;
                rect.right = Math.min(point.x, point.y) - rect.top;
                rect.left = Math.min(point.x, point.y) - rect.bottom;

                rect.bottom = right;
                rect.top = 0;

            } else if (rotate == Surface.ROTATION_90 && rect.left >= rect.top) {
                // For ROTATION_90, a rect with left at least top is remapped onto the landscape
                // left edge, again using the short screen side.
                int left = rect.left;

                rect.left = rect.top;
                rect.top = Math.min(point.x, point.y) - rect.right;

                rect.right = rect.bottom;
                rect.bottom = Math.min(point.x, point.y) - left;

            } else if (rotate == Surface.ROTATION_270 && rect.left >= rect.top) {
                // For ROTATION_270 the rect is remapped onto the right edge, so its right equals
                // the long screen side.
                int left = rect.left;

                rect.top = Math.min(point.x, point.y) - rect.right;
                rect.right = Math.max(point.x, point.y);
                rect.left = rect.right - rect.bottom;

                rect.bottom = Math.min(point.x, point.y) - left;
            }
        } else {
            // Without a rect list, the notch is assumed to be centred on the top edge in portrait.
            // With a 1080 px width, a 300 px notch width and an 80 px notch height, that gives
            // left 390, right 690, top 0, bottom 80.
            int notchWidth = NotchTools.getFullScreenTools().getNotchWidth(window);
            int notchHeight = NotchTools.getFullScreenTools().getNotchHeight(window);
            if (NotchTools.getFullScreenTools().isNotchScreen(window)) {
                int screenWidth = point.x;
                int screenHeight = point.y;

                // In landscape the same notch is centred vertically, on the left edge for
                // ROTATION_90 and on the right edge for ROTATION_270.
                int left = (screenWidth - notchWidth) / 2;
                int right = left + notchWidth;
                int top = 0;
                int bottom = notchHeight;

                if (rotate == Surface.ROTATION_90) {
                    left = 0;
                    right = notchHeight;

                    top = (screenHeight - notchWidth) / 2;
                    bottom = top + notchWidth;
                } else if (rotate == Surface.ROTATION_270) {
                    left = screenWidth - notchHeight;
                    right = screenWidth;

                    top = (screenHeight - notchWidth) / 2;
                    bottom = top + notchWidth;
                }

                rect = new Rect(left, top, right, bottom);
            }
        }
        return rect;
    }

    /**
     * Does nothing unless an activity currently holds the ball.
     */
    public void destroy() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // Unregistering stops later resumes from re-attaching the ball; show() registers the
        // callbacks again.
        if (lifecycleCallbacks != null) {
            activityRef.get().getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        detachWindow(activityRef.get());
        if (panel != null && panel.getDialog() != null && panel.getDialog().isShowing()) {
            panel.dismiss();
        }

        panelState = STATE_IDLE;
        if (layoutParams != null) {
            // The next show() uses the default placement instead of the last position.
            layoutParams.y = -1;
        }
    }

    /**
     * Also true while an attach is pending, which is what show() and attachActivity rely on.
     */
    public boolean isAttached() {
        return attachState > DETACHED;
    }

    /**
     * The compound assignments shift layoutParams before updatePosition clamps it, even when
     * updatePosition then returns early because the ball is not attached.
     */
    public void moveBy(int x, int y) {
        if (layoutParams != null) {
            updatePosition(layoutParams.x += x, layoutParams.y += y);
        }
    }

    /**
     * Applies a position only while attached. updateViewLayout on a window that is already gone
     * throws, and the catch below only prints the error.
     */
    private void updatePosition(int x, int y) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }

        if (attachState != STATE_ATTACHED) {
            return;
        }
        try {
            Point point = UIUtils.getRealScreenSize(activityRef.get());
            int height = point.y;
            int width = point.x;
            if (layoutParams != null) {
                layoutParams.x = x;
                layoutParams.y = y;
                // x is limited so at least half the ball stays on-screen: with a 186 px ball and a
                // 1080 px screen, x ranges from -93 to 987. y is limited to 0 through the screen
                // height.
                if (x < -layoutParams.width / 2) {
                    layoutParams.x = -layoutParams.width / 2;
                }
                if (layoutParams.x > width - layoutParams.width / 2) {
                    layoutParams.x = width - layoutParams.width / 2;
                }
                if (y < 0) {
                    layoutParams.y = 0;
                }
                if (layoutParams.y > height) {
                    layoutParams.y = height;
                }

                if (activityRef == null || activityRef.get() == null || activityRef.get().isDestroyed()) {
                    return;
                }

                View view = getView();
                if (view == null) {
                    return;
                }
                WindowManager wm = activityRef.get().getWindowManager();
                wm.updateViewLayout(view, layoutParams);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDragMove(int deltaX, int deltaY) {
        // Leaving STATE_EXPANDED makes any pending collapse runnable do nothing.
        panelState = STATE_ANIMATING;
        moveBy(deltaX, deltaY);
    }

    @Override
    public void onClick(boolean viewClick) {
        // Tapping the tucked ball raises it to half opacity; tapping it while expanded or moving
        // snaps it to the edge again. Both then open the panel.
        if (viewClick) {
            if (panelState == STATE_IDLE) {
                setPanelAlpha(0.5F);
                TapConnectTracker.track(TapConnectTracker.Event.ENTRY_COLLAPSED_CLICK);
            } else {
                TapConnectTracker.track(TapConnectTracker.Event.ENTRY_EXPANDED_CLICK);
                startAdsorption(computeAdsorbPosition());
            }
            showPanel();
        } else {
            // Without a view click, the ball only snaps back to the nearest edge, which posts a
            // new collapse.
            startAdsorption(computeAdsorbPosition());
        }
    }

    /**
     * Only one panel at a time: an open dialog makes this return.
     */
    private void showPanel() {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (panel != null && panel.getDialog() != null && panel.getDialog().isShowing()) {
            return;
        }

        // A new dialog each time; onDismiss clears panel so this check passes again.
        panel = new TapConnectDialog();
        panel.setListener(this);
        panel.show(activityRef.get().getFragmentManager(), "TapConnectDialog");
        TapConnectTracker.track(TapConnectTracker.Event.PANEL_SHOW);
        // Stored in seconds for reportShowDuration.
        showTime = System.currentTimeMillis() / 1000;
        // The ball is hidden while the panel shows, and a pending collapse is cancelled so it
        // cannot fade the ball in again.
        if (floatView != null && floatView.getVisibility() == View.VISIBLE) {
            if (panelState == STATE_EXPANDED) {
                removeCollapseCallback();
            }
            setPanelAlpha(0F);
        }
    }

    @Override
    public void onPanelClosed() {
        // The ball becomes fully visible, and a pending collapse is cancelled so it stays that
        // way.
        setPanelAlpha(1F);
        removeCollapseCallback();
    }

    /**
     * Without hardware acceleration, alpha 0 makes the view invisible. Any other value is applied
     * to the icon's background and image as 0–255, so 0.5 gives 127. These lines need ballIcon and
     * both drawables to be present.
     */
    private void setPanelAlpha(float alpha) {
        if (floatView == null || activityRef == null || activityRef.get() == null) {
            return;
        }
        if (hardwareAccelerated) {
            floatView.setAlpha(alpha);
        } else {
            if (alpha == ZERO) {
                floatView.setVisibility(View.INVISIBLE);
            } else {
                if (floatView.getVisibility() == View.INVISIBLE) {
                    floatView.setVisibility(View.VISIBLE);
                }

                if (alpha < 1) {
                    ballIcon.getBackground().setAlpha((int) (255 * alpha));
                    ballIcon.getDrawable().setAlpha((int) (255 * alpha));
                } else {
                    ballIcon.getBackground().setAlpha(255);
                    ballIcon.getDrawable().setAlpha(255);
                }
            }
        }
    }

    /**
     * Returns null while detached, and updatePosition then skips the layout update.
     */
    @Override
    public View getView() {
        return floatView;
    }

    /**
     * Records the panel's lifetime. If the ball is still attached, it is shown again and snapped
     * to the edge, and the expand-then-collapse sequence restarts.
     */
    @Override
    public void onDismiss() {
        TapConnectTracker.track(TapConnectTracker.Event.PANEL_DISMISS);
        reportShowDuration();
        if (floatView != null && attachState == STATE_ATTACHED) {
            setPanelAlpha(1F);
            startAdsorption(computeAdsorbPosition());
        }
        panel = null;
    }

    private void reportShowDuration() {
        try {
            TapConnectTracker.Event event = TapConnectTracker.Event.ENTRY_SHOW_DURATION;
            // Whole seconds since showPanel: opened at 1000 s and dismissed at 1042.7 s gives 42,
            // sent as {"time":42} in the event extra.
            int seconds = (int) (System.currentTimeMillis() / 1000 - showTime);
            JSONObject json = new JSONObject();
            json.put("time", seconds);
            TapConnectLog.debug("panel show : " + seconds);
            event.trackData.setEventExtra(json.toString());
            TapConnectTracker.track(event);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Logs only non-empty messages, under the "FloatingWindow" tag.
     */
    private void logDebug(String log) {
        if (!TextUtils.isEmpty(log)) {
            Log.i("FloatingWindow", log);
        }
    }
}
