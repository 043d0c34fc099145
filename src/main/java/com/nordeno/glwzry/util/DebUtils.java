/*
 * Keeps UserInfo rows in the xUtils local database. Every call opens DbUtils through db() and
 * re-reads the rows with query() when needed. The update methods find a row by its index in that
 * list, change the chosen fields and write them back. Database errors are printed and swallowed
 * everywhere except query(), which throws them to the caller.
 */
package com.nordeno.glwzry.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.nordeno.glwzry.entity.UserInfo;

import java.util.List;

/**
 * The logged-in user's row in the local database (xUtils DbUtils). The update methods take the
 * index of the row in query()'s list.
 */
public class DebUtils {

	private static DbUtils db(Context context) {
		return DbUtils.create(context);
	}

	public static void Insert(Context context, boolean result, String message, String nickName, String imgUrl,
			String signature, int userId) {
		try {
			// Each call saves a new row. Nothing here checks for an existing one.
			db(context).save(new UserInfo(result, message, nickName, imgUrl, signature, userId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void updata(Context context, int index, boolean result, String message, String nickName,
			String imgUrl, String signature, int userId) {
		try {
			// An index outside the current rows gives null, and nothing is written. Example: with
			// one row stored, index 0 updates it and index 1 does nothing.
			UserInfo info = row(context, index);
			if (info != null) {
				info.setResult(result);
				info.setMessage(message);
				info.setNickName(nickName);
				info.setImgUrl(imgUrl);
				info.setSignature(signature);
				info.setUserId(userId);
				// The whole row is written, since all six fields were just replaced.
				db(context).update(info);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void update(Context context, String imgUrl, int index) {
		try {
			UserInfo info = row(context, index);
			if (info != null) {
				info.setImgUrl(imgUrl);
				// Naming the column writes only imgUrl. The row's other stored values stay as they
				// are.
				db(context).update(info, "imgUrl");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void updateNickName(Context context, String nickName, int index) {
		try {
			UserInfo info = row(context, index);
			if (info != null) {
				info.setNickName(nickName);
				db(context).update(info, "nickName");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void updateSign(Context context, String signature, int index) {
		try {
			UserInfo info = row(context, index);
			if (info != null) {
				info.setSignature(signature);
				db(context).update(info, "signature");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static List<UserInfo> query(Context context) throws DbException {
		return db(context).findAll(UserInfo.class);
	}

	public static void delete(Context context) {
		try {
			// This removes every UserInfo row, whatever its index.
			db(context).deleteAll(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private static UserInfo row(Context context, int index) throws DbException {
		List<UserInfo> list = query(context);
		// Example: with 2 rows, indexes 0 and 1 return a row, and -1 or 2 return null.
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}
}
