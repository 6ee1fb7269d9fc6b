// Stand-in for Minecraft's Language: the current key-to-text table.
package net.minecraft.locale;

public abstract class Language {
    private static Language instance;

    /**
     * Null until inject is called, unlike Minecraft, which starts with its default English table.
     */
    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public abstract String getOrDefault(String key, String defaultValue);
}
