package com.milevo.hsp.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.android.internal.telephony.ISmsImplBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.nio.file.Files;

/**
 * The phone's part for the start command and the tests: its contacts, the SMS network's answer and
 * the store's install referrer broadcast.
 */
public class PhoneHost {
    /** The phone's contacts provider: phone rows in a table, queried as asked. */
    public static class Contacts extends ContentProvider {
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE phones (" + Phone.NUMBER + " TEXT, " + Phone.DISPLAY_NAME + " TEXT)");
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query("phones", projection, selection, args, null, null, sortOrder);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return android.content.ContentUris.withAppendedId(uri, db.insert("phones", null, values));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static boolean contactsReady;

    public static void addContact(String name, String number) {
        if (!contactsReady) {
            Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
            contactsReady = true;
        }
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** A SIM in the phone: its SMS service, which the SMS manager asks for the subscription. */
    public static void sim() {
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISmsImplBase() {
            @Override public int getPreferredSmsSubscription() { return 1; }
            @Override public boolean isImsSmsSupportedForSubscriber(int subId) { return false; }
        });
    }

    /** The network's answer to the last message sent: fires its sent and delivered intents with this code. */
    public static void smsResult(int resultCode) throws Exception {
        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        System.out.println("SMS to " + sent.getDestinationAddress() + ": " + sent.getParts());
        Context context = RuntimeEnvironment.getApplication();
        for (PendingIntent intent : sent.getSentIntents()) intent.send(context, resultCode, null);
        for (PendingIntent intent : sent.getDeliveryIntents()) intent.send(context, resultCode, null);
    }

    /** The store's broadcast after an install from a link with this referrer ("none": no extra). */
    public static void installReferrer(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        if (!referrer.equals("none")) intent.putExtra("referrer", referrer);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    public static String referrerCache() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "__temporary_referrer.data");
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
    }
}
