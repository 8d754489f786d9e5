/*
 * Persists game state under a FileResolver root. World-generation parameters and global data are
 * stored as Kryo-serialized property maps, and each game as pretty-printed JSON metadata plus a
 * Kryo file with its entity list, both named by the game's id. Every write first copies the
 * existing file to a ".back" sibling, which the restore and load paths move back when the main
 * file is lost or unreadable. Global data and the id-to-metadata index are cached lazily in fields
 * that the delete and clear methods reset to null.
 */
package net.prideno.sacrifices.core;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import net.prideno.gdx.storage.files.FileResolver;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.serialization.GameKryo;
import net.prideno.sacrifices.core.serialization.SaveJson;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.MapPropertyHandler;
import net.prideno.sacrifices.game.PropertyHolder;

public final class SaveManager {

	private static final String WORLDGEN_FILE = "data/worldgen.bin";
	private static final String SAVES_DIRECTORY = "data/saves";
	private static final String GLOBAL_FILE = "data/global.bin";
	/**
	 * Static and so shared by all instances; it is bound to a map only while readProperties or
	 * toPropertyMap runs, then unbound.
	 */
	private static final MapPropertyHandler propertyHandler = new MapPropertyHandler();

	private final Object lock = new Object();
	private final Json json = new SaveJson();
	private final Kryo kryo = new GameKryo();

	public final FileResolver files;

	public GlobalData globalData;
	public ObjectMap<String, GameWorldMetadata> metadataCache;

	public SaveManager(FileResolver files) {
		super();
		this.files = files;
	}

	private Json getJson() {
		return json;
	}

	private Kryo getKryo() {
		return kryo;
	}

	/**
	 * list() returns every file in the saves directory, so .json, .bin and .back files all go, not
	 * only indexed saves.
	 */
	private void clearAll() {
		files.resolve(GLOBAL_FILE).delete();
		globalData = null;

		files.resolve(WORLDGEN_FILE).delete();

		for (com.badlogic.gdx.files.FileHandle f : files.resolve(SAVES_DIRECTORY).list()) {
			f.delete();
		}
		metadataCache = null;
	}

	// //// WORLD GENERATION
	public final GameWorldMetadata loadWorldgen() {
		GameWorldMetadata data =  new GameWorldMetadata();
		GameWorldMetadata loaded;

		// loadInto fills data in place and returns it, so loaded is null only through the catch;
		// either way the caller gets data, holding whatever was read before any failure.
		try {
			loaded = loadInto(files.resolve(WORLDGEN_FILE), data);
		} catch (RuntimeException exception) {
			SacrificesGame.logError("Unable to load world generation parameters");
			loaded = null;
		}

		return loaded == null ? data : loaded;
	}

	public void saveWorldgen(GameWorldMetadata data) {
		saveProperties(files.resolve(WORLDGEN_FILE), data);
	}

	private void deleteWorldgen() {
		files.resolve(WORLDGEN_FILE).delete();
	}

	// //// GLOBAL DATA

	public GlobalData getGlobalData() {
		// Loads once and keeps the object; unlike loadWorldgen, read or fill errors reach the
		// caller.
		if (globalData == null) {
			globalData = loadInto(files.resolve(GLOBAL_FILE), new GlobalData());
		}
		return globalData;
	}

	public boolean hasGlobalData() {
		return files.resolve(GLOBAL_FILE).exists();
	}

	public void restoreGlobalBackup() {
		// Leaves globalData as it was, so getGlobalData keeps returning the cached object until it
		// is reset.
		restoreFromBackup(files.resolve(GLOBAL_FILE));
	}

	public void saveGlobalData(GlobalData data) {
		saveProperties(files.resolve(GLOBAL_FILE), data);
		globalData = data;
	}

	private void deleteGlobalData() {
		files.resolve(GLOBAL_FILE).delete();
		globalData = null;
	}

	// //// SAVES

	public final GameWorldMetadata getMetadata(String name) {
		return getMetadataIndex().get(name);
	}

	public boolean hasSaves() {
		return getMetadataIndex().size > 0;
	}

	private boolean hasMetadata(String name) {
		return getMetadataIndex().containsKey(name);
	}

