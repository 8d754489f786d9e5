/*
 * Builds a game world through an ordered list of titled steps that the TaskList runs one after
 * another. The constructor seeds two XS128 generators from the metadata seed, then queues the
 * first steps followed by the last steps. If the metadata has no seed, the constructor creates one
 * and stores it back. The first steps create the engine and world, initialize systems, generate
 * ground and publish base missions. The last steps plant trees, update ids and apply pending
 * transactions. Every step after the first reads the engine and world fields that the first step
 * sets, so the steps must run in this order.
 */
package net.prideno.sacrifices.game.generation;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

import net.prideno.commons.Pair;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameGround;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.ai.missions.BeAChild;
import net.prideno.sacrifices.game.ai.missions.DoNothing;
import net.prideno.sacrifices.game.ai.missions.FollowTheLight;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.services.TransactionDetails;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.math.VectorMath;
import net.prideno.sacrifices.utils.loading.TaskList;

public abstract class GameWorldCreationTask extends TaskList {
	
	protected final SacrificesGame app;
	protected final GlobalData global;
	protected final GameWorldMetadata parameters;

	protected PooledEngine engine;
	protected GameWorld world;

	// For fun times
	protected final Random random;
	// For boring times
	protected final Random backgroundRandom;
	
	/**
	 * createFirstSteps and createLastSteps are called from here, before any subclass constructor
	 * body runs, so overrides can rely only on fields assigned in this constructor.
	 */
	public GameWorldCreationTask(SacrificesGame app, GlobalData globalData, GameWorldMetadata metadata) {
		this.app = app;
		this.global = globalData;
		this.parameters = metadata;
		
		// With no seed, the first state word of a fresh generator is written back into the
		// metadata, and that generator becomes the fun-times one.
		if (metadata.seed == null) {
			RandomXS128 xs = new RandomXS128();
			metadata.seed = xs.getState(0);
			random = xs;
		} else {
			random = new RandomXS128(metadata.seed);
		}
		
		// A separate generator on the same seed, so draws taken from it never shift the sequence
		// seen through random.
		backgroundRandom = new RandomXS128(metadata.seed);

		addSteps(createFirstSteps());
		addSteps(createLastSteps());
	}

	protected Array<Step> createFirstSteps() {
		Array<Step> steps = new Array<Step>(Step.class);

		// Initial steps
		steps.addAll(
			new TitledStep("Create world") {
				
					@Override
					public void perform() {
						// Later steps read engine and world, so this step has to run first.
						engine = app.entityEngineFactory.getEngine();
						world = new GameWorld(app, parameters, engine, app.settings.getSpeedup());
					}
				},
			new TitledStep("Initialize systems") {
				
					@Override
					public void perform() {
						world.initializeSystems(app, app.assets, global);
					}
				},
			new TitledStep("Generate ground") {
				
					@Override
					public void perform() {
						final GameWorld w = world;
						final GameAssets assets = app.assets;
						// Look up the ground sprites once and cache them in the assets
						if (assets.spriteGrid == null) {
							TextureAtlas atlas = assets.getAsset(assets.groundAtlasPath, TextureAtlas.class);
							String[][] frameNames = GameAssets.SPRITE_FRAME_NAMES;
							int rowCount = frameNames.length;
							TextureRegion[][] sprites = new TextureRegion[rowCount][];
							for (int iRow = 0; iRow < rowCount; iRow++) {
								String[] names = frameNames[iRow];
								int colCount = names.length;
								TextureRegion[] row = new TextureRegion[colCount];
								for (int iCol = 0; iCol < colCount; iCol++) {
									String frameName = names[iCol];
									row[iCol] = frameName == null ? null : atlas.findRegion(frameName);
								}
								sprites[iRow] = row;
							}
							assets.spriteGrid = sprites;
						}
						w.ground = GameGround.generateGround(w, assets.spriteGrid);
					}
				});

		steps.add(new TitledStep("Create base missions") {
			
			@Override
			public void perform() {
				// This only works if "Initialize systems" has already registered a MissionSystem
				// in the engine.
				MissionSystem missionSystem = engine.getSystem(MissionSystem.class);
				missionSystem.publishMission(new DoNothing());
				missionSystem.publishMission(new BeAChild());
				missionSystem.publishMission(new FollowTheLight(3f));
			}
		});

		return steps;
	}

