package com.talmeza.sentencemaster.sm.widget;

import app.model.Sentence;

/**
 * One row of the widget list.
 */
public class WidgetItem {
    /**
     * Final, so the row keeps the sentence it was built with.
     */
    public final Sentence sentence;

    public WidgetItem(Sentence sentence) {
        this.sentence = sentence;
    }
}
