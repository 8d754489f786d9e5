/*
 * Builds an IndexedGraph of WorldNode points used for pathfinding. setNodes places four points
 * around each rectangle and links each ring. It then links every pair of points that are close or
 * whose segment crosses no rectangle. setEdgeNodes moves the two permanent start and end nodes and
 * links them to the nearest points not blocked by the circles given to setObstacles. Costs are
 * squared distances. Nodes and connections come from pools, and every node's index must equal its
 * position in nodes, which addNode maintains.
 */
package net.prideno.sacrifices.game.physics.pathfinding;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.ai.pfa.indexed.IndexedGraph;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.math.VectorMath;

public class WorldGraph implements IndexedGraph<WorldNode>, Disposable {

	public static final float NodeEpsilon = 0.001f;
	/**
	 * Squared value, so pairs closer than 3.5 units are linked without any rectangle test.
	 */
	private static final float Distance2AcceptabilityThresold = 3.5f * 3.5f;
	private static final int NeighbourCount = 4;
	/**
	 * Equals 2, the largest width passed to addEdgeConnections, and sizes the scratch arrays
	 * below.
	 */
	private static final int MaxConnectionsPerActiveNode = NeighbourCount / 2;
	private static final Pool<WorldNode[]> NeighboursPool = new Pool<WorldNode[]>() {

		@Override
		protected final WorldNode[] newObject() {
			return new WorldNode[NeighbourCount];
		}
		
		@Override
		protected final void reset(WorldNode[] object) {
			for (int i=0; i<NeighbourCount; i++) {
				object[i] = null;
			}
		}
	};

	/**
	 * Static scratch arrays shared by every WorldGraph instance, so two graphs must not be built
	 * at the same time.
	 */
	private final static float[] TmpVertices = new float[8];
	private final static float[] TmpCosts = new float[MaxConnectionsPerActiveNode];
	private final static WorldNode[] TmpNodes = new WorldNode[MaxConnectionsPerActiveNode];

	private final Array<WorldNode> nodes;
	
	private final WorldNode startNode, endNode;
	private final Array<WorldNode[]> nodesPerBox;
	private final Array<Circle> obstacles;

	public WorldGraph() {
		nodes = new Array<WorldNode>();

		startNode = WorldNode.obtain();
		endNode = WorldNode.obtain();
		// Start and end get indices 0 and 1 here; setNodes gives them the last two indices
		// instead.
		addNode(nodes, startNode);
		addNode(nodes, endNode);
		nodesPerBox = new Array<WorldNode[]>();
		obstacles = new Array<Circle>();
	}

	@Override
	public Array<Connection<WorldNode>> getConnections(WorldNode fromNode) {
		return fromNode.connections;
	}

	@Override
	public int getIndex(WorldNode node) {
		return node.index;
	}

	@Override
	public int getNodeCount() {
		return nodes.size;
	}
	
	public WorldNode getStartNode() {
		return startNode;
	}
	
	public WorldNode getEndNode() {
		return endNode;
	}

	/**
	 * Run this after setNodes, because start and end keep links to freed nodes until it runs. With
	 * no other nodes, start and end are linked only to each other.
	 */
	public void setEdgeNodes(Vector2 startPosition, Vector2 endPosition) {

		final Array<WorldNode> nodes = this.nodes;
		
		WorldNode start = startNode, end = endNode;

		start.set(startPosition);
		end.set(endPosition);
		
		start.resetConnections();
		end.resetConnections();
		
		int nodeCount = nodes.size;
		for (int i=0; i<nodeCount; i++) {
			WorldNode node = nodes.get(i);
			
			if (node == start || node == end) continue;
			
			Array<Connection<WorldNode>> connections = node.connections;

			int connCount = connections.size;
			
			for (int j=0; j<connCount; j++) {
				Connection<WorldNode> conn = connections.get(j);
				WorldNode toNode = conn.getToNode();
				// removeIndex shifts the later entries left, so j and connCount step back to check
				// the entry that moved into slot j.
				if (toNode == start || toNode == end) {
					connections.removeIndex(j);
					j--;
					connCount--;
				}
			}
		}
		
		// Start gets its single nearest visible node and end gets two. Each can pick the other,
		// since neither is skipped.
		addEdgeConnections(start, 1);
		addEdgeConnections(end, 2);
	}
	
