/*
 * Shows a dialog that downloads an APK from the URL given at construction and shows the progress.
 * onCreate binds the views and starts the Retrofit call. ApkDownloadCallback then runs
 * writeResponseBody on a worker thread, which posts DownloadProgress messages to DownloadHandler.
 * updateProgress then updates the views on the handler's thread. The first loading message sets
 * the seek bar maximum and later ones move it. The end message shows an install button. The writer
 * and both installers all get the file path from getApkFile.
 */
package com.EldaLio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.EldaLio.core.ApkInstaller;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.net.json.DownloadService;
import com.EldaLio.net.model.DownloadProgress;
import com.EldaLio.storage.AppInfoUtils;
import com.EldaLio.storage.Logger;
import com.EldaLio.storage.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 下载apk的对话框
 */

public class DownloadDialog extends Dialog {

	private View contentView;
	private Context context;

	private TextView nameText;
	private SeekBar seekBar;
	private TextView progressText;
	private TextView installButton;
	private String apkUrl;

	/**
	 * Built in the constructor with the no-argument Handler constructor, so it is bound to the
	 * looper of the thread creating the dialog. The worker thread only sends messages to it.
	 */
	private DownloadHandler handler;

	public DownloadDialog(Context context,int themeResId,String url) {
		super(context,themeResId);
		this.context = context;
		this.contentView = LayoutInflater.from(context).inflate(ResourceUtils.getIdentifier(context, "l_dialog_down_load_k", "layout"), null);
		this.handler = new DownloadHandler(this);
		this.apkUrl = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置视图
		setContentView(contentView);
		if(context != null){
			nameText = contentView.findViewById(ResourceUtils.getId(context,"k_dialog_down_load_name"));
			seekBar = contentView.findViewById(ResourceUtils.getId(context,"k_dialog_down_load_seekBar"));
			progressText = contentView.findViewById(ResourceUtils.getId(context,"k_dialog_down_load_progress"));
			installButton = contentView.findViewById(ResourceUtils.getId(context,"k_dialog_down_load_install"));
			// With a null or empty URL the dialog shows but no download starts.
			if(!TextUtils.isEmpty(apkUrl)){
				downloadApk(context,apkUrl);
			}
		}
		//设置不能取消
		setCancelable(false);//设置点击空白处不能取消dialog
		setCanceledOnTouchOutside(false);
	} 

	public void updateProgress(Message msg){
		DownloadProgress progress = (DownloadProgress) msg.obj;
		if(progress != null){
			switch (msg.what){
				case DownLoadStatus.DOWN_LOADING:
					// firstRun turns false only after setMax succeeds, so a failure retries on the
					// next message.
					if(firstRun){
						try{
							int max = progress.getMax();
							seekBar.setMax(max);
							firstRun = false;
						}catch (Exception e){
							Logger.error("转换下载文件大小出错  ");
						}
					}
					progressText.setText(progress.getCurrentText() + "/" + progress.getTotalText());
					try{
						int i = progress.getProgress();
						if(seekBar != null){
							seekBar.setProgress(i);
						}
					}catch (Exception e){
						Logger.error("转换下载进度出错 ");
					}
					break;
				case DownLoadStatus.DOWN_END:
					// The end message carries sizes only, so the seek bar is left where the last
					// loading message put it.
					progressText.setText(progress.getCurrentText() + "/" + progress.getTotalText());
					if(installButton != null){
						installButton.setVisibility(View.VISIBLE);
						installButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ApkInstaller.install(getApkFile(context).getAbsolutePath());
							}
						});
					}
					break;
			}
		}
	}
	/**
	 * True until the seek bar maximum has been set once.
	 */
	private boolean firstRun = true;

	/**
	 * 下载apk
	 */
	public void downloadApk(final Context context, String downUrl) {
		Retrofit retrofit = ApiClient.getInstance().getRetrofit();

		DownloadService service = retrofit.create(DownloadService.class);

		Call<ResponseBody> call = service.download(downUrl);
		// 回调
		call.enqueue(new ApkDownloadCallback(this, context));
	}

	/**
	 * Streams the body in 4096-byte chunks into the APK file. Each chunk posts one DOWN_LOADING
	 * message with cumulative totals, and a final DOWN_END follows. It returns false on any
	 * IOException, including one thrown while closing.
	 */
	public boolean writeResponseBody(Context context, ResponseBody body) {
		try {
			File apkFile = getApkFile(context);

			InputStream inputStream = null;
			OutputStream outputStream = null;

			try {
				byte[] buffer = new byte[4096];

				// OkHttp reports -1 when the length is unknown.
				long fileSize = body.contentLength();
				long fileSizeDownloaded = 0;

				inputStream = body.byteStream();
				// FileOutputStream replaces any earlier file at this path.
				outputStream = new FileOutputStream(apkFile);

				while (true) {
					int read = inputStream.read(buffer);

					if (read == -1) {
						outputStream.flush();
						break;
					}
					outputStream.write(buffer, 0, read);
					fileSizeDownloaded += read;

					// For example, after three full reads fileSizeDownloaded is 3 × 4096 = 12288.
					DownloadProgress progress = new DownloadProgress(formatSize(fileSize),formatSize(fileSizeDownloaded),fileSize,fileSizeDownloaded);
					Message message = Message.obtain();
					message.what = DownLoadStatus.DOWN_LOADING;
					message.obj = progress;
					handler.sendMessage(message);
				}
				DownloadProgress progress = new DownloadProgress(formatSize(fileSize),formatSize(fileSizeDownloaded));
				Message message = Message.obtain();
				message.what = DownLoadStatus.DOWN_END;
				message.obj = progress;
				handler.sendMessage(message);
				return true;
			} catch (IOException e) {
				return false;
			}finally {
				// A close that throws here overrides the pending return true, and the outer catch
				// turns it into false.
				if(inputStream != null){
					inputStream.close();
				}
				if(outputStream != null){
					outputStream.close();
				}
			}
		} catch (IOException e) {
			return false;
		}
	}
	private String formatSize(long bytes){
		// Without a context the size text is empty.
		return context != null ? Formatter.formatFileSize(context,bytes) : "";

	}

	public static File getApkFile(Context context){
		// The name comes from the okAgent manifest meta-data. A value of "abc" gives <external
		// storage root>/abc.apk.
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + AppInfoUtils.getMetaData(context, "okAgent") + ".apk");
	}

	/**
	 * Message codes for DownloadHandler; updateProgress ignores any other code.
	 */
	static class DownLoadStatus{
		public static final int DOWN_LOADING = 65552;
		public static final int DOWN_END = 65553;
	}
	private class DownloadHandler extends Handler{

		private WeakReference<DownloadDialog> activityRef;

		public DownloadHandler(DownloadDialog activity) {
			activityRef = new WeakReference<DownloadDialog>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() != null) {
				// Messages without a payload are dropped before they reach updateProgress.
				if (msg.obj != null) {
					activityRef.get().updateProgress(msg);
				}
			}
		}
	}
}
