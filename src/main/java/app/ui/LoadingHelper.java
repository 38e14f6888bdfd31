/*
 * Shows and hides loading indicators, and the message text inside an empty view. Views whose id is
 * rotateLoading or rotateLoadingDark are treated as RotateLoading spinners, so they are started or
 * stopped along with their visibility; any other view only has its visibility changed. A spinner's
 * colour is white or the current theme's first gradient colour, chosen by a theme flag or by the
 * caller's show_white_circle. getLoadingView maps the app's series code to the spinner id that the
 * Activity overloads look up.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.victor.loading.rotate.RotateLoading;

public class LoadingHelper {

    public static int getLoadingView(Context context) {
        int series = AppInfo.defineSeriesCode(context);
        // Series 1 to 4 use rotateLoading; any other series gets 0. hide and show ignore the null
        // view that such a lookup may return.
        if (series == 1 || series == 2 || series == 3 || series == 4) {
            return R.id.rotateLoading;
        }

        return 0;
    }

    /**
     * Stops the spinner before setting it GONE. A null view is ignored.
     */
    public static void hide(View v) {
        if (v != null) {
            if (v.getId() == R.id.rotateLoading || v.getId() == R.id.rotateLoadingDark) {
                ((RotateLoading) v).stop();
            }
            v.setVisibility(View.GONE);
        }
    }

    public static void hide(View v, View tv) {
        // tv is hidden without a null check, so it must be non-null even when v is null.
        tv.setVisibility(View.GONE);

        if (v != null) {
            if (v.getId() == R.id.rotateLoading || v.getId() == R.id.rotateLoadingDark) {
                ((RotateLoading) v).stop();
            }
            v.setVisibility(View.GONE);
        }
    }

    public static void hideEmptyViewMessage(View view) {
        // The view must contain tvProgress, because the lookup result is not null-checked.
        view.findViewById(R.id.tvProgress).setVisibility(View.GONE);
    }


    public static void hideProgressStyle3_rotatingCircle(Activity activity) {
        hide(activity.findViewById(getLoadingView(activity)));
    }

    public static void hideProgressStyle3_rotatingCircle(Activity activity, boolean show_white_circle) {
        // Acts only on a rotateLoading inside the activity and does nothing if there is none.
        if (activity.findViewById(R.id.rotateLoading) != null) {
            ((RotateLoading) activity.findViewById(R.id.rotateLoading)).stop();
            activity.findViewById(R.id.rotateLoading).setVisibility(View.GONE);
        }
    }

    public static void hideProgressStyle3_rotatingCircle(Context context, View emptyView, boolean show_white_circle) {
        // Only emptyView is null-checked, so it must contain a rotateLoading.
        if (emptyView != null) {
            ((RotateLoading) emptyView.findViewById(R.id.rotateLoading)).stop();
            emptyView.findViewById(R.id.rotateLoading).setVisibility(View.GONE);
        }
    }

    public static void hideProgressStyle3_rotatingCircleWithProgress(Activity activity, boolean show_white_circle) {
        if (activity.findViewById(R.id.rotateLoading) != null) {
            ((RotateLoading) activity.findViewById(R.id.rotateLoading)).stop();
            activity.findViewById(R.id.rotateLoading).setVisibility(View.GONE);
        }


        if (activity.findViewById(R.id.tvProgressValue) != null) {
            // INVISIBLE rather than GONE, so the progress text keeps its space in the layout.
            activity.findViewById(R.id.tvProgressValue).setVisibility(View.INVISIBLE);
        }
    }


    public static void show(Context context, View v) {
        if (v != null) {

            if (v.getId() == R.id.rotateLoading || v.getId() == R.id.rotateLoadingDark) {
                // The colour is white when the theme's gradientOrWhite flag is set, otherwise the
                // theme's first gradient colour. It is applied before start.
                v.setVisibility(View.VISIBLE);
                ((RotateLoading) v).setLoadingColor(
                        ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite ?
                                context.getResources().getColor(R.color.White) :
                                context.getResources().getColor(
                                        ThemeHelper.getCurrentThemeColorModel(context).gradientColors[0]));
                ((RotateLoading) v).start();
            } else {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void show(Context context, View v, View tv, String tvProgressValue) {
        // tv becomes visible even when v is null, but its text is set only when v exists.
        // Concatenating with "" turns a null value into the text "null".
        tv.setVisibility(View.VISIBLE);

        if (v != null) {
            ((TextView) tv).setText("" + tvProgressValue);


            if (v.getId() == R.id.rotateLoading || v.getId() == R.id.rotateLoadingDark) {
                // The spinner is started only when it was not already visible, so repeated
                // progress updates do not restart it.
                if (v.getVisibility() != View.VISIBLE) {
                    v.setVisibility(View.VISIBLE);
                    ((RotateLoading) v).start();
                }
            } else {
                if (v.getVisibility() != View.VISIBLE) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public static void showProgressStyle3_rotatingCircle(Activity activity) {
        show(activity, activity.findViewById(getLoadingView(activity)));
    }

    public static void showProgressStyle3_rotatingCircle(Activity activity, boolean show_white_circle) {
        // Here the caller's flag picks the colour instead of the theme's gradientOrWhite flag.
        if (activity.findViewById(R.id.rotateLoading) != null) {

            ((RotateLoading) activity.findViewById(R.id.rotateLoading)).setLoadingColor(show_white_circle ?
                    activity.getResources().getColor(R.color.White) :
                    activity.getResources().getColor(
                            ThemeHelper.getCurrentThemeColorModel(activity).gradientColors[0]));

            activity.findViewById(R.id.rotateLoading).setVisibility(View.VISIBLE);
            ((RotateLoading) activity.findViewById(R.id.rotateLoading)).start();
        }


    }


    public static void showProgressStyle3_rotatingCircle(Context context, View emptyView, boolean show_white_circle) {
        if (emptyView != null) {
            ((RotateLoading) emptyView.findViewById(R.id.rotateLoading)).setLoadingColor(show_white_circle ?
                    context.getResources().getColor(R.color.White) :
                    context.getResources().getColor(
                            ThemeHelper.getCurrentThemeColorModel(context).gradientColors[0]));

            emptyView.findViewById(R.id.rotateLoading).setVisibility(View.VISIBLE);
            ((RotateLoading) emptyView.findViewById(R.id.rotateLoading)).start();
        }
    }

    public static void showProgressStyle3_rotatingCircleWithProgress(Activity activity, boolean show_white_circle, String showProgressMess) {
        if (activity.findViewById(R.id.rotateLoading) != null) {
            ((RotateLoading) activity.findViewById(R.id.rotateLoading)).setLoadingColor(show_white_circle ?
                    activity.getResources().getColor(R.color.White) :
                    activity.getResources().getColor(
                            ThemeHelper.getCurrentThemeColorModel(activity).gradientColors[0]));

            activity.findViewById(R.id.rotateLoading).setVisibility(View.VISIBLE);
            ((RotateLoading) activity.findViewById(R.id.rotateLoading)).start();
        }


        if (activity.findViewById(R.id.tvProgressValue) != null) {
            if (activity.findViewById(R.id.tvProgressValue).getVisibility() != View.VISIBLE) {
                activity.findViewById(R.id.tvProgressValue).setVisibility(View.VISIBLE);
            }
            ((TextView) activity.findViewById(R.id.tvProgressValue)).setText(showProgressMess);
            ((TextView) activity.findViewById(R.id.tvProgressValue)).setTextColor(activity.getResources().getColor(show_white_circle ? R.color.textColorWhite : R.color.textColorDark));
        }
    }

    /**
     * paddings are read in left, top, right, bottom order, so the array needs at least four
     * entries.
     */
    public static class TextStyle {
        public int textColor;
        public Drawable background;
        public int[] paddings;

        public TextStyle(int textColor, Drawable background, int[] paddings) {
            this.textColor = textColor;
            this.background = background;
            this.paddings = paddings;
        }
    }

    public static void updateEmptyViewMessage(View emptyView, String message, LoadingHelper.TextStyle textStyle) {
        emptyView.findViewById(R.id.tvProgress).setVisibility(View.VISIBLE);
        ((TextView) emptyView.findViewById(R.id.tvProgress)).setText(message);


        // With a null textStyle, tvProgress keeps its existing colour, background and padding.
        if (textStyle != null) {
            ((TextView) emptyView.findViewById(R.id.tvProgress)).setTextColor(textStyle.textColor);
            ((TextView) emptyView.findViewById(R.id.tvProgress)).setBackground(textStyle.background);
            ((TextView) emptyView.findViewById(R.id.tvProgress))
                    .setPadding(textStyle.paddings[0], textStyle.paddings[1], textStyle.paddings[2], textStyle.paddings[3]);
        }
    }
}
