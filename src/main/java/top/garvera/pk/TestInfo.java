/*
 * Holds a name and a password as public, mutable string fields.
 */
package top.garvera.pk;

public class TestInfo {
    public String name;
    public String pwd;
}
