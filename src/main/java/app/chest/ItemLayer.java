/*
 * Renders a tiled map and draws each texture map object through the batch, taking its size and
 * rotation from the entry in regions that matches it, before the superclass renders the object as
 * well. Entries are read as they stand: getLeft and getTop give the size, getBottom the rotation
 * and getRight the offset.
 */
package app.chest;

import java.util.ArrayList;

public class ItemLayer extends com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer {
	
	public ArrayList<ShapeBounds> regions = new ArrayList<ShapeBounds>();

	public com.badlogic.gdx.graphics.OrthographicCamera layout;

	public ItemLayer(com.badlogic.gdx.maps.tiled.TiledMap root, float unitScale, com.badlogic.gdx.graphics.g2d.Batch batch) {
		super(root, unitScale, batch);
	}

	@Override
	public void renderObject(com.badlogic.gdx.maps.MapObject event) {
		if (event instanceof com.badlogic.gdx.maps.objects.TextureMapObject) {
			com.badlogic.gdx.maps.objects.TextureMapObject image = (com.badlogic.gdx.maps.objects.TextureMapObject) event;
			com.badlogic.gdx.math.Vector2 size = getSize(image);
			float offset = getOffset(image);
			float rotation = getRotation(image);

			// Pixel sizes are divided by 100 into world units, and the origin is half that size,
			// so the rotation turns the image about its centre; the default 80 by 80 draws as 0.8
			// by 0.8.
			batch.draw(image.getTextureRegion(), image
					.getX(), image.getY(), size.x / 100 / 2, size.y / 100 / 2,
					size.x / 100, size.y / 100, 1, 1, rotation);
		}
		super.renderObject(event);
	}

	public float getRotation(com.badlogic.gdx.maps.objects.TextureMapObject image) {
		float rotation = 0;

		// The loop never breaks, so when several entries match, the last one in the list wins; the
		// two methods below follow the same rule.
		for (int i = 0; i < regions.size(); i++) {
			if (regions.get(i).matches(image)) {
				rotation = regions.get(i).getBottom();
			}
		}

		return rotation;
	}

	public com.badlogic.gdx.math.Vector2 getSize(com.badlogic.gdx.maps.objects.TextureMapObject image) {
		// Used when no entry matches the object.
		com.badlogic.gdx.math.Vector2 size = new com.badlogic.gdx.math.Vector2(80f, 80f);
		for (int i = 0; i < regions.size(); i++) {
			if (regions.get(i).matches(image)) {
				size = new com.badlogic.gdx.math.Vector2(regions.get(i).getLeft(), regions.get(i)
						.getTop());
			}
		}

		return size;
	}

	public float getOffset(com.badlogic.gdx.maps.objects.TextureMapObject image) {
		float offset = 0;

		for (int i = 0; i < regions.size(); i++) {
			if (regions.get(i).matches(image)) {
				offset = regions.get(i).getRight();
			}
		}

		return offset;
	}

	public void setLayout(com.badlogic.gdx.graphics.OrthographicCamera layout) {
		this. layout = layout;
	}

}
