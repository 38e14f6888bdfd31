/*
 * Shows one row per daily progress record, with its date, a practice line and an optional
 * listening line, on alternating row backgrounds.
 */
package app.sentence.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ProgressTracker;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

public class TimeListAdapter extends RecyclerView.Adapter<TimeListAdapter.TimeViewHolder> {
    private Context context;
    private ArrayList<ProgressTracker.DailyProgress> items;

    public TimeListAdapter(Context context, ArrayList<ProgressTracker.DailyProgress> items) {
        this.context = context;
        this.items = items;
    }

     /**
      * Drops the context reference. Creating and binding rows both read the context, so call this
      * only once the list will no longer create or bind rows.
      */
     public void releaseContext() { this.context = null; }


    static class TimeViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;

        TimeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    @Override
    public void onBindViewHolder(final TimeViewHolder holder, int position) {
        final ProgressTracker.DailyProgress dp = items.get(holder.getAdapterPosition());
        String date = dp.getTimeText();
        ((TextView) holder.itemView.findViewById(R.id.tv)).setText(date);
        // The progress text array must hold at least two entries, which are joined by a space for
        // the practice line. A third entry, if present, fills the listening line; otherwise the
        // line is cleared, so recycled rows don't keep old text.
        String[] data = dp.getProgressText(context);
        String practiceText = data[0] + " " + data[1];
        ((TextView) holder.itemView.findViewById(R.id.tvPractice)).setText(practiceText);
        String listeningText = data.length > 2 ? data[2] : "";
        ((TextView) holder.itemView.findViewById(R.id.tvListening)).setText(listeningText);
        // Even positions get White and odd ones White50, so rows 0, 2 and 4 alternate with rows 1,
        // 3 and 5.
        holder.itemView.findViewById(R.id.view).setBackgroundColor(context.getResources().getColor(holder.getAdapterPosition() % 2 == 0 ? R.color.White : R.color.White50));
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_list_item_2, viewGroup, false);
        return new TimeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
