package app.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.c_2;
import nl.dionsegijn.konfetti.f.b_2;

/**
 * Plays a one-off confetti burst in the view with id viewKonfetti inside v.
 */
public class ConfettiHelper {

    public static void play(View v) {
        // Does nothing below Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Both variables refer to the same view. The plain View reference is used only to
            // compute the emitter position.
            View viewKonfetti = v.findViewById(R.id.viewKonfetti);
            KonfettiView down = v.findViewById(R.id.viewKonfetti);
            c_2 party = down.a();
            party.a(Color.parseColor("#F12734"), Color.parseColor("#453a94"),
                    Color.parseColor("#fdc701"));
            party.g(0, 359);
            party.j(1f, 8f);
            party.h(true);
            party.k(2000L);
            party.b(b_2.RECT, b_2.CIRCLE);
            party.c(new nl.dionsegijn.konfetti.f.c_2(12, 5f));
            // The emitter sits horizontally centred, one third of the way down the view. For
            // example, a view at x=0, y=0 that is 300 wide and 600 tall gives (150, 200). The
            // integer division truncates odd sizes.
            party.i(viewKonfetti.getX() + viewKonfetti.getWidth() / 2, viewKonfetti.getY() + viewKonfetti.getHeight() / 3);
            party.d(200);
        }
    }
}
