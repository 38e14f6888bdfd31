/*
 * Shows a list of promoted apps and opens the Play Store listing of the one tapped. onCreate
 * merges two promo sources into one list, dropping entries of the first source whose imvID is -1.
 * It hands that list to the inner AppListAdapter, which binds an icon, a title and a fixed caption
 * for each row and opens the store when a row is tapped.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.learning.app.model.AppPromo;
import app.ui.AppPromoUtil;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

public class ActivitySimilarApp extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        // Only defers to the default back handling, which finishes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_app);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Window.setStatusBarColor exists only from API 21, and the color takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.background_similar_app));
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView r = findViewById(R.id.recyclerView);
        r.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<AppPromo> promoData = new ArrayList<>();
        for (AppPromo app : AppPromoUtil.createSentenceMasterAppPromote(this)) {
            // Entries with imvID -1 are left out; the apps from getAllConsSeriesApps are appended
            // afterwards without this check.
            if (app.imvID != -1) {
                promoData.add(app);
            }
        }
        promoData.addAll(AppPromoUtil.getAllConsSeriesApps(this));
        // Layout type 1 selects custom_list_item_9_promote_apps; any other value would select the
        // _2 layout.
        AppListAdapter adapter = new AppListAdapter(this, promoData, 1);
        r.setAdapter(adapter);
    }

    private class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
        private final ArrayList<AppPromo> items;
        private final Context context;
        private final int layoutType;

        AppListAdapter(Context context, ArrayList<AppPromo> items, int layoutType) {
            this.context = context;
            this.items = items;
            this.layoutType = layoutType;
        }

        @Override
        public void onBindViewHolder(final AppViewHolder holder, int position) {
            int imvID = items.get(holder.getAdapterPosition()).imvID;
            // An imvID of 0 falls back to the app's notification logo; any other value is used
            // directly as a drawable resource id.
            holder.rootView.findViewById(R.id.imv).setBackgroundResource(imvID == 0 ? R.drawable.small_notification_icon_logo : imvID);
            ((TextView) holder.rootView.findViewById(R.id.tv1))
                    .setText(items.get(holder.getAdapterPosition()).title);
            ((TextView) holder.rootView.findViewById(R.id.tv2))
                    .setText("Get it now on Google Play");

            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the package matches the row's current
                    // place in the list even if the holder was bound earlier.
                    String packageId = items.get(holder.getAdapterPosition()).packageId;
                    // The market: URI opens the Play Store app; when no activity can handle it,
                    // ActivityNotFoundException is caught and the same listing opens as a web page
                    // instead.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + packageId));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageId));
                        startActivity(intent);
                    }
                }
            });
        }


        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself; the
            // parent is still passed so the row's layout parameters are resolved.
            View v = LayoutInflater.from(context).inflate(layoutType == 1 ? R.layout.custom_list_item_9_promote_apps : R.layout.custom_list_item_9_promote_apps_2, parent, false);
            return new AppViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class AppViewHolder extends RecyclerView.ViewHolder {
            private final View rootView;

            AppViewHolder(View v) {
                super(v);
                rootView = v;
            }
        }
    }
}
