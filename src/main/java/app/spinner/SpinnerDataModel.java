/*
 * Plain holder for a spinner entry's display name and id; toString prints both, in quotes.
 */
package app.spinner;

public class SpinnerDataModel {

    public String name;
    public String id;

    @Override
    public String toString() {
        return "SpinnerDataModel{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
