/*
 * Fires a one-off confetti burst from the KonfettiView with id viewKonfetti inside the given view,
 * using three colours, rectangles and circles, and speeds from 1 to 8 in all directions. On API
 * levels below 21 it does nothing.
 */
package app.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.ParticleSystem;
import nl.dionsegijn.konfetti.models.Shape;

public class ConfettiHelper {

    public static void play(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            View viewKonfetti = v.findViewById(R.id.viewKonfetti);
            KonfettiView down = v.findViewById(R.id.viewKonfetti);
            ParticleSystem party = down.build();
            party.addColors(Color.parseColor("#F12734"), Color.parseColor("#453a94"),
                    Color.parseColor("#fdc701"));
            party.setDirection(0, 359);
            party.setSpeed(1f, 8f);
            party.setFadeOutEnabled(true);
            party.setTimeToLive(2000L);
            party.addShapes(Shape.RECT, Shape.CIRCLE);
            party.addSizes(new nl.dionsegijn.konfetti.models.Size(12, 5f));
            // The origin is the child's horizontal centre, one third of the way down its height,
            // using its x and y offsets within the parent.
            party.setPosition(viewKonfetti.getX() + viewKonfetti.getWidth() / 2, viewKonfetti.getY() + viewKonfetti.getHeight() / 3);
            // Emits 200 particles at once. Each lives 2000 ms and fades out.
            party.burst(200);
        }
    }
}
