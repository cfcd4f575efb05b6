/*
 * Stateless static helpers, mostly for building strings with StringBuilder, plus a few number,
 * view-animation and list helpers. Most public methods are aliases that forward to one core method
 * in their section, so a change to a core method reaches every alias. Methods taking a
 * StringBuilder change the caller's builder in place.
 */
package common.util.text.helper;

import android.graphics.Paint;
import android.view.View;

import com.mivaro.openplatform.charts.model.OriginAttribute;
import com.mivaro.snwishdom.home.module.compete.bean.TargetTrendBean;

import java.util.List;

/**
 * The app's outlined string-building helpers (one class for the callers in many packages), plus
 * the few small view and list helpers outlined beside them.
 */
public final class StringUtils2 {

    /**
     * Private so the class is used only through its static methods.
     */
    private StringUtils2() {
    }

    // ---------------------------------------------------------------- builders

    public static StringBuilder newBuilder(String s) {
        // A null s makes the StringBuilder constructor throw NullPointerException.
        return new StringBuilder(s);
    }

    public static StringBuilder newStringBuilder(String s) {
        return newBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return newBuilder(s);
    }

    public static StringBuilder startBuilder(String s) {
        return newBuilder(s);
    }

    public static StringBuilder concatBuilder(String first, String second) {
        // Unlike first, a null second is appended as the text null; e.g. ("a", null) gives a
        // builder holding anull.
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder startBuilderWith(String first, String second) {
        return concatBuilder(first, second);
    }

    public static StringBuilder builderOfPair(String first, String second) {
        return concatBuilder(first, second);
    }

    public static StringBuilder concat(String first, Object second, String third) {
        // Returns the open builder so the caller can keep appending; second goes through
        // String.valueOf, e.g. ("x=", 5, ";") holds x=5;.
        return new StringBuilder(first).append(second).append(third);
    }

    public static String concat(String first, Object second) {
        // Returns a finished String, not a builder; a null first or second becomes the text null
        // through string concatenation.
        return first + second;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    // ---------------------------------------------------------------- appends ending in toString

    public static String appendTwo(StringBuilder sb, String first, String second) {
        // The result is sb's whole content, including whatever it held before, and sb keeps the
        // appended text afterwards.
        return sb.append(first).append(second).toString();
    }

    public static String appendThree(StringBuilder sb, String first, String second, String third) {
        return sb.append(first).append(second).append(third).toString();
    }

    public static String appendValueAndTail(StringBuilder sb, String value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    public static String appendWithSeparator(StringBuilder sb, String value, String separator, String tail) {
        return sb.append(value).append(separator).append(tail).toString();
    }

    public static String appendAndBuild(StringBuilder sb, Object value, String tail) {
        return sb.append(value).append(tail).toString();
    }

    public static String appendInt(StringBuilder sb, int value, String tail) {
        // The int is boxed and appended as decimal text; e.g. sb holding "page ", 3 and "/10"
        // yields page 3/10.
        return appendAndBuild(sb, value, tail);
    }

    public static String appendToString(StringBuilder sb, int value, String tail) {
        return appendAndBuild(sb, value, tail);
    }

    /** Appends a field's value and its closing mark, then the next field's opening. */
    public static StringBuilder appendField(StringBuilder sb, String value, char close, String next) {
        // close is a char, so it is appended as that character, not its number; the open builder
        // is returned so the next field can follow.
        return sb.append(value).append(close).append(next);
    }

    /** Appends the last field's value, its closing mark and the object's end. */
    public static String appendFieldEnd(StringBuilder sb, String value, char close, char end) {
        // Ends the chain started with appendField, returning the finished text while sb keeps it
        // too.
        return sb.append(value).append(close).append(end).toString();
    }

    public static String appendAndClose(StringBuilder sb, String value, char close, char end) {
        return appendFieldEnd(sb, value, close, end);
    }

    // ---------------------------------------------------------------- line wrap: s[start, end) + separator + s[end..]

    public static StringBuilder appendRange(String s, int start, int end, StringBuilder sb, String separator) {
        // Copies s from start up to but excluding end, and throws IndexOutOfBoundsException unless
        // 0 <= start <= end <= s.length(). E.g. s "abcdef", 0, 3 and a newline separator add abc
        // and the newline.
        return sb.append(s, start, end).append(separator);
    }

    public static StringBuilder appendHead(String s, int start, int end, StringBuilder sb, String separator) {
        return appendRange(s, start, end, sb, separator);
    }

    public static StringBuilder appendPart(String s, int start, int end, StringBuilder sb, String separator) {
        return appendRange(s, start, end, sb, separator);
    }

    public static StringBuilder appendSubstring(String s, int start, int end, StringBuilder sb, String separator) {
        return appendRange(s, start, end, sb, separator);
    }

    public static String appendRangeAndBuild(String s, int start, int end, StringBuilder sb, String separator) {
        return appendRange(s, start, end, sb, separator).toString();
    }

    public static int appendLine(String s, int start, int end, StringBuilder sb, String separator) {
        // Returns the builder's total length after the append, not the count just added; e.g. an
        // empty sb, s "abcdef", 0, 3 and a one-character separator give 4.
        return appendRange(s, start, end, sb, separator).length();
    }

    /** Appends s from index from to the head already in sb and returns the whole text. */
    public static String appendFrom(String s, int from, Object head, StringBuilder sb) {
        // s.substring(from) throws when from is negative or above s.length(), and from equal to
        // the length appends nothing. E.g. sb "abc-" and s "abcdef" with from 3 give abc-def.
        return sb.append(s.substring(from)).toString();
    }

    public static String appendTail(String s, int from, Object head, StringBuilder sb) {
        return appendFrom(s, from, head, sb);
    }

    public static String appendRest(String s, int from, Object head, StringBuilder sb) {
        return appendFrom(s, from, head, sb);
    }

    public static String appendRemainder(String s, int from, Object head, StringBuilder sb) {
        return appendFrom(s, from, head, sb);
    }

    public static String appendRemaining(String s, int from, Object head, StringBuilder sb) {
        return appendFrom(s, from, head, sb);
    }

    public static String appendFromAndBuild(String s, int from, String head, StringBuilder sb) {
        return appendFrom(s, from, head, sb);
    }

    // ---------------------------------------------------------------- numbers

    /** (index + shift) * step + base. */
    public static float offset(int index, int shift, int step, int base) {
        // The arithmetic is int and is widened to float only at the end, so a product past the int
        // range wraps first; e.g. index 2, shift 1, step 40, base 10 gives 130.0.
        return (index + shift) * step + base;
    }

    /** height less itemHeight * percent / divisor. */
    public static int adjustHeight(int itemHeight, int percent, int divisor, int height) {
        // Multiplication comes before the integer division, so the removed part truncates toward
        // zero. E.g. itemHeight 50, percent 30, divisor 100 and height 400 give 400 - 1500/100 =
        // 385. A zero divisor throws ArithmeticException.
        return height - itemHeight * percent / divisor;
    }

    // ---------------------------------------------------------------- views and lists

    /** Turns view to degrees over ms milliseconds. */
    public static void rotate(View view, long ms, float degrees) {
        // ViewPropertyAnimator.rotation sets an absolute angle, so calling again with the same
        // degrees leaves the view where it is.
        view.animate().rotation(degrees).setDuration(ms).start();
    }

    public static void rotateTo(View view, int ms, int degrees) {
        // The ints are widened to long and float before forwarding.
        rotate(view, ms, degrees);
    }

    /** Sets bean's target type, adds item to list and returns the next index. */
    public static int appendItem(TargetTrendBean bean, String type, List<TargetTrendBean> list,
                                 TargetTrendBean item, int index, int step) {
        // bean gets the type and item is what goes into list. The result is index + step, e.g. 4
        // and 2 give 6.
        bean.setTargetType(type);
        list.add(item);
        return index + step;
    }

    public static int addAndAdvance(TargetTrendBean bean, String type, List<TargetTrendBean> list,
                                    TargetTrendBean item, int index, int step) {
        return appendItem(bean, type, list, item, index, step);
    }

    /** Sets attr's style, adds item to list and returns a fresh attribute for the next series. */
    public static OriginAttribute addStyledAttribute(OriginAttribute attr, Paint.Style style,
                                                     List<OriginAttribute> list, OriginAttribute item) {
        // Only attr's style changes; the returned OriginAttribute is new and default, for the
        // caller to fill for the next series.
        attr.setStyle(style);
        list.add(item);
        return new OriginAttribute();
    }
}
