package net.prideno.sacrifices.core.serialization;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.DefaultInstantiatorStrategy;

import org.objenesis.strategy.StdInstantiatorStrategy;

/**
 * The Kryo setup of every binary file the game writes (saves, global data, world generation
 * parameters, Spriter data) and of the payloads sent to game services. Classes need no
 * registration, shared and cyclic references are kept, and a class without a no-argument
 * constructor is still created. Arrays and maps are written by their content.
 */
public class GameKryo extends Kryo {

	public GameKryo() {
		setRegistrationRequired(false);
		setReferences(true);
		setInstantiatorStrategy(new DefaultInstantiatorStrategy(new StdInstantiatorStrategy()));
		addDefaultSerializer(Array.class, new ArraySerializer());
		addDefaultSerializer(ObjectMap.class, new ObjectMapSerializer());
	}

	/**
	 * Writes the size, the order flag and the component type, then each item with its class. A
	 * plain Array is read back with a backing array of that component type.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static final class ArraySerializer extends Serializer<Array> {

		@Override
		public void write(Kryo kryo, Output output, Array array) {
			output.writeVarInt(array.size, true);
			output.writeBoolean(array.ordered);
			kryo.writeClass(output, array.items.getClass().getComponentType());
			for (int i = 0; i < array.size; i++) {
				kryo.writeClassAndObject(output, array.get(i));
			}
		}

		@Override
		public Array read(Kryo kryo, Input input, Class<? extends Array> type) {
			int size = input.readVarInt(true);
			boolean ordered = input.readBoolean();
			Class componentType = kryo.readClass(input).getType();
			Array array = type == Array.class ? new Array(ordered, Math.max(size, 1), componentType) : kryo.newInstance(type);
			array.ordered = ordered;
			kryo.reference(array);
			for (int i = 0; i < size; i++) {
				array.add(kryo.readClassAndObject(input));
			}
			return array;
		}
	}

	/**
	 * Writes the size, then each key and value with its class.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	static final class ObjectMapSerializer extends Serializer<ObjectMap> {

		@Override
		public void write(Kryo kryo, Output output, ObjectMap map) {
			output.writeVarInt(map.size, true);
			for (Object object : map.entries()) {
				ObjectMap.Entry entry = (ObjectMap.Entry) object;
				kryo.writeClassAndObject(output, entry.key);
				kryo.writeClassAndObject(output, entry.value);
			}
		}

		@Override
		public ObjectMap read(Kryo kryo, Input input, Class<? extends ObjectMap> type) {
			int size = input.readVarInt(true);
			ObjectMap map = kryo.newInstance(type);
			kryo.reference(map);
			for (int i = 0; i < size; i++) {
				Object key = kryo.readClassAndObject(input);
				map.put(key, kryo.readClassAndObject(input));
			}
			return map;
		}
	}
}
