/*
 * Static factories that assemble mission task trees from pooled task objects. A static initializer
 * registers a NamedPool for every task class with libGDX Pools. Each factory obtains an instance
 * from its registered pool and records that pool on the task. Entity tasks then get their owner,
 * and the factory copies its arguments onto the task before returning it. Callers combine the
 * results through containers such as sequence, loop and parallel. The path, waitSome, go and
 * stance helpers are built on top of the simpler factories.
 */
package net.prideno.sacrifices.game.ai.tasks;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.ai.fma.Formation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Predicate;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.mission.TaskMission;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;
import net.prideno.sacrifices.game.mission.task.Always;
import net.prideno.sacrifices.game.mission.task.ExecuteCode;
import net.prideno.sacrifices.game.mission.task.Loop;
import net.prideno.sacrifices.game.mission.task.Parallel;
import net.prideno.sacrifices.game.mission.task.PooledEntityTask;
import net.prideno.sacrifices.game.mission.task.PooledTask;
import net.prideno.sacrifices.game.mission.task.RefreshMission;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;
import net.prideno.sacrifices.game.mission.task.TaskStatus;
import net.prideno.sacrifices.game.mission.task.TimeBufferedUntil;
import net.prideno.sacrifices.game.mission.task.Timed;
import net.prideno.sacrifices.game.mission.task.Until;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.utils.NamedPool;

/**
 * Helper class for fast task creation
 */
public class Tasks {

