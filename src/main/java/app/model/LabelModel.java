/*
 * Plain holder of four strings (label, value, hint and extra), all null until assigned.
 */
package app.model;

public class LabelModel {

    public String label, value, hint, extra;
}
