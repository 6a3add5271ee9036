/*
 * Holds the current user's fields as static values that last as long as the process. setUserInfo
 * or the setters fill them after login, and clearSession wipes them. The saved login flag and
 * login name live in SharedPrefs through the application context, and refresh drops the static
 * user once that flag is false. The shopping cart and the chosen goods are JSON arrays in
 * SharedPrefs, under a key that ends with the user number, so each user has a cart on this device.
 * The rest are stateless helpers for lists, text checks, photo files, bitmap sizing and views.
 */
package com.mr.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.mr.app.application.ApplicationController;
import com.mr.app.config.Config;
import com.mr.app.config.Environment2;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.utils.json.JsonUtils;
import com.mr.utils.prefs.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user of this run of the app (user number, mobile, name, level and flags as the
 * server sends them in UserLogin / QryUserInfo), kept in static fields for the session; the saved
 * login that survives a restart ("isLogined", "userId"), the chosen server and the shopping cart
 * are kept in the preferences. Also small helpers the screens share: lists, texts, photos and
 * views.
 */
public class UserUtils {

	/**
	 * These are preference keys. The two cart keys are prefixes that the user number completes.
	 */
	private static final String KEY_LOGGED_IN = "isLogined";
	private static final String KEY_USER_ID = "userId";
	private static final String KEY_ENVIRONMENT = "environment";
	private static final String KEY_SHOPCART = "shopcart_";
	private static final String KEY_SELECTED = "shopcart_selected_";
	/** Longest side of a preview bitmap, in pixels. */
	private static final int PREVIEW_SIZE = 480;
	/** Longest side of a decoded picture, in pixels. */
	private static final int PICTURE_SIZE = 1280;

	/**
	 * Session fields are static, so they last only as long as the process. Null means not known or
	 * logged out.
	 */
	private static String userNo;
	private static String mobileNo;
	private static String userName;
	private static String accLevel;
	private static String paySetFlg;
	/**
	 * Location defaults to empty rather than null, and clearSession leaves it untouched.
	 */
	private static String longitude = "";
	private static String latitude = "";
	private static String pendingValue;

	/**
	 * Uses the application context, so these helpers work without a screen and hold no activity.
	 */
	private static Context context() {
		return ApplicationController.getInstance();
	}

	public static String getUserNo() {
		return userNo;
	}

	public static void setUserNo(String no) {
		userNo = no;
	}

	public static String getMobileNo() {
		return mobileNo;
	}

	public static void setMobileNo(String no) {
		mobileNo = no;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String name) {
		userName = name;
	}

	/**
	 * The login name (mobile number or e-mail) of the saved login, or "" when none is saved.
	 */
	public static String getUserId() {
		// Read from preferences rather than the session fields, so it survives a restart until
		// clearUserInfo removes it.
		return (String) SharedPrefs.get(context(), KEY_USER_ID, "");
	}

	/**
	 * The account level: "0" not verified, "1" to "3" verified at that level.
	 */
	public static void setAccLevel(String level) {
		accLevel = level;
	}

	/**
	 * Whether a pay password is set: "Y" or "N".
	 */
	public static void setPaySetFlg(String flag) {
		paySetFlg = flag;
	}

	public static String getPayPwdFlag() {
		return paySetFlg;
	}

	public static boolean isPayPwdSet() {
		return "Y".equals(paySetFlg);
	}

	/**
	 * True once the user's real name is verified (the wallet is opened): a known account level
	 * other than "0".
	 */
	public static boolean isRealNameVerified() {
		// Example: null, "" and "0" give false; "2" gives true.
		return accLevel != null && accLevel.length() > 0 && !"0".equals(accLevel);
	}

	public static boolean isLoggedIn() {
		// Logged in means a user number is held in this process. The saved flag is not consulted.
		return userNo != null && userNo.length() > 0;
	}

	public static String getLongitude() {
		return longitude;
	}

	public static void setLongitude(String value) {
		longitude = value;
	}