    static {
        // Runs once, when Tasks is first initialized, so these pools are in place before any
        // factory calls Pools.get. Without a registration, Pools.get would fall back to a default
        // pool of its own for that class.
        Pools.set(Sequence.class, new NamedPool<Sequence>(Sequence.class) {
            @Override
            public final Sequence createNew() {
                return new Sequence();
            }
        });
        Pools.set(Loop.class, new NamedPool<Loop>(Loop.class) {
            @Override
            public final Loop createNew() {
                return new Loop();
            }
        });
        Pools.set(Parallel.class, new NamedPool<Parallel>(Parallel.class) {
            @Override
            public final Parallel createNew() {
                return new Parallel();
            }
        });

        Pools.set(Until.class, new NamedPool<Until>(Until.class) {
            @Override
            public final Until createNew() {
                return new Until();
            }
        });

        Pools.set(TimeBufferedUntil.class, new NamedPool<TimeBufferedUntil>(TimeBufferedUntil.class) {
            @Override
            public final TimeBufferedUntil createNew() {
                return new TimeBufferedUntil();
            }
        });

        Pools.set(Always.class, new NamedPool<Always>(Always.class) {
            @Override
            public final Always createNew() {
                return new Always();
            }
        });
        Pools.set(Timed.class, new NamedPool<Timed>(Timed.class) {
            @Override
            public final Timed createNew() {
                return new Timed();
            }
        });

        Pools.set(ExecuteCode.class, new NamedPool<ExecuteCode>(ExecuteCode.class) {
            @Override
            public final ExecuteCode createNew() {
                return new ExecuteCode();
            }
        });
        Pools.set(RefreshMission.class, new NamedPool<RefreshMission>(RefreshMission.class) {
            @Override
            public final RefreshMission createNew() {
                return new RefreshMission();
            }
        });

        Pools.set(Attach.class, new NamedPool<Attach>(Attach.class) {
            @Override
            public final Attach createNew() {
                return new Attach();
            }
        });
        Pools.set(Be.class, new NamedPool<Be>(Be.class) {
            @Override
            public final Be createNew() {
                return new Be();
            }
        });
        Pools.set(Build.class, new NamedPool<Build>(Build.class) {
            @Override
            public final Build createNew() {
                return new Build();
            }
        });
        Pools.set(Chase.class, new NamedPool<Chase>(Chase.class) {
            @Override
            public final Chase createNew() {
                return new Chase();
            }
        });
        Pools.set(CircleAround.class, new NamedPool<CircleAround>(CircleAround.class) {
            @Override
            public final CircleAround createNew() {
                return new CircleAround();
            }
        });
        Pools.set(Face.class, new NamedPool<Face>(Face.class) {
            @Override
            public final Face createNew() {
                return new Face();
            }
        });
        Pools.set(FaceDirection.class, new NamedPool<FaceDirection>(FaceDirection.class) {
            @Override
            public final FaceDirection createNew() {
                return new FaceDirection();
            }
        });
        Pools.set(FacePosition.class, new NamedPool<FacePosition>(FacePosition.class) {
            @Override
            public final FacePosition createNew() {
                return new FacePosition();
            }
        });
        Pools.set(Flee.class, new NamedPool<Flee>(Flee.class) {
            @Override
            public final Flee createNew() {
                return new Flee();
            }
        });
        Pools.set(FollowPath.class, new NamedPool<FollowPath>(FollowPath.class) {
            @Override
            public final FollowPath createNew() {
                return new FollowPath();
            }
        });
        Pools.set(Freeze.class, new NamedPool<Freeze>(Freeze.class) {
            @Override
            public final Freeze createNew() {
                return new Freeze();
            }
        });
        Pools.set(Go.class, new NamedPool<Go>(Go.class) {
            @Override
            public final Go createNew() {
                return new Go();
            }
        });
        Pools.set(JoinFormation.class, new NamedPool<JoinFormation>(JoinFormation.class) {
            @Override
            public final JoinFormation createNew() {
                return new JoinFormation();
            }
        });
        Pools.set(TakeStance.class, new NamedPool<TakeStance>(TakeStance.class) {
            @Override
            public final TakeStance createNew() {
                return new TakeStance();
            }
        });
        Pools.set(Teardown.class, new NamedPool<Teardown>(Teardown.class) {
            @Override
            public final Teardown createNew() {
                return new Teardown();
            }
        });
        Pools.set(TeleportBy.class, new NamedPool<TeleportBy>(TeleportBy.class) {
            @Override
            public final TeleportBy createNew() {
                return new TeleportBy();
            }
        });
        Pools.set(TeleportTo.class, new NamedPool<TeleportTo>(TeleportTo.class) {
            @Override
            public final TeleportTo createNew() {
                return new TeleportTo();
            }
        });
        Pools.set(TimedFreeze.class, new NamedPool<TimedFreeze>(TimedFreeze.class) {
            @Override
            public final TimedFreeze createNew() {
                return new TimedFreeze();
            }
        });

        Pools.set(FreeStuff.class, new NamedPool<FreeStuff>(FreeStuff.class) {
            @Override
            public final FreeStuff createNew() {
                return new FreeStuff();
            }
        });

    }

    /**
     * Takes an instance from the pool registered for the class and records that same pool on the
     * task, so the task can later be returned to where it came from.
     */
    private static <T extends PooledTask> T task(Class<T> type) {
        Pool<T> pool = Pools.get(type);
        T task = pool.obtain();
        task.setPool(pool);
        return task;
    }

    /**
     * The owner is set after the pooled instance is obtained; TakeStance relies on this call to
     * cache its stance component.
     */
    private static <T extends PooledEntityTask> T task(Class<T> type, Entity owner) {
        T task = task(type);
        task.setOwner(owner);
        return task;
    }

    /**
     * Sequence, loop and parallel are returned empty, and the caller adds the children.
     */
    public static Sequence sequence() {
        return task(Sequence.class);
    }

    public static Loop loop() {
        return task(Loop.class);
    }

    public static Parallel parallel() {
        return task(Parallel.class);
    }

    /**
     * The lazy flag is not set here, so the Until keeps whatever value it has after its reset.
     */
    public static Until until(Predicate<Void> condition, Task wrapped) {
        Until task = task(Until.class);
        task.setCondition(condition);
        task.setWrapped(wrapped);

        return task;
    }

