/*
 * Contract for the screen hosting content: the shared window cache, hiding it, and selection
 * state.
 */
package net.prideno.sacrifices.ui.content;

import net.prideno.sacrifices.ui.content.windows.WindowCache;

public interface ContentHost {

    Selectable getSelectable();

    WindowCache obtainWindow();

    void hideWindow();

    void clearSelection();

    void setSelectable(Selectable selectable);

    void setSelectionListener(SelectionListener selectionListener);
}
