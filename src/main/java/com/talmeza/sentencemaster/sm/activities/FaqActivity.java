/*
 * Lists every tips page that FaqHelper returns in a single scrolling column built in code, under a
 * translated "Tips" header. Each page adds a bold numbered title with its plain content text
 * beneath it.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.shared.base.common.models.FaqModal;
import app.ui.FaqHelper;
import app.ui.ResourceTranslator;

/**
 * All tips (FAQ) pages in one scrolling list: each page's title followed by its text.
 */
public class FaqActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(padding, padding, padding, padding);

        TextView header = new TextView(this);
        header.setText(ResourceTranslator.createTranslate(this, "Tips"));
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        header.setTypeface(null, Typeface.BOLD);
        list.addView(header);

        for (FaqModal faq : FaqHelper.getFAQModals(this)) {
            TextView title = new TextView(this);
            // The number comes from the page's own index field, not from the loop position; e.g.
            // index 3 puts "3. " before the title.
            title.setText(faq.index + ". " + faq.getTittle());
            title.setTypeface(null, Typeface.BOLD);
            // Full padding above each title and a quarter of it below set each title apart from
            // the page before it, e.g. 32 px above and 8 px below at density 2.0.
            title.setPadding(0, padding, 0, padding / 4);
            list.addView(title);

            TextView content = new TextView(this);
            content.setText(faq.getContent());
            list.addView(content);
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }
}
