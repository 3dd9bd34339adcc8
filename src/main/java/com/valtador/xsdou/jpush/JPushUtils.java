package com.valtador.xsdou.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Hands the user's tags and alias on to the push SDK. Empty tags are left out.
 */
public class JPushUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static void setTags(Context context, Set<String> tags) {
		Set<String> valid = new LinkedHashSet<String>();
		for (String tag : tags) {
			if (!isEmpty(tag)) {
				valid.add(tag);
			}
		}
		JPushInterface.setTags(context, valid);
	}

	public static void setAlias(Context context, String alias) {
		JPushInterface.setAlias(context, alias);
	}

	public static void setAliasAndTag(Context context, String alias, Set<String> tags) {
		setAlias(context, alias);
		setTags(context, tags);
	}
}
