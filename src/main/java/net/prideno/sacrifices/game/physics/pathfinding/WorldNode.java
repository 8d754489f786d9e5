/*
 * A Vector2 position that is also a graph node, carrying its index in WorldGraph's list and its
 * outgoing connections. Nodes and connections are recycled through NamedPool instances, and
 * freeing a node first frees all of its connections. The package-private obtain, free and
 * addConnection are the entry points WorldGraph uses.
 */
package net.prideno.sacrifices.game.physics.pathfinding;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import net.prideno.sacrifices.utils.NamedPool;

public class WorldNode extends Vector2 {

	private static final long serialVersionUID = 1641713021118831350L;
	
	private static final Pool<WorldNode> Pool = new NamedPool<WorldNode>(WorldNode.class) {
		
		@Override
		public final WorldNode createNew() {
			return new WorldNode();
		}
		
		@Override
		protected final void reset(WorldNode node) {
			node.resetConnections();
		}
	};
	
	static WorldNode obtain() {
		return Pool.obtain();
	}
	
	static void free(WorldNode node) {
		Pool.free(node);
	}
	
	/** the index of this node */
	int index;

	/** the list of connections which start from this node */
	final Array<Connection<WorldNode>> connections;

	public WorldNode() {
		super();
		this.connections = new Array<Connection<WorldNode>>(6);		
	}
	
	/**
	 * Each call adds one directed connection, so an undirected link needs a call from each end.
	 */
	void addConnection(WorldNode worldNode, float cost) {
		WorldNodeConnection nc = WorldNodeConnection.obtain();
		nc.to = worldNode;
		nc.from = this;
		nc.cost = cost;
		connections.add(nc);
	}
	
	void resetConnections() {
		Array<Connection<WorldNode>> connections = this.connections;
		while (connections.size > 0) {
			// The cast assumes every entry is a WorldNodeConnection, which holds for entries made
			// by addConnection.
			WorldNodeConnection.free((WorldNodeConnection) connections.pop());
		}
	}
	
	public static class WorldNodeConnection implements Connection<WorldNode> {
		
		private static final Pool<WorldNodeConnection> Pool = new NamedPool<WorldNodeConnection>(WorldNodeConnection.class) {
			@Override
			public final WorldNodeConnection createNew() {
				return new WorldNodeConnection();
			};
		};
		
		static WorldNodeConnection obtain() {
			return Pool.obtain();
		}
		
		static void free(WorldNodeConnection wnc) {
			Pool.free(wnc);
		}
		
		private float cost;
		private WorldNode from, to;

		/**
		 * Private, so instances come only from the pool's createNew.
		 */
		private WorldNodeConnection() {
		}

		@Override
		public float getCost() {
			return cost;
		}

		@Override
		public WorldNode getFromNode() {
			return from;
		}

		@Override
		public WorldNode getToNode() {
			return to;
		}
	}

}
