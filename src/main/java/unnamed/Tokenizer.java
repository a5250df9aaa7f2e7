package unnamed;

import java.util.StringTokenizer;

/**
 * Splits text at any of the delimiter characters.
 */
public class Tokenizer extends StringTokenizer {
    public Tokenizer(String text, String delimiters) {
        super(text, delimiters);
    }

    public Tokenizer(String text, String delimiters, boolean returnDelimiters) {
        super(text, delimiters, returnDelimiters);
    }
}
