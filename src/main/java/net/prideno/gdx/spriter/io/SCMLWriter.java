package net.prideno.gdx.spriter.io;

import com.badlogic.gdx.utils.XmlWriter;

import java.io.IOException;
import java.io.Writer;

import net.prideno.gdx.spriter.data.SpriterAnimation;
import net.prideno.gdx.spriter.data.SpriterCharacterMap;
import net.prideno.gdx.spriter.data.SpriterData;
import net.prideno.gdx.spriter.data.SpriterElement;
import net.prideno.gdx.spriter.data.SpriterEntity;
import net.prideno.gdx.spriter.data.SpriterEventline;
import net.prideno.gdx.spriter.data.SpriterFile;
import net.prideno.gdx.spriter.data.SpriterFileInfo;
import net.prideno.gdx.spriter.data.SpriterFileType;
import net.prideno.gdx.spriter.data.SpriterFolder;
import net.prideno.gdx.spriter.data.SpriterKey;
import net.prideno.gdx.spriter.data.SpriterMainlineKey;
import net.prideno.gdx.spriter.data.SpriterMapInstruction;
import net.prideno.gdx.spriter.data.SpriterObject;
import net.prideno.gdx.spriter.data.SpriterObjectInfo;
import net.prideno.gdx.spriter.data.SpriterRef;
import net.prideno.gdx.spriter.data.SpriterSoundline;
import net.prideno.gdx.spriter.data.SpriterSoundlineKey;
import net.prideno.gdx.spriter.data.SpriterSpatial;
import net.prideno.gdx.spriter.data.SpriterTimeline;
import net.prideno.gdx.spriter.data.SpriterTimelineKey;
import net.prideno.gdx.spriter.data.SpriterVarDef;

/**
 * Writes a Spriter project in its XML form (.scml), which {@link SCMLReader} reads back.
 */
public final class SCMLWriter implements SpriterWriter {

	@Override
	public void write(SpriterData data, Writer writer) throws IOException {
		XmlWriter xml = new XmlWriter(writer);
		xml.element("spriter_data");
		if (data.version != null) xml.attribute("scml_version", data.version);
		if (data.generator != null) xml.attribute("generator", data.generator);
		if (data.generatorVersion != null) xml.attribute("generator_version", data.generatorVersion);

		for (SpriterFolder folder : data.folders) {
			element(xml, "folder", folder);
			for (SpriterFile file : folder.files) {
				element(xml, "file", file);
				if (file.type == SpriterFileType.Sound) xml.attribute("type", "sound");
				else xml.attribute("width", file.width).attribute("height", file.height)
						.attribute("pivot_x", file.pivotX).attribute("pivot_y", file.pivotY);
				xml.pop();
			}
			xml.pop();
		}

		if (data.tags.size > 0) {
			xml.element("tag_list");
			for (SpriterElement tag : data.tags) element(xml, "i", tag).pop();
			xml.pop();
		}

		for (SpriterEntity entity : data.entities) writeEntity(xml, entity);

		xml.pop();
		xml.flush();
		writer.close();
	}

	private static void writeEntity(XmlWriter xml, SpriterEntity entity) throws IOException {
		element(xml, "entity", entity);
		for (SpriterObjectInfo info : entity.objectInfos) {
			element(xml, "obj_info", info).attribute("type", info.type.name().toLowerCase())
					.attribute("w", info.width).attribute("h", info.height);
			if (info.frames.size > 0) {
				xml.element("frames");
				for (SpriterFileInfo frame : info.frames) file(xml.element("i"), "folder", "file", frame).pop();
				xml.pop();
			}
			xml.pop();
		}
		for (SpriterCharacterMap map : entity.characterMaps) {
			element(xml, "character_map", map);
			for (SpriterMapInstruction instruction : map.maps) {
				file(xml.element("map"), "folder", "file", instruction.file);
				if (instruction.target == null) xml.attribute("target_folder", -1).attribute("target_file", -1);
				else file(xml, "target_folder", "target_file", instruction.target);
				xml.pop();
			}
			xml.pop();
		}
		if (entity.variables.size > 0) {
			xml.element("var_defs");
			for (SpriterVarDef var : entity.variables) {
				element(xml, "i", var);
				if (var.type != null) xml.attribute("type", var.type);
				if (var.defaultValue != null) xml.attribute("default", var.defaultValue);
				xml.pop();
			}
			xml.pop();
		}
		for (SpriterAnimation animation : entity.animations) writeAnimation(xml, animation);
		xml.pop();
	}

