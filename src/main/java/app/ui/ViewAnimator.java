/*
 * Plays view animations for the UI: a card flip, a shake, one-shot appear, disappear and emphasis
 * animations, and looping slide or zoom effects. The XML-based methods load an animation resource
 * with the stored context and can override its duration. They then either start it at once or post
 * an AnimationStarter to a Handler after the start offset. The appear and disappear variants set
 * the view to VISIBLE or INVISIBLE when the animation ends and then notify their listener;
 * toggleAnimationOrAppear chains them into an out-then-in sequence. destroy() drops the context,
 * which makes the one-shot methods return early, and removes pending delayed starts.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.AnimRes;

import app.callback.ActionCallback;
import app.listener.AnimationStartEndListener;
import app.listener.AnimationEndListener;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.lang.ref.WeakReference;

public class ViewAnimator {
    /**
     * Set to null by destroy(); animation, animation2 and animation3 check it first.
     */
    private Context mContext;
    /**
     * Created on the constructing thread's looper, so delayed starts run on that thread; that
     * thread must have a looper, normally the main thread.
     */
    private Handler handler;

    public ViewAnimator(Context mContext) {
        this.mContext = mContext;
        handler = new Handler();
    }

    public void destroy() {
        mContext = null;
        // Passing null removes every pending callback and message, so no delayed start fires after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Squashes the view to zero height in 150 ms, calls the callback with false while it is flat,
     * then grows it back in another 150 ms, 300 ms in all. oa2 is started from oa1's end listener,
     * so the two halves never overlap.
     */
    public static void animationFlipCard(View view, ActionCallback customActionListener) {
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);
        oa1.setInterpolator(new AccelerateDecelerateInterpolator());
        oa2.setInterpolator(new AccelerateDecelerateInterpolator());
        int duration = 150;
        oa1.setDuration(duration);
        oa2.setDuration(duration);
        oa1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (customActionListener != null) {
                    customActionListener.action(false);
                }
                oa2.start();
            }
        });
        oa1.start();
    }

    /**
     * Returns quietly for a null view; loads the vibrate4 resource with the stored context.
     */
    public void animateView_vibrate4(final View view) {
        if (view == null) return;

        final Animation vibrate = AnimationUtils.loadAnimation(mContext, R.anim.vibrate4);

        view.startAnimation(vibrate);
    }

    /**
     * appearOrDisappear true means show and false means hide. A GONE view is skipped without
     * calling the listener; a view already in the target state (VISIBLE for show, INVISIBLE for
     * hide) gets the listener called at once and no animation. A duration of 0 keeps the one from
     * the resource.
     */
    public void animation(final boolean appearOrDisappear, final View view, @AnimRes int animId, int startOffsetInMilis, int durationInMilis, final AnimationEndListener customAnimationListener) {
        if (mContext == null) return;
        if (view == null) return;
        if (view.getVisibility() == View.GONE) return;
        if (appearOrDisappear && view.getVisibility() == View.VISIBLE) {
            if (customAnimationListener != null) {
                customAnimationListener.onAnimationEnd();
            }
            return;
        }
        if (!appearOrDisappear && view.getVisibility() == View.INVISIBLE) {
            if (customAnimationListener != null) {
                customAnimationListener.onAnimationEnd();
            }
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(mContext, animId);
        if (durationInMilis != 0) {
            animation.setDuration(durationInMilis);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only at the end, so while a hide plays the view still counts
                // as VISIBLE. INVISIBLE rather than GONE keeps its layout space and lets later
                // calls animate it in again.
                view.setVisibility(appearOrDisappear ? View.VISIBLE : View.INVISIBLE);
                if (customAnimationListener != null) {
                    customAnimationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // A nonzero offset posts the start through the handler, holding the view only by a weak
        // reference, so destroy() can cancel it; an offset of 0 starts immediately.
        if (startOffsetInMilis != 0) {
            AnimationStarter am = new AnimationStarter(new WeakReference<>(view), animation);
            handler.postDelayed(am, startOffsetInMilis);
        } else {
            view.startAnimation(animation);
        }
    }

    // Use AnimationStartEndListener
    public void animation2(final boolean appearOrDisappear, final View view, @AnimRes int animId, int startOffsetInMilis, int durationInMilis, final AnimationStartEndListener customAnimationListener) {
        // Same checks and visibility handling as animation, plus the start notification; when the
        // start is delayed, onAnimationStart fires after the offset, when the animation really
        // begins.
        if (mContext == null) return;
        if (view == null) return;
        if (view.getVisibility() == View.GONE) return;
        if (appearOrDisappear && view.getVisibility() == View.VISIBLE) {
            if (customAnimationListener != null) {
                customAnimationListener.onAnimationEnd();
            }
            return;
        }
        if (!appearOrDisappear && view.getVisibility() == View.INVISIBLE) {
            if (customAnimationListener != null) {
                customAnimationListener.onAnimationEnd();
            }
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(mContext, animId);
        if (durationInMilis != 0) {
            animation.setDuration(durationInMilis);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (customAnimationListener != null) {
                    customAnimationListener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(appearOrDisappear ? View.VISIBLE : View.INVISIBLE);
                if (customAnimationListener != null) {
                    customAnimationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (startOffsetInMilis != 0) {
            AnimationStarter am = new AnimationStarter(new WeakReference<>(view), animation);
            handler.postDelayed(am, startOffsetInMilis);
        } else {
            view.startAnimation(animation);
        }
    }

    /**
     * Plays an animation on a VISIBLE view without changing its visibility; GONE or INVISIBLE
     * views return without calling the listener.
     */
    public void animation3(final View view, @AnimRes int animId, int startOffsetInMilis, int durationInMilis, final AnimationEndListener customAnimationListener) {
        if (mContext == null) return;
        if (view == null) return;
        if (view.getVisibility() == View.GONE) return;
        if (view.getVisibility() == View.INVISIBLE) return;

        Animation animation = AnimationUtils.loadAnimation(mContext, animId);
        if (durationInMilis != 0) {
            animation.setDuration(durationInMilis);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (customAnimationListener != null) {
                    customAnimationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (startOffsetInMilis != 0) {
            AnimationStarter am = new AnimationStarter(new WeakReference<>(view), animation);
            handler.postDelayed(am, startOffsetInMilis);
        } else {
            view.startAnimation(animation);
        }
    }

    /**
     * Each animation's end listener starts the other, so slide_down and slide_up alternate with no
     * count or stop. This method loads them with the context argument, not the stored one.
     */
    public void animationUpDown(Context context, final View view, int startOffsetInMilis) {
        final Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        final Animation slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(slideUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(slideDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (startOffsetInMilis != 0) {
            AnimationStarter am = new AnimationStarter(new WeakReference<>(view), slideDown);
            handler.postDelayed(am, startOffsetInMilis);
        } else {
            view.startAnimation(slideDown);
        }
    }

    /**
     * Counts zoom-in ends for animationZoomInOut; each call resets it to 0, and all calls on this
     * instance share it.
     */
    int count = 0;

    public void animationZoomInOut(Context context, final View view, int startOffsetInMilis) {
        count = 0;
        final Animation zoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom_in_animation);
        final Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out_animation);

        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(zoomOut);
                // The post-increment compares the old value. Ends one to three see 0, 1 and 2 and
                // go on; the fourth sees 3 and stops the loop, so zoom-in plays four times.
                // zoomOut has just been started on this pass, and clearAnimation removes it.
                if (count++ > 2) {
                    zoomIn.cancel();
                    zoomOut.cancel();
                    view.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(zoomIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (startOffsetInMilis != 0) {
            AnimationStarter am = new AnimationStarter(new WeakReference<>(view), zoomIn);
            handler.postDelayed(am, startOffsetInMilis);
        } else {
            view.startAnimation(zoomIn);
        }
    }

    /**
     * A view that is not VISIBLE plays only the in animation. A VISIBLE view first plays the out
     * animation and, once that has ended and left the view INVISIBLE, the in animation. The action
     * callback gets false when the in animation starts, and the end listener fires after it ends.
     * A GONE view hits animation2's GONE check, so nothing plays and neither callback fires.
     */
    void toggleAnimationOrAppear(final View v, final ActionCallback customActionListener, @AnimRes int animOutId, @AnimRes int animInId, int animOutOffsetInMs, int animInOffsetInMs, int animInDurationInMs, int animOutDurationInMs, final AnimationEndListener customAnimationListener) {
        if (v.getVisibility() != View.VISIBLE) {
            animation2(true, v, animInId, animInOffsetInMs, animInDurationInMs, new AnimationStartEndListener() {
                @Override
                public void onAnimationStart() {
                    if (customActionListener != null) {
                        customActionListener.action(false);
                    }
                }

                @Override
                public void onAnimationEnd() {
                    if (customAnimationListener != null) {
                        customAnimationListener.onAnimationEnd();
                    }
                }
            });
        } else {
            animation(false, v, animOutId, animOutOffsetInMs, animOutDurationInMs, new AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    animation2(true, v, animInId, animInOffsetInMs, animInDurationInMs, new AnimationStartEndListener() {
                        @Override
                        public void onAnimationStart() {
                            if (customActionListener != null) {
                                customActionListener.action(false);
                            }
                        }

                        @Override
                        public void onAnimationEnd() {

                            if (customAnimationListener != null) {
                                customAnimationListener.onAnimationEnd();
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Runnable that starts an animation on a weakly held view when the handler runs it.
     */
    private static class AnimationStarter implements Runnable {
        private final WeakReference<View> viewWeakReference;
        private final Animation animation;

        public AnimationStarter(WeakReference<View> viewWeakReference, Animation animation) {
            this.viewWeakReference = viewWeakReference;
            this.animation = animation;
        }

        @Override
        public void run() {
            if (viewWeakReference != null && animation != null) {
                try {
                    // If the view has been collected, get() returns null, and the resulting
                    // exception is caught and printed instead of crashing the handler's thread.
                    viewWeakReference.get().startAnimation(animation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