	public Array<WorldNode> getNodes() {
		return nodes;
	}
	
	/**
	 * Nodes from earlier boxes are freed and rebuilt. Points within NodeEpsilon of one another are
	 * merged, so touching boxes share points.
	 */
	public void setNodes(Array<Rectangle> boxes) {
		final Array<WorldNode> nodes = this.nodes;
		
		// Clear list, but keep start and end nodes
		while (nodes.size > 0) {
			WorldNode node = nodes.pop();
			if (node != startNode && node != endNode) {
				WorldNode.free(node);
			}
		}

		// Utility vector
		final Vector2 tmpVector = Pools2.vector2Pool.obtain();

		final int boxCount = boxes.size;
		
		final Array<WorldNode[]> nodesPerBox = this.nodesPerBox;

		// Add "possible" nodes around each hitbox
		for (int i=0; i<boxCount; i++) {
			Rectangle box = boxes.get(i);
			box.getCenter(tmpVector);
			// Example: a box centred at (0,0), 4 wide and 2 high, gives w=2.9995 and h=1.5995.
			// That yields (0,2.0995), (-2.9995,0.5), (0,-1.0995) and (2.9995,0.5).
			float[] vertices = computeNodePositions(tmpVector.x, tmpVector.y, box.width, box.height, TmpVertices);
			
			// Find eventually existing nodes
			WorldNode[] boxNode = NeighboursPool.obtain();
			for (int j=0; j<NeighbourCount; j++)
				boxNode[j] = findBoxNode(nodes, vertices[2 * j], vertices[2 * j + 1]);
			
			// Creating vertex edges
			int boxNodesCount = boxNode.length;
			for (int j=0; j<boxNodesCount; j++) {
				WorldNode current = boxNode[j];
				// Each point links to the one before it, and j=0 wraps to index 3, so the four
				// edges close a ring in both directions.
				WorldNode after = boxNode[j == 0 ? boxNodesCount - 1 : j - 1];
				float dst2 = current.dst2(after);
				
				current.addConnection(after, dst2);
				after.addConnection(current, dst2);
			}
			
			nodesPerBox.add(boxNode);
		}
		
		// Now link to everything seen from inside, except wall intersections
		int nodeCount = nodes.size;
		for (int i=0; i<nodeCount; i++) {
			WorldNode current = nodes.get(i);
			for (int j=i+1; j<nodeCount; j++) {
				WorldNode other = nodes.get(j);
				
				float dst2 = current.dst2(other);
				if (dst2 < Distance2AcceptabilityThresold) {
					current.addConnection(other, dst2);
					other.addConnection(current, dst2);
					continue;
				}
				boolean ok = true;
				for (int k=0; k<boxCount; k++) {
					Rectangle box = boxes.get(k);
					if (VectorMath.intersects(current, other, box)) {
						ok = false;
						break;
					}
				}
				if (ok) {
					current.addConnection(other, dst2);
					other.addConnection(current, dst2);
				}
			}
		}

		// Re-adding them last gives them the indices after all box nodes, which keeps index equal
		// to position.
		addNode(nodes, startNode);
		addNode(nodes, endNode);
		// Deleting one-off-life data
		while (nodesPerBox.size > 0) {
			WorldNode[] node = nodesPerBox.pop();
			NeighboursPool.free(node);
		}
		Pools2.vector2Pool.free(tmpVector);
	}
	
	public void setObstacles(Array<Circle> allObstacles) {
		obstacles.clear();
		obstacles.addAll(allObstacles);
	}
	
	/**
	 * Linear scan; a new node is created and indexed only when no node lies within NodeEpsilon of
	 * (x, y).
	 */
	private WorldNode findBoxNode(Array<WorldNode> nodes, float x, float y) {
		int nodeCount = nodes.size;
		for (int i=0; i<nodeCount; i++) {
			WorldNode node = nodes.get(i);
			if (node.epsilonEquals(x, y, NodeEpsilon)) {
				return node;
			}
		}
		
		WorldNode newNode = WorldNode.obtain();
		newNode.set(x, y);
		addNode(nodes, newNode);
		return newNode;
	}
	
