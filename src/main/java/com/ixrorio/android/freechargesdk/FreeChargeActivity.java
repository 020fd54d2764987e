/*
 * Shows a full-screen, tabbed offer screen whose tabs come from the app manifest's meta-data and
 * the configuration stored in FreeChargeManager. onCreate loads the manifest meta-data into the
 * static appInfo. initTabs turns the configured indices into keys of tabViews, initViews builds a
 * view per key and fills the tab bar, and setTabSelection opens the tab FreeChargeManager asks
 * for. Fragments are created the first time their tab is selected and after that are only hidden
 * and shown. The close and video buttons release them, pass a message to the manager's callback
 * and finish. FreeChargeManager.freeChargeConfiguration must be set before the activity starts,
 * because initTabs and updateVisibility read it.
 */
package com.ixrorio.android.freechargesdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * FreeChargeActivity class
 * 
 */
public class FreeChargeActivity extends FragmentActivity {
    /**
     * TAG
     */
    static final String TAG = FreeChargeActivity.class.getSimpleName();
    /**
     * AppInfo
     */
    private static ApplicationInfo appInfo = null;
    /**
     * AppContext
     */
    private static Context appContext = null;
    /**
     * Set in onCreate only when it is empty, and cleared in onDestroy only by the same activity,
     * so a second screen started while one is alive does not replace it here.
     */
    public static FreeChargeActivity instance = null;

    /**
     * tabs
     */
    public View[] tabArray = new View[4];

    /**
     * currentTab
     */
    public int currentTab = -1;

    /**
     * tnkAppId
     */
    public String tnkAppId = null;

    /**
     * igaworksAppKey
     */
    public String igaworksAppKey = null;

    /**
     * Tab positions read from the payco_index, tnk_index, popc_index and flex_index meta-data.
     * Each stays -1 until initTabs reads it, and the same numbers are the keys of tabViews and
     * fragments.
     */
    public int paycoIndex = -1;
    public int tnkIndex = -1;
    public int popcIndex = -1;
    public int flexIndex = -1;

    /**
     * Keyed by tab index. ArrayMap orders keys by hash code, which for an Integer is its value, so
     * iteration, the tab bar order and the fallback tab all follow ascending index.
     */
    Map<Integer, View> tabViews;
    /**
     * Filled as tabs are first selected, so a key is absent until its tab has been opened.
     */
    Map<Integer, BaseTabFragment> fragments;
    
    private Button closeButton;
    private LinearLayout videoButton;

    private LinearLayout tabBar;

    /**
     * Resolves a string resource by name at run time and yields 0 when no such resource exists.
     */
    private static int getStringResourceId(Context context, String resourceName) {
        return context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
    }

    /**
     * Returns null and logs a warning when the manifest has not been loaded yet or has no entry
     * for the key. A value that is not a string also comes back as null from Bundle.getString.
     */
    public static String getMetaDataValue(String key) {
        String result = null;

        if (null != appInfo && hasMetaData(key)) {
            result = getMetaDataBundle().getString(key);
        } else {
            Log.w(TAG, "have no metadata : " + key);
        }

        return result;
    }

    /**
     * Hides every created fragment and commits the caller's transaction. commitAllowingStateLoss
     * keeps the commit from throwing when it runs after the activity state has been saved.
     */
    private void hideAllFragments(FragmentTransaction transaction) {
        for (BaseTabFragment frag : fragments.values()) {
            transaction.hide(frag);
        }
        transaction.commitAllowingStateLoss();
    }

