/*
 * Static factories that build libGDX scene2d actors (images, press-tinted buttons, labels, text
 * buttons, scroll panes, a select box and a text field), size and place them, and usually attach
 * them to a given parent group. Labels all draw with Font.instance.font, and their scale is
 * multiplied by the shared fontScale. Translated labels take their text from Language.instance and
 * register a callback there that rewrites the label's text from the same key. SetText,
 * SetTextInLine and fitLabel shrink a label's font scale until the text fits its box.
 */
package CalmeVo;

import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;
import app.actor.ScrollPanel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class UI {

	/**
	 * Looked up once, when the class is first initialized. Every colored image from NewTexture
	 * shares and tints this one region.
	 */
	public static TextureRegion whiteTexture = Loader.getRegion("white_texture");
	/**
	 * Global multiplier applied on top of each label's own scale. Nothing in this class changes it
	 * from 1.
	 */
	private static float fontScale = 1;


	/**
	 * Tints the actor light gray while pointer 0 is over it and white when it leaves; other
	 * pointers are ignored. Leaving always resets to white, so any earlier tint on the actor is
	 * lost.
	 */
	private static void EffectPressedButton(final Actor button) {
		button.addListener(new ClickEvent() {
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (pointer != 0) return;
				button.setColor(Color.LIGHT_GRAY);
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				if (pointer != 0) return;
				button.setColor(Color.WHITE);
				super.exit(event, x, y, pointer, fromActor);
			}
		});
	}


	/**
	 * Size is set before the aligned position because setPosition with an align uses the current
	 * size. For example, Align.center at (100, 100) with size 40x20 puts the bottom-left corner at
	 * (80, 90).
	 */
	public static Image NewImage(TextureRegion texture, float x, float y, int align, float width, float height, final Group parent) {
		Image image = new Image(texture);
		image.setSize(width, height);
		image.setPosition(x, y, align);
		parent.addActor(image);
		return image;
	}

	public static Image NewButton(TextureRegion texture, float x, float y, int align, float width, float height, final Group parent) {
		Image btn = NewImage(texture, x, y, align, width, height, parent);
		EffectPressedButton(btn);
		return btn;
	}

	/**
	 * Uses the region's pixel size as the image size.
	 */
	public static Image NewImage(TextureRegion texture, float x, float y, int align, final Group parent) {
		return NewImage(texture, x, y, align, texture.getRegionWidth(), texture.getRegionHeight(), parent);
	}

	/**
	 * Width and height do not select a texture, because NewTexture always returns the shared white
	 * region. The color comes from tinting that region with setColor.
	 */
	public static Image NewImage(Color color, float x, float y, int align, int width, int height, final Group parent) {
		Image image = new Image(NewTexture(width, height));
		image.setSize(width, height);
		image.setColor(color);
		image.setPosition(x, y, align);
		parent.addActor(image);
		return image;
	}

	/**
	 * The style color stays white and the requested color is applied with setColor. The label is
	 * not touchable, so it never receives touches itself. SetText is called with changeScale
	 * false, so it only sets the text and keeps the scale set just above.
	 */
	public static Label NewLabel(String text, int horzAlign, Color color, float fontScale, float x, float y, int align, float width, float height, final Group parent) {
		Label.LabelStyle style = new Label.LabelStyle(Font.instance.font, Color.WHITE);
		final Label label = new Label(text, style);
		label.setSize(width, height);
		label.setPosition(x, y, align);
		label.setAlignment(horzAlign);
		label.setTouchable(Touchable.disabled);
		label.setWrap(true);
		label.setColor(color);
		label.setFontScale(UI.fontScale * fontScale);
		UI.SetText(label, text, fontScale, false);

		parent.addActor(label);
		return label;
	}


	/**
	 * Centers the text horizontally inside the label box.
	 */
	public static Label NewLabel(String text, Color color, float fontScale, float x, float y, int align, float width, float height, final Group parent) {
		return NewLabel(text, Align.center, color, fontScale, x, y, align, width, height, parent);
	}


	/**
	 * Here text is a language key, and the label shows its current translation. When tr is true, a
	 * Runnable is registered under that key with Language.instance; when run, it re-reads the
	 * translation and sets it on this label.
	 */
	public static Label NewLabel(final String text, boolean tr, int horzAlign, Color color, float fontScale, float x, float y, int align, float width, float height, final Group parent) {
		String txt = Language.instance.GetLang(text);
		Label.LabelStyle style = new Label.LabelStyle(Font.instance.font, Color.WHITE);
		final Label label = new Label(txt, style);
		label.setSize(width, height);
		label.setPosition(x, y, align);
		label.setAlignment(horzAlign);
		label.setTouchable(Touchable.disabled);
		label.setWrap(true);
		label.setColor(color);
		label.setFontScale(UI.fontScale * fontScale);
		parent.addActor(label);
		UI.SetText(label, txt, fontScale, false);
		if (tr)
			Language.instance.AddLang(text, new Runnable() {
				@Override
				public void run() {
					label.setText(Language.instance.GetLang(text) + "");
				}
			});
		return label;
	}


	public static Label NewLabel(String text, boolean tr, Color color, float fontScale, float x, float y, int align, float width, float height, final Group parent) {
		return NewLabel(text, tr, Align.center, color, fontScale, x, y, align, width, height, parent);
	}

	/**
	 * No size is given, so the label keeps its preferred size and does not wrap. The same align
	 * value both positions the label and aligns the text, and the color goes into the style
	 * instead of into setColor.
	 */
	public static Label NewLabel(final String text, boolean tr, Color color, float fontScale, float x, float y, int align, Group parent) {
		String txt = Language.instance.GetLang(text);
		Label.LabelStyle style = new Label.LabelStyle(Font.instance.font, color);
		final Label label = new Label(txt, style);
		label.setFontScale(UI.fontScale * fontScale);
		label.setPosition(x, y, align);
		label.setAlignment(align);
		label.setTouchable(Touchable.disabled);
		parent.addActor(label);
		UI.SetText(label, txt, fontScale, false);
		if (tr)
			Language.instance.AddLang(text, new Runnable() {
				@Override
				public void run() {
					label.setText(Language.instance.GetLang(text) + "");
				}
			});
		return label;
	}

	/**
	 * Untranslated version of the unsized overload above.
	 */
	public static Label NewLabel(String text, Color color, float fontScale, float x, float y, int align, Group parent) {
		Label.LabelStyle style = new Label.LabelStyle(Font.instance.font, color);
		Label label = new Label(text, style);
		label.setFontScale(UI.fontScale * fontScale);
		label.setPosition(x, y, align);
		label.setAlignment(align);
		label.setTouchable(Touchable.disabled);
		parent.addActor(label);
		UI.SetText(label, text, fontScale, false);
		return label;
	}


	/**
	 * Returns a group that holds a full-size image and a label anchored at its bottom-left. The
	 * label is 10 smaller in each dimension, so it stops short of the right and top edges. Only
	 * the image gets the press tint, and the untouchable label does not take the touches.
	 */
	public static Group NewTextButton(String text, float fontScale, Color color, TextureRegion texture, float x, float y, int align, float width, float height, final Group parent) {
		GGroup group = new GGroup();
		group.setSize(width, height);
		group.setPosition(x, y, align);
		Image image = NewImage(texture, 0, 0, Align.bottomLeft, width, height, group);
		NewLabel(text, color, fontScale, 0, 0, Align.bottomLeft, width - 10, height - 10, group);
		EffectPressedButton(image);
		parent.addActor(group);
		return group;
	}


	/**
	 * Same structure, except the caller sets the label's rectangle and horizontal alignment in
	 * group coordinates.
	 */
	public static Group NewTextButton(String text, int horzAlign, float fontScale, Color color, float labelX, float labelY, int labelAlign, float labelWidth, float labelHeight, TextureRegion texture, float x, float y, int align, float width, float height, final Group parent) {
		GGroup group = new GGroup();
		group.setSize(width, height);
		group.setPosition(x, y, align);
		EffectPressedButton(NewImage(texture, 0, 0, Align.bottomLeft, width, height, group));
		NewLabel(text, horzAlign, color, fontScale, labelX, labelY, labelAlign, labelWidth, labelHeight, group);
		parent.addActor(group);
		return group;
	}


	/**
	 * Uses the "button" region at its natural pixel size.
	 */
	public static Group NewTextButton(String text, float fontScale, Color color, float x, float y, int align, final Group parent) {
		TextureRegion texture = Loader.getRegion("button");
		return NewTextButton(text, fontScale, color, Loader.getRegion("button"), x, y, align, texture.getRegionWidth(), texture.getRegionHeight(), parent);
	}


	public static Group NewTextButton(String text, float fontScale, Color color, float x, float y, int align, float width, float height, final Group parent) {
		return NewTextButton(text, fontScale, color, Loader.getRegion("button"), x, y, align, width, height, parent);
	}

	public static Image NewButton(TextureRegion texture, float x, float y, int align, final Group parent) {
		Image btn = NewImage(texture, x, y, align, texture.getRegionWidth(), texture.getRegionHeight(), parent);
		EffectPressedButton(btn);
		return btn;
	}


	/**
	 * Centers the image at half the parent's current size, so the parent must be sized first. For
	 * example, a 400x300 parent puts the image's center at (200, 150).
	 */
	public static Image NewImage(TextureRegion texture, final Group parent) {
		return NewImage(texture, parent.getWidth() / 2, parent.getHeight() / 2, Align.center, texture.getRegionWidth(), texture.getRegionHeight(), parent);
	}

	public static Image NewImage(TextureRegion texture, float width, float height, final Group parent) {
		return NewImage(texture, parent.getWidth() / 2, parent.getHeight() / 2, Align.center, width, height, parent);
	}


	/**
	 * Ignores both arguments and returns the shared white region.
	 */
	public static TextureRegion NewTexture(int width, int height) {
		return whiteTexture;
	}


	// Sets the text, shrinking the font step by step (when changeScale is set) until it fits the label's height.
	public static void SetText(Label label, String text, float scale, boolean changeScale) {
		// Tries scales 1.0, 0.9, … down to 0.1 and stops at the first one whose preferred height
		// is strictly below the label's height. For example, text that first fits at 0.7 is tried
		// at 1.0, 0.8 and 0.9 before that. If nothing fits, the label ends at 0.1.
		for (int s = 10; s > 0; s--) {
			float fontScale = s * 0.1f;
			if (changeScale)
				label.setFontScale(fontScale * scale * UI.fontScale);
			label.setText(text);
			if (label.getPrefHeight() < label.getHeight())
				return;
		}
	}


	/**
	 * Turning wrap off makes the preferred width the single-line width. The scale is always reset
	 * from 1.0 down, and the comparison is strict. For example, with width 200 and a 250-wide line
	 * at 1.0, roughly linear scaling stops at 0.7, because at 0.8 the line is exactly 200 wide.
	 */
	public static void SetTextInLine(Label label, String text, float scale) {
		label.setWrap(false);
		for (int s = 10; s > 0; s--) {
			float fontScale = s * 0.1f;
			label.setFontScale(fontScale * scale * UI.fontScale);
			label.setText(text);
			if (label.getPrefWidth() < label.getWidth())
				return;
		}
	}


	/**
	 * Unlike SetText, this scales relative to the label's current font scale, ignores UI.fontScale
	 * and accepts an exact fit (<=). It returns immediately if the text already fits.
	 */
	public static void fitLabel(Label label, String text, boolean wrap) {
		label.setText(text);
		label.setWrap(wrap);
		if (wrap) {
			if (label.getPrefHeight() <= label.getHeight())
				return;
			// The base is captured once so each step is a fraction of the original scale rather
			// than compounding. If nothing fits, the final scale is 0.1 times the base.
			float baseScale = label.getFontScaleX();
			for (int s = 10; s > 0; s--) {
				float fontScale = s * 0.1f;
				label.setFontScale(fontScale * baseScale);
				if (label.getPrefHeight() <= label.getHeight())
					return;
			}
		} else {
			if (label.getPrefWidth() <= label.getWidth())
				return;
			// The width ratio multiplies the current scale. For example, at scale 1, width 200 and
			// preferred width 250 give scale 0.8.
			label.setFontScale(label.getFontScaleX() * label.getWidth() / label.getPrefWidth());
		}
	}


	/**
	 * Sizes the button from the texture's pixel dimensions.
	 */
	public static Group NewTextButton(String text, float fontScale, Color color, TextureRegion texture, float x, float y, int align, final Group parent) {
		return NewTextButton(text, fontScale, color, texture, x, y, align, texture.getRegionWidth(), texture.getRegionHeight(), parent);
	}


	/**
	 * A null parent is allowed; the pane is then returned unattached for the caller to place.
	 */
	public static ScrollPane newScroll(Actor actor, float x, float y, int align, float width, float height, final Group parent) {

		ScrollPane scroll = new ScrollPane(actor);
		scroll.setSize(width, height);
		scroll.setPosition(x, y, align);
		if (parent != null)
			parent.addActor(scroll);
		return scroll;

	}

	/**
	 * Same contract as newScroll, but it builds a ScrollPanel.
	 */
	public static ScrollPanel newScrollView(Actor actor, float x, float y, int align, float width, float height, final Group parent) {
		ScrollPanel scrollView = new ScrollPanel(actor);
		scrollView.setSize(width, height);
		scrollView.setPosition(x, y, align);
		if (parent != null)
			parent.addActor(scrollView);
		return scrollView;
	}

	/**
	 * Each call builds its own styles and a new BitmapFont from the shared font's file and region.
	 * The selected item is drawn yellow and the rest black. The box is neither positioned nor
	 * attached, so the caller must add it to a parent.
	 */
	public static SelectBox newSelectBox(String[] items) {
		List.ListStyle itemStyle = new List.ListStyle();
		itemStyle.selection = new SpriteDrawable(new Sprite(Loader.getRegion("SelectB")));
		itemStyle.background = new SpriteDrawable(new Sprite(Loader.getRegion("SelectB_BG")));
		itemStyle.font = new BitmapFont(Font.instance.font.getData().fontFile, Font.instance.font.getRegion());
		itemStyle.fontColorSelected = Color.YELLOW;
		itemStyle.fontColorUnselected = Color.BLACK;
		SelectBox.SelectBoxStyle selectStyle = new SelectBox.SelectBoxStyle();
		selectStyle.listStyle = itemStyle;
		selectStyle.scrollStyle = new ScrollPane.ScrollPaneStyle();
		selectStyle.background = new SpriteDrawable(new Sprite(Loader.getRegion("popup_language")));
		selectStyle.backgroundOpen = new SpriteDrawable(new Sprite(Loader.getRegion("popup_language")));
		selectStyle.font = itemStyle.font;
		// This scales the select box's own copy of the font, so other text drawn with
		// Font.instance.font keeps its size.
		selectStyle.font.getData().setScale(0.5f);
		// A negative left pad moves the glyphs of this font copy 10 units left.
		selectStyle.font.getData().padLeft = -10;
		SelectBox selectBox = new SelectBox(selectStyle);
		selectBox.setItems(items);
		return selectBox;
	}


	/**
	 * The field's size comes from the background region, so the field always matches that image.
	 * Text is centered and capped at maxLength characters. A null parent leaves the field
	 * unattached.
	 */
	public static TextField newTextField(String defaultText, Color fontColor, float x, float y, int align, int maxLength, Group parent) {
		TextureRegionDrawable cursorDrawable = new TextureRegionDrawable(Loader.getRegion("cursor"));
		TextureRegionDrawable tfSelectDrawable = new TextureRegionDrawable(Loader.getRegion("tfSelect"));
		TextureRegionDrawable backgroundDrawable = new TextureRegionDrawable(Loader.getRegion("customizeboard_3"));
		TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle(Font.instance.font, fontColor, cursorDrawable, tfSelectDrawable, backgroundDrawable);
		TextField textField = new TextField(defaultText, textStyle);
		textField.setSize(Loader.getRegion("customizeboard_3").getRegionWidth(), Loader.getRegion("customizeboard_3").getRegionHeight());
		textField.setPosition(x, y, align);
		textField.setAlignment(Align.center);
		textField.setMaxLength(maxLength);

		if(parent!=null)
			parent.addActor(textField);
		return textField;
	}

}
