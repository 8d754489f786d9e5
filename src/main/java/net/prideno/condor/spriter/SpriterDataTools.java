/*
 * Edits Spriter data in memory with static helpers: it finds which asset files entities really
 * use, trims point names, scales geometry, merges one data set into another, removes unused or
 * duplicate files and writes SCML. collectFileInfos gathers the SpriterFileInfo objects held by
 * the entities themselves, and the merge and cleanup methods change those objects in place so
 * references follow any folder or file renumbering. That is why references are collected before
 * ids are shifted or folders appended. Removal keeps folder and file ids dense by moving every
 * later id down by one. Two SpriterAssetProvider implementations complete it: a layered lookup
 * with caches and a plain map that merging fills.
 */
package net.prideno.condor.spriter;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.io.IOException;

import net.prideno.condor.util.Strings;
import net.prideno.gdx.spriter.data.SpriterAnimation;
import net.prideno.gdx.spriter.data.SpriterAssetProvider;
import net.prideno.gdx.spriter.data.SpriterCharacterMap;
import net.prideno.gdx.spriter.data.SpriterData;
import net.prideno.gdx.spriter.data.SpriterElement;
import net.prideno.gdx.spriter.data.SpriterEntity;
import net.prideno.gdx.spriter.data.SpriterFile;
import net.prideno.gdx.spriter.data.SpriterFileInfo;
import net.prideno.gdx.spriter.data.SpriterFileType;
import net.prideno.gdx.spriter.data.SpriterFolder;
import net.prideno.gdx.spriter.data.SpriterMapInstruction;
import net.prideno.gdx.spriter.data.SpriterObject;
import net.prideno.gdx.spriter.data.SpriterObjectInfo;
import net.prideno.gdx.spriter.data.SpriterObjectType;
import net.prideno.gdx.spriter.data.SpriterSoundline;
import net.prideno.gdx.spriter.data.SpriterSoundlineKey;
import net.prideno.gdx.spriter.data.SpriterSpatial;
import net.prideno.gdx.spriter.data.SpriterTimeline;
import net.prideno.gdx.spriter.data.SpriterTimelineKey;
import net.prideno.gdx.spriter.data.SpriterVarDef;

public final class SpriterDataTools {

	/*
	 * Findings
	 */
	
	private static Array<String> listReferencedFiles(SpriterData spriterData, FileHandle resourceRoot) {
		// Only folder files whose (folder id, file id) pair appears among the entity references
		// keep their name; those names are then matched against real paths under resourceRoot.
		Array<SpriterFileInfo> allReferencedFiles = collectFileInfos(spriterData);
		
		Array<String> referencedFileNames = new Array<String>();
		
		Array<SpriterFolder> folders = spriterData.folders;
		
		for (SpriterFolder folder : folders) {
			for (SpriterFile file : folder.files) {
				if (isFileReferenced(allReferencedFiles, folder, file)) {
					referencedFileNames.add(file.name);
				}
			}
		}
		
		// Reproject
		Array<String> referencedFilePaths = new Array<String>();
		collectMatchingPaths(resourceRoot, referencedFileNames, referencedFilePaths);
		
		return referencedFilePaths;
	}
	
	/**
	 * Walks resourceRoot depth-first, descending into subdirectories and appending each plain file
	 * whose full path contains any referenced name as a substring. For example, the name arm.png
	 * keeps both gfx/arm.png and gfx/left_arm.png. Results are appended to the caller's array in
	 * list() order.
	 */
	private static void collectMatchingPaths(FileHandle resourceRoot, Array<String> referencedFileNames, Array<String> referencedFilePaths) {
		for (FileHandle resource : resourceRoot.list()) {
			if (resource.isDirectory() == false) {
				String resourcePath = resource.path();
				// Keep paths containing any of the given file names
				boolean matchesNone = true;
				for (String fileName : referencedFileNames) {
					if (resourcePath.contains(fileName)) {
						matchesNone = false;
						break;
					}
				}
				if (!matchesNone) {
					referencedFilePaths.add(resourcePath);
				}
			}
			else {
				collectMatchingPaths(resource, referencedFileNames, referencedFilePaths);
			}
		}
	}
	
	/**
	 * Renames, in place, each Point timeline to the text before its first '|', so "hand|left"
	 * becomes "hand". Names without a pipe, or starting with one (index 0), stay as they are, and
	 * timelines of other object types are untouched.
	 */
	public static void trimPointNames(SpriterAnimation anim) {
		
		Array<SpriterTimeline> timelines = anim.timelines;
		int size = timelines.size;
		
		for (int i = 0; i < size; i++) {
			SpriterTimeline timeline = timelines.get(i);
			if (timeline.objectType == SpriterObjectType.Point) {
				String name = timeline.name;
				int iPipe = name.indexOf('|');
				if (iPipe > 0) {
					timeline.name = name.substring(0, iPipe);
				}
			}
		}
	}
	
	/*
	 * Transformations
	 */
	
