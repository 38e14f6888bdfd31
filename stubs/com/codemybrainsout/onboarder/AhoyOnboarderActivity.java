// Stand-in for AhoyOnboarder 1.0.4 (com.codemybrainsout.onboarding:onboarder, served but built on the old support
// library, which cannot sit beside androidx): an onboarding pager on androidx.
package com.codemybrainsout.onboarder;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the onboarding cards with page dots, optional back/next arrows and, on the last page, a finish
 * button that calls onFinishButtonPressed().
 */
public abstract class AhoyOnboarderActivity extends AppCompatActivity {
    private final List<AhoyOnboarderCard> pages = new ArrayList<>();
    private FrameLayout root;
    private ViewPager pager;
    private LinearLayout dots;
    private TextView back;
    private TextView next;
    private TextView finishButton;
    private Typeface typeface;
    private boolean navigation;
    private int activeColor = android.R.color.white;
    private int inactiveColor = android.R.color.darker_gray;
    private float dp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dp = getResources().getDisplayMetrics().density;
        root = new FrameLayout(this);
        root.setBackgroundColor(0xFF333333);
        pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new CardAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * dp);
        bar.setPadding(pad, pad, pad, pad);
        back = arrow("<", v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        dots = new LinearLayout(this);
        dots.setGravity(Gravity.CENTER);
        next = arrow(">", v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        bar.addView(back);
        bar.addView(dots, new LinearLayout.LayoutParams(0, -2, 1f));
        bar.addView(next);
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));

        finishButton = new TextView(this);
        finishButton.setText("Finish");
        finishButton.setGravity(Gravity.CENTER);
        finishButton.setPadding(pad, pad / 2, pad, pad / 2);
        finishButton.setTextColor(0xFFFFFFFF);
        finishButton.setOnClickListener(v -> onFinishButtonPressed());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (72 * dp);
        root.addView(finishButton, lp);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { updateControls(); }
        });
        setContentView(root);
        updateControls();
    }

    private TextView arrow(String text, View.OnClickListener click) {
        TextView t = new TextView(this);
        t.setText(text);
        t.setTextSize(22);
        t.setTextColor(0xFFFFFFFF);
        t.setPadding((int) (12 * dp), 0, (int) (12 * dp), 0);
        t.setOnClickListener(click);
        return t;
    }

    private void updateControls() {
        int current = pager.getCurrentItem();
        boolean last = current == pages.size() - 1;
        finishButton.setVisibility(last || pages.isEmpty() ? View.VISIBLE : View.GONE);
        back.setVisibility(navigation && current > 0 ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(navigation && !last && !pages.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        dots.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(this);
            GradientDrawable round = new GradientDrawable();
            round.setShape(GradientDrawable.OVAL);
            round.setColor(ContextCompat.getColor(this, i == current ? activeColor : inactiveColor));
            dot.setBackground(round);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * dp), (int) (8 * dp));
            lp.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            dots.addView(dot, lp);
        }
    }

    private void refresh() {
        pager.getAdapter().notifyDataSetChanged();
        updateControls();
    }

    public abstract void onFinishButtonPressed();

    public void setOnboardPages(List<AhoyOnboarderCard> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        refresh();
    }

    public void setFont(Typeface typeface) {
        this.typeface = typeface;
        finishButton.setTypeface(typeface);
        refresh();
    }

    /** Background colour, a colour resource id. */
    public void setColorBackground(int color) { root.setBackgroundColor(ContextCompat.getColor(this, color)); }

    public void setImageBackground(int resId) { root.setBackgroundResource(resId); }

    public void showNavigationControls(boolean navigation) {
        this.navigation = navigation;
        updateControls();
    }

    public void setInactiveIndicatorColor(int color) {
        inactiveColor = color;
        updateControls();
    }

    public void setActiveIndicatorColor(int color) {
        activeColor = color;
        updateControls();
    }

    public void setFinishButtonTitle(CharSequence title) { finishButton.setText(title); }

    public void setFinishButtonDrawableStyle(Drawable res) { finishButton.setBackground(res); }

    /** Builds each page: image, title and description on the card's background colour. */
    private class CardAdapter extends PagerAdapter {
        @Override
        public int getCount() { return pages.size(); }

        @Override
        public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public int getItemPosition(Object object) { return POSITION_NONE; }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AhoyOnboarderCard card = pages.get(position);
            LinearLayout page = new LinearLayout(AhoyOnboarderActivity.this);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            int pad = (int) (24 * dp);
            page.setPadding(pad, pad, pad, pad);
            if (card.backgroundColor != 0) page.setBackgroundColor(ContextCompat.getColor(AhoyOnboarderActivity.this, card.backgroundColor));
            ImageView image = new ImageView(AhoyOnboarderActivity.this);
            if (card.iconId != 0) image.setImageResource(card.iconId);
            page.addView(image, new LinearLayout.LayoutParams((int) (160 * dp), (int) (160 * dp)));
            page.addView(text(card.title, card.titleColor, 24));
            page.addView(text(card.description, card.descriptionColor, 16));
            container.addView(page);
            return page;
        }

        private TextView text(String s, int colorRes, int sizeSp) {
            TextView t = new TextView(AhoyOnboarderActivity.this);
            t.setText(s);
            t.setTextSize(sizeSp);
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, (int) (12 * dp), 0, 0);
            if (colorRes != 0) t.setTextColor(ContextCompat.getColor(AhoyOnboarderActivity.this, colorRes));
            if (typeface != null) t.setTypeface(typeface);
            return t;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
    }
}
