/*
 * Lays out a tutorial modal on a rock background in three rows. The first is a ribbon with the
 * title over it, across both columns. The second is a framed preview image beside a wrapped
 * summary. The third is a tip panel with wrapped detail text, kept at the bottom. showHelp fills
 * the preview, title, summary and detail from a help entry through the translator, or hides every
 * child when it is given null.
 */
package net.prideno.sacrifices.ui.content.tutorial;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.tutorial.HelpType;

public final class TutorialDialog extends Table {

	public final Label title;

	public final Image preview;
	public final Label summary;
    public final Label detail;

	/**
	 * Supplies the title, details and tips text for each help entry.
	 */
	public final Translator context;

	public TutorialDialog(Skin skin, Translator context) {
		super(skin);

		this.context = context;

		setBackground("window-rock");

		final Image ribbon = new Image(skin.getDrawable("modal_tuto_ribbon"), Scaling.fit);

        title = new Label("", skin, "huge");
        title.setAlignment(Align.center);
        // Titles too long for the 1200-wide cell are cut off and end in an ellipsis.
        title.setEllipsis("...");

		final Image previewImage = new Image(skin.getDrawable("modal_tuto_preview"), Scaling.fit);
		// Has no drawable until showHelp sets one from the help entry's icon name.
		preview = new Image(null, Scaling.fit);

        summary = new Label("", skin, "bigger");
		summary.setAlignment(Align.top | Align.left);
		summary.setWrap(true);

		final Table bkg = new Table(skin);
		bkg.setBackground("modal_tuto_tip");
		// The right padding is zero, so the detail text runs to the panel's right edge.
		bkg.pad(yDimension(10f), xDimension(20f), yDimension(10f), xDimension(0f));

		detail = new Label("", skin, "bigger");
		detail.setAlignment(Align.top | Align.left);
		detail.setWrap(true);
		bkg.add(detail).grow();

        row().padTop(yDimension(20f));
        stack(ribbon, title).colspan(2).size(xDimension(1200f), yDimension(180f));

        row().padTop(yDimension(40f));
        // The preview is first in the stack, so the frame image is drawn over it.
        stack(preview, previewImage).size(xDimension(275f), yDimension(275f)).top().padLeft(xDimension(100f));

		add(summary).size(xDimension(700f), yDimension(400f)).padLeft(xDimension(25f)).padRight(xDimension(100f));

        row().padBottom(yDimension(100f));
		// expand plus bottom pins the tip panel to the bottom of the space left over.
		add(bkg).colspan(2).size(xDimension(1000f), yDimension(200f)).expand().bottom();
	}

	private void showHelp(HelpType help) {
		if (help == null) {
			// Hiding the children keeps the rock background showing.
			for (Actor actor : getChildren()) {
				actor.setVisible(false);
			}
		} else {
			for (Actor actor : getChildren()) {
				actor.setVisible(true);
			}
			// The icon name is looked up as a drawable in this table's skin.
			preview.setDrawable(getSkin(), help.icon);
			title.setText(context.helpTitle(help));
			summary.setText(context.helpDetails(help));
			detail.setText(context.helpTips(help));
		}
	}
}