	private static SpriterData scaleUniform(SpriterData data, float factor) {
		
		// Only Image files are resized, and sizes are truncated by the int cast, so width 101 at
		// factor 0.5 becomes 50. Sound files keep their values.
		for (SpriterFolder folder : data.folders) {
			for (SpriterFile file : folder.files) {
				if (file.type == SpriterFileType.Image) {
					file.width = (int) (file.width * factor);
					file.height = (int) (file.height * factor);
				}
			}
		}
		
		// Scales object info sizes and every key's bone and object positions; all other key fields
		// are left as they are.
		for (SpriterEntity entity : data.entities) {
			// Info
			for (SpriterObjectInfo objectInfo : entity.objectInfos) {
				objectInfo.width *= factor;
				objectInfo.height *= factor;
			}
			// Anim
			for (SpriterAnimation anim : entity.animations) {
				for (SpriterTimeline timeline : anim.timelines) {
					for (SpriterTimelineKey key : timeline.keys) {
						// A key may carry a bone spatial, an object spatial or neither, so each is
						// checked for null separately.
						SpriterSpatial boneInfo = key.boneInfo;
						if (boneInfo != null) {
							boneInfo.x *= factor;
							boneInfo.y *= factor;
						}
						SpriterObject objectInfo = key.objectInfo;
						if (objectInfo != null) {
							objectInfo.x *= factor;
							objectInfo.y *= factor;
						}
					}
				}
			}
			
		}
		
		// The same instance is mutated and returned, not a copy.
		return data;
	}
	
	/**
	 * Same walk as uniform scaling, with x and width scaled by factorX and y and height by
	 * factorY. For example, factors 2 and 0.5 turn a 64x64 image into 128x32.
	 */
	private static SpriterData scaleNonUniform(SpriterData data, float factorX, float factorY) {
		
		for (SpriterFolder folder : data.folders) {
			for (SpriterFile file : folder.files) {
				if (file.type == SpriterFileType.Image) {
					file.width = (int) (file.width * factorX);
					file.height = (int) (file.height * factorY);
				}
			}
		}
		
		for (SpriterEntity entity : data.entities) {
			// Info
			for (SpriterObjectInfo objectInfo : entity.objectInfos) {
				objectInfo.width *= factorX;
				objectInfo.height *= factorY;
			}
			// Anim
			for (SpriterAnimation anim : entity.animations) {
				for (SpriterTimeline timeline : anim.timelines) {
					for (SpriterTimelineKey key : timeline.keys) {
						SpriterSpatial boneInfo = key.boneInfo;
						if (boneInfo != null) {
							boneInfo.x *= factorX;
							boneInfo.y *= factorY;
						}
						SpriterObject objectInfo = key.objectInfo;
						if (objectInfo != null) {
							objectInfo.x *= factorX;
							objectInfo.y *= factorY;
						}
					}
				}
			}
			
		}
		
		return data;
	}
	
	/*
	 * Merging
	 */
	
	private static SpriterData copyData(SpriterData data) {
		// Shallow: the three lists are new Array instances, so adding or removing entries leaves
		// the original lists alone. The entities, folders and tags inside them are the same
		// objects, and the asset provider is shared.
		SpriterData result = new SpriterData();
		
		result.assetProvider = data.assetProvider;
		result.entities = new Array<SpriterEntity>(data.entities);
		result.folders = new Array<SpriterFolder>(data.folders);
		result.generator = data.generator;
		result.generatorVersion = data.generatorVersion;
		result.tags = new Array<SpriterElement>(data.tags);
		result.version = data.version;
		
		return result;
	}
	
