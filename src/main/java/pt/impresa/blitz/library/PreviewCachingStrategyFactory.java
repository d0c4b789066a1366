/*
 * Singleton factory that receives its FolioPreviewProvider by field injection and passes it, with
 * the given grid view, to each new PreviewCachingStrategy.
 */
package pt.impresa.blitz.library;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.library.preview.FolioPreviewProvider;

@Singleton
public class PreviewCachingStrategyFactory {
    @Inject FolioPreviewProvider _folioPreviewProvider;

    @Inject
    public PreviewCachingStrategyFactory() {
    }

    public PreviewCachingStrategy create(CoverGridView gridView) {
        return new PreviewCachingStrategy(gridView, this._folioPreviewProvider);
    }
}
