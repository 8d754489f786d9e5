/*
 * Builds a grid of ground-type channel indices for the world and turns it into layered texture
 * choices. generateGround fills the lattice with a seeded clearing pattern and carves channel 0
 * along each path from an exit toward the clearing. It then allocates one texture layer per ground
 * type and picks textures for every cell. addGroundItem later stamps a square of one ground type
 * into the same lattice and rebuilds every layer. World coordinates reach the lattice by clamping
 * x/width and y/height to [0,1] and multiplying by the lattice size.
 */
package net.prideno.sacrifices.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.math.VectorMath;

public class GameGround {

	/**
	 * Indexed by key = cornerMask + 16 * channel, where the mask runs 0..15. Each entry holds
	 * interchangeable variants, one drawn at random per cell and channel, so at least 16 *
	 * GroundType.Count entries are needed.
	 */
	private final TextureRegion[][] referenceTextures;
	/**
	 * A new generator is built from this seed on every refresh, so an unchanged lattice yields the
	 * same variant picks each time.
	 */
	private final long seed;
	private final float groundScale;
	private final int worldWidth;
	private final int worldHeight;

	/**
	 * Layout is [channel][i][j]. It stays null until generateGround assigns it, and an entry is
	 * null where no corner of that cell carries that channel.
	 */
	private TextureRegion[][][] textures;
	/**
	 * Every cell must hold a channel index below GroundType.Count, or updateTextures indexes past
	 * its per-channel arrays.
	 */
	private int[][] lattice;

	private GameGround(TextureRegion[][] referenceTextures, long seed, int worldWidth, int worldHeight, float groundScale) {
		this.referenceTextures = referenceTextures;
		this.seed = seed;
		this.worldWidth = worldWidth;
		this.worldHeight = worldHeight;
		this.groundScale = groundScale;
	}

	/**
	 * Returns the ground textures
	 * @return 3-dimensions array of textures
	 */
	public TextureRegion[][][] getTextures() {
		// The same array is rewritten in place by every refresh, so holders of it see later
		// changes.
		return textures;
	}

	/**
	 * Returns the ground scale
	 * @return ground scale
	 */
	public float getGroundScale() {
		return groundScale;
	}
	
	/**
	 * Adds item on the ground by updating the lattice and refreshing textures.
	 */
	public void addGroundItem(GroundItem groundItem) {
		addGroundItem(groundItem.x, groundItem.y, groundItem.radius, groundItem.type);
	}
	
	/**
	 * Adds item on the ground by updating the lattice and refreshing textures.
	 */
	public void addGroundItem(float x, float y, float radius, GroundType groundType) {
		Vector2 pos = Pools2.vector2Pool.obtain();
		float wW = worldWidth;
		float wH = worldHeight;
		int wL = lattice.length;
		int wl = lattice[0].length;
		// Maps world position to lattice cells; with worldWidth 200 and a 203-wide lattice, x =
		// 100 gives 0.5 * 203 = 101.5.
		pos.set(MathUtils.clamp(x / wW, 0, 1) * wL, MathUtils.clamp(y / wH, 0, 1) * wl);
		
		// The lattice-to-world ratio of the width is applied to the radius, enlarged by 1.2.
		// Example: radius 5 gives 5 * 203 / 200 * 1.2 = 6.09 cells, used as the full side of the
		// square.
		float groundItemRadius = radius * wL / wW * 1.2f;
		
		forceSquareIntoLattice(pos, groundItemRadius, lattice, groundType.index);
		Pools2.vector2Pool.free(pos);
		
		// Every cell of every layer is recomputed, not only the stamped square.
		refreshTextures();
	}

	/**
	 * Recomputes the ground textures from the current lattice
	 */
	private void refreshTextures() {
		updateTextures(seed, lattice, referenceTextures, GroundType.Count);
	}
	
