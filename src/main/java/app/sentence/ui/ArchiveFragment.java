/*
 * Shows a page with a back button and, half a second after its view is created, fills in the total
 * score and star views through Series4Progress, passing the ScorePlayer made in onCreateView. The
 * same player is stopped when the fragment is destroyed.
 */
package app.sentence.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ui.ScorePlayer;
import app.ui.Series4Progress;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class ArchiveFragment extends Fragment {

    private View rootView;
    private ScorePlayer player;

    public static Fragment newInstance() {
        return new ArchiveFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_archive, container, false);
        // The player is created with the view rather than in onCreate, so onDestroy's stop call
        // relies on onCreateView having run; the delayed score update reuses this same player.
        player = new ScorePlayer(getActivity(), 1, false);

        rootView.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is handed to the host activity, so leaving this page follows the activity's
                // own back handling.
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.stop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The 500 ms delay defers the score and star updates until after the view has been laid
        // out and shown; a page left before then is not updated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment can be detached during the delay, in which case getActivity()
                // returns null and both updates are skipped.
                if (getActivity() == null) return;
                Series4Progress.updateTotalScoreView(getActivity(), rootView, player);
                Series4Progress.updateTotalStarView(getActivity(), rootView, true, 500);
            }
        }, 500);
    }
}
