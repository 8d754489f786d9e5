package net.prideno.gdx.context;

/**
 * What a game shares with its screens; {@link net.prideno.gdx.ScreenGame#createContext()} makes it.
 */
public interface GameContext {
}
