/*
 * Checks whether the duration declared in a GameAssets.SoundInfo matches the one measured from the
 * loaded audio, and prints a line to standard error when it does not. The first instance built
 * reads a decoder and a duration reader from static registry fields by reflection, and caches them
 * with two field handles in static state shared by every instance. finishedLoading then gets the
 * asset from the AssetManager and measures it: a sound through the decoder, a music track through
 * the reader on the stored file.
 */
package net.prideno.sacrifices.core;

import java.lang.reflect.Field;

import net.prideno.gdx.audio.AtlasAsset;
import net.prideno.gdx.audio.AudioAsset;
import net.prideno.gdx.audio.AudioDecoder;
import net.prideno.gdx.audio.AudioDurationReader;
import net.prideno.gdx.audio.AudioRegistry;
import net.prideno.gdx.audio.MusicRegistry;
import net.prideno.gdx.audio.SoundRegistry;
import net.prideno.gdx.audio.StreamRegistry;

/** Compares the declared duration of a loaded audio asset with the measured one. */
final public class AudioDurationChecker implements com.badlogic.gdx.assets.AssetLoaderParameters.LoadedCallback {
	
	static private AudioDecoder soundDurations;
	static private AudioDurationReader musicDurations;
	static private Field soundHandleField;
	static private Field musicHandleField;
	
	private final GameAssets.SoundInfo info;
	private final com.badlogic.gdx.files.FileHandle musicFile;
	private final boolean isSound;
	
	private AudioDurationChecker(GameAssets.SoundInfo info, com.badlogic.gdx.files.FileHandle fh, boolean isSound) {
		super();
		this.info = info;
		this.musicFile = fh;
		this.isSound = isSound;
		
		// Only soundHandleField is tested, and it is set third, so a failure on one of the first
		// three lookups makes the next instance retry the whole block; if only the last lookup
		// fails, musicHandleField stays null.
		if (soundHandleField == null) {
			try {
				Field soundDecoder = AudioRegistry.class.getDeclaredField("a");
				soundDecoder.setAccessible(true);
				soundDurations= (AudioDecoder) soundDecoder.get(null);
				
				Field musicReader = MusicRegistry.class.getDeclaredField("a");
				musicReader.setAccessible(true);
				musicDurations= (AudioDurationReader) musicReader.get(null);
				
				
				soundHandleField = SoundRegistry.class.getDeclaredField("a");
				soundHandleField.setAccessible(true);
				
				musicHandleField = StreamRegistry.class.getDeclaredField("a");
				musicHandleField.setAccessible(true);
				
			} catch (NoSuchFieldException exception) {
				exception.printStackTrace();
				
			} catch (IllegalAccessException exception) {
				exception.printStackTrace();
				
			} catch (RuntimeException exception) {
				exception.printStackTrace();
				
			};
		}
	}
	
	@Override
	public void finishedLoading(com.badlogic.gdx.assets.AssetManager manager, String key, Class type) {
		// A real value of -1 marks a failed measurement; a null static handle throws
		// NullPointerException, which the RuntimeException catch turns into -1.
		float supposed = info.duration, real;
		
		if (isSound) {
			try {
				AtlasAsset asset = manager.get(key, AtlasAsset.class);
				com.badlogic.gdx.audio.Music handle = (com.badlogic.gdx.audio.Music) soundHandleField.get(asset);
				
				real = soundDurations.getDuration(handle);
				
			} catch (RuntimeException exception) {
				real = -1;
				exception.printStackTrace();
				
			} catch (IllegalAccessException exception) {
				real = -1;
				exception.printStackTrace();
				
			}
			
		} else {
			try {
				AudioAsset asset = manager.get(key, AudioAsset.class);
				musicHandleField.get(asset);
				
				real = musicDurations.getDuration(musicFile);
				
			} catch (RuntimeException exception) {
				real = -1;
				exception.printStackTrace();
				
			} catch (IllegalAccessException exception) {
				real = -1;
				exception.printStackTrace();
				
			}
			
		}
		
		// Floats are compared exactly, so declared 2.5 against measured 2.49 prints a line, as
		// does any negative declared value or a failed measurement.
		if (supposed < 0 || supposed != real) {
			System.err.println("Real audio duration for " + key + ": " + real + " (and not " + supposed + ")");
		}
	}
}
