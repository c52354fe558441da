/*
 * Stand-in for the consent manager's exception; a() is its reason.
 */
package f.c.a.j;

public class a extends Exception {

    public a(String reason) {
        super(reason);
    }

    public String a() {
        return getMessage();
    }
}
