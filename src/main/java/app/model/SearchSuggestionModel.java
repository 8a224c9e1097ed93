/*
 * Holds the text of one search suggestion, with a toString that renders it for logging.
 */
package app.model;

public class SearchSuggestionModel {

    public String text;

    @Override
    public String toString() {
        return "SearchSuggestionModel{" +
                "text='" + text + '\'' +
                '}';
    }
}
