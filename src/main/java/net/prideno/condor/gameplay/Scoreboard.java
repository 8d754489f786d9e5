/*
 * Builds either a main-menu panel or an end-of-round results panel as a scene2d Table, and runs
 * the fades between its layers. A null ScoreBoard selects main-menu mode, with promotional text
 * and store buttons; otherwise the panel shows two history tables and a game-services toggle that
 * gates an online leaderboard. The leaderboard button fetches score entries and then fall entries
 * into fields, then swaps the board and menu for the leaderboard layers, which populateLeaderboard
 * fills from the list the toggle buttons pick. showMainMenu reverses that swap and is also where
 * either failed fetch lands. Every layer sits in one Stack, so only visibility, alpha and
 * touchability decide which layer the player sees and touches.
 */
package net.prideno.condor.gameplay;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;

import java.text.DateFormat;

import net.prideno.condor.CondorGame;
import net.prideno.condor.SaveAndRunTask;
import net.prideno.condor.GameWorld2;
import net.prideno.condor.ScoreBoard;
import net.prideno.condor.assets.Translator;
import net.prideno.condor.services.CondorLeaderboardService;
import net.prideno.condor.settings.GameSettings;
import net.prideno.gdx.gameservices.ServiceCallback;
import net.prideno.gdx.gameservices.ServiceResponse;
import net.prideno.gdx.gameservices.leaderboard.LeaderboardEntry;

/**
 * The restart button's listener calls game.startRound directly, so game must be assigned before
 * that button can be pressed.
 */
public final class Scoreboard extends Table {
	
	// Services
	private final CondorGame condorGame;
	/**
	 * Source of every displayed string, and of the shared Date, builder and DateFormat that
	 * fillHistoryRows writes into.
	 */
	final Translator formatter;
	
	// State
	final ScoreBoard result;
	
	// UI
	final Table board;
	final Label title;
	final Label scoreLabel;
	final Label fallLabel;
	
	/**
	 * Both are null in main-menu mode. Otherwise each holds exactly result.capacity HistoryRow
	 * children, which fillHistoryRows relies on when it casts every child.
	 */
	final Table bestScoreTable;
	final Table bestFallTable;
	
	/**
	 * Null in main-menu mode, like every leaderboard member below, so code outside the constructor
	 * checks these before use.
	 */
	final ImageButton servicesButton;
	final TextButton leaderboardButton;
	
	private final Label leaderboardTitle;
	/**
	 * Child 0 is leaderboardTitle and children 1 to 11 are ScoreRows. populateLeaderboard depends
	 * on that order.
	 */
	final Table leaderboard;
	final TextButton showScoreButton;
	private final TextButton showFallButton;
	
	private final ImageButton leaderboardCloseButton;
	/**
	 * Built only in main-menu mode on iOS, where it takes the left menu slot that servicesButton
	 * fills in results mode.
	 */
	private final ImageButton closeButton;
	final ImageButton restartButton;
	/**
	 * Main-mode buttons. leaderboardMenu holds the leaderboard toggles and close button, and it
	 * starts hidden.
	 */
	final Table menu;
	final Table leaderboardMenu;
	
	// local game instance
	GameWorld2 game;
	
	// Leaderboard entries
	Iterable<LeaderboardEntry> scoreEntries;
	/**
	 * Both are null until their fetch succeeds, and both are cleared each time the leaderboard
	 * button is pressed. populateLeaderboard iterates whichever one it picks, so it must run only
	 * after both fetches have completed.
	 */
	Iterable<LeaderboardEntry> fallEntries;
	