	protected Array<Step> createLastSteps() {
		Array<Step> steps = new Array<Step>(Step.class);

		steps.add(new TitledStep("Plant trees") {
			private Interpolation densityInterpolation = Interpolation.linear;

			@Override
			public void perform() {
				// Scans every tile column, and rows from -1 up to height-1, which is one row more
				// than the world height. Each tile has at most one chance to get a tree.
				final int width = world.width;
				final int height = world.height;

				// Offset of the planted area within the world
				final float offsetX = (200 - width) / 2f;
				// These offsets centre a width by height area inside a span of 200. For example, a
				// width of 160 gives offsetX 20.
				final float offsetY = (200 - height) / 2f;

				Vector2 center = world.physics.getWorldCenter();
				Vector2 position = new Vector2();

				// Compute conservative 'clearing'
				float halfLength = parameters.pathWidth * .5f;
				// This is half the path width, squared, because it is compared with squared
				// segment distances. For example, a pathWidth of 4 gives a halfLength of 2 and a
				// maxDist of 4.
				float maxDist = halfLength * halfLength;
				float density = parameters.treeDensity;
				
				// Vectorize it all!
				Pool<Vector2> vector2Pool = Pools2.vector2Pool;

				Vector2[] exits = world.physics.getExits();
				Array<Pair<Vector2, Vector2>> pathArray = new Array<Pair<Vector2,Vector2>>(exits.length);
				for (Vector2 exit : exits) {
					// Each exit is paired with a pooled point that pointTowards places between it
					// and the centre using clearingRadius. The segment between the two is kept
					// clear of trees, and the pooled ends are freed after the scan.
					Vector2 path = vector2Pool.obtain().set(VectorMath.pointTowards(exit, center, parameters.clearingRadius));
					pathArray.add(new Pair<Vector2, Vector2>(exit, path));
				} 

				for (int x = 0; x < width; x++) {
					for (int y = -1; y < height; y++) {
						// For each tile, use center for determination of the value
						float xx = offsetX + x;
						float yy = offsetY + y;

						position.set(xx + 0.5f, yy + 0.5f);
						final float computeDensity = computeDensity(density, center, pathArray, maxDist, position);
						// The chance is tested at the tile centre, but the tree goes at a random
						// spot inside the tile. The order of the draws from random fixes the
						// layout for a given seed.
						if (random.nextFloat() < computeDensity) {
							position.set(xx + random.nextFloat(), yy + random.nextFloat());

							// do not plant if it is impossible
							if (!world.physics.canGrowTree(position)) {
								continue;
							}

							Entity tree = world.entityFactory.createTree(position.x, position.y);
							// MathUtils.random uses the global generator, so animation phases are
							// not tied to the seed.
							ComponentMappers.Spriter.get(tree).player.setProgress(MathUtils.random());
						}
					}
				}
				
				// Free path ends
				for (Pair<Vector2, Vector2> pair : pathArray) {
					vector2Pool.free(pair.second);
				}
			}

			// Takes the smallest squared distance from the position to any path segment and
			// returns 0 inside the clearing. Otherwise it scales density by the distance from the
			// centre divided by the centre's own length. For example, with centre (100,100) the
			// length is about 141.4, so a tile 70.7 away with density 0.8 gives 0.5 × 0.8 = 0.4.
			// With no exits, nothing is cleared.
			private float computeDensity(float density, Vector2 center, Array<Pair<Vector2, Vector2>> paths, float maxDist, Vector2 position) {
				float minDistance2 = Float.MAX_VALUE;
				for (Pair<Vector2, Vector2> pair : paths) {
					float d2 = VectorMath.segmentDistanceSquared(pair.first, pair.second, position);
					if (d2 < minDistance2) {
						minDistance2 = d2;
					}
				}
				
				if (minDistance2 < maxDist) {
					// Corresponding tile is too close to a path - return 0
					return 0;
				}

				final float total = center.len();
				final float offsetFromCenter = position.dst(center);

				float alpha = offsetFromCenter / total;
				// With linear interpolation alpha passes straight through, so tiles farther from
				// the centre than its length get a chance above density.
				return densityInterpolation.apply(alpha) * density;
			}
		});

		steps.add(new TitledStep("Update ids") {
			
			@Override
			public void perform() {
				// This runs after trees and the earlier steps have created their entities, so
				// every entity carrying an Id is included.
				ImmutableArray<Entity> entities = engine.getEntitiesFor(Families.Id);
				world.entityFactory.updateNextId(entities);
			}
		});

		steps.add(new TitledStep("Apply past transactions") {
			
			@Override
			public void perform() {
				Array<TransactionDetails> transactions = global.transactions;
				for (int iTransaction = 0, len = transactions.size; iTransaction < len; ++iTransaction) {
					TransactionDetails t = transactions.get(iTransaction);
					// Only unconsumed transactions are granted. Each one is logged before it is
					// applied.
					if (!t.isConsumed()) {
						SacrificesGame.logInfo("Apply transaction "+t.id+" / "+t.consumption);
						t.type.grant(app, world, t);
					}
				}
			}
		});

		return steps;
	}
	
	public GameWorld getGame() {
		return world;
	}
}
