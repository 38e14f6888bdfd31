/*
 * Shows a grid of module titles and, when one is tapped, saves that title as the
 * sentence-collection playlist and closes the host activity with RESULT_OK. onCreateView inflates
 * the layout and sets up a vertical staggered grid whose column count comes from Dimens.getColumn.
 * It then builds the filtered title list with getModuleNames and passes it, with a table of colour
 * sets and a selection callback, to SentenceAdapter. It starts the banner ad last, once rootView
 * exists. The adapter owns its copy of the titles and draws one card per title.
 */
package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.AdUtils;
import app.ui.AppInfo;
import app.ui.ArrayUtils;
import app.ui.Dimens;
import app.ui.DevModeHelper;
import app.ui.DrawableUtils;
import app.ui.PlayControlPanel;
import app.ui.StickyNoteColors;
import app.ui.ThemeHelper;
import app.ui.ToastHelper;
import app.ui.ResourceTranslator;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Arrays;

public class HomeSeriesFragment extends Fragment {

    /**
     * Set only in onCreateView, and read by loadBannerAd to find the banner container, so it is
     * null until the view has been created.
     */
    private View rootView;

    /**
     * Builds the list of module titles shown on the home grid, in display order. Each entry stays
     * only if AppInfo.checkToAddModule accepts it for the current activity; rejected entries
     * become null and are removed, so the result can be shorter than the literal array or even
     * empty.
     */
    private String[] getModuleNames() {
        // The language chooses the title set: "english" gets the default 2000-sentence entry plus
        // two expression and pattern modules; any other value gets only the three shared entries.
        // The language must be non-null, because a switch on a null String throws
        // NullPointerException.
        String language = AppInfo.getLanguage();
        String s;
        switch (language) {
            case "english":
                s = "English Common Expressions 2";
                String s1 = "English Common Sentence Pattern";
                // These two are filtered before the array literal so they fill the fourth and
                // fifth slots. For example, if only s1 is rejected, index 4 holds null and
                // removeNull drops it, which leaves five titles.
                s = !AppInfo.checkToAddModule(getActivity(), s) ? null : s;
                s1 = !AppInfo.checkToAddModule(getActivity(), s1) ? null : s1;

                // The first entry is not passed to checkToAddModule, so the English list always
                // has at least one title.
                String[] values = {
                        "English Sentence Master Default 2000 Sentences",
                        !AppInfo.checkToAddModule(getActivity(), "2000 Commonly Used Sentences") ? null : "2000 Commonly Used Sentences",
                        !AppInfo.checkToAddModule(getActivity(), "English Common Expressions 1") ? null : "English Common Expressions 1",
                        s,
                        s1,
                        !AppInfo.checkToAddModule(getActivity(), "Your created sentences/phrases ") ? null : "Your created sentences/phrases ",
                };
                return ArrayUtils.removeNull(values);

            default:

                // If all three checks reject, the result is empty and the grid shows no cards.
                String[] values2 = {
                        !AppInfo.checkToAddModule(getActivity(), "2000 Commonly Used Sentences") ? null : "2000 Commonly Used Sentences",
                        !AppInfo.checkToAddModule(getActivity(), "English Common Expressions 1") ? null : "English Common Expressions 1",
                        !AppInfo.checkToAddModule(getActivity(), "Your created sentences/phrases ") ? null : "Your created sentences/phrases ",
                };
                return ArrayUtils.removeNull(values2);
        }
    }

    /**
     * The body is empty, so calling this does not refresh the grid.
     */
    public void reload() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds it. The grid has five
        // colour sets of three colour pairs each, and the adapter picks a set by position modulo
        // five.
        rootView = inflater.inflate(R.layout.fragment_home_series3, container, false);
        ((ImageView) rootView.findViewById(R.id.sear)).setImageResource(R.mipmap.logo3_en);
        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setLayoutManager(new StaggeredGridLayoutManager(Dimens.getColumn(getActivity()),
                StaggeredGridLayoutManager.VERTICAL));

