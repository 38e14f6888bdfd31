/*
 * Shows a selectable list of either app theme colors or note color combinations, and a series
 * check on the context picks which one. The constructor loads the list that matches the series,
 * and getItemCount sizes the list from it. onBindViewHolder shows one of two sections of the same
 * inflated item and wires its click. Each click reports to the listener with a one-based number,
 * then refreshes every row so the check mark follows the stored selection.
 */
package app.sentence.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.NoteColorCombo;
import app.ui.AppInfo;
import app.ui.AppPreferences;
import app.ui.ThemeHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Objects;

public class ThemeColorAdapter extends RecyclerView.Adapter<ThemeColorAdapter.ThemeViewHolder> {
    private final Context context;
    private final ThemeActionListener listener;
    private ArrayList<ThemeHelper.ThemeColorModel> themeModels;
    private ArrayList<NoteColorCombo> noteColorCombos;

    public ThemeColorAdapter(Context mContext, ThemeActionListener themeActionListener) {
        this.context = mContext;
        this.listener = themeActionListener;

        // Each list is loaded only when its series check passes; otherwise it stays null, so
        // binding and counting must take the same branch that loaded the data.
        if (AppInfo.quickCheckSeries(this.context, 1)) this.themeModels = ThemeHelper.getThemeColorModels(mContext);
        if (AppInfo.quickCheckSeries(this.context, 3)) this.noteColorCombos = AppPreferences.getNoteColorCombo(context);
    }

    /**
     * Callback for row clicks: takeAction gets the row position plus one, so the first row reports
     * 1; onReset fires only after the specific-colors combo has turned off every color setting.
     */
    public interface ThemeActionListener {
        void takeAction(int theme_number);
        void onReset();
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_recycler_item_theme, viewGroup, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, int position) {
        switch (AppInfo.defineSeriesCode(context)) {
            case 1:
                holder.itemView.findViewById(R.id.forS1).setVisibility(View.VISIBLE);
                holder.itemView.findViewById(R.id.forS3).setVisibility(View.GONE);

                // The check mark shows when the stored theme number equals position plus one; for
                // example, row 2 is checked when getTheme returns 3.
                int current_theme = ThemeHelper.getTheme(context);
                holder.itemView.findViewById(R.id.imv).setBackground(themeModels.get(holder.getAdapterPosition()).getCircleTheme(context));
                (holder.itemView.findViewById(R.id.imvCheck)).setVisibility(holder.getAdapterPosition() + 1 == current_theme ? View.VISIBLE : View.GONE);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind. The
                        // full refresh redraws every row so the check moves to the newly chosen
                        // theme.
                        listener.takeAction(holder.getAdapterPosition()+1);
                        notifyDataSetChanged();
                    }
                });

                break;
            case 3:
                holder.itemView.findViewById(R.id.forS1).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.forS3).setVisibility(View.VISIBLE);

                // A row counts as selected when its code equals the stored combo code;
                // Objects.equals makes this false rather than failing when either code is null.
                final String codeCurrent = AppPreferences.getSelectedNoteColorCombo(context);
                final NoteColorCombo comboN = noteColorCombos.get(holder.getAdapterPosition());

                ((TextView)(holder.itemView.findViewById(R.id.forS3_tv))).setText(comboN.text);
                (holder.itemView.findViewById(R.id.forS3_imvCheck)).setVisibility(Objects.equals(comboN.code, codeCurrent) ? View.VISIBLE : View.GONE);

                holder.itemView.findViewById(R.id.forS3).setBackgroundColor(context.getResources().getColor(Objects.equals(comboN.code, codeCurrent) ? R.color.whiteBlue : R.color.White));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Choosing "specific colors" turns off every color index from 1 to the
                        // length of colors(), stores this code and refreshes, and only then calls
                        // onReset.
                        if (comboN.code.equals("specific colors")) {
                            for (int i = 0; i < AppPreferences.colors().length; i++) {
                                AppPreferences.setColorEnableInSetting(context, (i+1), false);
                            }
                            AppPreferences.setSelectedNoteColorCombo(context, comboN.code);

                            notifyDataSetChanged();

                            listener.onReset();
                        } else {
                            listener.takeAction(holder.getAdapterPosition()+1);

                            // Any other combo reports its one-based position, applies the combo's
                            // settings and stores its code, so the next bind marks this row and
                            // paints it whiteBlue.
                            AppPreferences.actionSelectCombo(context, comboN);
                            AppPreferences.setSelectedNoteColorCombo(context, comboN.code);

                            notifyDataSetChanged();
                        }
                    }
                });
                break;
        }


    }

    @Override
    public int getItemCount() {
        // The count follows the same series checks as the constructor, and the list is empty when
        // neither check passes.
        if (AppInfo.quickCheckSeries(context, 1)) {
            return themeModels.size();
        } else if (AppInfo.quickCheckSeries(context, 3)) {
            return noteColorCombos.size();
        }
        return 0;
    }


    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        private  final View itemView;
        public ThemeViewHolder(View view) {
            super(view);
            this.itemView = view;
        }
    }
}
