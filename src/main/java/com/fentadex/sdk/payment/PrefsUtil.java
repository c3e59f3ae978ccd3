/*
 * Stores and reads single values in a private SharedPreferences file, picking the typed setter or
 * getter from the runtime class of the value or default. The Default methods use the fixed file
 * name epay_data. Writes go through EditorCommitter, which prefers the asynchronous apply and
 * falls back to the synchronous commit.
 */
package com.fentadex.sdk.payment;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PrefsUtil {
	
	public static void saveDefault(Context context, String key, Object value) {
		saveToFile(context, "epay_data", key, value);
	}
	
	public static void saveToFile(Context context, String fileName, String key, Object value) {
		SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// value must be non-null, because null fails every instanceof test and value.toString()
		// then throws NullPointerException. Other types, such as Double, are stored as their
		// toString text.
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, ((Integer) value).intValue());
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Float) {
			editor.putFloat(key, ((Float) value).floatValue());
		} else if (value instanceof Long) {
			editor.putLong(key, ((Long) value).longValue());
		} else {
			editor.putString(key, value.toString());
		}
		EditorCommitter.commitEditor(editor);
	}
	
	
	public static Object getDefault(Context context, String key, Object defValue) {
		return getFromFile(context, "epay_data", key, defValue);
	}
	
	public static Object getFromFile(Context context, String fileName, String key, Object defValue) {
		SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// The default's type selects the getter, so values stored by toString can only be read
		// back with a String default. Reading a key saved with another type throws
		// ClassCastException, and a null or unlisted default returns null.
		if (defValue instanceof String) {
			return prefs.getString(key, (String) defValue);
		} else if (defValue instanceof Integer) {
			return Integer.valueOf(prefs.getInt(key, ((Integer) defValue).intValue()));
		} else if (defValue instanceof Boolean) {
			return Boolean.valueOf(prefs.getBoolean(key, ((Boolean) defValue).booleanValue()));
		} else if (defValue instanceof Float) {
			return Float.valueOf(prefs.getFloat(key, ((Float) defValue).floatValue()));
		} else if (defValue instanceof Long) {
			return Long.valueOf(prefs.getLong(key, ((Long) defValue).longValue()));
		}
		return null;
	}
	
	// 可用时通过反射调用 apply，否则回退到 commit
	private static class EditorCommitter {
		
		/**
		 * Looked up once, when EditorCommitter is first used; it is null if the Editor class has
		 * no apply method.
		 */
		private static final Method applyMethod;
		
		static {
			applyMethod  = findApplyMethod();
		}
		
		private static Method findApplyMethod() {
			try {
				return SharedPreferences.Editor.class.getMethod("apply");
			} catch (NoSuchMethodException e) {
			}
			return null;
		}
		
		public static void commitEditor(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					// apply updates memory at once and writes to disk in the background; a
					// reflection failure falls through to commit, which writes synchronously.
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException ex) {
			} catch (IllegalAccessException ex) {
			} catch (InvocationTargetException ex) {
			}
			editor.commit();
		}
		
	}
}
