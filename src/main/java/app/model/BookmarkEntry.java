/*
 * Plain data holder for one saved translation. The constructors chain to the four-string form, so
 * every one of them sets word, meaning, src and tgt. user stays 0 and bookmarked stays false
 * unless a constructor that takes them is used.
 */
package app.model;

/**
 * One saved translation: a bookmark, a recent entry or a line of a conversation. Each value is
 * stored once (Gson and the database use these fields); source, target and text are other names
 * for src, tgt and word.
 */
public class BookmarkEntry {
    // The speaking direction of a conversation line, 0 or 1.
    public int user;
    public String word;
    public String meaning;
    public String src;
    public String tgt;
    public boolean bookmarked;

    /**
     * Leaves every field null, 0 or false, for code that fills the fields one by one.
     */
    public BookmarkEntry() {
    }

    public BookmarkEntry(String word, String meaning, String src, String tgt) {
        this.word = word;
        this.meaning = meaning;
        this.src = src;
        this.tgt = tgt;
    }

    public BookmarkEntry(String word, String meaning, String src, String tgt, boolean bookmarked) {
        this(word, meaning, src, tgt);
        this.bookmarked = bookmarked;
    }

    public BookmarkEntry(int user, String word, String meaning, String src, String tgt) {
        this(word, meaning, src, tgt);
        this.user = user;
    }

    public String getSource() {
        return src;
    }

    public void setSource(String source) {
        src = source;
    }

    public String getTarget() {
        return tgt;
    }

    public void setTarget(String target) {
        tgt = target;
    }

    public String getText() {
        return word;
    }
}
