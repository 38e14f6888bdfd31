/*
 * Builds the menu models for choosing which sentences to study. createMenuData starts with fixed
 * entries whose set depends on whether the app is the English-learning variant. Next come one
 * entry per sentence tag and topic entries for two British English editions. Goal target entries
 * follow when goals are enabled, then three closing entries. createQuickLearningActionModel builds
 * a shorter fixed list of LearningPlanItem entries. Each entry carries a label, an icon, an id
 * used to tell the choice apart, and an order position.
 */
package app.ui;

import android.content.Context;

import app.model.LearningPlanItem;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;

public
class MenuDataFactory {
  public static ArrayList<ViewHelper.MenuItem2> createMenuData(Context context) {
    ArrayList<ViewHelper.MenuItem2> menuList = new ArrayList<>();

    // Holds the last fixed entry, which both branches create and which is added once after the
    // branch.
    ViewHelper.MenuItem2 item5 = null;
    int menuOrderId = 0;

    // The English-learning variant yields eight fixed entries; the other branch yields three.
    if(AppInfo.defineAppIsLearningEnglishApp()){
      menuList.add(new ViewHelper.MenuItem2("All sentences/phrases", R.drawable.ic_feather_pen_128, -1,0,R.id.item_all, menuOrderId++));
      menuList.add(new ViewHelper.MenuItem2("Bookmarked", R.drawable.ic_feather_pen_128, -1,0,R.id.item_bookmark, menuOrderId++));
      menuList.add(new ViewHelper.MenuItem2("Group..", R.drawable.ic_feather_pen_128, -1,0,R.id.item_group, menuOrderId++));
      menuList.add(new ViewHelper.MenuItem2("Preposition", R.drawable.ic_feather_pen_128, -1,0,R.id.item_prep, menuOrderId++));
      menuList.add(new ViewHelper.MenuItem2("Adjective", R.drawable.ic_feather_pen_128, -1,0,R.id.item_adj, menuOrderId++));
      menuList.add(new ViewHelper.MenuItem2("Articles", R.drawable.ic_feather_pen_128, -1,0,R.id.item_articles, menuOrderId++));
      menuList.add(new ViewHelper.MenuItem2("Modal verb", R.drawable.ic_feather_pen_128, -1,0,R.id.item_modal, menuOrderId++));
      item5 = new ViewHelper.MenuItem2("Tobe", R.drawable.ic_feather_pen_128, -1,0,R.id.item_tobe, menuOrderId++);
    }
    else {
      menuList.add(new ViewHelper.MenuItem2("All sentences/phrases", R.drawable.ic_feather_pen_128, -1,0,R.id.item_all, menuOrderId++));
      menuList.add(new ViewHelper.MenuItem2("Bookmarked", R.drawable.ic_feather_pen_128, -1,0,R.id.item_bookmark, menuOrderId++));
      item5 = new ViewHelper.MenuItem2("Group..", R.drawable.ic_feather_pen_128, -1,0,R.id.item_group, menuOrderId++);
    }
    // item5 is set in both branches, so it is never null here. It sits at order 7 or 2.
    menuList.add(item5);

    final String[] quizTags = SentenceTagManager.getTagsText(context);
    // ids from 100 upwards, shared by tags, topics, targets and the last entries
    int tag_id = 100;
    for (String tag : quizTags) {
      // Tag labels get a tag_ prefix. Ids and order use post-increment here, so three tags take
      // ids 100, 101 and 102 and leave tag_id at 103.
      menuList.add(new ViewHelper.MenuItem2("tag_" + tag, SentenceTagManager.getTagIconID(context, tag), -1, 0, tag_id++, menuOrderId++));
    }

    // Topic entries exist only when the language name equals one of these two exact strings. Their
    // ids continue from the tags.
    if (AppInfo.getLanguage().equals("British English Phrases, Sentences & Grammar")
            ||AppInfo.getLanguage().equals("British English Phrases, Sentences & Grammar 2")
    ) {
      for (String topic_ : QuestionKindResolver.getTopics()) {
        menuList.add(new ViewHelper.MenuItem2(topic_, R.drawable.ic_feather_pen_128, -1, 0, tag_id++, menuOrderId++));
      }
    }

    // Target entries need both the goal setting and at least one target. From here on ids and
    // order use pre-increment, so one value is skipped. After tags 100–102, tag_id is 103 and the
    // unarchived entry gets 104; in the English variant with three tags, order goes from 11 to 12.
    if (AppSettings.getAppSetting(context, "pref key set goal", false) && !TargetHelper.getTargets(context).isEmpty()) {
      String startingLabelConverted = TargetHelper.getStartingLabel(context).trim();
      // A blank starting label gives plain "Unarchived target". Otherwise the label is appended in
      // parentheses, for example "Unarchived target (X)".
      String labelConverted = "Unarchived target" + (startingLabelConverted.trim().isEmpty() ? "" : (" (" + startingLabelConverted + ")"));
      menuList.add(new ViewHelper.MenuItem2(labelConverted, R.drawable.ic_goal_color_128, -1, 0, ++tag_id, ++menuOrderId));

      for (final TargetHelper.Target target : TargetHelper.getTargets(context)) {
        String labelConverted2 = target.getTargetFinishLabel();
        // A blank finish label gives "Archived target: " with nothing after it. A label X gives
        // "Archived target:  X" with two spaces, since a space is added here as well.
        labelConverted2 = labelConverted2.trim().isEmpty() ? "" : (" " + labelConverted2);
        labelConverted = "Archived target: " + labelConverted2;
        menuList.add(new ViewHelper.MenuItem2(labelConverted, R.drawable.ic_goal_color_128, -1, 0, ++tag_id, ++menuOrderId));
      }
    }

    // These three entries are always added and keep the pre-increment numbering. With three tags
    // and no targets they get ids 104, 105 and 106.
    menuList.add(new ViewHelper.MenuItem2("Review learned sentences", R.drawable.ic_past_128, -1,0,++tag_id, ++menuOrderId));
    menuList.add(new ViewHelper.MenuItem2("Long time ago", R.drawable.ic_past_128, -1,0,++tag_id, ++menuOrderId));
    menuList.add(new ViewHelper.MenuItem2("Disable sentences", R.drawable.ic_hidden_128, -1,0,++tag_id, ++menuOrderId));
    return menuList;
  }

