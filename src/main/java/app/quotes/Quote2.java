package app.quotes;

/**
 * The constructor stores verse, book and chapterValue as text, author and favorite flag; text is
 * not stored.
 */
public class Quote2 {
    public int quoteId;
    public String quoteText;
    public String author;
    public String favoriteFlag;
    public Quote2(int quoteId, String verse, String book, String text, String
                  chapterValue) {
        this.quoteId = quoteId;
        this.quoteText = verse;
        this.author = book;
        this.favoriteFlag = chapterValue;
    }
}