    /**
     * Same as the two-argument until, but builds a TimeBufferedUntil that also receives a
     * duration.
     */
    public static TimeBufferedUntil until(Predicate<Void> condition, float duration, Task wrapped) {
        TimeBufferedUntil task = task(TimeBufferedUntil.class);
        task.setCondition(condition);
        task.setDuration(duration);
        task.setWrapped(wrapped);

        return task;
    }

    public static Until until(Predicate<Void> condition, Task wrapped, boolean lazy) {
        Until task = task(Until.class);
        task.setCondition(condition);
        task.setWrapped(wrapped);
        task.setLazy(lazy);

        return task;
    }

    /**
     * Wraps a task in an Always configured with Success; running below does the same with Running.
     */
    public static Always success(Task wrapped) {
        Always task = task(Always.class);
        task.setWrapped(wrapped);
        task.setStatus(TaskStatus.Success);

        return task;
    }

    public static Always running(Task wrapped) {
        Always task = task(Always.class);
        task.setWrapped(wrapped);
        task.setStatus(TaskStatus.Running);

        return task;
    }

    public static Timed timed(Task wrapped, float duration) {
        Timed task = task(Timed.class);
        task.setWrapped(wrapped);
        task.setDuration(duration);

        return task;
    }

    public static Timed timedRandom(Task wrapped, float maxDuration) {
        // MathUtils.random(float) picks a value from 0 up to the given bound; for example, a
        // maxDuration of 4 gives a duration somewhere between 0 and 4.
        return timed(wrapped, MathUtils.random(maxDuration));
    }

    /**
     * Builds a move task where the entity steers alone without taking care of
     * possible obstacles.
     */
    public static Go goNoCollision(Entity entity, float x, float y) {
        // The entity must have a SteerableComponent. The default tolerance is 1.5 times the
        // bounding radius, so a radius of 2 gives a tolerance of 3.
        SteerableComponent steerableComp = ComponentMappers.Steerable.get(entity);
        return goNoCollision(entity, x, y, steerableComp.steerable.getBoundingRadius() * 1.5f);
    }

    public static Go goNoCollision(Entity entity, float x, float y, float tolerance) {
        // Without enablePhysics, the Go steers straight toward the target, and nothing here hands
        // it the game's physics.
        Go task = task(Go.class, entity);
        task.setTarget(x, y);
        task.setTolerance(tolerance);

        return task;
    }

    public static Go goNoCollision(Entity entity, Vector2 target) {
        SteerableComponent steerableComp = ComponentMappers.Steerable.get(entity);
        // Same default tolerance of 1.5 bounding radii as the x/y overload.
        return goNoCollision(entity, target, steerableComp.steerable.getBoundingRadius() * 1.5f);
    }

    public static Go goNoCollision(Entity entity, Vector2 target, float tolerance) {
        Go task = task(Go.class, entity);
        task.setTarget(target);
        task.setTolerance(tolerance);

        return task;
    }

    /**
     * Builds a move task where the entity steers but also takes care of
     * possible obstacles.
     */
    public static Task go(GameWorld game, Entity entity, float x, float y, float tolerance) {
        Go go = goNoCollision(entity, x, y, tolerance);
        // Differs from goNoCollision only in passing the game's physics to the Go.
        go.enablePhysics(game.physics);
        return go;
    }

    /**
     * Builds a move task where the entity steers but also takes care of
     * possible obstacles.
     */
    public static Task go(GameWorld game, Entity entity, Vector2 target) {
        SteerableComponent steerableComp = ComponentMappers.Steerable.get(entity);
        // The default tolerance here is 2.5 bounding radii, looser than the 1.5 used without
        // collision; a radius of 2 gives 5.
        return go(game, entity, target, steerableComp.steerable.getBoundingRadius() * 2.5f);
    }

    public static Task go(GameWorld game, Entity entity, Vector2 target, float tolerance) {
        Go go = goNoCollision(entity, target, tolerance);
        go.enablePhysics(game.physics);
        return go;
    }

