package app.chest;

import java.util.ArrayList;

public class ItemLayer extends l.d.b.x.j.k.b_2 {
	
	public ArrayList<ShapeBounds> regions = new ArrayList<ShapeBounds>();

	public l.d.b.v.j_2 layout;

	public ItemLayer(l.d.b.x.j.b_2 root, float unitScale, l.d.b.v.s.b_2 batch) {
		super(root, unitScale, batch);
	}

	/**
	 * Size and origin are region values divided by 100. With no matching region the default 80x80
	 * gives 0.8 by 0.8 with origin 0.4, 0.4.
	 */
	@Override
	public void I(l.d.b.x.f_2 event) {
		if (event instanceof l.d.b.x.i.e_2) {
			l.d.b.x.i.e_2 image = (l.d.b.x.i.e_2) event;
			l.d.b.y.s_2 size = getSize(image);
			float offset = getOffset(image);
			float rotation = getRotation(image);

			d.F(image.e(), image
					.f(), image.g(), size.e / 100 / 2, size.f / 100 / 2,
					size.e / 100, size.f / 100, rotation, 1, offset);
		}
		super.I(event);
	}

	/**
	 * When several regions match, the last one in the list wins. The same rule holds in getSize
	 * and getOffset.
	 */
	public float getRotation(l.d.b.x.i.e_2 image) {
		float rotation = 0;

		for (int i = 0; i < regions.size(); i++) {
			if (regions.get(i).matches(image)) {
				rotation = regions.get(i).getBottom();
			}
		}

		return rotation;
	}

	public l.d.b.y.s_2 getSize(l.d.b.x.i.e_2 image) {
		l.d.b.y.s_2 size = new l.d.b.y.s_2(80f, 80f);
		for (int i = 0; i < regions.size(); i++) {
			if (regions.get(i).matches(image)) {
				size = new l.d.b.y.s_2(regions.get(i).getLeft(), regions.get(i)
						.getTop());
			}
		}

		return size;
	}

	public float getOffset(l.d.b.x.i.e_2 image) {
		float offset = 0;

		for (int i = 0; i < regions.size(); i++) {
			if (regions.get(i).matches(image)) {
				offset = regions.get(i).getRight();
			}
		}

		return offset;
	}

	public void setLayout(l.d.b.v.j_2 layout) {
		this. layout = layout;
	}

}
