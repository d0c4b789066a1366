/*
 * Builds the displayable content for one tile of an article, choosing the kind of view from the
 * runtime type of the tile's content asset. Raster and PDF assets become a CrossfadeView that
 * stacks an optional thumbnail background under one or two AssetView renders. HTML assets become
 * an HtmlAssetView. Renderers come from the injected renderer factory, and the signal factory is
 * handed to every view built here. The @Inject fields are filled by member injection after the
 * no-argument constructor runs, so they are still null inside the constructor.
 */
package pt.impresa.blitz.content;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

import pt.impresa.blitz.debug.log.DpsLog;
import pt.impresa.blitz.debug.log.DpsLogCategory;
import pt.impresa.blitz.foliomodel.HtmlAsset;
import pt.impresa.blitz.foliomodel.PdfAsset;
import pt.impresa.blitz.foliomodel.RasterAsset;
import pt.impresa.blitz.foliomodel.Tile;
import pt.impresa.blitz.folioview.controller.FolioViewUtils;
import pt.impresa.blitz.folioview.model.FolioViewModel;
import pt.impresa.blitz.image.BitmapFactory;
import pt.impresa.blitz.model.Article;
import pt.impresa.blitz.pdf.PdfManager;
import pt.impresa.blitz.signal.SignalFactory;
import pt.impresa.blitz.utils.ActivityLifecycleService;

@Singleton
public class ContentFactory {

	@Inject
	RendererFactory _rendererFactory;

	@Inject
	FolioViewUtils _folioViewUtils;

	@Inject
	BitmapFactory _bitmapFactory;

	@Inject
	PdfManager _pdfManager;

	@Inject
	FolioViewModel _folioViewModel;

	@Inject
	SignalFactory _signalFactory;

	@Inject
	ActivityLifecycleService _activityLifecycleService;

	@Inject
	public ContentFactory() {}

	/**
	 * Returns null when the tile is null, and also when its content is none of the three handled
	 * asset types, a null content included, because instanceof is false for null.
	 */
	public IContent contentForTile(Article article, Tile tile, Context context) {
		if (tile == null) {
			return null;
		}

		// A thumbnail that is absent or not a RasterAsset stays null here, so the views are built
		// without a background layer.
		RasterAsset browseThumbnailRasterAsset = null;
		if (tile.browseThumbnail instanceof RasterAsset) {
			browseThumbnailRasterAsset = (RasterAsset) tile.browseThumbnail;
		}

		IContent content = null;
		if (tile.content instanceof RasterAsset) {
			content = contentForRasterAsset(article, (RasterAsset) tile.content, browseThumbnailRasterAsset, context);
		} else if (tile.content instanceof PdfAsset) {
			content = contentForPdfAsset(article, (PdfAsset) tile.content, browseThumbnailRasterAsset, context);
		} else if (tile.content instanceof HtmlAsset) {
			content = contentForHtmlAsset(article, (HtmlAsset) tile.content, browseThumbnailRasterAsset, context);
		}

		return content;
	}

	private CrossfadeView contentForRasterAsset(Article article,
                                                RasterAsset asset,
                                                RasterAsset browseThumbnailRasterAsset,
                                                Context context) {

		// Without a thumbnail the background view stays null and is passed to the crossfade as
		// such.
		AssetView browseThumbnailView = null;
		if (browseThumbnailRasterAsset != null) {
			browseThumbnailView = new AssetView(context, browseThumbnailRasterAsset,
					_rendererFactory.rendererForAsset(article, browseThumbnailRasterAsset),
					LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
		}

		// The raster itself gets the foreground priority, while the thumbnail loads with the
		// background priority.
		AssetView rasterAssetView = new AssetView(context, asset, _rendererFactory.rendererForAsset(article, asset),
				LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);

		// Raster content has no viewport layer, so the third view is null. The crossfade itself is
		// typed as a tile background.
		return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND,
				browseThumbnailView,
				rasterAssetView,
				null,
				_signalFactory,
				-1);
	}

	/**
	 * Builds three layers over the same PDF asset: the thumbnail, if any, as background, a foreground
	 * render and a viewport render. The two PDF renderers differ only in the last flag passed to
	 * rendererForPdfAsset and in their load priority type.
	 */
	private CrossfadeView contentForPdfAsset(Article article,
                                             PdfAsset asset,
                                             RasterAsset browseThumbnailRasterAsset,
                                             Context context) {

		// Logs the PDF URI and the thumbnail URI, printing null for the thumbnail when there is
		// none.
		DpsLog.d(DpsLogCategory.FOLIO_VIEW, "%s -- %s", asset.uri, browseThumbnailRasterAsset == null ? null : browseThumbnailRasterAsset.uri);

		AssetView browseThumbnailView = null;
		if (browseThumbnailRasterAsset != null) {
			browseThumbnailView = new AssetView(context, browseThumbnailRasterAsset,
					_rendererFactory.rendererForAsset(article, browseThumbnailRasterAsset),
					LoadPriority.ContentType.TILE_BACKGROUND, _signalFactory);
		}


		// foreground PDF rendering
		AssetView highResPdfAssetView =
				new AssetView(context, asset, _rendererFactory.rendererForPdfAsset(article, asset, false, false),
						LoadPriority.ContentType.TILE_FOREGROUND, _signalFactory);

		// viewport PDF rendering
		AssetView viewportPdfAssetView =
				new AssetView(context, asset, _rendererFactory.rendererForPdfAsset(article, asset, false, true),
						LoadPriority.ContentType.TILE_VIEWPORT, _signalFactory);

		return new CrossfadeView(context, LoadPriority.ContentType.TILE_BACKGROUND,
				browseThumbnailView,
				highResPdfAssetView,
				viewportPdfAssetView,
				_signalFactory,
				-1);
	}

	/**
	 * The thumbnail argument is ignored, so HTML tiles never get a background layer. The article
	 * must be non-null here, because its anchor and trust flag are read directly.
	 */
	private IContent contentForHtmlAsset(Article article,
                                         HtmlAsset asset,
                                         RasterAsset browseThumbnailRasterAsset,
                                         Context context) {
		DpsLog.v(DpsLogCategory.HTML, "contentForHtmlAsset");
		return new HtmlAssetView(context,
				asset,
				LoadPriority.ContentType.TILE_FOREGROUND,
				article.getAndResetNamedAnchor(),
				article.isTrustedContent(),
				_signalFactory,
				_activityLifecycleService);
	}
}
