/*
 * Enumerates the steps of lore chains: each constant names a chain key, its 1-based position in
 * that chain and a rarity. Callers pass a map from chain key to the number of steps already done.
 * A step is offered only when it is the next one in its chain, and it counts as done once progress
 * reaches it.
 */
package net.prideno.sacrifices.game.event.expedition;

import com.badlogic.gdx.utils.ObjectIntMap;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.rarity.Rarity;

public enum ExpeditionStory implements Localizable {
    AHugeJaguar1("lore-jaguar", 1, Rarity.Common),
    AHugeJaguar2("lore-jaguar", 2, Rarity.Uncommon),
    AHugeJaguar3("lore-jaguar", 3, Rarity.Uncommon),
    AHugeJaguar4("lore-jaguar", 4, Rarity.Epic),
    AHugeJaguar5("lore-jaguar", 5, Rarity.Epic);

    public static final ExpeditionStory[] All = values();

    private final String loreKey;
    private final int loreIndex;
    private final Rarity level;
    private final String key;

    ExpeditionStory(String loreKey, int loreIndex, Rarity level) {
        this.loreKey = loreKey;
        this.loreIndex = loreIndex;
        this.level = level;
        this.key = name().toLowerCase(Locale.ROOT);
    }

    public String loreKey() {
        return loreKey;
    }

    public int loreIndex() {
        return loreIndex;
    }

    public Rarity level() {
        return level;
    }

    public boolean isAvailable(ObjectIntMap<String> loreProgression) {
        // A missing key counts as 0, so step 1 is available from the start; with progress 2, only
        // step 3 is available, while steps 1 and 2 count as completed.
        return loreProgression.get(loreKey, 0) == loreIndex - 1;
    }

    public boolean isCompleted(ObjectIntMap<String> loreProgression) {
        return loreProgression.get(loreKey, 0) >= loreIndex;
    }

    @Override public String translationKey() {
        return key;
    }
}
