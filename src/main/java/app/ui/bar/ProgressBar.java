package app.ui.bar;

import CalmeVo.GDX;
import CalmeVo.loader.Loader;

import l.d.b.c0.a.e_2;
import l.d.b.c0.a.k.i_2;
import l.d.b.c0.a.l.n_2;
import l.d.b.v.s.p_2;

public class ProgressBar extends i_2 {

    public ProgressBar(int pos, int id, String checkString, String panelInactive, e_2 parent) {
        super(0, 1, .01f, false, new i_2.a());
        parent.addActor(this);
        // Both drawables come from panelInactive, passed to GDX.getWidthRegion with 0f and 1f. The
        // bar's size follows the 1f copy.
        p_2 background = Loader.getRegion(panelInactive);
        p_2 backgroundR = GDX.getWidthRegion(background, 0f);
        backgroundR.r(0);
        f().c = new n_2(backgroundR);
        p_2 knobBefore = GDX.getWidthRegion(Loader.getRegion(panelInactive), 1f);
        f().e = new n_2(knobBefore);
        setWidth(knobBefore.c());
        setHeight(knobBefore.b());
        k(0f);
        m(1f);
        k(.25f);
    }
}
