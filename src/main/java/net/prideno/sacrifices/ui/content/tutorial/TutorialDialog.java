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

/**
 * Tutorial modal for one HelpType: a ribbon title, a preview image over a frame, a summary, and a
 * tips box at the bottom.
 */
public final class TutorialDialog extends Table {

	public final Label title;

	public final Image preview;
	public final Label summary;
    public final Label detail;

	public final Translator context;

	public TutorialDialog(Skin skin, Translator context) {
		super(skin);

		this.context = context;

		a("window-rock");

		final Image ribbon = new Image(skin.e("modal_tuto_ribbon"), Scaling.fit);

        title = new Label("", skin, "huge");
        title.a(Align.center);
        title.d = "...";

		final Image previewImage = new Image(skin.e("modal_tuto_preview"), Scaling.fit);
		// Starts with no drawable and is filled by showHelp from the help's icon.
		preview = new Image(null, Scaling.fit);

        summary = new Label("", skin, "bigger");
		summary.a(Align.top | Align.left);
		summary.a();

		final Table bkg = new Table(skin);
		bkg.a("modal_tuto_tip");
		bkg.a(yDimension(10f), xDimension(20f), yDimension(10f), xDimension(0f));

		detail = new Label("", skin, "bigger");
		detail.a(Align.top | Align.left);
		detail.a();
		bkg.c(detail).i();

        j().m(yDimension(20f));
        a(ribbon, title).a(2).a(xDimension(1200f), yDimension(180f));

        j().m(yDimension(40f));
        a(preview, previewImage).a(xDimension(275f), yDimension(275f)).e().n(xDimension(100f));

		c(summary).a(xDimension(700f), yDimension(400f)).n(xDimension(25f)).p(xDimension(100f));

        j().o(yDimension(100f));
		c(bkg).a(2).a(xDimension(1000f), yDimension(200f)).l().g();
	}

	/**
	 * A null help hides every actor in a but leaves the dialog itself in place. Otherwise
	 * everything is shown again and all texts are refilled through the Translator.
	 */
	private void showHelp(HelpType help) {
		if (help == null) {
			for (Actor actor : a) {
				actor.setVisible(false);
			}
		} else {
			for (Actor actor : a) {
				actor.setVisible(true);
			}
			preview.a(C, help.icon);
			title.a(context.helpTitle(help));
			summary.a(context.helpDetails(help));
			detail.a(context.helpTips(help));
		}
	}
}