  /**
   * The English-learning variant gets nine fixed entries, including Topic with the literal id 789;
   * otherwise three are added. All entries are created with true as their first argument.
   */
  public static ArrayList<LearningPlanItem> createQuickLearningActionModel(Context context) {
    ArrayList<LearningPlanItem> menuList = new ArrayList<>();
    int menuOrderId=0;
    if(AppInfo.defineAppIsLearningEnglishApp()){
      menuList.add(new LearningPlanItem(true,"All sentences", R.drawable.ic_feather_pen_128, -1,0,R.id.item_all, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Bookmarked", R.drawable.ic_bookmarks_512, -1,0,R.id.item_bookmark, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Group", R.drawable.ic_book_512, -1,0,R.id.item_group, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Topic", R.drawable.ic_dialogue_512, -1,0,789, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Preposition", R.drawable.ic_prep_512, -1,0,R.id.item_prep, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Adjective", R.drawable.ic_adj_512, -1,0,R.id.item_adj, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Articles", R.drawable.ic_articles_512, -1,0,R.id.item_articles, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Modal verb", R.drawable.ic_modal_512, -1,0,R.id.item_modal, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Tobe", R.drawable.ic_tobe_512, -1,0,R.id.item_tobe, menuOrderId++));
    }
    else {
      menuList.add(new LearningPlanItem(true, "All sentences/phrases", R.drawable.ic_feather_pen_128, -1, 0, R.id.item_all, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Bookmarked", R.drawable.ic_bookmarks_512, -1,0,R.id.item_bookmark, menuOrderId++));
      menuList.add(new LearningPlanItem(true,"Group..", R.drawable.ic_book_512, -1,0,R.id.item_group, menuOrderId++));
    }
    // the tag and review entries share the same order id
    menuList.add(new LearningPlanItem(true,"Tag sentences", R.drawable.ic_tags_512, -1,0,101, ++menuOrderId));
    menuList.add(new LearningPlanItem(true,"Review learned sentences", R.drawable.ic_past_128, -1,0,R.id.item_review, menuOrderId));
    return menuList;
  }

}
