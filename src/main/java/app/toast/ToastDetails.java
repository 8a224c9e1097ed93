/*
 * Toast settings; -1 for gravity or duration means not set.
 */
package app.toast;

public class ToastDetails {
    public String text;
    public int gravity = -1;
    public int duration = -1;
    public boolean error = false;
}