	/**
	 * Merges source into target in place: metadata strings are joined, source folders are appended
	 * with new ids, the asset provider is replaced by a merged AssetMap, entities are merged by
	 * name and missing tags are added. Source file lists, entities and animations are attached to
	 * target rather than copied, so later edits through source also change target.
	 */
	private static void mergeData(SpriterData target, SpriterData source) {
		// Metadata
		target.generator = stripPrefix(target.generator, source.generator);
		target.generatorVersion = stripPrefix(target.generatorVersion, source.generatorVersion);
		target.version = stripPrefix(target.version, source.version);
		
		// Assets
		Array<SpriterFolder> targetFolders = target.folders;
		Array<SpriterFolder> sourceFolders = source.folders;
				
		// Prepared AssetMap
		SpriterAssetProvider targetAssetProvider = target.assetProvider;
		SpriterAssetProvider sourceAssetProvider = source.assetProvider;
		// Keys of the merged map are (folder, file) ids as they stand after the merge: target
		// entries keep their ids and source entries get their renumbered folder id.
		AssetMap mergedAssetProvider = new AssetMap();
		
		// 1- Load up target AssetProvider
		if (targetAssetProvider != null) {
			for (SpriterFolder folder : target.folders) {
				for (SpriterFile file : folder.files) {
					SpriterFileInfo oldInfo = new SpriterFileInfo();
					oldInfo.folderId = folder.id;
					oldInfo.fileId = file.id;
					
					// The file type picks the map: Sound files go through getSound, and every
					// other type is stored as a sprite.
					if (file.type == SpriterFileType.Sound) mergedAssetProvider.putSound(oldInfo, targetAssetProvider.getSound(oldInfo));
					else mergedAssetProvider.putSprite(oldInfo, targetAssetProvider.getSprite(oldInfo));
				}
			}
		}
		
		// 2- Collect used fileInfos in source file
		Array<SpriterFileInfo> spriterFileInfos = collectFileInfos(source);
		IntIntMap folderIdMap = new IntIntMap();
		IntIntMap folderMinFileId = new IntIntMap();
		IntIntMap folderMaxFileId = new IntIntMap();
		for (SpriterFileInfo fileInfo : spriterFileInfos) {
			int oldFolderId = fileInfo.folderId;
			int oldFileId = fileInfo.fileId;
			folderMinFileId.put(oldFolderId, Integer.min(oldFileId, folderMinFileId.get(oldFolderId, 20000)));
			folderMaxFileId.put(oldFolderId, Integer.max(oldFileId, folderMaxFileId.get(oldFolderId, -1)));
		}
		
		// 3- Copy source folders
		for (SpriterFolder sourceFolder : sourceFolders) {
			SpriterFolder folder = new SpriterFolder();
			
			String oldName = sourceFolder.name;
			
			folder.name = oldName;
			// The new id is the target folder count at the moment of adding. Target folders 0..2
			// with source folders 0 and 1 give new ids 3 and 4, while file ids inside stay
			// unchanged.
			folder.id = targetFolders.size;
			folder.files = sourceFolder.files;
			
			targetFolders.add(folder);
			
			// 3 bis- Handle copy of assets in new folder
			if (sourceAssetProvider != null) {
				for (SpriterFile file : folder.files) {
					SpriterFileInfo oldInfo = new SpriterFileInfo();
					// The asset is read from the source provider under the old folder id and
					// stored under the new one.
					oldInfo.folderId = sourceFolder.id;
					oldInfo.fileId = file.id;
					
					SpriterFileInfo newInfo = new SpriterFileInfo();
					newInfo.folderId = folder.id;
					newInfo.fileId = file.id;
					
					if (file.type == SpriterFileType.Sound) mergedAssetProvider.putSound(newInfo, sourceAssetProvider.getSound(oldInfo));
					else mergedAssetProvider.putSprite(newInfo, sourceAssetProvider.getSprite(oldInfo));
				}
			}
			
			folderIdMap.put(sourceFolder.id, folder.id);
		}
		// Moves each collected source reference to its folder's new id; ids missing from the map
		// keep their value.
		for (SpriterFileInfo fileInfo : spriterFileInfos) {
			int oldFolderId = fileInfo.folderId;
			fileInfo.folderId = folderIdMap.get(oldFolderId, oldFolderId);
		}
		
		// Setup AssetMap
		target.assetProvider = mergedAssetProvider;
		
		// Entities
		Array<SpriterEntity> targetEntities = target.entities;
		
		// An entity whose name matches a target entity has its animations, character maps, object
		// infos and variables appended to it, each renumbered to the position it takes in the
		// target list. An unmatched entity moves over whole, with a new id and its data
		// back-reference pointing at target.
		for (SpriterEntity sourceEntity : source.entities) {
			String entityName = sourceEntity.name;
			SpriterEntity targetEntity = findEntityInList(targetEntities, entityName);
			if (targetEntity == null) {
				sourceEntity.id = targetEntities.size;
				sourceEntity.data = target;
				targetEntities.add(sourceEntity);
			} else {
				// Animations
				for (SpriterAnimation anim : sourceEntity.animations) {
					anim.id = targetEntity.animations.size;
					targetEntity.animations.add(anim);
				}
				// Maps
				for (SpriterCharacterMap map : sourceEntity.characterMaps) {
					map.id = targetEntity.characterMaps.size;
					targetEntity.characterMaps.add(map);
				}
				// ObjectInfos
				for (SpriterObjectInfo objectInfo : sourceEntity.objectInfos) {
					objectInfo.id = targetEntity.objectInfos.size;
					targetEntity.objectInfos.add(objectInfo);
				}
				// Variables
				for (SpriterVarDef var : sourceEntity.variables) {
					var.id = targetEntity.variables.size;
					targetEntity.variables.add(var);
				}
			}
		}
		
		// Tags
		Array<SpriterElement> targetTags = target.tags;
		
		// Tags are matched by name; a source tag whose name already exists is dropped and the
		// target's tag is kept.
		for (SpriterElement sourceTag : source.tags) {
			String tagName = sourceTag.name;
			SpriterElement targetTag = findTagByName(targetTags, tagName);
			if (targetTag == null) {
				targetTags.add(sourceTag);
			}
		}
	}
	
