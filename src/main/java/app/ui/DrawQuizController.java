/*
 * Runs a drawing quiz inside a WebView and relays its results to the host screen. showQuiz loads a
 * local HTML page, and once the page has finished loading it sends the page a character, colours
 * and the question text through javascript: URLs. Answers come back through QuizJsBridge,
 * registered under the name "Android", which turns numeric result codes into ActionCallback calls.
 * The controller plays a sound for each answer, reports wrong answers to its DrawQuizListener, and
 * on the finish code tells the listener on the UI thread that the quiz is over. ini leaves the
 * layout GONE, and the page's script functions exist only after showQuiz has loaded the page.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.callback.ActionCallback;
import app.model.Sentence;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

public class DrawQuizController implements View.OnClickListener {

    private final Context context;
    private final View layout;
    /**
     * Group label; iniListener also wires it as a click target that forwards to
     * client.changeGroup().
     */
    TextView tvGroup;

    /**
     * Created once per controller and used by the answer callback in ini to play the correct or
     * wrong sound.
     */
    private final ScorePlayer sound;
    private WebView mWebView;

    /**
     * Receives every user-facing event: skip, menu, group change, recorded errors and the end of
     * the quiz.
     */
    private DrawQuizListener client;

    /**
     * Runs ini and then iniListener, so the WebView, its JavaScript bridge and the click handlers
     * are all set up before showQuiz or applyTheme can be called.
     */
    public DrawQuizController(Context context, String mode, View layout, DrawQuizListener client) {
        this.context = context;
        this.layout = layout;
        this.client = client;

        sound = new ScorePlayer();

        ini();
        iniListener();
    }


    private void actionFinish() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 client.actionFinishQuiz(true);
            }
        });

    }


    private void ini() {
        layout.setVisibility(View.GONE);
        // The background follows the current theme; applyTheme repeats this step when the theme
        // changes.
        layout.setBackground(ThemeHelper.getBackgroundGradientDrawable(context));
        tvGroup = layout.findViewById(R.id.layout_draw_hanzi_quiz_tvGroup);

        mWebView = layout.findViewById(R.id.wv);
        // Colour 0 is fully transparent ARGB, so the themed gradient behind the WebView shows
        // through the page.
        mWebView.setBackgroundColor(0);
        WebSettings webSetting = mWebView.getSettings();
        // JavaScript must be on for the javascript: URLs sent by this class to run and for the
        // page to call the bridge.
        webSetting.setJavaScriptEnabled(true);

        // QuizJsBridge takes its callbacks in the order correct, wrong, finish; here the first one
        // handles every answer result, the second has an empty body, and the third ends the quiz.
        mWebView.addJavascriptInterface(new QuizJsBridge(context, new ActionCallback() {
            @Override
            public void action(boolean isCorrect) {
                // A correct answer only plays a sound, while a wrong one also asks the listener to
                // record the error.
                if (isCorrect) {
                    sound.playCorrectAnswerSound(context);
                } else{
                    sound.playWrongAnswerSound(context);
                    client.actionRecordAnError();
                }
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean isCorrect) {
            }
        }, new ActionCallback() {
            @Override
            public void action(boolean isFinished) {
                // The finish flag is ignored: any finish report ends the quiz with
                // actionFinishQuiz(true).
                actionFinish();
            }
        }), "Android");
    }

    /**
     * All five views share this controller as their listener; onClick tells them apart by view id.
     */
    private void iniListener() {
        layout.findViewById(R.id.layout_draw_hanzi_quiz_iconMenu).setOnClickListener(this);
        layout.findViewById(R.id.layout_draw_hanzi_quiz_tvSkip).setOnClickListener(this);
        layout.findViewById(R.id.layout_draw_hanzi_quiz_tvGroup).setOnClickListener(this);

        layout.findViewById(R.id.tvAnimate).setOnClickListener(this);
        layout.findViewById(R.id.tvQuiz).setOnClickListener(this);

    }

    public void applyTheme() {
        layout.setBackground(ThemeHelper.getBackgroundGradientDrawable(context));
        // Text is white when the theme's gradientOrWhite flag is set and the dark hex colour
        // otherwise; showQuiz chooses its colour by the same rule.
        String textColorStr = ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite ? "#ffffff" : "#1D2247";
        // The javascript: URL runs updateTextColor in the page currently loaded, so it only has an
        // effect once showQuiz has loaded the page that defines that function.
        mWebView.loadUrl("javascript:updateTextColor('" + textColorStr + "')");
    }

    @Override
    public void onClick(View v) {
        // Menu, Skip and Group are forwarded to the listener, while Animate and Quiz call
        // functions in the loaded page directly.
        switch (v.getId()) {
            case R.id.layout_draw_hanzi_quiz_iconMenu:
                client.showOtherQuizHelpOption();
                break;
            case R.id.layout_draw_hanzi_quiz_tvSkip:
                client.actionShowQuestion();
                break;

            case R.id.layout_draw_hanzi_quiz_tvGroup:
                client.changeGroup();
                break;

            case R.id.tvAnimate:
                mWebView.loadUrl("javascript:animate()");
                break;
            case R.id.tvQuiz:
                mWebView.loadUrl("javascript:quiz()");
                break;
        }

    }

    public void showQuiz(final String word, String[] radicalList, String[] componentList,
                         final String questionString, final Sentence sentence) {

        // The Quiz button starts hidden for each new question.
        layout.findViewById(R.id.tvQuiz).setVisibility(View.INVISIBLE);

        // split("") gives one string per character, the helper drops the empty and blank entries,
        // and [0] takes the first one kept; for example "ab" gives "a".
        String word1 = ArrayUtils.removeEmptyCharIncludingBlank(word.split(""))[0];

        // Each call reloads the page and replaces the WebViewClient, so when loading finishes only
        // the word and question from the latest call are sent.
        mWebView.loadUrl("file:///android_asset/test.html");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // clear() runs before change() so the previous character's strokes are gone before
                // the new character and its three colours are set.
                mWebView.loadUrl("javascript:clear()");
                mWebView.loadUrl("javascript:change('" + escapeJs(word1) +
                        "','#60646D','#FEC606','#FEC606')");

                // The Handler is created in onPageFinished, which runs on the UI thread, so after
                // 1000 ms the quiz start, the view colour and the question prompt are all sent
                // from that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        mWebView.loadUrl("javascript:quiz()");

                        String textColorStr = ThemeHelper.getCurrentThemeColorModel(context).gradientOrWhite ? "#ffffff" : "#1D2247";
                        mWebView.loadUrl("javascript:updateTheQuizRequestView('" + textColorStr + "')");
                        // The question is escaped because it is placed inside a single-quoted
                        // JavaScript string literal.
                        mWebView.loadUrl("javascript:showTheQuizRequest('" + escapeJs(questionString) + "','" + textColorStr + "')");
                    }
                }, 1000);
            }
        });


    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped: doing it the other way round would
        // double the backslash just added, so it's becomes it\'s and a\b becomes a\\b. A null
        // input returns null, which string concatenation writes out as the text null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Implemented by the host screen; every method is called on the UI thread from this class,
     * either from onClick or through actionFinish.
     */
    public interface DrawQuizListener  {
        void actionRecordAnError();

        void actionShowQuestion();

        void showOtherQuizHelpOption();

        void changeGroup();

        /**
         * This controller always passes true.
         */
        void actionFinishQuiz(boolean finished);
    }

    public static class QuizJsBridge {
        Context mContext;
        private final ActionCallback finishListener;
        private final ActionCallback wrongListener;
        private final ActionCallback correctListener;

        public QuizJsBridge(Context mContext, ActionCallback correctListener,
                            ActionCallback wrongListener, ActionCallback finishListener) {
            this.mContext = mContext;
            this.finishListener = finishListener;
            this.correctListener = correctListener;
            this.wrongListener = wrongListener;
        }

        // 与js交互时用到的方法，在js里直接调用的
        @JavascriptInterface
        public void returnResult(int result) {
            // Code 1 calls the first callback with true and code 2 calls it with false; code 3
            // calls the finish callback 1000 ms later; any other code is ignored.
            switch (result) {
                case 1:

                    correctListener.action(true);

                    break;
                case 2:
                    correctListener.action(false);

                    break;
                case 3:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishListener.action(true);
                        }
                    }, 1000);

                    break;
            }
        }

        @JavascriptInterface
        public void returnResult2(int result) {
            // Codes 1 and 2 go to the second callback as true and false; any other code is
            // ignored.
            switch (result) {
                case 1:
                    wrongListener.action(true);

                    break;
                case 2:
                    wrongListener.action(false);

                    break;
            }
        }
    }

}