	public static String getLatitude() {
		return latitude;
	}

	public static void setLatitude(String value) {
		latitude = value;
	}

	/**
	 * A value a screen leaves for the next one to take once (the merchant page's pending start).
	 */
	public static String getPendingValue() {
		return pendingValue;
	}

	public static void setPendingValue(String value) {
		pendingValue = value;
	}

	/**
	 * Takes the user fields an intent carries (userNo, userName, mobileNo, accLevel, paySetFlg);
	 * fields it does not carry stay as they are.
	 */
	public static void setUserInfo(Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null) {
			return;
		}
		// Each field is guarded by containsKey, not by a null check. A key present with a null
		// value clears the field, while an absent key keeps it.
		if (extras.containsKey("userNo")) {
			userNo = extras.getString("userNo");
		}
		if (extras.containsKey("userName")) {
			userName = extras.getString("userName");
		}
		if (extras.containsKey("mobileNo")) {
			mobileNo = extras.getString("mobileNo");
		}
		if (extras.containsKey("accLevel")) {
			accLevel = extras.getString("accLevel");
		}
		if (extras.containsKey("paySetFlg")) {
			paySetFlg = extras.getString("paySetFlg");
		}
	}

	/**
	 * Brings the session in line with the saved login: once the saved login is gone (a logout
	 * elsewhere), the session's user is dropped.
	 */
	public static void refresh() {
		// A missing flag reads as false, so a fresh install also clears the session.
		if (!(Boolean) SharedPrefs.get(context(), KEY_LOGGED_IN, false)) {
			clearSession();
		}
	}

	/**
	 * Logs the user out on this device: the session's user and the saved login.
	 */
	public static void clearUserInfo() {
		// Clears the static fields first, then the saved flag and login name. Location and the
		// chosen server stay.
		clearSession();
		SharedPrefs.put(context(), KEY_LOGGED_IN, false);
		SharedPrefs.remove(context(), KEY_USER_ID);
	}

	private static void clearSession() {
		userNo = null;
		mobileNo = null;
		userName = null;
		accLevel = null;
		paySetFlg = null;
		pendingValue = null;
	}

	/**
	 * The server set chosen on the server-choice screen, or the built-in one.
	 */
	public static Environment2 getEnvironment() {
		// Matched by enum name. An empty, unknown or renamed value falls back to
		// Config.environment.
		String name = (String) SharedPrefs.get(context(), KEY_ENVIRONMENT, "");
		for (Environment2 environment : Environment2.values()) {
			if (environment.name().equals(name)) {
				return environment;
			}
		}
		return Config.environment;
	}

	public static void applyEnvironment(Environment2 environment) {
		// Stored as the enum name, which getEnvironment looks up again.
		SharedPrefs.put(context(), KEY_ENVIRONMENT, environment.name());
	}

	// ---- shopping cart, kept on the device for each user ----

	/**
	 * Puts one of the goods in the cart; goods already there (same goodId) get one more.
	 */
	public static void addToShoppingCar(QryGoodsAdminRespInfo goods) {
		// Reads the whole cart, changes it in memory and writes all of it back, so every call
		// costs one full JSON round trip.
		ArrayList<QryGoodsAdminRespInfo> cart = getShopcart();
		for (QryGoodsAdminRespInfo item : cart) {
			// Goods without an id never match, so each one is added as a new line.
			if (item.goodId != null && item.goodId.equals(goods.goodId)) {
				// A line that is already full keeps its count, but the cart is still written back.
				if (!item.isFull()) {
					item.buyCount++;
				}
				saveShopcart(cart);
				return;
			}
		}
		// A new line takes the goods object as passed, with whatever buyCount it already has.
		cart.add(goods);
		saveShopcart(cart);
	}

	public static ArrayList<QryGoodsAdminRespInfo> getShopcart() {
		return readGoods(KEY_SHOPCART);
	}

	public static void saveShopcart(ArrayList<QryGoodsAdminRespInfo> goods) {
		writeGoods(KEY_SHOPCART, goods);
	}

	/**
	 * Keeps the goods chosen for the order being placed.
	 */
	public static void saveSelected(ArrayList<QryGoodsAdminRespInfo> goods) {
		writeGoods(KEY_SELECTED, goods);
	}

	private static void writeGoods(String key, List<QryGoodsAdminRespInfo> goods) {
		// The key is the prefix plus the trimmed user number, so with no user the key is the bare
		// prefix. A null list is stored as "[]".
		SharedPrefs.put(context(), key + normalize(userNo),
				JsonUtils.toJson(goods == null ? new ArrayList<QryGoodsAdminRespInfo>() : goods));
	}

	private static ArrayList<QryGoodsAdminRespInfo> readGoods(String key) {
		ArrayList<QryGoodsAdminRespInfo> goods = new ArrayList<QryGoodsAdminRespInfo>();
		// Nothing saved reads as "[]", which is an empty cart.
		String json = (String) SharedPrefs.get(context(), key + normalize(userNo), "[]");
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// Each object is rebuilt from its own JSON. buyCount and isChoosed are then set
				// from that JSON, with defaults of 1 and false.
				QryGoodsAdminRespInfo item = new QryGoodsAdminRespInfo(object.toString());
				item.buyCount = object.optInt("buyCount", 1);
				item.isChoosed = object.optBoolean("isChoosed", false);
				goods.add(item);
			}
		} catch (JSONException e) {
			// Reading stops at the first bad entry, but goods read before it are still returned.
			LogUtils.log("unreadable shopping cart: " + e.getMessage());
		}
		return goods;
	}

	// ---- lists ----

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotEmpty(List<?> list) {
		return !isEmpty(list);
	}

	/**
	 * The size of the list; 0 for none.
	 */
	public static int sizeOf(List<?> list) {
		return list == null ? 0 : list.size();
	}

	// ---- texts ----

	/**
	 * A member card number as typed, without its spaces.
	 */
	public static String formatMemberCard(String cardNo) {
		// Example: " 6222 0000 1234 " gives "622200001234".
		return normalize(cardNo).replace(" ", "");
	}

	/**
	 * The text, or "" for none.
	 */
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * A security question without its closing question mark ("?" or "？"); "" for none.
	 */
	public static String stripQuestionMark(String question) {
		String text = normalize(question);
		// Loops so that repeated marks go too: "Why? ？" gives "Why?" after the first pass and
		// "Why" after the second.
		while (text.endsWith("?") || text.endsWith("？")) {
			text = text.substring(0, text.length() - 1).trim();
		}
		return text;
	}

	/**
	 * The display length of a text: a Chinese (or other non-ASCII) character counts 2, others 1.
	 */
	public static int getTextLength(String text) {
		if (text == null) {
			return 0;
		}
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			// Example: "ab中" gives 1 + 1 + 2 = 4.
			length += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return length;
	}

	/**
	 * False for text holding characters a name or address cannot hold: emoji and other
	 * characters outside the basic plane, and control characters.
	 */
	public static boolean isValidText(String text) {
		if (text == null) {
			return true;
		}
		// Steps by code point, so a surrogate pair is tested as one character.
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			if (Character.isSupplementaryCodePoint(codePoint) || Character.isISOControl(codePoint)) {
				return false;
			}
			i += Character.charCount(codePoint);
		}
		return true;
	}

	/**
	 * A date or time as the server takes it (yyyyMMdd, yyyyMMddHHmmss): the digits of the text,
	 * so "2016-05-01 12:30:45" gives "20160501123045".
	 */
	public static String formatDate(String date) {
		// Every non-digit is removed, so any separator works. A text without digits gives "".
		return normalize(date).replaceAll("[^0-9]", "");
	}

	// ---- photos (ID pictures to upload) ----

	private static File photoDir() {
		// A photos folder in the app cache, created on first use, so the system may clear it.
		File dir = new File(context().getCacheDir(), "photos");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static Bitmap decodeResource(int resId) {
		return BitmapFactory.decodeResource(context().getResources(), resId);
	}

	/**
	 * Saves the bitmap as a JPEG of that quality under the name in the photo cache; false when it
	 * could not be written.
	 */
	public static boolean saveBitmap(Bitmap bitmap, int quality, String fileName) {
		if (bitmap == null || fileName == null) {
			return false;
		}
		OutputStream out = null;
		try {
			// Overwrites any file of that name. compress returns false when it cannot encode.
			out = new FileOutputStream(new File(photoDir(), fileName));
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			return false;
		} finally {
			// The stream is closed on every path, and a failed close does not change the result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * The path of a picture saved under that name by saveBitmap.
	 */
	public static String getFilePath(String fileName) {
		return new File(photoDir(), fileName).getAbsolutePath();
	}

	/**
	 * Deletes the saved pictures.
	 */
	public static void clearCache() {
		File[] files = photoDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * A small copy of the bitmap for showing (longest side at most 480 px); a bitmap small enough
	 * already is returned as it is.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Example: 1920×1080 gives a ratio of 0.25 and a 480×270 copy; the original bitmap is not
		// changed.
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= PREVIEW_SIZE) {
			return bitmap;
		}
		float ratio = (float) PREVIEW_SIZE / longest;
		// max(1, …) keeps a very thin picture from rounding to zero pixels.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}

	/**
	 * The picture behind a Uri, decoded at most 1280 px on its longest side; null when it cannot
	 * be read.
	 */
	public static Bitmap decodeBitmap(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			// The first pass reads only the size, filling outWidth and outHeight without making a
			// bitmap.
			decode(context, uri, bounds);
			int sample = 1;
			// The sample doubles until the longest side fits. For 4000×3000 it goes 1, 2, 4 and
			// decodes at about 1000×750.
			while (Math.max(bounds.outWidth, bounds.outHeight) / sample > PICTURE_SIZE) {
				sample *= 2;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return decode(context, uri, options);
		} catch (IOException | RuntimeException e) {
			// Any IO or runtime failure, including a Uri the resolver refuses, gives null.
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
		// Opens a fresh stream for each pass, because the first pass consumes it.
		InputStream in = context.getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * The Uri of a picture a camera returned in its result extras: the output Uri it was given,
	 * or its thumbnail ("data"), saved to the photo cache; null when there is neither.
	 */
	public static Uri getExtraUri(Intent data) {
		Bundle extras = data == null ? null : data.getExtras();
		if (extras == null) {
			return null;
		}
		Object output = extras.get(MediaStore.EXTRA_OUTPUT);
		// A Uri the caller put in EXTRA_OUTPUT takes priority over the thumbnail.
		if (output instanceof Uri) {
			return (Uri) output;
		}
		Object thumbnail = extras.get("data");
		// The thumbnail is saved at full quality under one fixed name, so each new one replaces
		// the last.
		if (thumbnail instanceof Bitmap && saveBitmap((Bitmap) thumbnail, 100, "camera.jpg")) {
			return Uri.fromFile(new File(getFilePath("camera.jpg")));
		}
		return null;
	}

	// ---- views and device ----

	/**
	 * Dims (alpha below 1) or restores (1) the activity's window behind a popup.
	 */
	public static void setWindowAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Alpha applies to the whole window; callers restore it by passing 1.
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Pulses the view: it grows to the scale and back, and the listener hears the animation.
	 */
	public static void scaleView(View view, float scale, Animator.AnimatorListener listener) {
		AnimatorSet set = new AnimatorSet();
		// Both axes run 1 → scale → 1 over 300 ms, so the view ends at its normal size.
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, scale, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f, scale, 1f));
		set.setDuration(300);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
	}

	/**
	 * Opens the dialer with the number.
	 */
	public static void callPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// A non-activity context has no task to start the dialer in, so the intent asks for a new
		// task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
