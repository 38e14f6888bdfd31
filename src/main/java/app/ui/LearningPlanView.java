/*
 * Builds a two-column grid of learning-plan entries inside an already inflated view, and shows or
 * hides that view by adding it to or removing it from a host FrameLayout. The constructor does all
 * the wiring at once: it looks up the grid, fills a list from MenuDataFactory, attaches the nested
 * adapter, hooks up the close control and tints the title and close bars with the current theme
 * color. A tap on an entry or on one of its four sub-areas first asks the item whether it is
 * active. If it is, the item goes to the ItemClickListener with an index from 0 to 4; if not, a
 * toast is shown.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.BooleanCallback;
import app.model.LearningPlanItem;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

public class LearningPlanView {
	public static final int FLASHCARD = 1;
	public static final int PLAYLIST = 2;
	public static final int PRACTICE = 3;
	public static final int TEST = 4;
	/**
	 * Receives every click the adapter forwards, after the item has reported itself active.
	 */
	private final ItemClickListener client;
	private final FrameLayout frameLayout;
	/**
	 * Root of the panel. It must contain recyclerView, tvClose and tvTitle, because these ids are
	 * looked up directly in iniViewAndListener and updateTheme.
	 */
	private final View view;
	private final Context context;
	private RecyclerView recyclerView;
	private LearningPlanAdapter adapter;
	private ArrayList<LearningPlanItem> adapterData;
	
	/**
	 * Wiring happens here, but nothing is attached to frameLayout yet; show() must be called to
	 * make the panel visible.
	 */
	public LearningPlanView(Context context, FrameLayout frameLayout, View view, ItemClickListener client) {
		this.context = context;
		this.frameLayout = frameLayout;
		this.view = view;
		this.client = client;

		iniViewAndListener();
	}

	private void iniViewAndListener() {
		recyclerView = view.findViewById(R.id.recyclerView);

		// Span count 2, so items fill rows of two cells.
		recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
		// The list is built once; the adapter holds this same list object, so later changes to
		// adapterData are what notifyDataSetChanged would pick up.
		adapterData = createLearningPlanModals();
		adapter = new LearningPlanAdapter(context, adapterData, client);
		recyclerView.setAdapter(adapter);

		view.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				close();
			}
		});

		// getThemeColor yields a color resource id, which getColor resolves to the actual ARGB
		// value before it is applied.
		final int colorTheme = ThemeHelper.getThemeColor(context);
		final View tvBackground = view.findViewById(R.id.tvTitle);
		tvBackground.setBackgroundColor(context.getResources().getColor(colorTheme));


		final View tvClose = view.findViewById(R.id.tvClose);
		tvClose.setBackgroundColor(context.getResources().getColor(colorTheme));
	}
	
	/**
	 * Detaches the panel without destroying it, so show() can re-add the same view later.
	 */
	public void close(){
		frameLayout.removeView(view);
	}
	
	/**
	 * Call only while the view is detached: Android throws IllegalStateException when a view that
	 * already has a parent is added again.
	 */
	public void show(){
		frameLayout.addView(view);
	}

	/**
	 * Rebinds every row, then repeats the bar tinting from iniViewAndListener so both bars pick up
	 * a changed theme.
	 */
	public void updateTheme() {
		adapter.notifyDataSetChanged();

		final int colorTheme = ThemeHelper.getThemeColor(context);
		final View tvBackground = view.findViewById(R.id.tvTitle);
		tvBackground.setBackgroundColor(context.getResources().getColor(colorTheme));

		final View tvClose = view.findViewById(R.id.tvClose);
		tvClose.setBackgroundColor(context.getResources().getColor(colorTheme));
	}

	/**
	 * position is 0 for a tap on the whole card and 1 to 4 for the sub-areas viewSub1 to viewSub4.
	 */
	public interface ItemClickListener {
		void actionClickItem(LearningPlanItem m, int position);
	}

	private static class LearningPlanAdapter extends RecyclerView.Adapter<LearningPlanAdapter.ItemViewHolder> {

		private Context context;
		private ArrayList<LearningPlanItem> mData;
		private final ItemClickListener client;
			
		public LearningPlanAdapter(Context context, ArrayList<LearningPlanItem> myDataset, ItemClickListener client) {
			this.context = context;
			this.mData = myDataset;
			this.client = client;
		}

		@NonNull
		@Override
		public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.custom_recycler_item_2, parent, false);
			return new ItemViewHolder(view);
		}

		@SuppressLint("RecyclerView")
		@Override
		public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

			// Reads the item by the holder's current adapter position rather than the bound
			// position argument; the SuppressLint above silences the lint check on that argument.
			final LearningPlanItem m = mData.get(holder.getAdapterPosition());

			applyTheme(context, holder.view);
			
			final TextView tv = (TextView) holder.view.findViewById(R.id.tv1);
			tv.setText(m.title);

			final ImageView imv = (ImageView) holder.view.findViewById(R.id.imv);
			imv.setImageResource(m.imvID);
			
			// Whole-card tap forwards index 0. The four sub-area listeners below repeat this
			// pattern with indices 1 to 4.
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// checkActive reports through a callback, so the forward or the toast happens
					// whenever the item answers, not necessarily before onClick returns.
					m.checkActive(context, new BooleanCallback() {
						@Override
						public void actionReturnBoo(boolean b) {
							if (b) {
								client.actionClickItem(m, 0);
							} else {
								ToastHelper.toast(context, "Data for this option is empty. Please add data", false);
							}
						}
					});
				}
			});

			holder.view.findViewById(R.id.viewSub1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					m.checkActive(context, new BooleanCallback() {
						@Override
						public void actionReturnBoo(boolean b) {
							if (b) {
								client.actionClickItem(m, 1);
							} else {
								ToastHelper.toast(context, "Data for this option is empty. Please add data", false);
							}
						}
					});
				}
			});

			holder.view.findViewById(R.id.viewSub2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					m.checkActive(context, new BooleanCallback() {
						@Override
						public void actionReturnBoo(boolean b) {
							if (b) {
								client.actionClickItem(m, 2);
							} else {
								ToastHelper.toast(context, "Data for this option is empty. Please add data", false);
							}
						}
					});
				}
			});

			holder.view.findViewById(R.id.viewSub3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					m.checkActive(context, new BooleanCallback() {
						@Override
						public void actionReturnBoo(boolean b) {
							if (b) {
								client.actionClickItem(m, 3);
							} else {
								ToastHelper.toast(context, "Data for this option is empty. Please add data", false);
							}
						}
					});
				}
			});

			holder.view.findViewById(R.id.viewSub4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					m.checkActive(context, new BooleanCallback() {
						@Override
						public void actionReturnBoo(boolean b) {
							if (b) {
								client.actionClickItem(m, 4);
							} else {
								ToastHelper.toast(context, "Data for this option is empty. Please add data", false);
							}
						}
					});
				}
			});
			
			
		}

		// Return the size of your dataset (invoked by the layout manager)
		@Override
		public int getItemCount() {
			return mData.size();
		}

		/**
		 * Keeps only the row's root view; child views are looked up again with findViewById on
		 * every bind.
		 */
		private static class ItemViewHolder extends RecyclerView.ViewHolder{
			private final View view;

			ItemViewHolder(View v) {
				super(v);
				view = v;
			}
		}

		private void applyTheme(Context context, View view) {
			ThemeHelper.getThemeColor(context);
			context.getResources().getColor(ThemeHelper.getThemeColor(context));
		}
	}
	
	/**
	 * Copies the factory's entries into a fresh ArrayList, which the adapter then shares.
	 */
	private ArrayList<LearningPlanItem> createLearningPlanModals() {
		ArrayList<LearningPlanItem> modals = new ArrayList<>();

		modals.addAll(MenuDataFactory.createQuickLearningActionModel(context));

		return modals;
	}
}