	/**
	 * The entity step of mergeData on its own: no folders are appended and no references are
	 * remapped, so moved entities keep the folder ids they had in source.
	 */
	private static void mergeEntities(SpriterData target, SpriterData source) {
		// Copy entities from source to target entities (merging)
		Array<SpriterEntity> targetEntities = target.entities;
		
		for (SpriterEntity sourceEntity : source.entities) {
			String entityName = sourceEntity.name;
			SpriterEntity targetEntity = findEntityInList(targetEntities, entityName);
			if (targetEntity == null) {
				sourceEntity.id = targetEntities.size;
				sourceEntity.data = target;
				targetEntities.add(sourceEntity);
			}
			else {
				// Animations
				for (SpriterAnimation anim : sourceEntity.animations) {
					anim.id = targetEntity.animations.size;
					targetEntity.animations.add(anim);
				}
				// Maps
				for (SpriterCharacterMap map : sourceEntity.characterMaps) {
					map.id = targetEntity.characterMaps.size;
					targetEntity.characterMaps.add(map);
				}
				// ObjectInfos
				for (SpriterObjectInfo objectInfo : sourceEntity.objectInfos) {
					objectInfo.id = targetEntity.objectInfos.size;
					targetEntity.objectInfos.add(objectInfo);
				}
				// Variables
				for (SpriterVarDef var : sourceEntity.variables) {
					var.id = targetEntity.variables.size;
					targetEntity.variables.add(var);
				}
			}
		}
	}
	
	/**
	 * The asset step of mergeData on its own: appends source folders, remaps source's references
	 * to the new folder ids and installs the merged AssetMap, leaving entities, tags and metadata
	 * alone.
	 */
	private static void mergeAssets(SpriterData target, SpriterData source) {
		Array<SpriterFolder> targetFolders = target.folders;
		Array<SpriterFolder> sourceFolders = source.folders;
		
		// Prepared AssetMap
		SpriterAssetProvider targetAssetProvider = target.assetProvider;
		SpriterAssetProvider sourceAssetProvider = source.assetProvider;
		AssetMap mergedAssetProvider = new AssetMap();
		
		// 1- Load up target AssetProvider
		if (targetAssetProvider != null) {
			for (SpriterFolder folder : target.folders) {
				for (SpriterFile file : folder.files) {
					SpriterFileInfo oldInfo = new SpriterFileInfo();
					oldInfo.folderId = folder.id;
					oldInfo.fileId = file.id;

					if (file.type == SpriterFileType.Sound) mergedAssetProvider.putSound(oldInfo, targetAssetProvider.getSound(oldInfo));
					else mergedAssetProvider.putSprite(oldInfo, targetAssetProvider.getSprite(oldInfo));
				}
			}
		}
		
		// 2- Collect used fileInfos in source file
		Array<SpriterFileInfo> spriterFileInfos = collectFileInfos(source);
		IntIntMap folderIdMap = new IntIntMap();
		IntIntMap folderMinFileId = new IntIntMap();
		IntIntMap folderMaxFileId = new IntIntMap();
		for (SpriterFileInfo fileInfo : spriterFileInfos) {
			int oldFolderId = fileInfo.folderId;
			int oldFileId = fileInfo.fileId;
			folderMinFileId.put(oldFolderId, Integer.min(oldFileId, folderMinFileId.get(oldFolderId, 20000)));
			folderMaxFileId.put(oldFolderId, Integer.max(oldFileId, folderMaxFileId.get(oldFolderId, -1)));
		}
		
		// 3- Copy source folders
		for (SpriterFolder sourceFolder : sourceFolders) {
			SpriterFolder folder = new SpriterFolder();
			
			String oldName = sourceFolder.name;
			
			folder.name = oldName;
			folder.id = targetFolders.size;
			folder.files = sourceFolder.files;
			
			targetFolders.add(folder);
			
			// 3 bis- Handle copy of assets in new folder
			if (sourceAssetProvider != null) {
				for (SpriterFile file : folder.files) {
					SpriterFileInfo oldInfo = new SpriterFileInfo();
					oldInfo.folderId = sourceFolder.id;
					oldInfo.fileId = file.id;
					
					SpriterFileInfo newInfo = new SpriterFileInfo();
					newInfo.folderId = folder.id;
					newInfo.fileId = file.id;
					
					if (file.type == SpriterFileType.Sound) mergedAssetProvider.putSound(newInfo, sourceAssetProvider.getSound(oldInfo));
					else mergedAssetProvider.putSprite(newInfo, sourceAssetProvider.getSprite(oldInfo));
				}
			}
			
			folderIdMap.put(sourceFolder.id, folder.id);
		}
		for (SpriterFileInfo fileInfo : spriterFileInfos) {
			int oldFolderId = fileInfo.folderId;
			fileInfo.folderId = folderIdMap.get(oldFolderId, oldFolderId);
		}
		
		// Setup AssetMap
		target.assetProvider = mergedAssetProvider;
		
	}
	
	/**
	 * Because target grows during the loop, a name repeated within source is also added only once:
	 * source [a, a] merged into an empty list gives [a].
	 */
	private static void mergeTags(Array<SpriterElement> target, Array<SpriterElement> source) {
		for (SpriterElement tag : source) {
			String tagName = tag.name;
			SpriterElement existingTag = findTagByName(target, tagName);
			if (existingTag == null) {
				target.add(tag);
			}
		}
	}
	
	/*
	 * Pollution
	 */

