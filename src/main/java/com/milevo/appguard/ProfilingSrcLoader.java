package com.milevo.appguard;

import android.os.AsyncTask;
import android.support.v4.soft.D;

class ProfilingSrcLoader extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... strings) {
        // The three arguments are the library directory, the dex file name and the odex file name.
        // Extra sources are tried only if the first load returns 0.
        if (profilingLoader(strings[0], strings[1], strings[2]) == 0) {
            String[] arrayStr = D.k(4, strings[2], 5).split(";");
            // count each additional source that loads successfully, stopping at the first failure
            for (int i = 0; i < arrayStr.length && profilingLoader(strings[0], arrayStr[i], strings[2]) == 0; i++) {
                AppGuard.m7++;
            }
        }
        // This runs even when the first load fails, reporting the counter unchanged.
        D.k(5, "gerwr32321f", AppGuard.m7);
        return null;
    }

    private int profilingLoader(final String strLibDir, final String strDexFileName, final String strOdexFileName) {
        return new ProfilingSource().loader(strLibDir, strDexFileName, strOdexFileName);
    }
    public static void setEnabled(boolean enabled) {
    }
}
