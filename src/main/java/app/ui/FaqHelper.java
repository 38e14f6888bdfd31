/*
 * Builds the FAQ as an ordered list of pages and draws one page at a time into a supplied view.
 * getFAQModals rebuilds the list on every call: three translated built-in pages, then the pages
 * from the resource arrays, numbered from 1. updateInfo fills the view and wires its buttons. Next
 * and previous go through getFAQModal, which moves a 0-based position stored in preferences and
 * wraps at both ends, then call updateInfo again on the same view. That stored position is the
 * only state shared between calls.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import app.callback.ActionCallback;
import app.shared.base.common.models.FaqModal;
import app.shared.base.common.support.ContactHelper;

import com.github.abdularis.civ.CircleImageView;
import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;
import com.talmeza.sentencemaster.sm.activities.FaqActivity;

import java.util.ArrayList;
import java.util.Collections;

public class FaqHelper {
    public static final int FAQ_XPExplain = 1;
    public static final int FAQ_RepeatOptionsExplain = 2;

    public static Intent createFAQIntent(Context context, int initialIndex) {
        return new Intent(context, FaqActivity.class);
    }

    /**
     * Rebuilds the whole list, reading and translating resources, just to count it.
     */
    public static int getTotalPage(Context context) {
        return getFAQModals(context).size();
    }

    public static void updateInfo(Context context, Activity activity,
                                  View currentView, int imageId, String title, String content,
                                  int index, ActionCallback callback) {
        // Every one of these ids must exist in currentView: a missing one makes findViewById
        // return null, and setTextColor then throws.
        TextView tv = currentView.findViewById(R.id.tv);
        TextView tv2 = currentView.findViewById(R.id.tv2);
        TextView tvTitle = currentView.findViewById(R.id.tvTitle);
        TextView tvUnderstand = currentView.findViewById(R.id.tvUnderstand);
        TextView tvContact = currentView.findViewById(R.id.tvContact);
        TextView tvBtnLast = currentView.findViewById(R.id.tvBtnLast);
        TextView tvBtnNext = currentView.findViewById(R.id.tvBtnNext);
        TextView tvClose = currentView.findViewById(R.id.tvClose);
        TextView[] textViews = new TextView[]{tv, tv2, tvTitle, tvUnderstand, tvContact, tvBtnLast, tvBtnNext, tvClose};
        for (TextView textView : textViews) {
            textView.setTextColor(context.getResources().getColor(R.color.White));
        }

        View viewBackground = currentView.findViewById(R.id.view_background);

        // ThemeHelper gives a color resource id, resolved here to the actual color.
        int colorRes = ThemeHelper.getThemeColor(context);
        int bgColor = context.getResources().getColor(colorRes);

        viewBackground.setBackgroundColor(bgColor);

        // This is the same view as tv, so the title goes into tv and the content into tv2.
        TextView tvContent = currentView.findViewById(R.id.tv);
        tvContent.setText(title);

        TextView tvContent2 = currentView.findViewById(R.id.tv2);
        tvContent2.setText(content);

        TextView tvClose2 = currentView.findViewById(R.id.tvClose);
        tvClose2.setText(ResourceTranslator.createTranslate(context, "Close").toUpperCase());

        // An id of 0, which is what a non-resource entry in the image array reads as, hides the
        // circle image instead.
        if (imageId != 0) {
            CircleImageView civ = currentView.findViewById(R.id.circleImv);
            civ.setImageDrawable(context.getResources().getDrawable(imageId));
        } else {
            currentView.findViewById(R.id.circleImv).setVisibility(View.GONE);
        }
        // Pages are recognised by title text. Only the page whose title equals titleCanNotFind
        // shows the contact button, and that page hides the translate/share icon.
        if (title.equals(context.getResources().getString(R.string.titleCanNotFind))) {
            currentView.findViewById(R.id.btnContact).setVisibility(View.VISIBLE);
            currentView.findViewById(R.id.icTranslate).setVisibility(View.GONE);
        } else {
            currentView.findViewById(R.id.btnContact).setVisibility(View.GONE);
            currentView.findViewById(R.id.icTranslate).setVisibility(View.VISIBLE);
        }

        if (title.equals(context.getResources().getString(R.string.titleRepeatOptions))) {
            currentView.findViewById(R.id.icMore).setVisibility(View.VISIBLE);
        } else {
            currentView.findViewById(R.id.icMore).setVisibility(View.GONE);
        }
        // Shares the title and content joined by a newline.
        currentView.findViewById(R.id.icTranslate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.actionSendLessonText(context, activity, title + "\n" + content);
            }
        });
        currentView.findViewById(R.id.btnContact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactHelper.openContact(context, activity);
            }
        });
        currentView.findViewById(R.id.icMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Both close controls report false to the callback; with a null callback they do nothing.
        currentView.findViewById(R.id.iconClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.action(false);
                }
            }
        });
        currentView.findViewById(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.action(false);
                }
            }
        });
        // Shows the 1-based page number over the total, for example "4/10".
        TextView tvIdexPage = currentView.findViewById(R.id.tvIdexPage);
        tvIdexPage.setText(index + "/" + getTotalPage(context));
        // Passing -1 makes getFAQModal read the stored position and save the new one before this
        // view is redrawn. The nested updateInfo replaces every click listener on the same view.
        currentView.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaqModal modal = getFAQModal(context, -1, true);
                updateInfo(context, activity, currentView, modal.getImageID(), modal.getTittle(), modal.getContent(), modal.index, callback);
            }
        });
        currentView.findViewById(R.id.btnLast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaqModal modal = getFAQModal(context, -1, false);
                updateInfo(context, activity, currentView, modal.getImageID(), modal.getTittle(), modal.getContent(), modal.index, callback);
            }
        });
    }

    /**
     * Builds pages from three parallel lists aligned by position. faq_contents and faq_images must
     * each have at least as many entries as faq_tittles, or get(i) throws
     * IndexOutOfBoundsException.
     */
    public static ArrayList<FaqModal> getFAQModals(Context context) {
        ArrayList<FaqModal> faqModals = new ArrayList<>();
        String[] faqTitles = context.getResources().getStringArray(R.array.faq_tittles);
        String[] faqContents = context.getResources().getStringArray(R.array.faq_contents);
        TypedArray faqImageIDArray = context.getResources().obtainTypedArray(R.array.faq_images);
        int length = faqImageIDArray.length();
        int[] faqImages = new int[length];
        for (int i = 0; i < length; i++) {
            // Entries that are not resource references read as 0, which updateInfo treats as "no
            // image".
            faqImages[i] = faqImageIDArray.getResourceId(i, 0);
        }
        // The TypedArray is recycled once the ids are copied out and is not read after this.
        faqImageIDArray.recycle();
        String[] faqTitles2 = new String[]{ResourceTranslator.createTranslate(context, "Change theme colors"), ResourceTranslator.createTranslate(context, "Bookmark"), ResourceTranslator.createTranslate(context, "Learning target")};
        String[] faqContents2 = new String[]{ResourceTranslator.createTranslate(context, "You can easily change the app theme color"), ResourceTranslator.createTranslate(context, "You can tap this icon to bookmark the lesson"), ResourceTranslator.createTranslate(context, "You can set a learning target in Setting")};
        // images in the same order as faqTitles2
        int[] faqImages2 = new int[]{R.drawable.faq_image_theme, R.drawable.faq_image_icon_bookmark, R.drawable.faq_image_learning_target};

        // static pages first, then the resource pages
        ArrayList<String> titleList = new ArrayList<>();
        Collections.addAll(titleList, faqTitles2);
        Collections.addAll(titleList, faqTitles);

        ArrayList<String> contentList = new ArrayList<>();
        Collections.addAll(contentList, faqContents2);
        Collections.addAll(contentList, faqContents);

        ArrayList<Integer> imageIDList = new ArrayList<>();
        for (int faqImage : faqImages2) {
            imageIDList.add(faqImage);
        }
        for (int faqImage : faqImages) {
            imageIDList.add(faqImage);
        }

        int index = 0;
        // Numbering counts only the pages kept: titles [A, null, B] give pages 1 and 2. Content
        // and image still come from the same position i as the title.
        for (int i = 0; i < titleList.size(); i++) {
            if (titleList.get(i) != null) { // skip pages with null title
                index++;
                FaqModal modal = new FaqModal(titleList.get(i), contentList.get(i), imageIDList.get(i), index);
                faqModals.add(modal);
            }
        }
        return faqModals;
    }

    /**
     * currentIndex is a 0-based list position, and -1 means "read the stored one", whose default
     * is also -1. With 10 pages, next from 9 gives 10, which wraps to 0; previous from 0 gives -1,
     * which wraps to 9. With nothing stored, next yields the first page and previous the last. The
     * new position is saved before returning, so later -1 calls continue from it.
     */
    public static FaqModal getFAQModal(Context context, int currentIndex, boolean isNext) {
        if (currentIndex == -1) {
            currentIndex = PrefsStore.getInt(context, "pref key current faq index", -1);
        }
        // Get new FaqModal
        if (isNext) {
            currentIndex = currentIndex + 1;
        } else {
            currentIndex = currentIndex - 1;
        }

        ArrayList<FaqModal> faqModals = FaqHelper.getFAQModals(context);
        // With an empty FAQ list the position becomes 0, and get(0) throws.
        if (currentIndex >= faqModals.size()) {
            currentIndex = 0;
        }
        if (currentIndex < 0) {
            currentIndex = faqModals.size() - 1;
        }
        PrefsStore.setInt(context, "pref key current faq index", currentIndex);//save current faq index
        return faqModals.get(currentIndex);
    }
}