	private static String stripPrefix(String currentText, String newText) {
		// Joins metadata strings. An empty current value takes the new one, a differing non-empty
		// new value is appended after '+' (so "1.0" and "2.0" give "1.0+2.0"), and an equal or
		// empty new value keeps the current one. The comparison is against the whole current
		// string, so merging "2.0" into "1.0+2.0" gives "1.0+2.0+2.0". Emptiness is whatever
		// Strings.isEmpty decides.
		String result;
		if (Strings.isEmpty(currentText)) {
			result = newText;
		} else {
			if (!currentText.equals(newText) && !Strings.isEmpty(newText)){
				result = currentText+'+'+newText;
			} else {
				result = currentText;
			}
		}
		return result;
	}

	/*
	 * Finders
	 */
	
	private static SpriterEntity findEntityByName(SpriterData spriter, String name) {
		return findEntityInList(spriter.entities, name);
	}
	/**
	 * Returns the first entity with that name by linear scan. name must be non-null because
	 * name.equals is called, while entity names may be null.
	 */
	private static SpriterEntity findEntityInList(Array<SpriterEntity> list, String name) {
		for (SpriterEntity entity : list) {
			if (name.equals(entity.name)) {
				return entity;
			}
		}
		return null;
	}

	private static SpriterAnimation findAnimation(SpriterEntity entity, String name) {
		for (SpriterAnimation anim : entity.animations) {
			if (name.equals(anim.name)) {
				return anim;
			}
		}
		return null;
	}

	/**
	 * Matches on the id field, not on the list position.
	 */
	private static SpriterFolder findFolderById(Array<SpriterFolder> folders, int id) {
		for (SpriterFolder folder : folders) {
			if (id == folder.id) {
				return folder;
			}
		}
		return null;
	}
	
	private static SpriterFolder findFolderByName(Array<SpriterFolder> folders, String name) {
		for (SpriterFolder folder : folders) {
			// Unlike the other finders, this accepts a null name and then matches a folder whose
			// name is also null.
			if (name == null ? name == folder.name : name.equals(folder.name)) {
				return folder;
			}
		}
		return null;
	}

	private static SpriterFile findFileByName(Array<SpriterFile> files, String name) {
		for (SpriterFile file : files) {
			if (name.equals(file.name)) {
				return file;
			}
		}
		return null;
	}

	private static SpriterElement findTagByName(Array<SpriterElement> tags, String name) {
		for (SpriterElement tag : tags) {
			if (name.equals(tag.name)) {
				return tag;
			}
		}
		return null;
	}

	private static SpriterCharacterMap findCharacterMap(SpriterEntity entity, String name) {
		for (SpriterCharacterMap map : entity.characterMaps) {
			if (name.equals(map.name)) {
				return map;
			}
		}
		return null;
	}

	/*
	 * Cleaners
	 */
	
	private static void removeUnusedFiles(SpriterData spriter) {
		// Collect assets
		Array<SpriterFolder> folders = spriter.folders;
		
		// Lookup entities for asset usage
		Array<SpriterFileInfo> allReferencedFiles = collectFileInfos(spriter);

		// The two lists are parallel: entry k of each names one file to drop, and a folder appears
		// once per file dropped from it. They are applied after the loops because removing inside
		// the for-each would shift the arrays being iterated.
		Array<SpriterFolder> toBeRemovedFolders = new Array<SpriterFolder>();
		Array<SpriterFile> toBeRemovedFiles = new Array<SpriterFile>();
		
		for (SpriterFolder folder : folders) {
			for (SpriterFile file : folder.files) {
				// If referenced file isn't referenced anywhere
				if (!isFileReferenced(allReferencedFiles, folder, file)) {
					// Remove file from the folder
					toBeRemovedFolders.add(folder);
					toBeRemovedFiles.add(file);
				}
			}
		}
		
		removeFiles(folders, allReferencedFiles, toBeRemovedFolders, toBeRemovedFiles);
	}
	
	/**
	 * Same as removeUnusedFiles, but on a caller-supplied folder list and reference list. The
	 * references must come from the data those folders belong to, or id shifts won't reach them.
	 */
	private static void removeUnusedFilesIn(Array<SpriterFolder> folders, Array<SpriterFileInfo> allReferencedFiles) {
		Array<SpriterFolder> toBeRemovedFolders = new Array<SpriterFolder>();
		Array<SpriterFile> toBeRemovedFiles = new Array<SpriterFile>();
		
		for (SpriterFolder folder : folders) {
			for (SpriterFile file : folder.files) {
				// If referenced file isn't referenced anywhere
				if (!isFileReferenced(allReferencedFiles, folder, file)) {
					// Remove file from the folder
					toBeRemovedFolders.add(folder);
					toBeRemovedFiles.add(file);
				}
			}
		}
		
		removeFiles(folders, allReferencedFiles, toBeRemovedFolders, toBeRemovedFiles);
	}
	
