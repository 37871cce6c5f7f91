/*
 * Holds one quote's id, text, author and favorite value in public fields set at construction.
 */
package app.quotes;

public class Quote {
    public int id;
    public String text;
    public String author;
    public String favorite;
    /**
     * Arguments are stored by position: the second goes to text, the third to author and the fifth
     * to favorite.
     */
    public Quote(int quoteId, String verse, String book, String text, String
                  chapterValue) {
        this.id = quoteId;
        this.text = verse;
        this.author = book;
        this.favorite = chapterValue;
    }
}
