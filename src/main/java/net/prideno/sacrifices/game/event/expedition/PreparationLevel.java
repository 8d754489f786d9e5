/*
 * Defines the three preparation tiers for an expedition, each with a UI style name and the supply
 * cost it writes into a given component.
 */
package net.prideno.sacrifices.game.event.expedition;

import net.prideno.sacrifices.game.production.SuppliesComponent;

public enum PreparationLevel {
    Weak("expedition_prep1") {
        @Override
        public final void computeCost(SuppliesComponent supplies) {
        }
    },
    Normal("expedition_prep2") {
        @Override
        public final void computeCost(SuppliesComponent supplies) {
            supplies.food = 50;
            supplies.herbs = 50;
        }
    },
    High("expedition_prep3") {
        @Override
        public final void computeCost(SuppliesComponent supplies) {
            supplies.food = 100;
            supplies.herbs = 100;
            supplies.wood = 10;
        }
    };

    public static final PreparationLevel[] All = values();

    public final String style;

    PreparationLevel(String style) {
        this.style = style;
    }

    public abstract void computeCost(SuppliesComponent supplies);
}
