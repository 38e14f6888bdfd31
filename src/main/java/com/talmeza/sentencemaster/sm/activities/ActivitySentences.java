/*
 * Lists sentences from SentenceRepository and lets a popup menu swap the list for one category or
 * for bookmarked sentences. Each menu choice loads a fresh list and replaces the RecyclerView's
 * adapter rather than changing the current one. The bookmark choice is loaded through
 * BookmarkLoader with a callback, and its adapter is swapped inside that callback.
 */
package com.talmeza.sentencemaster.sm.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.QuizUtils;
import app.callback.SentenceListCallback;
import app.sentence.list.SentenceAdapter;
import app.model.Sentence;
import app.ui.BookmarkLoader;
import app.ui.SentenceRepository;
import app.ui.ThemeHelper;
import app.ui.ViewHelper;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.List;

public class ActivitySentences extends AppCompatActivity {
    /**
     * Holds the list currently shown; category choices reassign it before a new adapter is built
     * from it, while the bookmark choice uses its own local list.
     */
    private ArrayList<Sentence> sentences;
    private SentenceAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sentence);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        ThemeHelper.setStatusBarColor(
                this,
                findViewById(
                        R.id.layout_app_bar
                ),
                findViewById(
                        R.id.view_playController
                ),
                0,
                false
        );

        setupListeners();

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first list uses the "all, no filter" key and an adapter built with false, whereas
        // every adapter built from the menu passes true.
        sentences = SentenceRepository.getSentences(this, null, "all, no filter", null, null);
        adapter = new SentenceAdapter(this, sentences, false, 1,null);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Kept as a final local so the anonymous listeners below can use the activity as
                // their Context.
                final Context activityContext = ActivitySentences.this;
                ViewHelper.showMenu(v, activityContext, null, QuizUtils.getMenuResource(), new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each category id maps to a filter string for SentenceRepository; an id
                        // not listed here leaves sentences unchanged, so the code after the switch
                        // rebuilds the adapter from the current list.
                        switch (item.getItemId()) {
                            case R.id.item_all:
                                sentences = SentenceRepository.getSentences(activityContext, null, "all, no filter", null, null);
                                break;
                            case R.id.item_tobe:
                                sentences = SentenceRepository.getSentences(activityContext, null, "tobe", null, null);
                                break;
                            case R.id.item_adj:
                                sentences = SentenceRepository.getSentences(activityContext, null, "adjective", null, null);
                                break;
                            case R.id.item_modal:
                                sentences = SentenceRepository.getSentences(activityContext, null, "modal", null, null);
                                break;
                            case R.id.item_prep:
                                sentences = SentenceRepository.getSentences(activityContext, null, "preposition", null, null);
                                break;
                            case R.id.item_articles:
                                sentences = SentenceRepository.getSentences(activityContext, null, "article", null, null);
                                break;
                            case R.id.item_bookmark:
                                // Bookmarks arrive through SentenceListCallback, so the adapter is
                                // replaced inside takeAction rather than after the switch.
                                BookmarkLoader.getBookmarkedSentenceInBackground(getApplicationContext(), "English Sentence Master Default 2000 Sentences", new SentenceListCallback() {

                                    @Override
                                    public void takeAction(List<Sentence> list) {
                                        // This local list shadows the field, so after bookmarks
                                        // are shown the sentences field still holds the list of
                                        // the previous menu choice.
                                        ArrayList<Sentence> sentences = new ArrayList<>(list);
                                        adapter = new SentenceAdapter(ActivitySentences.this, sentences,
                                                true, 1,null);
                                        recyclerView.setAdapter(adapter);
                                    }
                                });
                                // Returning here skips the shared code after the switch, which
                                // would rebuild the adapter from the sentences field, that is, the
                                // previous choice's list.
                                return false;
                        }
                        // This notifies the adapter that is about to be replaced; the list on
                        // screen changes through the new adapter set just below.
                        adapter.notifyDataSetChanged();
                        adapter = new SentenceAdapter(ActivitySentences.this, sentences,
                                true, 1,null);
                        recyclerView.setAdapter(adapter);
                        // Returning false reports the menu click to PopupMenu as not consumed.
                        return false;
                    }
                });
            }
        });

    }
}
