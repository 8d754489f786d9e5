/*
 * Enumerates expedition categories, each with an icon name and a hook that bumps the matching
 * expedition counter in the statistics component.
 */
package net.prideno.sacrifices.game.event.expedition;

import net.prideno.sacrifices.game.stats.StatisticsComponent;

public enum ExpeditionType {
    Base("chest_ico") {
        // Base and Lore expeditions have no counter of their own, so they leave the statistics
        // unchanged.
        @Override
        protected final void addStats(StatisticsComponent stats) {
        }
    },
    Lore("packlore_ico") {
        @Override
        protected final void addStats(StatisticsComponent stats) {
        }
    },
    Research("packtraining_ico") {
        @Override
        protected final void addStats(StatisticsComponent stats) {
            stats.researchExpeditions += 1;
        }
    },
    Military("packwar_ico") {
        @Override
        protected final void addStats(StatisticsComponent stats) {
            stats.militaryExpeditions += 1;
        }
    },
    Treasure("packrummaging_ico") {
        @Override
        protected final void addStats(StatisticsComponent stats) {
            stats.treasureExpeditions += 1;
        }
    },
    Diplomacy("packdiplomacy_ico") {
        @Override
        protected final void addStats(StatisticsComponent stats) {
            stats.diplomacyExpeditions += 1;
        }
    }
    ;

    public final String icon;

    ExpeditionType(String icon) {
        this.icon = icon;
    }

    /**
     * Each constant overrides this with a final body; it is protected, so only the enum and code
     * in this package can record an expedition's statistics.
     */
    protected abstract void addStats(StatisticsComponent stats);
}