	/**
	 * For each file, a later file with the same name takes over its references and the earlier one
	 * is scheduled for removal, so the last copy survives. With three copies A, B and C, A's
	 * references first move to B; when B is processed, every reference to B, including those that
	 * came from A, moves on to C.
	 */
	private static void removeDuplicateFiles(SpriterData spriter) {
		Array<SpriterFolder> toBeRemovedFolders = new Array<SpriterFolder>();
		Array<SpriterFile> toBeRemovedFiles = new Array<SpriterFile>();
		
		Array<SpriterFolder> folders = spriter.folders;
		
		// Lookup entities for asset usage
		Array<SpriterFileInfo> allReferencedFiles = collectFileInfos(spriter);
		
		for (int i = 0; i < folders.size; i++) {
			SpriterFolder folder = folders.get(i);
			
			for (int j = 0; j < folder.files.size; j++) {
				SpriterFile file = folder.files.get(j);
				
				// If there's a duplicate
				SpriterFileInfo duplicate = findDuplicateFile(folders, folder, file);
				
				if (duplicate != null) {
					// Remove file from folder
					SpriterFileInfo toReplace = new SpriterFileInfo();
					toReplace.folderId = folder.id;
					toReplace.fileId = file.id;
					// remap nexts to fileKept
					replaceFileInfo(allReferencedFiles, toReplace, duplicate);
					
					toBeRemovedFolders.add(folder);
					toBeRemovedFiles.add(file);
				}
			}
		}
		
		removeFiles(folders, allReferencedFiles, toBeRemovedFolders, toBeRemovedFiles);
	}
	
	/**
	 * Collects every file reference from entities: object info frames, both file and target of
	 * each character map instruction, object keys and soundline keys. Keys without an object, such
	 * as bone keys, add nothing. The list holds the data's own SpriterFileInfo objects, so callers
	 * that renumber entries change the data itself. A file used several times yields several
	 * entries.
	 */
	private static Array<SpriterFileInfo> collectFileInfos(SpriterData spriter) {
		Array<SpriterFileInfo> result = new Array<SpriterFileInfo>();
		
		// Lookup remaining entities
		for (SpriterEntity entity : spriter.entities) {
			
			// Lookup info
			for (SpriterObjectInfo info : entity.objectInfos) {
				for (SpriterFileInfo file : info.frames) {
					result.add(file);
				}
			}
			
			// Lookup maps
			for (SpriterCharacterMap map : entity.characterMaps) {
				for (SpriterMapInstruction instruction : map.maps) {
					result.add(instruction.file);
					result.add(instruction.target);
				}
			}
			
			// Lookup animation keys
			for (SpriterAnimation anim : entity.animations) {
				for (SpriterTimeline timeline : anim.timelines) {
					for (SpriterTimelineKey key : timeline.keys) {
						SpriterObject objectInfo = key.objectInfo;
						if (objectInfo != null) {
							result.add(objectInfo.file);
						}
					}
				}
				for (SpriterSoundline soundline : anim.soundlines) {
					for (SpriterSoundlineKey key : soundline.keys) {
						result.add(key.soundObject.file);
					}
				}
			}
			
		}
				
		return result;
	}
	
	/**
	 * Looks in folders whose id is not below the current folder's and returns the first same-named
	 * file after the current one. In the same folder only files with a higher id count; in later
	 * folders any file counts. The result is a new info carrying the match's ids, or null when
	 * there is none.
	 */
	private static SpriterFileInfo findDuplicateFile(Array<SpriterFolder> folders, SpriterFolder currentFolder, SpriterFile currentFile) {
		String name = currentFile.name;
		
		int currentFolderId = currentFolder.id;
		int currentFileId = currentFile.id;
		
		// Find a file later that matches the current one
		for (SpriterFolder folder : folders) {
			
			int folderId = folder.id;
			
			// Only look at the current folder and the ones after
			if (folderId >= currentFolderId) {
								
				for (SpriterFile file : folder.files) {

					int fileId = file.id;
					
					// Skip anterior files, take into account different folder enumeration
					if (folderId == currentFolderId && fileId <= currentFileId) {
						continue;
					}
					
					if (name.equals(file.name)) {
						
						// Return this one
						SpriterFileInfo info = new SpriterFileInfo();
						info.folderId = folderId;
						info.fileId = fileId;
						return info;
					}
				}
			}
		}
		
		return null;
	}
	
	private static boolean isFileReferenced(Array<SpriterFileInfo> allReferencedFiles, SpriterFolder folder, SpriterFile file) {
		// The probe is a fresh object, so contains with identity false matches through equals
		// rather than by reference.
		SpriterFileInfo fileInfo = new SpriterFileInfo();
		fileInfo.folderId = folder.id;
		fileInfo.fileId = file.id;
		
		return allReferencedFiles.contains(fileInfo, false);
	}
	
