/*
 * Builds a horizontal strip of text tabs in a RecyclerView from an array of strings and reports
 * the tapped string through a ResultCallback. iniTopTabView_RecyclerViewStyle must run first: it
 * stores the root view, the data array and the adapter, which updateSelectedTabPosRecycler later
 * uses to move the highlight from outside. The selection is kept in the adapter as the
 * untranslated string, and each rebind compares every row against it to choose text colours and
 * backgrounds.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ResultCallback;
import app.callback.ActionCallback;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Arrays;

public class TopTabView {
    private Context context;
    private View view;

    private HorizontalScrollView horizontalScrollView;

    private TabAdapter adapter;

    private ImageView[] tabIcons;
    private TextView[] tabTitles;
    private int[] topTabColors;
    private View[] topTabLines;
    private TextView[] topTabTitles;
    private View[] tabs;
    private boolean translate;
    private boolean showTabLine;
    private TabItem[] helperNavTabClients;
    private String[] tabsData_recyclerStyle;


    /**
     * Bundles a tab's position, icon drawable, title and click callback.
     */
    public static class TabItem {
        public int iconDrawableID;
        private final int position;
        private final String title;
        private final ActionCallback listener;


        public TabItem(int position, int iconDrawableID, String title, ActionCallback listener) {
            this.iconDrawableID = iconDrawableID;
            this.position = position;
            this.title = title;
            this.listener = listener;
        }
    }

    /**
     * Hides the HorizontalScrollView in the same layout so that only the RecyclerView strip shows.
     * The adapter receives the raw strings, and each row is translated when it binds.
     */
    public void iniTopTabView_RecyclerViewStyle(Context context, View v, String[] datas, final ResultCallback returnListener,
                                                String defSelected, int backGroundDrawableIdOfBar, int colorIdOfBar,
                                                boolean translate,
                                                boolean isTabWrap) {
        view = v;
        tabsData_recyclerStyle = datas;

        v.findViewById(R.id.horizontalScrollView).setVisibility(View.GONE);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerViewTopic = v.findViewById(R.id.recyclerViewTopic);
        recyclerViewTopic.setLayoutManager(mLinearLayoutManager);

        adapter = new TabAdapter(context, datas, defSelected, returnListener);
        recyclerViewTopic.setAdapter(adapter);

        // Scrolls to the row equal to defSelected. With duplicates the last match wins, and with
        // no match or a null defSelected the strip stays at row 0.
        int defSelectedPos = 0;
        for (int i = 0; i < datas.length; i++) {
            if (datas[i].equals(defSelected)) {
                defSelectedPos = i;
            }
        }
        recyclerViewTopic.scrollToPosition(defSelectedPos);
    }

    /**
     * Runs the same lookup as init, then rebinds every row so the highlight follows
     * selectedTabText; unlike a tap, it fires no callback. It needs init to have run, since it
     * reads the stored array, view and adapter.
     */
    public void updateSelectedTabPosRecycler(Context context, String selectedTabText) {
        int defSelectedPos = 0;
        for (int i = 0; i < tabsData_recyclerStyle.length; i++) {
            if (tabsData_recyclerStyle[i].equals(selectedTabText)) {
                defSelectedPos = i;
            }
        }
        ((RecyclerView) view.findViewById(R.id.recyclerViewTopic)).scrollToPosition(defSelectedPos);
        adapter.selected = selectedTabText;
        adapter.notifyDataSetChanged();
    }


    private static class TabViewHolder extends RecyclerView.ViewHolder {

        public View view;

        public TabViewHolder(View itemView) {
            super(itemView);
            view = itemView;

        }
    }

    /**
     * Keeps its own ArrayList copy of the labels and holds the selection as label text, so two
     * equal labels are highlighted together.
     */
    private static class TabAdapter extends RecyclerView.Adapter<TabViewHolder> {
        private ArrayList<String> data;

        private final Context context;
        private final ResultCallback customReturnStringListener;
        private String selected;


        public TabAdapter(Context context, String[] data, String defSelect, final ResultCallback returnListener) {
            this.data = new ArrayList<String>(Arrays.asList(data));
            this.context = context;
            this.customReturnStringListener = returnListener;
            // A null default becomes the empty string, so the equals checks in binding and in
            // clicks never see null.
            selected = defSelect==null ? "" : defSelect;
        }


        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public void onBindViewHolder(final TabViewHolder holder, int position) {
            ((TextView) holder.view.findViewById(R.id.tvTopic)).setText(ResourceTranslator.createTranslate(context, data.get(holder.getAdapterPosition())));

            // The label is read through getAdapterPosition at bind time. The comparison uses the
            // untranslated string, while the TextView shows the translation.
            boolean isS = selected.equals(data.get(holder.getAdapterPosition()));
            int seriesCode = AppInfo.defineSeriesCode(context);
            // Series code 3 takes its colours from the dark-mode preference. The other series use
            // the theme's gradientOrWhite flag: true gives the selected tab dark text and the
            // other tabs white text, while false keeps dark text on all of them and changes only
            // the background.
            if(seriesCode!= 3){
                boolean noGradientOrWhite = ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite;
                if (noGradientOrWhite) {
                    int[] idRes = {R.drawable.rect_small_rad_highlight_gray_stroke,
                            R.drawable.rect_small_rad_highlight_gray_stroke_alpha_solid,
                    };
                    ((TextView) holder.view.findViewById(R.id.tvTopic)).setTextColor(context.getResources().getColor(selected.equals(data.get(holder.getAdapterPosition())) ? R.color.textColorDark : R.color.textColorWhite));
                    holder.view.findViewById(R.id.tvTopic).setBackground(context.getResources().getDrawable(isS ? idRes[0] : idRes[1]));
                } else {
                    int[] idRes = {R.drawable.rect_small_rad_highlight_gray_stroke,
                            R.drawable.rect_small_rad_white_gray_stroke,
                    };
                    ((TextView) holder.view.findViewById(R.id.tvTopic)).setTextColor(context.getResources().getColor(selected.equals(data.get(holder.getAdapterPosition())) ? R.color.textColorDark : R.color.textColorDark));
                    holder.view.findViewById(R.id.tvTopic).setBackground(context.getResources().getDrawable(isS ? idRes[0] : idRes[1]));
                }
            }else{
                int[] idRes;
                int[] tColor;
                if(AppPreferences.isDark(context)){
                     idRes = new int[]{     R.drawable.rect_highlight,
                            R.drawable.rect_haft_transparent_solid_small_rad_white_stroke
                    };
                    tColor = new int[]{     R.color.textColor_dark,
                            R.color.textColorWhite
                    };
                }else{
                    idRes = new int[]{     R.drawable.rect_highlight,
                            R.drawable.rect_white
                    };
                    tColor = new int[]{     R.color.textColor_dark,
                            R.color.textColor_dark
                    };
                }

                holder.view.findViewById(R.id.tvTopic).setBackground(context.getResources().getDrawable(isS ? idRes[0] : idRes[1]));
                ((TextView) holder.view.findViewById(R.id.tvTopic)).setTextColor(context.getResources().getColor(isS ? tColor[0] : tColor[1]));
            }


            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    // Ignores taps while the row has no adapter position and taps on the tab
                    // already selected, so the callback fires only on a real change.
                    if (pos == RecyclerView.NO_POSITION || selected.equals(data.get(pos))) {
                        return;
                    }
                    selected = data.get(pos);
                    // Redraws every row because the previously selected row is not tracked by
                    // index. returnListener is called without a null check, so it must be non-null
                    // for taps to work.
                    notifyDataSetChanged();
                    customReturnStringListener.returnResult(selected);
                }
            });

        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each tab row is inflated from custom_recycler_item_collection, which must contain
            // the tvTopic TextView used during binding.
            View view = LayoutInflater.from(context).inflate(R.layout.custom_recycler_item_collection, parent, false);
            return new TabViewHolder(view);
        }
    }

    public void hide() {
    }
}
