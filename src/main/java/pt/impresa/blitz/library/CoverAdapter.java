package pt.impresa.blitz.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.List;

import pt.impresa.blitz.library.model.LibraryViewModel;
import pt.impresa.blitz.library.preview.FolioPreviewProvider;
import pt.impresa.blitz.library.preview.PreviewLoadPriority;
import pt.impresa.blitz.model.Folio;
import pt.impresa.blitz.signal.Signal;

/**
 *
 * Adapter for the cover grid view
 *
 */
public class CoverAdapter extends BaseAdapter implements Filterable
{
    /**
     * One generator, created with the IN_VIEW reason, is shared by every CoverGroup this adapter
     * builds.
     */
    final private PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;

    FolioPreviewProvider _previewProvider;
    private List<Folio> _folioList = null;
    private CoverFilter _coverFilter = null;
    private LibraryViewModel _libraryViewModel;

    // The number of columns to display in the grid
    private int _numColumns = 1;

    private int _verticalSpacing;
    private int _horizontalSpacing;

    private final Activity _activity;
    private final Signal.Handler<Void> _changeHandler;

    /**
     * Class that implements a filter over the adapter folio list.
     */
    private class CoverFilter extends Filter
    {
        /**
         * Performs the filtering operation.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Filtering is delegated to the view model. New folios arrive through its changed
            // signal and setFolioList, so no FilterResults are produced.
            _libraryViewModel.updateDisplayableFolios();

            return null;
        }

        /**
         * Nothing to publish; the filtering produces no results.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
        }
    }

    public CoverAdapter(
            Activity activity,
            final LibraryViewModel libraryViewModel,
            FolioPreviewProvider previewProvider,
            List<Folio> folioList)
    {
        _previewProvider = previewProvider;
        _activity = activity;
        _folioList = folioList;
        _libraryViewModel = libraryViewModel;
        // Register as change handler to relevant library model change notifications.
        _changeHandler = new Signal.Handler<Void>()
        {
            @Override
            public void onDispatch(Void nothing)
            {
                // This may run on whichever thread dispatches the signal. setFolioList moves the
                // update onto the UI thread.
                setFolioList(libraryViewModel.getDisplayableFolios());
            }
        };
        _libraryViewModel.getChangedSignal().add(_changeHandler);

        _loadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
    }

    /**
     * Sets the number of columns to be displayed in the grid
     * @param columnCount Number of colums to display
     */

    public void setNumColumns(int columnCount)
    {
        // Zero or negative counts are ignored, keeping the divisions and row math below valid.
        // Only a real change triggers a refresh.
        if (columnCount > 0 && _numColumns != columnCount)
        {
            _numColumns = columnCount;
            notifyDataSetChanged();
        }
    }

    /**
     * Adds spacing between the cells in the grid.
     * @param hSpacing Spacing in the horizontal (width) direction
     * @param vSpacing Spacing in the vertical (height) direction
     */
    public void setSpacing(int hSpacing, int vSpacing)
    {
        _verticalSpacing = vSpacing;
        _horizontalSpacing = hSpacing;
    }

    /**
     * This method returns the number of rows in the grid.
     * For example if there are 5 items in column0 and 5 items in column1 then
     * we return 5 rows ( number of rows = number of items to display / number of columns ).
     */
    @Override
    public int getCount()
    {
        // Counts rows, not folios. For example, 7 folios in 3 columns gives ceil(7/3) = 3 rows,
        // the last holding one folio. A null list gives 0.
        double count = 0.0f;
        if (_folioList != null)
            count = Math.ceil((double)_folioList.size() / (double)_numColumns);
        return (int)count;
    }

    /**
     * This method returns the type of the view. For example there could be
     * different view types, which are then handled selectively by the
     * getView method. But we just have one view type so we return 1.
     * @see android.widget.Adapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    public Object getItem(int position)
    {
        /*
         * This method returns a list of all the items associated with the
         * specified row. With 3 columns, getItem(0) would return a list
         * with 3 items. These items will be the items being displayed at row 0.
         */
        int start = position * _numColumns;
        // For 7 folios in 3 columns, row 2 gives start 6 and end min(9, 7) = 7, a one-item
        // sublist.
        int end = Math.min(start + _numColumns, _folioList.size());
        return _folioList == null ? null : _folioList.subList(start, end);
    }

    public long getItemId(int position)
    {
        // The id is the row index, not a folio id.
        return position;
    }

    /**
     * Returns a CoverGroup which is an encapsulation of many CoverView objects.
     * This view will be added to the grid.
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        /*
         * We need to get a CoverGroup for the current row and set the
         * folios in its cover views.
         */
        CoverGroup coverGroup;

        // Check if we can re-use the view being passed to us (recycling)
        if (convertView instanceof CoverGroup &&
                ((CoverGroup)convertView).getNumColumns() == _numColumns)
        {
            // We can re-use this view
            coverGroup = (CoverGroup)convertView;
        }
        else
        {
            // We have to create a new view
            coverGroup = new CoverGroup(_activity, _numColumns, _horizontalSpacing, _verticalSpacing, _loadPriorityGenerator, _previewProvider);
        }

        // Cells past the end of the list get a null folio, so a recycled group does not keep
        // covers from the row it showed before.
        for (int col = 0; col < _numColumns; col++)
        {
            // get the folio to be displayed at the current cell
            int folioIndex = position * _numColumns + col;
            CoverView coverView = coverGroup.getCoverView(col);

            // load the appropriate folios cover into the cellView
            if (folioIndex < _folioList.size())
            {
                Folio folio = _folioList == null ? null : _folioList.get(folioIndex);
                coverView.setFolio(folio);
            }
            else
            {
                coverView.setFolio(null);
            }
        }

        return coverGroup;
    }

    private void setFolioList(final List<Folio> newList)
    {
        // Adapter data is swapped and notifyDataSetChanged is called on the UI thread, whatever
        // thread delivered the new list.
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // A null list is ignored. An equal list (same folios in the same order) skips the
                // refresh.
                if (newList != null && !newList.equals(_folioList))
                {
                    _folioList = newList;
                    notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Provides the filter that is used to filter the displayable folios.
     */
    @Override
    public Filter getFilter()
    {
        // Created lazily; the same filter instance is returned on every call.
        if (_coverFilter == null)
        {
            _coverFilter = new CoverFilter();
        }

        return _coverFilter;
    }
}