    public static boolean isActivityAlive(Activity activity) {
        boolean isAlive = true;
        // isDestroyed exists only from API 17, so older devices can test only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isAlive = !activity.isFinishing() && !activity.isDestroyed();
        } else {
            isAlive = !activity.isFinishing();
        }
        return isAlive;
    }

    /**
     * Depends on appContext, which is set only after an activity's onCreate has loaded the app
     * info. An unknown name gives id 0, and getString then throws Resources.NotFoundException.
     */
    public static String getStringByName(String resourceName) {
        int stringId = FreeChargeActivity.getStringResourceId(FreeChargeActivity.appContext, resourceName);
        return appContext.getString(stringId);
    }

    /**
     * Null when no activity is registered; FreeChargeManager.getCurrentTabIndex returns -1 in that
     * case.
     */
    public static FreeChargeActivity getInstance() {
        return instance;
    }

    /**
     * Needs appInfo to be loaded. False when the manifest declares no meta-data entries.
     */
    public static Boolean hasMetaData(String key) {
        return getMetaDataBundle() != null && getMetaDataBundle().containsKey(key);
    }

    /**
     * Null when the manifest declares no meta-data. It dereferences appInfo, so it must not be
     * called before onCreate has loaded it.
     */
    public static Bundle getMetaDataBundle() {
        return appInfo.metaData;
    }

    /**
     * init Tabs 
     */
    private void initTabs() {
        // Both maps are rebuilt on each call, so tabs and fragments from an earlier activity do
        // not carry over.
        tabViews = new ArrayMap<Integer, View>();
        fragments = new ArrayMap<Integer, BaseTabFragment>();
        List<Integer> list = new ArrayList<Integer>();
        if (null != appInfo.metaData) {
            if (getMetaDataBundle().containsKey("tnkad_app_id")) {
                Log.d(TAG, "META TNK");
                // Any value type is accepted here and turned into text.
                tnkAppId = appInfo.metaData.get("tnkad_app_id").toString();
            }

            if (getMetaDataBundle().containsKey("igaworks_app_key")) {
                // Read as an int, so a numeric meta-data value such as 12345 becomes the text
                // "12345".
                igaworksAppKey = Integer.toString(getMetaDataBundle().getInt("igaworks_app_key"));

                if (igaworksAppKey == null) {
                    igaworksAppKey = appInfo.metaData.get("igaworks_app_key").toString();
                }
                Log.d(TAG, "META IGAWORKS");
            } else {
                igaworksAppKey = null;
            }
        }

        // Payco needs both paycoMode in the configuration and an index. The cast requires each
        // *_index meta-data value to be an integer; otherwise it throws ClassCastException.
        if (FreeChargeManager.freeChargeConfiguration.getPaycoMode() && hasMetaData("payco_index")) {
            paycoIndex = (Integer) appInfo.metaData.get("payco_index");
            Log.d(TAG, "ADD PAYCO : " + paycoIndex);
            list.add(paycoIndex);
        }

        // The TNK and POPC tabs appear only when their app id or key was found above, so an index
        // alone is not enough. Flex needs only its index.
        if (!TextUtils.isEmpty(tnkAppId) && hasMetaData("tnk_index")) {
            tnkIndex = (Integer) appInfo.metaData.get("tnk_index");
            Log.d(TAG, "ADD TNK : " + tnkIndex);
            list.add(tnkIndex);
        }

        if (!TextUtils.isEmpty(igaworksAppKey) && hasMetaData("popc_index")) {
            popcIndex = (Integer) appInfo.metaData.get("popc_index");
            Log.d(TAG, "ADD POPC : " + popcIndex);
            list.add(popcIndex);
        }

        if (hasMetaData("flex_index")) {
            flexIndex = (Integer) appInfo.metaData.get("flex_index");
            Log.d(TAG, "ADD FLEX : " + flexIndex);
            list.add(flexIndex);
        }

        // Example: tnk_index 2, popc_index 0 and flex_index 1 give [2, 0, 1], which sorts to [0,
        // 1, 2].
        final Integer[] sdkArray = list.toArray(new Integer[list.size()]);

        Arrays.sort(sdkArray);

        for(Integer index : sdkArray) {
            // Two SDKs that share an index produce a single key. The duplicate is logged, and
            // initViews later stores only one tab view under that key.
            if (tabViews.containsKey(index)) {
                Log.e(TAG, "already have index - " + index);
            } else {
                tabViews.put(index, null);
            }
        }

        Log.d(TAG, "sdkArray : " + Arrays.toString(sdkArray));
    }

    /**
     * closeWithCallback
     * @param msg - String
     */
    private void closeWithCallback(String msg) {
        // Releases only the fragments that were created, meaning tabs the user opened, before the
        // callback runs and the activity finishes.
        for (BaseTabFragment frag : fragments.values()) {
            frag.release();
        }
        FreeChargeManager.getInstance().notifyCallback(msg);
        finish();
    }

    /**
     * initViews
     */
    private void initViews() {
        tabBar = (LinearLayout) findViewById(R.id.freeChargeBar);

        // The Payco tab is an existing view from the layout. The other tabs are new buttons styled
        // after the ADTab template.
        if (tabViews.containsKey(paycoIndex)) {
            View paycoTab = findViewById(R.id.paycoTab);
            tabViews.put(paycoIndex, paycoTab);

            paycoTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With Payco enabled, the click only marks the tab selected and starts a
                    // PaycoTask instead of switching fragments. Otherwise it behaves like the
                    // other tabs.
                    if (PaycoTabFragment.paycoEnabled) {
                        FreeChargeActivity.this.tabViews.get(paycoIndex).setSelected(true);
                        new PaycoTabFragment.PaycoTask().execute();
                    } else {
                        setTabSelection(paycoIndex);
                    }
                }
            });

        }

        if (tabViews.containsKey(tnkIndex)) {
            View tnkTab = createTab(getString(R.string.tab_tnk_Text));
            tabViews.put(tnkIndex, tnkTab);

            tnkTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(tnkIndex);
                }
            });
        }

        if (tabViews.containsKey(popcIndex)) {
            View popcTab = createTab(getString(R.string.tab_popc_Text));
            tabViews.put(popcIndex, popcTab);

            popcTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(popcIndex);
                }
            });
        }

        if (tabViews.containsKey(flexIndex)) {
            View flexTab = createTab(getString(R.string.tab_flex_Text));
            tabViews.put(flexIndex, flexTab);

            flexTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelection(flexIndex);
                }
            });
        }

        // Clears the bar's children and re-adds one view per key in tabViews order, so tabs run
        // left to right by ascending index.
        tabBar.removeAllViews();
        for(View view : tabViews.values()) {
            tabBar.addView(view);
        }

        closeButton = (Button) findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close and video buttons differ only in the message they pass to the
                // manager's callback.
                closeWithCallback(getString(R.string.freecharge_CloseMessage));
            }
        });

        videoButton = (LinearLayout) findViewById(R.id.videoBtn);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithCallback(getString(R.string.freecharge_CloseVideoMessage));
            }
        });

        updateVisibility();
    }

    private void updateVisibility() {
        for(Integer index : tabViews.keySet()) {
            View view = tabViews.get(index);

            // Every value is non-null here because initViews stored a view for each key that
            // initTabs added.
            view.setVisibility(View.VISIBLE);
        }
        
        // INVISIBLE keeps the video button's space in the layout, while an empty tab bar is
        // removed entirely with GONE.
        videoButton.setVisibility((FreeChargeManager.freeChargeConfiguration.getVideoMode()) ? View.VISIBLE : View.INVISIBLE);
        tabBar.setVisibility(tabViews.size() > 0 ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Null when the current tab has not been opened yet or currentTab is still -1.
     */
    public BaseTabFragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * Does nothing once the activity is finishing or destroyed. An unregistered index falls back
     * to the first registered one; with no tab registered, nothing is selected.
     */
    public void setTabSelection(int index) {
        if (isActivityAlive(this)) {
            currentTab = index;
            if (!tabViews.containsKey(currentTab)) {
                Log.w(TAG, "Tab index is not valid. Open first index.");
                if (tabViews.isEmpty()) {
                    return;
                }
                // Example: with keys {0, 2}, a request for 5 selects tab 0, the smallest index.
                currentTab = tabViews.keySet().iterator().next();
            }

            Log.d(TAG, "setTabSelection : " + currentTab);

            // Hides all fragments and deselects all tabs before marking the chosen one, so exactly
            // one tab shows as selected.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            hideAllFragments(transaction);

            for(View view : tabViews.values()) {
                view.setSelected(false);
            }
            tabViews.get(currentTab).setSelected(true);

            BaseTabFragment frag = fragments.containsKey(currentTab) ? fragments.get(currentTab) : null;

            // The chain is checked in order, so when two SDKs share an index the Payco fragment
            // wins, then POPC, then TNK, then flex.
            if (!fragments.containsKey(currentTab)) {
                if (currentTab == paycoIndex) {
                    frag = new PaycoTabFragment();
                } else if (currentTab == popcIndex) {
                    frag = new PopcTabFragment();
                } else if (currentTab == tnkIndex) {
                    frag = new TnkTabFragment();
                } else if (currentTab == flexIndex) {
                    frag = new FlexTabFragment();
                }
            }

            // A fragment is added to the container on its first selection and only shown
            // afterwards, so each tab keeps its state while hidden.
            if (addFragmentIfAbsent(currentTab, frag)) {
                Log.d(TAG, "fragment add : " + frag);
                transaction.add(R.id.freebChargeContent, fragments.get(currentTab));
            } else {
                Log.d(TAG, "fragment show : " + frag);
                transaction.show(fragments.get(currentTab));
            }

            // activate runs on every selection, not only when the fragment is created.
            frag.activate();
        }
    }

    /**
     * Stores the fragment and returns true when the index has no entry or a null one. An existing
     * fragment is kept, and the one passed in is discarded.
     */
    boolean addFragmentIfAbsent(int index, BaseTabFragment fragment) {
        boolean needToAdd = !fragments.containsKey(index) || fragments.get(index) == null;
        
        if (needToAdd) {
            fragments.put(index, fragment);
        }
        
        return needToAdd;
    }
    
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Copies the ADTab template's layout params, text size, text colors and background so the new
     * tab looks like it.
     */
    Button createTab(String title) {
        Button adTab = (Button) findViewById(R.id.ADTab);
    
        Button newTab = new Button(getApplicationContext());

        LayoutParams params = adTab.getLayoutParams();
        newTab.setLayoutParams(params);
        
        newTab.setText(title);
        
        float density = getResources().getDisplayMetrics().density;
        // getTextSize returns pixels, so dividing by density gives dp. For example, 42 px at
        // density 3.0 becomes 14 dp.
        newTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, adTab.getTextSize() / density);
        newTab.setTextColor(adTab.getTextColors());
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // newDrawable().mutate() gives each tab its own background, so the tab's selected
            // state does not change the template's drawable.
            newTab.setBackground(adTab.getBackground().getConstantState().newDrawable().mutate());
        } else {
            @SuppressWarnings("deprecation")
            Drawable background = adTab.getBackground().getConstantState().newDrawable().mutate();
            newTab.setBackgroundDrawable(background);
        }
        
        return newTab;
    }
    
    @Override
    public void onBackPressed() {
        boolean goBack = false;

        // Lets the current tab's fragment use Back for its own navigation. The activity handles
        // Back only when that fragment cannot go back or no fragment is open.
        if (null != fragments && fragments.get(currentTab) != null) {
            if (fragments.get(currentTab).canGoBack()) {
                fragments.get(currentTab).goBack();
                goBack = true;
            }
        }

        if (!goBack) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * FreeChargeActivity OnCreate Method
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the first live activity; another one started while it lives is not recorded.
        if (instance == null) {
            FreeChargeActivity.instance = this;
        }

        // full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // setContentView comes after requestWindowFeature because window features cannot be
        // requested once content has been set.
        setContentView(R.layout.freecharge_layout);

        try {
            // GET_META_DATA is needed for metaData to be filled. If the lookup fails, appInfo
            // keeps its earlier value, and when that is null initTabs throws.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            FreeChargeActivity.appContext = getApplicationContext();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Order matters: initTabs fixes the tab keys, initViews needs them to build views, and
        // setTabSelection needs both the views and the indices.
        initTabs();

        initViews();
        
        setTabSelection(FreeChargeManager.getInstance().getOpenTab());
    }

    /**
     * FreeChargeActivity onPause Method
     */
    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");

        // Only the current tab's fragment is paused, and only if it was created; hidden tabs are
        // left alone.
        if (fragments.get(currentTab) != null) {
            fragments.get(currentTab).pause();
        }

    }

    /**
     * FreeChargeActivity onResume Method
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");

        // Mirrors onPause by resuming the fragment of the tab that is showing.
        if (fragments.get(currentTab) != null) {
            fragments.get(currentTab).resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it points to this activity, leaving it alone when
        // another activity holds it.
        if (instance == this) {
            instance = null;
        }
    }

}