	public final ObjectMap<String, GameWorldMetadata> getMetadataIndex() {
		// Built once from files ending in .json, so "x.json.back" is skipped. Entries are keyed by
		// the metadata's id, not the file name; two files with the same id keep only the last one
		// listed.
		if (metadataCache == null) {
			metadataCache = new ObjectMap<String, GameWorldMetadata>();
			for (com.badlogic.gdx.files.FileHandle f : files.resolve(SAVES_DIRECTORY).list(".json")) {
				GameWorldMetadata save = loadMetadata(f);
				// Unreadable saves without backup are skipped
				if (save != null) {
					metadataCache.put(save.getId(), save);
				}
			}
		}
		return metadataCache;
	}

	private boolean hasCompleteSave(GameWorldMetadata metadata) {
		return getBackupFile(files.resolve(getSavePath(metadata, false))).exists() && getBackupFile(files.resolve(getSavePath(metadata, true))).exists();
	}

	/**
	 * Reads metadataCache directly, so the index must already be built; both files are rolled back
	 * before the JSON is reread.
	 */
	private void reloadSave(GameWorldMetadata metadata) {
		com.badlogic.gdx.files.FileHandle json = files.resolve(getSavePath(metadata, false));
		restoreFromBackup(json);
		restoreFromBackup(files.resolve(getSavePath(metadata, true)));
		metadataCache.put(metadata.getId(), loadMetadata(json));
	}

	public final void saveGame(GameWorldMetadata metadata) {

		// Write to file
		com.badlogic.gdx.files.FileHandle json = files.resolve(getSavePath(metadata, false));
		com.badlogic.gdx.files.FileHandle bin = files.resolve(getSavePath(metadata, true));

		Array<ObjectMap<String, Object>> entities = metadata.entities;
		// Entities are written first, then the metadata with entities nulled so they stay out of
		// the JSON; the finally block puts the list back whether or not the JSON write succeeds.
		writeFile(bin, entities, true);
		try {
			metadata.entities = null;
			writeFile(json, metadata, false);
		} catch (Exception exception) {
			SacrificesGame.logError("Unable to write game save " + json.name() + " (" + exception.getMessage() + ")");

			// Only the binary file is rolled back; the exception is rethrown and the index is left
			// unchanged.
			try {
				restoreFromBackup(bin);
			} catch (Exception suppressed) {
			}

			throw exception;
		} finally {
			metadata.entities = entities;
		}

		// Impact cache
		getMetadataIndex().put(metadata.getId(), metadata);
	}

	public void deleteSave(GameWorldMetadata game) {
		com.badlogic.gdx.files.FileHandle f = files.resolve(getSavePath(game, false));
		// Removes the .back copies as well as both main files, then drops the id from the index.
		com.badlogic.gdx.files.FileHandle backup = getBackupFile(f);

		if (backup.exists()) {
			backup.delete();
		}
		f.delete();

		f = files.resolve(getSavePath(game, true));
		backup = getBackupFile(f);
		if (backup.exists()) {
			backup.delete();
		}
		f.delete();

		getMetadataIndex().remove(game.getId());
	}

	public Array<ObjectMap<String, Object>> loadEntities(GameWorldMetadata metadata) {
		// Null when the binary file does not exist, since readFile returns null for a missing
		// file.
		return readFile(files.resolve(getSavePath(metadata, true)), Array.class, true);
	}

	private void clearSaves() {
		for (com.badlogic.gdx.files.FileHandle f : files.resolve(SAVES_DIRECTORY).list()) {
			f.delete();
		}
		metadataCache = null;
	}

	public static String getSavePath(GameWorldMetadata metadata, boolean binary) {
		String name = metadata.getId();
		// For id "slot1": "data/saves/slot1.json" for metadata, "data/saves/slot1.bin" for
		// entities.
		return SAVES_DIRECTORY + "/" + name + (binary ? ".bin" : ".json");
	}

	private static String getSavePath(String name, boolean binary) {
		return SAVES_DIRECTORY + "/" + name + (binary ? ".bin" : ".json");
	}

	public final GameWorldMetadata loadMetadata(com.badlogic.gdx.files.FileHandle f) {
		GameWorldMetadata metadata;
		try {
			metadata = readFile(f, GameWorldMetadata.class, false);
		} catch (Exception exception) {
			SacrificesGame.logError("Unable to load game save (" + exception.getMessage() + ")");
			metadata = null;
		}

		// Reached on a missing or unreadable file. With a backup, restoreFromBackup moves it over
		// the file and the method calls itself once; the move consumes the backup, so a second
		// failure lands in the else branch and recursion ends. Without a backup the bad file is
		// deleted and null is returned.
		if (metadata == null) {
			com.badlogic.gdx.files.FileHandle fb = getBackupFile(f);
			if (fb.exists()) {
				SacrificesGame.logInfo("Load backup game save for index " + f);
				try {
					restoreFromBackup(f);
					metadata = loadMetadata(f);
				} catch (Exception e) {
					SacrificesGame.logError("Unable to get backup file for index " + f + " (" + e.getMessage() + ")");
				}
			} else {
				SacrificesGame.logInfo("No backup game save found for index " + f);
				if (f.exists()) f.delete();
			}
		}
		return metadata;
	}

