package b0.a.a.a;

/**
 * An entry matched by b0.a.a.a.l.a; d is its regular expression.
 */
public class j {
    public String d;
}
