package pt.impresa.blitz.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

import javax.inject.Inject;

import pt.impresa.blitz.MainApplication;
import pt.impresa.blitz.R;
import pt.impresa.blitz.configuration.SettingsService;
import pt.impresa.blitz.library.model.LibraryModel;
import pt.impresa.blitz.model.Orientation;
import pt.impresa.blitz.model.PropertyChange;
import pt.impresa.blitz.signal.Signal;
import pt.impresa.blitz.utils.AssetUtils;
import pt.impresa.blitz.utils.DeviceUtils;

public class CoverGridView extends ListView
{
    /**
     * Used to detect and respond to changes in the library model values.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> data)
        {
            // Looks for the signed in change.
            for (PropertyChange<LibraryModel> change : data)
            {
                // Only "isSignedIn" changes affect the banner. Other properties are ignored.
                if (change.getPropertyName().equals("isSignedIn"))
                {
                    // In the case of a signed in change, it shows/hides the entitlement banner according to the new model value.
                    if (canShowEntitlementBanner() != isShowingEntitlementBanner())
                    {
                        // The runnable applies the state wanted when it runs. It is posted only
                        // when the desired and shown states differ, and the change runs on the
                        // view's UI thread.
                        post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!canShowEntitlementBanner())
                                {
                                    _entitlementBanner.setVisibility(GONE);
                                }
                                else
                                {
                                    _entitlementBanner.setVisibility(VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        }
    };
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    SettingsService _settingsService;
    @Inject
    LibraryModel _libraryModel;
    @Inject
    AssetUtils _assetUtils;
    private Context _context;
    private AttributeSet _attrs;
    private float _dpiMultiplier;
    private int _verticalSpacing;
    private int _horizontalSpacing;
    private CoverAdapter _adapter;
    private Boolean _bannerAutoHide;
    private EntitlementBannerView _entitlementBanner;
    private boolean _bannerAvailable;

    public CoverGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);
        // Both constructors set the same initial state. The fields the dependent steps below use
        // must be in place before processAttributes().
        _verticalSpacing = 0;
        _horizontalSpacing = 0;
        _bannerAvailable = false;
        _context = context;
        _attrs = attrs;
        // processAttributes() reads the injected services and _context/_attrs, so it must follow
        // injection and those assignments.
        processAttributes();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts pixels to units at 160 dpi using the horizontal physical dpi. For example, xdpi
        // 320 gives 2.0, so a 1080 px width counts as 540 in onMeasure.
        _dpiMultiplier = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;

        // Add library model change handler.
        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    public CoverGridView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        ((MainApplication) context.getApplicationContext()).getApplicationGraph().inject(this);
        _verticalSpacing = 0;
        _horizontalSpacing = 0;
        _context = context;
        _attrs = attrs;
        _bannerAvailable = false;
        processAttributes();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        _dpiMultiplier = metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;

        // Add library model change handler.
        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    /**
     * Processes the  XML properties.
     */
    private void processAttributes()
    {
        // May be null. canShowEntitlementBanner treats null the same as false.
        _bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");
        _bannerAvailable = _assetUtils.evaluateBannerAvailability();
        TypedArray a = _context.obtainStyledAttributes(_attrs, R.styleable.CoverGridView);
        // Both spacings default to 0 px when the attribute is absent.
        _horizontalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_horizontalSpacing, 0);
        _verticalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_verticalSpacing, 0);

        // Runs after the spacings are read because the spacer height uses _verticalSpacing. Runs
        // from the constructor so headers exist before any adapter is set, which older ListView
        // versions require.
        addHeaders();

        a.recycle();
    }

    @Override
    public void setAdapter(ListAdapter actualAdapter)
    {
        // Adapters other than CoverAdapter are ignored and never reach the list.
        if (actualAdapter instanceof CoverAdapter)
        {
            CoverAdapter adapter = (CoverAdapter) actualAdapter;
            // Spacing is applied before super.setAdapter so the first rows are built with it.
            adapter.setSpacing(_horizontalSpacing, _verticalSpacing);
            super.setAdapter(adapter);
            _adapter = adapter;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure must run first for getMeasuredWidth() to hold this pass's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();

        // Width is in 160-dpi units. For example, 600 gives 3 columns in portrait and 4 in
        // landscape.
        float screenWidth = measuredWidth / _dpiMultiplier;

        if (_adapter != null)
        {
            Orientation orientation = _deviceUtils.getCurrentOrientation();

            if (orientation == Orientation.PORTRAIT)
            {
                if (screenWidth < 300)
                    _adapter.setNumColumns(1);
                else if (screenWidth < 512)
                    _adapter.setNumColumns(2);
                else if (screenWidth < 1024)
                    _adapter.setNumColumns(3);
                else
                    _adapter.setNumColumns(4);
            }
            else
            {
                // Landscape never drops below 2 columns, while portrait can go down to 1.
                if (screenWidth < 400)
                    _adapter.setNumColumns(2);
                else if (screenWidth < 500)
                    _adapter.setNumColumns(3);
                else if (screenWidth < 700)
                    _adapter.setNumColumns(4);
                else if (screenWidth < 1024)
                    _adapter.setNumColumns(5);
                else
                    _adapter.setNumColumns(6);
            }
        }
    }

    private void addHeaders()
    {
        // Adds the entitlement banner (if configured) followed by a "spacer" view.
        addEntitlementBanner();
        View spaceView = new View(getContext());
        // The spacer's height equals the vertical spacing, giving a gap above the first row of
        // covers.
        spaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _verticalSpacing));
        this.addHeaderView(spaceView);
    }

    /**
     * Add the entitlement banner.
     */
    private void addEntitlementBanner()
    {
        if (entitlementBannerConfigured())
        {
            // Add the entitlement banner to header view.
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.entitlement_banner, null);
            _entitlementBanner = view.findViewById(R.id.entitlement_banner);
            // Starts hidden and is shown only if allowed, so visibility follows
            // canShowEntitlementBanner from the outset.
            _entitlementBanner.setVisibility(GONE);

            addHeaderView(view);

            if (canShowEntitlementBanner())
            {
                _entitlementBanner.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Determines if the entitlement banner can be shown.
     * @return true if the banner can be shown or false if not..
     */
    private boolean canShowEntitlementBanner()
    {
        // Shown when configured and either the user is signed out or auto-hide is not enabled.
        return entitlementBannerConfigured() && (!_libraryModel.isSignedIn() || _bannerAutoHide == null || !_bannerAutoHide);
    }

    /**
     * Determines if the entitlement banner is configured.
     * @return true if the entitlement banner is configured or false otherwise.
     */
    private boolean entitlementBannerConfigured()
    {
        return _bannerAvailable &&
                !_settingsService.isAdobeContentViewer();
    }

    /**
     * Determines if the entitlement banner is being shown.
     * @return true if the entitlement banner is being shown or false if not.
     */
    private boolean isShowingEntitlementBanner()
    {
        // entitlementBannerConfigured() is checked first, so _entitlementBanner, inflated only
        // when configured, is not read otherwise.
        return entitlementBannerConfigured() && _entitlementBanner.getVisibility() != View.GONE;
    }

}
