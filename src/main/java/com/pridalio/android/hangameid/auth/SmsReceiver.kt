package com.pridalio.android.hangameid.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.provider.Telephony
import android.util.Base64
import android.webkit.WebView
import com.google.android.gms.auth.api.phone.SmsRetriever
import java.security.MessageDigest

/**
 * Receives the SMS with the authentication number that the login page asks for: through the SMS Retriever
 * when the app has an SMS hash, else as a plain received SMS.
 */
class SmsReceiver(private val context: Context, private val isSupportedSmsHash: Boolean) : BroadcastReceiver() {
    private var callback: PaycoSmsCallback? = null
    private var registered = false

    fun register(context: Context) {
        if (registered) return
        val filter = IntentFilter(if (isSupportedSmsHash) SmsRetriever.SMS_RETRIEVED_ACTION else Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(this, filter)
        }
        registered = true
    }

    fun unregister(context: Context) {
        if (!registered) return
        context.unregisterReceiver(this)
        registered = false
    }

    fun requestPaycoSmsAuthInfo(callback: PaycoSmsCallback) {
        this.callback = callback
        // The SMS Retriever then broadcasts the next SMS that carries the app's hash.
        if (isSupportedSmsHash) {
            SmsRetriever.getClient(context).startSmsRetriever()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val message = if (isSupportedSmsHash) {
            intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)
        } else {
            Telephony.Sms.Intents.getMessagesFromIntent(intent)?.joinToString("") { it.messageBody ?: "" }
        }
        if (message != null) {
            callback?.onSmsReceived(message)
            callback = null
        }
    }
}

/**
 * Hands the authentication number of an SMS to the login page's script function named in the page's
 * hsp://getPaycoSmsAuthInfo?callback=... request.
 */
class PaycoSmsCallback(private val view: WebView, private val url: String) {
    fun onSmsReceived(message: String) {
        val authNumber = Regex("\\d{4,8}").find(message)?.value ?: return
        val function = Uri.parse(url).getQueryParameter("callback") ?: return
        view.post { view.loadUrl("javascript:$function('$authNumber')") }
    }
}

/**
 * The app's SMS hash: the first 11 characters of the Base64 SHA-256 of "package signature", which an SMS
 * for the SMS Retriever carries.
 */
object SmsHashHelper {
    @Suppress("DEPRECATION")
    fun getAppSignature(context: Context): Signature? = try {
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures?.firstOrNull()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    fun getSmsHash(context: Context, signature: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest("${context.packageName} $signature".toByteArray())
        return Base64.encodeToString(digest, Base64.NO_PADDING or Base64.NO_WRAP).substring(0, 11)
    }
}