	public Scoreboard(final Skin skin, final CondorGame condorGame, ScoreBoard result) {
		super(skin);
		
		this.condorGame = condorGame;
		formatter = condorGame.localizer;
		
		this.result = result;
		// Every later choice between main-menu and results layout follows from this flag,
		// including which final fields stay null.
		boolean showMainMenu = result == null;
		
		board = new Table(skin);
		board.setBackground("condor-window-score");
		
		Value hw = Scale.scaleXOf(225), hh = Scale.scaleYOf(85);
		// Table.pad takes top, left, bottom, right. The board therefore keeps a 400-unit margin
		// above the title, 85 units below the content and 225 units on each side.
		board.pad(Scale.scaleYOf(400), hw, hh, hw);
		
		// The main menu shows only the title here, so it gets the larger style.
		title = new Label("Condor", skin, showMainMenu ? "bigger" : "big");
		title.setWrap(true);
		title.setAlignment(Align.center);
		
		// scoreboard
		Table topTable = new Table(skin);
		Label fallHeaderLabel = new Label(formatter.translate("condor.scoreboard.fall"), skin, "big");
		{ fallHeaderLabel.setAlignment(Align.center); }
		Label scoreHeaderLabel = new Label(formatter.translate("condor.scoreboard.score"), skin, "big");
		{ scoreHeaderLabel.setAlignment(Align.center); }
		scoreLabel = new Label("", skin, "big");
		{ scoreLabel.setAlignment(Align.center); }
		fallLabel = new Label("", skin, "big");
		{ fallLabel.setAlignment(Align.center); }
		
		// Two rows of two cells, headers above values, with both rows growing to the table's
		// width.
		topTable.row().growX();
		topTable.add(fallHeaderLabel);
		topTable.add(scoreHeaderLabel);
		topTable.row().growX();
		topTable.add(scoreLabel);
		topTable.add(fallLabel);
		
		board.row();
		board.add(title).width(Scale.scaleXOf(640)).growY();
		board.row();
		board.add(topTable).size(Scale.scaleXOf(600), Scale.scaleYOf(120));
		
		if (showMainMenu) {
			bestScoreTable = null;
			bestFallTable = null;
			servicesButton = null;
			leaderboardButton = null;
			leaderboardTitle = null;
			leaderboard = null;
			showScoreButton = null;
			showFallButton = null;
			leaderboardCloseButton = null;
			
			ApplicationType type = Gdx.app.getType();
			
			// The close button exists only on iOS. Its listener hands off to condorGame.flush.
			if (type == ApplicationType.iOS) {
				closeButton = new ImageButton(skin, "button-close");
				closeButton.addListener(new ChangeListener() {
					@Override
					public final void changed(ChangeEvent changeEvent, Actor event) {
						condorGame.flush();
					}
				});
			} else {
				closeButton = null;
			}
			
			Label shamelessHeader = new Label(formatter.translate("condor.shamelessplug.header"), skin, "special");
			shamelessHeader.setWrap(true);
			shamelessHeader.setAlignment(Align.center);
			
			Label shamelessHighlights = new Label(formatter.translate("condor.shamelessplug.highlights"), skin, "special");
			shamelessHighlights.setWrap(true);
			shamelessHighlights.setAlignment(Align.left);
			
			board.row();
			board.add(shamelessHeader)
				.width(Scale.scaleXOf(600)).bottom().expandY()
				.padBottom(Scale.scaleYOf(35));
			
			board.row();
			board.add(shamelessHighlights).width(Scale.scaleXOf(600))
				.padBottom(Scale.scaleYOf(50));
			
			// iOS gets only the second store button and Android only the first. Any other
			// application type, such as desktop, shows both.
			if (type != ApplicationType.iOS) {
				final ImageButton button = new ImageButton(skin.getDrawable(formatter.gamePageText("googleplay")));
				button.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent changeEvent, Actor event) {
						Gdx.net.openURI("https://play.google.com/store/apps/details?id=YOUR_APP_ID");
					}
				});
				board.row();
				board.add(button).padBottom(Scale.scaleYOf(20));
			}
			if (type != ApplicationType.Android) {
				final ImageButton button = new ImageButton(skin.getDrawable(formatter.gamePageText("itunes")));
				button.addListener(new ChangeListener() {
					@Override
					public void changed(ChangeEvent changeEvent, Actor event) {
						Gdx.net.openURI("https://itunes.apple.com/us/app/condor-leap-of-faith/idYOUR_APP_ID?mt=8");
					}
				});
				board.row();
				board.add(button).padBottom(Scale.scaleYOf(20));
			}
		} else {
			
			closeButton = null;
			
			// The ScoreBoard's capacity fixes how many history rows each table gets.
			// fillHistoryRows later hides any row without an entry.
			int scoreCount = result.capacity;
			
			Label bestScoreHeader = new Label(formatter.translate("condor.scoreboard.best.score"), skin, "special");
			bestScoreHeader.setAlignment(Align.bottom);
			
			bestScoreTable = new Table(skin);
			
			for (int i=0;i<scoreCount;i++) {
				bestScoreTable.row();
				// Each row takes 90 units plus 10 of top padding, so four rows exactly fill the
				// 400-unit cell these tables get below.
				bestScoreTable.add(new HistoryRow(skin)).size(Scale.scaleXOf(600), Scale.scaleYOf(90)).padTop(Scale.scaleYOf(10));
			}
			
			Label bestFallHeader = new Label(formatter.translate("condor.scoreboard.best.fall"), skin, "special");
			bestFallHeader.setAlignment(Align.bottom);
			
			bestFallTable = new Table(skin);
			
			for (int i=0;i<scoreCount;i++) {
				bestFallTable.row();
				bestFallTable.add(new HistoryRow(skin)).size(Scale.scaleXOf(600), Scale.scaleYOf(90)).padTop(Scale.scaleYOf(10));
			}
			
			board.row();
			board.add(bestScoreHeader).size(Scale.scaleXOf(600), Scale.scaleYOf(100));
			board.row();
			board.add(bestScoreTable).size(Scale.scaleXOf(600), Scale.scaleYOf(400));
			
			board.row();
			board.add(bestFallHeader).size(Scale.scaleXOf(600), Scale.scaleYOf(100));
			board.row();
			board.add(bestFallTable).size(Scale.scaleXOf(600), Scale.scaleYOf(400));
			
			// Show leaderboard button
			final GameSettings settings = condorGame.screens;
			// Without a platform match the skin's plain button-services style is kept. On iOS and
			// Android the up and disabled images show the off icon and the checked image shows the
			// on icon, so the icon follows the toggle state.
			servicesButton = new ImageButton(skin, "button-services");
			switch (Gdx.app.getType()) {
			case iOS:
				// The style is copied before its images are replaced, so the skin's shared
				// button-services style is left as it was.
				final ImageButton.ImageButtonStyle gameCenterStyle = new ImageButton.ImageButtonStyle(servicesButton.getStyle());
				gameCenterStyle.imageUp = gameCenterStyle.imageDisabled = skin.getDrawable("condor-gamecenter_off");
				gameCenterStyle.imageChecked = skin.getDrawable("condor-gamecenter");
				servicesButton.setStyle(gameCenterStyle);
				break;
			case Android:
				final ImageButton.ImageButtonStyle googlePlayStyle = new ImageButton.ImageButtonStyle(servicesButton.getStyle());
				googlePlayStyle.imageUp = googlePlayStyle.imageDisabled = skin.getDrawable("condor-googleplay_off");
				googlePlayStyle.imageChecked = skin.getDrawable("condor-googleplay");
				servicesButton.setStyle(googlePlayStyle);
				break;
			default:
				break;
			}
			// This listener also fires on programmatic setChecked calls, under scene2d's default
			// of firing change events for them. That covers both the restore at construction and
			// the uncheck in onFailed.
			servicesButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent changeEvent, Actor event) {
					if (servicesButton.isChecked()) {
						// On
						// Disable button
						servicesButton.setTouchable(Touchable.disabled);
						servicesButton.setTransform(true);
						
						final Image icon = servicesButton.getImage();
						icon.setOrigin(Align.center);
						// The spin repeats every 1.2 seconds with no end of its own. It stops only
						// when onConnected or onFailed puts a bounce back to zero degrees on the
						// icon.
						Actors.replaceAction(icon, Actions.forever(
							Actions.sequence(Actions.rotateBy(360f, 1f), Actions.delay(0.2f))
						));
						
						CondorGame input = condorGame;
						
						// Success persists the choice and unlocks the leaderboard button. The
						// toggle stays checked.
						final Runnable onConnected = new Runnable() {
							@Override
							public void run() {
								servicesButton.setTouchable(Touchable.enabled);
								
								settings.setBoolean("gameservices", true);
								
								leaderboardButton.setDisabled(false);
								
								Actors.replaceAction(icon, Actions.rotateTo(0f, 0.38f, Interpolation.bounce));
								
							}
						};
						
						final Runnable onFailed = new Runnable() {
							@Override
							public void run() {
								servicesButton.setTouchable(Touchable.enabled);

								// Unchecking re-enters this listener through the Off branch, which
								// logs out if a service exists, stores false and disables the
								// leaderboard button.
								servicesButton.setChecked(false);
								
								Actors.replaceAction(icon, Actions.rotateTo(0f, 0.38f, Interpolation.bounce));
							}
						};
						
						// With no service object the failure path runs at once, so the toggle
						// falls back to unchecked in the same frame.
						if (input.playServices == null) {
							onFailed.run();
						} else {
							CondorLeaderboardService playServices = input.playServices;
							// The login callback receives onConnected wrapped in a SaveAndRunTask,
							// plus onFailed unwrapped. The spinner ends through whichever of the
							// two the callback invokes.
							final SaveAndRunTask saveAndRun = new SaveAndRunTask(input, onConnected); 
							playServices.platform.login(playServices.new ConnectCallback(saveAndRun, onFailed));
						}
						
					} else {
						// Off
						
						CondorGame input = condorGame;
						
						if (input.playServices != null) {
							input.playServices.logout();
						}
						
						settings.setBoolean("gameservices", false);
						
						leaderboardButton.setDisabled(true);
					}
				}
			});
			
			// leaderboard button
			leaderboardButton = new TextButton(formatter.translate("condor.scoreboard.leaderboard"), skin, "button-menu");
			// The fetches run one after the other, scores first with false and falls second with
			// true. The view switches only after both succeed, and a failure at either step calls
			// showMainMenu, which replaces the pulsing fades and restores touch to the menu.
			leaderboardButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent changeEvent, Actor event) {
					
					// Disable menu
					menu.setTouchable(Touchable.disabled);
					
					// Fade menu while loading
					Actors.replaceAction(menu, Actions.forever(Actions.sequence(
						Actions.alpha(0f, 1.5f, null),
						Actions.alpha(0.5f, 1.5f, null)
					)));
					
					// Fade board while loading
					for (Actor actor : board.getChildren()) {
						// Each board child pulses between alpha 0 and 0.5 on a three-second cycle
						// until a later action replaces this one.
						Actors.replaceAction(actor, Actions.forever(Actions.sequence(
							Actions.alpha(0f, 1.5f, null),
							Actions.alpha(0.5f, 1.5f, null)
						)));
					}
					
					// Clear previous entries
					scoreEntries = null;
					fallEntries = null;
					
					// Fetch entries asynchronously
					condorGame.fetchLeaderboard(false, new ServiceCallback<Iterable<LeaderboardEntry>>() {
						@Override
						public void onSuccess(final Iterable<LeaderboardEntry> scoreEntries, ServiceResponse response) {
							// Store score entries before fetching fall entries
							Scoreboard.this.scoreEntries = scoreEntries;
							
							// Nested so that the fall fetch starts only once score entries are
							// stored. Both fields are then set before any populate call.
							condorGame.fetchLeaderboard(true, new ServiceCallback<Iterable<LeaderboardEntry>>() {
								@Override
								public void onSuccess(Iterable<LeaderboardEntry> fallEntries, ServiceResponse response) {
									

									Scoreboard.this.fallEntries = fallEntries;
									
									// Hide menu
									menu.setTouchable(Touchable.disabled);
									// Same transition as showLeaderboard, run inline once both
									// lists are present.
									Actors.replaceAction(menu, Actions.sequence(
										Actions.alpha(0f, 0.5f, null),
										Actions.visible(false)
									));
									
									// Hide board
									for (Actor actor : board.getChildren()) {
										Actors.replaceAction(actor, Actions.sequence(
											Actions.alpha(0f, 0.5f, null),
											Actions.visible(false)
										));
									}
									
									// Reveal leaderboard
									Actors.replaceAction(leaderboard, Actions.sequence(
										Actions.alpha(0f, 0f, null),
										Actions.visible(true),
										Actions.alpha(1f, 0.5f, null)
									));
									
									// Reveal leaderboard menu
									Actors.replaceAction(leaderboardMenu, Actions.sequence(
										Actions.alpha(0f, 0f, null),
										Actions.visible(true),
										Actions.alpha(1f, 0.5f, null),
										Actions.touchable(Touchable.childrenOnly)
									));
									
									// Prepare leaderboard screen to show best scores; a score button still checked from the last opening fires no change
									if (showScoreButton.isChecked()) populateLeaderboard(false); else Actors.click(showScoreButton);
								}
								
								// A failed fall fetch leaves scoreEntries set but fallEntries
								// null. The next press clears both again.
								@Override
								public void onFailure(ServiceResponse response) {
									// Go back to main menu if things went wrong
									showMainMenu();
								}
							});
						}
						
						@Override
						public void onFailure(ServiceResponse response) {
							// Go back to main menu if things went wrong
							showMainMenu();
						}
					});
				}
			});
			
			// Restore game services state; leaderboard stays disabled without them
			if (settings.getBoolean("gameservices", false)) {
				// setChecked fires the services listener right away, so a stored true starts a
				// login attempt while the panel is still being built. The leaderboard button stays
				// enabled meanwhile and is disabled only if that attempt fails.
				servicesButton.setChecked(true);
			} else {
				leaderboardButton.setDisabled(true);
			}
			
			// leaderboard table
			leaderboardTitle = new Label("", skin, "special");
			leaderboardTitle.setAlignment(Align.center);
			
			leaderboard = new Table(skin);
			leaderboard.add(leaderboardTitle);
			// Eleven ScoreRows after the title, each 90 units tall plus 20 of padding. That comes
			// to 1210 units inside the 1300-unit leaderboard cell.
			for (int i=0;i<11;i++) {
				leaderboard.row();
				leaderboard.add(new ScoreRow(skin)).size(Scale.scaleXOf(600), Scale.scaleYOf(90)).padTop(Scale.scaleYOf(20));
			}
			leaderboard.setVisible(false);
			
			// The group allows one checked button at a time, and by default requires one. Adding
			// showFallButton first therefore leaves it checked, and since its listener is attached
			// afterwards, that initial check populates nothing.
			ButtonGroup<TextButton> buttonGroup = new ButtonGroup<TextButton>();
			showFallButton = new TextButton(formatter.translate("condor.scoreboard.showfall"), skin, "button-menu-toggle");
			buttonGroup.add(showFallButton);
			showFallButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent changeEvent, Actor event) {
					// The group fires a change on the button it unchecks as well, so each listener
					// acts only when its own button becomes checked.
					if (showFallButton.isChecked()) {
						populateLeaderboard(true);
					}
				}
			});
			showScoreButton = new TextButton(formatter.translate("condor.scoreboard.showscore"), skin, "button-menu-toggle");
			buttonGroup.add(showScoreButton);
			showScoreButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent changeEvent, Actor event) {
					if (showScoreButton.isChecked()) {
						populateLeaderboard(false);
					}
				}
			});
			
			leaderboardCloseButton = new ImageButton(skin, "button-close");
			leaderboardCloseButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent changeEvent, Actor event) {
					showMainMenu();
				}
			});
		}
		
		// Shared by both modes. It restarts the round through the assigned game.
		restartButton = new ImageButton(skin, "button-restart");
		restartButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor event) {
				game.startRound(false, true);
			}
		});
		
		menu = new Table(skin);
		
		// One bottom-aligned row holds the services or close button on the left, the leaderboard
		// button in the middle and restart on the right. In main-menu mode on a non-iOS platform,
		// the left and middle cells get null actors and stay empty.
		menu.row().expandY().bottom().padBottom(Scale.scaleYOf(20));
		menu.add(servicesButton != null ? servicesButton : closeButton).left().size(Scale.scaleXOf(160), Scale.scaleYOf(180)).padLeft(Scale.scaleXOf(20));
		menu.add(leaderboardButton).size(Scale.scaleXOf(365), Scale.scaleYOf(115)).expandX();
		menu.add(restartButton).right().size(Scale.scaleXOf(160), Scale.scaleYOf(180)).padRight(Scale.scaleXOf(20));
		
		leaderboardMenu = new Table(skin);

		leaderboardMenu.row().expand().bottom().padBottom(Scale.scaleYOf(20));
		// An empty cell the same size as the menu's left slot, so the toggle buttons line up with
		// the main menu's layout.
		leaderboardMenu.add((Actor) null).left().size(Scale.scaleXOf(160), Scale.scaleYOf(180)).padLeft(Scale.scaleXOf(20));
		leaderboardMenu.add(showScoreButton).size(Scale.scaleXOf(280), Scale.scaleYOf(115)).expandX();
		leaderboardMenu.add(showFallButton).size(Scale.scaleXOf(280), Scale.scaleYOf(115)).expandX();
		leaderboardMenu.add(leaderboardCloseButton).right().size(Scale.scaleXOf(160), Scale.scaleYOf(180)).padRight(Scale.scaleXOf(20));
		leaderboardMenu.setVisible(false);
		
		{
			Table boardHolder = new Table();
			boardHolder.add(board).size(Scale.scaleXOf(1050), Scale.scaleYOf(1850))
				.pad(Scale.scaleYOf(10), Scale.scaleXOf(15), Scale.scaleYOf(60), Scale.scaleXOf(15));
			
			Table leaderboardHolder = new Table();
			leaderboardHolder.add(leaderboard).size(Scale.scaleXOf(600), Scale.scaleYOf(1300))
				.pad(Scale.scaleYOf(445), Scale.scaleXOf(240), Scale.scaleYOf(175), Scale.scaleXOf(240));
			
			// Stack draws later children on top, so leaderboardMenu sits above menu, which sits
			// above both holders. Hidden or untouchable layers let touches through to the ones
			// below.
			stack(boardHolder, leaderboardHolder, menu, leaderboardMenu).grow();
		}
	}
	
	/**
	 * Same loading pulse the leaderboard button sets up inline. Menu touch stays off until
	 * showMainMenu or the leaderboard reveal replaces these actions.
	 */
	private void fadeMainMenu() {
		// Disable menu
		menu.setTouchable(Touchable.disabled);
		
		// Fade menu
		Actors.replaceAction(menu, Actions.forever(Actions.sequence(
			Actions.alpha(0f, 1.5f, null),
			Actions.alpha(0.5f, 1.5f, null)
		)));
		
		// Fade board
		for (Actor actor : board.getChildren()) {
			Actors.replaceAction(actor, Actions.forever(Actions.sequence(
				Actions.alpha(0f, 1.5f, null),
				Actions.alpha(0.5f, 1.5f, null)
			)));
		}
	}
	
	private void closeLeaderboard() {
		showMainMenu();
	}
	
	/**
	 * Menu touch is cut at once while its fade runs. The leaderboard menu becomes touchable only
	 * after its 0.5-second fade-in completes, through the trailing touchable action.
	 */
	private void showLeaderboard() {
		// Hide menu
		menu.setTouchable(Touchable.disabled);
		Actors.replaceAction(menu, Actions.sequence(
			Actions.alpha(0f, 0.5f, null),
			Actions.visible(false)
		));
		
		// Hide board
		for (Actor actor : board.getChildren()) {
			Actors.replaceAction(actor, Actions.sequence(
				Actions.alpha(0f, 0.5f, null),
				Actions.visible(false)
			));
		}
		
		// Reveal leaderboard
		Actors.replaceAction(leaderboard, Actions.sequence(
			Actions.alpha(0f, 0f, null),
			Actions.visible(true),
			Actions.alpha(1f, 0.5f, null)
		));
		
		// Reveal leaderboard menu
		Actors.replaceAction(leaderboardMenu, Actions.sequence(
			Actions.alpha(0f, 0f, null),
			Actions.visible(true),
			Actions.alpha(1f, 0.5f, null),
			Actions.touchable(Touchable.childrenOnly)
		));
		
		// Prepare leaderboard screen to show best scores
		Actors.click(showScoreButton);
	}
	
	// Transitions
	final void showMainMenu() {
		// Reverses the leaderboard reveal. It also recovers from a failed fetch, replacing the
		// endless pulse on the menu and board children with a fade back to full alpha.
		Actors.replaceAction(leaderboard, Actions.sequence(
			Actions.alpha(0f, 0.5f, null),
			Actions.visible(false)
		));
		
		// Touch is disabled before the fade starts, so the toggles and close button cannot fire
		// while the leaderboard disappears.
		Actors.replaceAction(leaderboardMenu, Actions.sequence(
			Actions.touchable(Touchable.disabled),
			Actions.alpha(0f, 0.5f, null),
			Actions.visible(false)
		));
		
		// The menu regains childrenOnly touch only after it has faded fully in.
		Actors.replaceAction(menu, Actions.sequence(
			Actions.alpha(0f, 0f, null),
			Actions.visible(true),
			Actions.alpha(1f, 0.5f, null),
			Actions.touchable(Touchable.childrenOnly)
		));
		
		for (Actor actor : board.getChildren()) {
			Actors.replaceAction(actor, Actions.sequence(
				Actions.alpha(0f, 0f, null),
				Actions.visible(true),
				Actions.alpha(1f, 0.5f, null)
			));
		}
	}
	
	/**
	 * Fills rows in the order the chosen list iterates. For example, with 4 entries, rows 1 to 4
	 * show data and rows 5 to 11 are hidden, and any entry past the eleventh is dropped.
	 */
	final void populateLeaderboard(boolean fall) {
		leaderboardTitle.setText(fall ? formatter.translate("condor.scoreboard.best.fall") : formatter.translate("condor.scoreboard.best.score"));
		final CondorGame input = condorGame;
		// Without a service the id is null, and equals(null) is false, so no row gets the
		// highlighted background.
		String myId = input.playServices == null ? null : input.playServices.platform.getPlayerId();
		Iterable<LeaderboardEntry> entries = fall ? fallEntries : scoreEntries;
		
		// Row 0 holds the title
		SnapshotArray<Actor> rows = leaderboard.getChildren();
		int rowCount = rows.size;
		int i = 1;
		for (LeaderboardEntry entry : entries) {
			// Don't populate rows beyond the leaderboard capacity
			if (i >= rowCount) break;
			
			ScoreRow scoreRow = (ScoreRow) rows.get(i);
			long score = entry.getScore();
			long rank = entry.getRank();

			scoreRow.setRowVisible(true);
			// Only entries whose player id equals the signed-in player's id get the highlighted
			// slot drawable.
			scoreRow.setHighlighted(entry.getPlayerId().equals(myId));
			scoreRow.setRank(rank);
			
			scoreRow.setSource(entry.getSource());
			scoreRow.setPlayerName(entry.getPlayerName());
			scoreRow.setScore(fall ? formatter.highscoreAltitudeText(score) : formatter.highscoreText(score));
			i++;
		}
		
		// Hide remaining rows
		for (;i<rowCount;i++) {
			ScoreRow scoreRow = (ScoreRow) rows.get(i);
			scoreRow.setRowVisible(false);
			scoreRow.setHighlighted(false);
		}
	}
	
	private GameWorld2 getGame() {
		return game;
	}
	
	private void setGame(GameWorld2 game) {
		this.game = game;
	}
	
	private void updateScores() {
		// MathUtils.random(int, int) includes both bounds, so one of six numbered variants, 0
		// through 5, is formatted into a key and then translated.
		title.setText(formatter.translate(formatter.formatTranslation("condor.lost", MathUtils.random(0, 5))));
		// The casts truncate game.score to long and game.depth to int before formatting.
		fallLabel.setText(formatter.formatScore((long) game.score));
		scoreLabel.setText(formatter.formatAltitude((int) game.depth));
		
		// bestScoreTable is null only in main-menu mode, where result is null too, so the history
		// fill is skipped there.
		if (bestScoreTable != null) {
			fillHistoryRows(result.topScores, result.lastScore, bestScoreTable.getChildren(), false);
			fillHistoryRows(result.secondaryScores, result.lastTime, bestFallTable.getChildren(), true);
		}
	}
	
	/**
	 * Each entry is a pair with epoch milliseconds at index 0 and a value at index 1. Entry i
	 * fills cell i, so 2 entries and 4 cells fill rows 0 to 1 and hide rows 2 to 3. Every row
	 * whose value equals match is highlighted, so equal values light up several rows.
	 */
	final void fillHistoryRows(Array<long[]> entries, long match, Array<Actor> cells, boolean altitude) {
		int cellsSize = cells.size;
		int entrySize = entries.size;
		
		for (int i=0; i<cellsSize; i++) {
			
			HistoryRow row = (HistoryRow)cells.get(i);
			
			if (i < entrySize) {
				// Grab new values
				long[] report = entries.get(i);
				long time = report[0];
				long score = report[1];
				
				row.setRowVisible(true);
				
				Translator translator = formatter;
				translator.date.setTime(time);
				// Date.getYear counts from 1900 and getMonth counts from zero, hence the offsets.
				int year = translator.date.getYear() + 1900;
				int month = translator.date.getMonth() + 1;
				int day = translator.date.getDate();
				// Year-month-day text in the translator's shared builder
				translator.builder.setLength(0);
				translator.builder.append(year);
				translator.builder.append("-");
				translator.builder.append(month);
				translator.builder.append("-");
				translator.builder.append(day);
				// The row's date text comes from the translator's DateFormat applied to the same
				// Date, which is set to this entry's time again just before formatting.
				DateFormat dateFormat = translator.dateFormat;
				translator.date.setTime(time);
				row.setDate(dateFormat.format(translator.date));
				
				row.setValue(altitude ? formatter.highscoreAltitudeText(score) : formatter.highscoreText(score));
				
				// Highlight match
				row.setHighlighted(score == match);
				
			} else {
				row.setRowVisible(false);
				row.setHighlighted(false);
			}
		}
	}
	
	/**
	 * Staged entrance. The panel fades in over 0.2 s and restart appears right away, the board
	 * starts after 1.2 s and eases in over 2.8 s, services follows at 2.5 s and the leaderboard
	 * button at 3.5 s.
	 */
	private void animateIn() {
		Actors.replaceAction(this, Actions.sequence(
			Actions.alpha(0f, 0f, null),
			Actions.visible(true),
			Actions.alpha(1f, 0.2f, null)
		));
		
		Actors.replaceAction(board, Actions.sequence(
			Actions.alpha(0f, 0f, null),
			Actions.delay(1.2f),
			Actions.visible(true),
			Actions.touchable(Touchable.enabled),
			Actions.fadeIn(2.8f, Interpolation.exp5Out)
		));
		
		if (servicesButton != null) {
			Actors.replaceAction(servicesButton, Actions.sequence(
				Actions.alpha(0f, 0f, null),
				Actions.delay(2.5f),
				Actions.visible(true),
				Actions.touchable(Touchable.enabled),
				Actions.alpha(1f, 0.6f, null)
			));
		}
		Actors.replaceAction(restartButton, Actions.sequence(
			Actions.alpha(0f, 0f, null),
			Actions.visible(true),
			Actions.touchable(Touchable.enabled),
			Actions.alpha(1f, 0.3f, null)
		));
		if (leaderboardButton != null) {
			Actors.replaceAction(leaderboardButton, Actions.sequence(
				Actions.alpha(0f, 0f, null),
				Actions.delay(3.5f),
				Actions.visible(true),
				Actions.touchable(Touchable.enabled),
				Actions.alpha(1f, 0.6f, null)
			));
		}
	}
	
	/**
	 * Exit. The whole panel fades out over 0.4 s while its parts lose touch at once and are hidden
	 * after 0.5 s.
	 */
	private void animateOut() {
		Actors.replaceAction(this, Actions.sequence(
			Actions.alpha(1f, 0f, null),
			Actions.alpha(0f, 0.4f, null),
			Actions.visible(false)
		));
		Actors.replaceAction(board, Actions.sequence(
			Actions.touchable(Touchable.disabled),
			Actions.delay(0.5f),
			Actions.visible(false)
		));
		if (servicesButton != null) {
			Actors.replaceAction(servicesButton, Actions.sequence(
				Actions.touchable(Touchable.disabled),
				Actions.delay(0.5f),
				Actions.visible(false)
			));
		}
		Actors.replaceAction(restartButton, Actions.sequence(
			Actions.touchable(Touchable.disabled),
			Actions.delay(0.5f),
			Actions.visible(false)
		));
		if (leaderboardButton != null) {
			Actors.replaceAction(leaderboardButton, Actions.sequence(
				Actions.touchable(Touchable.disabled),
				Actions.alpha(0f, 0.5f, null),
				Actions.visible(false)
			));
		}
	}
	
	/**
	 * One leaderboard line: source icon, rank as a drawable or a number, player name, and score.
	 * Long names and scores are cut with an ellipsis.
	 */
	private static final class ScoreRow extends Table {
		
		final Image rankIcon;
		final Label rankLabel;
		final Image sourceIcon;
		final Label nameLabel;
		final Label scoreLabel;
		private final Stack rankStack;
		
		public ScoreRow(Skin skin) {
			super(skin);
			padLeft(Scale.scaleXOf(10));
			padRight(Scale.scaleXOf(15));
			
			// Created without a drawable. setRank and setSource assign one and toggle its
			// visibility.
			rankIcon = new Image(null, Scaling.none, Align.center);
			rankLabel = new Label("", skin, "date");
			{
				rankLabel.setAlignment(Align.center);
			}
			
			sourceIcon = new Image(null, Scaling.none, Align.center);
			
			nameLabel = new Label("", skin, "date");
			{
				nameLabel.setEllipsis("...");
				nameLabel.setAlignment(Align.left);
			}
			scoreLabel = new Label("", skin, "special");
			{
				scoreLabel.setEllipsis("...");
				scoreLabel.setAlignment(Align.right);
			}
			
			row();
			// The negative left padding pulls the source icon 50 units past the row's own 10-unit
			// left padding, so it hangs outside the slot.
			add(sourceIcon).padLeft(Scale.scaleXOf(-50));
			// Icon and number share one 90 by 90 stack cell. setRank always shows exactly one of
			// them.
			rankStack = stack(new Actor[] {rankIcon, rankLabel}).size(Scale.scaleXOf(90), Scale.scaleYOf(90)).padRight(Scale.scaleXOf(10)).getActor();
			add(nameLabel).width(Scale.scaleXOf(305));
			add(scoreLabel).width(Scale.scaleXOf(170));
		}
		
		private void setRank(long rank) {
			// The rank is cast to int before matching. Ranks 1 to 3 show their own drawable, while
			// any other value, such as 7, hides the icon and shows "7".
			switch((int)rank) {
			case 1:
				rankLabel.setVisible(false);
				rankIcon.setVisible(true);
				rankIcon.setDrawable(getSkin(), "condor_rank1");
				break;
			case 2:
				rankLabel.setVisible(false);
				rankIcon.setVisible(true);
				rankIcon.setDrawable(getSkin(), "condor_rank2");
				break;
			case 3:
				rankLabel.setVisible(false);
				rankIcon.setVisible(true);
				rankIcon.setDrawable(getSkin(), "condor_rank3");
				break;
			default:
				rankLabel.setVisible(true);
				rankIcon.setVisible(false);
				rankLabel.setText(Long.toString(rank));
				break;
			}
		}
		
		private void setSource(String source) {
			// Matched by substring on the entry's source text, checking the first pattern before
			// the second. Any other source hides the icon.
			if (source.contains("Google")) {
				sourceIcon.setVisible(true);
				sourceIcon.setDrawable(getSkin(), "condor-googleplay_mini");
			} else if (source.contains("Center")) {
				sourceIcon.setVisible(true);
				sourceIcon.setDrawable(getSkin(), "condor-gamecenter_mini");
			} else {
				sourceIcon.setVisible(false);
			}
		}
		
		private void setPlayerName(String name) {
			nameLabel.setText(name);
		}
		
		private void setScore(String score) {
			scoreLabel.setText(score);
		}
		
		/**
		 * Only the rank, name and score are hidden. The row's background drawable still draws, so
		 * a hidden row leaves an empty slot.
		 */
		final void setRowVisible(boolean visible) {
			rankStack.setVisible(visible);
			nameLabel.setVisible(visible);
			scoreLabel.setVisible(visible);
		}
		
		/**
		 * Both states use a named skin drawable as the background, so every filled or hidden row
		 * carries one of the two slot looks.
		 */
		final void setHighlighted(boolean highlighted) {
			setBackground(highlighted ? "condor-rank-slot-me" : "condor-rank-slot-others");
		}
	}
	
	/**
	 * One history line, with the date left-aligned and the value right-aligned in a 320-unit cell.
	 */
	private static final class HistoryRow extends Table {
		final Label dateLabel;
		final Label valueLabel;
		
		public HistoryRow(Skin skin) {
			super(skin);
			padLeft(Scale.scaleXOf(20));
			padRight(Scale.scaleXOf(20));
			
			dateLabel = new Label("", skin, "date");
			valueLabel = new Label("", skin, "special");
			{
				valueLabel.setEllipsis("...");
				valueLabel.setAlignment(Align.right);
			}
			
			// expandX on the row lets the date cell take the leftover width, which pushes the
			// value cell to the right edge.
			row().expandX();
			add(dateLabel).align(Align.left);
			add(valueLabel).width(Scale.scaleXOf(320));
		}
		
		private void setDate(String date) {
			dateLabel.setText(date);
		}
		
		private void setValue(String value) {
			valueLabel.setText(value);
		}
		
		final void setRowVisible(boolean visible) {
			dateLabel.setVisible(visible);
			valueLabel.setVisible(visible);
		}
		
		final void setHighlighted(boolean highlighted) {
			setBackground(highlighted ? "condor-rank-slot-me" : "condor-rank-slot-others");
		}
	}
}
