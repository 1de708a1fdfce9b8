/*
 * Holds helpers for the fields screen: hiding the keyboard, turning a masked amount back into a
 * BigDecimal, cleaning scanned text, setting up web views, checking how old a stored date is,
 * reading a file into bytes and sharing a file by content Uri. The static helpers need no
 * instance; the others are called on an instance built with a Context.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.ReadBytesResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Helpers of the fields screen: the keyboard, reading masked numbers, scanned text, web views and
 * files.
 */
public class UMovUtils {

	/**
	 * Kept for the helpers that need the app's context.
	 */
	private final Context context;

	public UMovUtils(Context context) {
		this.context = context;
	}

	public void closeKeyboard(EditText editText, InputMethodManager inputMethodManager) {
		// Hides the keyboard for the window that holds the field; flag 0 asks for no special hide
		// behaviour.
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * The number a masked field shows ("R$ 1.234,56", "$ 1,234.56", "-12,50", "1234.50"), read by
	 * NumberFormatter's rule once the symbol MaskListener shows is dropped; it keeps every decimal
	 * (an over-long value must still read as over-long) and has at least the field's decimals. Null
	 * when it cannot be read.
	 */
	public BigDecimal parseToBigDecimal(Field field, String value) {
		// Null in, null out; any other value is parsed.
		if (value == null)
			return null;
		// Removes every occurrence of the field's symbol, so "R$ 1.234,56" becomes " 1.234,56"
		// before NumberFormatter reads it.
		String number = value.replace(field.getFinancialSymbol(), "");
		// Only 0 decimals changes how separators read, so any other count is read with one decimal
		// place per character, which cuts nothing.
		int decimals = field.getDecimalSize() == 0 ? 0 : number.length();
		// An empty result means NumberFormatter found no number in the text, and null is returned
		// instead of letting BigDecimal throw.
		String plain = new NumberFormatter(number).toString(decimals, false);
		if (plain.isEmpty())
			return null;
		// Trailing zeros are stripped and then the scale is raised to at least the field's
		// decimals. "1234.5" with 2 decimals gives 1234.50, and "1234.567" keeps scale 3. For
		// "1200" with 0 decimals, stripping gives 1.2E+3 (scale -2), and setScale(0) brings it
		// back to 1200. Only the scale is raised, so no rounding happens and setScale cannot
		// throw.
		BigDecimal result = new BigDecimal(plain).stripTrailingZeros();
		return result.setScale(Math.max(result.scale(), field.getDecimalSize()));
	}

	public static boolean isAndroid12OrHigherVersion() {
		// Build.VERSION_CODES.S is API level 31.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
	}

	/**
	 * Drops the control characters a reader may send (such as a barcode's group separator) but
	 * line feeds, tabs and carriage returns; null stays null.
	 */
	public static String removeUnprintableCharactersButKeepEnterTabAndReturn(String value) {
		return value == null ? null : value.replaceAll("[\\p{Cc}&&[^\\n\\t\\r]]", "");
	}

	public void addSettingsOnWebView(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
		WebSettings settings = webView.getSettings();
		// JavaScript and DOM storage are turned on before the clients are attached, so pages that
		// use scripts or local storage work from the first load.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}

	/**
	 * Whether more than the minutes have gone by since the date (database format); true without a
	 * date.
	 */
	public boolean isExpiredDateAndTime(String date, int timeToLiveInMinutes) {
		try {
			// TextUtils.isEmpty short-circuits null and "" to expired before parsing. The
			// multiplication uses 60000L, the number of milliseconds in a minute, so it is done in
			// long and cannot overflow int. For a date of 10:00 and 30 minutes, the value is
			// expired only after 10:30.
			return TextUtils.isEmpty(date) || new DateFormatter().convertStringDBFormatToDate(date, true, false).getTime() + timeToLiveInMinutes * 60000L < System.currentTimeMillis();
		} catch (java.text.ParseException e) {
			// A date that cannot be parsed is treated as expired.
			return true;
		}
	}

	public ReadBytesResult getBytesFromFile(String path) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// copy closes the FileInputStream. A missing or unreadable file throws an IOException
			// and gives the failed result with null bytes.
			copy(new FileInputStream(path), bytes);
			return new ReadBytesResult(true, bytes.toByteArray());
		} catch (IOException e) {
			return new ReadBytesResult(false, null);
		}
	}

	/**
	 * Copies all of in to out and closes both.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try (InputStream input = in; OutputStream output = out) {
			byte[] buffer = new byte[8192];
			// read blocks until at least one byte is available and returns -1 at the end, so the
			// loop ends only at the end of the stream.
			for (int n; (n = input.read(buffer)) > 0; )
				output.write(buffer, 0, n);
		}
	}

	/**
	 * The content Uri another app is given for a file of the app (the fields' media, the media
	 * downloaded), through the app's FileProvider.
	 */
	public static Uri getUriForFile(Context context, File file) {
		// The authority is the package name plus ".fileprovider". It must match the authority the
		// FileProvider is declared with, or getUriForFile throws IllegalArgumentException.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}
}
