package pt.impresa.blitz.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * TODO issue 8
 */
public class EntitlementBannerView extends WebView {

    public EntitlementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