	private static void removeFiles(
			Array<SpriterFolder> folders, 
			Array<SpriterFileInfo> allReferencedFiles,
			Array<SpriterFolder> toBeRemovedFolders, 
			Array<SpriterFile> toBeRemovedFiles) {
		
		// For each pair, every later file in the folder moves down one id and references follow,
		// then the file is removed. With ids 0..3 and removals of 1 then 3, the first pass turns 2
		// and 3 into 1 and 2, so the object scheduled as 3 now has id 2; the second pass finds it
		// by that current id. References to the removed file itself are not changed, so callers
		// redirect them beforehand.
		for (int k = 0; k < toBeRemovedFolders.size; k++) {
			
			SpriterFolder folder = toBeRemovedFolders.get(k);
			SpriterFile file = toBeRemovedFiles.get(k);
			
			// Move next files in the folder
			Array<SpriterFile> files = folder.files;
			
			// The list position is found by id in the same loop that renumbers; the file must be
			// present in the folder for removeIndex to succeed.
			int idx = -1;
			
			for (int n = 0; n < files.size; n++) {
				SpriterFile nextFile = files.get(n);
				
				idx = nextFile.id == file.id ? n : idx;
				
				// only higher
				if (nextFile.id > file.id) {
					int newId = nextFile.id-1;
					int oldId = nextFile.id;
					int oldFolderId = folder.id;
										
					// asset map
					for (SpriterFileInfo fileInfo : allReferencedFiles) {
						if (fileInfo.folderId == oldFolderId && fileInfo.fileId == oldId) {
							fileInfo.fileId = newId;
						}
					}
					
					// spriter file
					nextFile.id = newId;
				}
			}
			
			// remove file
			files.removeIndex(idx);
			
			// empty folder ==> remove
			if (isEmptyFolder(folder)) {
				
				// Once the folder is empty, later folders move down one id and every reference
				// into them follows, which keeps folder ids dense.
				idx = -1;
				
				for (int n = 0; n < folders.size; n++) {
					SpriterFolder nextFolder = folders.get(n);
					
					idx = nextFolder.id == folder.id ? n : idx;
					
					// only higher
					if (nextFolder.id > folder.id) {
						int newId = nextFolder.id-1;
						int oldId = nextFolder.id;
											
						// asset map
						for (SpriterFileInfo fileInfo : allReferencedFiles) {
							if (fileInfo.folderId == oldId) {
								fileInfo.folderId = newId;
							}
						}
						
						// spriter folder
						nextFolder.id = newId;
					}
				}
				
				// remove folder
				folders.removeIndex(idx);
				
			}
		}
	}
	
	/**
	 * Single-file form of the inner step of removeFiles: shifts later file ids and their
	 * references down by one, then drops the file. References to the dropped file are left as they
	 * are.
	 */
	private static void removeFileAt(Array<SpriterFileInfo> allReferencedFiles, SpriterFolder folder, SpriterFile file) {
		// Move next files in the folder
		Array<SpriterFile> files = folder.files;
		
		int idx = -1;
		
		for (int n = 0; n < files.size; n++) {
			SpriterFile nextFile = files.get(n);
			
			idx = nextFile.id == file.id ? n : idx;
			
			if (nextFile.id > file.id) {
				int newId = nextFile.id-1;
				int oldId = nextFile.id;
				int oldFolderId = folder.id;
									
				// asset map
				for (SpriterFileInfo fileInfo : allReferencedFiles) {
					if (fileInfo.folderId == oldFolderId && fileInfo.fileId == oldId) {
						fileInfo.fileId = newId;
					}
				}
				
				// spriter file
				nextFile.id = newId;
			}
		}
		
		// remove file
		files.removeIndex(idx);
	}
	
	/**
	 * Gives one file a new id and retargets references to it; callers must keep the id unused
	 * within the folder.
	 */
	private static void moveFile(Array<SpriterFileInfo> allReferencedFiles, SpriterFolder folder, SpriterFile file, int newId) {
		int oldId = file.id;
		int oldFolderId = folder.id;
		
		// asset map
		for (SpriterFileInfo fileInfo : allReferencedFiles) {
			if (fileInfo.folderId == oldFolderId && fileInfo.fileId == oldId) {
				fileInfo.fileId = newId;
			}
		}
		
		// spriter file
		file.id = newId;
	}
	
	private static boolean isEmptyFolder(SpriterFolder folder) {
		return folder.files.size == 0;
	}
	
	/**
	 * Single-folder form of the folder step of removeFiles; references to the removed folder's own
	 * files are left as they are.
	 */
	private static void removeFolder(Array<SpriterFileInfo> allReferencedFiles, Array<SpriterFolder> folders, SpriterFolder folder) {
		
		int idx = -1;
		
		for (int n = 0; n < folders.size; n++) {
			SpriterFolder nextFolder = folders.get(n);
			
			idx = nextFolder.id == folder.id ? n : idx;
			
			if (nextFolder.id > folder.id) {
				int newId = nextFolder.id-1;
				int oldId = nextFolder.id;
									
				// asset map
				for (SpriterFileInfo fileInfo : allReferencedFiles) {
					if (fileInfo.folderId == oldId) {
						fileInfo.folderId = newId;
					}
				}
				
				// spriter folder
				nextFolder.id = newId;
			}
		}
		
		// remove folder
		folders.removeIndex(idx);
	}
	
	/**
	 * Gives a folder a new id and retargets every reference into it; callers must keep the id
	 * unused.
	 */
	private static void moveFolder(Array<SpriterFileInfo> allReferencedFiles, SpriterFolder folder, int newId) {
		int oldId = folder.id;
		
		// asset map
		for (SpriterFileInfo fileInfo : allReferencedFiles) {
			if (fileInfo.folderId == oldId) {
				fileInfo.folderId = newId;
			}
		}
		
		// spriter folder
		folder.id = newId;
	}
	