    @Deprecated
    public static Chase chase(GameWorld game, Entity entity, Vector2 target, float tolerance) {
        Chase task = task(Chase.class, entity);
        task.setTarget(target);
        task.setTolerance(tolerance);
        // Chase, circle, flee and joinFormation each take the collision proximity that the game's
        // physics provides for this entity.
        task.setProximity(game.physics.getCollisionProximity(entity));

        return task;
    }

    public static Be be(Entity entity, Vector2 target, float tolerance) {
        // Only a target and a tolerance are set on Be; no proximity is given.
        Be task = task(Be.class, entity);
        task.setTarget(target);
        task.setTolerance(tolerance);

        return task;
    }

    public static CircleAround circle(GameWorld game, Entity entity, Vector2 target, float tolerance) {
        CircleAround task = task(CircleAround.class, entity);
        task.setCircle(target, tolerance);
        task.setProximity(game.physics.getCollisionProximity(entity));

        return task;
    }

    /**
     * This variant sets no proximity, unlike circle, and takes the center as separate coordinates.
     */
    public static CircleAround circleNoCollision(Entity entity, float xTarget, float yTarget, float tolerance) {
        CircleAround task = task(CircleAround.class, entity);
        task.setCircle(xTarget, yTarget, tolerance);

        return task;
    }

    public static Flee flee(GameWorld game, Entity entity, Vector2 escape) {
        Flee task = task(Flee.class, entity);
        task.setTarget(escape);
        task.setProximity(game.physics.getCollisionProximity(entity));

        return task;
    }

    public static TeleportBy teleportBy(Entity entity, float x, float y) {
        // The x and y values are stored as given on the TeleportBy.
        TeleportBy task = task(TeleportBy.class, entity);
        task.setX(x);
        task.setY(y);
        return task;
    }

    public static TeleportTo teleportTo(Entity entity, float x, float y) {
        TeleportTo task = task(TeleportTo.class, entity);
        task.setX(x);
        task.setY(y);
        return task;
    }

    public static TeleportTo teleportTo(Entity entity, Vector2 v) {
        // Only the vector's current x and y are read, so later changes to v do not affect the
        // task.
        return teleportTo(entity, v.x, v.y);
    }

    public static TakeStance forceStance(Entity entity, StanceBuilder builder) {
        TakeStance task = stance(entity, builder);
        // A forced stance frees the previous stance on its first update, without waiting for that
        // stance to finish exiting.
        task.setForce(true);
        return task;
    }

    public static TakeStance stance(Entity entity, StanceBuilder builder) {
        TakeStance task = task(TakeStance.class, entity);
        task.setStanceBuilder(builder);
        return task;
    }

    public static JoinFormation joinFormation(GameWorld game, Entity entity, Formation<Vector2> formationPattern) {
        JoinFormation task = task(JoinFormation.class, entity);
        task.setFormation(formationPattern);
        task.setProximity(game.physics.getCollisionProximity(entity));
        return task;
    }

    public static Freeze freeze(Entity entity) {
        // With no status given, the freeze reports Running.
        return freeze(entity, TaskStatus.Running);
    }

    public static Freeze freeze(Entity entity, TaskStatus status) {
        Freeze task = task(Freeze.class, entity);
        task.setConstantStatus(status);

        return task;
    }

    public static TimedFreeze freeze(Entity entity, float duration) {
        // Always Running, with the duration stored on the TimedFreeze.
        TimedFreeze task = task(TimedFreeze.class, entity);
        task.setConstantStatus(TaskStatus.Running);
        task.setDuration(duration);

        return task;
    }

    public static TimedFreeze freezeRandom(Entity entity, float maxDuration) {
        // The duration is drawn the same way as in timedRandom, from 0 up to maxDuration.
        return freeze(entity, MathUtils.random(maxDuration));
    }

