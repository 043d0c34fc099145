// Stand-in for the tb-emoji keyboard (com.tb.emoji), not served by any registry; written from the app's
// callers. The emoji set, and handlerEmojiText: the text with each known "[token]" shown as its Unicode
// emoji (the text itself keeps the token; unknown tokens stay as they are).
package com.tb.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each token is drawn as a Unicode character by a text span, where the library draws emoji images
 * read from assets; that asset reading is what its declared IOException covers, and nothing here
 * throws it.
 */
public class EmojiUtil {
    private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static final List<Emoji> EMOJIS;

    static {
        String[][] table = {
                {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[偷笑]", "\uD83E\uDD2D"},
                {"[可爱]", "\uD83D\uDE0A"}, {"[色]", "\uD83D\uDE0D"}, {"[得意]", "\uD83D\uDE0E"},
                {"[流泪]", "\uD83D\uDE22"}, {"[大哭]", "\uD83D\uDE2D"}, {"[发怒]", "\uD83D\uDE20"},
                {"[惊讶]", "\uD83D\uDE2E"}, {"[疑问]", "\uD83E\uDD14"}, {"[睡]", "\uD83D\uDE34"},
                {"[强]", "\uD83D\uDC4D"}, {"[弱]", "\uD83D\uDC4E"}, {"[鼓掌]", "\uD83D\uDC4F"},
                {"[爱心]", "\u2764\uFE0F"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[炸弹]", "\uD83D\uDCA3"},
        };
        List<Emoji> list = new ArrayList<>();
        for (String[] row : table) {
            list.add(new Emoji(row[0], row[1]));
        }
        EMOJIS = Collections.unmodifiableList(list);
    }

    private EmojiUtil() {
    }

    public static List<Emoji> getEmojiList() {
        return EMOJIS;
    }

    public static SpannableStringBuilder handlerEmojiText(TextView textView, String content, Context context)
            throws IOException {
        SpannableStringBuilder sb = new SpannableStringBuilder(content == null ? "" : content);
        Matcher m = TOKEN.matcher(sb.toString());
        while (m.find()) {
            for (Emoji emoji : EMOJIS) {
                if (emoji.getContent().equals(m.group())) {
                    sb.setSpan(new TextSpan(emoji.getUnicode()), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
            }
        }
        return sb;
    }

    /** Shows other text in place of the spanned text. */
    private static final class TextSpan extends ReplacementSpan {
        private final String shown;

        TextSpan(String shown) {
            this.shown = shown;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            return Math.round(paint.measureText(shown));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            canvas.drawText(shown, x, y, paint);
        }
    }
}
