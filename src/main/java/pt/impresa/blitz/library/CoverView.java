/*
 * Shows one library cell, a folio's cover image above its title, inflated from a layout. setFolio
 * remembers the last preview URL it asked for. A reused cell that shows the same folio again
 * therefore skips a new cover load, and an empty cell cancels its pending one.
 */
package pt.impresa.blitz.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pt.impresa.blitz.R;
import pt.impresa.blitz.library.preview.FolioPreviewProvider;
import pt.impresa.blitz.library.preview.PreviewLoadPriority;
import pt.impresa.blitz.model.Folio;

/**
 * One cell of the cover grid: a folio's cover above its title.
 */
public class CoverView extends LinearLayout {

    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;
    private final FolioPreviewProvider _previewProvider;
    private final ImageView _coverImage;
    private final TextView _title;
    /**
     * The preview URL the cover was last asked for.
     */
    private String _previewUrl;

    public CoverView(Context context, PreviewLoadPriority.PreviewLoadPriorityGenerator loadPriorityGenerator,
                     FolioPreviewProvider previewProvider) {
        super(context);
        _loadPriorityGenerator = loadPriorityGenerator;
        _previewProvider = previewProvider;
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the image and title lookups below work right
        // away.
        LayoutInflater.from(context).inflate(R.layout.cover_view, this);
        _coverImage = findViewById(R.id.cover_image);
        _title = findViewById(R.id.cover_title);
    }

    /**
     * Shows the folio's title and cover; null leaves the cell empty. A cover already asked for is
     * not loaded again.
     */
    public void setFolio(Folio folio) {
        if (folio == null) {
            // Cancels the cover request for this image view, so a late load does not land in a
            // cell that is now empty.
            _previewProvider.cancelPreview(_coverImage);
            // Cleared so the next folio loads its cover even if its URL is the same.
            _previewUrl = null;
            // INVISIBLE keeps the cell's space, so the row keeps its column widths.
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        _title.setText(folio.getTitle());
        // A folio with a null preview URL is asked for again on every call, since _previewUrl
        // stays null.
        if (_previewUrl == null || !_previewUrl.equals(folio.getPreviewUrl())) {
            _previewUrl = folio.getPreviewUrl();
            // A new priority for each request, so covers asked for earlier and later get their
            // priorities in request order.
            _previewProvider.displayPreview(folio, _coverImage, _loadPriorityGenerator.next());
        }
    }
}
