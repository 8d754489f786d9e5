/*
 * Keeps one lazily built instance of each game window, all built with the Skin, GameWorld and
 * ContentHost given to the constructor. Each getter checks its field, constructs the window on the
 * first call and returns the same object afterwards, so a window's state carries over between
 * openings. Some fields are public and can be read directly, but they stay null until their getter
 * has run unless set from outside. VillagerWindow is held twice: getVillagerWindow and
 * getPopulationWindow keep separate instances and set a player-shown flag to true and false on
 * every call.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.ui.content.ContentHost;

public final class WindowCache {

	/**
	 * Field names do not always follow the window type: temple holds the SacrificeWindow, totem
	 * the IdolWindow, expeditionAssignation the ExpeditionSelectionWindow, expeditionDispatched
	 * the ExpeditionWindow and statistics the MerchantWindow.
	 */
	private SacrificeWindow temple;
	private IdolWindow totem;
	private MainMenuWindow mainMenu;
	private ForumOverviewWindow forumOverview;
	private ExpeditionMenuWindow expeditionMenu;
	private ExpeditionSelectionWindow expeditionAssignation;
	private ExpeditionWindow expeditionDispatched;
	private IdolStoreWindow idolStore;
	private GiftsWindow gifts;
	private TempleAchievementsWindow temple_achievements;
	private EventLogWindow eventLog;
	private PrayerWindow prayer;
	private MerchantWindow statistics;

	/**
	 * In this class these fields are written only by their getters; code reading the public ones
	 * directly sees null before the first getter call.
	 */
	public MainMenuWindow2 resourceWindow;
	VillagerAssignationWindow villagerAssignationWindow;
	VillagerWindow villagerWindow;
	public InventoryWindow inventoryWindow;
	DestroyWindow itemWindow;
	public CharacterWindow characterWindow;

	/**
	 * TotemWindow is a separate type and instance from the IdolWindow kept in totem.
	 */
	public TotemWindow totemWindow;

	public NotificationWindow notificationWindow;
	ExpeditionStoriesWindow expeditionStoriesWindow;
	TechnologyWindow technologyWindow;
	TransactionWindow transactionWindow;
	HelpWindow helpWindow;
	StatsWindow statsWindow;
	OverviewWindow overviewWindow;

	public CraftWindow craftWindow;
	RecipeChooser recipeSelectionWindow;
	public WarehouseWindow warehouseWindow;
	public WorkersWindow workersWindow;
	public GraveyardWindow graveyardWindow;

	public SlideshowWindow introSlideshow;
	public SlideshowWindow conclusionSlideshow;
	public BuildingUpgradeWindow buildingUpgradeWindow;

	/**
	 * Passed unchanged to every window constructor and fixed for the life of the cache.
	 */
	public final GameWorld world;
	public final Skin skin;
	public final ContentHost host;
	/**
	 * Holds the VillagerWindow returned by getVillagerWindow, kept apart from villagerWindow,
	 * which getPopulationWindow returns.
	 */
	private VillagerWindow villagerWindow2;

	/**
	 * Stores the shared arguments only; no window is built until its getter is first called.
	 */
	public WindowCache(Skin skin, GameWorld world, ContentHost host) {
		this.world = world;
		this.skin = skin;
		this.host = host;
	}

	private MainMenuWindow2 getResourceWindow() {
		// The first call constructs the window and later calls return the same object; every
		// getter below follows this pattern.
		if (resourceWindow == null) {
			resourceWindow = new MainMenuWindow2(skin, world, host);
		}
		return resourceWindow;
	}

	public VillagerWindow getVillagerWindow() {
		if (villagerWindow2 == null) {
			villagerWindow2 = new VillagerWindow(skin, world, host);
		}
		// Set on every call, not just at creation, so the flag is true on return even if it was
		// changed since.
		villagerWindow2.setPlayerShown(true);
		return villagerWindow2;
	}

	private VillagerAssignationWindow getVillagerAssignationWindow() {
		if (villagerAssignationWindow == null) {
			villagerAssignationWindow = new VillagerAssignationWindow(skin, world, host);
		}
		return villagerAssignationWindow;
	}

	public VillagerWindow getPopulationWindow() {
		if (villagerWindow == null) {
			villagerWindow = new VillagerWindow(skin, world, host);
		}
		// Forced to false on every call, the opposite of the instance returned by
		// getVillagerWindow.
		villagerWindow.setPlayerShown(false);
		return villagerWindow;
	}

	private InventoryWindow getInventoryWindow() {
		if (inventoryWindow == null) {
			inventoryWindow = new InventoryWindow(skin, world, host);
		}
		return inventoryWindow;
	}

	private DestroyWindow getItemWindow() {
		if (itemWindow == null) {
			itemWindow = new DestroyWindow(skin, world, host);
		}
		return itemWindow;
	}

	private CharacterWindow getCharacterWindow() {
		if (characterWindow == null) {
			characterWindow = new CharacterWindow(skin, world, host);
		}
		return characterWindow;
	}
	
	public SacrificeWindow getSacrificeWindow() {
		if (temple == null) {
			temple = new SacrificeWindow(skin, world, host);
		}
		return temple;
	}

	public IdolWindow getIdolWindow() {
		if (totem == null) {
			totem = new IdolWindow(skin, world, host);
		}
		return totem;
	}

	/**
	 * Returns the temple menu; the in-game menu is a MainMenuWindow2.
	 */
	public MainMenuWindow getTempleWindow() {
		if (mainMenu == null) {
			mainMenu = new MainMenuWindow(skin, world, host);
		}
		return mainMenu;
	}

	private TotemWindow getTotemWindow() {
		if (totemWindow == null) {
			totemWindow = new TotemWindow(skin, world, host);
		}
		return totemWindow;
	}

	public ForumOverviewWindow getForumOverviewWindow() {
		if (forumOverview == null) {
			forumOverview = new ForumOverviewWindow(skin, world, host);
		}
		return forumOverview;
	}

	public NotificationWindow getNotificationWindow() {
		if (notificationWindow == null) {
			notificationWindow = new NotificationWindow(skin, world, host);
		}
		return notificationWindow;
	}

	public ExpeditionMenuWindow getExpeditionMenuWindow() {
		if (expeditionMenu == null) {
			expeditionMenu = new ExpeditionMenuWindow(skin, world, host);
		}
		return expeditionMenu;
	}

	public ExpeditionSelectionWindow getExpeditionSelectionWindow() {
		if (expeditionAssignation == null) {
			expeditionAssignation = new ExpeditionSelectionWindow(skin, world, host);
		}
		return expeditionAssignation;
	}

	public ExpeditionWindow getExpeditionWindow() {
		if (expeditionDispatched == null) {
			expeditionDispatched = new ExpeditionWindow(skin, world, host);
		}
		return expeditionDispatched;
	}

	private ExpeditionStoriesWindow getExpeditionStoriesWindow() {
		if (expeditionStoriesWindow == null) {
			expeditionStoriesWindow = new ExpeditionStoriesWindow(skin, world, host);
		}
		return expeditionStoriesWindow;
	}

	public IdolStoreWindow getIdolStoreWindow() {
		if (idolStore == null) {
			idolStore = new IdolStoreWindow(skin, world, host);
		}
		return idolStore;
	}

	public TechnologyWindow getTechnologyWindow() {
		if (technologyWindow == null) {
			technologyWindow = new TechnologyWindow(skin, world, host);
		}
		return technologyWindow;
	}

	public GiftsWindow getGiftsWindow() {
		if (gifts == null) {
			gifts = new GiftsWindow(skin, world, host);
		}
		return gifts;
	}

	private TransactionWindow getTransactionWindow() {
		if (transactionWindow == null) {
			transactionWindow = new TransactionWindow(skin, world, host);
		}
		return transactionWindow;
	}

	public TempleAchievementsWindow getTempleAchievementsWindow() {
		if (temple_achievements == null) {
			temple_achievements = new TempleAchievementsWindow(skin, world, host);
		}
		return temple_achievements;
	}

	private HelpWindow getHelpWindow() {
		if (helpWindow == null) {
			helpWindow = new HelpWindow(skin, world, host);
		}
		return helpWindow;
	}

	public StatsWindow getStatisticsWindow() {
		if (statsWindow == null) {
			statsWindow = new StatsWindow(skin, world, host);
		}
		return statsWindow;
	}

	/**
	 * There is a single EventLogWindow. WarehouseWindow's report tile writes this instance's
	 * entity field and makes it the host's selection listener, so that entity stays on the shared
	 * instance until something changes it.
	 */
	public EventLogWindow getEventLogWindow() {
		if (eventLog == null) {
			eventLog = new EventLogWindow(skin, world, host);
		}
		return eventLog;
	}

	private OverviewWindow getOverviewWindow() {
		if (overviewWindow == null) {
			overviewWindow = new OverviewWindow(skin, world, host);
		}
		return overviewWindow;
	}

	private CraftWindow getCraftWindow() {
		if (craftWindow == null) {
			craftWindow = new CraftWindow(skin, world, host);
		}
		return craftWindow;
	}

	private RecipeChooser getRecipeSelectionWindow() {
		if (recipeSelectionWindow == null) {
			recipeSelectionWindow = new RecipeChooser(skin, world, host);
		}
		return recipeSelectionWindow;
	}

	/**
	 * The WarehouseWindow constructor builds its whole layout, so the first call here does that
	 * work and later calls only return the built window.
	 */
	private WarehouseWindow getWarehouseWindow() {
		if (warehouseWindow == null) {
			warehouseWindow = new WarehouseWindow(skin, world, host);
		}
		return warehouseWindow;
	}

	private WorkersWindow getWorkersWindow() {
		if (workersWindow == null) {
			workersWindow = new WorkersWindow(skin, world, host);
		}
		return workersWindow;
	}

	private GraveyardWindow getGraveyardWindow() {
		if (graveyardWindow == null) {
			graveyardWindow = new GraveyardWindow(skin, world, host);
		}
		return graveyardWindow;
	}

	private SlideshowWindow getIntroSlideshow() {
		if (introSlideshow == null) {
			// The field is typed SlideshowWindow but holds the nested IntroSlideshow subclass.
			introSlideshow = new SlideshowWindow.IntroSlideshow(skin, world, host);
		}
		return introSlideshow;
	}

	/**
	 * Built independently of introSlideshow, so the two slideshows are separate objects with
	 * separate state.
	 */
	private SlideshowWindow getConclusionSlideshow() {
		if (conclusionSlideshow == null) {
			conclusionSlideshow = new SlideshowWindow.ConclusionSlideshow(skin, world, host);
		}
		return conclusionSlideshow;
	}

	/**
	 * Kept in a public field, so other code can read it directly once this getter has built it.
	 */
	private BuildingUpgradeWindow getBuildingUpgradeWindow() {
		if (buildingUpgradeWindow == null) {
			buildingUpgradeWindow = new BuildingUpgradeWindow(skin, world, host);
		}
		return buildingUpgradeWindow;
	}

	/**
	 * Returns the MerchantWindow held in the field statistics; the StatsWindow comes from
	 * getStatisticsWindow.
	 */
	public MerchantWindow getMerchantWindow() {
		if (statistics == null) {
			statistics = new MerchantWindow(skin, world, host);
		}
		return statistics;
	}

	public PrayerWindow getPrayerWindow() {
		if (prayer == null) {
			prayer = new PrayerWindow(skin, world, host);
		}
		return prayer;
	}

}
