/*
 * Something that can be selected or deselected and queried for its selection state.
 */
package net.prideno.sacrifices.ui.content;

public interface SelectionListener {

    public void select();

    public void deselect();

    public boolean isSelected();
}
