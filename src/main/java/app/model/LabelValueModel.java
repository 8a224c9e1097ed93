/*
 * Label, value and hint strings; a hint of Y marks a document row as expandable in
 * ExpandableDocumentClickHandler.
 */
package app.model;

public class LabelValueModel {

    public String label, value, hint;

    public LabelValueModel(String label, String value, String extra, String hint) {
        this.label = label;
        this.value = value;
        this.hint = hint;
    }
}
