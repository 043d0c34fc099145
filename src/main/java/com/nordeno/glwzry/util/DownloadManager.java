/*
 * Starts downloads through the shared xUtils HTTP client and keeps a DownloadInfo record for each
 * one. The record is saved with state LOADING before the request starts. The wrapping callback
 * updates it in memory as progress arrives, and writes it back only when the download succeeds or
 * fails. Every event is then forwarded to the caller's callback, which must not be null.
 */
package com.nordeno.glwzry.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads a file to a local path, keeping a record of each download (url, path, progress, state)
 * in the local database; progress and the result reach the caller's callback on the main thread.
 */
public class DownloadManager {

	public static final int STATE_LOADING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAILURE = 3;

	private final DbUtils db;

	public DownloadManager(Context context) {
		db = DbUtils.create(context);
	}

	public void addNewDownload(String url, String fileName, String target, boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callback) throws DbException {
		final DownloadInfo info = new DownloadInfo();
		info.downloadUrl = url;
		info.fileName = fileName;
		info.fileSavePath = target;
		info.autoResume = autoResume;
		info.autoRename = autoRename;
		info.state = STATE_LOADING;
		// saveBindingId writes the row and copies the generated key into info.id. Later db.update
		// calls find the row by that key. If this throws, the download is never started.
		db.saveBindingId(info);
		HttpHelper.xutil().download(url, target, autoResume, autoRename, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onCancelled() {
				// A cancelled download writes nothing, so its stored record keeps STATE_LOADING
				// and the progress it was saved with.
				callback.onCancelled();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Length and progress are only kept in memory here. They reach the database with
				// the final store on success or failure.
				info.fileLength = total;
				info.progress = current;
				callback.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				info.state = STATE_SUCCESS;
				if (responseInfo.result != null) {
					// The final path comes from the file the client returns, which may differ from
					// target, for example when autoRename is true.
					info.fileSavePath = responseInfo.result.getAbsolutePath();
				}
				store(info);
				callback.onSuccess(responseInfo);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				info.state = STATE_FAILURE;
				store(info);
				callback.onFailure(error, msg);
			}
		});
	}

	private void store(DownloadInfo info) {
		try {
			// A failed write is printed and swallowed, so the caller's callback below still runs.
			db.update(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** One download's record. */
	@Table(name = "download_info")
	public static class DownloadInfo {
		public int id;
		public String downloadUrl;
		public String fileName;
		public String fileSavePath;
		public long progress;
		public long fileLength;
		public boolean autoResume;
		public boolean autoRename;
		public int state;
	}
}
