/*
 * Static text helpers for the UI. They cover null-tolerant trimming and case changes, punctuation
 * stripping used when comparing answers, fill-in-the-blank masks built from a word and the letters
 * typed so far, clipboard copy with a toast, and SpannableStringBuilder factories that style part
 * of a text. Several helpers build on safelyTrim, which also removes the non-breaking spaces held
 * in HARD_BLANK, and on the first-letter case helpers. The keyword span helpers share one pattern:
 * an empty keyword or no match returns the text unstyled, and a caught exception returns plain
 * text.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.talmeza.sentencemaster.gk_english_1000_basic_words_for_beginner.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class StringUtils {
	/**
	 * Non-breaking space, stripped by safelyTrim and by makeSectionOfTextBoldAndHighlight so it
	 * cannot shift match indices.
	 */
	final static String HARD_BLANK="\u00a0";
	
	/**
	 * A null source gives false. The exact check runs first, then a lowercase check of both sides,
	 * so "Hello World" with "world" is true through the second branch.
	 */
	public static boolean checkContainIgnoreCase(String stringToCheck, String needToCompare) {
		if(stringToCheck==null){
			return false;
		}
		if(stringToCheck.contains(needToCompare)){
			return true;
		}else if(stringToCheck.toLowerCase().contains(needToCompare.toLowerCase())){
			return true;
		}
		return false;
	}
	
	public static boolean checkEqual(String source, String wordToCheck) {
		if(source.equals(wordToCheck)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * True as soon as any permitted word matches exactly and case-sensitively; an empty array
	 * gives false.
	 */
	public static boolean checkEqual(String source, String[] permitWords) {
		for(String s : permitWords){
			if(source.equals(s)){
				return true;
			}
		}
		return false;
	}

	/**
	 * True for an empty list or when every entry is empty: ["", ""] gives true, ["", "a"] gives
	 * false.
	 */
	public static boolean checkStringListIsEmptyOrContainEmpty(ArrayList<String> listStringToCheck) {
		if (listStringToCheck.isEmpty()){
			return true;
		}
		int count =0;
		for (String s : listStringToCheck) {
			if (s.isEmpty()){
				count++;
			}
		}
		if (count==listStringToCheck.size()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * An empty needle is never found. Both sides go through safelyTrim before a case-insensitive
	 * compare, so a null entry counts as "" and " Cat" matches "cat".
	 */
	public static boolean checkStringsListContainAString(ArrayList<String> listStringToCheck, String needAString) {
		if (needAString.isEmpty()){
			return false;
		}
		for (String s : listStringToCheck) {
			if (safelyTrim(s).equalsIgnoreCase(safelyTrim(needAString))){
				return true;
			}
		}
		return false;
	}

	public static void copyTextToClipboard(Context context, String name, String toCopy) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText(name, toCopy);
		clipboard.setPrimaryClip(clip);
		
		final String text = "Text copied!";
		ToastHelper.toast(text, false,context);
	}

	/**
	 * Splits on single whitespace characters and blanks any word equal to its right neighbour, so
	 * only the last word of a run survives. For "a a b", index 0 is blanked and the result is " a
	 * b", always with a leading space. The kept words are also printed to standard output.
	 */
	public static String countWords(String s) {
		// xoa tu trung lien nhau
		String finalString = "";
		String string[] = s.split("\\s");

		for (int i = 0; i < string.length; i++) {
			for (int j = 0; j < string.length; j++) {
				if (string[i].equals(string[j]) && i == j - 1) {
					string[i] = "";
				}
			}
		}
		System.out.println("Removing Duplicate words:\n");

		for (int i = 0; i < string.length; i++) {
			if (string[i] != "") {
				System.out.print(string[i] + " ");
				finalString += " " + string[i];
			}
		}
		return finalString;
	}

	/**
	 * One underscore per character: "cat" gives "___". An empty word leaves result null.
	 */
	public static String createABlankByAWord(String orgWord) {
		String result =null;
		for (int i=0;i< orgWord.length();i++){
			if (result==null){
				result ="_";
			}else{
				result = result.concat("_");
			}
		}
		return result;
	}

	/**
	 * Fills the mask position by position with typed letters, then underscores: "apple" with "ap"
	 * gives "ap___". Input beyond the word's length is ignored, and an empty word returns null.
	 */
	public static String createABlankByAWordAndInputText(String orgWord, String inputText) {
		String result =null;
		for (int i=0;i< orgWord.length();i++){
			String insertLetter;
			if (i<inputText.length()){
				insertLetter = Character.toString(inputText.charAt(i));
			}else{
				insertLetter = "_";
			}
			if (result==null){
				result =insertLetter;
			}else{
				result = result.concat(insertLetter);
			}
		}
		return result;
	}

	/**
	 * Builds the same mask as createABlankByAWordAndInputText, then substitutes it for every
	 * literal occurrence of the word: "cat", "The cat sat", "c" gives "The c__ sat".
	 */
	public static String createABlankByAWordAndInputText2(String wordWantHidden, String orgSentence, String currentInput) {
		orgSentence.split(wordWantHidden);
		String hiddenWord =null;
		for (int i=0;i< wordWantHidden.length();i++){
			String insertLetter;
			if (i< currentInput.length()){
				insertLetter = Character.toString(currentInput.charAt(i));
			}else{
				insertLetter = "_";
			}
			if (hiddenWord==null){
				hiddenWord =insertLetter;
			}else{
				hiddenWord = hiddenWord.concat(insertLetter);
			}
		}

		return orgSentence.replace(wordWantHidden,hiddenWord);
	}
	
	/**
	 * typeFace is a Typeface style constant such as Typeface.BOLD, applied over the whole string.
	 */
	public static SpannableStringBuilder createSpannable(String string, int typeFace) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		sb.append(string);
		sb.setSpan(new StyleSpan(typeFace), 0, string.length(), 0);
		return sb;
	}

	/**
	 * Trims, removes the listed punctuation, curly apostrophes, slashes, quotes and dashes, trims
	 * again, then also drops straight apostrophes: "Don't, stop!" becomes "Dont stop".
	 */
	public static String edit(String text){
		String x = text.trim()
				.replace(".", "")
				.replace("?", "")
				.replace("!", "")
				.replace(";", "")
				.replace(":", "")
				.replace(",", "")
				.replace("\u2019", "")
				.replace("/", "")
				.replace("\"", "")
				.replace("-", "")
				.replace("\u2014", "")
				.trim();

		if (x.contains("'")){
			x = x.replace("'", "").replace("'","");
		}
		return x;
	}

	/**
	 * Normalises text for answer comparison: curly apostrophes become straight, the text is
	 * trimmed and its first letter is capitalised. After that, at most one trailing mark of each
	 * kind is cut, in this fixed order: "...", then ? or !, then ".", then the ideographic full
	 * stop, then fullwidth ? or !. Because of the order, "Really?..." ends as "Really", but
	 * "Wait!." only loses the dot and stays "Wait!".
	 */
	static String editTextALittleBitToCompare(String text) {
		text = safelyTrim(text.replaceAll("\u2019", "'"));
		text = uppercaseFirstLetterAndIgnoreTheRest(text);

		if (text.endsWith("...")) {
			text = text.substring(0, text.length() - 3).trim();
		}
		if (text.endsWith("?") || text.endsWith("!")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		if (text.endsWith(".")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		if (text.endsWith("\u3002")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		if (text.endsWith("\uff1f") || text.endsWith("\uff01") ) {
			text = text.substring(0, text.length() - 1).trim();
		}
		return text;
	}

	/**
	 * Same trailing-mark stripping as editTextALittleBitToCompare, but the letter case is left
	 * untouched.
	 */
	static String editTextALittleBitToCompare_keepLetterCase(String text) {
		text = safelyTrim(text.replaceAll("\u2019", "'"));

		if (text.endsWith("...")) {
			text = text.substring(0, text.length() - 3).trim();
		}
		if (text.endsWith("?") || text.endsWith("!")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		if (text.endsWith(".")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		if (text.endsWith("\u3002")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		if (text.endsWith("\uff1f") || text.endsWith("\uff01") ) {
			text = text.substring(0, text.length() - 1).trim();
		}
		return text;
	}

	/**
	 * Null or empty gives "". Otherwise the text is trimmed and its first letter capitalised with
	 * the rest lowercased: "  hELLO " becomes "Hello".
	 */
	public static String formatText(String text) {
		String result;
		if (text == null || text.isEmpty()) {
			result = "";
		} else {
			result = uppercaseFirstLetter(safelyTrim(text));
		}
		return result;
	}

	/**
	 * Hint mask that keeps the first letter plus the one at an index drawn by
	 * RandomUtil.randInt(1, length-1). For "apple" with a draw of 3 the result is "a__l_".
	 * One-letter words are returned as they are, and two-letter words keep only the first letter.
	 */
	public static String getPartlyHiddenWord(Context context,final String NAME) {
		int length = NAME.length();
		if (length == 1)
			return NAME;

		if(length==2){
			return NAME.substring(0,1) + "_";					// show first letter !
		}
		
		int randomNum = RandomUtil.randInt(1,length-1);
		
		// keep the first letter and one random letter, hide the rest
		String word = NAME.substring(0, 1);
		StringBuilder builder = new StringBuilder(word);
		for (int i = 1; i < length; i++) {
			if ((i == randomNum)) {
				builder.append(NAME.charAt(randomNum));
			}else{
				builder.append("_");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Lowercases only the first character; the rest is kept as is.
	 */
	public static String lowercaseFirstLetterAndIgnoreTheRest(String text) {
		String uppercaseFirstLetter;
		try {
			if (text.length() > 1) {
				uppercaseFirstLetter = text.substring(0, 1).toLowerCase()
						+ text.substring(1);
			} else {
				uppercaseFirstLetter = text.toLowerCase();
			}
		} catch (StringIndexOutOfBoundsException e) {
			uppercaseFirstLetter = text;
		}
		return uppercaseFirstLetter;
	}

	/**
	 * Bolds the first case-insensitive match only; later occurrences stay plain. For "Good
	 * morning" and "MORN", indices 5 to 9 are bolded. A null keyword or text throws inside the try
	 * and falls back to plain text.
	 */
	public static SpannableStringBuilder makeSectionOfTextBold(String text, String keyword) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		try{
			if (keyword.length()<=0 ||keyword.trim().equals("")){
				return builder.append(text);
			}else{

				String lowerTextS = text.toLowerCase(Locale.US);
				String lowerQuery = keyword.toLowerCase(Locale.US);

				int fromIndex = lowerTextS.indexOf(lowerQuery);
				int toIndex = fromIndex + lowerQuery.length();

				if (fromIndex < 0 || toIndex < 0){
					return builder.append(text);
				}else{
					if(fromIndex>=0 && toIndex >=0){
						builder.append(text);
						builder.setSpan(new StyleSpan(Typeface.BOLD), fromIndex, toIndex, 0);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			SpannableStringBuilder builder1 = new SpannableStringBuilder();
			if (text != null) {
				builder1.append(text);
			} else {
				builder1.append("");
			}
			return builder1;
		}

		return builder;
	}

	/**
	 * Trims keyword and text and strips non-breaking spaces before searching, so the indices refer
	 * to the text actually appended. color is a color resource id. A value of -1 uses the theme's
	 * filter highlight; otherwise the match gets tvCorrect on a dark color and tvHighlightRed on a
	 * light one, as decided by StickyNoteColors.isColorDark.
	 */
	public static SpannableStringBuilder makeSectionOfTextBoldAndHighlight(Context con, String text, String keyword, int color) {
		if (keyword!=null){
			keyword = keyword.trim();
		}
		if (text!=null){
			text = text.trim().replaceAll(HARD_BLANK,"");
		}

		SpannableStringBuilder builder = new SpannableStringBuilder();
		try{
			if (keyword.length()<=0 ||keyword.trim().equals("")){
				return builder.append(text);
			}else{

				String lowerTextS = text.toLowerCase(Locale.US);
				String lowerQuery = keyword.toLowerCase(Locale.US);

				int fromIndex = lowerTextS.indexOf(lowerQuery);
				int toIndex = fromIndex + lowerQuery.length();

				if (fromIndex < 0 || toIndex < 0){
					return builder.append(text);
				}else{
					if(fromIndex>=0 && toIndex >=0){
						builder.append(text);
						builder.setSpan(new StyleSpan(Typeface.BOLD), fromIndex, toIndex, 0);
						// highlight
						int getColorRes;
						if (color==-1){
							getColorRes = ThemeHelper.getColorHighlightOfFilterWordInSentenceList(con);
						}else{
							if (StickyNoteColors.isColorDark(con.getResources().getColor(color))){
								getColorRes = R.color.tvCorrect;
							}else{
								getColorRes = R.color.tvHighlightRed;
							}
						}
						builder.setSpan(new ForegroundColorSpan(con.getResources().getColor(getColorRes)), fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			SpannableStringBuilder builder1 = new SpannableStringBuilder();
			if (text != null) {
				builder1.append(text);
			} else {
				builder1.append("");
			}
			return builder1;
		}
		return builder;
	}
	
	/**
	 * Scales the first case-insensitive match by times; 1.5f makes it half again as large.
	 */
	public static SpannableStringBuilder makeSectionOfTextLarger(String text, String keyword, float times) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		try{
			if (keyword.length()<=0 ||keyword.trim().equals("")){
				return builder.append(text);
			}else{

				String lowerTextS = text.toLowerCase(Locale.US);
				String lowerQuery = keyword.toLowerCase(Locale.US);

				int fromIndex = lowerTextS.indexOf(lowerQuery);
				int toIndex = fromIndex + lowerQuery.length();

				if (fromIndex < 0 || toIndex < 0){
					return builder.append(text);
				}else{
					if(fromIndex>=0 && toIndex >=0){
						builder.append(text);
						builder.setSpan(new RelativeSizeSpan(times), fromIndex, toIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			SpannableStringBuilder builder1 = new SpannableStringBuilder();
			builder1.append(text);
			return builder1;
		}

		return builder;
	}

	/**
	 * Does no searching. It appends the keyword and Urmeaning after the trimmed text plus a
	 * newline, and enlarges only the keyword. For "Hi", "cat", "(n)" the text is "Hi\ncat(n)" with
	 * the span over indices 3 to 6. An empty keyword returns bigText without the keyword or
	 * meaning.
	 */
	public static SpannableStringBuilder makeSectionOfTextLarger2(String bigText, String keyword, float times,
			String Urmeaning) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		try{
			if (keyword.length()<=0 ||keyword.trim().equals("")){
				return builder.append(bigText);
			}else{

				bigText = bigText.trim().concat("\n");

				int fromIndex = bigText.length();
				String lowerTextS = bigText.concat(keyword);
				int toIndex = lowerTextS.length();
				lowerTextS = lowerTextS.concat(Urmeaning);

				if (fromIndex < 0 || toIndex < 0){
					return builder.append(bigText);
				}else{
					if(fromIndex>=0 && toIndex >=0){
						builder.append(lowerTextS);
						builder.setSpan(new RelativeSizeSpan(times), fromIndex, toIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			SpannableStringBuilder builder1 = new SpannableStringBuilder();
			builder1.append(bigText);
			return builder1;
		}

		return builder;
	}

	/**
	 * Underlines the first case-insensitive match only, following the same fallbacks as
	 * makeSectionOfTextBold.
	 */
	public static SpannableStringBuilder makeSectionOfTextUnderline(String text, String keyword) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		try{
			if (keyword.length()<=0 ||keyword.trim().equals("")){
				return builder.append(text);
			}else{

				String lowerTextS = text.toLowerCase(Locale.US);
				String lowerQuery = keyword.toLowerCase(Locale.US);

				int fromIndex = lowerTextS.indexOf(lowerQuery);
				int toIndex = fromIndex + lowerQuery.length();

				if (fromIndex < 0 || toIndex < 0){
					return builder.append(text);
				}else{
					if(fromIndex>=0 && toIndex >=0){
						builder.append(text);
						builder.setSpan(new UnderlineSpan(), fromIndex, toIndex, 0);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			SpannableStringBuilder builder1 = new SpannableStringBuilder();
			builder1.append(text);
			return builder1;
		}

		return builder;
	}

	/**
	 * split treats removeSub as a regular expression: "a,b" with "," gives [a, b]. A source
	 * without the separator becomes a one-item list, or an empty list if the source is empty.
	 */
	public static ArrayList<String> parseStringToArrayList(String source, String removeSub) {
		ArrayList<String> array = new ArrayList<>();
		if(source.contains(removeSub)){
			array.addAll(Arrays.asList(source.split(removeSub)));
		}else{
			if (!source.isEmpty()){
				array.add(source);
			}
		}
		return array;
	}

	/**
	 * Removes each parenthesised group non-greedily, so "go (v) now" becomes "go  now" with the
	 * two surrounding spaces kept.
	 */
	static String removeAllBraceletChar(String text){
		return text.replaceAll("\\(.*?\\)", "");
	}

	/**
	 * Same removal list and apostrophe handling as edit.
	 */
	public static String removeAllSpecialChar(String text){
		String x = text.trim()
				.replace(".", "")
				.replace("?", "")
				.replace("!", "")
				.replace(";", "")
				.replace(":", "")
				.replace(",", "")
				.replace("\u2019", "")
				.replace("/", "")
				.replace("\"", "")
				.replace("-", "")
				.replace("\u2014", "")
				.trim();

		if (x.contains("'")){
			x = x.replace("'", "").replace("'","");
		}
		return x;
	}

	/**
	 * Same list as edit but keeps straight apostrophes, so "don't." becomes "don't".
	 */
	public static String removeDot(String text){
		String x = text.trim()
				.replace(".", "")
				.replace("?", "")
				.replace("!", "")
				.replace(";", "")
				.replace(":", "")
				.replace(",", "")
				.replace("\u2019", "")
				.replace("/", "")
				.replace("\"", "")
				.replace("-", "")
				.replace("\u2014", "")
				.trim();
		return x;
	}
	
	/**
	 * Also removes parentheses but keeps apostrophes of both kinds. String.replace is literal, so
	 * "\\?" matches a backslash followed by a question mark.
	 */
	public static String removeSubCharacter(String text){
		String x = text.trim()
				.replace(".", "")
				.replace("?", "")
				.replace("!", "")
				.replace(";", "")
				.replace(":", "")
				.replace(",", "")
				.replace("(", "")
				.replace(")", "")
				.replace("/", "")
				.replace("\"", "")
				.replace("-", "")
				.replace("\u2014", "")
				.replace("\\?", "")
				.trim();
		return x;
	}
	
	/**
	 * Like removeSubCharacter, but slashes are kept.
	 */
	public static String removeSubCharacter2(String text){
		String x = text.trim()
				.replace(".", "")
				.replace("?", "")
				.replace("!", "")
				.replace(";", "")
				.replace(":", "")
				.replace(",", "")
				.replace("(", "")
				.replace(")", "")
				.replace("\"", "")
				.replace("-", "")
				.replace("\u2014", "")
				.replace("\\?", "")
				.trim();
		return x;
	}
	
	/**
	 * Keeps hyphens and slashes as well, so hyphenated words such as "well-known" stay intact.
	 */
	public static String removeSubCharacterForSpecialCase_Word(String text){
		String x = text.trim()
				.replace(".", "")
				.replace("?", "")
				.replace("!", "")
				.replace(";", "")
				.replace(":", "")
				.replace(",", "")
				.replace("(", "")
				.replace(")", "")
				.replace("\"", "")
				.replace("\u2014", "")
				.replace("\\?", "")
				.trim();
		return x;
	}
	
	/**
	 * Null passes through as null; lowercasing uses the default locale.
	 */
	public static String safelyLowercase(String text) {
		if (text != null) {
			return text.toLowerCase();
		} else {
			return text;
		}
	}

	public static String safelyTrim(String text) {
		if (text == null) {
			return "";
		} else {
			return text.trim().replace(HARD_BLANK,"");
		}
	}

	/**
	 * Uses the flag-taking Html.fromHtml overload with FROM_HTML_MODE_COMPACT on API 24 and later,
	 * and the single-argument overload below that.
	 */
	public static void setHtmlText(TextView t, String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			t.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
		} else {
			t.setText(Html.fromHtml(text));
		}
	}

	/**
	 * Lowercases everything after the first letter: "mcDonald" becomes "Mcdonald". An empty string
	 * stays empty.
	 */
	public static String uppercaseFirstLetter(String text) {
		String uppercaseFirstLetter;
		try {
			if (text.length() > 1) {
				uppercaseFirstLetter = text.substring(0, 1).toUpperCase()
						+ text.substring(1).toLowerCase();
			} else {
				uppercaseFirstLetter = text.toUpperCase();
			}
		} catch (StringIndexOutOfBoundsException e) {
			uppercaseFirstLetter = text;
		}
		return uppercaseFirstLetter;
	}
	
	/**
	 * Null returns "..", which editTextALittleBitToCompare then strips to "". The rest of the text
	 * keeps its case.
	 */
	public static String uppercaseFirstLetterAndIgnoreTheRest(String text) {
		if (text == null) {
			return "..";
		}

		String uppercaseFirstLetter;
		try {
			if (text.length() > 1) {
				uppercaseFirstLetter = text.substring(0, 1).toUpperCase()
						+ text.substring(1);
			} else {
				uppercaseFirstLetter = text.toUpperCase();
			}
		} catch (StringIndexOutOfBoundsException e) {
			uppercaseFirstLetter = text;
		}
		return uppercaseFirstLetter;
	}

	/**
	 * Same result as uppercaseFirstLetter: capital first letter, lowercase rest.
	 */
	public static String uppercaseFirstLetterAndLowerTheRest(String text) {
		String uppercaseFirstLetter;
		try {
			if (text.length() > 1) {
				uppercaseFirstLetter = text.substring(0, 1).toUpperCase()
						+ text.substring(1).toLowerCase();
			} else {
				uppercaseFirstLetter = text.toUpperCase();
			}
		} catch (StringIndexOutOfBoundsException e) {
			uppercaseFirstLetter = text;
		}
		return uppercaseFirstLetter;
	}
}
