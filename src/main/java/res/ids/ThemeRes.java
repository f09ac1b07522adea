/*
 * Exposes a single int constant, which compilers inline into referencing classes.
 */
package res.ids;

public final class ThemeRes {
    public static final int themeResId = 2131623936;
}
