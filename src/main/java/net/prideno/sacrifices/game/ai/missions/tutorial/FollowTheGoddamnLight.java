package net.prideno.sacrifices.game.ai.missions.tutorial;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.FollowTheLight;
import net.prideno.sacrifices.game.ai.stances.Stances;
import net.prideno.sacrifices.game.ai.tasks.Tasks;
import net.prideno.sacrifices.game.mission.task.Sequence;
import net.prideno.sacrifices.game.mission.task.Task;

public class FollowTheGoddamnLight extends FollowTheLight {

	public FollowTheGoddamnLight(float time) {
		super(time);
	}

	@Override
	public float priority(GameWorld world, Entity villager) {
		return 40f + super.priority(world, villager);
	}

	@Override
	public boolean canApply(GameWorld world, Entity villager) {
		return true;
	}

	@Override
	public void enter(GameWorld world, Entity villager) {
		super.enter(world, villager);

		// Small devotion boost
		world.devotion.addDevotion(villager, 0.05f);
	}

	@Override
	public Task createTask(GameWorld world, Entity villager) {
		Sequence task = Tasks.sequence();
		// A zero pointer counts as unset and is replaced by the camera viewport centre.
		if (pointer.isZero()) {
			pointer.set(world.camera.getViewport().getCenter(pointer));
		}
		task.then(Tasks.face(villager, pointer))
				.then(Tasks.stance(villager, Stances.surprised()))
				.then(Tasks.stance(villager, Stances.runSlow()))
				.then(Tasks.go(world, villager, pointer, MathUtils.random(0.5f, 2.5f)))
				.then(Tasks.stance(villager, Stances.amazed()));
		// The sequence ends with a refresh of this mission for the villager, so the task is
		// rebuilt and repeats.
		task.add(Tasks.refresh(world, this, villager));

		return task;
	}

}
