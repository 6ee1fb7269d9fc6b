/*
 * Lists the chain modes, each carrying a translation key and a flag marking it as placing; isMine
 * is the negation of that flag, so every constant is exactly one of mining or placing, and event
 * handlers branch on these two checks.
 */
package com.vt.vt.chain;

public enum ChainMode {
    // Mining (isPlace = false)
    MINE_FREE("vt.mode.mine_free", false),
    MINE_DOWN("vt.mode.mine_down", false),
    MINE_3X3("vt.mode.mine_3x3", false),
    MINE_LINE("vt.mode.mine_line", false),

    // Placing (isPlace = true)
    PLACE_PLANE("vt.mode.place_plane", true),
    PLACE_SURFACE("vt.mode.place_surface", true),
    PLACE_FILL("vt.mode.place_fill", true),
    PLACE_3X3("vt.mode.place_3x3", true),
    PLACE_LINE("vt.mode.place_line", true);

    private final String translationKey;
    private final boolean isPlace;

    ChainMode(String translationKey, boolean isPlace) {
        this.translationKey = translationKey;
        this.isPlace = isPlace;
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public boolean isPlace() {
        return isPlace;
    }

    public boolean isMine() {
        return !isPlace;
    }
}