	private static void writeAnimation(XmlWriter xml, SpriterAnimation animation) throws IOException {
		element(xml, "animation", animation).attribute("length", animation.length).attribute("looping", animation.looping);

		xml.element("mainline");
		for (SpriterMainlineKey key : animation.mainlineKeys) {
			key(xml, key);
			for (SpriterRef ref : key.boneRefs) ref(xml.element("bone_ref"), ref).pop();
			for (SpriterRef ref : key.objectRefs) ref(xml.element("object_ref"), ref).pop();
			xml.pop();
		}
		xml.pop();

		for (SpriterTimeline timeline : animation.timelines) {
			element(xml, "timeline", timeline).attribute("object_type", timeline.objectType.name().toLowerCase());
			for (SpriterTimelineKey key : timeline.keys) {
				key(xml, key).attribute("spin", key.spin);
				if (key.boneInfo != null) spatial(xml.element("bone"), key.boneInfo).pop();
				if (key.objectInfo != null) {
					SpriterObject object = key.objectInfo;
					spatial(xml.element("object"), object);
					if (object.file != null) file(xml, "folder", "file", object.file);
					if (!Float.isNaN(object.pivotX)) xml.attribute("pivot_x", object.pivotX);
					if (!Float.isNaN(object.pivotY)) xml.attribute("pivot_y", object.pivotY);
					xml.pop();
				}
				xml.pop();
			}
			xml.pop();
		}

		for (SpriterEventline eventline : animation.eventlines) {
			element(xml, "eventline", eventline);
			for (SpriterKey key : eventline.keys) key(xml, key).pop();
			xml.pop();
		}

		for (SpriterSoundline soundline : animation.soundlines) {
			element(xml, "soundline", soundline);
			for (SpriterSoundlineKey key : soundline.keys) {
				key(xml, key);
				file(xml.element("object"), "folder", "file", key.soundObject.file)
						.attribute("volume", key.soundObject.volume).attribute("panning", key.soundObject.panning).pop();
				xml.pop();
			}
			xml.pop();
		}
		xml.pop();
	}

	private static XmlWriter element(XmlWriter xml, String name, SpriterElement element) throws IOException {
		return xml.element(name).attribute("id", element.id).attribute("name", element.name);
	}

	private static XmlWriter key(XmlWriter xml, SpriterKey key) throws IOException {
		return xml.element("key").attribute("id", key.id).attribute("time", key.time);
	}

	private static XmlWriter ref(XmlWriter xml, SpriterRef ref) throws IOException {
		xml.attribute("id", ref.id);
		if (ref.parentId >= 0) xml.attribute("parent", ref.parentId);
		return xml.attribute("timeline", ref.timelineId).attribute("key", ref.keyId);
	}

	private static XmlWriter spatial(XmlWriter xml, SpriterSpatial spatial) throws IOException {
		return xml.attribute("x", spatial.x).attribute("y", spatial.y).attribute("angle", spatial.angle)
				.attribute("scale_x", spatial.scaleX).attribute("scale_y", spatial.scaleY).attribute("a", spatial.alpha);
	}

	private static XmlWriter file(XmlWriter xml, String folderAttribute, String fileAttribute, SpriterFileInfo info) throws IOException {
		return xml.attribute(folderAttribute, info.folderId).attribute(fileAttribute, info.fileId);
	}
}
