/*
 * Keeps a small overlay above one entity's sprite on screen, with a mood label that fades in as
 * the camera zooms in and a row of notification icons, one per icon name. Each act looks up and
 * caches the entity's SpriterPlayer from its SpriterComponent on first use, checks the sprite's
 * anchor point against the camera viewport, updates the mood label, and then moves the table to
 * the anchor's screen position. Notifications are grouped in notificationGroups: each
 * NotificationIcon carries an Array of its notifications as its user object, and a click focuses
 * the first of them. setEntity(null) resets the cached player and drops every group.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;

import java.util.Iterator;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.mood.MoodSystem;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.notification2.NotificationIcon;
import net.prideno.sacrifices.utils.NamedPool;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class LocalOverlayTable extends Table {
	
	/**
	 * Relative camera zoom at which the mood label is fully faded out and hidden; below it the
	 * label is drawn.
	 */
	private static final float fadeZoom = 0.4f;
	
	/**
	 * Shared by every LocalOverlayTable. Each pooled Image frees itself back to this pool when it
	 * is removed, so the removeActor step in spawnIcons recycles the image without any other
	 * cleanup.
	 */
	public final static Pool<Image> overlayPool = new NamedPool<Image>("Image in LocalOverlayTable") {

		@Override
		public Image createNew() {
			return newImage();
		}

		private Image newImage() {
			return new Image() {
				@Override
				public boolean remove() {
					free(this);
					return super.remove();
				}
			};
		}
	};
	
	/**
	 * Keyed by icon name. Each removal from this map is paired with group.remove(), so the map and
	 * the actors in groupTable stay in step.
	 */
	public final ObjectMap<String, NotificationIcon> notificationGroups;
	
	/**
	 * Scratch objects reused every frame so act does not allocate.
	 */
	private final Vector2 screenPosition = new Vector2();
	private final Rectangle viewBounds = new Rectangle();
	
	private final GameWorld world;
	private final CameraSystem camera;
	private final MoodSystem mood;

	private final Table groupTable;
	private final Label moodLabel;
	
	private Entity entity;
	
	/**
	 * Resolved lazily in act. The Y offset is 0.8 of the sprite's bounding box height, which lifts
	 * the anchor toward the top of the sprite.
	 */
	private SpriterPlayer player;
	private float offsetY;
	
	public LocalOverlayTable(Skin skin, GameWorld world){
		super(skin);
		
		this.notificationGroups = new ObjectMap<String, NotificationIcon>();
		this.world = world;
		this.camera = world.camera;
		this.mood = world.mood;
		
		moodLabel = new Label(null, skin);
		moodLabel.setWrap(true);
		moodLabel.setAlignment(Align.bottom);
		moodLabel.setTouchable(Touchable.disabled);
		
		groupTable = new Table(skin);
		
		// Both rows below inherit this scaled width of 400.
		defaults().width(UiScale.xDimension(400));
		
		row();
		add(moodLabel).height(UiScale.yDimension(250));
		
		row();
		add(groupTable).height(UiScale.yDimension(60));
	}
	
	@Override
	public void act(float delta) {
		
		// Position in screen coordinates
		
		if (player == null){
			SpriterComponent component = ComponentMappers.Spriter.get(entity);
			
			SpriterPlayer p = component.player;
			if (p==null) return;
			this.player = p;
			
			offsetY = component.boundingBox.height * 0.8f;
		}
		
		float x = player.getX();
		float y = player.getY() + offsetY;
		
		Rectangle viewport = camera.getViewport();
		
		// The viewport is widened by one world unit on every side, so an anchor lying exactly on
		// its edge still counts as visible.
		viewBounds.set(viewport.x - 1, viewport.y - 1, viewport.width + 2, viewport.height + 2);
		boolean visible = viewBounds.contains(x,y);
		
		if (visible){
			float zoom = camera.getRelativeZoom();
			
			// Handle mood
			if (zoom<fadeZoom){
				moodLabel.setVisible(true);
				moodLabel.setText(mood.getCurrentMood(entity));
				
				// Alpha works out to 1 - (zoom/fadeZoom)^5. For zoom 0.2, zoomFactor is -0.5 and
				// its fourth power is 0.0625, so alpha = 1 - 0.5 * 0.0625 = 0.96875. Alpha is 1 at
				// zoom 0 and approaches 0 as zoom approaches 0.4.
				float zoomFactor = (-zoom)/fadeZoom;
				float zoomFadeFactor = zoomFactor*zoomFactor*zoomFactor*zoomFactor;
				
				moodLabel.getColor().a = 1 + zoomFactor * zoomFadeFactor;
			} else {
				moodLabel.setVisible(false);
			}
			
			setVisible(true);
		} else {
			setVisible(false);
		}
		
		// The position is updated even when the table is hidden, so it is already in place when
		// the sprite scrolls back into view.
		screenPosition.set(x, y);
		camera.worldToScreenCoordinates(screenPosition);
		
		setPosition(screenPosition.x, screenPosition.y + UiScale.scaledY(155));
		
		super.act(delta);
	}
	
	/**
	 * Only a null entity clears the cached player, the Y offset and the groups. A non-null entity
	 * only replaces the reference, and act keeps using whatever player is already cached.
	 */
	public final void setEntity(Entity entity) {
		this.entity = entity;
		
		if (entity == null) {
			this.player = null;
			this.offsetY = 0;
			clearGroups();
		}
	}
	
	/**
	 * Notifications are grouped by the icon name they report now. The first notification with a
	 * given icon creates a NotificationIcon, adds it to groupTable and gives it a new Array. Later
	 * ones with that icon are appended to the same Array. The group's effect plays in both cases.
	 */
	public final void addNotification(Notification notification) {
		
		// Create notification group if necessary
		final String icon = notification.icon();
		NotificationIcon group = notificationGroups.get(icon);
		if (group == null) {
			final Array<Notification> notifications = new Array<Notification>();
			notifications.add(notification);
			
			group = new NotificationIcon(getSkin(), notification);
			group.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The Array is read from the clicked actor's user object when the click
					// happens, so the listener sees the group's current contents. Clicking focuses
					// the earliest notification still in the group.
					Array<Notification> n = (Array<Notification>) event.getListenerActor().getUserObject();
					Notification notification = n.first();
					notification.focus(world);
				}
			});
			group.setUserObject(notifications);
			notificationGroups.put(icon, group);
			
			groupTable.add(group);
		} else {
			((Array<Notification>) group.getUserObject()).add(notification);
		}
		
		group.playEffect();
	}
	
	/**
	 * Production types spawn 12 untinted icons. ResourceLoss and ResourceGain spawn one icon
	 * tinted with the named colour "negative" or "positive", and any other type spawns one
	 * untinted icon.
	 */
	private void spawnProductionIcons(Notification notification){
		int icons;
		Color tint = Color.WHITE;
		switch (notification.type){
			case FoodProduction:
			case HerbsProduction:
			case WoodProduction:
			case StoneProduction:
				icons = 12;
				break;
			case ResourceLoss:
				icons =1;
				tint = Colors.get("negative");
				break;
			case ResourceGain:
				icons =1;
				tint = Colors.get("positive");
				break;
			default:
				icons = 1;
		}
		
		spawnIcons(notification, icons, tint);
	}
	
	private void spawnIcons(Notification notification, int icons, Color tint){
		final String icon = notification.icon();
		for (int i=0;i<icons;i++){
			Image img = overlayPool.obtain();
			img.setDrawable(getSkin().getDrawable(icon));
			img.setScaling(Scaling.fit);
			img.setAlign(Align.center);
			img.setTouchable(Touchable.disabled);
			img.setSize(UiScale.scaledX(90), UiScale.scaledY(90));
			img.setColor(tint);
			
			addActor(img);
			
			// The icons are spaced 40 apart around -15. icons/2 uses integer division: with 12
			// icons, i=0 gives -15 + (-6) * 40 = -255 and i=11 gives 185, while a single icon sits
			// at -15. Vertical spread is random within ±100.
			float offsetX = -15 + (i-icons/2) * 40f;
			float offsetY = 0 + MathUtils.random(-100f, 100f);
			
			// Each icon jumps instantly to the scaled start point (-15, -152.5) and is set to full
			// alpha. For 3.5 s it then moves by the scaled gap to its target offset while fading
			// out, and it is finally removed, which returns it to overlayPool.
			img.addAction(Actions.sequence(Actions.moveTo(UiScale.scaledX(-15), UiScale.scaledY(-152.5f),0),
					Actions.alpha(1f, 0f, null),
					Actions.parallel(Actions.moveBy(UiScale.scaledX(offsetX-(-15)), UiScale.scaledY(offsetY-(-152.5f)), 3.5f, Interpolation.pow3Out), Actions.fadeOut(3.5f, Interpolation.pow2Out))
					,Actions.removeActor()));
		}
	}
	
	/**
	 * Finds the group holding this exact instance (compared by identity) by scanning every group.
	 * If the notification's icon still matches that group's key, only the effect replays. If it
	 * differs, the notification leaves its old group, the group is dropped if it is now empty, and
	 * the notification is re-added under its new icon. Each path returns right after the first
	 * match, so changing the array inside the loop does not upset the loop index. A notification
	 * that is in no group is ignored.
	 */
	private void removeNotification(Notification notification) {
		String newIcon = notification.icon();
		Iterator<ObjectMap.Entry<String, NotificationIcon>> it = notificationGroups.iterator();
		while (it.hasNext()) {
			ObjectMap.Entry<String, NotificationIcon> entry = it.next();
			NotificationIcon group = entry.value;
			Array<Notification> notifications = (Array<Notification>) group.getUserObject();
			for (int i=0,n=notifications.size;i<n;i++) {
				Notification current = notifications.get(i);
				if (notification == current) {
					
					String currentIcon = entry.key;
					
					if (currentIcon.equals(newIcon)) {
						group.playEffect();
						return;
					} else {
						// Remove from previous group
						notifications.removeIndex(i);
						if (notifications.size == 0) {
							// Remove group if necessary
							notificationGroups.remove(currentIcon);
							
							group.remove();
						}
						
						// Add notification for new icon instead
						addNotification(notification);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Looks only in the group for the notification's current icon and removes it by identity. A
	 * group left empty is removed from the map and detached from groupTable.
	 */
	private void discardNotification(Notification notification) {
		final String icon = notification.icon();
		NotificationIcon group = notificationGroups.get(icon);
		if (group != null) {
			Array<Notification> notifications = (Array<Notification>) group.getUserObject();
			notifications.removeValue(notification, true);
			if (notifications.size == 0) {
				notificationGroups.remove(icon);
				group.remove();
			}
		}
	}
	
	/**
	 * Empties each group's Array and detaches its actor before clearing the map, so no listener
	 * keeps stale notifications.
	 */
	private void clearGroups(){
		Iterator<NotificationIcon> it = notificationGroups.values().iterator();
		while (it.hasNext()){
			NotificationIcon group = it.next();
			((Array<Notification>) group.getUserObject()).clear();
			group.remove();
		}
		notificationGroups.clear();
	}
}
