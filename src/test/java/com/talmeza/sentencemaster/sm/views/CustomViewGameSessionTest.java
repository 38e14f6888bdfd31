package com.talmeza.sentencemaster.sm.views;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

@RunWith(RobolectricTestRunner.class)
public class CustomViewGameSessionTest {

    @Test
    public void inflatesItsGameUnitLayout() {
        CustomViewGameSession view = new CustomViewGameSession(RuntimeEnvironment.getApplication(), null);
        assertNotNull(view.findViewById(R.id.view));
    }
}
