package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

/**
 * Starts the app as a phone would: the MAIN/LAUNCHER activity of the manifest is created, started, resumed and made
 * visible, the main looper runs, and every activity it starts is followed in turn. Each screen is printed: the
 * activity's name and the texts of its visible views. First-run dialogs are answered as a new user would (the first
 * choice, then the last button), and a screen that waits for the user (the onboarding pages) is left by its last
 * control.
 *
 * Run it: mvn -B test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherRunsThroughOnboardingToTheMainScreenWithItsTabs() {
        List<String> screens = new ArrayList<>();
        // Printing puts each screen's name and texts on the test output.
        Activity main = AppDriver.runFromLauncher(screens, true);
        // A first run passes onboarding through leaveByLastControl. Any new screen in the chain
        // fails this list.
        assertEquals(List.of("com.talmeza.sentencemaster.sm.activities.ActivityWelcome",
                "com.talmeza.sentencemaster.sm.activities.ActivityOnBoarding", AppDriver.MAIN), screens);
        for (int tab : new int[]{R.id.bottomTab1, R.id.bottomTab2, R.id.bottomTab3}) {
            assertNotNull(main.findViewById(tab));
            assertEquals(View.VISIBLE, main.findViewById(tab).getVisibility());
        }
        List<Fragment> fragments = ((FragmentActivity) main).getSupportFragmentManager().getFragments();
        System.out.println("  [tabs] " + fragments);
        // Index 0 is the first fragment the manager holds. The list must not be empty.
        assertTrue(fragments.get(0).getClass().getSimpleName().equals("HomeSeries4Fragment"));
    }

    @Test
    public void secondLaunchGoesStraightToTheMainScreen() {
        // Robolectric starts each test with fresh app storage, so the first run has to happen in
        // this test to save the first-run state.
        AppDriver.runFromLauncher(new ArrayList<>(), false);
        List<String> screens = new ArrayList<>();
        AppDriver.runFromLauncher(screens, true);
        // With the first run saved, onboarding is skipped.
        assertEquals(List.of("com.talmeza.sentencemaster.sm.activities.ActivityWelcome", AppDriver.MAIN), screens);
    }
}
