/*
 * Turns two world points into a list of waypoints by running indexed A* over a WorldGraph built
 * from walkable rectangles and circular obstacles. setNodes must run before findPath; until then
 * findPath returns an empty list. findPath and getWaypoints fill the same reusable array, and
 * getConnections fills another, so each returned array is overwritten by the next call that uses
 * it. Callers must copy a result if they need to keep it.
 */
package net.prideno.sacrifices.game.physics.pathfinding;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.ai.pfa.DefaultGraphPath;
import com.badlogic.gdx.ai.pfa.GraphPath;
import com.badlogic.gdx.ai.pfa.Heuristic;
import com.badlogic.gdx.ai.pfa.indexed.IndexedAStarPathFinder;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.prideno.sacrifices.SacrificesGame;

public class WorldPathFinder implements Disposable {

	private final WorldGraph graph = new WorldGraph();
	private IndexedAStarPathFinder<WorldNode> aStarFinder;

	private final Heuristic<WorldNode> heuristic = new Heuristic<WorldNode>() {
		@Override
		public float estimate(WorldNode node1, WorldNode node2) {
			// Squared distance between the two nodes, which skips the square root: nodes at (0,0)
			// and (3,4) estimate 25, not 5.
			return node1.dst2(node2);
		}
	};
	private final GraphPath<WorldNode> path = new DefaultGraphPath<WorldNode>();
	
	public void setNodes(Array<Rectangle> areas, Array<Circle> obstacles) {
		graph.setNodes(areas);
		graph.setObstacles(obstacles);
		// The finder is recreated after every graph rebuild because IndexedAStarPathFinder sizes
		// its per-node records from the graph's node count when it is constructed.
		aStarFinder = new IndexedAStarPathFinder<WorldNode>(graph);
	}
	
	/**
	 * Shared with findPath, so a waypoint list from one method is cleared by a call to the other.
	 */
	private final Array<Vector2> tmp = new Array<Vector2>();
	public Array<Vector2> getWaypoints() {
		tmp.clear();
		
		WorldNode start = graph.getStartNode();
		WorldNode end = graph.getEndNode();
		
		Array<WorldNode> nodes = graph.getNodes();
		for (int i = 0, s = nodes.size; i < s; i++) {
			WorldNode node = nodes.get(i);
			// The start and end nodes placed by setEdgeNodes are left out, so only the graph's
			// fixed nodes are returned.
			if (node != start && node != end) {
				tmp.add(node);
			}
		}
		
		return tmp;
	}
	
	private final Array<Connection<WorldNode>> tmp2 = new Array<Connection<WorldNode>>();
	public Array<Connection<WorldNode>> getConnections() {
		tmp2.clear();
		
		Array<WorldNode> nodes = graph.getNodes();
		WorldNode start = graph.getStartNode();
		WorldNode end = graph.getEndNode(); 
		
		for (int i = 0, s = nodes.size; i < s; i++) {
			WorldNode node = nodes.get(i);
			if (node != start && node != end) {
				tmp2.addAll(nodes.get(i).connections);
			}
		}
		
		return tmp2;
	}

	public Array<Vector2> findPath(Vector2 start, Vector2 end) {
		tmp.clear();
		
		final IndexedAStarPathFinder<WorldNode> aStarFinder = this.aStarFinder;
		if (aStarFinder == null) {
			return tmp;
		}
		
		final GraphPath<WorldNode> path = this.path;
		
		path.clear();
		
		final WorldGraph graph = this.graph;
		// The query points must become the graph's start and end nodes before the search, which
		// reads them back through getStartNode and getEndNode.
		graph.setEdgeNodes(start, end);
		
		final WorldNode startNode = graph.getStartNode();
		final WorldNode endNode = graph.getEndNode();
		
		if (aStarFinder.searchNodePath(startNode, endNode, heuristic, path)) {
			// Skip the start node, it is the caller's own position
			int count = path.getCount();
			// For a path start, A, B, end the count is 4, and the loop adds A, B and end.
			for (int i = 1; i < count; i++) {
				tmp.add(path.get(i));
			}
		}
		else {
			// When no path is found, the caller gets the destination as its only waypoint.
			tmp.add(end);
			
			SacrificesGame.logError("Path not found from " + start + " to " + end);
		}
		
		return tmp;
	}

	@Override
	public void dispose() {
		graph.dispose();
	}
}
