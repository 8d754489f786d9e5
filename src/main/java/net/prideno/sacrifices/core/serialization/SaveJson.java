package net.prideno.sacrifices.core.serialization;

import com.badlogic.gdx.utils.Json;

/**
 * The JSON setup of the save metadata files. A field that this version does not know, written by
 * another one, is skipped instead of failing the whole save.
 */
public class SaveJson extends Json {

	public SaveJson() {
		setIgnoreUnknownFields(true);
	}
}
