/*
 * Shows a settings screen where the user turns note colors on or off, with one checkbox per color
 * and two group checkboxes. Every checkbox change is written straight to AppPreferences under a
 * 1-based color number, which is the list position plus one. The adapter reads the same settings
 * back when it binds rows, so the group boxes refresh the list through notifyDataSetChanged. The
 * Back and OK buttons only set the host activity's result code and finish it; by then every change
 * is already stored.
 */
package app.sentence.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppPreferences;
import app.ui.ToastHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class AllowedNoteColorFragment extends Fragment {

    private ColorAdapter colorAdapter;

    public static AllowedNoteColorFragment newInstance() {
        return new AllowedNoteColorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both group boxes are checked before their listeners are attached, so these initial
        // setChecked calls write nothing to preferences. The boxes start checked whatever the
        // stored settings are.
        View view = inflater.inflate(R.layout.layout_fragment_allowed_note_color, container, false);

        ((CheckBox) view.findViewById(R.id.cbSoft)).setChecked(true);
        ((CheckBox) view.findViewById(R.id.cbStrong)).setChecked(true);
        ((CheckBox) view.findViewById(R.id.cbSoft)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Soft group: positions 0 to 10, stored as color numbers 1 to 11. With 15 colors,
                // positions 11 to 14 are skipped here and belong to the strong group.
                for (int i = 0; i < AppPreferences.colors().length; i++) {
                    if (i < 11) {
                        AppPreferences.setColorEnableInSetting(getActivity(), i + 1, isChecked);
                    }
                }
                // Rebinding every row makes each per-row checkbox re-read its stored state.
                colorAdapter.notifyDataSetChanged();
            }
        });
        ((CheckBox) view.findViewById(R.id.cbStrong)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (int i = 0; i < AppPreferences.colors().length; i++) {
                    // Strong group: positions from 11 up, so position 11 is stored as color number
                    // 12.
                    if (i >= 11) {
                        AppPreferences.setColorEnableInSetting(getActivity(), i + 1, isChecked);
                    }
                }
                colorAdapter.notifyDataSetChanged();
            }
        });

        // The group listeners read colorAdapter only when tapped, so assigning it here, after they
        // are attached, is in time.
        colorAdapter = new ColorAdapter(getActivity(), AppPreferences.colors());
        ((RecyclerView) view.findViewById(R.id.recyclerView)).setAdapter(colorAdapter);
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().setResult(Activity.RESULT_CANCELED);
                requireActivity().finish();
            }
        });
        view.findViewById(R.id.tvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().setResult(Activity.RESULT_OK);
                requireActivity().finish();
            }
        });
        return view;
    }

    private static class ColorViewHolder extends RecyclerView.ViewHolder {
        private final View view;

        ColorViewHolder(View params) {
            super(params);

            this.view = params;
        }
    }

    private static class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
        private final int[] colors;
        private final Context context;

        ColorAdapter(Context context, int[] colors) {
            this.context = context;
            this.colors = colors;
        }

        @Override
        public void onBindViewHolder(final ColorViewHolder holder, int pos) {
            // colors holds color resource ids, which are resolved through Resources.getColor; the
            // row checkbox state comes from the setting for position plus one.
            holder.view.findViewById(R.id.view).setBackgroundColor(context.getResources().getColor(colors[holder.getAdapterPosition()]));
            ((CheckBox) holder.view.findViewById(R.id.cb)).setChecked(AppPreferences.checkColorEnableInSetting(context, holder.getAdapterPosition() + 1));
            ((CheckBox) holder.view.findViewById(R.id.cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The change is stored first, and the scan below then checks color numbers 1
                    // to colors.length. The toast only warns; the unchecked setting stays stored.
                    AppPreferences.setColorEnableInSetting(context, holder.getAdapterPosition() + 1, isChecked);
                    //At least one must be selected
                    boolean isChecked2 = false;
                    for (int k = 0; k < colors.length; k++) {
                        if (AppPreferences.checkColorEnableInSetting(context, (k + 1))) {
                            isChecked2 = true;
                        }
                    }
                    if (!isChecked2) {
                        ToastHelper.toast(context, "You must select at least one color", true);
                    }
                }
            });
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_list_item_18_note_color, viewGroup, false);
            return new ColorViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return colors.length;
        }
    }

}
