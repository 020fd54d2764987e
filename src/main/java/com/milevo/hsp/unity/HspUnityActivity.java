/*
 * Unity player activity that logs one main attribute read from a manifest file when it is created.
 * It also makes any intent delivered while it is already running into its current intent.
 */
package com.milevo.hsp.unity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class HspUnityActivity extends UnityPlayerActivity {
	
    private final static String TAG = HspUnityActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // 플러그인 파일의 Manifest속성 값을 읽어오는 코드
            Manifest mf = new Manifest(new FileInputStream(new File("MANIFEST.MF")));
            Attributes attr = mf.getMainAttributes();
            Log.d(TAG, "HSPAndroidPluginVersion : " + attr.getValue("HSPAndroidPluginVersion"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    NewIntent로 받기 위해 추가된 코드
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, later getIntent calls would still return the intent that first started the
        // activity.
        setIntent(intent);
    }
}