	private void writeSave(GameWorldMetadata metadata, com.badlogic.gdx.files.FileHandle json, com.badlogic.gdx.files.FileHandle bin) {
		Array<ObjectMap<String, Object>> entities = metadata.entities;
		writeFile(bin, entities, true);
		try {
			metadata.entities = null;
			writeFile(json, metadata, false);
		} catch (Exception exception) {
			SacrificesGame.logError("Unable to write game save " + json.name() + " (" + exception.getMessage() + ")");

			try {
				restoreFromBackup(bin);
			} catch (Exception suppressed) {
			}

			throw exception;
		} finally {
			metadata.entities = entities;
		}
	}
	
	// //// UTILITIES

	public static void readProperties(ObjectMap<String, Object> p, PropertyHolder handler) {
		propertyHandler.setMap(p);
		handler.fill(propertyHandler);
		propertyHandler.setMap(null);
	}
	
	public static ObjectMap<String, Object> toPropertyMap(PropertyHolder h) {
		ObjectMap<String, Object> p = new ObjectMap<String, Object>();
		
		propertyHandler.setMap(p);
		h.store(propertyHandler);
		propertyHandler.setMap(null);
		
		return p;
	}
	
	
	public static boolean hasBackup(com.badlogic.gdx.files.FileHandle file) {
		return getBackupFile(file).exists();
	}

	public static com.badlogic.gdx.files.FileHandle getBackupFile(com.badlogic.gdx.files.FileHandle saveFile) {
		// Sibling in the same directory with ".back" appended to the full name, e.g. "slot1.json"
		// becomes "slot1.json.back".
		return saveFile.sibling(saveFile.name() + ".back");
	}

	public static void restoreFromBackup(com.badlogic.gdx.files.FileHandle saveFile) {
		com.badlogic.gdx.files.FileHandle backup = getBackupFile(saveFile);
		// Moving replaces the save file and consumes the backup; with no backup nothing changes.
		if (backup.exists()) {
			backup.moveTo(saveFile);
		}
	}

	public final <T extends PropertyHolder> T  loadInto(com.badlogic.gdx.files.FileHandle file, T o) {
		// The map is read as a Kryo binary file; a missing file yields a null map, which is still
		// passed to readProperties.
		ObjectMap<String, Object> p = readFile(file, ObjectMap.class, true);
		readProperties(p, o);
		return o;
	}
	
	public final <T> T  readFile(com.badlogic.gdx.files.FileHandle file, Class<T> type, boolean binary) {
		T o = null;
		// Returns null for a missing file; read and decode exceptions propagate, and the Input is
		// closed in finally either way.
		if (file.exists()) {
			if (binary) {
				synchronized (lock) {
					Input in = null;
					try {
						in = new Input(file.read());
						o = kryo.readObject(in, type);
					} finally {
						if (in != null) in.close();
					}
				}
			} else {
				o = json.fromJson(type, file);
			}
		}
		
		return o;
	}
	
	public final void saveProperties(com.badlogic.gdx.files.FileHandle file, PropertyHolder o) {
		writeFile(file, toPropertyMap(o), true);
	}

	private void writeFile(com.badlogic.gdx.files.FileHandle file, Object data, boolean binary) {
		// Backup file
		if (file.exists()) file.copyTo(getBackupFile(file));

		if (binary) {
			synchronized (lock) {
				Output out = null;
				try {
					out = new Output(file.write(false));
					kryo.writeObject(out, data);
				} finally {
					if (out != null) out.close();
				}
			}
		} else {
			// JSON is written outside the lock, as pretty-printed UTF-8 text replacing the file.
			file.writeString(json.prettyPrint(data), false, "UTF-8");
		}
	}

	private com.badlogic.gdx.files.FileHandle[] listSaveFiles() {
		return files.resolve(SAVES_DIRECTORY).list(".json");
	}
}
