/*
 * Holds one integer constant, splashThemeId, for other code to read at compile time.
 */
package app.resources;

public final class ThemeIds {
    public static final int splashThemeId = 2131755134;
}