        ((RecyclerView) rootView.findViewById(R.id.recyclerView)).setAdapter(new SentenceAdapter(getActivity(),
                getModuleNames(),
                new int[][][]{
                        {
                                {R.color.stickyNote1, R.color.stickyNote1b},
                                {R.color.actionmode_background, R.color.addWord},
                                {R.color.Yellow, R.color.YellowGreen},
                        },
                        {
                                {R.color.Blue, R.color.blueDarker},
                                {R.color.actionmode_background, R.color.addWord},
                                {R.color.Yellow, R.color.YellowGreen},
                        },
                        {
                                {R.color.Blue, R.color.blueDarker},
                                {R.color.actionmode_background, R.color.addWord},
                                {R.color.Yellow, R.color.YellowGreen},
                        },
                        {
                                {R.color.Blue, R.color.blueDarker},
                                {R.color.actionmode_background, R.color.addWord},
                                {R.color.Yellow, R.color.YellowGreen},
                        },
                        {
                                {R.color.Blue, R.color.blueDarker},
                                {R.color.actionmode_background, R.color.addWord},
                                {R.color.Yellow, R.color.YellowGreen},
                        },
                },
                new SentenceAdapter.OnSentenceSelectedListener() {
                    @Override
                    public void onSentenceSelected() {
                        // The result is set before finish so the calling activity receives
                        // RESULT_OK. By this point the adapter has already stored the chosen title
                        // as the playlist. getActivity must still be non-null, which means the
                        // fragment is still attached.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }));

        // This runs after inflation because it looks up bannerContainer inside rootView.
        loadBannerAd();
        return rootView;
    }

    /**
     * Passes the banner container and the key "show_banner1" to AdUtils.iniBannerAd. The listener
     * only adds optional toasts for load success and failure; close and open simply defer to the
     * base class.
     */
    private void loadBannerAd() {

        AdUtils.iniBannerAd(getActivity(), (FrameLayout) rootView.findViewById(R.id.bannerContainer), "show_banner1",
                new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);

                        // i is the error code from the ads SDK. It is shown as a toast only while
                        // the dev option that enables the ads process indicator is on.
                        if (DevModeHelper.isOnOtherMode(getActivity(), "Enable show ads process indicator")) {
                            ToastHelper.toast("iniBannerAd onAdFailedToLoad: " + i, true, getActivity());
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (DevModeHelper.isOnOtherMode(getActivity(), "Enable show ads process indicator")) {
                            ToastHelper.toast("iniBannerAd onAdLoaded ", true, getActivity());
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
    }

    /**
     * Binds one card per title. Each card has three gradient layers, an image and the translated
     * title, and tapping a card reports the selection through the listener.
     */
    private static class SentenceAdapter extends RecyclerView.Adapter<SentenceAdapter.ItemHolder> {
        private final Context context;
        private OnSentenceSelectedListener listener;
        private ArrayList<String> sentences;
        private int[][][] colorSets;

        public SentenceAdapter(Context context, String[] sentences, int[][][] colorSets, OnSentenceSelectedListener listener) {
            this.context = context;
            // Copies the array into its own ArrayList, so later changes to the caller's array do
            // not change the cards.
            this.sentences = new ArrayList<>(Arrays.asList(sentences));
            this.colorSets = colorSets;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Indexed by position, wrapping around when there are more titles than colour
            // sets.
            int[][] colorSet = colorSets[position % colorSets.length];

            // Only the v1 gradient depends on position. v2 and v3 pass a fixed -1 to the colour
            // helper. All three layers use the "medium" corner radius.
            holder.root.findViewById(R.id.v1).setBackground(DrawableUtils.createGradientDrawable(context,
                    0, Color.WHITE,
                    StickyNoteColors.getRandomBackgroundFlatCoupleColor2(position),
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    ThemeHelper.gerRadius(context, "medium"),
                    0, 0));

            holder.root.findViewById(R.id.v2).setBackground(DrawableUtils.createGradientDrawable(context, 0,
                    Color.WHITE,
                    StickyNoteColors.getRandomBackgroundFlatCoupleColor2(-1),
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    ThemeHelper.gerRadius(context, "medium"),
                    0, 0));

            holder.root.findViewById(R.id.v3).setBackground(DrawableUtils.createGradientDrawable(context, 0,
                    Color.WHITE,
                    StickyNoteColors.getRandomBackgroundFlatCoupleColor2(-1),
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    ThemeHelper.gerRadius(context, "medium"),
                    0, 0));

            ((ImageView) holder.root.findViewById(R.id.vImg)).setImageResource(
                    DrawableUtils.getLandscapeImageResID("", position, 3));

            // The title goes through ResourceTranslator only for display. The click handler stores
            // the untranslated title.
            String tran = ResourceTranslator.createTranslate(context, sentences.get(holder.getAdapterPosition()));
            ((TextView) holder.root.findViewById(R.id.tv1)).setText(tran);

            // A new listener replaces the previous one on each bind. It reads getAdapterPosition
            // when clicked, so it uses the holder's current position rather than the one captured
            // at bind time.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The playlist must be saved before the listener runs, because the fragment's
                    // listener finishes the activity.
                    PlayControlPanel.setSavedPlayListForPlayList_sentenceCollection(context, sentences.get(holder.getAdapterPosition()));
                    listener.onSentenceSelected();
                }
            });
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Not attached here; RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_list_item_16, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count equals the number of titles that survived filtering; the size of the
            // colour table does not limit it.
            return sentences.size();
        }

        /**
         * Keeps the item root so onBindViewHolder can look up the child views on each bind.
         */
        private static class ItemHolder extends RecyclerView.ViewHolder {
            private final View root;

            public ItemHolder(View v) {
                super(v);
                root = v;
            }
        }

        /**
         * Invoked once per tap, after the tapped title has been saved as the playlist.
         */
        private interface OnSentenceSelectedListener {
            void onSentenceSelected();
        }
    }
}