	/**
	 * Every reference equal to current is overwritten in place with fileKept's ids. fileKept
	 * itself is not stored, so later changes to it do not carry over.
	 */
	private static void replaceFileInfo(Array<SpriterFileInfo> allReferencedFiles, SpriterFileInfo current, SpriterFileInfo fileKept) {
		// asset map
		for (SpriterFileInfo fileInfo : allReferencedFiles) {
			// Remap
			if (fileInfo.equals(current)) {
				fileInfo.folderId = fileKept.folderId;
				fileInfo.fileId = fileKept.fileId;
			}
		}
	}
		
	/*
	 * IO
	 */
	
	private static void saveData(SpriterData data, FileHandle file) {
		// Writes SCML in UTF-8, overwriting the file since append is false; an IOException is
		// rethrown unchecked as GdxRuntimeException.
		net.prideno.gdx.spriter.io.SpriterWriter writer = new net.prideno.gdx.spriter.io.SCMLWriter();
		try {
			writer.write(data, file.writer(false, "UTF-8"));
		} catch (IOException e) {
			throw new GdxRuntimeException(e);
		}
	}
	
	
	/*
	 * Asset providers
	 */
	
	public static final class CompositeAssetProvider implements SpriterAssetProvider {
		
		/**
		 * Lookups walk this list from the end to the front, so the provider at the end is asked
		 * first.
		 */
		private final Array<SpriterAssetProvider> providers;
		
		/**
		 * Only found assets are cached; a null result is not stored, so a missing asset queries
		 * every provider again on each call.
		 */
		private final ObjectMap<SpriterFileInfo, Sprite> spriteCache;
		private final ObjectMap<SpriterFileInfo, Sound> soundCache;
		
		/**
		 * After both inserts the order is [previous, last], so last is asked first. Providers
		 * added later go to the front and are reached only when all the others return null.
		 */
		private CompositeAssetProvider(SpriterAssetProvider last, SpriterAssetProvider previous) {
			providers = new Array<SpriterAssetProvider>();
			
			spriteCache = new ObjectMap<SpriterFileInfo, Sprite>();
			soundCache = new ObjectMap<SpriterFileInfo, Sound>();
			
			addProvider(last);
			addProvider(previous);
		}
		
		private CompositeAssetProvider addProvider(SpriterAssetProvider provider) {
			providers.insert(0, provider);
			// Invalidate caches
			spriteCache.clear();
			soundCache.clear();
			return this;
		}

		@Override
		public final Sprite getSprite(SpriterFileInfo fileInfo) {
			Sprite result = spriteCache.get(fileInfo);
			
			if (result == null) {
				// The walk stops at the first provider that returns non-null.
				int i = providers.size - 1;
				while (i >= 0 && result == null) {
					result = providers.get(i).getSprite(fileInfo);
					i--;
				}
				if (result != null) {
					spriteCache.put(fileInfo, result);
				}
			}
			
			return result;
		}

		@Override
		public final Sound getSound(SpriterFileInfo fileInfo) {
			Sound result = soundCache.get(fileInfo);
			
			if (result == null) {
				int i = providers.size - 1;
				while (i >= 0 && result == null) {
					result = providers.get(i).getSound(fileInfo);
					i--;
				}
				if (result != null) {
					soundCache.put(fileInfo, result);
				}
			}
			
			return result;
		}
		
	}
	
	/**
	 * In-memory provider with one map per asset kind, keyed by SpriterFileInfo; finding an entry
	 * with another info instance depends on that class's equals and hashCode.
	 */
	public static final class AssetMap implements SpriterAssetProvider {

		private final ObjectMap<SpriterFileInfo, Sprite> sprites;
		private final ObjectMap<SpriterFileInfo, Sound> sounds;
		
		public AssetMap() {
			sprites = new ObjectMap<SpriterFileInfo, Sprite>();
			sounds = new ObjectMap<SpriterFileInfo, Sound>();
		}
		
		/**
		 * The type picks the map: Sound uses sounds and any other type uses sprites. putAsset
		 * casts, so the asset must be of the kind its type selects.
		 */
		private Object getAsset(SpriterFileType type, SpriterFileInfo fileInfo) {
			return type == SpriterFileType.Sound ? sounds.get(fileInfo) : sprites.get(fileInfo);
		}
		
		private void putAsset(SpriterFileType type, SpriterFileInfo fileInfo, Object asset) {
			if (type == SpriterFileType.Sound) {
				sounds.put(fileInfo, (Sound) asset);
			}
			else {
				sprites.put(fileInfo, (Sprite) asset);
			}
		}
		
		@Override
		public final Sprite getSprite(SpriterFileInfo fileInfo) {
			return sprites.get(fileInfo);
		}

		public final void putSprite(SpriterFileInfo fileInfo, Sprite sprite) {
			sprites.put(fileInfo, sprite);
		}

		@Override
		public final Sound getSound(SpriterFileInfo fileInfo) {
			return sounds.get(fileInfo);
		}

		public final void putSound(SpriterFileInfo fileInfo, Sound sound) {
			sounds.put(fileInfo, sound);
		}
		
	}
}
