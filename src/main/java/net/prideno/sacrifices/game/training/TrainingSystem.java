/*
 * Advances skill training: each training site teaches one skill to the workers assigned to its
 * slot, counting down per-trainee timers kept in each TraineeComponent. When a timer runs out the
 * skill level rises. Buffered updates apply level-ups and notifications, while fast-forwarding
 * only counts down and holds finished timers just above zero until a buffered update completes
 * them. Each pass also records the shortest remaining time on the site's TrainingComponent. On
 * dispose, a timed event with a localized teaser is tracked through SacrificesGame for each
 * unfinished training.
 */
package net.prideno.sacrifices.game.training;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectFloatMap;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.SkillsComponent;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class TrainingSystem extends BufferedFastForwardableSystem implements Disposable {

    /**
     * Seconds needed to gain the next level, indexed by the current level: level 1 needs 900 s (15
     * min), level 4 needs 5400 s and level 9 needs 54000 s.
     */
    private static final float[] SkillIncrementTime = new float[]{
        Float.NaN,
        15f * 60f,
        30f * 60f,
        45f * 60f,
        1.5f * 3600f,
        3f * 3600f,
        6f * 3600f,
        9f * 3600f,
        12f * 3600f,
        15f * 3600f
    };
    /**
     * Equals the table length, 10, and a level of 10 or more counts as maxed.
     */
    private static final int MaxSkillLevel = SkillIncrementTime.length;
    
    private final ImmutableArray<Entity> trainers;
    
    public TrainingSystem(GameWorld w, float interval) {
        super(w, interval);
        trainers = w.getEntities(Families.Training);
    }

    @Override
    public void updateBuffered(float deltaTime) {
        // Passing true means finished timers raise the skill and send notifications.
        update(deltaTime, true);
    }

    @Override
    public void fastForward(float deltaTime) {
        // Passing false means timers still count down but no level is gained.
        update(deltaTime, false);
    }
    
    @Override
    public void dispose() {
        // Schedule a teaser for each training still in progress
        SacrificesGame sacrifices = SacrificesGame.instance;
        // Nothing is scheduled when notifications are disabled in settings.
        if (sacrifices.settings.isNotificationsEnabled()) {
            GameStateSystem g = game.state;
            String playerName = g.getPlayerName();
            PlayerTitle playerTitle = g.getPlayerTitle();
            for (Entity trainer : trainers) {
                SkillTraining training = ComponentMappers.Training.get(trainer).skill;
                Entity targetSkill = ComponentMappers.Assignation.get(trainer).assignation;
                for (Entity trainee : game.mission.getAssigneds(targetSkill)) {
                    if (trainee != null && ComponentMappers.Name.get(trainee) != null) {
                        TraineeComponent trainerComponent = ComponentMappers.Trainee.get(trainee);
                        if (trainerComponent != null) {
                            // The default is 0 for a skill never started, so those trainees get no
                            // event.
                            float currentSkillTimeLeft = trainerComponent.times.get(training, 0f);
                            if (currentSkillTimeLeft > 0f) {
                                // Remaining seconds become an absolute wall-clock time in
                                // milliseconds, so 90.5 s left schedules the event 90500 ms from
                                // now.
                                long time = (long)(currentSkillTimeLeft * 1000) + System.currentTimeMillis();
                                Translator localization = SacrificesGame.instance.localization;
                                String teacherName = StatsSystem.getName(trainee);
                                sacrifices.trackEvent(time, localization.format("game.teaser.training", new Object[]{localization.titledName(playerName, playerTitle), teacherName}));
                            }
                        }
                    }
                }
            }
        }
    }
    
    private void update(float deltaTime, boolean incrementSkills) {
        // Training systems
        for (Entity training : trainers) {
            
            // Get skill to train
            TrainingComponent trainingComponent = ComponentMappers.Training.get(training);
            SkillTraining skill = trainingComponent.skill;
            
            // Slot reference
            Entity slot = ComponentMappers.Assignation.get(training).assignation;
            
            // Loop through every progress, finding min time left
            float minTimeLeft = Float.MAX_VALUE;

            // Loop through every trainee
            TraineeComponent traineeComponent;
            MissionSystem mission = game.mission;
            for (Entity author : mission.getAssigneds(slot)) {
                
                // Safeguard
                if (author == null) {
                    continue;
                }
                
                // Get trainee component
                traineeComponent = ComponentMappers.Trainee.get(author);
                
                // Safeguard
                if (traineeComponent == null || game.death.isDead(author)) {
                    // Workers who lost their trainee data or died are taken off the slot instead
                    // of being trained.
                    mission.unassignWorker(author);
                    continue;
                }
                
                // Get current progress
                ObjectFloatMap<SkillTraining> times = traineeComponent.times;
                // -52 stands for no entry yet, so one lookup tells a new trainee from one already
                // in progress.
                float currentSkillTimeLeft = times.get(skill, -52f);
                
                // Did author just start training?
                if (currentSkillTimeLeft == -52f) {
                    // Set session time to right value
                    int skillLevel = skill.getSkill(ComponentMappers.Skills.get(author));
                    // A first sighting only sets the session length, with no countdown this pass,
                    // and a trainee already at level 10 or above gets 0.
                    currentSkillTimeLeft = skillLevel >= MaxSkillLevel ? 0f : SkillIncrementTime[skillLevel];
                } else {
                
                    // Decrement
                    currentSkillTimeLeft -= deltaTime;

                    // Check if training is complete
                    if (currentSkillTimeLeft <= 0f) {
                        
                        if (incrementSkills) {
                            SkillsComponent skillComponent = ComponentMappers.Skills.get(author);

                            // Is author still able to improve?
                            if (skill.getSkill(skillComponent) < MaxSkillLevel) {
                                StatisticsComponent statsComponent = game.statistics.getStatistics();

                                // Complete training and increment corresponding skills
                                skill.incrementSkill(skillComponent);
                                skill.addStats(statsComponent);

                                // Is author still able to improve after incrementation?
                                int skillLevel = skill.getSkill(skillComponent);
                                if (skillLevel < MaxSkillLevel) {

                                    // Update current training duration to next skill level to acquire
                                    currentSkillTimeLeft += SkillIncrementTime[skillLevel];

                                    // Notify success
                                    game.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.Training)
                                        .weight(NotificationWeight.Light).target(author).payload(skill)
                                        .scope(NotificationScope.GlobalTemporary).scope(NotificationScope.LocalTemporary).end());

                                } else {

                                    // Increment general abilities statistics
                                    skill.addMaxStats(statsComponent);
                                    statsComponent.teachMaxAnything++;

                                    // Notify total success
                                    game.notification.submitNotification(NotificationBuilder.begin(NotificationType.MaxTraining)
                                        .weight(NotificationWeight.Medium).target(author).payload(skill)
                                        .scope(NotificationScope.GlobalTemporary).scope(NotificationScope.LocalPermanent).end());

                                    // Remove author from whole training
                                    mission.removeCurrentMission(author);

                                    // Reset planned duration
                                    currentSkillTimeLeft = 0f;
                                }
                            }
                        } else {
                            // During fast-forward a finished timer is parked at 0.01 s. The next
                            // buffered update subtracts its delta, reaches 0 or below, and applies
                            // the level-up then.
                            currentSkillTimeLeft = 0.01f;
                        }
                    }

                }

                // Negative times, left when a capped trainee's timer ran out, do not lower the
                // site minimum.
                if (currentSkillTimeLeft >= 0f) {
                    // Update min time left
                    minTimeLeft = Math.min(minTimeLeft, currentSkillTimeLeft);
                }

                // Written back on every pass, including the first sighting, so the sentinel is
                // replaced by a real time.
                times.put(skill, currentSkillTimeLeft);
            }

            // Save min time left
            if (minTimeLeft == Float.MAX_VALUE) {
                minTimeLeft = 0f;
            }
            // Trainees with 120 s and 40 s left give the site 40, and a site with no eligible
            // trainees gets 0.
            trainingComponent.timeLeft = minTimeLeft;
        }
    }
    
    public boolean isMaxLevel(Entity trainee, SkillTraining skill) {
        SkillsComponent skills = ComponentMappers.Skills.get(trainee);
        // A trainee without a skills component is treated as maxed.
        return skills == null || skill.getSkill(skills) >= MaxSkillLevel;
    }
}
