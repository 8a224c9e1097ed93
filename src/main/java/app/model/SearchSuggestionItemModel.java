/*
 * Holds the text of one suggestion item; toString prints it under the SearchSuggestionModel label
 * for logging.
 */
package app.model;

public class SearchSuggestionItemModel {

    public String text;

    @Override
    public String toString() {
        return "SearchSuggestionModel{" +
                "text='" + text + '\'' +
                '}';
    }
}