	public static GameGround generateGround(GameWorld world, TextureRegion[][] referenceTextures) {
		int worldWidth = world.maxWidth;
		int worldHeight = world.maxHeight;

		// High-definition grass uses a finer ground scale
		boolean hdGrass = world.app.settings.getBoolean("hdgrass", false);
		
		// 1/128 with HD grass and 1/64 otherwise; it converts a reference texture's pixel width
		// into world units per lattice cell.
		float groundScale = hdGrass ? 0.0078125f : 0.015625f;
		
		long seed = world.seed();
		GameGround gameGround = new GameGround(referenceTextures, seed, worldWidth, worldHeight, groundScale);

		// Example: a 128-pixel-wide region at 1/64 gives a cell size of 2.
		int cellSize = MathUtils.roundPositive(referenceTextures[0][0].getRegionWidth() * groundScale);
		
		// Prepare to generate lattice
		float worldCenterR = world.getClearingRadius();
		float worldPathR = world.getPathWidth();
		// Example: width 200 with cell size 2 gives (100 + 1) * 2 + 1 = 203 columns.
		int latticeWidth = ((worldWidth / cellSize +1) * 2 + 1);
		int latticeHeight = ((worldHeight / cellSize +1) * 2 + 1);
		// The generated cells hold 1 inside the clearing and 2 outside it; channel 0 is left free
		// for the paths carved below.
		int[][] lattice = gameGround.lattice = generateLattice(seed, latticeWidth, latticeHeight, worldCenterR, 1, 2);
		
		// Place paths in the lattice, for clean ground connection
		Vector2 worldCenter = Pools2.vector2Pool.obtain().set(world.physics.getWorldCenter());
		Vector2[] worldExits = world.physics.getRawExits();
		float w = latticeWidth;
		float h = latticeHeight;
		float sW = worldWidth;
		float sH = worldHeight;
		// The path width is converted from world units to lattice units using the width ratio.
		float exitR = worldPathR * w / sW;
		Vector2 start = Pools2.vector2Pool.obtain();
		Vector2 end = Pools2.vector2Pool.obtain();
		for (Vector2 exit : worldExits) {
			Vector2 nearExit = VectorMath.pointTowards(exit, worldCenter, worldCenterR);
			
			start.set(MathUtils.clamp(exit.x / sW, 0, 1) * w, MathUtils.clamp(exit.y / sH, 0, 1) * h);
			end.set(MathUtils.clamp(nearExit.x / sW, 0, 1) * w, MathUtils.clamp(nearExit.y / sH, 0, 1) * h);
			
			// Writing 0 overwrites whatever the generator placed, so every path cell reads as
			// channel 0.
			forceSegmentIntoLattice(start, end , exitR, lattice, 0);
		}
		Pools2.vector2Pool.free(end);
		Pools2.vector2Pool.free(start);
		Pools2.vector2Pool.free(worldCenter);

		// Make table with correct lengths
		TextureRegion[][][] textures = new TextureRegion[GroundType.Count][latticeWidth][latticeHeight];
		gameGround.textures = textures;

		// Update table with textures
		gameGround.refreshTextures();
		
		return gameGround;
	}

	// ========================================================================================
	
