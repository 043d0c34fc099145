// Stand-in for the tb-emoji keyboard (com.tb.emoji), not served by any registry; written from the app's
// callers. One emoji: its text token (e.g. "[微笑]", what goes into the text and to the server) and the
// Unicode character shown for it.
package com.tb.emoji;

public class Emoji {
    private final String content;
    private final String unicode;

    public Emoji(String content, String unicode) {
        this.content = content;
        this.unicode = unicode;
    }

    public String getContent() {
        return content;
    }

    public String getUnicode() {
        return unicode;
    }
}
