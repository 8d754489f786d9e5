/*
 * Lists the dances a totem can perform, each paired with a technology it needs (null for Faith)
 * and a menu icon key.
 */
package net.prideno.sacrifices.game.totem;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.tech.Technology;

public enum TotemDance implements Localizable {

    Faith(null, "menu-ig_dance-faith"),
    Resources(Technology.Mysticism, "menu-ig_dance-resources"),
    Fight(Technology.Dogma, "menu-ig_dance-weapons"),
    Fertility(Technology.SacredArts, "menu-ig_dance-fertility");
    
    /**
     * Cached once, since values() allocates a fresh copy on every call.
     */
    public static final TotemDance[] All = values();

    public final Technology techNeeded;
    
    private final String key;
    private final String icon;

    TotemDance(Technology techNeeded, String icon) {
        // The translation key is the lowercased constant name, so Fertility gives "fertility".
        this.key = name().toLowerCase(Locale.ROOT);
        this.techNeeded = techNeeded;
        this.icon = icon;
    }

    @Override
    public final String translationKey() {
        return key;
    }
    
    public final String icon() {
        return icon;
    }
}
