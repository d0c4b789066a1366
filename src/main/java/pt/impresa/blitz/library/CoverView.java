package pt.impresa.blitz.library;

import android.content.Context;
import android.widget.FrameLayout;

import pt.impresa.blitz.model.Folio;

/**
 * TODO issue 3
 */
public class CoverView extends FrameLayout {

    public CoverView(Context context) {
        super(context);
    }

    public void setFolio(Folio folio) {
    }
}
