/*
 * Names the four trainable skills, and each constant binds the generic training steps to that
 * skill's own fields. TrainingSystem reads the level with getSkill and raises it with
 * incrementSkill and addStats when a session finishes. It calls addMaxStats once the level reaches
 * its cap, so one loop serves every skill without a switch.
 */
package net.prideno.sacrifices.game.training;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.stats.SkillsComponent;
import net.prideno.sacrifices.game.stats.StatisticsComponent;

public enum SkillTraining implements Localizable {
    
    /**
     * Each constant body touches only its own skill field and its two statistics counters. Because
     * the four methods are abstract, every constant must override all of them.
     */
    Strength(){

        @Override
        protected final int getSkill(SkillsComponent s) {
            return s.strength;
        }

        @Override
        protected final void incrementSkill(SkillsComponent s) {
            s.strength++;
        }

        @Override
        protected final void addStats(StatisticsComponent s) {
            s.teachStrength++;
        }

        @Override
        protected final void addMaxStats(StatisticsComponent s) {
            s.teachMaxStrength++;
        }
    },
    Dexterity(){

        @Override
        protected final int getSkill(SkillsComponent s) {
            return s.dexterity;
        }

        @Override
        protected final void incrementSkill(SkillsComponent s) {
            s.dexterity++;
        }

        @Override
        protected final void addStats(StatisticsComponent s) {
            s.teachDexterity++;
        }

        @Override
        protected final void addMaxStats(StatisticsComponent s) {
            s.teachMaxDexterity++;
        }
    },
    Intelligence(){

        @Override
        protected final int getSkill(SkillsComponent s) {
            return s.intelligence;
        }

        @Override
        protected final void incrementSkill(SkillsComponent s) {
            s.intelligence++;
        }

        @Override
        protected final void addStats(StatisticsComponent s) {
            s.teachIntelligence++;
        }

        @Override
        protected final void addMaxStats(StatisticsComponent s) {
            s.teachMaxIntelligence++;
        }
    },
    Stamina(){

        @Override
        protected final int getSkill(SkillsComponent s) {
            return s.stamina;
        }

        @Override
        protected final void incrementSkill(SkillsComponent s) {
            s.stamina++;
        }

        @Override
        protected final void addStats(StatisticsComponent s) {
            s.teachStamina++;
        }

        @Override
        protected final void addMaxStats(StatisticsComponent s) {
            s.teachMaxStamina++;
        }
    };
    
    private final String key;
    
    SkillTraining() {
        // The key is the lowercased constant name, for example "stamina".
        this.key = name().toLowerCase(Locale.ROOT);
    }
    
    /**
     * Returns the trainee's current level in this skill, which TrainingSystem uses as the index
     * into its duration table.
     */
    protected abstract int getSkill(SkillsComponent s);
    protected abstract void incrementSkill(SkillsComponent s);
    /**
     * Counts one completed level for this skill in the game-wide teaching statistics.
     */
    protected abstract void addStats(StatisticsComponent s);
    /**
     * Counts one more trainee who has reached the maximum level in this skill.
     */
    protected abstract void addMaxStats(StatisticsComponent s);

    @Override
    public String translationKey() {
        return key;
    }
}
