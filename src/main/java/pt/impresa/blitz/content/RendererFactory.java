package pt.impresa.blitz.content;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.foliomodel.PdfAsset;
import pt.impresa.blitz.foliomodel.RasterAsset;
import pt.impresa.blitz.model.Article;

/**
 * TODO issue 7
 */
@Singleton
public class RendererFactory {

    @Inject
    public RendererFactory() {
    }

    public Renderer rendererForAsset(Article article, RasterAsset asset) {
        return null;
    }

    public Renderer rendererForPdfAsset(Article article, PdfAsset asset, boolean a, boolean viewport) {
        return null;
    }

    public void releaseResources() {
    }
}