    public static Sequence path(GameWorld game, Entity entity, Array<Vector2> points, float tolerance, boolean loop) {
        final int nbPoints = points.size;
        // Loop can be stored as a Sequence, so a single container variable covers both cases. An
        // empty points array yields an empty container.
        Sequence ret = loop ? loop() : sequence();
        for (int i = 0; i < nbPoints; i++) {
            // Each point gets its own Go, with collision handling and the same tolerance.
            ret.add(go(game, entity, points.get(i), tolerance));
        }
        return ret;
    }

    public static Sequence pathNoCollision(Entity entity, Array<Vector2> points, float tolerance, boolean loop) {
        final int nbPoints = points.size;
        Sequence ret = loop ? loop() : sequence();
        for (int i = 0; i < nbPoints; i++) {
            // The same as path, but uses goNoCollision for each point.
            ret.add(goNoCollision(entity, points.get(i), tolerance));
        }
        return ret;
    }

    public static Task waitSome(GameWorld game, Entity entity, TaskMission mission, float duration) {
        // The entity freezes as Running for the given duration, and then the mission is refreshed
        // for that entity.
        return sequence().then(timed(freeze(entity, TaskStatus.Running), duration)).then(
                refresh(game, mission, entity));
    }

    public static Build build(Entity entity, Entity structure) {
        Build task = task(Build.class, entity);
        task.setTarget(structure);
        return task;
    }

    public static Teardown teardown(Entity entity, Entity structure) {
        Teardown task = task(Teardown.class, entity);
        task.setTarget(structure);
        return task;
    }

    public static RefreshMission refresh(GameWorld game, TaskMission mission) {
        // RefreshMission has no owner, so it is taken through the ownerless task factory.
        RefreshMission refresh = task(RefreshMission.class);
        refresh.setGame(game);
        refresh.setMission(mission);
        return refresh;
    }

    public static RefreshMission refresh(GameWorld game, TaskMission mission, Entity assignee) {
        RefreshMission refresh = refresh(game, mission);
        // Adds an assignee on top of the two-argument refresh.
        refresh.setAssignee(assignee);
        return refresh;
    }

    public static ExecuteCode exec(Runnable runnable) {
        ExecuteCode exec = task(ExecuteCode.class);
        exec.setRunnable(runnable);

        return exec;
    }

    public static ExecuteCode execAsync(Runnable runnable) {
        ExecuteCode exec = exec(runnable);
        // Identical to exec except that sync is set to false.
        exec.setSync(false);

        return exec;
    }

    public static Face face(Entity owner, Entity target) {
        Face branch = task(Face.class, owner);
        branch.setTarget(target);

        return branch;
    }

    public static FacePosition face(Entity owner, Vector2 target) {
        FacePosition branch = task(FacePosition.class, owner);
        branch.setTarget(target);

        return branch;
    }

    public static FaceDirection face(Entity owner, float direction) {
        // Angles from 90 inclusive to 270 exclusive map to true. For example, 180 gives true,
        // while 45 and 270 give false. Values outside 0 to 360 are not wrapped, so 450 gives
        // false.
        return face(owner, direction >= 90f && direction < 270f);
    }

    public static FaceDirection face(Entity owner, boolean direction) {
        FaceDirection branch = task(FaceDirection.class, owner);
        branch.setPositive(direction);

        return branch;
    }

    public static Attach attach(Entity owner, Entity target, float offsetX, float offsetY) {
        // Stores the target and the x and y offsets on the Attach task.
        Attach branch = task(Attach.class, owner);
        branch.setTarget(target);
        branch.setOffsetX(offsetX);
        branch.setOffsetY(offsetY);

        return branch;
    }

    public static <T> FreeStuff free(Pool<T> pool, T stuff) {
        // FreeStuff has no owner; it holds the given pool together with the object.
        FreeStuff free = task(FreeStuff.class);
        free.setStuffPool(pool);
        free.setStuff(stuff);

        return free;
    }
}