	private static void forceSegmentIntoLattice (Vector2 from, Vector2 to, float radius, int[][] lattice, int value) {
		int w = lattice.length;
		int h = lattice[0].length;

		float radius2 = radius * radius;
		boolean offset = true;
		Vector2 temp = Pools2.vector2Pool.obtain();
		
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				// Each cell is tested at a shifted sample point: even columns (offset starts true)
				// use (i + 1, j + 1), odd columns use (i + 1, j + 0.5).
				temp.set(i + 1, j + 0.5f + (offset ? 0.5f : 0));
				if (VectorMath.segmentDistanceSquared(from, to, temp) < radius2)
					lattice[i][j] = value;
			}
			offset = !offset;
		}
		Pools2.vector2Pool.free(temp);
	}
	
	private static void forceCircleIntoLattice (Vector2 center, float radius, int[][] lattice, int value) {
		int w = lattice.length;
		int h = lattice[0].length;

		float x0 = center.x;
		float y0 = center.y;
		float radius2 = radius * radius;
		boolean offset = true;
		
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				if (Vector2.dst2(x0, y0, i, j + (offset ? 0.5f : 0)) < radius2)
					lattice[i][j] = value;
			}
			offset = !offset;
		}
	}
	
	/**
	 * Fills the columns from floor(cx - size/2) up to but not including floor(cx + size/2), and
	 * the same for rows. Example: cx 101.5 and size 6.09 fill columns 98 to 103.
	 */
	private static void forceSquareIntoLattice (Vector2 center, float size, int[][] lattice, int value) {
		float halfSize = size / 2;
		final float cx = center.x;
		final float cy = center.y;
		
		final int minX = MathUtils.floorPositive(cx - halfSize);
		final int maxX = MathUtils.floorPositive(cx + halfSize);
		final int minY = MathUtils.floorPositive(cy - halfSize);
		final int maxY = MathUtils.floorPositive(cy + halfSize);
		
		for (int i = minX; i < maxX; i++) {
			for (int j = minY; j < maxY; j++) {
				lattice[i][j] = value;
			}
		}
	}
	
	private static int[][] generateLattice(long seed, int latticeWidth, int latticeHeight,
			float worldCenterR, int centerValue, int voidValue) {
		
		int[][] lattice =  new int[latticeWidth][latticeHeight];
		float latticeWidth2 = latticeWidth / 2f;
		float latticeHeight2 = latticeHeight / 2f;
		float worldCenterR2= worldCenterR * worldCenterR;
		RandomXS128 random = new RandomXS128(seed);
		
		/*
		centerValue  <=> 0
		VoidValue    <=> 1
		gauged Value <=> centerValue to voidValue
		*/
		int gaugedValue = voidValue - centerValue + 1;
		
		for (int i = 0; i < latticeWidth; i++) {
			int[] row = lattice[i];
			for (int j = 0; j < latticeHeight; j++) {
				
				// The squared distance from the lattice middle is compared with the squared
				// clearing radius, so the random band of 40 is in squared units. Example: radius
				// 10 gives 100, and cells with dist2 between 60 and 140 are randomized.
				float dist2 = Vector2.dst2(latticeWidth2, latticeHeight2, i, j);
				int value;
				
				if (Math.abs(dist2 - worldCenterR2) < 40)
					// New random
					value = random.nextInt(gaugedValue);
				else if (dist2 > worldCenterR2)
					value = 1;
				else
					value = 0;
				
				// Shifts 0 and 1 to centerValue and centerValue + 1, giving 1 inside and 2 outside
				// for generateGround.
				row[j] = value + centerValue;
			}
		}
		
		return lattice;
	}
	
	private void updateTextures(long seed, int[][] map,
			TextureRegion[][] referenceTextures, int channels) {

		int width = map.length;
		int height = map[0].length;
		int maxW = width - 1;
		int maxH = height - 1;

		// Per-channel 4-bit mask of which of the cell's four samples carry that channel; each
		// entry is cleared right after use.
		int[] d = new int[channels];

		RandomXS128 random = new RandomXS128(seed);
		TextureRegion[][][] textures = this.textures;
		for (int i = 0; i < width; i++) {
			// Even columns sample this cell as c and the cell below as clip; odd columns sample
			// the cell above as c and this cell as clip. Neighbours past an edge clamp to the edge
			// cell.
			boolean shift = (i % 2 == 0);
			
			for (int j = 0; j < height; j++) {
				
				int c, b, a, clip;
				if (shift) {
					b = map[i == 0 ? 0 : i - 1][j];
					a = map[i == maxW ? maxW : i + 1][j];
					c = map[i][j];
					clip = map[i][j == 0 ? 0 : j - 1];
				}
				else {
					b = map[i == 0 ? 0 : i - 1][j];
					a = map[i == maxW ? maxW : i + 1][j];
					c = map[i][j == maxH ? maxH : j + 1];
					clip = map[i][j];
				}

				// Each sample owns one bit (c 8, b 4, clip 2, a 1), so a channel shared by several
				// samples still forms a distinct mask. Example: c = 1, b = 1, clip = 2, a = 0
				// gives d[1] = 12, d[2] = 2 and d[0] = 1.
				d[c] += 1 << 3;
				d[b] += 1 << 2;
				d[clip] += 1 << 1;
				d[a] += 1;

				// Channels are visited from highest to lowest, which fixes the order of random
				// draws within a cell.
				for (int k = channels - 1; k >= 0; k--) {
					int uv = d[k];
					TextureRegion texture;
					if (uv > 0) {
						// Continuing the example, channel 2 uses key 2 + 32 = 34, channel 1 uses
						// 12 + 16 = 28, and channel 0 uses 1.
						int key = uv + 16 * k;
						TextureRegion[] variants = referenceTextures[key];
						texture = variants[random.nextInt(variants.length)];
					}
					else {
						// The generator is still advanced for an empty channel, so how far the
						// sequence has moved does not depend on which channels are empty at
						// earlier cells.
						random.nextInt();
						texture = null;
					}
					

					textures[k][i][j] = texture;
					d[k] = 0;
				}
			}
			
		}
	}
	
	// ========================================================================================
	
	@SuppressWarnings("unused")
	private static void printLattice(int[][] lattice) {
		int width = lattice.length;
		int height = lattice[0].length;
		StringBuilder sb = new StringBuilder();
		for (int i = height-1 ; i >= 0; i--) {
			for (int j = 0; j < width; j++) {
				sb.append(lattice[j][i]);
			}
			sb.append('\n');
		}
		System.out.println(sb.toString());
	}
	
}