	@Override
	public void dispose() {
		final Array<WorldNode> nodes = this.nodes;
		while (nodes.size > 0) {
			WorldNode node = nodes.pop();
			WorldNode.free(node);
		}
	}
	
	/**
	 * Keeps the width nearest nodes in costs and closests, both sorted ascending. Example with
	 * width 2: adding 9 gives [9,MAX], then 4 gives [4,9], then 6 gives [4,6]. Candidates whose
	 * segment to endpoint crosses any obstacle circle are skipped.
	 */
	private void addEdgeConnections(final WorldNode endpoint, final int width) {
		final Array<WorldNode> nodes = this.nodes;
		final float[] costs = TmpCosts;
		final WorldNode[] closests = TmpNodes;
		for (int i=0; i<width; i++) {
			costs[i] = Float.MAX_VALUE;
			closests[i] = null;
		}
		
		int nodeCount = nodes.size;
		
		// Find the `width` closests non-obstructed points
		for (int i=0; i<nodeCount; i++) {
			WorldNode potentialNeighbour = nodes.get(i);
			if (potentialNeighbour == endpoint) continue;
			
			// Ensure there is no circle in between
			Array<Circle> osl = obstacles;
			int obCount = osl.size;
			boolean visible = true;
			for (int j=0; j<obCount; j++) {
				Circle c = osl.get(j);
				if (VectorMath.intersects(endpoint, potentialNeighbour, c)) {
					visible = false;
					break;
				}
			}
			if (!visible) continue;
			
			float dst2 = potentialNeighbour.dst2(endpoint);
			
			// Insert into the sorted closest neighbours if it's shorter
			for (int j=0; j<width; j++) {
				if (dst2 < costs[j]) {
					// Moves the larger entries one slot right, dropping the last, to make room at
					// j.
					for (int k=width - 1; k>j; k--) {
						costs[k] = costs[k-1];
						closests[k] = closests[k-1];
					}
					costs[j] = dst2;
					closests[j] = potentialNeighbour;
					break;
				}
			}
			
		}
		
		// Building connections to closest nodes
		for (int i=0; i<width; i++) {
			WorldNode n = closests[i];
			// An empty first slot means no node is visible, so the nearest node is taken
			// regardless of obstacles. An empty later slot just leaves fewer links.
			if (n == null) {
				if (i != 0) break;
				
				// No visible node: fall back to the closest one regardless of obstacles
				WorldNode closest = null;
				float bestCost = Float.MAX_VALUE;
				for (int j=0, l=nodes.size; j<l; j++) {
					WorldNode o = nodes.get(j);
					if (o == endpoint) continue;
					float dst2 = o.dst2(endpoint);
					if (dst2 < bestCost) {
						bestCost = dst2;
						closest = o;
					}
				}
				if (closest != null) {
					endpoint.addConnection(closest, bestCost);
					closest.addConnection(endpoint, bestCost);
				}
				break;
			} else {
				float dst2 = costs[i];
				
				endpoint.addConnection(n, dst2);
				n.addConnection(endpoint, dst2);
			}
		}
		
	}
	
	/**
	 * ret must have length 8, otherwise a RuntimeException is thrown. The centre is raised by 0.5,
	 * and the half-extents are padded by 1 in x and 0.6 in y, less half of NodeEpsilon. Points go
	 * top, left, bottom, right.
	 */
	public static float[] computeNodePositions(float x, float y, float width, float height, float[] ret) {
		
		if (ret.length != 8) throw new RuntimeException("Don't be a crappy developer please");
		
		x += 0;
		y += 0.5f;
		float w = width / 2 + 1f;
		float h = height / 2 + 0.6f;

		w -= NodeEpsilon / 2f;
		h -= NodeEpsilon / 2f;
		
		// Counterclockwise
		ret[0] = x + 0; ret[1] = y + h;
		ret[2] = x - w; ret[3] = y + 0;
		ret[4] = x + 0; ret[5] = y - h;
		ret[6] = x + w; ret[7] = y + 0;
		
		return ret;
	}
	
	private static void addNode(Array<WorldNode> nodes, WorldNode node) {
		node.index = nodes.size;
		nodes.add(node);
	}
	
}
